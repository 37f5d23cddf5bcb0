/*
 * Models a raw table under a staging table, building its system columns, indexes and foreign keys
 * from one static adapter fetched for RAW. setParentTable ignores a ReposLandingTable and
 * otherwise registers this table on a staging table as its raw table. The full constructor checks
 * whatever parent the superclass stored, using isParentTable. addSystemColumns sets the adapter's
 * dependent-object flag from the staging table's parent before adding columns, and
 * commitConstraints commits indexes before foreign keys.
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

public class ReposRawTable extends ReposTableWithParentAdapter {
	private static final long serialVersionUID = 1L;
	private static Category log = Category.getInstance(ReposRawTable.class);
	/**
	 * One adapter object for the class; database type and dependent-object flag set through any
	 * instance land on that shared object.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.
            getTableAdapter(TableType.RAW);

	public ReposRawTable() {
		super();
	}
	
	public ReposRawTable(ReposTableDataObject dao) {
		super(dao);
	}
	
    public ReposRawTable(ReposTableDataObject dao, ConnectionData connectionData,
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
                    "\" isn't the parent of the raw table \"" + getPhysicalName() + "\"",log);
	    }
	}

	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
	    // Tell the adapter whether the staging table's parent is a dependent object
	    ReposStagingTable stagingTable = (ReposStagingTable) getParentTable();
	    // getParentTable must be a ReposStagingTable here; the flag is set just before the shared
	    // adapter is read.
	    tableAdapter.setIsParentDependentObject(
	            stagingTable.getParentTable() instanceof ReposDependentObject);
	    addSystemColumnFromTableAdapter(tableAdapter,databaseType);
	}

	/**
	 * Indexes are committed first, then foreign keys built with the connection data.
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

    public TableType getType() {
        return TableType.RAW;
    }
    
    public void setParentTable(ReposTable parentTable) throws ReposException {
        // Returning early neither calls super nor registers anything, so the table keeps its
        // previous parent.
        if (parentTable instanceof ReposLandingTable) {
        	// A landing table parent is ignored; only a staging table is hooked up here.
            return;
        }
        super.setParentTable(parentTable);
        // Any parent other than a landing table must be a ReposStagingTable, or this cast fails
        // after super has already stored it.
        ReposStagingTable stagingTable = (ReposStagingTable) parentTable;
        stagingTable.setRawTable(this);
    }
}
