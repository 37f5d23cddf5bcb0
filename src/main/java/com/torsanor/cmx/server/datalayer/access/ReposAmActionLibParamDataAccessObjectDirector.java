package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Creates, populates, and prepares a ReposAmActionLibParamDataAccessObject.
 */
public class ReposAmActionLibParamDataAccessObjectDirector
		extends DataAccessObjectDirectorForDatabaseAdapter {

	/**
	 * The logging instance for this class.
	 */
	private static Logger log = Logger.getLogger(ReposAmActionLibParamDataAccessObjectDirector.class);
    /**
     * Creates a new data object.
	 *
	 * @return a new data object with all of its properties set to initial values
	 */
	public DataObject createDataObject() {
		// Always uses the AM_ACTION_LIB_PARAM type regardless of any other type the director may
		// handle.
		return (DataObject)
						new ReposAmActionLibParamDataAccessObject(DataObjectType.AM_ACTION_LIB_PARAM);
	}

	/**
	 * Creates a new data object with a set primary key.
	 *
	 * @param key the value of the primary key for the new object
	 * @return a new data object with all of its properties set to initial values
	 *         except for the primary key
	 */
	public DataObject createDataObject(String key) {
		// The key is copied into the parent rowid by the data object's setPrimaryKey.
		return (DataObject)
						new ReposAmActionLibParamDataAccessObject(DataObjectType.AM_ACTION_LIB_PARAM,
								key);
	}

	/**
	 * Creates a new data object that can perform bulk deletes.
	 * <p>
	 * Though this call is valid for all extensions of the DataAccessObjectDirector,
	 * certain types of directors do NOT support bulk deletes.  In those cases, instead of
	 * returning a null, the create method will throw an "UnsupportedOperationException".
	 *
	 * @return a new data object bulk delete process with all of its properties set to initial values
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Bulk operations are refused with an exception rather than a null, as the base contract
        // describes.
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the AmActionLibParam data object type as bulk delete is not support.");
	}

	/**
	 * Creates a new data object that can perform bulk insert.
	 * <p>
	 * Though this call is valid for all extensions of the DataAccessObjectDirector,
	 * certain types of directors do NOT support bulk inserts.  In those cases, instead of
	 * returning a null, the create method will throw an "UnsupportedOperationException".
	 *
	 * @return a new data bulk process which can perform bulk inserts
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the AmActionLibParam data object type as bulk insert is not support.");
	}

	/**
	 * Creates a new data object that can perform bulk update.
	 * <p>
	 * Though this call is valid for all extensions of the DataAccessObjectDirector,
	 * certain types of directors do NOT support bulk updates.  In those cases, instead of
	 * returning a null, the create method will throw an "UnsupportedOperationException".
	 *
	 * @return a new data bulk process which can perform bulk updates
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the AmActionLibParam data object type as bulk update is not support.");
	}

	/**
	 * Adds in required attributes.
	 *
	 * @param query the query to prepare
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		// Selects every column of the one table; populate reads the columns by name, so the column
		// order does not matter.
		query.addToSelectList(new SimpleColumn("C_REPOS_AM_ACTION_LIB_PARAM", "*"));
		query.addToFromList(new Table("C_REPOS_AM_ACTION_LIB_PARAM"));
	}

	/**
	 * {@inheritDoc}
	 */
	protected String getTableName(int number) {
		// Table numbering is 1-based and only table 1 exists; 0, negatives and anything above 1
		// are rejected.
		if (number < 1) {
			throw new IllegalArgumentException(
					"Table numbers must start at 1.");
		} else if (number == 1) {
			return "C_REPOS_AM_ACTION_LIB_PARAM";
		} else {
			throw new IllegalArgumentException("There is no table with the number "
					+ "\"" + number + "\".");
		}
	}

	/**
	 * Creates a data access object from the given result set.
	 *
	 * @param result a non-null result containing the values returned from a query
	 * @return a data object containing the values from the result set
	 * @exception SQLException if an error occurs retrieving the data from the result set
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet result)
			throws SQLException, DataAccessException {
		// populate trims the rowid and marks the object existing, so the returned object is not
		// dirty.
		final DataAccessObjectForDatabase dataObject =
				new ReposAmActionLibParamDataAccessObject(DataObjectType.AM_ACTION_LIB_PARAM);
		dataObject.populate(result);
		return (DataObject)dataObject;
	}
    
}
