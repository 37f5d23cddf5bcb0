package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;

import org.apache.log4j.Category;

public class ReposControlHistoryTable extends ReposTableWithParentAdapter {

    // ----------------------------------------------------------------------------
    // CLASS VARIABLES
    // ----------------------------------------------------------------------------

    private static Category log = Category.getInstance(ReposControlHistoryTable.class);
    /**
     * Shared by every instance; the constructor taking connection data resets its database type,
     * so the last constructed table decides it for all.
     */
    private static TableAdapter tableAdapter;

    // ----------------------------------------------------------------------------
    // STATIC SECTION
    // ----------------------------------------------------------------------------

    static {
        tableAdapter = TableAdapterUtil.getTableAdapter(TableType.CONTROL_HISTORY);
    }

    private static final long serialVersionUID = 1L;

    /**
     * Create a new empty instance of repository control history table object.
     *
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#ReposTable()
     */
    public ReposControlHistoryTable() {
    }

    /**
     * Creates a new instance of repository control history table object.
     *
     * @param tableDataObject
     * @param connectionData
     * @param parentTable
     * @throws ReposException thrown when the passed parent table doesn't match the actual parent of this
     *                        table
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#ReposTable
     */
    public ReposControlHistoryTable(ReposTableDataObject tableDataObject,
                                    ConnectionData connectionData,
                                    ReposTable parentTable) throws ReposException {
        super(tableDataObject, connectionData, parentTable);

        if (connectionData != null) {
            // Without connection data the adapter keeps whatever database type it last had.
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
        // Validated after super so that this.parentTable holds what the superclass kept from the
        // argument; a null parent skips validation.
        validateIsParentBaseObject(this.parentTable);
    }

    /**
     * Creates a new instance of repository control history table object.
     *
     * @param tableDataObject
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#ReposTable
     */
    public ReposControlHistoryTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }

    /**
     * Validates if the passed base object is really the parent of this table.
     *
     * @param baseObject the object to be validated
     * @throws ReposException thrown when the passed parent table doesn't match the actual parent table of
     *                        this control history table
     */
    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
        if (baseObject == null) {
            return;
        }

        if (!isParentTable(baseObject)) {
            // The message uses the field parentTable, not the argument, although the constructor
            // passes the same value.
            throw new ReposException("The base object \"" + parentTable.getDisplayName()
                    + "\" isn't the parent of the control history table \"" + getPhysicalName()
                    + "\"", log);
        }
    }

    protected void newTableCreated(DatabaseType databaseType) throws ReposException {
        super.newTableCreated(databaseType);

        // don't show control tables in Schema Manager
        getMetaData().setDisplayIndicator(BooleanUtil.I_FALSE);
    }

    /**
     * History columns come first from this adapter, then the control table's system columns, so
     * both sets end up in the history table.
     */
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {

        //from control history table adapter
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);

        //add the system columns from the control table

        addSystemColumnFromTableAdapter(TableAdapterUtil.getTableAdapter(TableType.CONTROL,
                databaseType),
                                        databaseType);
    }

    public void commit(ConnectionData connectionData) throws ReposException {
        // Clears primary key and unique flags on every column before super.commit, because one
        // history table holds many rows per key and such constraints would reject them.
        oldCommitWarning(connectionData);
        
        // Make sure history tables are not built with primary
        // or unique keys
        Iterator iterator = getColumns().iterator();
        while (iterator.hasNext()) {
            ReposColumn column = (ReposColumn) iterator.next();
            if (column.isPrimaryKey()) {
                column.getMetaData().setPrimaryKeyIndicator(0);
            }
            if (column.isUnique()) {
                column.setIsUnique(false);
            }
        }
        super.commit(connectionData);
    }


    public ReposObject duplicate() {
        // Copies metadata, then adapter state, then the rest via populateTo; the parent is
        // assigned directly so the copy does not register itself with the base object as
        // setParentTable would.
        ReposControlHistoryTable controlHistoryCopy = new ReposControlHistoryTable(
                (ReposTableDataObject) getMetaData().duplicate());
        duplicateControlAdapterState(this, controlHistoryCopy);
        populateTo(controlHistoryCopy);
        controlHistoryCopy.parentTable = parentTable;

        return controlHistoryCopy;
    }

    public TableType getType() {
        return TableType.CONTROL_HISTORY;
    }

    /**
     * Sets the parent table; a base object that isn't the parent is replaced by its control table.
     *
     * @param parentTable the parent table
     * @throws ReposException
     */
    public void setParentTable(ReposTable parentTable) throws ReposException {
        // A base object that is not this table's direct parent is swapped for its control table,
        // so the history table hangs under the control table.
        if (parentTable instanceof ReposBaseObject) {
            if (!isParentTable(parentTable)) {
                parentTable = ((ReposBaseObject) parentTable).getControlTable();
            }
        }

        if (parentTable instanceof ReposControlTable) {
            // Registration is skipped entirely when the control table has no base object yet; the
            // parent is then left unset.
            ReposBaseObject baseObject = (ReposBaseObject) ((ReposControlTable) parentTable).getParentTable();
            if (baseObject != null) {
                super.setParentTable(parentTable);
                baseObject.setControlHistoryTable(this);
            }
        } else {
            super.setParentTable(parentTable);
            // Any other parent is cast to a base object, so a parent of another type throws
            // ClassCastException here.
            ReposBaseObject baseObject = (ReposBaseObject) parentTable;
            baseObject.setControlHistoryTable(this);
        }

    }

    boolean updateColumnsBasedOnControlTable(ReposControlTable controlTable)
            throws ReposException {
        boolean changeOccurred = false;

        Iterator columnsIterator = controlTable.getColumns().iterator();
        while (columnsIterator.hasNext()) {
            ReposColumn column = (ReposColumn) columnsIterator.next();
            log.debug("control column: " + column.getPhysicalName());
            // Only the four per-column control suffixes are mirrored; other control table columns
            // are never copied.
            boolean isControlColumn = column.getPhysicalName().endsWith("_LUD")
                    || column.getPhysicalName().endsWith("_LRS")
                    || column.getPhysicalName().endsWith("_OTS")
                    || column.getPhysicalName().endsWith("_SRX");

            if (column.isNew()) {
                log.debug("column is new");
            }

            if (column.wasNew()) {
                log.debug("column wasNew");
            }

            // Adds a copy only when no column of that name exists yet, so repeated calls do not
            // duplicate columns.
            if (isControlColumn && getColumnByPhysicalName(column.getPhysicalName()) == null) {
                addColumnInSequence(column.duplicateForTable(this));
                changeOccurred = true;
            }
        }

        // Also drops columns the control table deleted, and reports that as a change.
        if (deleteColumnsDeletedInTable(controlTable)) {
            changeOccurred = true;
        }

        return changeOccurred;

    }
}
