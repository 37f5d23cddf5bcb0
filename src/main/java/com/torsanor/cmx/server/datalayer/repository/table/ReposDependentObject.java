package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.I18N;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

public class ReposDependentObject extends ReposTableWithParentAdapter implements ReposTableWithStagingTables, ReposTableWithPackages
{
    /**
     * These fields are public and not final, so any code can reassign the column names used to
     * find key columns.
     */
    public static String ROWID_XREF = "ROWID_XREF";
    public static String DEP_PKEY_SRC_OBJECT = "DEP_PKEY_SRC_OBJECT";
	public static String ROWID_OBJECT = "ROWID_OBJECT";
	public static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static String DEP_ROWID_SYSTEM = "DEP_ROWID_SYSTEM";

    /** Staging tables keyed by their primary key; null until loaded */
    private Map stagingTables =  null;
    
    /**
     * The anonymous adapter exists only to hold package and dependent object behaviour; its type
     * and copy are never used, so both return null.
     */
    private ReposTableWithPackagesAdapter tableWithPackagesAdapter = new ReposTableWithPackagesAdapter()
    {
		private static final long serialVersionUID = 1L;

		@Override
		public TableType getType()
        {
            return null;
        }

        @Override
        public ReposObject duplicate()
        {
            return null;
        }
    };
    
    private static Category log = Category.getInstance(ReposDependentObject.class);	

	/** To handle all the system column definitions, creation and commit. */
	private static TableAdapter tableAdapter =
		TableAdapterUtil.getTableAdapter(TableType.DEPENDENT_OBJECT);

    private static final long serialVersionUID = 1L;

	public ReposDependentObject()
	{
	    // do nothing 
	}

	public ReposDependentObject( ReposTableDataObject tableDataObject,
		ConnectionData connectionData,
		ReposTable parentTable)
		throws ReposException
	{
		super(tableDataObject, connectionData, parentTable);
		/* Ensure the correct database type is set */
		if (connectionData != null)
		{
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
        // Every constructor that takes metadata passes it to the package adapter, so package
        // lookups work from this table's metadata.
        tableWithPackagesAdapter.setMetaData(tableDataObject);
		validateIsParentBaseObject(this.parentTable);
	}

    public ReposDependentObject( ReposTableDataObject tableDataObject,
            ConnectionData connectionData)
            throws ReposException
    {
        super(tableDataObject, connectionData);
        
        /* Ensure the correct database type is set */
        if (connectionData != null)
        {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }

        tableWithPackagesAdapter.setMetaData(tableDataObject);
        
    }
    
	public ReposDependentObject(ReposTableDataObject tableDataObject)
	{
		super(tableDataObject);
        tableWithPackagesAdapter.setMetaData(tableDataObject);
	}
	
 
	private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException
    {
        if (baseObject == null)
            return;
        
        if (!isParentTable(baseObject))
            throw new ReposException("The base object \"" + parentTable.getDisplayName() +
                "\" isn't the parent of the dependant object \"" + getPhysicalName() + "\"", log);
    }
	
    /**
     * The map is created lazily, so null means staging tables were never loaded, which differs
     * from an empty map. A table with an existing primary key replaces the earlier entry, and
     * insertion order is kept.
     */
    void addStagingTable(ReposStagingTable stagingTable)
    {
        if (stagingTables == null)
        {
            this.stagingTables = new OrderedHashMap();
        }         
        this.stagingTables.put(stagingTable.getPrimaryKey(), stagingTable);
    }
    
	@Override
	public ReposObject duplicate()
	{
        ReposDependentObject dependentObjectCopy = null;
        try
        {
            dependentObjectCopy = new ReposDependentObject((ReposTableDataObject) this.getMetaData().duplicate());
            duplicateControlAdapterState(this,  dependentObjectCopy);
            populateTo(dependentObjectCopy);
            dependentObjectCopy.parentTable = parentTable; 

            // Null is kept as null on the copy so the copy also reports its staging tables as not
            // loaded.
            if (this.stagingTables == null)
            {
                dependentObjectCopy.stagingTables = null;                
            }
            else
            {
                dependentObjectCopy.stagingTables = new OrderedHashMap();
                for (Iterator stagingTablesIterator = stagingTables.values().iterator();stagingTablesIterator.hasNext();)
                {
                    ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
                    // Each staging table is duplicated and reparented to the copy, so the two
                    // objects never share staging table instances.
                    ReposStagingTable stagingTableCopy = (ReposStagingTable) duplicateTable(stagingTable);
                    dependentObjectCopy.resetParentage(stagingTableCopy);
                    dependentObjectCopy.stagingTables.put(stagingTableCopy.getPrimaryKey(), stagingTableCopy);                    
                }
            }
            
            return dependentObjectCopy;            
        }
        catch (ReposException e)
        {
            // duplicate cannot declare ReposException, so reparenting failures are rethrown
            // unchecked.
            throw SipRuntimeException.createNotExternalized(
                    "Failure when setting base object copy as parent of child tables", null, e);
        }        
	}
	
	@Override
	public TableType getType()
	{
		return TableType.DEPENDENT_OBJECT;
	}

    /**
     * Gets whether the object has staging tables.
     */
    @Override
    public boolean hasStagingTables()
    {
        return stagingTables != null;
    }    
    
    /**
     * Get a copy of the related staging tables
     * @return java.util.Map with ReposStagingTable objects as the values.
     */
    @Override
    public Map getStagingTables() throws ReposException
    {
        // check to see that the staging tables have been loaded
        if (stagingTables == null)
        {
            throw new ReposException(I18N.string("dm_staging_table_info_dependant_not_loaded"), log);
        }
        // A new map is returned, so callers can change it without changing this object's staging
        // tables, though the table objects inside are shared.
        return new OrderedHashMap( this.stagingTables);    
    }
    
    /**
     * Provides the columns that the DAO layer needs to manage the derived
     * staging table.
     * @return the source key and last update columns followed by the non system columns.
     */
    @Override
    public List getColumnsForStagingTables()
    {
        List columns = new LinkedList();
        // The order matters to callers: the source key column, then the last update date column,
        // then the non system columns. If either system column is absent, a null entry is added in
        // its place.
        columns.add(getColumnByPhysicalName(DEP_PKEY_SRC_OBJECT));
        columns.add(getColumnByPhysicalName(LAST_UPDATE_DATE));
        columns.addAll(getNonSystemColumns());
        return columns;
    }

    public int getKeyType()
    {
        return getMetaData().getBase36Key();
    }

    /**
     * Whether information about related packages is cached for this object.
     */
    @Override
    public boolean hasRelatedPackageInfo()
    {
        return tableWithPackagesAdapter.hasRelatedPackageInfo();
    }	
    
    /**
     * Retrieves the cached information about related packages for this object.
     */
    @Override
    public List getRelatedPackages()
    {
        return tableWithPackagesAdapter.getRelatedPackages();
    }
    
    /**
     * Loads information about related packages for this object.
     */
    @Override
    public void loadRelatedPackages(ConnectionData connectionData) throws ReposException
    {
        tableWithPackagesAdapter.loadRelatedPackages(connectionData);
    }
         
    /**
     * Records a package related to this object.
     */
    @Override
    public void addRelatedPackage(ReposPackage packageOnTable)
    {
        tableWithPackagesAdapter.addRelatedPackage(packageOnTable);
    }
    
	/**
	 * Set the parent table to the base object passed in, and then do the setup to 
	 * establish the relationship with the dependent object.
	 * 
	 * @throws ReposException
	 */
	@Override
	public void setParentTable(ReposTable parentTable) throws ReposException 
	{
		super.setParentTable(parentTable);
		/*
		 * Add the dependent object to the list on the ReposBaseObject. NOTE: need
		 * to set the parent table to a base object.
		 */
		ReposBaseObject baseObject = (ReposBaseObject) parentTable;
		// The parent must be a base object; any other type throws ClassCastException after the
		// superclass has already stored it.
		baseObject.addDependantObject(this);
	}
	
	/**
	 * Add the necessary system columns into the repository for a dependent object table.
	 * @param databaseType
	 * @throws ReposException
	 */
	@Override
	protected void addSystemColumns(DatabaseType databaseType) throws ReposException
    {
		addSystemColumnFromTableAdapter(tableAdapter,  databaseType);
    }

	/**
	 * Add primary key and foreign key constraints. This should only be used during repository commits
	 * 
     * @exclude
	 */
	@Override
	protected void commitConstraints(ConnectionData connectionData) throws ReposException
	{
		for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter))
		{
			constraint.commit(connectionData);
		}

		for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData))
		{
			constraint.commit(connectionData);
		}

        ReposKeyConstraint constraint = ReposKeyConstraint.createForeignKeyConstraint(this, getParentTable());
        constraint.setAsSystemConstraint(true);
		constraint.setEnforcementType(EnforcementType.CASCADE_DELETE);
        // The foreign key links ROWID_OBJECT to the parent's ROWID_OBJECT, so deleting a base
        // object row also deletes its dependent rows.
        constraint.addConstraintColumnInfo(getColumnByPhysicalName(ROWID_OBJECT),getParentTable().getColumnByPhysicalName(ROWID_OBJECT));
		constraint.commit(connectionData);
	}
	
	@Override
	public void commit(ConnectionData connectionData) throws ReposException
	{
        // This check comes first because the cascade constraint and the staging table updates both
        // need the parent.
        if (this.getParentTable() == null)
            throw new ReposException("Cannot commit the dependent object " + this.getPhysicalName() +
                    " without the parent table being set.", log);

		oldCommitWarning(connectionData);
		// Parallel degree is pushed to staging tables only on Oracle, and only when they have been
		// loaded.
		if (hasParallelDegreeChanged() && connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)
			&& stagingTables != null)
		{
			// If the dependent parallel degree has changed all the staging tables also change
			List stagingTablesListCopy = new ArrayList(stagingTables.values());
			for (Iterator iterator = stagingTablesListCopy.iterator(); iterator.hasNext();)
			{
				ReposStagingTable stagingTable = (ReposStagingTable) iterator.next();
				stagingTable.setParallelDegree(this.getParallelDegree());
				stagingTable.commit(connectionData);
			}
		}
		
		//Now check if any columns were deleted from dependent object and need
		//to be deleted from staging tables also.
        boolean columnsDeleted = false;
        boolean columnsAdded = false;
        // Deleted and new columns are noted before super.commit, which may clear these states once
        // the columns are persisted.
        if (this.getDeletedColumnsList().size() > 0)
        {
            columnsDeleted = true;
        }
		
        // ensure the call to ReposTableWithParentAdapter.commit is made after processing the columns
        List columns = this.getColumns();
        Iterator e = columns.iterator();
        while( e.hasNext() )
    	{
            ReposColumn col = (ReposColumn) e.next();
	        if (col.isNew())
	        {
	            columnsAdded = true;
	        }
        }
        
		super.commit(connectionData);
        
        if (this.stagingTables!=null)
		{
        	// A snapshot of the staging tables is iterated, so committing one cannot disturb the
        	// loop over the map.
        	List stagingTablesListCopy = new ArrayList(this.stagingTables.values());
			for (Iterator stagingTablesIterator = stagingTablesListCopy.iterator();stagingTablesIterator.hasNext();)
			{
				ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
				
	            //Bring the staging table columns in line with this table
				boolean modified = stagingTable.updateModifiedNonSystemColumnsFromParentTable(
						connectionData,
						this,
						true);
				
	            // A staging table is recommitted if this table gained or lost columns or its own
	            // columns changed to match.
	            if(columnsDeleted || columnsAdded || modified)
	            {
				    stagingTable.commit(connectionData);
	            }
			}
		}
	}

	@Override
	public void delete(ConnectionData connectionData) throws ReposException
    {       
		log.debug("Deleting dependent object: " + this.getPhysicalName());

		oldCommitWarning(connectionData);
		try 
		{
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			try 
			{
				super.delete(connectionData);
			} 
			finally 
			{
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		} 
		catch (DataAccessException e) 
		{
			throw new ReposException(e, "Couldn't delete dependent object due to data access exception.", log);
		}
    }
    
    @Override
    public List getDependentObjects(ConnectionData connectionData) throws ReposException
    {
        return tableWithPackagesAdapter.getDependentObjects(connectionData);
    }
}
