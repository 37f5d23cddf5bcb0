/*
 * Serializable holder for a map from String to Value whose equality, hash code and string form all
 * come from that map, including when the map is null.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ValueMap implements Serializable {

    private Map<String, Value> mapValues = new HashMap<>();

    public ValueMap() {
        // Empty
    }

    public ValueMap(Map<String, Value> mapValues) {
        // The given map is stored as is, so later changes made by the caller show through.
        this.mapValues = mapValues;
    }

    public Map<String, Value> getMapValues() {
        return mapValues;
    }

    public void setMapValues(Map<String, Value> mapValues) {
        this.mapValues = mapValues;
    }

    @Override
    public String toString() {
        return String.valueOf(mapValues);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ValueMap valueMap = (ValueMap) o;

        // Two instances are equal when both maps are null or the maps are equal. The getClass
        // check means a subclass instance is never equal to a ValueMap.
        if (mapValues != null ? !mapValues.equals(valueMap.mapValues) : valueMap.mapValues != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null map hashes to 0, consistent with equals treating two null maps as equal.
        return mapValues != null ? mapValues.hashCode() : 0;
    }
}
