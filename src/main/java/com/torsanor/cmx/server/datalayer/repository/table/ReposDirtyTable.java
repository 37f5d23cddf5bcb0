package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

/**
 * DRTY. The dirty list table belonging to a base object.
 */
public class ReposDirtyTable extends ReposTableWithParentAdapter
{
    private static final long serialVersionUID = 1L;

	/** To handle all the system column definitions, creation and commit. */
	private static TableAdapter tableAdapter =
		TableAdapterUtil.getTableAdapter(TableType.DIRTY);

	public ReposDirtyTable()
	{
	    // do nothing 
	}

	public ReposDirtyTable( ReposTableDataObject tableDataObject,
		ConnectionData connectionData,
		ReposTable parentTable)
		throws ReposException
	{
		super(tableDataObject, connectionData, parentTable);
		/* Ensure the correct database type is set */
		if (connectionData != null)
		{
			// The adapter is static, so this sets the database type for all dirty tables.
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		
		validateIsParentBaseObject(this.parentTable);
	}

	public ReposDirtyTable(ReposTableDataObject tableDataObject)
	{
		super(tableDataObject);
	}

    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException
    {
        if (baseObject == null)
            return;
        
        // Unlike the other tables, this exception is created without the logger, so the failure is
        // not logged here.
        if (!isParentTable(baseObject))
            throw new ReposException("The base object \"" + parentTable.getDisplayName() +
                "\" isn't the parent of the DRTY table \"" + getPhysicalName() + "\"");
    }

	/**
	 * Copy the object by calling the super class copy method.
	 */
	@Override
	public ReposObject duplicate()
	{
        ReposDirtyTable dirtyTableCopy  = new ReposDirtyTable ((ReposTableDataObject) this.getMetaData().duplicate());
        duplicateControlAdapterState(this, dirtyTableCopy );
		populateTo(dirtyTableCopy);
        // The parent reference is shared with the original, and the copy is not registered with
        // the base object.
        dirtyTableCopy.parentTable = parentTable;        
		return dirtyTableCopy;
	}

	/**
	 * Get the DIRTY table type.
	 */
	@Override
	public TableType getType()
	{
		return TableType.DIRTY;
	}

    /**
     * Set the parent table to the base object passed in, 
     * and then do the setup to establish the relationship  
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
        baseObject.setDirtyTable(this);
    }

}
