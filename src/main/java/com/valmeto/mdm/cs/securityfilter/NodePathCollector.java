/*
 * Lists the parent node paths of a node's node filters whose allow or deny no-records role set
 * applies to the user. collectPathsWithNoRecordsElement keeps a node filter only if it has a set
 * of the requested kind, NodePathUtil reports its parent as a child node, and isRoleDefined
 * accepts the set. Paths come out in node filter order, and repeated paths are not removed.
 */
package com.valmeto.mdm.cs.securityfilter;

import com.valmeto.mdm.cs.securityfilter.util.NodePathUtil;
import com.valmeto.mdm.cs.securityfilter.util.SecurityFilterRoleUtil;
import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;

import java.util.ArrayList;
import java.util.List;

public class NodePathCollector {

    private final COSimple<?, ?> coSimple;
    private final List<String> roleNames;

    public NodePathCollector(final COSimple<?, ?> coSimple, final List<String> roleNames) {
        this.coSimple = coSimple;
        this.roleNames = roleNames;
    }

    public List<String> collectPathsWithNoRecordsElement(final String filterType) {
        final List<String> nodePaths = new ArrayList<>();

        for (final MetaNodeFilter metaNodeFilter : coSimple.getNodeFilters()) {
            final AbstractRoleSet roleSet = getAbstractRoleSet(filterType, metaNodeFilter);

            if (roleSet != null) {
                final boolean parentIsCoChild = NodePathUtil.parentNodeIsAnInstanceOfCoChild(metaNodeFilter);
                if (parentIsCoChild) {
                    final boolean isRoleDefinedForCurrentUser = isRoleDefined(roleSet, roleNames);
                    if (isRoleDefinedForCurrentUser) {
                        final String nodePath = NodePathUtil.getParentNodePath(metaNodeFilter);
                        nodePaths.add(nodePath);
                    }

                }

            }
        }

        return nodePaths;
    }

    /**
     * Accepts the same two strings as AbstractFilterSetCollector and throws
     * IllegalArgumentException otherwise, though only when the node has at least one node filter.
     */
    private AbstractRoleSet getAbstractRoleSet(final String filterType, final MetaNodeFilter metaNodeFilter) {
        if ("Deny".equals(filterType)) {
            return metaNodeFilter.getDenyNoRecords();
        }

        if ("Allow".equals(filterType)) {
            return metaNodeFilter.getAllowNoRecords();
        }

        throw new IllegalArgumentException("filterType");
    }

    /**
     * An empty role list returns false before the other-roles check, so a set marked for other
     * roles still yields no path for a user with no roles. Otherwise a matching user role or an
     * other-roles marker is enough.
     */
    private boolean isRoleDefined(final AbstractRoleSet abstractRoleSet, final List<String> userRoleNames) {
        if (userRoleNames.isEmpty()) {
            return false;
        }

        final boolean atLeastOneUserRoleIsDefined = SecurityFilterRoleUtil.metaRolesContainAtLeastOneUserRole(abstractRoleSet.getRoles(), userRoleNames);
        if (atLeastOneUserRoleIsDefined) {
            return true;
        }

        final boolean otherRolesIsDefined = SecurityFilterRoleUtil.otherRolesExists(abstractRoleSet);
        if (otherRolesIsDefined) {
            return true;
        }

        return false;
    }

}
