package com.valmeto.mdm.cs.securityfilter.util;

import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.MetaRole;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Utility methods for working with role sets for the data security filters.
 */
public final class SecurityFilterRoleUtil
{
    private SecurityFilterRoleUtil() {
        throw new IllegalAccessError();
    }

    /**
     * Returns true if the role sets object <code>AbstractRoleSet</code> contains another list of roles.
     * @param roleSets role sets object
     * @return true if the role sets object contains another list of roles
     */
    public static boolean otherRolesExists(AbstractRoleSet<?, ?> roleSets) {
        // Only null counts as absent; an empty list of other roles still counts as existing.
        return roleSets.getOtherRoles() != null;
    }

    /**
     * Returns true if the user roles contain a role that exists in the <code>MetaNodeFilter</code> roles,
     * or the <code>MetaNodeFilter</code> roles contain the wildcard "*".
     * @param metaRoles role set of roles for a <code>MetaNodeFilter</code>
     * @param userRoleNames list of roles for a user
     * @return true if the user roles contain a role that exists in the <code>MetaNodeFilter</code> roles
     */
    public static boolean metaRolesContainAtLeastOneUserRole(List<MetaRole> metaRoles, List<String> userRoleNames) {
        // A user with no roles never matches, even when the filter roles contain the wildcard.
        if (userRoleNames.isEmpty()) {
            return false;
        }

        final List<String> metaRoleNames = getRoleNames(metaRoles);
        // The wildcard "*" in the filter roles admits every user who has at least one role.
        return metaRoleNames.contains("*") || CollectionUtils.containsAny(metaRoleNames, userRoleNames);
    }

    /**
     * Returns list of role names from the role objects.
     */
    public static List<String> getRoleNames(List<MetaRole> roles) {
        final List<String> roleNames = new ArrayList<>();
        for (final MetaRole role : roles) {
            roleNames.add(role.getName());
        }
        return roleNames;
    }
}
