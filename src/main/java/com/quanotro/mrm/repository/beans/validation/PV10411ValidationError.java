package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Fix for PV-10411: adds the primary key of the table named by the first
 * parameter, dropping the existing one first when a second parameter is given.
 */

public class PV10411ValidationError extends ValidationError {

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
            if(repos != null){
                // An empty or absent second parameter means there is no existing primary key, so
                // only the add is issued.
                if( StringUtils.isEmpty( this.safeGetParameter(1)) ){
                    result = new FixData[1];
                    result[0] = new FixData(CompensationUtil.getAddPrimaryKeyDDL(
                            getTable(), (MrmRepository)repos), (byte) 12);
                } else {
                    // When a primary key already exists, it is dropped first, because a table
                    // holds only one.
                    result = new FixData[2];
                    result[0] = new FixData(
                            CompensationUtil.getDropPrimaryKeyDDL(getTable(), (MrmRepository)repos),
                            (byte) 5);
                    result[1] = new FixData(
                            CompensationUtil.getAddPrimaryKeyDDL(getTable(),
                                    (MrmRepository)repos), (byte) 12);
                }
            } else {
                // The same branching applies without a repository, yielding step codes only.
                if( StringUtils.isEmpty( this.safeGetParameter(1)) ){
                    result = new FixData[1];
                    result[0] = new FixData((byte) 12);
                } else {
                    result = new FixData[2];
                    result[0] = new FixData((byte) 5);
                    result[1] = new FixData((byte) 12);
                }
            }          
        }
        return result;
    }

    /**
     * Returns "" when the index is past the end, so a short parameter list is not an error.
     */
    private String safeGetParameter(int n) {
        if (n >= this.getParameters().size()) {
            return "";
        } else {
            return (String) this.getParameters().get(n);
        }
    }

    /**
     * The table is the first parameter here, not the second as in the sibling fixes.
     */
    public String getTable() {
        return (String) this.getParameters().get(0);
    }

    public void setTable(String table) {
        this.getParameters().set(0, table);
    }
}
