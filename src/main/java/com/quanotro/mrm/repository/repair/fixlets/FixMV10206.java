/*
 * Repairs a missing system table whose name arrives as the first parameter of a validation error.
 * The public fix builds an ExecutionContext that writes straight to the database, then works out
 * the table type from the name's suffix. Reject tables are rebuilt through
 * AddStagingTableExecution. Pending-control and pending-control-history tables are rebuilt here: a
 * table metadata row, its system columns, then the control columns and foreign key, or a copy of
 * the parent's columns. Once the metadata exists, the inherited physical repair runs with a
 * PV10201ValidationError.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.PV10201ValidationError;
import com.quanotro.mrm.repository.change.staging.AddStagingTableExecution;
import com.quanotro.mrm.repository.change.util.BasicTableUtil;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class FixMV10206 extends PhysicalFixlet {

    // Constants
    public static final String MD_TABLE_PREFIX          = "C_";
    /**
     * Smallest table name length that getTableType accepts, checked together with the C_ prefix.
     */
    public static final int    MDM_SYSTEM_TABLE_NAME_MIN_LENGTH = 5;

    /**
     * Anonymous HashSet subclass filled by an instance initializer with the three table types that
     * createTable can rebuild. Any other type makes createTable throw SIP-19313 before it touches
     * the repository.
     */
    @SuppressWarnings("boxing")
    public static final Set<TableType>  SUPPORTED_TYPES = new HashSet<TableType>() {

                                                            {
                                                                add( TableType.REJECT );
                                                                add( TableType.PENDING_CONTROL );
                                                                add( TableType.PENDING_CONTROL_HISTORY );
                                                            }
                                                        };
    public static final String SIP_19313 = "SIP-19313";
    public static final String SIP_19314 = "SIP-19314";
    /**
     * Length given to each generated _LRS column, which replaces the CHAR type's default length.
     */
    public static final int    ROWID_LENGTH     = 14;

    // Fields
    private static final Logger LOGGER = Logger.getLogger( FixMV10206.class );
    /**
     * Formatted with the table name and the type's display name. The same two values are also
     * passed as the exception's message parameters.
     */
    private static final String SIP_19313_TEMPLATE = "Repair of the [%s] table has failed. The [%s] system table type is not supported for auto-repair.";
    /**
     * Formatted with the name of the table being built and the pending-control table that could
     * not be found.
     */
    private static final String SIP_19314_TEMPLATE = "Repair of the [%s] table has failed. The [%s] parent table was not found.";

    @Override
    public void fix( RepairContext context, RepairResult result )
            throws MrmIntrospectionException, DataAccessException, ReposException {
        ConnectionData connectionData = context.getConnectionData();
        // The cast assumes the repair context supplies an AbstractConnectionData.
        ExecutionContext execContext = new ExecutionContext( (AbstractConnectionData) connectionData,
                context.getRepository() );
        // The flag makes every isApplyToDatabase check below commit the new table and column rows
        // through a DataAccessManager at once, instead of only changing the in-memory model.
        execContext.setApplyToDatabase( true );
        // Parameter 0 of the validation error is the name of the table to rebuild.
        String tableName = (String) result.m_error.getParameters().get( 0 );
        try {
            fix( execContext, tableName );
            // The physical repair runs only after the metadata has been created without error. Any
            // failure is logged and rethrown unchanged, so the caller still sees the original
            // exception type.
            super.fix( context, result, new PV10201ValidationError() );
        } catch( MrmIntrospectionException | DataAccessException | ReposException e ) {
            LOGGER.error( e.getLocalizedMessage(), e );
            throw e;
        }
    }

    /**
     * Sends reject tables to fixReject and every other recognised type to createTable. The
     * unsupported-type check is left to createTable.
     */
    private void fix( ExecutionContext execContext, String tableName ) throws
            MrmIntrospectionException, DataAccessException, ReposException {
        TableType type = getTableType( tableName );
        if( TableType.REJECT.equals( type ) ) {
            fixReject( execContext, tableName );
        } else {
            // Gets the base table name by cutting the type's suffix off the end of the damaged
            // name. For a history table the base table, not the pending-control table, is passed
            // on, and createTable looks up the real parent from it.
            String parentName = tableName.substring( 0, tableName.length() - type.getTableSuffix().length() );
            MrmTable parent = execContext.getRepository().findTableByName( parentName );
            createTable( execContext, type, parent, true );
        }
    }

    private void fixReject( ExecutionContext execContext, String tableName ) throws
            MrmIntrospectionException, DataAccessException, ReposException {
        String parentName = tableName.substring( 0, tableName.length() - TableType.REJECT.getTableSuffix().length() );
        MrmTable parent = execContext.getRepository().findTableByName( parentName );
        // Same suffix stripping as fix, but the building of the reject table is handed to
        // AddStagingTableExecution.
        AddStagingTableExecution.createTable( execContext, 18, TableType.REJECT, parent, true );
    }

    /**
     * Accepts only names that start with C_ and are at least 5 characters long. It returns the
     * first type whose suffix equals the text from the last underscore to the end.
     */
    private TableType getTableType( String tableName ) throws ReposException {
        if( tableName.startsWith( MD_TABLE_PREFIX ) &&
                tableName.length() >= MDM_SYSTEM_TABLE_NAME_MIN_LENGTH ) {
            // The C_ prefix means an underscore is always present, so the suffix keeps its leading
            // underscore. For example C_X_ABC gives _ABC, which must match getTableSuffix exactly.
            String suffix = tableName.substring( tableName.lastIndexOf( '_' ) ).trim();
            if( StringUtils.isNotEmpty( suffix ) ) {
                for( TableType type: TableType.getTableTypesWithSuffixes() ) {
                    if( suffix.equals( type.getTableSuffix() ) ) {
                        return type;
                    }
                }
            }
        }
        // Reached when the prefix or length check fails or no type has a matching suffix. There is
        // no type yet, so the display-name parameter is empty.
        throw new ReposException( SIP_19313, new String[] { tableName, "" }, String.format( SIP_19313_TEMPLATE,
                tableName, "" ), null );
    }

    /**
     * Builds the table metadata object, links it to its parent, and commits it if the context
     * applies changes. It then adds system columns and either copies the parent's columns
     * (history) or adds trust control columns plus a foreign key.
     */
    private void createTable( ExecutionContext context, TableType type, MrmTable targetTable, boolean applyToDatabase )
            throws MrmIntrospectionException, DataAccessException, ReposException {
        String tableName = targetTable.getName() + type.getTableSuffix();
        // The rebuilt name is the base name plus the type suffix, so it matches the name given to
        // fix.
        if( !SUPPORTED_TYPES.contains( type ) ) {
            throw new ReposException( SIP_19313, new String[] { tableName, type.getDisplayName() }, String.format(
                    SIP_19313_TEMPLATE, tableName, type.getDisplayName() ), null );
        }
        MrmRepository repos = context.getRepository();
        MrmTable parent = null;
        // A pending-control-history table hangs under the pending-control table of the same base,
        // found by name. The other types hang directly under the base table.
        parent = TableType.PENDING_CONTROL_HISTORY.equals( type ) ? repos
                .findTableByName( targetTable.getName() + TableType.PENDING_CONTROL.getTableSuffix() ) : targetTable;
        // Only the history lookup can give null here, which is why the message names the
        // pending-control table.
        if( parent == null ) {
            String parentTableName = targetTable.getName() + TableType.PENDING_CONTROL.getTableSuffix();
            throw new ReposException( SIP_19314, new String[] { tableName, parentTableName }, String.format(
                    SIP_19314_TEMPLATE, tableName, parentTableName ), null );
        }
        // The name, display name, table spaces and parallel degree all come from the base table,
        // even when the parent is the pending-control table.
        Property[] props = getProperties( type, targetTable );
        ReposTableDataObject tableObject = (ReposTableDataObject) MrmIntrospector.createObject( "Table", props, repos );
        // The primary key is a fresh rowid from the execution context, so the table row has its id
        // before it is linked or committed.
        tableObject.setPrimaryKey( context.getNewRowid() );
        MrmTable table = new MrmTable();
        table.setTable( tableObject );

        tableObject.setType( type.getId() );
        // This stores the parent's id on the new row, so the parent must already exist in the
        // repository.
        tableObject.setParentRowId( parent.getId() );
        tableObject.setFullSetLandingIndicator( 1 );
        // The alias is read back from the table name that createObject set from the tableName
        // property.
        tableObject.setAlias( tableObject.getTableName() );
        tableObject.setRawDataRetentionLength( null );
        table.getTable().setDeltaType( null );
        table.getTable().setMatchLessThanIndicator( true );
        // The new table is added to the parent's in-memory child list before the commit and before
        // the system and user columns are added.
        parent.getChildTables().add( table );
        if( context.isApplyToDatabase() ) {
            context.getDam().commit( table.getTable() );
        }
        // System columns are added to the new table before any copied or control columns.
        TableUtil.addSystemStuff( context, parent, table );
        if( TableType.PENDING_CONTROL_HISTORY.equals( type ) ) {
            // A history table receives a copy of every column of its pending-control parent, not
            // only the trust-related ones.
            addAllParentColumnsForTable( context, parent, table );
        } else {
            // Reject and pending-control tables get four control columns for each trust-enabled
            // user column of the base table. They also get a foreign key from their ROWID_OBJECT
            // to the base table's ROWID_OBJECT.
            addUserColumnsForTable( context, type, targetTable, table );
            BasicTableUtil.ConstraintMatter fkMatter = BasicTableUtil.ConstraintMatter.createForeignKey(
                    new String[] { "ROWID_OBJECT" }, targetTable.getName(), new String[] { "ROWID_OBJECT" } );
            BasicTableUtil.createForeignKey( context, table, fkMatter );
        }

    }

    private Property[] getProperties( TableType type, MrmTable targetTable ) {
        // A null parallel degree on the base table defaults to 1.
        int parallelDegree = targetTable.getTable().getParallelDegree() != null ? targetTable.getTable()
                .getParallelDegree().intValue() : 1;
        // For example, base table C_X with display name X and type name T gives tableName C_X plus
        // the suffix and displayName "X T". The description is always empty.
        return new Property[] { new Property( "tableName", targetTable.getName()
                + type.getTableSuffix() ),
                new Property( "displayName", targetTable.getDisplayName() + " "
                        + type.getTypeName() ), new Property( "dataSpaceName", targetTable.getTable()
                        .getDataSpaceName() ),
                new Property( "indexSpaceName", targetTable.getTable().getIndexSpaceName() ),
                new Property( "description", StringUtils.EMPTY ),
                new Property( "parallelDegree", Integer.valueOf( parallelDegree ) ) };
    }

    /**
     * Copies each parent column under the same name. It keeps the parent's parent-column link when
     * one is set and sets null otherwise. Every copy is marked as a system column and committed
     * through its own DataAccessManager when changes are applied.
     */
    private void addAllParentColumnsForTable( ExecutionContext context, MrmTable parent, MrmTable table )
            throws DataAccessException {
        DataAccessManager dam = new DataAccessManager( context.getConnectionData() );
        for( MrmColumn parentColumn: parent.getColumns() ) {
            MrmColumn column = ColumnUtil.createMrmColumn( context, table, parentColumn, parentColumn.getName() );
            if( parentColumn.getColumn().getParentColumnRowId() != null ) {
                column.getColumn().setParentColumnRowId( parentColumn.getColumn().getParentColumnRowId() );
            } else {
                column.getColumn().setParentColumnRowId( null );
            }
            column.getColumn().setSystemIndicator( 1 );
            if( context.isApplyToDatabase() ) {
                dam.commit( column.getColumn() );
            }
        }
    }

    /**
     * Only non-system columns whose trust flag is on produce control columns. Each control column
     * is added to the table model first and then committed if changes are applied.
     */
    private void addUserColumnsForTable( ExecutionContext context, TableType type, MrmTable parent,
            MrmTable table ) throws DataAccessException {
        DataAccessManager dam = new DataAccessManager( context.getConnectionData() );
        for( MrmColumn parentColumn: parent.getNonSystemColumns() ) {
            if( parentColumn.isTrusEnabled() ) {
                for( MrmColumn column : getSupportControlColumnsForColumn( context, table, parentColumn ) ) {
                    CreateTableUtil.addColumnToTable( table, column );
                    if( context.isApplyToDatabase() ) {
                        dam.commit( column.getColumn() );
                    }
                }
            }
        }
    }

    /**
     * Turns the four definitions for one source column into repository columns. Each one points
     * back to the source column's rowid and is flagged as a system column.
     */
    private Collection<MrmColumn> getSupportControlColumnsForColumn( ExecutionContext context, MrmTable table,
            MrmColumn parentColumn ) throws DataAccessException {
        Collection<MrmColumn> columns = new ArrayList<MrmColumn>();
        for( ColumnDefinition columnDef : getColumnDefinitions( context.getDatabaseType(), parentColumn.getName() ) ) {
            MrmColumn column = CreateTableUtil.createMrmColumn( context, table, columnDef );
            column.getColumn().setParentColumnRowId( parentColumn.getRowid() );
            column.getColumn().setSystemIndicator( 1 );
            columns.add( column );
        }
        return columns;
    }

    /**
     * For a source column A the result is, in order: A_LUD as TIMESTAMP, A_LRS as CHAR of length
     * 14, A_SRX as INT and A_OTS as INT.
     */
    private Collection<ColumnDefinition> getColumnDefinitions( DatabaseType databaseType, String columnName ) {
        Collection<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        columns.add( createColumnDefinition( databaseType, columnName + "_LUD", DataType.TIMESTAMP ) );
        ColumnDefinition lrs = createColumnDefinition( databaseType, columnName + "_LRS", DataType.CHAR );
        lrs.setLength( ROWID_LENGTH );
        columns.add( lrs );
        columns.add( createColumnDefinition( databaseType, columnName + "_SRX", DataType.INT ) );
        columns.add( createColumnDefinition( databaseType, columnName + "_OTS", DataType.INT ) );
        return columns;
    }

    /**
     * Length, scale and precision are the defaults of the data type as mapped for the connection's
     * database type.
     */
    private ColumnDefinition createColumnDefinition( DatabaseType databaseType, String columnName, DataType dataType ) {
        DatabaseSpecificDataType specificDateType = dataType.getDatabaseSpecificDataType( databaseType );
        return new ColumnDefinition( columnName, null, dataType, specificDateType.getDefaultLength(),
                specificDateType.getDefaultScale(), specificDateType.getDefaultPrecision(), true, false, null );
    }

}
