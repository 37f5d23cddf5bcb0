/*
 * Identifies a base-object record by table name and rowid. Jackson builds it from the JSON
 * properties "name" and "rowid", and equals and hashCode compare both fields.
 */
package com.valmeto.mdm.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang.Validate;

public class BoId implements Serializable {

  private final String rowid;
  private final String name;

  @JsonCreator
  public BoId(@JsonProperty("name") String name, @JsonProperty("rowid") String rowId) {
    // Null or empty values throw IllegalArgumentException. Only the rowid is trimmed, so " 12 "
    // and "12" match, but a whitespace-only rowid passes the check and becomes "".
    Validate.notEmpty(rowId);
    Validate.notEmpty(name);
    this.rowid = rowId.trim();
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
    BoId boId = (BoId) o;
    return rowid.equals(boId.rowid) && name.equals(boId.name);
  }

  @Override
  public String toString() {
    return "{" +
        "rowid:'" + rowid + '\'' +
        ", name:'" + name + '\'' +
        '}';
  }
}
