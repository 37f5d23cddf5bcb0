package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * Fix for PV-10229: modifies the column named by the first parameter on the
 * table named by the second parameter, with the nullability flag set to true.
 */

public class PV10229ValidationError extends ValidationError {

    /**
     * Return an array of Sql statements that must be executed on the current
     * table and with the schema of the underlying table
     *
     * @return an array of SQL statements that should be executed on the current
     *         table and with the schema of the underlying table, or null for
     *         system tables or when options are given
     */
    @Override
    public FixData[] getFixSql(Object repos, Object[] options) throws Exception {
        // Null for system tables or when options are passed.
        FixData[] result = null;
        // System tables are never changed
        if (!isSystemTable(((MrmRepository)repos), getTable()) && options == null) {
            result = null;
            if(repos != null){
                // With a repository there is a single modify entry, passing true for the flag.
                result = new FixData[1];
                result[0] = new FixData(
                        CompensationUtil.getModifyColumnDDL((String) this.getParameters().get(0),
                           getTable(), true, (MrmRepository)repos), (byte) 11);
            } else {
                // Without a repository two entries come back, codes 6 and 9, not the single code
                // 11 used above, so the entry count depends on whether a repository is given.
                result = new FixData[2];
                result[0] = new FixData((byte) 6);
                result[1] = new FixData((byte) 9);
            }            
        }
        return result;
    }

    public String getTable() {
        return (String) this.getParameters().get(1);
    }

    public void setTable(String table) {
        this.getParameters().set(1, table);
    }
}
