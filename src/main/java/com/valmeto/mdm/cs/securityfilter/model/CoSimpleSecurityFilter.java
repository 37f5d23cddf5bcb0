/*
 * Groups field filters by the path of the node they belong to, one NodeSecurityFilter per path in
 * a hash map. It can also mark nodes that must be checked for having no records. addFieldFilter
 * creates a node entry on first use, and a no-records mark likewise creates an empty node entry
 * when none exists. Readers get the node filters either as a copied list or one at a time by path.
 */
package com.valmeto.mdm.cs.securityfilter.model;

import com.google.common.base.Optional;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * Aggregates the node and field filters for a given CO Hierarchy
 */
public class CoSimpleSecurityFilter {
    private final String coPath;
    /**
     * Keyed by node path, and each value's own nodePath equals its key, which
     * NodeSecurityFilter.addFieldFilter relies on.
     */
    private final Map<String, NodeSecurityFilter> nodeFilters;

    public CoSimpleSecurityFilter(COSimple<?, ?> coSimple) {
        this.nodeFilters = new HashMap<>();
        this.coPath = COUtil.buildPath(coSimple);
    }

    /**
     * Also true when the only entries come from no-records marks or from Include filters with no
     * values; both create a node entry that holds no field filter.
     */
    public boolean hasNodeFilters() {
        return !nodeFilters.isEmpty();
    }

    /**
     * A new list in hash order; the NodeSecurityFilter objects inside it are the stored ones, not
     * copies.
     */
    public List<NodeSecurityFilter> getNodeFilters() {
        return new ArrayList<>(nodeFilters.values());
    }

    /**
     * Stops at the first filter the node rejects, and filters added before it stay in place.
     */
    public void addFieldFilters(List<FieldSecurityFilter> fieldFilters) {
        for (FieldSecurityFilter fieldFilter : fieldFilters) {
            addFieldFilter(fieldFilter);
        }
    }

    public void addFieldFilter(FieldSecurityFilter fieldFilter) {
        String nodePath = fieldFilter.getParentNodePath();

        NodeSecurityFilter nodeFilter = nodeFilters.get(nodePath);
        if (nodeFilter == null) {
            // getParentNodePath returns this same buildPath value, so the map key and the node's
            // own path agree and the node's path check passes.
            nodeFilter = new NodeSecurityFilter(COUtil.buildPath(fieldFilter.getParentNode()));
            nodeFilters.put(nodePath, nodeFilter);
        }
        nodeFilter.addFieldFilter(fieldFilter);
    }

    public Optional<NodeSecurityFilter> getNodeFilter(String nodePath) {
        Validate.notEmpty(nodePath);
        if (nodeFilters.containsKey(nodePath)) {
            return Optional.of(nodeFilters.get(nodePath));
        }
        return Optional.absent();
    }

    public void updateNodeFilterToCheckForNoRecords(List<String> nodePathsWithNoRecordsElement) {
        for (String nodePath : nodePathsWithNoRecordsElement) {
            updateNodeFilterToCheckForNoRecord(nodePath);
        }
    }

    /**
     * Creates an empty node entry when the path is unknown, so a no-records mark works even for
     * nodes that have no field filters.
     */
    public void updateNodeFilterToCheckForNoRecord(String nodePath) {
        Validate.notEmpty(nodePath);
        NodeSecurityFilter nodeFilter = nodeFilters.get(nodePath);
        if (nodeFilter == null) {
            nodeFilter = new NodeSecurityFilter(nodePath);
            nodeFilters.put(nodePath, nodeFilter);
        }
        nodeFilter.setCheckForNoRecords(true);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CoSimpleSecurityFilter{");
        sb.append("coPath='").append(coPath).append('\'');
        sb.append(", nodeFilters=").append(nodeFilters.values());
        sb.append('}');
        return sb.toString();
    }
}
