/*
 * Turns one table change action into a list of DDL strings for the given database type. An add
 * builds a CREATE TABLE with every column, the storage options and the primary key. A delete
 * builds a DROP TABLE. A modify emits only a LOGGING or NOLOGGING alteration, and only when that
 * flag differs from the earlier metadata. Column fragments come from CreateTable.getColumnDdl,
 * statement text comes from the library builders for the database type, and the list order is the
 * order in which the statements are meant to run.
 */
package com.valmeto.mdm.datasource.ddl;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.util.ArrayList;
import java.util.List;

public class TableDdlBuilder implements DdlGenerator {

    @Override
    public List<String> getDdlStatements(DatabaseSync.Action action, DatabaseType databaseType) throws DataAccessException {
        List<String> ddls = new ArrayList<>();

        // The cast runs before the action type is checked, so every action passed here must carry
        // table metadata, and all three branches read the same object.
        TableMetaData dbtable = (TableMetaData) action.m_obj;
        if (action.m_type == DatabaseSync.Action.TYPE.ADD) {
            // add the table
            CreateTableBuilder builder = new CreateTableBuilder(dbtable.getName());
            builder.setOrganizationIndex(dbtable.isOrganizationIndex());
            builder.setCreateSeed(action.createSeed);

            // SQL Server default constraints are gathered here because they refer to the table.
            // They can only run once the CREATE TABLE exists, so they are appended after it.
            List<String> defConstraintDdls = new ArrayList<>(); 
            for (ColumnMetaData dbcolumn : dbtable.getColumns()) {
                DataType typeObject = DataType.mapFromReposDataTypeName(dbcolumn.getMdmTypeName());

                ColumnDdl columnDdl;
                // The inline default path is taken for seed creation, for any database other than
                // SQL Server, or when the column has no default. For example, SQL Server, not
                // seed, with default '0' goes to the else branch, and the column is created
                // without a default.
                if (action.createSeed
                        || !databaseType.isSameDatabase(DatabaseType.SQLSERVER) || dbcolumn.getDefaultValue() == null) {
                    columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(),
                            typeObject,
                            dbcolumn.getSize(),
                            dbcolumn.isNullable(),
                            dbcolumn.getSize(),
                            dbcolumn.getDecimalDigits(),
                            action.createSeed? null: dbcolumn.getDefaultValue(), // seed databases get no default value
                            dbcolumn.getDataType(),
                            dbcolumn.getCollation(),
                            action.createSeed);	
                } else {
                    // SQL Server: the default is added as a named constraint after the table is created
                    columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(),
                            typeObject,
                            dbcolumn.getSize(),
                            dbcolumn.isNullable(),
                            dbcolumn.getSize(),
                            dbcolumn.getDecimalDigits(),
                            null,
                            dbcolumn.getDataType(),
                            dbcolumn.getCollation(),
                            action.createSeed);
                    
                    // The constraint is given a name derived from the table and column names
                    // through ColumnUtil rather than one chosen by the database. Its ALTER text is
                    // rendered now and queued, not added to the table builder.
                    DataType columnType = DataType.mapFromReposDataTypeName(dbcolumn.getMdmTypeName());
                    String defaultConstraintName = ColumnUtil.getDefaultConstraintName(dbcolumn.getTableName(), dbcolumn.getName());
                    AlterTableColumnDefaultBuilder alterDefault = new AlterTableColumnDefaultBuilder(dbcolumn.getTableName(), dbcolumn.getName(), columnType, defaultConstraintName);
                    alterDefault.setDefaultValue(dbcolumn.getDefaultValue());
                    defConstraintDdls.add(alterDefault.getDdlText(databaseType));
                }
                
                builder.addColumn(columnDdl);
            }
            // Only on Oracle, and only for the table named C_REPOS_APPLIED_LOCK (matched
            // case-insensitively), is the table marked cacheable.
            if (databaseType.isSameDatabase(DatabaseType.ORACLE) && "C_REPOS_APPLIED_LOCK".equalsIgnoreCase(dbtable.getName())) {
                builder.setCacheable(true);
            }
            builder.setTableSpace(dbtable.getDataSpace());
            builder.setIndexTableSpace(dbtable.getIndexSpace());
            builder.setNoLogging(dbtable.isNoLogging());

            List<String> primaryKeys = dbtable.getPrimaryKeys();
            // A primary key clause is requested only when the metadata lists key columns. Columns
            // are added in list order, which fixes the key's column order.
            if (!primaryKeys.isEmpty()) {
                builder.setCreatePrimaryKey(true);
                builder.setPrimaryKeyName(dbtable.getPrimaryKeyName());
                for (String column : primaryKeys) {
                    builder.getPrimaryKeyColumnNames().add(column);
                }
            }

            ddls.add(builder.getDdlText(databaseType));
            
            // The queued default constraints follow the CREATE TABLE statement and stay in column
            // order.
            ddls.addAll(defConstraintDdls);
        } else if (action.m_type == DatabaseSync.Action.TYPE.DELETE) {
            DropTableBuilder tableBuilder = new DropTableBuilder(dbtable.getName());
            ddls.add(tableBuilder.getDdlText(databaseType));
        } else if (action.m_type == DatabaseSync.Action.TYPE.MODIFY) {
            // MODIFY requires the earlier metadata in m_objBefore. Only the logging flag is
            // compared, so any other difference yields an empty list. For example, before false
            // and now true gives "ALTER TABLE name NOLOGGING". This text is built directly, so it
            // is the same for every databaseType.
            TableMetaData before = (TableMetaData)action.m_objBefore;
            if (before.isNoLogging() != dbtable.isNoLogging()) {
                if (dbtable.isNoLogging()) {
                    ddls.add("ALTER TABLE " + dbtable.getName() + " NOLOGGING");
                } else {
                    ddls.add("ALTER TABLE " + dbtable.getName() + " LOGGING");
                }
            }
        }
        // Any other action type returns the list empty.
        return ddls;
    }
}
