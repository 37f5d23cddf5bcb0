/*
 * Plugs the tool-user relation type into the generic database director. It builds empty or keyed
 * ReposToolUserRelDataAccessObject instances and adds a SELECT * over the single
 * C_REPOS_TOOL_USER_REL table to queries. Each result row becomes an object through populate,
 * which leaves it marked existing. Bulk delete is delegated to ReposToolUserRelBulkDelete, while
 * bulk insert and bulk update always throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ReposToolUserRelDataAccessObjectDirector 
extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static org.apache.log4j.Logger log = 						
		org.apache.log4j.Logger.getLogger(ReposToolUserRelDataAccessObjectDirector.class);

	public DataObject createDataObject()
	{
		return new ReposToolUserRelDataAccessObject(DataObjectType.TOOL_USER_REL);
	}

	public DataObject createDataObject(final String primaryKey)
	{
		return new ReposToolUserRelDataAccessObject(DataObjectType.TOOL_USER_REL, primaryKey);
	}

	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		return new ReposToolUserRelBulkDelete(DataObjectType.TOOL_USER_REL);
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException(
						"Cannot create bulk insert object of the ToolUserRel data object type as "
					+	"bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException(
						"Cannot create bulk update object of the ToolUserRel data object type as "
					+	"bulk update is not support.");
	}

	
	protected void prepareQuery(final SelectStatementBuilder query) 
	{
		query.addToSelectList(new SimpleColumn(ReposToolUserRelDataAccessObject.C_REPOS_TOOL_USER_REL, "*"));
		query.addToFromList(new Table(ReposToolUserRelDataAccessObject.C_REPOS_TOOL_USER_REL));
	}

	/**
	 * Table numbers start at 1. This type has only one table, so any number other than 1 throws
	 * IllegalArgumentException.
	 */
	protected String getTableName(final int tableNumber) 
	{
		if (tableNumber < 1) 
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		if (tableNumber == 1) 
		{
			return ReposToolUserRelDataAccessObject.C_REPOS_TOOL_USER_REL;
		}
		throw new IllegalArgumentException(
			"There is no table with the number \"" + tableNumber + "\".");
	}

	protected DataObject loadDataObjectFromResultSet(
		final ResultSet queryResult) 
	throws SQLException,
		   DataAccessException 
	{
		// The object is built with only a type and then filled by populate, which also sets its
		// key from the row.
		final DataAccessObjectForDatabase dataObject = 
				new ReposToolUserRelDataAccessObject(DataObjectType.TOOL_USER_REL);
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
	}
}
