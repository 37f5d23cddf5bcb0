/*
 * Models a control table tied to a parent base object and keeps its columns in step with that
 * parent. For each non-system parent column with trust enabled, it adds four derived columns named
 * by suffix: _LUD as a date, _LRS as a char of length 14, and _SRX and _OTS as ints. It drops
 * those four when trust is turned off or the parent column is deleted. Fixed system columns,
 * indexes and foreign keys come from one table adapter shared by all instances, plus a
 * cascade-delete key to the parent. Setting the parent also registers this table as that base
 * object's control table, so the link runs both ways.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;

import org.apache.log4j.Category;

public class ReposControlTable extends ReposTableWithParentAdapter {

    // ----------------------------------------------------------------------------
    // CLASS VARIABLES
    // ----------------------------------------------------------------------------

    private static Category log = Category.getInstance(ReposControlTable.class);
    /**
     * Static and shared by every instance, so each constructor that gets connection data
     * overwrites its database type for all control tables.
     */
    private static TableAdapter tableAdapter;

    // ----------------------------------------------------------------------------
    // STATIC SECTION
    // ----------------------------------------------------------------------------

    static {
        // Fetched once at class load for the control table type; its database type is only set
        // later, by the three-argument constructor.
        tableAdapter = TableAdapterUtil.getTableAdapter(TableType.CONTROL);
    }

    private static final long serialVersionUID = 1L;

    /**
     * Create a new empty instance of repository control table object.
     *
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#ReposTable()
     */
    public ReposControlTable() {
    }

    /**
     * Creates a new instance of repository control table object.
     *
     * @param tableDataObject
     * @param connectionData
     * @param parentTable
     * @throws ReposException thrown when the passed parent table doesn't match the actual parent of this
     *                        table
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#ReposTable
     */
    public ReposControlTable(ReposTableDataObject tableDataObject,
                             ConnectionData connectionData,
                             ReposTable parentTable) throws ReposException {
        // The superclass constructor leaves the parent in the parentTable field, which is what
        // gets validated below.
        super(tableDataObject, connectionData, parentTable);

        // With null connection data the shared adapter keeps whatever database type it already
        // had.
        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
        // Checks the field rather than the argument; a null parent passes with no check.
        validateIsParentBaseObject(this.parentTable);
    }

    /**
     * Creates a new instance of repository control table object.
     *
     * @param tableDataObject
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#ReposTable
     */
    public ReposControlTable(ReposTableDataObject tableDataObject) {
        // This constructor neither sets the adapter database type nor validates a parent;
        // duplicate() builds copies through it.
        super(tableDataObject);
    }

    /**
     * Validates if the passed base object is really the parent of this table.
     *
     * @param baseObject the object to be validated
     * @throws ReposException thrown when the passed parent table doesn't match the actual parent table of
     *                        this control table
     */
    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
        // A table built without a parent is accepted here.
        if (baseObject == null) {
            return;
        }

        if (!isParentTable(baseObject)) {
            // The message uses the parentTable field, which in the constructor is the same object
            // as baseObject.
            throw new ReposException("The base object \"" + parentTable.getDisplayName()
                    + "\" isn't the parent of the control table \"" + getPhysicalName() + "\"",
                                     log);
        }
    }


    /**
     * Adds the new columns for the corresponding parent columns (that have trust enabled) and deletes the
     * columns where trust has been disabled
     *
     * @return Boolean indicating if any changes were made
     */
    boolean updateColumnsBasedOnBaseObject(ReposBaseObject baseObject, DatabaseType databaseType)
            throws ReposException {
        // Works in two passes, first over the base object's current columns and then over its
        // deleted-columns list; the result is true if either pass added or removed anything.
        log.debug("Updating columns in " + getPhysicalName() + " based on parent base object.");
        boolean changeOccurred = false;

        Iterator columnsIterator = baseObject.getColumns().iterator();
        while (columnsIterator.hasNext()) {
            ReposColumn parentColumn = (ReposColumn) columnsIterator.next();
            // System columns of the base object never get derived control columns.
            if (!parentColumn.isSystemColumn()) {
                // Only the _LUD column is looked up to decide whether all four derived columns
                // exist. For example, parent column CITY is checked through CITY_LUD.
                ReposColumn lastUpdateDateColumn = getColumnByPhysicalName(parentColumn.getPhysicalName()
                        + "_LUD");
                // Adds columns only when trust is on and no _LUD exists yet, so a second run on an
                // unchanged base object adds nothing.
                if (parentColumn.isTrustEnabled() && lastUpdateDateColumn == null) {
                    // The four columns are added in the order _LUD, _LRS, _SRX, _OTS, and each is
                    // linked back to its parent column.
                    ReposColumn controlColumn = ReposColumn.createSystemColumn(this,
                                                                               parentColumn.getPhysicalName()
                                                                               + "_LUD",
                                                                               null,
                                                                               DataType.DATE,
                                                                               databaseType);
                    controlColumn.setIsNullable(true);
                    controlColumn.setParentColumn(parentColumn);
                    // The date column is nullable and gets no default, so rows that never set it
                    // hold null.
                    controlColumn.setDataDefault(null);
                    addColumnInSequence(controlColumn);

                    controlColumn = ReposColumn.createSystemColumn(this,
                                                                   parentColumn.getPhysicalName()
                                                                   + "_LRS",
                                                                   null,
                                                                   DataType.CHAR,
                                                                   databaseType);
                    // For parent column CITY this yields a nullable CITY_LRS of type CHAR with
                    // length 14.
                    controlColumn.setDataLength(14);
                    controlColumn.setIsNullable(true);
                    controlColumn.setParentColumn(parentColumn);
                    addColumnInSequence(controlColumn);

                    controlColumn = ReposColumn.createSystemColumn(this,
                                                                   parentColumn.getPhysicalName()
                                                                   + "_SRX",
                                                                   null,
                                                                   DataType.INT,
                                                                   databaseType);
                    controlColumn.setIsNullable(true);
                    controlColumn.setParentColumn(parentColumn);
                    addColumnInSequence(controlColumn);

                    controlColumn = ReposColumn.createSystemColumn(this,
                                                                   parentColumn.getPhysicalName()
                                                                   + "_OTS",
                                                                   null,
                                                                   DataType.INT,
                                                                   databaseType);
                    controlColumn.setIsNullable(true);
                    controlColumn.setParentColumn(parentColumn);
                    addColumnInSequence(controlColumn);

                    // One true result covers all four additions for this parent column.
                    changeOccurred = true;
                } else if (!parentColumn.isTrustEnabled() && lastUpdateDateColumn != null) {
                    // Reached only when trust is off and CITY_LUD-style columns still exist, so
                    // already removed columns are not deleted again.
                    deleteColumnsBasedOnParentColumn(parentColumn);
                    changeOccurred = true;
                }
            }
        }

        // Every deleted parent column counts as a change, even when this table held no derived
        // columns for it.
        columnsIterator = baseObject.getDeletedColumnsList().iterator();
        while (columnsIterator.hasNext()) {
            ReposColumn deletedColumn = (ReposColumn) columnsIterator.next();
            deleteColumnsBasedOnParentColumn(deletedColumn);
            changeOccurred = true;
        }

        return changeOccurred;
    }

    /**
     * Deletes the 4 system columns derived from the parent column (_LUD, _LRS, _OTS, _SRX)
     *
     * @param parentColumn parent column
     */
    private void deleteColumnsBasedOnParentColumn(ReposColumn parentColumn) throws ReposException {
        // Removes in the order _LUD, _LRS, _SRX, _OTS, each found by the parent's physical name
        // plus its suffix.
        internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName()
                + "_LUD"));
        internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName()
                + "_LRS"));
        internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName()
                + "_SRX"));
        internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName()
                + "_OTS"));
    }

    /**
     * Superclass setup runs first, then the display indicator is cleared so this table is hidden.
     */
    protected void newTableCreated(DatabaseType databaseType) throws ReposException {
        super.newTableCreated(databaseType);

        // don't show control tables in Schema Manager
        getMetaData().setDisplayIndicator(BooleanUtil.I_FALSE);
    }

    /**
     * Only the fixed columns described by the shared adapter; the per-column trust columns come
     * from updateColumnsBasedOnBaseObject.
     */
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    }

    /**
     * Commits the adapter's indexes, then the adapter's foreign keys, then the key from this table
     * to its parent.
     */
    protected void commitConstraints(ConnectionData connectionData) throws ReposException {
        // commit system constraints from adapter
        Iterator ri = createIndexesFromAdapter(tableAdapter).iterator();
        while (ri.hasNext()) {
            ReposKeyConstraint constraint = (ReposKeyConstraint) ri.next();
            constraint.commit(connectionData);
        }

        // Foreign keys from the adapter are built with this connection's data before each is
        // committed.
        ri = createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData).iterator();
        while (ri.hasNext()) {
            ReposKeyConstraint constraint = (ReposKeyConstraint) ri.next();
            constraint.commit(connectionData);
        }

        // create constraint for parent table
        ReposKeyConstraint constraint = ReposKeyConstraint.createPrimaryKeyForeignKeyConstraint(this,
                                                                                                getParentTable());
        // The parent key comes from getParentTable(), so a parent must be set before constraints
        // are committed; it is flagged as a system constraint with cascade-delete enforcement.
        constraint.setAsSystemConstraint(true);
        constraint.setEnforcementType(EnforcementType.CASCADE_DELETE);
        constraint.commit(connectionData);
    }

    public ReposObject duplicate() {
        // The metadata is duplicated before the copy is built, and the single-argument constructor
        // used here runs no parent validation.
        ReposControlTable controlCopy = new ReposControlTable((ReposTableDataObject) getMetaData().duplicate());
        duplicateControlAdapterState(this, controlCopy);
        // Adapter state is copied first, then populateTo fills in the rest of the table.
        populateTo(controlCopy);
        // The parent is shared by reference and assigned directly, so the base object's
        // control-table link is not rewired to the copy.
        controlCopy.parentTable = parentTable;

        return controlCopy;
    }

    public TableType getType() {
        return TableType.CONTROL;
    }

    /**
     * Sets the parent base object for the control table
     *
     * @param parentTable parent base object for the control table
     * @throws ReposException
     */

    public void setParentTable(ReposTable parentTable) throws ReposException {
        // The parent is stored first and then cast to ReposBaseObject, which records this table as
        // its control table so both sides point at each other.
        super.setParentTable(parentTable);
        ReposBaseObject baseObject = (ReposBaseObject) parentTable;
        baseObject.setControlTable(this);
    }

}
