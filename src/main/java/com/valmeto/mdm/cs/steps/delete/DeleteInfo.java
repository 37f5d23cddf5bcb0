/*
 * Immutable value holding one node name and the two rowids of a match pair; each instance becomes
 * one remove-match call, with rowid1 as the record key and rowid2 as the matched key.
 */
package com.valmeto.mdm.cs.steps.delete;

/**
 * A holder class for the listed parameters of the remove match api
 */
class DeleteInfo {
    private final String nodeName;
    private final String rowid1;
    private final String rowid2;

    DeleteInfo(final String nodeName, final String rowid1, final String rowid2) {
        this.nodeName = nodeName;
        this.rowid1 = rowid1;
        this.rowid2 = rowid2;
    }

    String getNodeName() {
        return nodeName;
    }

    String getRowid1() {
        return rowid1;
    }

    String getRowid2() {
        return rowid2;
    }

    @Override
    public String toString() {
        // Serves as the debug log message for each remove-match call.
        return "DeleteInfo[nodeName=" + nodeName + ", rowid1=" + rowid1 + ", rowid2=" + rowid2 + "]";
    }
}
