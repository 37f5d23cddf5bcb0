package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * Fix for PV-10318: adds the unique key named by the first parameter on the
 * table named by the second parameter.
 */

public class PV10318ValidationError extends ValidationError {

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
        // Null for system tables or when options are passed; otherwise exactly one entry.
        FixData[] result = null;
        // System tables are never changed
        if (!isSystemTable(((MrmRepository)repos), getTable()) && options == null) {
            result = new FixData[1];
            if(repos != null){                    
                // The first parameter is the unique key name, passed whole.
                result[0] = new FixData(
                        CompensationUtil.getAddUniqueKeyDDL((String) this.getParameters().get(0),
                                getTable(), (MrmRepository)repos), (byte) 13);
            } else {
                // Without a repository the entry carries only the step code.
                result[0] = new FixData((byte) 13);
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
