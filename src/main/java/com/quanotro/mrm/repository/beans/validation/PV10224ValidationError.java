/*
 * Drop-column fix: parameter 0 names the column and parameter 1 the table, at priority 6. A null
 * repository gives a placeholder with no SQL, while a system table or non-null options give null.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * Custom Column Catcher
 * drop columns
 */
public class PV10224ValidationError extends ValidationError {

    @Override
    public FixData[] getFixSql(Object repos, Object[] options) throws Exception {
        //for System Tables should be ignored as such
        FixData[] result = null;
        if (!isSystemTable((MrmRepository) repos, getTable())) {
            if (options == null) {
                result = new FixData[1];
                if (repos != null) {
                    // The column name is read straight from parameter 0, and the repository is
                    // passed uncast.
                    result[0] = new FixData(CompensationUtil.getDropColumnDDL((String)getParameters().get(0), getTable(), repos), (byte) 6);
                } else {
                    result[0] = new FixData((byte) 6);
                }
            }
        }
        return result;
    }

    public String getTable() {
        return (String) getParameters().get(1);
    }

    public void setTable(String table) {
        getParameters().set(1, table);
    }
}
