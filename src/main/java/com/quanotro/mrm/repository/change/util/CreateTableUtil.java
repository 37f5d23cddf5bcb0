package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class is a utility class for general table and column operations. This class is part of the table create change
 * processor framework.
 */
public class CreateTableUtil {
    /**
     * Get the ROWID_OBJECT column definition.
     *
     * @return retval <code>ColumnDefinition</code> of type CHAR.
     */
    public static ColumnDefinition getRowIdObjectColumnDef() {
        // ROWID_OBJECT is a NOT NULL CHAR(14) with no default. Its length matches ROWID_PERIOD.
        ColumnDefinition column = new ColumnDefinition(
                "ROWID_OBJECT", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("table_adapter_rowid_object"), //$NON-NLS-1$
                DataType.CHAR, 14, 0, 0, false, false, null);

        return column;
    }

    /**
     * Get ROWID_OBJECT column, marked as a system column.
     *
     * @param context the context
     * @param table the table to which column has to be added
     * @return retval <code>MrmColumn</code>
     */
    public static MrmColumn getRowIdObjectColumn(ExecutionContext context, MrmTable table)
            throws DataAccessException {
        // Unlike createSystemColumn, this also gets a new rowid and the full column attributes.
        final MrmColumn column = createMrmColumn(context, table, getRowIdObjectColumnDef());

        column.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);

        return column;
    }

    /**
     * Get System columns for tracking.
     *
     * @param databaseType the database type
     * @return retval <code>List</code> of <code>ColumnDefinition</code>
     */
    public static List<ColumnDefinition> getTrackingSystemColumnsDef(final DatabaseType databaseType) {
        final List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        ColumnDefinition column;

        // CREATOR defaults to the literal "CMX"; the other tracking columns have no literal
        // default.
        column = new ColumnDefinition("CREATOR", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("table_adapter_creator"), //$NON-NLS-1$
                DataType.VARCHAR, 50, 0, 0, true, false, "CMX"); //$NON-NLS-1$
        list.add(column);

        // Timestamp length, scale and precision depend on the database, so they come from its
        // specific type rather than fixed numbers.
        final DatabaseSpecificDataType specificDateType = DataType.TIMESTAMP.getDatabaseSpecificDataType(databaseType);
        column = new ColumnDefinition("CREATE_DATE", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("table_adapter_create_date"), //$NON-NLS-1$
                DataType.TIMESTAMP, 
                specificDateType.getDefaultLength(),
                specificDateType.getDefaultScale(), 
                specificDateType.getDefaultPrecision(),
                true, false,
                "CURRENT_TIMESTAMP");
        list.add(column);

        column = new ColumnDefinition("UPDATED_BY", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("table_adapter_updated_by"), //$NON-NLS-1$
                DataType.VARCHAR, 50, 0, 0, true, false, null);
        list.add(column);

        column = new ColumnDefinition("LAST_UPDATE_DATE", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("table_adapter_last_update_date"), //$NON-NLS-1$
                DataType.TIMESTAMP, 
                specificDateType.getDefaultLength(),
                specificDateType.getDefaultScale(), 
                specificDateType.getDefaultPrecision(),
                true, false, null);

        list.add(column);
        return list;
    }

    /**
     * Get LAST_UPDATE_DATE column definition.
     *
     * @param databaseType the database type
     * @return retval <code>ColumnDefinition</code>
     */
    public static ColumnDefinition getLastUpdateDef(final DatabaseType databaseType) {
        final DatabaseSpecificDataType specificDateType = DataType.TIMESTAMP.getDatabaseSpecificDataType(databaseType);
        
        // This must stay identical to the LAST_UPDATE_DATE entry in getTrackingSystemColumnsDef.
        return new ColumnDefinition("LAST_UPDATE_DATE", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("table_adapter_last_update_date"), //$NON-NLS-1$
                DataType.TIMESTAMP, specificDateType.getDefaultLength(),
                specificDateType.getDefaultScale(), specificDateType.getDefaultPrecision(),
                true, false, null);
    }
    
    /**
     * Returns a column definition with the characteristics of the landing table column
     * used for holding the SRC_ROWID necessary for base objects.
     */
    public static ColumnDefinition getSrcRowidLandingDef(final DatabaseType databaseType) {
        final DatabaseSpecificDataType specificDateType = DataType.IDENTITY.getDatabaseSpecificDataType(databaseType);
        boolean isNullable = true;
        
        // On SQL Server and DB2, SRC_ROWID is NOT NULL; on all other databases it is nullable.
        if(DatabaseType.SQLSERVER.isSameDatabase(databaseType) || DatabaseType.DB2.isSameDatabase(databaseType)) {
            isNullable = false;
        }
        
        return new ColumnDefinition("SRC_ROWID", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_rowid"),
                DataType.IDENTITY,
                specificDateType.getDefaultLength(),
                specificDateType.getDefaultScale(),
                specificDateType.getDefaultPrecision(),
                isNullable, false, null);  
    }

    /**
     * Get System columns for tracking.
     *
     * @param context the context
     * @param table the table to which system columns have to be added
     * @return retval List of <code>MrmColumn</code>
     */
    public static List<MrmColumn> getTrackingSystemColumns(ExecutionContext context, MrmTable table)
            throws DataAccessException {
        ArrayList<MrmColumn> columnList = new ArrayList<MrmColumn>();

        // The column types depend on the database type of the context's connection, which must
        // already be set.
        List<ColumnDefinition> columnDefList = getTrackingSystemColumnsDef(context.getConnectionData().getDatabaseType());

        for(ColumnDefinition columnDef : columnDefList) {
            // add each system column to the list
            MrmColumn column = CreateTableUtil.createMrmColumn(context, table, columnDef);
            column.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);
            columnList.add(column);
        }

        return columnList;
    }

    /**
     * Get deletion tracking system columns for tracking.
     *
     * @param databaseType the database type
     * @return retval <code>List</code> of <code>ColumnDefinition</code>
     */
    public static List<ColumnDefinition> getDeletionTrackingSystemColumnsDef(final DatabaseType databaseType) {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();

        final DatabaseSpecificDataType dateType = DataType.TIMESTAMP.getDatabaseSpecificDataType(databaseType);
        final DatabaseSpecificDataType intType = DataType.INT.getDatabaseSpecificDataType(databaseType);
        
        ColumnDefinition column;

        column = new ColumnDefinition("DELETED_IND", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("table_adapter_deleted_ind"), //$NON-NLS-1$
                DataType.INT, intType.getDefaultLength(), 
                intType.getDefaultScale(), intType.getDefaultPrecision(), true, false, null);
        list.add(column);

        column = new ColumnDefinition("DELETED_BY", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("table_adapter_deleted_by"), //$NON-NLS-1$
                DataType.VARCHAR, 50, 0, 0, true, false, null);
        list.add(column);

        column = new ColumnDefinition("DELETED_DATE", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("table_adapter_deleted_date"), //$NON-NLS-1$
                DataType.TIMESTAMP, dateType.getDefaultLength(), 
                dateType.getDefaultScale(), 
                dateType.getDefaultPrecision(), true, false, null);
        list.add(column);

        return list;

    }

    /**
     * Get deletion tracking system columns for tracking.
     *
     * @param context the context
     * @param table the table to which system column has to be added
     * @param databaseType the database type
     * @return retval List of <code>MrmColumn</code>
     */
    public static List<MrmColumn> getDeletionTrackingSystemColumns(ExecutionContext context, MrmTable table, DatabaseType databaseType)
            throws DataAccessException {
        // Unlike the tracking variant, the database type is passed in explicitly rather than taken
        // from the context.
        List<MrmColumn> columnList = new ArrayList<MrmColumn>();

        final List<ColumnDefinition> columnDefList = getDeletionTrackingSystemColumnsDef(databaseType);
        for(ColumnDefinition columnDef : columnDefList) {
            // add each system column to the list
            final MrmColumn column = CreateTableUtil.createMrmColumn(context, table, columnDef);
            column.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);
            columnList.add(column);
        }

        return columnList;
    }

    /**
     * @return Returns the system column definitions in a list.
     */
    public static Collection<? extends ColumnDefinition> getPeriodicVersioningSystemColumnsDef() {
        final List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        ColumnDefinition column;
        // These two definitions use I18N.string for display names, not TableAdapterUtil, and they
        // do not depend on the database. Both are NOT NULL.
        column = new ColumnDefinition("CROSS_PERIOD_ID", I18N //$NON-NLS-1$
                .string("sm_bo_adapter_cross_period_id"), DataType.VARCHAR, 255, 0, 0, false, false, null); //$NON-NLS-1$
        list.add(column);
        column = new ColumnDefinition("ROWID_PERIOD", I18N //$NON-NLS-1$
                .string("sm_bo_adapter_rowid_period"), DataType.CHAR, 14, 0, 0, false, false, null); //$NON-NLS-1$
        list.add(column);
        return list;

    }

    /**
     * @return Returns the system column definitions in a list.
     */
    public static Collection<? extends ColumnDefinition> getChangeControlSystemColumnsDef(final DatabaseType databaseType) {
        final List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        final DatabaseSpecificDataType intType = DataType.INT.getDatabaseSpecificDataType(databaseType);
                
        // CHECKIN_ID is a NOT NULL integer whose size depends on the database.
        ColumnDefinition column = new ColumnDefinition("CHECKIN_ID", I18N //$NON-NLS-1$
                .string("sm_bo_adapter_checkin_id"), DataType.INT, intType.getDefaultLength(),
                intType.getDefaultScale(), intType.getDefaultPrecision(), false, false, null); //$NON-NLS-1$
        list.add(column);
        
        return list;
    }

    /**
     * Create a MrmColumn
     *
     * @param context the context
     * @param table the table to which column has to be added.
     * @param colDef the column definition of the column we want to create.
     * @return retval <code>MrmColumn</code>
     * @throws DataAccessException if an error occurs
     */
    public static MrmColumn createMrmColumn(final ExecutionContext context, final MrmTable table, final ColumnDefinition colDef)
            throws DataAccessException {
        // The connection data is fetched and its result discarded.
        context.getConnectionData();

        // A missing display name is derived from the column name and written back into the
        // caller's definition, so the definition itself is changed.
        if (colDef.getDisplayName() == null) {
            colDef.setDisplayName(ReposUtil.createDefaultDisplayName(colDef.getColumnName()));
        }
        
        // This overload builds the column object directly, without the data access manager, unlike
        // the overload that takes explicit values.
        final ReposColumnDataObject columnObject = new ReposColumnDataAccessObject();
            columnObject.setColumnName(colDef.getColumnName());
            columnObject.setDisplayName(colDef.getDisplayName());
            columnObject.setDataLength(colDef.getLength());
            columnObject.setDataScale(colDef.getScale());
            columnObject.setDataPrecision(colDef.getPrecision());
            columnObject.setIsNullable(BooleanUtil.asInteger(colDef.isNullable()));
            // The repository stores the opposite of uniqueness: a non-unique column gets a
            // multiple-values indicator of 1.
            columnObject.setMultipleValuesIndicator(BooleanUtil.asInteger(!colDef.isUnique()));
            columnObject.setDataDefault(colDef.getDefaultValue());
            columnObject.setDisplayLength(0);
            columnObject.setDeltaIndicator(0);
            columnObject.setValidationIndicator(0);
            columnObject.setUpdateNullAllowedIndicator(0);
            columnObject.setLookupAllowNullForeignKey(0);
            columnObject.setDisplayIndicator(0);
            columnObject.setDataType(colDef.getDataType().getReposName());
            // Every call uses a new rowid, so calling twice with the same definition gives two
            // distinct columns.
            columnObject.setPrimaryKey(context.getNewRowid());
            columnObject.setOwningTableRowId(table.getId());
            columnObject.setOwningTableName(table.getName());

        final MrmColumn column = new MrmColumn();
        column.setColumn(columnObject);
        
        return column;
    }

    /**
     * Create a MrmColumn
     *
     * @param context the context
     * @param table the table to which column has to be added
     * @param columnName name of the column we want to create
     * @param displayName the display name of the new column
     * @param dataType the data type of the column.
     * @param length length of the column
     * @param scale of the column
     * @param precision of the column
     * @param nullable is the column nullable
     * @param unique is the column unique
     * @param defaultValue Default value of the column
     * @return retval <code>MrmColumn</code>
     */
    public static MrmColumn createMrmColumn(final ExecutionContext context, final MrmTable table,
            final String columnName, final String displayName, final DataType dataType,
            final int length, final int scale, final int precision,
            final boolean nullable, final boolean unique, String defaultValue)
            throws DataAccessException {
        
        final String createDisplayName;
        if (displayName == null) {
            createDisplayName = ReposUtil.createDefaultDisplayName(columnName);
        }
        else {
            createDisplayName = displayName;
        }
        
        final DataAccessManager manager = context.getDam();
        context.getConnectionData();

        // This overload obtains the column object from the data access manager.
        final ReposColumnDataObject columnObject = manager.createDataObject(DataObjectType.COLUMN);
        columnObject.setPrimaryKey(context.getNewRowid());
        columnObject.setOwningTableRowId(table.getId());
        columnObject.setOwningTableName(table.getName());
        columnObject.setColumnName(columnName);
        columnObject.setDisplayName(createDisplayName);
        columnObject.setDataType(dataType.getReposName());
        columnObject.setDataLength(length);
        columnObject.setDataScale(scale);
        columnObject.setDataPrecision(precision);
        columnObject.setIsNullable(BooleanUtil.asInteger(nullable));
        columnObject.setMultipleValuesIndicator(BooleanUtil.asInteger(!unique));
        columnObject.setDataDefault(defaultValue);
        columnObject.setDisplayLength(0);
        columnObject.setDeltaIndicator(0);
        columnObject.setValidationIndicator(0);
        columnObject.setUpdateNullAllowedIndicator(0);
        columnObject.setLookupAllowNullForeignKey(0);
        columnObject.setDisplayIndicator(0);

        final MrmColumn column = new MrmColumn();
        column.setColumn(columnObject);
        return column;
    }

    /**
     * Creates an MrmColumn, but does not insert it into the repository.
     *
     * @param columnName the name of the column to create.
     * @param columnId the PK of the new column.
     * @param tableId the table to which this column will be added.
     */
    public static MrmColumn createSystemColumn(final String columnName, final String columnId, final String tableId) {
        // Only the name, key, owning table and the system flag are set; type, length and
        // nullability are left unset. Code that later unboxes those, such as createPhysicalColumn,
        // needs them set first.
        final ReposColumnDataObject dataObject = new ReposColumnDataAccessObject();
        dataObject.setColumnName(columnName);
        dataObject.setPrimaryKey(columnId);
        dataObject.setOwningTableRowId(tableId);
        dataObject.setSystemIndicator(1);

        final MrmColumn column = new MrmColumn();
        column.setColumn(dataObject);
        
        return column; 
    }

    /**
     * Add column to table
     *
     * @param table the source table
     * @param column the MrmColumn to add
     */
    public static void addColumnToTable(final MrmTable table, final MrmColumn column) {
        // The new column gets a sequence one above the highest existing sequence, not the list
        // size. Null sequences count as 0. For example, sequences 1, 2 and 5 give the new column
        // 6; an empty table gives 1.
        int maxSequence = 0;
        final List columns = table.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            final MrmColumn column2 = (MrmColumn) columns.get(i);

            int sequence = 0;
            if (column2.getColumn().getSequence() != null)
                sequence = column2.getColumn().getSequence().intValue();

            if (sequence > maxSequence)
                maxSequence = sequence;
        }

        column.getColumn().setSequence(Integer.valueOf(maxSequence + 1));
        // The column is added to the table's own column list, so the table changes in place.
        // Nothing is written to the repository.
        columns.add(column);
    }

    /**
     * Create a physical column in the database
     *
     * @param context the context
     * @param tableName the table to which column has to be added
     * @param column The MrmColumn to add to the table
     */
    public static void createPhysicalColumn(final ExecutionContext context, String tableName, final MrmColumn column)
            throws DataAccessException {
        // Issues ALTER TABLE ADD for the column as described by its repository object. Length,
        // scale and precision must be non-null, because they are unboxed.
        final String columnName = column.getColumn().getColumnName();

        final String dataTypeString = column.getColumn().getDataType();
        final int length = column.getColumn().getDataLength().intValue();
        final int scale = column.getColumn().getDataScale().intValue();
        final int precision = column.getColumn().getDataPrecision().intValue();
        final boolean nullable = BooleanUtil.isTrue(column.getColumn().getIsNullable());
        final String defaultValue = column.getColumn().getDataDefault();

        final AbstractConnectionData connectionData = context.getConnectionData();

        // The stored repository type name is mapped back to a DataType so that database-specific
        // DDL can be generated.
        final DataType dataType = DataType.mapFromReposDataTypeName(dataTypeString);
        
        final AlterTableColumnBuilder builder = new AlterTableColumnBuilder(tableName);
        
        final ColumnDdl columnDdl = CreateTable.getColumnDdl(columnName, dataType, length, nullable, 
                precision, scale, defaultValue, Types.OTHER);
        
        builder.addColumnToAdd(columnDdl);
        
        final String ddlText = builder.getDdlText(connectionData.getDatabaseType());
        context.executeDdl(ddlText);
    }

    /**
     * Builds and runs ALTER DDL that changes an existing column's type, size, nullability and
     * default to match the repository column; the table must already hold that column. Length,
     * scale and precision are unboxed, so a null value on the column object throws
     * NullPointerException.
     */
    public static void modifyPhysicalColumn(final ExecutionContext context, final String tableName, final MrmColumn column)
            throws DataAccessException {
        final String columnName = column.getColumn().getColumnName();

        final String dataTypeString = column.getColumn().getDataType();
        final int length = column.getColumn().getDataLength().intValue();
        final int scale = column.getColumn().getDataScale().intValue();
        final int precision = column.getColumn().getDataPrecision().intValue();
        final boolean nullable = BooleanUtil.isTrue(column.getColumn().getIsNullable());
        final String defaultValue = column.getColumn().getDataDefault();
        
        final DataType dataType = DataType.mapFromReposDataTypeName(dataTypeString);

        final AlterTableColumnBuilder builder = new AlterTableColumnBuilder(tableName);
        builder.setToModifyColumns();
        
        final ColumnDdl columnDdl = CreateTable.getColumnDdl(columnName, dataType, length, nullable,
                precision, scale, defaultValue, Types.OTHER);
        
        builder.addColumnToModify(columnDdl);
        final String ddlText = builder.getDdlText(context.getConnectionData().getDatabaseType());
        
        context.executeDdl(ddlText);
    }
    /**
     * Same as the three-argument modify, but also tells the column DDL whether nullability itself
     * changed, so the DDL builder can tell a real NULL/NOT NULL change apart from restating the
     * current setting.
     */
    public static void modifyPhysicalColumn(final ExecutionContext context, final String tableName, 
            final MrmColumn column, final boolean isNullableChanged)
            throws DataAccessException {
        final String columnName = column.getColumn().getColumnName();

        final String dataTypeString = column.getColumn().getDataType();
        final int length = column.getColumn().getDataLength().intValue();
        final int scale = column.getColumn().getDataScale().intValue();
        final int precision = column.getColumn().getDataPrecision().intValue();
        final boolean nullable = BooleanUtil.isTrue(column.getColumn().getIsNullable());
        final String defaultValue = column.getColumn().getDataDefault();
        
        final DataType dataType = DataType.mapFromReposDataTypeName(dataTypeString);

        final AlterTableColumnBuilder builder = new AlterTableColumnBuilder(tableName);
        builder.setToModifyColumns();
        
        final ColumnDdl columnDdl = CreateTable.getColumnDdl(columnName, dataType, length, nullable,
                precision, scale, defaultValue, Types.OTHER);
        
        // Set before the DDL is added to the builder, so the generated text reflects the flag.
        columnDdl.setIsNullableChanged(isNullableChanged);
        
        builder.addColumnToModify(columnDdl);
        final String ddlText = builder.getDdlText(context.getConnectionData().getDatabaseType());

        context.executeDdl(ddlText);
    }

    /**
     * Issues DDL that changes only the column's default. The data type and the stored
     * default-constraint name are passed to the builder; the default value itself is not passed
     * here.
     */
    public static void alterColumnDefaultValue(final ExecutionContext context, final String tableName, 
            final MrmColumn column)
            throws DataAccessException {
        final String dataTypeString = column.getColumn().getDataType();
        final DataType dataType = DataType.mapFromReposDataTypeName(dataTypeString);
        
        final AlterTableColumnDefaultBuilder builder = new AlterTableColumnDefaultBuilder(tableName,
                column.getName(), dataType, column.getColumn().getDefaultContraintName());
        
        final String ddlText = builder.getDdlText(context.getConnectionData().getDatabaseType());
        context.executeDdl(ddlText);
    }

    /**
     * Takes the parallel-degree request and returns without doing anything, on every database
     * type.
     */
    public static void alterTableParallelDegree(final ExecutionContext context, final DataAccessManager manager,
            final MrmTable table)
            throws DataAccessException {
        // does nothing
    }

    /**
     * Builds an index key-constraint object in memory, with type "UI" when unique and "NI"
     * otherwise, enforced by the database. Nothing is written to the repository or the database
     * here.
     */
    public static MrmIndex createIndex(final ExecutionContext context, final MrmTable table,
            final boolean system, final boolean unique, final String constraintName,
            final List columns)
            throws DataAccessException, ReposException {
        // One new rowid serves as both the constraint's key and the key of every constraint-column
        // row, which ties the column rows to this constraint.
        final String keyId = context.getNewRowid();

        final DataAccessManager manager = context.getDam();
        final MrmRepository repository = context.getRepository();
        
        final ReposKeyConstraintDataObject constraintDataObject = manager
            .createDataObject(DataObjectType.KEY_CONSTRAINT);
        constraintDataObject.setPrimaryKey(keyId);
        
        String type = null;
        if(unique) {
            type = "UI";
            
        }
        else {
            type = "NI";
        }

        constraintDataObject.setConstraintType(type);
        constraintDataObject.setConstraintTableRowId(table.getId());
        constraintDataObject.setSystemIndicator(BooleanUtil.asInteger(system));
        constraintDataObject.setEnforcedIndicator(BooleanUtil.I_TRUE);
        constraintDataObject.setEnforcedMethod("DB");

        // With no name given, the name comes from the new rowid, trimmed, with every "." changed
        // to "_". For example, a rowid "SVR1.ABC" becomes "SVR1_ABC".
        String finalConstraintName = constraintName;
        if(finalConstraintName == null) {
            finalConstraintName = constraintDataObject.getPrimaryKey().trim();
            finalConstraintName = StringUtil.replace(finalConstraintName, ".", "_");
        }
        
        constraintDataObject.setKeyConstraintName(finalConstraintName);

        final MrmIndex index = new MrmIndex();
        index.setKeyConstraint(constraintDataObject);
        
        // Column sequence is 1-based and follows list order, so the order of the list is the key's
        // column order. An empty list gives an index with no columns.
        for (int i = 0; i < columns.size(); i++) {
            final MrmColumn column = (MrmColumn) columns.get(i);

            final ReposKeyConstraintColumnDataObject constraintColumnDataObject = manager
                .createDataObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
            constraintColumnDataObject.setPrimaryKey(keyId);
            constraintColumnDataObject.setConstraintColumnRowId(column.getColumn().getPrimaryKey());
            constraintColumnDataObject.setColumnSequence(i + 1);

            index.getKeyConstraintColumns().add(constraintColumnDataObject);
        }
        
        // The description is generated last because it is built from the index's columns, which
        // must already be attached.
        constraintDataObject.setDescription(
                ChangeUtil.getConstraintGeneratedDescription(repository, table, index));
        
        return index;
    }

    /**
     * Same as the other createIndex, but with three constraint types. An index flagged unique
     * gives "UI", which wins over a unique column ("UK"); otherwise the type is "NI".
     */
    public static MrmIndex createIndex(final ExecutionContext context, final MrmTable table,
            final boolean system, final boolean isIndexUnique, final boolean isColumnUnique, 
            final String constraintName,
            final List columns)
            throws DataAccessException, ReposException {
        final String keyId = context.getNewRowid();

        final DataAccessManager manager = context.getDam();
        final MrmRepository repository = context.getRepository();
        
        final ReposKeyConstraintDataObject constraintDataObject = manager
            .createDataObject(DataObjectType.KEY_CONSTRAINT);
        constraintDataObject.setPrimaryKey(keyId);
        
        String type = null;
        if(isIndexUnique) {
            type = "UI";
        }
        else if(isColumnUnique) {
            type = "UK";
        }
        else {
            type = "NI";
        }

        constraintDataObject.setConstraintType(type);
        constraintDataObject.setConstraintTableRowId(table.getId());
        constraintDataObject.setSystemIndicator(BooleanUtil.asInteger(system));
        constraintDataObject.setEnforcedIndicator(BooleanUtil.I_TRUE);
        constraintDataObject.setEnforcedMethod("DB");

        String finalConstraintName = constraintName;
        if(finalConstraintName == null) {
            finalConstraintName = constraintDataObject.getPrimaryKey().trim();
            finalConstraintName = StringUtil.replace(finalConstraintName, ".", "_");
        }
        
        constraintDataObject.setKeyConstraintName(finalConstraintName);

        final MrmIndex index = new MrmIndex();
        index.setKeyConstraint(constraintDataObject);
        
        for (int i = 0; i < columns.size(); i++) {
            final MrmColumn column = (MrmColumn) columns.get(i);

            final ReposKeyConstraintColumnDataObject constraintColumnDataObject = manager
                .createDataObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
            constraintColumnDataObject.setPrimaryKey(keyId);
            constraintColumnDataObject.setConstraintColumnRowId(column.getColumn().getPrimaryKey());
            constraintColumnDataObject.setColumnSequence(i + 1);

            index.getKeyConstraintColumns().add(constraintColumnDataObject);
        }
        
        constraintDataObject.setDescription(
                ChangeUtil.getConstraintGeneratedDescription(repository, table, index));
        
        return index;
    }

    /**
     * Create the given foreign key constraint within the table. For a single-column key, optionally set the luRowid
     * on that column to the parent column.
     *
     * @param context the context
     * @param table table to create the foreign key
     * @param parentTable parent for the foreign key
     * @param system if the key is SYSTEM generated
     * @param virtual virtual indicates the key is not enforced; cascade delete and cascade update indicators are then
     *     set to false
     * @param cascadeDelete cascade delete indicator for a non-virtual key
     * @param cascadeUpdate cascade update indicator for a non-virtual key
     * @param isIndexOnFk should an index be created for the foreign key
     * @param constraintName the name of the constraint. If null value a default will be assigned
     * @param columns columns of foreign key
     * @param parentColumns parent columns of parent table
     * @param setLuRowid whether to set the lookup column rowid of a single-column key
     * @return retval the MrmForeignKey object
     */
    public static MrmForeignKey createForeignKey(final ExecutionContext context, final MrmTable table,
            final MrmTable parentTable, final boolean system, final boolean virtual, final boolean cascadeDelete,
            final boolean cascadeUpdate, final boolean isIndexOnFk, final String constraintName, 
            final List<MrmColumn> columns, final List<MrmColumn> parentColumns,
            final boolean setLuRowid)
            throws DataAccessException, ReposException {
        // Builds a foreign key in memory. It is enforced "CODE", not by the database, and when
        // virtual it is marked as not enforced.
        final String keyId = context.getNewRowid();

        final DataAccessManager manager = context.getDam();
        final ReposKeyConstraintDataObject constraintDataObject = manager
            .createDataObject(DataObjectType.KEY_CONSTRAINT);
        constraintDataObject.setPrimaryKey(keyId);

        final String type = "FK";

        constraintDataObject.setConstraintType(type);
        constraintDataObject.setConstraintTableRowId(table.getId());
        constraintDataObject.setParentTableRowId(parentTable.getId());
        constraintDataObject.setSystemIndicator(BooleanUtil.asInteger(system));
        constraintDataObject.setEnforcedIndicator(BooleanUtil.asInteger(!virtual));
        constraintDataObject.setEnforcedMethod("CODE");
        constraintDataObject.setIndexOnFkIndicator(BooleanUtil.asInteger(isIndexOnFk));

        String finalConstraintName = constraintName;
        if(finalConstraintName == null) {
            finalConstraintName = constraintDataObject.getPrimaryKey().trim();
            finalConstraintName = StringUtil.replace(finalConstraintName, ".", "_");
        }
        constraintDataObject.setKeyConstraintName(finalConstraintName);

        // A virtual key ignores the cascade arguments and always stores both cascade indicators as
        // false.
        if (virtual) {
            constraintDataObject.setCascadeDeleteIndicator(BooleanUtil.I_FALSE);
            constraintDataObject.setCascadeUpdateIndicator(BooleanUtil.I_FALSE);
        }
        else {
            constraintDataObject.setCascadeDeleteIndicator(BooleanUtil.asInteger(cascadeDelete));
            constraintDataObject.setCascadeUpdateIndicator(BooleanUtil.asInteger(cascadeUpdate));
        }

        final MrmForeignKey foreignKey = new MrmForeignKey();
        foreignKey.setKeyConstraint(constraintDataObject);

        // The parentColumns list is matched to columns by position and must be at least as long;
        // if it is shorter, the call throws IndexOutOfBoundsException. Extra parent columns are
        // ignored.
        for (int i = 0; i < columns.size(); i++) {
            final MrmColumn column = columns.get(i);
            final MrmColumn parentColumn = parentColumns.get(i);

            final ReposKeyConstraintColumnDataObject constraintColumnDataObject = manager
                .createDataObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
            constraintColumnDataObject.setPrimaryKey(keyId);
            // The foreign key uses getRowid() for its column references, while createIndex uses
            // the column object's primary key.
            constraintColumnDataObject.setConstraintColumnRowId(column.getRowid());
            constraintColumnDataObject.setParentColumnRowId(parentColumn.getRowid());
            constraintColumnDataObject.setColumnSequence(i + 1);

            foreignKey.getKeyConstraintColumns().add(constraintColumnDataObject);
        }
        
        final MrmRepository repository = context.getRepository();
        constraintDataObject.setDescription(
                ChangeUtil.getConstraintGeneratedDescription(repository, table, foreignKey));

        // Only a single-column key can link its column to the parent column as a lookup, and only
        // when setLuRowid is set. This changes the caller's column object.
        if (columns.size() == 1) {
            final MrmColumn constraintColumn = columns.get(0);
            final MrmColumn parentColumn = parentColumns.get(0);
            
            if(setLuRowid) {
                constraintColumn.getColumn().setLookupColumnRowId(parentColumn.getRowid());
            }
        }

        return foreignKey;
    }
}
