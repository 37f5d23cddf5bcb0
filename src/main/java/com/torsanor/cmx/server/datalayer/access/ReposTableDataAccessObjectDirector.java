package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p/>
 * <p/>
 * The <code>ReposTableDataAccessObjectDirector</code> class defines a database
 * specific concrete creator for constructing <code>Table</code>
 * accessor objects backed by the <code>C_REPOS_TABLE</code> table.
 * <p/>
 * <p/>
 * For detailed design notes about the <em>Builder/Director Design Pattern</em>,
 * please see {@link DataAccessObjectDirectorForDatabaseAdapter}.
 *
 */
public class ReposTableDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	/**
	 * our internal log4j-based instance
	 */
	private static Logger log = Logger.getLogger(ReposTableDataAccessObjectDirector.class);

	/**
	 * <p/>
	 * <p/>
	 * This method builds a new <code>ReposTableDataAccessObject</code> of the
	 * <code>DataObjectType.TABLE</code> type for the given row id.
	 *
	 * @return is a new <code>ReposTableDataAccessObject</code>.
	 */
	@Override
	public DataObject createDataObject(String rowID) {

		// create the data access object for the given row...
		return new ReposTableDataAccessObject(DataObjectType.TABLE, rowID);
	}

	/**
	 * <p/>
	 * <p/>
	 * This method builds a new uninitialized
	 * <code>ReposTableDataAccessObject</code> of the
	 * <code>DataObjectType.TABLE</code> type.
	 *
	 * @return is a new <code>ReposTableDataAccessObject</code>.
	 */
	@Override
	public DataObject createDataObject() {

		/**
		 * Build a new uninitialized
		 * ReposTableDataAccessObject...
		 **/
		return new ReposTableDataAccessObject(DataObjectType.TABLE);

	}

	/**
	 * <p/>
	 * Bulk delete is not supported for the <code>ReposTableDataAccessObject</code>.
	 *
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkProcess createDataObjectBulkDelete() {

		// Every call fails, so a caller that asks this director for a bulk delete must catch
		// UnsupportedOperationException or avoid the request for this table type.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the Table data object type as bulk delete is not support.");
	}

	/**
	 * <p/>
	 * Bulk insert is not supported for the <code>ReposTableDataAccessObject</code>.
	 *
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {

		// Like bulk delete, this always throws. Rows of this type can only be inserted one data
		// object at a time through createDataObject.
		throw new UnsupportedOperationException("Cannot create bulk insert object of the Table data object type as bulk insert is not support.");
	}

	/**
	 * <p/>
	 * Bulk update is not supported for the <code>ReposTableDataAccessObject</code>.
	 *
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {

		// Always throws. Updates must go through individual data objects built by this director.
		throw new UnsupportedOperationException("Cannot create bulk update object of the Table data object type as bulk update is not support.");

	}

	/**
	 * <p/>
	 * <p/>
	 * This method support the Builder Design Pattern and is part of the
	 * <em>template-method</em> pattern. This method prepares the provided
	 * <code>SelectStatementBuilder</code> by adding database <code>SelectList</code>,
	 * and
	 * <code>FromList</code> components with the appropriate information for building
	 * a <code>Table</code> result set.
	 *
	 * @param queryBuilder is the <code>SelectStatementBuilder</code> to prepare
	 *                     .
	 */
	@Override
	protected void prepareQuery(SelectStatementBuilder queryBuilder) {

		// append select-list column specification...
		queryBuilder.addToSelectList(new SimpleColumn("C_REPOS_TABLE", "*"));

		// append the from-list table specification...
		queryBuilder.addToFromList(new Table("C_REPOS_TABLE"));

	}

	/**
	 * <p/>
	 * <p/>
	 * This method support the Builder Design Pattern and is part of the
	 * <em>template-method</em> pattern. This method retrieves the proper database Table Name  
	 * that contains the requested table  <code>number</code>.
	 * <p/>
	 *
	 */
	@Override
	protected String getTableName(int number) {

		/**
		 * 1.... check the table number for validity...
		 */
		if (1 > number) {
			// Zero and negative numbers are rejected here, before the switch, so that the default
			// branch only reports numbers above the known range.
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		/**
		 * 2.... verify that the identified table exists...
		 */
		switch (number) {

		// Only one table backs this accessor, so 1 is the sole valid number. Adding a table means
		// adding a case here, and the message above still holds for values below 1.
		case 1:
			// This name must match the table used in prepareQuery, or lookups by number and the
			// built select will disagree.
			return "C_REPOS_TABLE";


		// Any number of 2 or more lands here, for example 2 gives: There is no table with the
		// number "2".
		default:
			// The number is quoted in the message so that the offending value stands out clearly
			// in logs.
			throw new IllegalArgumentException("There is no table with the number " + "\"" + number + "\".");
		} // switch (table number)

	}

	/**
	 * <p/>
	 * <p/>
	 * This method support the Builder Design Pattern and is part of the
	 * <em>template-method</em> pattern. This method loads a
	 * <code>ReposTableDataAccessObject</code>'s instance based on the contents of the
	 * provided SQL   <code>resultSet</code>.
	 * <p/>
	 *
	 */
	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet resultSet) throws SQLException, DataAccessException {

		// 1.... make room for our results...
		DataAccessObjectForDatabase result = new ReposTableDataAccessObject(DataObjectType.TABLE);

		// 2.... populate the new
		// ReposTableDataAccessObject instance...
		result.populate(resultSet);

		// 3.... return our new instance...
		return (DataObject) result;

	}


}        // public class ReposTableDataAccessObjectDirector


// end of java source file
