/*
 * Drop-table fix for the table named in parameter 0 at priority 7. A null repository gives a
 * placeholder with no SQL, while a system table or non-null options give null.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * CustomTable Catcher
 * Drop tables
 */
public class PV10202ValidationError extends ValidationError {

    @Override
    public FixData[] getFixSql(Object repos, Object[] options) throws Exception {
        //for System Tables should be ignored as such
        FixData[] result = null;
        if (!isSystemTable((MrmRepository) repos, getTable())) {
            if (options == null) {
                result = new FixData[1];
                if (repos != null) {
                    // The repository goes to getDropTableDDL uncast, as a plain Object.
                    result[0] = new FixData(CompensationUtil.getDropTableDDL(getTable(), repos), (byte) 7);
                } else {
                    result[0] = new FixData((byte) 7);
                }
            }
        }
        return result;
    }

    public String getTable() {
        return (String) getParameters().get(0);
    }

    public void setTable(String table) {
        getParameters().set(0, table);
    }

}
