package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Loads C_REPOS_DATA_COMPONENT rows. All new objects it creates have the DATA_COMPONENT_TABLE
 * type. Bulk operations are rejected.
 */
public class ReposDataComponentTableDataAccessObjectDirector
	extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Logger log = Logger.getLogger(ReposDataComponentTableDataAccessObjectDirector.class);

	/***************************************************************************
	* Used when creating/inserting a new record.
	*
	* @return DataObject The empty data object.
	**************************************************************************/
	public DataObject createDataObject()
	{
		return new ReposDataComponentTableDataAccessObject(DataObjectType.DATA_COMPONENT_TABLE);
	}
	
	/***************************************************************************
	* Used when creating/inserting a new record.
	*
	* @return DataObject The empty data object.
	**************************************************************************/
	public DataObject createDataObject(String rowId)
	{
		// The row id also becomes the type name through the object's setPrimaryKey.
		return new ReposDataComponentTableDataAccessObject(DataObjectType.DATA_COMPONENT_TABLE, rowId);
	}
	
	/***************************************************************************
	* Bulk delete is not supported for this data object type.
	*
	* @throws UnsupportedOperationException always.
	**************************************************************************/
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException(
			"Cannot create bulk delete object of the DataComponentTable data object type as bulk delete is not support.");
	}
	
	/***************************************************************************
	* Bulk insert is not supported for this data object type.
	*
	* @throws UnsupportedOperationException always.
	**************************************************************************/
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException(
			"Cannot create bulk insert object of the DataComponentTable data object type as bulk insert is not support.");
	}
	
	/***************************************************************************
	* Bulk update is not supported for this data object type.
	*
	* @throws UnsupportedOperationException always.
	**************************************************************************/
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException(
			"Cannot create bulk update object of the DataComponentTable data object type as bulk update is not support.");
	}
	
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// Selects every column of the table. populate then reads the values by column name, so
		// column order does not matter.
		query.addToSelectList(new SimpleColumn(ReposDataComponentTableDataAccessObject.C_REPOS_DATA_COMPONENT, "*"));
		query.addToFromList(new Table(ReposDataComponentTableDataAccessObject.C_REPOS_DATA_COMPONENT));
	}
	
	// Returns the name of the table with the given number; only table 1 exists.
	protected String getTableName(int tableNumber)	{
		// Numbering starts at 1, and this director knows only one table.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		if (tableNumber == 1)
			return ReposDataComponentTableDataAccessObject.C_REPOS_DATA_COMPONENT;
		throw new IllegalArgumentException("There is no table with the number \""
			+ tableNumber + "\".");
	}
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
			throws SQLException, DataAccessException
	{
		DataAccessObjectForDatabase dataObject = (DataAccessObjectForDatabase) (new ReposDataComponentTableDataAccessObject(DataObjectType.DATA_COMPONENT_TABLE));
		// populate throws NullPointerException for rows with an empty or NULL TYPE_NAME, so a
		// single such row stops the load.
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}
}
