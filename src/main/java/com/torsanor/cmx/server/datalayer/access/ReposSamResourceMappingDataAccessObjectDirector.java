/*
 * Gives the data-access layer mapping objects for the C_REPOS_SAM_RESOURCE_MAPPING table, either
 * fresh or bound to a given row id, and a query selecting every column of that one table. Each row
 * the query returns becomes an object through loadDataObjectFromResultSet, which creates an empty
 * mapping object and has it populate itself from the result set. All three bulk processes (delete,
 * insert and update) throw UnsupportedOperationException, so changes go through single objects.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposSamResourceMappingDataAccessObjectDirector
extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Logger log = Logger.getLogger( ReposSamResourceMappingDataAccessObjectDirector.class);

	public DataObject createDataObject()
	{
		return new ReposSamResourceMappingDataAccessObject( DataObjectType.SAM_RESOURCE_MAPPING);
	}	
	
	public DataObject createDataObject( String rowId)
	{
		return new ReposSamResourceMappingDataAccessObject( DataObjectType.SAM_RESOURCE_MAPPING, rowId);
	}
	
	/**
	 * Throws rather than returning null, so a caller asking for a bulk delete fails at once
	 * instead of later.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException(
			"Cannot create bulk delete object of the SamResourceMapping data object type as bulk delete is not support.");
	}
	
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException(
			"Cannot create bulk insert object of the SamResourceMapping data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException(
			"Cannot create bulk update object of the SamResourceMapping data object type as bulk update is not support.");
	}
	
	protected void prepareQuery(SelectStatementBuilder query)
	{
		query.addToSelectList(new SimpleColumn("C_REPOS_SAM_RESOURCE_MAPPING", "*"));
		query.addToFromList(new Table("C_REPOS_SAM_RESOURCE_MAPPING"));
	}

	/**
	 * Only table number 1 exists, matching the single table in prepareQuery; e.g. 0 fails with the
	 * "must start at 1" message and 3 with the "no table" message.
	 */
	protected String getTableName(int tableNumber)
	{
		if( tableNumber < 1)
		{
			throw new IllegalArgumentException( "Table numbers must start at 1.");
		}
		else if( tableNumber == 1)
		{
			return "C_REPOS_SAM_RESOURCE_MAPPING";
		}
		else
		{
			throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\".");
		}
	}
 
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
	throws SQLException, DataAccessException
	{
		DataAccessObjectForDatabase dataObject = null;

		dataObject = new ReposSamResourceMappingDataAccessObject(DataObjectType.SAM_RESOURCE_MAPPING);
		dataObject.populate( queryResult);

		return (DataObject)dataObject;
	}
}
