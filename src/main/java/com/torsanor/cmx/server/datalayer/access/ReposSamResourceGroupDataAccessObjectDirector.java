/*
 * Supplies the data-access layer with objects for the C_REPOS_SAM_RESOURCE_GROUP table: a fresh
 * object, one bound to a given row id, a bulk-delete process, and a query reading every column of
 * that single table. Each row that query returns becomes an object through
 * loadDataObjectFromResultSet, which builds an empty group object and has it populate itself from
 * the result set. Bulk insert and bulk update are refused with UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposSamResourceGroupDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Logger log = Logger.getLogger( ReposSamResourceGroupDataAccessObjectDirector.class);

	public DataObject createDataObject()
	{
		return new ReposSamResourceGroupDataAccessObject( DataObjectType.SAM_RESOURCE_GROUP);
	}	
	
	public DataObject createDataObject( String rowId)
	{
		return new ReposSamResourceGroupDataAccessObject( DataObjectType.SAM_RESOURCE_GROUP, rowId);
	}
	
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		return new ReposSamResourceGroupBulkDelete( DataObjectType.SAM_RESOURCE_GROUP);
	}
	
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException( "Cannot create bulk insert object of the SamResourceGroup data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException( "Cannot create bulk update object of the SamResourceGroup data object type as bulk update is not support.");
	}
	
	/**
	 * Selects all columns of the one table with no join or filter, which is why getTableName only
	 * knows table number 1.
	 */
	protected void prepareQuery( SelectStatementBuilder query)
	{
		query.addToSelectList( new SimpleColumn( "C_REPOS_SAM_RESOURCE_GROUP", "*"));
		query.addToFromList( new Table( "C_REPOS_SAM_RESOURCE_GROUP"));
	}

	/**
	 * Table numbers are 1-based: 1 maps to the group table, while 0, negatives and anything above
	 * 1 throw IllegalArgumentException, e.g. 2 gives the "no table with the number" message.
	 */
	protected String getTableName( int tableNumber)
	{
		if( (tableNumber < 1))
		{
			throw new IllegalArgumentException( "Table numbers must start at 1.");
		}
		else if( tableNumber == 1)
		{
			return "C_REPOS_SAM_RESOURCE_GROUP";
		}
		else
		{
			throw new IllegalArgumentException( "There is no table with the number \""
					+ tableNumber + "\".");
		}
	}
 
	protected DataObject loadDataObjectFromResultSet( ResultSet queryResult) throws SQLException, DataAccessException
	{
		DataAccessObjectForDatabase dataObject = null;

		// No row id is passed here, so the key and field values must come from populate reading
		// queryResult.
		dataObject = new ReposSamResourceGroupDataAccessObject( DataObjectType.SAM_RESOURCE_GROUP);
		dataObject.populate( queryResult);

		return (DataObject)dataObject;
	}
}
