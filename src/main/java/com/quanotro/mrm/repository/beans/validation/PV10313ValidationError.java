package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * Fix for PV-10313: drops and re-adds the index named by the first parameter
 * on the table named by the second parameter.
 */

public class PV10313ValidationError extends ValidationError {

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
        // Null for system tables or when options are passed; otherwise two entries, drop then add.
        FixData[] result = null;
        // System tables are never changed
        if (!isSystemTable(((MrmRepository)repos), getTable()) && options == null) {
            result = new FixData[2];
            if(repos != null){                
                // This value is computed but never passed on; both calls below receive the whole
                // first parameter.
                String indexName = ((String) this.getParameters().get(0)).split(" ")[0];
                result[0] = new FixData(
                        CompensationUtil.getDropIndexDDL(
                                (String) this.getParameters().get(0), getTable(),
                                (MrmRepository)repos), (byte) 3);
                // The add must follow the drop, so that the index is recreated under the same
                // name.
                result[1] = new FixData(
                        CompensationUtil.getAddIndexDDL((String) this.getParameters().get(0),
                                getTable(), (MrmRepository)repos), (byte) 14);                
            } else {
                // Without a repository, only the step codes are returned, in the same order.
                result[0] = new FixData((byte) 3);
                result[1] = new FixData((byte) 14);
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
