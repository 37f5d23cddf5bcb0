package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * Fix for PV-10319: drops and re-adds the unique key named by the first
 * parameter on the table named by the second parameter.
 */

public class PV10319ValidationError extends ValidationError {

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
            // Two entries, with the drop placed before the add of the same unique key.
            result = new FixData[2];
            if(repos != null){ 
                result[0] = new FixData(
                        CompensationUtil.getDropUniquekeyDDL((String) this.getParameters().get(0),
                                getTable(), (MrmRepository)repos), (byte) 4);
                                
                // The re-add must follow the drop, or it would collide with the existing key.
                result[1] = new FixData(
                        CompensationUtil.getAddUniqueKeyDDL((String) this.getParameters().get(0),
                                getTable(), (MrmRepository)repos), (byte) 13);                
            } else {
                result[0] = new FixData((byte) 4);
                result[1] = new FixData((byte) 13);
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
