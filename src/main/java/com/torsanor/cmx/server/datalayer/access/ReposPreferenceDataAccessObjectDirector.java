package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * ReposPreferenceDataAccessObjectDirector is the Director class, in the Builder design pattern,
 * for data objects of the type ReposPreferenceDataObject
 * (namely the C_REPOS_DS_PREF table).
 * 
 * @see com.torsanor.cmx.server.datalayer.access.ReposPreferenceDataObject 
 */
public class ReposPreferenceDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Logger log = Logger.getLogger(ReposPreferenceDataAccessObjectDirector.class);
	
	/**
	 * Creates a new, empty preference data object and returns it to the caller.
	 */
	public DataObject createDataObject()
	{
		// The no-argument form leaves the primary key unset, so a later commit treats the object
		// as new and generates a row id.
		return new ReposPreferenceDataAccessObject(DataObjectType.PREFERENCE);
	}
	
	
	/**
	 * Creates a preference data object for the given primary key and
	 * returns it to the caller.
	 */
	public DataObject createDataObject(String aPrimaryKey)
	{
		return new ReposPreferenceDataAccessObject(DataObjectType.PREFERENCE, aPrimaryKey);
	}
	

	/**
	 * Callers must not request bulk processing for this type; all three bulk factories throw
	 * instead of returning an empty process.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException("Cannot create bulk delete object of the Preference data object type as bulk delete is not support.");
	}
	

	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the Preference data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the Preference data object type as bulk update is not support.");
	}

	
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// Selecting every column means populate reads columns by name, so column order in the
		// table does not matter here.
		query.addToSelectList(new SimpleColumn("C_REPOS_DS_PREF", "*"));
		query.addToFromList(new Table("C_REPOS_DS_PREF"));
	}

	/**
	 * Only index 1 is valid, because prepareQuery selects from this one table; 0 and below fail
	 * with a different message than indexes above 1.
	 */
	protected String getTableName(int index)
	{
		if (index < 1)
			throw new IllegalArgumentException("Table numbers must start at 1.");
		
		else if (index == 1)
			return "C_REPOS_DS_PREF";
		
		throw new IllegalArgumentException("There is no table with the number \"" + index + "\".");
	}


	/**
	 * Instantiates a preference data object, populates it from the current row
	 * of the ResultSet, and returns it.
	 * @param data  The ResultSet to read data from.
	 * @return a DataObject containing the data from the current row of data in ResultSet.
	 * @throws DataAccessException
	 * @throws SQLException
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet data) throws SQLException, DataAccessException
	{
		// The object is built with the plain preference type before populate fills it, so the row,
		// not the constructor, sets its key and status.
		DataAccessObjectForDatabase dataObject = new ReposPreferenceDataAccessObject(DataObjectType.PREFERENCE);
		dataObject.populate(data);
		return (DataObject) dataObject;
	}

}
