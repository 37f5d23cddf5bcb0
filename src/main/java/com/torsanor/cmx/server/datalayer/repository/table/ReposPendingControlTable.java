/*
 * Models a base object's pending control table, which holds four tracking columns for each
 * trust-enabled column of its parent base object. updateColumnsBasedOnBaseObject keeps those sets
 * in step with the base object, adding or dropping all four columns per base column, and also
 * drops them for the base object's deleted columns. System columns, indexes and foreign keys come
 * from the static PENDING_CONTROL adapter. commitConstraints also commits a cascade-delete
 * constraint against the parent. setParentTable registers this table on the base object, and a
 * newly created table has its display indicator set to false.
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

/**
 * Represents a base object's pending control table in the repository.
 */

public class ReposPendingControlTable extends ReposTableWithParentAdapter {
	private static final long serialVersionUID = 1L;
	private static Category log = Category.getInstance(ReposPendingControlTable.class);
	/**
	 * A single adapter for the class; the full constructor sets its database type on the object
	 * that all instances use.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.
            getTableAdapter(TableType.PENDING_CONTROL);

    public ReposPendingControlTable() {
        super();
    }

    public ReposPendingControlTable(ReposTableDataObject dao) {
        super(dao);
    }

    public ReposPendingControlTable(ReposTableDataObject dao, ConnectionData connectionData,
            ReposTable parentTable) throws ReposException {
        super(dao, connectionData, parentTable);
        if (connectionData != null)
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        // Checks the parentTable field as left by the superclass constructor; a null parent skips
        // the check.
        validateIsParentBaseObject(this.parentTable);        
    }

    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
        if (baseObject == null)
            return;
        if (!isParentTable(baseObject)) {
            // The message quotes the rejected parent's display name and this table's physical
            // name; no log category is passed.
            throw new ReposException("The base object \"" + parentTable.getDisplayName() + 
                    "\" isn't the parent of the pending control table \"" + getPhysicalName() 
                    + "\"");
        }
    }

    /**
     * Walks the base object's columns and skips system columns. Whether a set exists is judged
     * only by the presence of <name>_LUD. Example: trust-enabled CITY with no CITY_LUD gets
     * CITY_LUD, CITY_LRS, CITY_SRX and CITY_OTS; CITY with trust off but CITY_LUD present has all
     * four deleted. Returns true on any add or delete, despite the variable's name.
     */
    boolean updateColumnsBasedOnBaseObject (ReposBaseObject baseObject, DatabaseType databaseType)
                            throws ReposException {
        log.debug("Updating columns in " + getPhysicalName() + " based on parent base object.");
        // We need to add four columns to our table for each column that has trust enabled
        boolean columnAdded = false;
        Iterator iter = baseObject.getColumns().iterator();
        while (iter.hasNext()) {
            ReposColumn column = (ReposColumn) iter.next();
            // We don't need to create anything for a system column.
            if (!column.isSystemColumn()) {
                ReposColumn lastUpdateDateColumn = getColumnByPhysicalName(
                        column.getPhysicalName() + "_LUD");
                // A trust-enabled column whose _LUD already exists is left alone, even if any of
                // the other three columns is missing.
                if (column.isTrustEnabled() && lastUpdateDateColumn == null) {
	                // Create the LUD column
	                ReposColumn newColumn = 
	                        ReposColumn.createSystemColumn(this, column.getPhysicalName() + "_LUD", null,
	                                                   DataType.DATE, databaseType);
	                // Every column of the set is nullable and points back at its base column
	                // through setParentColumn.
	                newColumn.setIsNullable(true);
	                newColumn.setParentColumn(column);
	                // Only the _LUD column has its data default explicitly cleared.
	                newColumn.setDataDefault(null);
	                addColumnInSequence(newColumn);
	                // Create the LRS column
	                newColumn = 
	                        ReposColumn.createSystemColumn(this, column.getPhysicalName() + "_LRS", null,
									   DataType.CHAR, databaseType);
	                // _LRS is CHAR of length 14; _SRX and _OTS below are INT with no length set.
	                newColumn.setDataLength(14);
	                newColumn.setIsNullable(true);
	                newColumn.setParentColumn(column);
	                addColumnInSequence(newColumn);
	                // Create the SRX column
	                newColumn = 
	                        ReposColumn.createSystemColumn(this, column.getPhysicalName() + "_SRX", 
	                			   null, DataType.INT, databaseType);
	                newColumn.setIsNullable(true);
	                newColumn.setParentColumn(column);
	                addColumnInSequence(newColumn);
	                // Create the OTS column
	                newColumn = 
	                        ReposColumn.createSystemColumn(this, column.getPhysicalName() + "_OTS", 
	                			   null, DataType.INT, databaseType);
	                newColumn.setIsNullable(true);
	                newColumn.setParentColumn(column);
	                addColumnInSequence(newColumn);
	                columnAdded = true;
	            } else if (!column.isTrustEnabled() && lastUpdateDateColumn != null) {
                    deleteColumnsBasedOnParentColumn(column);
                    columnAdded = true;
	            }
            }
        }
        // Columns in the base object's deleted list lose their set too, and each one sets the
        // result to true whether or not any of its four columns existed here.
        iter = baseObject.getDeletedColumnsList().iterator();
        while (iter.hasNext()) {
	        ReposColumn deletedColumn = (ReposColumn)iter.next();
	        deleteColumnsBasedOnParentColumn(deletedColumn);
	        columnAdded = true;
        }
        return columnAdded;
    }
    
    /**
     * Looks up <name>_LUD, _LRS, _SRX and _OTS by physical name and passes each lookup result to
     * internalDeleteColumnFromTable.
     */
    private void deleteColumnsBasedOnParentColumn(ReposColumn column) throws ReposException {
        internalDeleteColumnFromTable(getColumnByPhysicalName(
        		column.getPhysicalName() + "_LUD"));
        internalDeleteColumnFromTable(getColumnByPhysicalName(
        		column.getPhysicalName() + "_LRS"));
        internalDeleteColumnFromTable(getColumnByPhysicalName(
        		column.getPhysicalName() + "_SRX"));
        internalDeleteColumnFromTable(getColumnByPhysicalName(
        		column.getPhysicalName() + "_OTS"));
    }

    protected void newTableCreated(DatabaseType databaseType) throws ReposException {
        super.newTableCreated(databaseType);
        // Set after super.newTableCreated, so the false display indicator is the value that
        // remains.
        this.getMetaData().setDisplayIndicator(BooleanUtil.I_FALSE);        
    }

	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
	    addSystemColumnFromTableAdapter(tableAdapter,databaseType);
	}

	/**
	 * Commits the adapter's indexes, then the adapter's foreign keys, then one more constraint
	 * built by createPrimaryKeyForeignKeyConstraint from this table to getParentTable().
	 */
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
	    for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter)) {
	        constraint.commit(connectionData);
	    }
	    for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(
	            tableAdapter,connectionData)) {
	        constraint.commit(connectionData);
	    }	    
        ReposKeyConstraint constraint = ReposKeyConstraint.createPrimaryKeyForeignKeyConstraint(
        		this,this.getParentTable());
        // Marked as a system constraint with CASCADE_DELETE enforcement; getParentTable() must
        // already be set when this runs.
        constraint.setAsSystemConstraint(true);
        constraint.setEnforcementType(EnforcementType.CASCADE_DELETE);
        constraint.commit(connectionData);        
	}

	public ReposObject duplicate() 
		{
		// The copy gets duplicated metadata, the control adapter state and the populated contents.
		// It shares the parentTable reference through a direct field write, so the base object's
		// registration is not changed.
		ReposPendingControlTable newObject = new ReposPendingControlTable(
				(ReposTableDataObject)this.getMetaData().duplicate());
		duplicateControlAdapterState(this,newObject);
		populateTo(newObject);
	    newObject.parentTable = this.parentTable;
		return newObject; 
		}

    public TableType getType() {
        return TableType.PENDING_CONTROL;
    }
    
    /**
     * The parent must be a ReposBaseObject; after super stores it, the base object is given this
     * table as its pending control table.
     */
    public void setParentTable(ReposTable parentTable) throws ReposException {
        super.setParentTable(parentTable);
        ReposBaseObject baseObjectCheck = (ReposBaseObject) parentTable;
        baseObjectCheck.setPendingControlTable(this);
    }
}
