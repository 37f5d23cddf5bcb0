/*
 * Typed accessors over a row of C_REPOS_SEQUENCE; each one reads or writes a single named column
 * through the inherited get and set. It exposes no sequence name or enforced indicator columns.
 */
package com.valmeto.mdm.sequence;

import com.valmeto.mdm.boc.RowWithSystemColumns;

public class MasterReposSequenceRow extends RowWithSystemColumns{

    public MasterReposSequenceRow() {
        // Set at construction, so every instance maps to C_REPOS_SEQUENCE.
        setTableName("C_REPOS_SEQUENCE");
    }

    public int getKeyType() {
        return getInteger("KEY_TYPE");
    }

    public void setKeyType(int keyType) {
        set("KEY_TYPE", keyType);
    }

    public long getKeyCount() {
        return getLong("KEY_COUNT");
    }

    public void setKeyCount(long keyCount) {
        set("KEY_COUNT", keyCount);
    }

    public int getNumericInd() {
        return getInteger("NUMERIC_IND");
    }

    public void setNumericInd(int numericInd) {
        set("NUMERIC_IND", numericInd);
    }

    public String getMachineId() {
        return (String)get("MACHINE_ID");
    }

    public void setMachineId(String machineId) {
        set("MACHINE_ID", machineId);
    }
}
