package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;

import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * @see ReposTableWithParent
 */
public abstract class ReposTableWithParentAdapter extends ReposTable implements ReposTableWithParent {

    /**
     * Reference to the parent table of this one
     */
    protected ReposTable parentTable = null;

    private static Category log = Category.getInstance(ReposTableWithParentAdapter.class);

    /**
     * Creates a new ReposTableWithParentAdapter.
     */
    public ReposTableWithParentAdapter() {
        super();
    }

    /**
     * Creates a new ReposTableWithParentAdapter.
     *
     * @param tableDataObject
     * @param connectionData
     * @param parentTable
     * @exception ReposException if construction fails
     */
    public ReposTableWithParentAdapter(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
       // Parent is attached only after the base constructor has set up the metadata that
       // isParentTable checks against.
       super(tableDataObject, connectionData);
       if (parentTable != null) {
           addParentTable(parentTable);
       }
    }

    /**
     * Creates a new ReposTableWithParentAdapter.
     *
     * @param tableDataObject
     * @param connectionData
     * @exception ReposException if construction fails
     */
    public ReposTableWithParentAdapter(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
       super(tableDataObject, connectionData);
    }

    /**
     * Creates a new ReposTableWithParentAdapter.
     *
     * @param tableDataObject
     */
    public ReposTableWithParentAdapter(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }
    
    /**
     * Ensures that the specified table is the parent of this table.
     *
     * @param table  The parent table to validate
     * @exception ReposException if the parameter table is not the parent of this table
     */
     private void validateIsParentTable(ReposTable table) throws ReposException {
        if (!isParentTable(table)) {
            // The message names the rejected table.
            throw new ReposException("The table \"" + table.getPhysicalName() + "\" isn't the parent of the table \"" + getPhysicalName() + "\"", log);
        }
    }

    /**
     * Sets the parent table.  If the table is null, this function is a no-op.
     *
     * @param parentTable the parent table
     * @exception ReposException if the table is not the parent of this table
     */
    protected void addParentTable(ReposTable parentTable) throws ReposException {
        if (parentTable != null) {
            // Validated before assignment, so a rejected parent is never stored.
            validateIsParentTable(parentTable);
            this.parentTable = parentTable;
        }
    }
    
    /**
     * Return the column corresponding to the parameter column from the parent table
     * 
     * @param column
     * @return null if no corresponding column is found
     */
    protected ReposColumn getCorrespondingParentTableColumn(ReposColumn column) {
        validateHasParent();
        Iterator columnIterator = parentTable.getTableColumns().iterator();
        while (columnIterator.hasNext()) {
            ReposColumn parentColumn = (ReposColumn) columnIterator.next();
            if (column.isChildOf(parentColumn)) {
                return parentColumn;
            }
        }
        return null;

    }
    /**
     * Validate that this table has a parent; if it doesn't throw a SipRuntimeException
     */
    protected void validateHasParent() {
        if (parentTable == null) {
            // Unchecked, unlike the ReposException thrown elsewhere; callers must set or load a
            // parent first.
            throw new SipRuntimeException("SIP-10309", getDisplayName(), this, null);
        }
    }    

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParent#getParentTable()
     */
    public ReposTable getParentTable() {
        return parentTable;
    }


    /**
     * Loads the parent table only if the parent table is null.
     *
     * @param connectionData Connection parameters to the repository
     * @exception ReposException For all failures
     */
    public void loadParentTable(ConnectionData connectionData) throws ReposException {
        // Never reloads or replaces an existing parent; use setNewParentTable to change it.
        if (parentTable != null) {
            return;
        }
        // The local name hides the field; the field is set only through addParentTable, which also
        // validates.
        ReposTable parentTable = getParentTable(connectionData, this);
        addParentTable(parentTable);
    }

    /**
     * This sets the parent table for this table.
     * The parent row ID is only stored if none is set yet.
     *
     * @param      parentTable - The parent table to be set.
     */
    public void setParentTable(ReposTable parentTable) throws ReposException {
        // An existing parent row ID is kept, so the parent here only has to match the stored ID.
        if (this.getMetaData().getParentRowId() == null) {
            this.getMetaData().setParentRowId(parentTable.getPrimaryKey());
        }
        addParentTable(parentTable);
    }

    /**
     * This sets the parent table for this table. (Similar api of setParentTable).
     * But this method is to be used when trying to assign new parent for a table
     * already having a parent; it always overwrites the parent row ID.
     *
     * @param      parentTable
     */

    public void setNewParentTable(ReposTable parentTable) throws ReposException {

        // Null leaves both the row ID and the parent unchanged.
        if (parentTable == null)
            return;

        // The row ID is written first, so setParentTable keeps it and validation checks against
        // the new parent.
        this.getMetaData().setParentRowId(parentTable.getPrimaryKey());

        this.setParentTable(parentTable);
    }
    
    /**
     * Can only be executed by the child table
     * 
     * @param parentColumnPhysicalName - physical name of the parent column
     * @return ReposColumn - column in this table (child) corresponding to the parentColumn
     */
    public ReposColumn getColumnViaParent(String parentColumnPhysicalName) throws ReposException  {
        // Requires a parent already set; a missing physical name yields a null parent column,
        // passed to isChildOf as is.
        ReposColumn parentColumn = parentTable.getColumnByPhysicalName(parentColumnPhysicalName);
        Iterator iterator = getColumns().iterator(); 
        while (iterator.hasNext()) {
            ReposColumn column = (ReposColumn) iterator.next();
            if (column.isChildOf(parentColumn)) {
                return column;
            }
        }
        return null;
    }
    

}
