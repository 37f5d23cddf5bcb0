/*
 * Models a previous landing table under a staging table, with its system columns taken from one
 * static adapter fetched for PREVIOUS_LANDING. The full constructor sets the adapter's database
 * type from the connection data and checks any parent with isParentTable. addSystemColumns reads
 * the staging table's own parent to set the adapter's dependent-object flag before adding columns.
 * setParentTable registers this table on the staging table as its prl table.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import org.apache.log4j.Category;

/**
 * Represents a staging tables' previous landing table in the repository.
 */

public class ReposPreviousLandingTable extends ReposTableWithParentAdapter {
	private static final long serialVersionUID = 1L;
	private static Category log = Category.getInstance(ReposPreviousLandingTable.class);
	/**
	 * One adapter object for the class, so a setter called through one instance changes what every
	 * instance reads.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.
            getTableAdapter(TableType.PREVIOUS_LANDING);

	public ReposPreviousLandingTable() {
		super();
	}
	
	public ReposPreviousLandingTable(ReposTableDataObject dao) {
		super(dao);
	}
	
    public ReposPreviousLandingTable(ReposTableDataObject dao, ConnectionData connectionData,
    		ReposTable parentTable)
									throws ReposException {
    	super(dao,connectionData,parentTable);
    	if (connectionData != null)
    	    tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        // Checks the parentTable field as left by the superclass constructor; a null parent skips
        // the check.
        validateIsParentLandingTable(this.parentTable);
    }

	private void validateIsParentLandingTable(ReposTable landingTable) throws ReposException {
	    if (landingTable == null)
	        return;
	    if (!isParentTable(landingTable)) {
            // Throws with the log category; the message quotes the parent's display name and this
            // table's physical name.
            throw new ReposException("The landing table \"" + parentTable.getDisplayName() + 
                    "\" isn't the parent of the prl table \"" + getPhysicalName() + "\"",log);
            
	    }
	}
	
	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
	    // Tell the adapter whether the staging table's parent is a dependent object
	    ReposStagingTable stagingTable = (ReposStagingTable) getParentTable();
	    // The flag is written to the shared adapter just before it is read, so a value left by
	    // another instance does not carry over; the parent must be a ReposStagingTable for the
	    // cast above.
	    tableAdapter.setIsParentDependentObject(
	            stagingTable.getParentTable() instanceof ReposDependentObject);
	    addSystemColumnFromTableAdapter(tableAdapter,databaseType);
	}

    public ReposObject duplicate() {
        return this;
    }

    public TableType getType() {
        return TableType.PREVIOUS_LANDING;
    }
    
    public void setParentTable(ReposTable parentTable) throws ReposException {
        // Calls super first, then registers this table as the staging table's prl table;
        // parentTable must be a ReposStagingTable.
        super.setParentTable(parentTable);
        ReposStagingTable stagingTable = (ReposStagingTable) parentTable;
        stagingTable.setPrlTable(this);
    }
}
