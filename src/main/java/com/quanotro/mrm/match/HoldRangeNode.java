/*
 * Holds one key range, or, through the no-argument constructor, an end marker whose shutdown()
 * returns true and whose keys are null. Ranges sort by from key and then by to key.
 */
package com.quanotro.mrm.match;

/**
 * This is the internal object used by the match framework.
 * 
 */
class HoldRangeNode implements Comparable {
    private String fromKey;

    private String toKey;

    private boolean endFlag = false;

    HoldRangeNode(String from, String to) {
        this.fromKey = from;
        this.toKey = to;
    }

    HoldRangeNode() {
        this.endFlag = true;
    }

    public boolean shutdown() {
        return endFlag;
    }

    public String getFromKey() {
        return fromKey;
    }

    public String getToKey() {
        return toKey;
    }

    // orders by fromKey, then by toKey
    @Override
    public int compareTo(Object H) {
        HoldRangeNode hR = (HoldRangeNode) H;
        // For example, "A".."C" sorts before "A".."D", which sorts before "B".."B".
        int compInd = this.fromKey.compareTo(hR.fromKey);
        if (compInd == 0) {
            return this.toKey.compareTo(hR.toKey);
        }
        return compInd;
    }
}
