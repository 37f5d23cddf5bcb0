/*
 * Add-column fix: parameter 0 names the column and parameter 1 the table, and the override takes a
 * Connection that goes on to getAddColumnDDL. A name that is not a real column is treated as the
 * name of a virtual column.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * CustomColumn Catcher
 * Add columns
 * <p/>
 * Virtual column creation is a part of this fix.
 */
public class PV10203ValidationError extends ValidationError {

    @Override
    public FixData[] getFixSql(Object repos, Object[] options, Connection conn) throws Exception {
        //for System Tables should be ignored as such
        FixData[] result = null;
        if (!isSystemTable((MrmRepository) repos, getTable())) {
            if (options == null) {
                ArrayList<FixData> resultList = new ArrayList<FixData>();
                if (repos != null) {
                    MrmTable table = ((MrmRepository) repos).findTableByName(getTable());
                    // Tries the name as a real column first.
                    MrmColumn column = table.findColumnByName((String) getParameters().get(0));
                    String columnName = (String) getParameters().get(0);
                    // Fallback: finds the real column whose built virtual column name equals the
                    // parameter. With no match, column stays null when passed on.
                    if(column == null){
                        // not a real column: look for the column whose virtual column has this name
                        for(MrmColumn currentColumn: table.getColumns()){
                            String virtualColumnName = DatabaseSync.buildVirtualColumnName(getTable(), currentColumn.getName());
                            if(virtualColumnName.equals(columnName)){
                                column = currentColumn;
                                break;
                            }
                        }
                        resultList.addAll(CompensationUtil.addVirtualColumn(table, column, (MrmRepository) repos, false));
                    } else {
                        // A real column gets a single DDL at priority 9, built with the given
                        // connection.
                        resultList.add(new FixData(CompensationUtil.getAddColumnDDL(columnName, getTable(), (MrmRepository) repos, conn),
                                (byte) 9));
                    }
                } else {
                    // With no repository, only a priority 9 placeholder is produced.
                    resultList.add(new FixData((byte) 9));
                }
                result = convertListToArray(resultList);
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
