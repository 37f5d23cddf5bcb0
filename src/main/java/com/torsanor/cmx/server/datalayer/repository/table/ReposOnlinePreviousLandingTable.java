/*
 * Models an online previous landing table that hangs under a staging table, and builds its DDL
 * from one table adapter fetched for ONLINE_PREVIOUS_LANDING. The adapter is static, so every
 * instance uses the same object; the full constructor and addSystemColumns set its database type
 * and dependent-object flag before the inherited helpers read from it. Construction with a parent
 * checks that parent with isParentTable. setParentTable registers this table on its staging table.
 * commitConstraints commits the adapter's indexes and then its foreign keys.
 */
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

import org.apache.log4j.Category;

/**
 * Represents a staging tables' online previous landing table in the repository.
 */

public class ReposOnlinePreviousLandingTable extends ReposTableWithParentAdapter {
	private static final long serialVersionUID = 1L;
	private static Category log = Category.getInstance(ReposOnlinePreviousLandingTable.class);
	/**
	 * One adapter object serves the whole class, so a setter called on it through one instance
	 * changes the object that every instance reads.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.ONLINE_PREVIOUS_LANDING);

	public ReposOnlinePreviousLandingTable() {
		super();
	}
	
	public ReposOnlinePreviousLandingTable(ReposTableDataObject dao) {
		super(dao);
	}
	
    public ReposOnlinePreviousLandingTable(ReposTableDataObject dao, ConnectionData connectionData,
    		ReposTable parentTable)
									throws ReposException {
    	super(dao,connectionData,parentTable);
    	// Without connection data the adapter is not touched here and keeps whatever database type
    	// it already had.
    	if (connectionData != null)
    	    tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        // Checks the parentTable field as it stands after the superclass constructor; a null
        // parent skips the check.
        validateIsParentLandingTable(this.parentTable);
    }

	/**
	 * Throws ReposException, passing the log category, when isParentTable rejects the given table;
	 * the message quotes the parent's display name and this table's physical name.
	 */
	private void validateIsParentLandingTable(ReposTable landingTable) throws ReposException {
	    if (landingTable == null)
	        return;
	    if (!isParentTable(landingTable)) {
            throw new ReposException("The landing table \"" + parentTable.getDisplayName() + 
                    "\" isn't the parent of the prl table \"" + getPhysicalName() + "\"",log);
            
	    }
	}

	/**
	 * getParentTable must return a ReposStagingTable or the cast fails. The flag is written to the
	 * shared adapter just before its columns are read, so the columns follow the current staging
	 * table's parent and not a value left by another instance.
	 */
	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
	    // Tell the adapter whether the staging table's parent is a dependent object
	    ReposStagingTable stagingTable = (ReposStagingTable) getParentTable();
	    tableAdapter.setIsParentDependentObject(
	            stagingTable.getParentTable() instanceof ReposDependentObject);
	    addSystemColumnFromTableAdapter(tableAdapter,databaseType);
	}

	/**
	 * Indexes are committed before foreign keys, each in the order the adapter-derived list
	 * returns them.
	 */
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
	    for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter)) {
	        constraint.commit(connectionData);
	    }
	    for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(
	            tableAdapter,connectionData)) {
	        constraint.commit(connectionData);
	    }
	}

    public ReposObject duplicate() {
        return this;
    }

    /**
     * Reports ONLINE_PREVIOUS_LANDING, the same type the adapter was fetched for;
     * callers dispatching on type see it as an online previous landing table.
     */
    public TableType getType() {
        return TableType.ONLINE_PREVIOUS_LANDING;
    }
    
    /**
     * Calls super first, then registers this table as the staging table's OPL table; parentTable
     * must be a ReposStagingTable.
     */
    public void setParentTable(ReposTable parentTable) throws ReposException {
        super.setParentTable(parentTable);
        ReposStagingTable stagingTable = (ReposStagingTable) parentTable;
        stagingTable.setOplTable(this);
    }
}
