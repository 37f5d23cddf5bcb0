package com.valmeto.mdm.cs.securityfilter;

import com.valmeto.mdm.cs.securityfilter.util.SecurityFilterRoleUtil;
import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;

import java.util.List;

/**
 * Answers the role questions that decide which branch FieldSecurityFilterBuilder takes for one
 * filter set.
 */
public class RoleAwareFilterValues {

    private final AbstractFilterSet abstractFilterSet;
    private final List<String> userRoleNames;

    public RoleAwareFilterValues(final AbstractFilterSet abstractFilterSet, final List<String> roleNames) {
        this.abstractFilterSet = abstractFilterSet;
        this.userRoleNames = roleNames;
    }

    /**
     * Determines whether at least one of the user's roles exists in other values
     *
     * @return true if one user-role exists in other values, false otherwise.
     */
    public boolean atLeastOneRoleExistsInOtherValues() {
        // Unlike the "other roles" checks below, this check needs at least one user role; a
        // missing otherValues counts as no match.
        if (!userRoleNames.isEmpty()) {
            final MetaOtherValues otherValues = abstractFilterSet.getOtherValues();
            if (otherValues != null) {
                return SecurityFilterRoleUtil.metaRolesContainAtLeastOneUserRole(otherValues.getRoles(), userRoleNames);
            }
        }

        return false;
    }

    /**
     * Determines whether at least one of the user's roles exists in filter values
     *
     * @return true if one user-role exists in filter values, otherwise false
     */
    public boolean atLeastOneRoleExistsInFilterValues() {
        if (!userRoleNames.isEmpty()) {
            for (final MetaFilterValue filterValue : abstractFilterSet.getFilterValues()) {
                if (SecurityFilterRoleUtil.metaRolesContainAtLeastOneUserRole(filterValue.getRoles(), userRoleNames)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Determines whether at least one other role is defined in other values
     *
     * @return true if at least one other role is defined in other values, false otherwise.
     */
    public boolean otherRolesExistsInOtherValues() {
        // Does not look at the user's roles, so it can be true for a user with no roles.
        final MetaOtherValues otherValues = abstractFilterSet.getOtherValues();
        if (otherValues != null) {
            if (SecurityFilterRoleUtil.otherRolesExists(otherValues)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determines whether at least one other role is defined in filter values
     *
     * @return true if at least one other role is defined in filter values, false otherwise.
     */
    public boolean otherRolesExistsInFilterValues() {
        for(final MetaFilterValue filterValue : abstractFilterSet.getFilterValues()) {
            if (SecurityFilterRoleUtil.otherRolesExists(filterValue)) {
                return true;
            }
        }

        return false;
    }
}
