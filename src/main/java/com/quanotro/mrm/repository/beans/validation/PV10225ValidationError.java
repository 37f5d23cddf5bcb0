package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Fix for PV-10225: drops and re-adds the column named by the second parameter
 * on the table named by the third parameter, removing and restoring its
 * virtual column entries around the change.
 */

public class PV10225ValidationError extends ValidationError {

    /**
     * Return an array of Sql statements that must be executed on the current
     * table and with the schema of the underlying table
     *
     * @return an array of SQL statements that should be executed on the current
     *         table and with the schema of the underlying table, or null for
     *         system tables or when options are given
     */
    @Override
    public FixData[] getFixSql(Object repos, Object[] options, Connection conn) throws Exception {
        // Stays null unless the table is not a system table and no options were passed, so callers
        // must handle a null result.
        FixData[] result = null;
        // System tables are never changed
        if (!isSystemTable(((MrmRepository)repos), getTable()) && options == null) {
            ArrayList<FixData> resultList = new ArrayList<FixData>();
            if(repos != null){             
                String columnName= (String)this.getParameters().get(1);
                MrmTable table = ((MrmRepository)repos).findTableByName(getTable());
                MrmColumn column = table.findColumnByName(columnName);
                              
                // Virtual column entries are removed before the drop, because they refer to the
                // column that is about to disappear.
                resultList.addAll(CompensationUtil.removeVirtualColumn(table, column,
                        (MrmRepository)repos));             
                resultList.add(new FixData(
                        CompensationUtil.getDropColumnDDL(columnName, getTable(), repos),
                        (byte) 6));
                // The add follows the drop, so the column is recreated from the repository
                // definition rather than altered in place.
                resultList.add(new FixData(
                        CompensationUtil.getAddColumnDDL(columnName, getTable(),
                                (MrmRepository)repos, conn),
                        (byte) 9));
                // Virtual entries are restored only after the column exists again.
                resultList.addAll(CompensationUtil.addVirtualColumn(table, column,
                        (MrmRepository)repos, true));                
            } else {
                // Without a repository, entries carry only the step codes, in the same
                // drop-then-add order as the full branch.
                resultList.add(new FixData((byte) 6));
                resultList.add(new FixData((byte) 9));
            }  
            result = convertListToArray(resultList);
        }
        return result;
    }

    /**
     * The table name is the third parameter (index 2), unlike the sibling fixes that use index 1.
     */
    public String getTable() {
        return (String) this.getParameters().get(2);
    }

    public void setTable(String table) {
        this.getParameters().set(2, table);
    }
}
