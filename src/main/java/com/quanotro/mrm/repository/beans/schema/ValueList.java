/*
 * Serializable holder for a list of Value whose equality, hash code and string form all come from
 * that list, including when the list is null.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValueList implements Serializable {

    private List<Value> listValues = new ArrayList<>();

    public ValueList() {
        // Empty
    }

    public ValueList(List<Value> listValues) {
        // The given list is stored as is, so later changes made by the caller show through.
        this.listValues = listValues;
    }

    public List<Value> getListValues() {
        return listValues;
    }

    public void setListValues(List<Value> listValues) {
        this.listValues = listValues;
    }

    @Override
    public String toString() {
        return String.valueOf(listValues);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ValueList valueList = (ValueList) o;

        // Two instances are equal when both lists are null or the lists are equal. The getClass
        // check means a subclass instance is never equal to a ValueList.
        if (listValues != null ? !listValues.equals(valueList.listValues) : valueList.listValues != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null list hashes to 0, consistent with equals treating two null lists as equal.
        return listValues != null ? listValues.hashCode() : 0;
    }
}
