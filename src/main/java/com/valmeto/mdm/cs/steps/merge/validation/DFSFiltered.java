package com.valmeto.mdm.cs.steps.merge.validation;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * Wraps {@link DFS} and introduces a concept - filter
 * Filter is used to limit traversing result set by ```filter```
 *
 */
public class DFSFiltered extends DFS {

    private final Set<BeId> filter;

    /**
     * Main constructor for DFS
     * @param dg directed graph
     * @param filter BE ids to find among
     */
    public DFSFiltered(DirectGraph dg, Set<BeId> filter) {
        super(dg);

        Validate.notEmpty(filter);

        // The filter is a defensive copy, so changes the caller makes later do not affect results.
        this.filter = Collections.unmodifiableSet(new HashSet<>(filter));
    }

    public DFSFiltered(DirectGraph dg, String beName, Set<String> rowids) {
        super(dg);

        Validate.notEmpty(beName);
        Validate.notEmpty(rowids);

        // Rowids are trimmed so they match graph ids, which DirectGraphBuilder also trims.
        // Duplicates collapse in the set.
        Set<BeId> buffer = new HashSet<>();
        for(String rowid : rowids) {
            buffer.add(new BeId(beName, rowid.trim()));
        }

        this.filter = Collections.unmodifiableSet(buffer);
    }

    public Set<BeId> getFilter() {
        return filter;
    }

    /**
     * Checks traversing result with given filter for intersection
     * @param beName name of target BE
     * @param rowid rowid of target BE
     * @return true if any filtered BE is reached from the target BE
     */
    public boolean connectedWithAny(String beName, String rowid) {
        Validate.notEmpty(beName);
        Validate.notEmpty(rowid);

        // The rowid is trimmed in the same way as filter entries, so lookups line up.
        return connectedWithAny(new BeId(beName, rowid.trim()));
    }

    /**
     * Checks traversing result with given filter for intersection
     * @param in target BE
     * @return true if any filtered BE is reached from the target BE
     */
    public boolean connectedWithAny(BeId in) {
        List<BeId> visited = dfs(in);
        // Returns true when any node reachable from the start, including the start itself, is in
        // the filter. An unknown start gives false.
        return ! Sets.intersection(filter, new HashSet<>(visited)).isEmpty();
    }


}
