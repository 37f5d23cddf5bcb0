package com.valmeto.mdm.cs.steps.delete;

import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.cs.steps.BEPath;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A class that helps match up nodeNames (full UPATH names) with rowids.
 * The Map is created once with KeyModelPairs, later lookups are done with the matchRowReferencesRowidsInTheMap method.
 */
class MapOfNodeNameToRowids {
    /**
     * Full node name to trimmed rowids taken from the last key of each BE path.
     */
    private final Map<String, Set<String>> nodeNameMap = new HashMap<>();

    /**
     * Adds the nodeName to rowid mapping to the map
     *
     * @param keyModelPair
     */
    void put(final BEPath.KeyModelPair keyModelPair) {
        String nodeName = keyModelPair.getModel().getFullName();
        // Creates the set on first use, so repeated rowids for one node are stored once.
        Set<String> rowidSet = nodeNameMap.computeIfAbsent(nodeName, k -> new HashSet<>());
        // Add a trimmed rowid.
        String rowid = keyModelPair.getKey().getRowid().trim();
        rowidSet.add(rowid);
    }

    /**
     * Checks that both rowid_object & rowid_object_matched columns can be found in the map (they were extracted
     * from the same be path).  If both columns are found in the map, true is returned and the match record should be
     * deleted.
     *
     * @param keyModelPair
     * @param matchRow
     * @return true if both rowids found in the map
     */
    boolean matchRowReferencesRowidsInTheMap(final BEPath.KeyModelPair keyModelPair, final MatchRow matchRow) {
        String nodeName = keyModelPair.getModel().getFullName();
        // Use a trimmed rowid.
        boolean rowid1 = nodeNameMap.get(nodeName).contains(matchRow.getString("ROWID_OBJECT").trim());
        // Both rowids must come from the gathered paths; a match to a record outside them is kept.
        boolean rowid2 = nodeNameMap.get(nodeName).contains(matchRow.getString("ROWID_OBJECT_MATCHED").trim());
        return rowid1 && rowid2;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Set<String>> typeEntry : nodeNameMap.entrySet()) {
            builder.append(typeEntry.getKey()).append(": ");
            Set<String> rowidMap = typeEntry.getValue();
            for (String rowid : rowidMap) {
                builder.append(rowid).append(" ");
            }
            builder.append("\n");
        }
        return builder.toString();
    }
}
