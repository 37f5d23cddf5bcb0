package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * Fix for PV-10511: drops the foreign key whose name is the first word of the
 * first parameter on the table named by the second parameter.
 */

public class PV10511ValidationError extends ValidationError {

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
                // Only the text before the first space is used. For example, "FK_A extra" gives
                // "FK_A", and a value with no space is used whole.
                String fkName = ((String) this.getParameters().get(0)).split(" ")[0];
                result[0] = new FixData(
                    CompensationUtil.getDropForeignKeyDDL(fkName, getTable(), (MrmRepository)repos), (byte) 2);
            } else {
                // Without a repository the entry carries only the step code.
                result[0] = new FixData((byte) 2);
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
