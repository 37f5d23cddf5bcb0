package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Cross reference table of a base object; it owns a numeric sequence and is tied to its parent by
 * a cascade delete key.
 */
public class ReposCrossReferenceTable extends ReposTableWithParentAdapter implements ReposTableWithPackages
{
    /**
     * The anonymous adapter only supplies the package methods; its type and copy are never used,
     * so both return null. Its metadata is never set here, unlike in ReposDependentObject.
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
    

    private static Category log = Category.getInstance(ReposCrossReferenceTable.class);

	/** To handle all the system column definitions, creation and commit. */
	private static TableAdapter tableAdapter =
		TableAdapterUtil.getTableAdapter(TableType.XREF);

    private static final long serialVersionUID = 1L;

	public ReposCrossReferenceTable()
	{
	    // do nothing 
	}

	public ReposCrossReferenceTable( ReposTableDataObject tableDataObject,
		ConnectionData connectionData,
		ReposTable parentTable)
		throws ReposException
	{
		super(tableDataObject, connectionData, parentTable);
		/* Ensure the correct database type is set */
		if (connectionData != null)
		{
			// The adapter is static, so this changes the database type seen by every cross
			// reference table.
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}

		validateIsParentBaseObject(this.parentTable);
	}

	public ReposCrossReferenceTable(ReposTableDataObject tableDataObject)
	{
		super(tableDataObject);
	}
	
 
	private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException
    {
        if (baseObject == null)
            return;
        
        if (!isParentTable(baseObject))
            throw new ReposException("The base object \"" + parentTable.getDisplayName() +
                "\" isn't the parent of the XREF table \"" + getPhysicalName() + "\"", log);
    }
	
	/**
	 * Add the necessary system columns into the repository for a cross reference table.
	 * @param databaseType
	 * @throws ReposException
	 */
	@Override
	protected void addSystemColumns(DatabaseType databaseType) throws ReposException
    {
		addSystemColumnFromTableAdapter(tableAdapter,  databaseType);
		// The sequence name is derived from this table's name, so renaming the table changes which
		// sequence the adapter names.
		String seqName =
			tableAdapter.getSequenceName(this.getMetaData().getTableName());
		createSequence(SequenceType.NUMERIC, true, seqName);
    }

	@Override
	protected boolean columnCanBeDeletedWhenSynchronized(ReposColumn column)
	{
        //An S_* column can be deleted once its matching column no longer exists
        String colName = column.getPhysicalName();
        // An S_ column shadows the column whose name follows the prefix, e.g. S_NAME pairs with
        // NAME; it may be deleted once NAME is gone.
        if (colName.startsWith("S_"))
        {
            return getColumnByPhysicalName(colName.substring(2)) == null;
        }
        else
        {
            return super.columnCanBeDeletedWhenSynchronized(column);
        }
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
		
        // The parent key constraint is built last, after the adapter indexes and foreign keys, and
        // deleting a parent row cascades to its cross reference rows.
        ReposKeyConstraint constraint = ReposKeyConstraint.createPrimaryKeyForeignKeyConstraint(this, getParentTable());
		constraint.setAsSystemConstraint(true);   
		constraint.setEnforcementType(EnforcementType.CASCADE_DELETE);
		constraint.commit(connectionData);
	}

	@Override
	protected void preDelete(ConnectionData connectionData) throws ReposException
	{
        // Marks the sequence for removal when the table is deleted, since the sequence is created
        // with the table.
        setPropertyObject("dropSequence", "true");		
	}
	/**
	 * Copy the object by calling the super class copy method.
	 */
	@Override
	public ReposObject duplicate()
	{
        ReposCrossReferenceTable xrefCopy =	new ReposCrossReferenceTable ((ReposTableDataObject) this.getMetaData().duplicate());
        duplicateControlAdapterState(this,  xrefCopy);
		populateTo(xrefCopy);
        xrefCopy.parentTable = parentTable;                
		return xrefCopy;
	}
	
	/**
	 * Get the XREF table type. 
	 */
	@Override
	public TableType getType()
	{
		return TableType.XREF;
	}

    /**
     * Whether information about related packages is cached for this table.
     */
    @Override
    public boolean hasRelatedPackageInfo()
    {
        return tableWithPackagesAdapter.hasRelatedPackageInfo();
    }	
    
    /**
     * Retrieves the cached information about related packages for this table.
     */
    @Override
    public List getRelatedPackages()
    {
        return tableWithPackagesAdapter.getRelatedPackages();
    }
    
    /**
     * Loads information about related packages for this table.
     */
    @Override
    public void loadRelatedPackages(ConnectionData connectionData) throws ReposException
    {
        tableWithPackagesAdapter.loadRelatedPackages(connectionData);
    }
         
    /**
     * Records a package related to this table.
     */
    @Override
    public void addRelatedPackage(ReposPackage packageOnTable)
    {
        tableWithPackagesAdapter.addRelatedPackage(packageOnTable);
    }
    
	/**
	 * Set the parent table to the set passed in, and then do the setup to 
	 * establish the relationship with the base object.
	 * 
	 * @throws ReposException
	 */
	@Override
	public void setParentTable(ReposTable parentTable) throws ReposException 
	{
		super.setParentTable(parentTable);
		// The parent must be a base object; any other type throws ClassCastException after the
		// superclass has already stored it.
		ReposBaseObject baseObject = (ReposBaseObject) parentTable;
		baseObject.setCrossReferenceTable(this);
	}
	
	/**
	 * Columns may have been added with null indicator sequence = 0,
	 * so they are given the next sequence number before committing.
	 */
	@Override
	public void commit(ConnectionData connectionData) throws ReposException
    {
		oldCommitWarning(connectionData);
		// Numbering continues from the stored maximum, e.g. a max of 5 with two unnumbered columns
		// gives them 6 and 7 and raises the max to 7.
		int lastSeq = this.getMetaData().getMaxNullIndicatorSeq();
		for(Iterator i = this.getColumns().iterator(); i.hasNext();)
		{
			ReposColumn col = (ReposColumn)i.next();
			if(col.getMetaData().getNullIndicatorSeq().intValue() == 0)
			{
				lastSeq++;
				this.getMetaData().setMaxNullIndicatorSeq(lastSeq);
				col.getMetaData().setNullIndicatorSeq(lastSeq);
			}
		}
		super.commit(connectionData);
    }
}
