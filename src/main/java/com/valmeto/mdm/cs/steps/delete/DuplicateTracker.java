package com.valmeto.mdm.cs.steps.delete;

import java.util.HashSet;
import java.util.Set;

/**
 * As the name implies, this class ensures that we don't delete a duplicate match record
 * That is, if we've called deleteMatch for rowid1 and rowid2 we don't want to call deleteMatch on the same pair in the reverse order
 */
class DuplicateTracker {
    /**
     * Holds both orders of each pair, so lookup stays a single contains call.
     */
    private final Set<String> keyCombinations = new HashSet<>();

    /**
     * Returns true if the combination of nodeName, rowid1, and rowid2 in any order match what's already been added
     * through addCombination
     *
     * @param nodeName
     * @param rowid1
     * @param rowid2
     * @return true if combo already added, false otherwise
     */
    boolean isCombinationAdded(final String nodeName, final String rowid1, final String rowid2) {
        String key = createKey(nodeName, rowid1, rowid2);
        return keyCombinations.contains(key);
    }

    /**
     * Creates a key for looking up rowid1 and rowid2 combination in the map
     *
     * @param nodeName
     * @param rowid1
     * @param rowid2
     * @return key
     */
    private String createKey(final String nodeName, final String rowid1, final String rowid2) {
        // Example: node "A", rowids "1" and "2" give "A~1~2". A rowid that contains "~" could make
        // two different triples share a key.
        return nodeName + "~" + rowid1 + "~" + rowid2;
    }

    /**
     * Adds the combination of nodeName, rowid1, and rowid2 to the Map as both (nodeName, rowid1, rowid2) and as
     * (nodeName, rowid2, rowid1) so that isCombinationAdded will be able to detect duplicates regardless of their order
     *
     * @param nodeName
     * @param rowid1
     * @param rowid2
     */
    void addCombination(final String nodeName, final String rowid1, final String rowid2) {
        String key = createKey(nodeName, rowid1, rowid2);
        String keyReversed = createKey(nodeName, rowid2, rowid1);
        // Storing the reverse too means isCombinationAdded("A","2","1") is true after adding
        // ("A","1","2").
        keyCombinations.add(key);
        keyCombinations.add(keyReversed);
    }
}
