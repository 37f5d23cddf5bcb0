/*
 * Holds the field filters of one node path, plus a flag saying whether the node must be checked
 * for having no records. addFieldFilter checks that each filter belongs to this path and that no
 * two share a dbField. It also decides by type whether a filter without values is kept.
 * getFieldFilter then finds a filter by its CO field name.
 */
package com.valmeto.mdm.cs.securityfilter.model;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.securityfilter.SecurityFilterType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Holds the node path and the list of the field filters
 */
public class NodeSecurityFilter {
    /**
     * Starts false; CoSimpleSecurityFilter.updateNodeFilterToCheckForNoRecord sets it to true.
     */
    private boolean checkForNoRecords = false;

    private final String nodePath;
    private final List<FieldSecurityFilter> fieldFilters;

    public NodeSecurityFilter(String nodePath) {
        this.fieldFilters = new ArrayList<>();
        this.nodePath = nodePath;
    }

    public boolean checkForNoRecords() {
        return checkForNoRecords;
    }

    public void setCheckForNoRecords(boolean checkForNoRecords) {
        this.checkForNoRecords = checkForNoRecords;
    }

    public String getNodePath() {
        return nodePath;
    }

    /**
     * Returns the first filter with this CO field name; an empty or null name throws
     * IllegalArgumentException.
     */
    public Optional<FieldSecurityFilter> getFieldFilter(String coField) {
        Validate.notEmpty(coField);
        for (FieldSecurityFilter fieldFilter : fieldFilters) {
            if (StringUtils.equals(coField, fieldFilter.getCoField())) {
                return Optional.of(fieldFilter);
            }
        }
        return Optional.absent();
    }

    /**
     * Returns the live list, so callers that modify it change this node.
     */
    public List<FieldSecurityFilter> getFieldFilters() {
        return fieldFilters;
    }

    public void addFieldFilter(FieldSecurityFilter fieldFilter) {
        // Throws for a filter equal by dbField to one already stored, and for a filter whose
        // parent path differs from this node's path.
        if (fieldFilters.contains(fieldFilter) || !nodePath.equals(fieldFilter.getParentNodePath())) {
            throw new IllegalArgumentException("fieldFilter");
        }

        // For example, EXCLUDE with [] is stored, INCLUDE with [] is silently dropped, and INCLUDE
        // with ["x"] is stored.
        if (fieldFilter.getLowerCasedValues().isEmpty()) {
            if (SecurityFilterType.EXCLUDE.equals(fieldFilter.getType())) {
                // Exclude with no values
                fieldFilters.add(fieldFilter);
            } // an Include with no values is not stored
        } else {
            // filters with values are always stored
            fieldFilters.add(fieldFilter);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NodeSecurityFilter{");
        sb.append("checkForNoRecords=").append(checkForNoRecords);
        sb.append(", nodePath='").append(nodePath).append('\'');
        sb.append(", fieldFilters=").append(fieldFilters);
        sb.append('}');
        return sb.toString();
    }
}
