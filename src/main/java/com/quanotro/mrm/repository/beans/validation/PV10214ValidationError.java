package com.quanotro.mrm.repository.beans.validation;

import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.ColumnUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Corrects the default value of a column.
 * 
 * SQL Server ADD DEFAULT fails if the column already has a default, so we must DROP DEFAULT first.
 */
public class PV10214ValidationError extends ValidationError {

    @Override
    public FixData[] getFixSql(Object repository, Object[] options) throws Exception {
        FixData[] result = null;
        MrmRepository repos = (MrmRepository) repository;

        if (repos == null) {
            return null;
        }
        
        MrmTable table = repos.findTableByName(getTableName());
        if (table == null) {
            return null;
        }
        
        // Looks the column up by its full name, not inside the table found above.
        MrmColumn col = repos.findColumnByFullName(getColumnName()); 
        if (col == null) {
            return null;
        }

        //for System Tables should be ignored as such
        if (!isSystemTable(repos, getTableName())) {
            if (options == null) {
                List<String> sqls = new LinkedList<String>();
                String defaultValue = col.getColumn().getDataDefault();
                
                // In order to change default in SQLServer, must first DROP the default and then add the new default.
                if (defaultValue != null && DatabaseType.SQLSERVER.isSameDatabase(repos.getDatabaseType())) {
                    sqls.add(getSetDefaultDdl(repos, table, col, null));
                }
                
                sqls.add(getSetDefaultDdl(repos, table, col, defaultValue));
                
                result = new FixData[1];
                result[0] = new FixData(sqls, (byte) 11);
            }
        }
        return result;
    }
    
    private String getSetDefaultDdl(MrmRepository repos, MrmTable table, MrmColumn col, String defaultValue) {
        AlterTableColumnDefaultBuilder builder = new AlterTableColumnDefaultBuilder(table.getName(), col.getName(), col.getDataType(), 
                getDefaultConstraintName(table, col, repos.getDatabaseType()));
        builder.setDefaultValue(defaultValue);
        return builder.getDdlText(repos.getDatabaseType());
    }

    /**
     * Will get the Default Constraint name from the Column object or build it for SQL Server.
     */
    private String getDefaultConstraintName(MrmTable table, MrmColumn col, DatabaseType databaseType) {
        if (DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
            return ColumnUtil.getDefaultConstraintName(table.getName(), col.getName());
        } else {
            return col.getColumn().getDefaultContraintName();
        }
    }
    
    public String getTableName () {
        return (String) getParameters().get(1);
    }

    public String getColumnName () {
        return (String) getParameters().get(0);
    }
}
