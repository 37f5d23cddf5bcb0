/*
 * Turns one column change from a database-sync action into an ordered list of DDL and DML
 * statements for the given database type. getDdlStatements dispatches on the action type. An add
 * creates the column nullable, backfills existing rows, tightens the column to NOT NULL and then
 * sets the default. A delete drops the column, first removing its default constraint on SQL
 * Server. A modify drops the old default constraint and, on SQL Server, a single-column index
 * before altering the column, then recreates both. The execution context supplies the repository
 * for parallel hints and index lookups, and the statements must run in the returned order.
 */
package com.valmeto.mdm.datasource.ddl;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds column statements for one action per call. Its only state is the execution context, which
 * getPerformanceHint and dropIndexOnColumnIfRequired read, so those paths need a non-null context.
 */
public class ColumnDdlBuilder implements DdlGenerator {

    private ExecutionContext context;

    public ColumnDdlBuilder(ExecutionContext aContext) {
        context = aContext;
    }

    @Override
    public List<String> getDdlStatements(DatabaseSync.Action action, DatabaseType databaseType) throws DataAccessException {
        ColumnMetaData dbcolumn = (ColumnMetaData) action.m_obj;
        List<String> ddls = new ArrayList<>();

        // SQL Server and DB2 get a named default constraint derived from the table and column
        // names. On other databases the name stays null, and the default builders below receive
        // null.
        String defaultConstraintName = (databaseType.isSameDatabase(DatabaseType.SQLSERVER) || databaseType.isSameDatabase(DatabaseType.DB2)) ?
                ColumnUtil.getDefaultConstraintName(dbcolumn.getTableName(), dbcolumn.getName()) : null;

        if (action.m_type == DatabaseSync.Action.TYPE.ADD) {
            AlterTableColumnBuilder builder = new AlterTableColumnBuilder(dbcolumn.getTableName());

            DataType type = DataType.mapFromReposDataTypeName(
                    dbcolumn.getTypeName());
            ColumnDdl columnDdl;
            if (dbcolumn.isVirtualColumn()) {
                columnDdl = CreateTable.getVirtualColumnDdl(dbcolumn.getName(), dbcolumn.getVirtualColumnFunction());
            } else {
                // The column is first added as nullable (the true argument) and with no default,
                // so the ALTER does not have to give existing rows a value. Nullability and the
                // default are applied by the later statements, and collation is passed only here.
                columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(), type,
                        dbcolumn.getSize(), true, dbcolumn.getSize(), dbcolumn.getDecimalDigits(),
                        null,
                        dbcolumn.getDataType(), dbcolumn.getCollation(), false);
            }
            // For a new NOT NULL non-virtual column create two scripts:
            // 1. Set the default value to the columns in all existing rows and make column nullable
            // 2. Make that column not nullable
            builder.addColumnToAdd(columnDdl);

            ddls.addAll(builder.getDdlTexts(databaseType));

            if (!dbcolumn.isVirtualColumn()) {
                // A backfill is needed when there is a default to copy in or when the column will
                // become NOT NULL, so that rows left null do not block the NOT NULL change that
                // follows.
                if (dbcolumn.getDefaultValue() != null || !dbcolumn.isNullable()) {
                    // fill existing rows with the default value
                    columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(), type,
                            dbcolumn.getSize(), dbcolumn.isNullable(), dbcolumn.getSize(), dbcolumn.getDecimalDigits(),
                            dbcolumn.getDefaultValue(),
                            dbcolumn.getDataType());
                    StringBuilder buf = new StringBuilder();
                    buf.append("UPDATE ");
                    if (!databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
                        buf.append(getPerformanceHint(dbcolumn)).append(" ").append(dbcolumn.getTableName()).append(" t");
                    } else {
                        buf.append(dbcolumn.getTableName());
                    }
                    buf.append(" SET ").append(dbcolumn.getName()).append("=")
                            .append(columnDdl.getDefaultValueForDdl(databaseType));
                    // Restricting the update to null rows leaves any row that already has a value
                    // untouched.
                    buf.append(" WHERE ").append(dbcolumn.getName()).append(" IS NULL");
                    ddls.add(buf.toString());
                }
                if (!dbcolumn.isNullable()) {
                    // recreate column to set it not nullable
                    columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(), type,
                            dbcolumn.getSize(), dbcolumn.isNullable(), dbcolumn.getSize(), dbcolumn.getDecimalDigits(),
                            dbcolumn.getDefaultValue(),
                            dbcolumn.getDataType());
                    // A fresh builder is needed because the first one was set up for adding
                    // columns. This one is switched to modify mode and re-declares the column with
                    // its real nullability.
                    builder = new AlterTableColumnBuilder(dbcolumn.getTableName());
                    builder.setToModifyColumns();
                    builder.addColumnToModify(columnDdl);
                    if (!dbcolumn.isNullable()) {
                        columnDdl.setIsNullableChanged(true);
                    }
                    ddls.addAll(builder.getDdlTexts(databaseType));
                }
                // The default is set as the last step, after the backfill, using the constraint
                // name computed at the top, which is null outside SQL Server and DB2.
                if (dbcolumn.getDefaultValue() != null) {
                    // set 'default value'
                    DataType columnType = DataType.mapFromReposDataTypeName(dbcolumn.getTypeName());
                    AlterTableColumnDefaultBuilder alterDefault = new AlterTableColumnDefaultBuilder(dbcolumn.getTableName(),
                            dbcolumn.getName(),
                            columnType,
                            defaultConstraintName);
                    alterDefault.setDefaultValue(dbcolumn.getDefaultValue());
                    ddls.add(alterDefault.getDdlText(databaseType));
                }
            }
        } else if (action.m_type == DatabaseSync.Action.TYPE.DELETE) {
            // On SQL Server a column with a default carries a named default constraint. It is
            // dropped first, because SQL Server refuses to drop a column still bound to one; a
            // null default value asks the builder for a drop.
            if (databaseType.isSameDatabase(DatabaseType.SQLSERVER) && dbcolumn.getDefaultValue() != null) {
                DataType columnType = DataType.mapFromReposDataTypeName(dbcolumn.getTypeName());
                AlterTableColumnDefaultBuilder alterDefault = new AlterTableColumnDefaultBuilder(dbcolumn.getTableName(),
                        dbcolumn.getName(),
                        columnType,
                        defaultConstraintName);
                alterDefault.setDefaultValue(null);
                ddls.add(alterDefault.getDdlText(databaseType));
            }

            AlterTableColumnBuilder tableBuilder = new AlterTableColumnBuilder(dbcolumn.getTableName());
            tableBuilder.setToDropColumns();

            tableBuilder.addColumnToDrop(dbcolumn.getName());

            ddls.addAll(tableBuilder.getDdlTexts(databaseType));
        } else if (action.m_type == DatabaseSync.Action.TYPE.MODIFY) {
            ColumnMetaData columnBefore = (ColumnMetaData) action.m_objBefore;
            // When only the default differs, the column itself is not altered and only the default
            // constraint is dropped and recreated; this check runs on SQL Server and DB2 only. On
            // other databases the flag is always false, so the column is always re-declared.
            boolean isOnlyDefaultsAreDifferent = (databaseType.isSameDatabase(DatabaseType.SQLSERVER) ||
                    databaseType.isSameDatabase(DatabaseType.DB2)) &&
                    dbcolumn.isOnlyDefaultsAreDifferent(columnBefore);

            // The order matters: the old default constraint goes first, then any index on the
            // column, then the column change, then the index, and finally the new default. For
            // example, a default changing from 'A' to 'B' emits a drop here and a create at the
            // end; 'A' to null emits only the drop; null to 'B' emits only the create.
            dropDefaultConstraintIfRequired(databaseType, dbcolumn, ddls, defaultConstraintName, columnBefore);

            if (!isOnlyDefaultsAreDifferent) {
                AddConstraintBuilder indexToRecreate = dropIndexOnColumnIfRequired(databaseType, columnBefore, dbcolumn, ddls);

                AlterTableColumnBuilder builder = new AlterTableColumnBuilder(dbcolumn.getTableName());
                DataType type = DataType.mapFromReposDataTypeName(
                        dbcolumn.getTypeName());
                ColumnDdl columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(), type,
                        dbcolumn.getSize(), dbcolumn.isNullable(), dbcolumn.getSize(), dbcolumn.getDecimalDigits(),
                        dbcolumn.getDefaultValue(),
                        dbcolumn.getDataType());
                builder.setToModifyColumns();
                builder.addColumnToModify(columnDdl);
                // On SQL Server nullability is always flagged as changed, so the modify statement
                // restates it. Elsewhere it is flagged only when the before and after nullability
                // differ.
                if (databaseType.isSameDatabase(DatabaseType.SQLSERVER) ||
                        columnBefore.isNullable() != dbcolumn.isNullable()) {
                    columnDdl.setIsNullableChanged(true);
                }
                ddls.addAll(builder.getDdlTexts(databaseType));

                // The index dropped above is rebuilt only after the column has been altered.
                if (indexToRecreate != null) {
                    ddls.add(indexToRecreate.getDdlText(databaseType));
                }
            }

            reCreateDefaultConstraintIfRequired(databaseType, dbcolumn, ddls, defaultConstraintName, columnBefore);
        }

        return ddls;
    }

    /**
     * Builds an optimizer hint for the backfill UPDATE from the table's parallel degree in the
     * repository. It returns an empty string when the table is not in the repository or has no
     * degree set.
     */
    private String getPerformanceHint(ColumnMetaData col) {
        String hint = ""; // will be included into SQL as comment: "UPDATE /*+ HINT_TEXT*/ ..."

        // Use the degree of parallelism of the table, if one is set
        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableByName(col.getTableName());
        if (table != null) {
            Integer pd = table.getTable().getParallelDegree();
            if (pd != null) {
                hint = "/*+ parallel(t," + pd + ") */";
            }
        }
        return hint;
    }

    private void reCreateDefaultConstraintIfRequired(DatabaseType dbType, ColumnMetaData dbcolumn, List<String> ddls,
                                                     String defaultConstraintName, ColumnMetaData columnBefore) {
        // Emits a set-default statement only when the new default is non-null and differs from the
        // old one. By this point dropDefaultConstraintIfRequired has already removed any old
        // constraint.
        if (dbcolumn.getDefaultValue() != null &&
                !UberUtil.safeEqual(dbcolumn.getDefaultValue(), columnBefore.getDefaultValue())) {
            // Recreate default constraint if (and only if) new default value is not null.
            DataType columnType = DataType.mapFromReposDataTypeName(dbcolumn.getTypeName());
            AlterTableColumnDefaultBuilder alterDefault = new AlterTableColumnDefaultBuilder(dbcolumn.getTableName(),
                    dbcolumn.getName(),
                    columnType,
                    defaultConstraintName);
            alterDefault.setDefaultValue(dbcolumn.getDefaultValue());
            ddls.add(alterDefault.getDdlText(dbType));
        }
    }

    /**
     * Works on SQL Server only. It finds the repository index for the modified column and confirms
     * that it exists physically as a single-column index with the same name. It then emits a drop
     * and returns a builder that recreates the index with the same name, type, column and the
     * table's index space; in every other case it returns null. It expects the table and column to
     * be present in the repository.
     */
    private AddConstraintBuilder dropIndexOnColumnIfRequired(DatabaseType dbType,
                                                             ColumnMetaData columnBefore,
                                                             ColumnMetaData dbcolumn, List<String> ddls) throws DataAccessException {
        // For now just check that index is created on a single column.
        // It's not supposed to support indexes on many columns
        if (dbType.isSameDatabase(DatabaseType.SQLSERVER)) {
            MrmRepository reposAfter = context.getRepository();
            MrmTable tableAfter = reposAfter.findTableByName(dbcolumn.getTableName());
            MrmColumn columnAfter = tableAfter.findColumnByName(dbcolumn.getName());
            MrmIndex indexAfter = tableAfter.findIndexByColumnRowid(columnAfter.getRowid());

            if (indexAfter != null) {
                MetaDataLoader loader = context.getConnectionData().getDatabaseAdapter().getMetadataLoader();
                IndexMetaData physicalIndex = null;
                Collection<IndexMetaData> indexes = loader.getPhysicalIndexesOnTable(context.getConnectionData(),
                        tableAfter.getName());
                // Names and the column are compared case-insensitively. The loop does not stop at
                // a match, so if several indexes matched, the last one would be used.
                for (IndexMetaData index : indexes) {
                    if (indexAfter.getKeyConstraint().getKeyConstraintName().equalsIgnoreCase(index.getName()) &&
                            index.getColumns().size() == 1 &&
                            index.getColumns().get(0).getName().equalsIgnoreCase(columnAfter.getName())) {
                        physicalIndex = index;     // index should be unique in physical DB by its name
                    }
                }

                if (physicalIndex != null) {
                    DropConstraintBuilder dropper = new DropConstraintBuilder(tableAfter.getName(),
                            physicalIndex.getName(), indexAfter.getConstraintType());
                    ddls.add(dropper.getDdlText(dbType));

                    // Create add constraint builder for recreating index after modification of the column
                    AddConstraintBuilder indexToRecreate = new AddConstraintBuilder(tableAfter.getName(),
                            physicalIndex.getName(), indexAfter.getConstraintType(), columnAfter.getName());
                    indexToRecreate.setTableSpace(tableAfter.getTable().getIndexSpaceName());
                    return indexToRecreate;
                }
            }
        }
        return null;
    }

    private void dropDefaultConstraintIfRequired(DatabaseType dbType, ColumnMetaData dbcolumn, List<String> ddls,
                                                 String defaultConstraintName, ColumnMetaData columnBefore) {
        // Fires when the old column had a default and the new default differs, including a change
        // to null.
        if (columnBefore.getDefaultValue() != null &&
                !UberUtil.safeEqual(dbcolumn.getDefaultValue(), columnBefore.getDefaultValue())) {
            // Remove this constraint in all cases when default value is changed. It will be recreated below (if necessary)
            DataType columnType = DataType.mapFromReposDataTypeName(dbcolumn.getTypeName());
            AlterTableColumnDefaultBuilder alterDefault = new AlterTableColumnDefaultBuilder(dbcolumn.getTableName(),
                    dbcolumn.getName(),
                    columnType,
                    defaultConstraintName);
            alterDefault.setDefaultValue(null);     // drop constraint
            ddls.add(alterDefault.getDdlText(dbType));
        }
    }

}
