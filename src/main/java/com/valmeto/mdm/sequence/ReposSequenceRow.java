/*
 * Maps one row of C_REPOS_SEQUENCE, with a typed getter and setter per column, each stored by
 * column name in the inherited row. SequenceListener loads every row of the table as this type and
 * keys sequence pools by getSequenceName.
 */
package com.valmeto.mdm.sequence;

import com.valmeto.mdm.boc.RowWithSystemColumns;

public class ReposSequenceRow extends RowWithSystemColumns {

    public ReposSequenceRow() {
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

    /**
     * Callers in this package treat a null result as the empty string, both as a pool key and when
     * comparing names.
     */
    public String getSequenceName() {
        return (String)get("SEQUENCE_NAME");
    }

    public void setSequenceName(String sequenceName) {
        set("SEQUENCE_NAME", sequenceName);
    }

    public int getEnforcedInd() {
        return getInteger("ENFORCED_IND");
    }

    public void setEnforcedInd(int enforcedInd) {
        set("ENFORCED_IND", enforcedInd);
    }
}
