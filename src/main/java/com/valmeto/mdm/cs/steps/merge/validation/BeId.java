/*
 * Immutable value pairing a name with a rowid, compared and hashed on both fields so that it can
 * key the graph's node map; Jackson rebuilds it through the annotated constructor from the "name"
 * and "rowid" properties.
 */
package com.valmeto.mdm.cs.steps.merge.validation;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang.Validate;

public class BeId implements Serializable {

    private final String rowid;
    private final String name;

    @JsonCreator
    public BeId(@JsonProperty("name") String name, @JsonProperty("rowid") String rowId) {
        // Validate.notEmpty throws IllegalArgumentException on null or empty input, so equals and
        // hashCode can dereference both fields without null checks.
        Validate.notEmpty(rowId);
        Validate.notEmpty(name);

        this.rowid = rowId;
        this.name = name;
    }

    public String getRowid() {
        return rowid;
    }

    public String getName() {
        return name;
    }


    @Override
    public int hashCode() {
        return Objects.hash(rowid, name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BeId boId = (BeId) o;
        return rowid.equals(boId.rowid) &&
                name.equals(boId.name);
    }

    @Override
    public String toString() {
        return "BeId{" +
                "rowid='" + rowid + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
