/*
 * Models a base object's pending control history table, whose parent is normally the base object's
 * pending control table. Its system columns come from both the static PENDING_CONTROL_HISTORY
 * adapter and a PENDING_CONTROL adapter. updateColumnsBasedOnControlTable copies the control
 * table's per-column tracking columns into this table. setParentTable accepts either a base object
 * or its pending control table, and registers this table on the base object. On commit, primary
 * key and unique flags are cleared from every column before the inherited commit runs, and a newly
 * created table has its display indicator set to false.
 */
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

/**
 * Represents a base object's pending control history table in the repository.
 */

public class ReposPendingControlHistoryTable extends
		ReposTableWithParentAdapter {
	private static final long serialVersionUID = 1L;
	private static Category log = Category.getInstance(ReposPendingControlHistoryTable.class);
	/**
	 * A single adapter for the class; the full constructor sets the database type on the object
	 * that all instances share.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.
    	    getTableAdapter(TableType.PENDING_CONTROL_HISTORY);

	public ReposPendingControlHistoryTable() {
		super();
	}
	
	public ReposPendingControlHistoryTable(ReposTableDataObject dao) {
		super(dao);
	}
	
    public ReposPendingControlHistoryTable(ReposTableDataObject dao, ConnectionData connectionData,
    		ReposTable parentTable)
									throws ReposException {
    	super(dao,connectionData,parentTable);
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
            // Unlike the landing-table variants, this exception is built without the log category.
            throw new ReposException("The base object \"" + parentTable.getDisplayName() + 
                    "\" isn't the parent of the pending control history table \"" + 
                    getPhysicalName() + "\"");
            
	    }
	}
	
    protected void newTableCreated(DatabaseType databaseType) throws ReposException {
        super.newTableCreated(databaseType);
        // Set after super.newTableCreated, so the false display indicator is the value that
        // remains.
        this.getMetaData().setDisplayIndicator(BooleanUtil.I_FALSE);        
    }

	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
	    addSystemColumnFromTableAdapter(tableAdapter,databaseType);
	    // Also adds the pending control table's system columns, with that adapter fetched for this
	    // database type, so the history table carries both sets.
	    addSystemColumnFromTableAdapter(TableAdapterUtil.
        	    getTableAdapter(TableType.PENDING_CONTROL,databaseType),databaseType);
	}

	// We need to remove the primary key indicator from the columns,
	// so the parent method doesn't build the primary key.
    public void commit(ConnectionData connectionData) throws ReposException {
        oldCommitWarning(connectionData);
        Iterator columns = getColumns().iterator();
        while (columns.hasNext()) {
            ReposColumn aColumn = (ReposColumn) columns.next();
            if (aColumn.isPrimaryKey()) {
                aColumn.getMetaData().setPrimaryKeyIndicator(0);
            }
            // Unique flags are cleared as well as primary key indicators, so no column reaches the
            // inherited commit marked unique.
            if (aColumn.isUnique()) {
                aColumn.setIsUnique(false);
            }
        }
        super.commit(connectionData);
    }		

    public ReposObject duplicate() 
		{
		// The copy gets duplicated metadata, the control adapter state and the populated contents.
		// It shares the same parentTable reference through a direct field write rather than
		// setParentTable, so no base object registration is changed.
		ReposPendingControlHistoryTable newObject = new ReposPendingControlHistoryTable(
				(ReposTableDataObject)this.getMetaData().duplicate()); 
		duplicateControlAdapterState(this,newObject);
		populateTo(newObject);
	    newObject.parentTable = this.parentTable;
		return newObject; 
		}

    public TableType getType() {
        return TableType.PENDING_CONTROL_HISTORY;
    }
    
    public void setParentTable(ReposTable parentTable) throws ReposException {
        // This allows a pending control history table to be set to the parent of a pending
        // control table.
        if ( (parentTable instanceof ReposBaseObject) && !isParentTable(parentTable) ) {
            parentTable = ((ReposBaseObject)parentTable).getPendingControlTable();
        }
        if (parentTable instanceof ReposPendingControlTable) {
            ReposBaseObject baseObject = (ReposBaseObject)((ReposPendingControlTable)parentTable).getParentTable();
            // If the pending control table has no parent base object, neither the parent nor the
            // registration is set.
            if (baseObject != null) {
	            super.setParentTable(parentTable);
	            baseObject.setPendingControlHistoryTable(this);
            }
        } else {
            // Any other parent is cast to ReposBaseObject, so it must be one.
            super.setParentTable(parentTable);
            ReposBaseObject baseObjectCheck = (ReposBaseObject) parentTable;
            baseObjectCheck.setPendingControlHistoryTable(this);
        }
    }

    /**
     * Copies each control-table column whose physical name ends in _LUD, _LRS, _OTS or _SRX and
     * has no same-named column here. For example, CITY_LUD is duplicated for this table and added
     * in sequence if it is absent. The method then drops the columns the control table deleted,
     * and returns true if a column was added or deleteColumnsDeletedInTable returned true.
     */
    boolean updateColumnsBasedOnControlTable(ReposPendingControlTable pendingControlTable) throws ReposException {
        boolean modified = false;
        Iterator iter = pendingControlTable.getColumns().iterator();
        while (iter.hasNext()) {
            ReposColumn controlColumn = (ReposColumn) iter.next();
            log.debug("control column: "+controlColumn.getPhysicalName()); 
            boolean found = controlColumn.getPhysicalName().endsWith("_LUD")
                    || controlColumn.getPhysicalName().endsWith("_LRS")
                    || controlColumn.getPhysicalName().endsWith("_OTS")
                    || controlColumn.getPhysicalName().endsWith("_SRX");
            // isNew and wasNew only feed debug logging and do not affect which columns are copied.
            if (controlColumn.isNew()) {
                log.debug("column is new");
            }
            if (controlColumn.wasNew()) {
                log.debug("column wasNew");
            }
            
            // Matching is by physical name alone, so an existing column of that name blocks the
            // copy even if its definition differs.
            if (found
                    && (getColumnByPhysicalName(controlColumn.getPhysicalName())) == null) {
                ReposColumn copiedColumn = controlColumn.duplicateForTable(this);
            	addColumnInSequence(copiedColumn);
                modified = true;
            }
        }
        if (deleteColumnsDeletedInTable(pendingControlTable))
            modified = true;
        return modified;
    }
}
