/*
 * Holds one field rule: the owning CO node, the CO and DB field names, whether it includes or
 * excludes, and its values, which the constructor lower-cases in place. A candidate value is
 * lower-cased the same way before matching, so checks ignore case. Equality and hash depend only
 * on dbField, which is how NodeSecurityFilter detects duplicates.
 */
package com.valmeto.mdm.cs.securityfilter.model;

import com.valmeto.mdm.cs.securityfilter.SecurityFilterType;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

/**
 * Stores field security filter. It also lower cases all values
 */
public class FieldSecurityFilter {
    private final COSimple<?, ?> parentNode;

    private final String coField;
    private final String dbField;
    private final SecurityFilterType type;
    private final List<String> lowerCasedValues;

    /**
     * The caller's list itself is rewritten and kept, not copied: ["ABC", null] becomes ["abc",
     * ""], and later changes to that list show through the getter. toLowerCase uses the default
     * locale.
     */
    public FieldSecurityFilter(COSimple<?, ?> parentNode, String coField, String dbField, SecurityFilterType type, List<String> values) {
        this.parentNode = parentNode;

        this.coField = coField;
        this.dbField = dbField;
        this.type = type;

        CollectionUtils.transform(values, new Transformer() {
            @Override
            public Object transform(Object o) {
                return StringUtils.defaultString((String) o).toLowerCase();
            }
        });
        this.lowerCasedValues = values;
    }

    public COSimple<?, ?> getParentNode() {
        return parentNode;
    }

    public String getParentNodePath() {
        return COUtil.buildPath(parentNode);
    }

    public String getCoField() {
        return coField;
    }

    public String getDbField() {
        return dbField;
    }

    public SecurityFilterType getType() {
        return type;
    }

    public List<String> getLowerCasedValues() {
        return lowerCasedValues;
    }

    /**
     * A null value is turned into "", so it matches an original null entry, and "Abc" matches a
     * stored "abc".
     */
    public boolean containsValueInLowerCase(String value) {
        return lowerCasedValues.contains(StringUtils.defaultString(value).toLowerCase());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FieldSecurityFilter that = (FieldSecurityFilter) o;
        // Two filters with the same dbField are equal even when their coField, type or values
        // differ.
        return Objects.equals(dbField, that.dbField);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dbField);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FieldSecurityFilter{");
        sb.append("dbField='").append(dbField).append('\'');
        sb.append(", type=").append(type);
        sb.append(", lowerCasedValues=").append(lowerCasedValues);
        sb.append('}');
        return sb.toString();
    }
}
