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
 * History table for the promotion of cross reference records.
 */
public class ReposCrossReferencePromotionHistoryTable extends ReposTableWithParentAdapter
{
    private static final long serialVersionUID = 1L;

    /**
     * The logger category is taken from ReposCrossReferenceHistoryTable, so messages from this
     * class appear under that category.
     */
    private static Category log = Category.getInstance(ReposCrossReferenceHistoryTable.class);

	/** To handle all the system column definitions, creation and commit. */
	private static TableAdapter tableAdapter =
		TableAdapterUtil.getTableAdapter(TableType.XREF_PROMOTION_HISTORY);

	public ReposCrossReferencePromotionHistoryTable()
	{}

	public ReposCrossReferencePromotionHistoryTable(
		ReposTableDataObject tableDataObject,
		ConnectionData connectionData,
		ReposTable parentTable)
		throws ReposException
	{
		super(tableDataObject, connectionData, parentTable);
		/* Ensure the correct database type is set */
		if (connectionData != null)
		{
			// The table adapter is static and shared by every instance, so this sets the database
			// type for all promotion history tables, not just this one.
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}

        /* Check that the given parent table is valid for this table */
		validateIsParentBaseObject(this.parentTable);
	}

	public ReposCrossReferencePromotionHistoryTable(
		ReposTableDataObject tableDataObject)
	{
		super(tableDataObject);
	}

    /**
     * A null parent is accepted without checking; otherwise the table must already report it as
     * its parent or construction fails.
     */
    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException
    {
        if (baseObject == null)
            return;
        
        if (!isParentTable(baseObject))
            throw new ReposException("The base object \"" + parentTable.getDisplayName() +
                "\" isn't the parent of the history table \"" + getPhysicalName() + "\"", log);
    }
	
	@Override
	public void commit(ConnectionData connectionData) 	throws ReposException
	{
		// Column flags are cleared on every commit, so any primary key or uniqueness set on a
		// column never reaches the committed promotion history table.
		oldCommitWarning(connectionData);

		/*
		 * Drop the primary key and uniqueness flags from all columns
		 * before committing.
		 */
		Iterator iterator = getColumns().iterator();
		while(iterator.hasNext())
		{
			ReposColumn column = (ReposColumn) iterator.next();
			if (column.isPrimaryKey())
			{
				/* remove the primary key indicator */
				column.getMetaData().setPrimaryKeyIndicator(0);
			}
			if (column.isUnique())
			{
				column.setIsUnique(false);
			}			
		}
		
		// The flags must be cleared before the superclass commit, which is what persists the
		// column metadata.
		super.commit(connectionData);
	}

	

    /**
     * Add the necessary system columns into the repository for a promotion history table.
     * @param databaseType
     * @throws ReposException
     */
	@Override
	protected void addSystemColumns(DatabaseType databaseType) throws ReposException
    {
		addSystemColumnFromTableAdapter(tableAdapter,  databaseType);
    }
	
	/**
	 * Copy the object by calling the super class copy method.
	 */
	@Override
	public ReposObject duplicate()
	{
        // The constructor without connection data skips parent validation and the shared adapter's
        // database type, so the copy keeps the current adapter setting.
        ReposCrossReferencePromotionHistoryTable xrefPromotionHistoryCopy = new ReposCrossReferencePromotionHistoryTable ((ReposTableDataObject) this.getMetaData().duplicate());
        duplicateControlAdapterState(this,  xrefPromotionHistoryCopy);
		populateTo(xrefPromotionHistoryCopy);
        // The parent reference is shared with the original, not duplicated.
        xrefPromotionHistoryCopy.parentTable = parentTable;                
		return xrefPromotionHistoryCopy;
	}
	
	/**
	 * Get the XREF_PROMOTION_HISTORY type.
	 */
	@Override
	public TableType getType()
	{
		return TableType.XREF_PROMOTION_HISTORY;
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
        /*
         * If a base object that isn't the parent was passed in, use its
         * cross reference table instead.
         */
		if (parentTable instanceof ReposBaseObject && !isParentTable(parentTable ))
		{
			// A base object that is not the current parent is swapped for its cross reference
			// table, so either kind of table can be passed in.
			ReposBaseObject baseObject = (ReposBaseObject) parentTable;
			parentTable= baseObject.getCrossReferenceTable();
		}
		if (parentTable instanceof ReposCrossReferenceTable)
		{
            ReposCrossReferenceTable xrefTable = (ReposCrossReferenceTable) parentTable;
		    // The cross reference table's parent is assumed to be a base object; any other type
		    // throws ClassCastException here.
		    ReposBaseObject baseObject = (ReposBaseObject) xrefTable.getParentTable();
		    // If the cross reference table has no base object yet, nothing is set and no
		    // registration happens; the call returns silently.
		    if (baseObject != null)
		    {
	    		super.setParentTable(parentTable);
			    // Register this table with the base object
			    baseObject.setCrossReferencePromotionHistoryTable(this);		        
		    }
			return;
		}
		// Any other table type is cast to a base object, so a null or non base object parent fails
		// after the superclass call has already run.
		super.setParentTable(parentTable);
        // Register this table with the base object
	    ReposBaseObject baseObject = (ReposBaseObject) parentTable;
	    baseObject.setCrossReferencePromotionHistoryTable(this);
	}
	
	/**
	 * Commit the indexes defined by the table adapter. This should only be used during repository commits
	 * 
     * @exclude
	 */
	@Override
	protected void commitConstraints(ConnectionData connectionData) throws ReposException		
	{
		// Only adapter indexes are committed; this table gets no foreign key back to its parent.
		for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter))
		{
			constraint.commit(connectionData);
		}
	}
}
