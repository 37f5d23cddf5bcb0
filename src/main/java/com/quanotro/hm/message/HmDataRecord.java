/*
 * Gives hierarchy messages typed accessors over the field store inherited from DataRecord, so the
 * record holds no state of its own. Each public constant is the key of one field. Every getter
 * reads its key through getValue or getValueDate, and every setter writes it through setValue or
 * setValueDate. The date fields use the date variants, while the row id fields are plain strings.
 */
package com.quanotro.hm.message;

import com.quanotro.mrm.message.DataRecord;

import java.util.Date;

public class HmDataRecord
    extends DataRecord {

    // standard records fields for Hierarchy messages
    public static final String ROWID_HIERARCHY = "ROWID_HIERARCHY";
    public static final String ROWID_REL_TYPE = "ROWID_REL_TYPE";
    public static final String ROWID_OLD_REL_TYPE = "ROWID_OLD_REL_TYPE";
    public static final String ROWID_BO1 = "ROWID_BO1";
    public static final String ROWID_BO2 = "ROWID_BO2";
    public static final String REL_END_DATE = "REL_END_DATE";
    public static final String REL_START_DATE = "REL_START_DATE";
    public static final String HUB_STATE_IND = "HUB_STATE_IND";
    
    // ROWID_HIERARCHY Field
    public final String getHierarchyRowid() {
        return getValue(ROWID_HIERARCHY);
    }
    public final void setHierarchyRowid(String value) {
        setValue(ROWID_HIERARCHY, value);
    }

    // ROWID_REL_TYPE Field
    public final String getRelTypeRowid() {
        return getValue(ROWID_REL_TYPE);
    }
    public final void setRelTypeRowid(String value) {
        setValue(ROWID_REL_TYPE, value);
    }

    // ROWID_OLD_REL_TYPE Field
    public final String getRelTypeOldRowid() {
        // The accessor names put Old after RelType, while the key puts OLD first, so search by the
        // constant ROWID_OLD_REL_TYPE rather than by the method name.
        return getValue(ROWID_OLD_REL_TYPE);
    }
    public final void setRelTypeOldRowid(String value) {
        setValue(ROWID_OLD_REL_TYPE, value);
    }

    // ROWID_BO1 Field
    public final String getBo1Rowid() {
        return getValue(ROWID_BO1);
    }
    public final void setBo1Rowid(String value) {
        setValue(ROWID_BO1, value);
    }

    // ROWID_BO2 Field
    public final String getBo2Rowid() {
        return getValue(ROWID_BO2);
    }
    public final void setBo2Rowid(String value) {
        setValue(ROWID_BO2, value);
    }

    // REL_START_DATE Field
    public final Date getRelStartDate() {
        return getValueDate(REL_START_DATE);
    }
    public final void setRelStartDate(Date value) {
        setValueDate(REL_START_DATE, value);
    }

    // REL_END_DATE Field
    public final Date getRelEndDate() {
        return getValueDate(REL_END_DATE);
    }
    public final void setRelEndDate(Date value) {
        setValueDate(REL_END_DATE, value);
    }

     // LAST_UPDATE_DATE Field
    public final Date getLastUpdateDate() {
        // LAST_UPDATE_DATE has no constant here, so the key is a literal string that must be kept
        // identical in this getter and the setter below when it is renamed.
        return getValueDate("LAST_UPDATE_DATE");
    }
    public final void setLastUpdateDate(Date value) {
        setValueDate("LAST_UPDATE_DATE", value);
    }
}
