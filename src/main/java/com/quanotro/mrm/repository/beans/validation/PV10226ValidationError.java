package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Fix for PV-10226: drops and re-adds the column named by the first parameter
 * on the table named by the second parameter, removing and restoring its
 * virtual column entries around the change.
 */

public class PV10226ValidationError extends ValidationError {

    /**
     * Return an array of Sql statements that must be executed on the current
     * table and with the schema of the underlying table
     *
     * @return an array of SQL statements that should be executed on the current
     *         table and with the schema of the underlying table, or null for
     *         system tables or when options are given
     * @throws Exception 
     */
    @Override
    public FixData[] getFixSql(Object repos, Object[] options, Connection conn) throws Exception {
        // Stays null for system tables or when options are passed.
        FixData[] result = null;
        // System tables are never changed
        if (!isSystemTable(((MrmRepository)repos), getTable()) && options == null) {
            ArrayList<FixData> resultList = new ArrayList<FixData>();
            if(repos != null){             
                
                MrmTable table = ((MrmRepository)repos).findTableByName(getTable());
                // The column name is the first parameter; the table is the second, read through
                // getTable.
                MrmColumn column = table.findColumnByName((String)this.getParameters().get(0));
                
                // Virtual column entries go first, since they depend on the column being dropped.
                resultList.addAll(CompensationUtil.removeVirtualColumn(table, column,
                        (MrmRepository)repos));                             
                resultList.add(new FixData(CompensationUtil.getDropColumnDDL(
                        (String) this.getParameters().get(0), getTable(),repos), (byte) 6));
                // The column is re-added after the drop, in the order the entries are listed.
                resultList.add(new FixData(
                        CompensationUtil.getAddColumnDDL(
                                (String) this.getParameters().get(0),
                                getTable(), (MrmRepository)repos,conn),
                        (byte) 9));               
                // Virtual entries are restored last, once the column exists again.
                resultList.addAll(CompensationUtil.addVirtualColumn(table, column,
                        (MrmRepository)repos, true));                
            } else {
                // With no repository, only the step codes are returned, still drop before add.
                resultList.add(new FixData((byte) 6));
                resultList.add(new FixData((byte) 9));
            }            
            result = convertListToArray(resultList);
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
