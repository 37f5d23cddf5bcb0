package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * Repository cross reference history table, mirroring the shadow columns of its sibling table.
 */
public class ReposCrossReferenceHistoryTable extends ReposTableWithParentAdapter {

    // ----------------------------------------------------------------------------
    // CLASS VARIABLES
    // ----------------------------------------------------------------------------

    private static final long serialVersionUID = 1L;
    private static Category log = Category.getInstance(ReposCrossReferenceHistoryTable.class);

    private static TableAdapter tableAdapter;

    static {
        // Shared across all instances; the last constructor with connection data sets its database
        // type.
        tableAdapter = TableAdapterUtil.getTableAdapter(TableType.XREF_HISTORY);
    }

    // ----------------------------------------------------------------------------
    // CONSTRUCTORS AND RELATED
    // ----------------------------------------------------------------------------

    /**
     * Create a new empty instance of repository cross references history table object.
     */
    public ReposCrossReferenceHistoryTable() {
    }

    /**
     * Creates a new instance of repository cross reference history table object.
     *
     * @param tableDataObject
     * @param connectionData
     * @param parentTable
     * @throws ReposException thrown when the passed parent table doesn't match the actual parent of this
     *                        table
     */
    public ReposCrossReferenceHistoryTable(ReposTableDataObject tableDataObject,
                                           ConnectionData connectionData,
                                           ReposTable parentTable) throws ReposException {
        super(tableDataObject, connectionData, parentTable);

        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
        // Skipped when the parent is null; otherwise it must be this table's real parent.
        validateIsParentBaseObject(this.parentTable);
    }

    /**
     * Creates a new instance of repository cross reference history table object.
     *
     * @param tableDataObject
     */
    public ReposCrossReferenceHistoryTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }

    /**
     * Validates if the passed base object is really the parent of this table.
     *
     * @param baseObject the object to be validated
     * @throws ReposException thrown when the passed parent table doesn't match the actual parent table of
     *                        this history table
     */
    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
        if (baseObject == null) {
            return;
        }

        if (!isParentTable(baseObject)) {
            throw new ReposException("The base object \"" + parentTable.getDisplayName()
                    + "\" isn't the parent of the history table \"" + getPhysicalName() + "\"",
                                     log);
        }
    }

    // ----------------------------------------------------------------------------
    // INTERFACE IMPLEMENTATION
    // ----------------------------------------------------------------------------

    public TableType getType() {
        return TableType.XREF_HISTORY;
    }

    public ReposObject duplicate() {
        ReposCrossReferenceHistoryTable xrefHistoryCopy = new ReposCrossReferenceHistoryTable((ReposTableDataObject) getMetaData().duplicate());
        duplicateControlAdapterState(this, xrefHistoryCopy);
        populateTo(xrefHistoryCopy);
        // The field is set directly so the copy is not registered with the base object.
        xrefHistoryCopy.parentTable = parentTable;

        return xrefHistoryCopy;
    }

    public void commit(ConnectionData connectionData) throws ReposException {
        oldCommitWarning(connectionData);

        // Make sure history tables are not built with primary
        // or unique keys
        Iterator iterator = getColumns().iterator();
        // Primary key and unique flags are cleared because a history table keeps many versions of
        // the same key.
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

    // ----------------------------------------------------------------------------
    // INTERNAL METHODS
    // ----------------------------------------------------------------------------

    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        // add the system columns from the cross reference history table adapter
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
        //add the system columns from the xref table
        addSystemColumnFromTableAdapter(TableAdapterUtil.getTableAdapter(TableType.XREF,
                                        databaseType),
                                        databaseType);

        // HUB_STATE_IND may be null in the xref history table
        ReposColumn col = getColumnByPhysicalName("HUB_STATE_IND");
        // These columns are set nullable only if an adapter supplied them; otherwise they are
        // skipped.
        if (col != null) {
            col.setIsNullable(true);
        }

        // ORIG_ROWID_OBJECT may be null in the xref history table
        col = getColumnByPhysicalName("ORIG_ROWID_OBJECT");
        if (col != null) {
            col.setIsNullable(true);
        }


    }

    protected void commitConstraints(ConnectionData connectionData) throws ReposException {
        // commit system constraints directly from table adapter
        Iterator ri = createIndexesFromAdapter(tableAdapter).iterator();
        while (ri.hasNext()) {
            ReposKeyConstraint constraint = (ReposKeyConstraint) ri.next();
            constraint.commit(connectionData);
        }

        // Unlike the control table, no constraint to the parent is committed, so history rows do
        // not depend on parent rows.
        ri = createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData).iterator();
        while (ri.hasNext()) {
            ReposKeyConstraint constraint = (ReposKeyConstraint) ri.next();
            constraint.commit(connectionData);
        }

        // No foreign key is created for the parent table.
    }

    /**
     * Sets the parent table; a base object that isn't the parent is replaced by its cross reference table.
     *
     * @param parentTable the parent table
     * @throws ReposException
     */
    public void setParentTable(ReposTable parentTable) throws ReposException {

        // A base object that is not the direct parent is replaced by its cross reference table.
        if (parentTable instanceof ReposBaseObject) {
            if (!isParentTable(parentTable)) {
                parentTable = ((ReposBaseObject) parentTable).getCrossReferenceTable();
            }
        }

        if (parentTable instanceof ReposCrossReferenceTable) {
            // Nothing is set when the cross reference table has no base object yet.
            ReposBaseObject baseObject = (ReposBaseObject) ((ReposCrossReferenceTable) parentTable).getParentTable();
            if (baseObject != null) {
                super.setParentTable(parentTable);
                baseObject.setCrossReferenceHistoryTable(this);
            }
        } else {
            super.setParentTable(parentTable);
            // Any other parent type throws ClassCastException here.
            ReposBaseObject baseObject = (ReposBaseObject) parentTable;
            baseObject.setCrossReferenceHistoryTable(this);
        }
    }

    boolean addRemoveShadowColumns(ReposTable siblingTable) throws ReposException {
        boolean changeOccurred = false;

        // First pass removes "S_" shadow columns the sibling no longer has; second pass adds the
        // sibling's new ones, so both tables end with the same set.
        Iterator iterator = getSystemColumns().iterator();
        while (iterator.hasNext()) {
            ReposColumn column = (ReposColumn) iterator.next();
            // Only system columns named with the "S_" prefix count as shadow columns; all others
            // are left alone.
            if (column.getPhysicalName().startsWith("S_")) {
                ReposColumn column2 = siblingTable.getColumnByPhysicalName(column.getPhysicalName());
                if (column2 == null) {
                    // shadow column went away, remove it from the history table
                    internalDeleteColumnFromTable(column);
                    changeOccurred = true;
                }
            }
        }
        iterator = siblingTable.getSystemColumns().iterator();
        while (iterator.hasNext()) {
            ReposColumn column = (ReposColumn) iterator.next();
            if (column.getPhysicalName().startsWith("S_")) {
                ReposColumn column2 = getColumnByPhysicalName(column.getPhysicalName());
                if (column2 == null) {
                    // Shadow column is new, add it to the history table
                    column2 = column.duplicateForTable(this);
                    addColumnInSequence(column2);
                    changeOccurred = true;
                }
            }
        }
        return changeOccurred;
    }
}
