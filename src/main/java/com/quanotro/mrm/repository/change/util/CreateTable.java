/*
 * Builds the repository description of a new table in memory and, when asked, saves that
 * description and creates the matching database objects. The main createTable resolves the parent
 * table and builds the table object with createMrmTable. It then adds the adapter's system
 * columns, followed by the user columns from createColumn, and numbers every column. Tables other
 * than type 8 also get a primary key, indexes, foreign keys and possibly a sequence. With
 * applyToDatabase set, metadata rows are committed through a DataAccessManager and DDL runs
 * through context.executeDdl in this order: table, sequence, primary key columns, indexes, foreign
 * keys.
 */
package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.CreateSequenceBuilder;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.torsanor.util.database.ddl.VirtualColumnDdl;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.query.QueryColumnDescriptor;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility class to create tables.
 */
public class CreateTable {

    /**
     * Creates a package table (type 8) that takes its parent name and tablespace settings from the given parent table.
     */
    public static MrmTable createTable(ExecutionContext context, int tableType, String packageName, 
            String displayName, MrmTable parentTable, String description, 
            Collection<QueryColumnDescriptor> packageColumnDescriptors,
            boolean applyToDatabase)
        throws DataAccessException, ReposException {
        
        // Ignores the tableType argument and always passes 8. It also copies the parent's parallel
        // degree and marks the table as non-system. parentTable must be non-null because its name
        // and table row are read straight away.
        return createTable(context, 8, packageName, displayName, 
                parentTable.getName(), parentTable.getTable().getDataSpaceName(), parentTable.getTable().getIndexSpaceName(), 
                description, parentTable.getTable().getParallelDegree(), false, packageColumnDescriptors, applyToDatabase);
    }
    
    /**
     * Creates a table with the given name
     * This will apply changes to the database if applyToDatabase is true.
     * @param context
     * @param tableType
     * @param tableName
     * @param displayName
     * @param parentTableName - the parent table if this is a child table
     * @param dataTableSpace - the tablespace name where data will be stored
     * @param indexTableSpace - the tablespace name where indexes will be stored
     * @param description - a description for the table
     * @param parallelDegree - the parallel degree of the table
     * @param system - describes if the table is a system table
     * @param userColumnDescriptors - descriptions of the user defined columns, inhereted columns come from parent tables.  
     * Set to null if there are no user defined columns.
     * @param applyToDatabase - do actions need to be written to database - executes DDL
     * @throws DataAccessException
     * @return the MrmTable object created.
     * @throws ReposException 
     */
    
    public static MrmTable createTable(ExecutionContext context, int tableType, String tableName, String displayName,
            String parentTableName, String dataTableSpace, String indexTableSpace, String description,
            int parallelDegree, boolean system,
            Collection<QueryColumnDescriptor> userColumnDescriptors, boolean applyToDatabase)
        throws DataAccessException, ReposException {
        MrmRepository repository = context.getRepository();
        String parentRowId = null;
        MrmTable parentTable = null;
        //make sure the parent table exists
        if (parentTableName != null) {
            // An unknown parent name stops creation with a RuntimeException. A found parent
            // supplies its id, which becomes the new table row's parent row id.
            parentTable = repository.findTableByName(parentTableName);
            if (parentTable == null)
                throw new RuntimeException("Couldn't find parent table '" + parentTableName + "'");
            parentRowId = parentTable.getId();
        }
        AbstractConnectionData connectionData = context.getConnectionData();
        // This manager creates the sequence object and does every commit in this method.
        // createMrmTable and createPrimaryKeyConstraint build their data objects with
        // context.getDam() instead.
        DataAccessManager manager = new DataAccessManager(connectionData);
        // Builds only the in-memory table and its row object. Nothing is registered in the
        // repository or written to the database at this point.
        MrmTable table = createMrmTable(context, tableType, tableName, displayName, parentRowId,
                dataTableSpace, indexTableSpace, description, parallelDegree);
        
        TableAdapter adapter = null;
        // Type 8 (package) tables get no adapter, so they have no system columns, primary key,
        // indexes, foreign keys or sequence. For other types the adapter is chosen by table type
        // and database type. Its system columns are added before any user columns, so they come
        // first in column order.
        if ( tableType != 8 ){
            adapter = TableAdapterUtil.getTableAdapter(tableType, connectionData.getDatabaseType());
            if (adapter == null) 
                throw new RuntimeException("Couldn't find adapter for table type: " + tableType);
            
            adapter.setTableType(TableType.getTableType(tableType));
            table.getColumns().addAll(adapter.getSystemColumns(context, table, parentTable));
        }
        
        
        // A null collection means no user columns. Otherwise the user columns are appended after
        // the system columns.
        if (userColumnDescriptors != null) 
            createColumns(context, table, parentTable, userColumnDescriptors);
        
        //set the sequence for the columns
        //call this after all the columns have been added to the table
        for (int i=0; i< table.getColumns().size(); i++) {
            MrmColumn column = table.getColumns().get(i);
            column.getColumn().setSequence(i+1);
        }
        
        MrmSequence sequence = null;
        MrmPrimaryKey primaryKey = null;
        List<MrmIndex> indexes = null;
        List<MrmForeignKey> foreignKeys = null;
        
        // Only non-package tables are linked to their parent's child list and get keys, indexes
        // and a sequence. The adapter is non-null on this path because of the check above.
        if (tableType != 8){
            if (parentTableName != null) {
                //get this table to show up in the parent's child list.  Want the in memory structure to be up to date.
                parentTable.getChildTables().add(table);
            }
            
            //add table to repository
            repository.addTableToRepository(table);
            
            //System table indicator
            table.getTable().setSystemIndicator(BooleanUtil.asInteger(system));
    
            //primary key
            adapter.setPrimaryKeys(table);
            // Must run after adapter.setPrimaryKeys, because it reads the table's primary key
            // columns. It returns null when no column is marked, and then no primary key is
            // created later.
            primaryKey = createPrimaryKeyConstraint(context, table);
            table.setPrimaryKey(primaryKey);
            
            // Indexes go onto the table, but foreign keys go onto the repository's list rather
            // than the table.
            indexes = adapter.getIndexes(context, table);
            foreignKeys = adapter.getForeignKeys(context, table);
            
            //add indexes
            table.getIndexes().addAll(indexes);
            
            //add foreign key constraints
            repository.getForeignKeys().addAll(foreignKeys);
    
            //set up the order of the columns
            setColumnSequence(table);
    
            //check to see if this table type has sequences
            if (adapter.hasSequence()) {
                // createSequence gives the new sequence a key type one above the highest in the
                // repository. That key type is stored on the table as its Base36Key value.
                String sequenceName = adapter.getSequenceName(table.getName());
                sequence = createSequence(manager, repository, sequenceName);
                table.getTable().setBase36Key(sequence.getSequence().getKeyType());
            }
        } else {
            //add table to repository
            repository.addTableToRepository(table);
        }
        
        // Without applyToDatabase the table exists only in the in-memory repository. Otherwise the
        // table row is committed first, then each column row.
        if (applyToDatabase) {
            manager.commit(table.getTable());
            List<MrmColumn> columnList = table.getColumns();
            for (MrmColumn columnItem : columnList) {
                MrmColumn column = columnItem;
                manager.commit(column.getColumn());
                //create a unique index if necessary
                if (tableType==1 && column.isUnique() && !column.isSystemColumn(table)) {
                    List<MrmColumn> columns = new ArrayList<MrmColumn>();
                    columns.add(column);
                    MrmIndex index = CreateTableUtil.createIndex(context, table, false, false, true, null, columns);
                    indexes.add(index);
                }
            }
            
            if ( tableType != 8) {
                
                // The physical table is created after its metadata rows. Its CREATE TABLE
                // statement already includes the primary key clause when the table has key
                // columns.
                createPhysicalTable(context, manager, table);
                if (sequence != null) {
                    manager.commit(sequence.getSequence());
                    // createPhysicalSequence issues nothing on SQL Server, but the sequence row is
                    // still committed.
                    createPhysicalSequence(context, manager, sequence.getSequence().getSequenceName());
                }
                if (primaryKey != null) {
                    // The key column rows are committed as built in createPrimaryKeyConstraint.
                    // Unlike commitKeyConstraint, this path does not reset their row id or
                    // sequence.
                    manager.commit(primaryKey.getKeyConstraint());
                    //save the key columns
                    for (int i = 0; i < primaryKey.getKeyConstraintColumns().size(); i++) {
                        ReposKeyConstraintColumnDataObject columnObject = primaryKey
                                .getKeyConstraintColumns().get(i);
                        manager.commit(columnObject);
                    }
                }
                // Each index has its metadata committed before its DDL runs. This includes the
                // unique indexes added in the column loop above.
                for (MrmIndex indexItem : indexes) {
                    MrmIndex index = indexItem;
                    commitKeyConstraint(connectionData, manager, repository, index);
                    createPhysicalIndex(context, manager, table, index);
                }
                for (MrmForeignKey foreignKey : foreignKeys) {
                    commitKeyConstraint(connectionData, manager, repository, foreignKey);
                    
                    // Only foreign keys flagged as enforced become physical constraints. Their
                    // parent table is resolved by the row id stored on the constraint.
                    if (BooleanUtil.isTrue(foreignKey.getKeyConstraint().getEnforcedIndicator())) {
                        //create the physical constraint
                        MrmTable keyParentTable = repository.findTableById(foreignKey.getKeyConstraint()
                                .getParentTableRowId());
                        createPhysicalForeignKey(context, manager, table, keyParentTable, foreignKey);
                    }
                } 
            }
        }
        return table;
    }
    
    /**
     * For a given table definition and parent MrmTable - create the columns
     * for the MrmTable from the parameter.
     * @param context
     * @param table
     * @param parentTable
     * @param userColumnDescriptors
     * @throws DataAccessException
     */
    public static void createColumns(ExecutionContext context, MrmTable table,
            MrmTable parentTable,Collection<QueryColumnDescriptor> userColumnDescriptors)
            throws DataAccessException {
        // Columns are created and appended in the collection's iteration order, so that order
        // fixes their positions in the table.
        for (QueryColumnDescriptor descriptor : userColumnDescriptors) {
            createColumn(context, table, parentTable, descriptor);
        }
    }

    /**
     * Creates a column on the table with the given name, display name, type, size and whether or not
     * it is nullable, unique, or mapped to a parent column.
     * @param context
     * @param table
     * @param parentTable
     * @param descriptor - info about how to create the column
     * @return the MrmColumn created
     * @throws DataAccessException 
     */
    public static MrmColumn createColumn(ExecutionContext context, MrmTable table, MrmTable parentTable, 
            QueryColumnDescriptor descriptor) throws DataAccessException {
        
        context.getConnectionData();
        MrmRepository repository = context.getRepository();
        
        //get the parameters out of the descriptor
        String columnName = descriptor.getPhysicalName();
        String parentColumnName = null;
        String parentColumnOwnerName = null;
        
        //get from parent column if it exists
        boolean nullable = true;
        boolean unique = false;
        
        MrmColumn parentColumn = descriptor.getMrmColumn();
        
        if (parentColumn != null){
            parentColumnName = parentColumn.getName();
            // The owning table is found by the parent column's table id. The name found here is
            // used below to look that table up again.
            parentColumnOwnerName = repository.findTableById(parentColumn.getTableId()).getName();
            nullable = parentColumn.isNullable();
            unique = parentColumn.isUnique();
        }
        String columnDisplayName = descriptor.getDisplayName();
        int length = descriptor.getLength();
        int scale = descriptor.getScale();
        int precision = descriptor.getPrecision();
        String dataDefault = descriptor.getDataDefault();
        
        // Length, scale, precision, default and data type all come from the descriptor. Only
        // nullability and uniqueness depend on the parent column.
        MrmColumn mrmColumn = CreateTableUtil.createMrmColumn(context, table, columnName, columnDisplayName,
                descriptor.getDataType(), length, scale, precision, nullable, unique, dataDefault);

        // Runs only when the descriptor carried a parent column. The parentTable argument is
        // replaced by the parent column's owning table. The new column then stores the parent
        // column's primary key as its parent column row id.
        if (parentColumnName != null) {
            //not all tables have parents
            if (parentColumnOwnerName != null) parentTable = repository.findTableByName(parentColumnOwnerName);
            if (parentTable==null) throw new RuntimeException("Table has no parent table and column '" + columnName + "' has a parent column");
            if (parentColumn==null) throw new RuntimeException("Couldn't find parent column '" + parentColumnName + "' in parent table '" + 
                    parentTable.getName() + "'");
            mrmColumn.getColumn().setParentColumnRowId(parentColumn.getColumn().getPrimaryKey());
        }
        
        // In a type 17 table, a column named exactly LAST_UPDATE_DATE (case-sensitive match) is
        // built and returned but not added to the table's column list. Every other column is
        // appended.
        if (table.getTableType() != 17 ||
                !columnName.equals("LAST_UPDATE_DATE")) {
            table.getColumns().add(mrmColumn);
        }
        return mrmColumn;
    }

    /**
     * Commits a key constraint to the database
     * @param connectionData
     * @param manager
     * @param repository
     * @param keyConstraint
     * @throws DataAccessException
     */
    public static void commitKeyConstraint(AbstractConnectionData connectionData,
    		DataAccessManager manager, 
            MrmRepository repository, MrmKeyConstraint keyConstraint)
        throws DataAccessException {
        // The constraint row is committed before its column rows. Each column row then gets the
        // constraint's primary key as its row id and a fresh 1-based sequence in list order,
        // overwriting any earlier values. For example, a three-column index gets sequences 1, 2
        // and 3.
        manager.commit(keyConstraint.getKeyConstraint());
        // save the key columns
        int columnSequenceNumber = 1;
        for (int j = 0; j < keyConstraint.getKeyConstraintColumns().size(); j++) {
            ReposKeyConstraintColumnDataObject columnObject = keyConstraint
                    .getKeyConstraintColumns().get(j);
            columnObject.setRowId(keyConstraint.getKeyConstraint().getPrimaryKey());
            columnObject.setColumnSequence(columnSequenceNumber++);
            manager.commit(columnObject);
        }
    }

    public static MrmTable createMrmTable(ExecutionContext context, int tableType, String tableName, String displayName,
        String parentRowId, String dataTableSpace, String indexTableSpace, String description, int parallelDegree)
        throws DataAccessException {
        // Uses the context's manager, not the caller's, to create the table data object. The
        // caller commits the row later, if at all.
        DataAccessManager manager = context.getDam();
        // Create table in memory repository
        ReposTableDataObject tableObject = manager.createDataObject(DataObjectType.TABLE);
        // A new row id comes from the context. The alias is set to the table name, and the
        // no-logging flag always starts false.
        tableObject.setPrimaryKey(context.getNewRowid());
        tableObject.setTableName(tableName);
        tableObject.setAlias(tableName);
        tableObject.setDisplayName(displayName);
        tableObject.setType(tableType);
        tableObject.setParentRowId(parentRowId);
        tableObject.setDataSpaceName(dataTableSpace);
        tableObject.setIndexSpaceName(indexTableSpace);
        tableObject.setDescription(description);
        tableObject.setParallelDegree(parallelDegree);
        tableObject.setNoLoggingIndicator(Boolean.FALSE);
        
        // Type 1 tables are the only ones that start with the xref and match indicators set.
        if (tableType == 1) {
            tableObject.setXrefIndicator(BooleanUtil.I_TRUE);
            tableObject.setMatchIndicator(BooleanUtil.I_TRUE);
        }
        MrmTable table=null;
        
        // The runtime class follows the type: 1 gives MrmBaseObject, 8 gives MrmPackage, and any
        // other type gives a plain MrmTable. createPhysicalView depends on type 8 tables being
        // MrmPackage.
        if ( tableType == 1 ){
            table = new MrmBaseObject();
        } else if ( tableType == 8 ){
            table = new MrmPackage();
        } else {
            table = new MrmTable();
        }
        table.setTable(tableObject);
        return table;
    }

    /**
     * Numbers columns from 1 in their current list order, overwriting any previous sequence
     * values.
     */
    public static void setColumnSequence(MrmTable table) {
        List<MrmColumn> list = table.getColumns();
        for (int i = 0; i < list.size(); i++) {
            MrmColumn column = list.get(i);
            column.getColumn().setSequence(i + 1);
        }
    }

    /**
     * The table must be an MrmPackage, or the cast throws ClassCastException. The package's stored
     * query SQL is parsed, rebuilt by the connection's query builder adapter, and wrapped in a
     * CREATE VIEW named after the package.
     */
    public static void createPhysicalView(ExecutionContext context, MrmTable table)
        throws DataAccessException {
        
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        
        MrmPackage mrmPackage = (MrmPackage)table;

        String queryId = mrmPackage.getQueryId();
        MrmQuery query = repository.findQueryById(queryId);

        QueryBuilder builder = new QueryBuilder(connectionData.getQueryBuilderAdapter());
        SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));

        try {
            SelectStatement selectStatement = parser.parseSelectStatement();
            
            CreateViewBuilder createViewBuilder = new CreateViewBuilder(mrmPackage.getName(),
                builder.buildQuery(selectStatement));
            
            context.executeDdl(createViewBuilder.getDdlText(connectionData.getDatabaseType()));
        } catch (ParseException exc) {
            // A parse failure is rethrown as a DataAccessException with an empty message, keeping
            // the ParseException as its cause.
            throw new DataAccessException(exc, "");
        }
               
    }

    /**
     * Builds a single CREATE TABLE statement from the column rows in list order. Each column's
     * repository data type name is mapped to a DataType, and its nullability, precision, scale and
     * default are taken from the row.
     */
    public static void createPhysicalTable(ExecutionContext context,
        DataAccessManager manager, MrmTable table) throws DataAccessException {
        
        AbstractConnectionData connectionData = context.getConnectionData();
        
        CreateTableBuilder builder = new CreateTableBuilder(table.getTable().getTableName());

        for (MrmColumn column : table.getColumns()) {
            ReposColumnDataObject columnDataObject = column.getColumn();
            DataType typeObject = DataType.mapFromReposDataTypeName(columnDataObject.getDataType());
            ColumnDdl columnDdl = getColumnDdl(column.getColumn().getColumnName(), typeObject,
                    column.getColumn().getDataLength(), BooleanUtil.isTrue(column.getColumn().getIsNullable()),
                    columnDataObject.getDataPrecision(), columnDataObject.getDataScale(),
                    columnDataObject.getDataDefault(), 1111);
            builder.addColumn(columnDdl);
        }

        // The data and index tablespaces and the no-logging flag all come from the table row.
        builder.setTableSpace(table.getTable().getDataSpaceName());
        builder.setIndexTableSpace(table.getTable().getIndexSpaceName());
        builder.setNoLogging(BooleanUtil.isTrue(table.getTable().getNoLoggingIndicator()));

        // set primary key if it exists
        List<MrmColumn> primaryKeys = table.getPrimaryKeyColumns();
        // The primary key clause is added only when some columns are marked as primary key. Its
        // name is the constraint name, which createPrimaryKeyConstraint derives from the
        // constraint row id.
        if (!primaryKeys.isEmpty()) {
            MrmPrimaryKey primaryKey = table.getPrimaryKey();
            builder.setCreatePrimaryKey(true);
            builder.setPrimaryKeyName(primaryKey.getKeyConstraint().getKeyConstraintName());
            for (MrmColumn column : primaryKeys) {
                builder.getPrimaryKeyColumnNames().add(column.getColumn().getColumnName());
            }
        }

        String ddlText = builder.getDdlText(connectionData.getDatabaseType());
        context.executeDdl(ddlText);
    }

    public static void createPhysicalSequence(ExecutionContext context,
        DataAccessManager manager, String sequenceName) throws DataAccessException {
        
        // On SQL Server no DDL is issued. Every other database gets a CREATE SEQUENCE statement
        // for the given name.
        if (!context.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
            CreateSequenceBuilder builder = new CreateSequenceBuilder(sequenceName);
            String ddlText = builder.getDdlText(context.getConnectionData().getDatabaseType());
            context.executeDdl(ddlText);
        }
    }

    /**
     * Needs at least one key constraint column, because element 0 is read directly. The first
     * column goes to the builder's constructor, and the others are added in list order. Columns
     * are resolved by id within this table, and the index is placed in the index tablespace.
     */
    public static void createPhysicalIndex(ExecutionContext context, DataAccessManager manager, 
            MrmTable table, MrmIndex index) throws DataAccessException {
        //create the first column
        ReposKeyConstraintColumnDataObject firstColumnObject = 
            index.getKeyConstraintColumns().get(0);
        MrmColumn firstColumn = table.findColumnById(firstColumnObject.getConstraintColumnRowId());
        AddConstraintBuilder builder = new AddConstraintBuilder(table.getTable().getTableName(), 
                index.getKeyConstraint().getKeyConstraintName(), 
                index.getConstraintType(), firstColumn.getColumn().getColumnName());
        
        //create subsequent columns to the index
        for (int i = 1; i < index.getKeyConstraintColumns().size(); i++) {
            ReposKeyConstraintColumnDataObject columnObject = 
                index.getKeyConstraintColumns().get(i);
            MrmColumn column = table.findColumnById(columnObject.getConstraintColumnRowId());
            builder.addColumn(column.getColumn().getColumnName());
        }
        builder.setTableSpace(table.getTable().getIndexSpaceName());
        String ddlText = builder.getDdlText(context.getConnectionData().getDatabaseType());
        context.executeDdl(ddlText);
    }
    
    public static void dropPhysicalIndex(ExecutionContext context, DataAccessManager manager,
            MrmTable table, String constraintName, ConstraintType constraintType) throws DataAccessException {
        // Builds DROP CONSTRAINT DDL for the given constraint name and type on the table's name,
        // then runs it.
        DropConstraintBuilder builder = new DropConstraintBuilder(table.getName(), constraintName, constraintType);
        String ddlText = builder.getDdlText(context.getConnectionData().getDatabaseType());
        context.executeDdl(ddlText);
    }

    public static void createPhysicalForeignKey(ExecutionContext context, DataAccessManager manager,
        MrmTable table, MrmTable parentTable, MrmForeignKey foreignKey)
        throws DataAccessException {
        
        // A foreign key flagged as not enforced produces no DDL here, even when called directly.
        if (BooleanUtil.isFalse(foreignKey.getKeyConstraint().getEnforcedIndicator())) return;
        
        AbstractConnectionData connectionData = context.getConnectionData();
        
        ReposKeyConstraintColumnDataObject firstColumnObject =
            foreignKey.getKeyConstraintColumns().get(0);
        MrmColumn firstColumn = table.findColumnById(firstColumnObject.getConstraintColumnRowId());
        // Child and parent columns are paired by position. Each constraint column row holds both
        // the child column id and the parent column id, resolved in their own tables.
        MrmColumn firstParentColumn = parentTable.findColumnById(firstColumnObject.getParentColumnRowId());
        AddConstraintBuilder builder = new AddConstraintBuilder(table.getTable().getTableName(),
            foreignKey.getKeyConstraint().getKeyConstraintName(), foreignKey.getConstraintType(), 
            firstColumn.getColumn().getColumnName());
        builder.setEnforcementType(foreignKey.getEnforcementType());
        builder.setParentTable(parentTable.getTable().getTableName());
        
        // Only Oracle constraints are made deferrable.
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) builder.setDeferrable();
        
        builder.addParentColumn(firstParentColumn.getColumn().getColumnName());

        // The remaining pairs are added in list order, so the child and parent column lists stay
        // aligned.
        for (int i = 1; i < foreignKey.getKeyConstraintColumns().size(); i++) {
            ReposKeyConstraintColumnDataObject columnObject =
                foreignKey.getKeyConstraintColumns().get(i);
            MrmColumn column = table.findColumnById(columnObject.getConstraintColumnRowId());
            MrmColumn parentColumn = parentTable.findColumnById(columnObject.getParentColumnRowId());
            builder.addColumn(column.getColumn().getColumnName());
            builder.addParentColumn(parentColumn.getColumn().getColumnName());
        }
        String ddlText = builder.getDdlText(connectionData.getDatabaseType());
        context.executeDdl(ddlText);
    }

    public static ColumnDdl getColumnDdl(String name, DataType dataType,
        int length, boolean nullable, int precision, int scale, String dataDefault,
        int databaseType) {
        // Same as the full overload, with no collation and no seed.
        return getColumnDdl(name, dataType, length, nullable, precision, scale,
                dataDefault, databaseType, null, false);
    }

    public static ColumnDdl getColumnDdl(String name, DataType dataType,
        int length, boolean nullable, int precision, int scale, String dataDefault,
        int databaseType, String collation, boolean createSeed) {
        ColumnDdl columnDdl = new ColumnDdl(name, dataType, length, nullable, databaseType, collation);
        columnDdl.setDataPrecision(precision);
        columnDdl.setDataScale(scale);
        columnDdl.setCreateSeed(createSeed);
        // A null or empty default leaves the column without a default clause.
        if (dataDefault != null && dataDefault.length() > 0) columnDdl.setDefaultValue(dataDefault);
        return columnDdl;
    }

    public static ColumnDdl getVirtualColumnDdl(String columnName,
        String functionString) {
        // Returns a column whose value is defined by the given function string instead of a stored
        // type.
        return new VirtualColumnDdl(columnName, functionString);
    }

    /**
     * Creates a sequence whose key type is one higher than the highest key type
     * of the sequences already in the repository, and adds it to the repository.
     * @param manager
     * @param repository
     * @param name
     * @return the MrmSequence created
     * @throws DataAccessException
     */
    public static MrmSequence createSequence(DataAccessManager manager, 
            MrmRepository repository, String name) throws DataAccessException {
        // Starts at -1, so an empty repository gives key type 0. With existing key types 3 and 7,
        // the new sequence gets 8.
        int keyType = -1;
        List<MrmSequence> sequences = repository.getSequences();
        for (MrmSequence sequence : sequences) {
            keyType = Math.max(keyType, sequence.getSequence().getKeyType());
        }
        ReposSequenceDataObject sequenceDataObject =
            manager.createDataObject(DataObjectType.SEQUENCE);
        keyType++;
        sequenceDataObject.setKeyType(keyType);
        sequenceDataObject.setNumericIndicator(BooleanUtil.I_TRUE);
        sequenceDataObject.setMachineId("SEQ");
        sequenceDataObject.setEnforcedIndicator(Boolean.TRUE);
        sequenceDataObject.setSequenceName(name);
        // The sequence is only added to the repository's in-memory list. The caller must commit
        // its row and create the physical sequence.
        sequenceDataObject.setKeyCount(1.0F);
        MrmSequence sequence = new MrmSequence();
        sequence.setSequence(sequenceDataObject);
        repository.getSequences().add(sequence);
        return sequence;
    }

    /**
     * Create a primary key constraint on the table. If no columns are marked as
     * primary key, no primary key constraint is created.
     * @param context
     * @param table
     * @return the primary key constraint, or null if the table has no primary key columns
     * @throws DataAccessException
     * @throws ReposException 
     */
    public static MrmPrimaryKey createPrimaryKeyConstraint(ExecutionContext context, MrmTable table)
    	throws DataAccessException, ReposException {
        // A table with no primary key columns gets no constraint, and the method returns null.
        List<MrmColumn> list = table.getPrimaryKeyColumns();
        if (list.size() == 0) return null;
        
        DataAccessManager manager = context.getDam();
        MrmRepository repository = context.getRepository();
        
        // One row id is shared by the constraint row and all of its column rows, which is how the
        // column rows point back to their constraint.
        String keyId = context.getNewRowid();
        ReposKeyConstraintDataObject constraintDataObject =
            manager.createDataObject(DataObjectType.KEY_CONSTRAINT);
        constraintDataObject.setPrimaryKey(keyId);
        constraintDataObject.setConstraintType("PK");
        constraintDataObject.setConstraintTableRowId(table.getId());
        constraintDataObject.setSystemIndicator(BooleanUtil.I_TRUE);
        constraintDataObject.setEnforcedIndicator(BooleanUtil.I_TRUE);
        constraintDataObject.setEnforcedMethod("DB");
        
        // The constraint name is the trimmed row id with dots replaced by underscores. For
        // example, "A1.B2" becomes "A1_B2".
        String constraintName = constraintDataObject.getPrimaryKey().trim();
        constraintName = StringUtil.replace(constraintName, ".", "_");
        constraintDataObject.setKeyConstraintName(constraintName);

        
        MrmPrimaryKey primaryKey = new MrmPrimaryKey();
        primaryKey.setKeyConstraint(constraintDataObject);
        // create constraint columns
        for (int i = 0; i < list.size(); i++) {
            MrmColumn column = list.get(i);
            ReposKeyConstraintColumnDataObject constraintColumnDataObject =
                manager.createDataObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
            constraintColumnDataObject.setPrimaryKey(keyId);
            constraintColumnDataObject.setConstraintColumnRowId(column.getColumn().getPrimaryKey());
            constraintColumnDataObject.setColumnSequence(i + 1);
            primaryKey.getKeyConstraintColumns().add(
                    constraintColumnDataObject);
           
        }
        // The description is generated only after all key columns are attached, because it is
        // built from the finished primary key.
        String generatedDescription = ChangeUtil.getConstraintGeneratedDescription(repository, table, primaryKey);
        constraintDataObject.setDescription(generatedDescription);
        return primaryKey;
    }
}
