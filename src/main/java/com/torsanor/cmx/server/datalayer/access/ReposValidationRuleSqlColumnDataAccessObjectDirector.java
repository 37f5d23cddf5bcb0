package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Creator class for DataAccessObjects for the ValidationRuleSqlColumn data object type.
 */
public class ReposValidationRuleSqlColumnDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	private static Logger log = Logger.getLogger ( ReposValidationRuleSqlColumnDataAccessObjectDirector.class );

	/**
	 * Create an empty data object - with no associated data.
	 *
	 * @return  An empty ValidationRuleSqlColumnDataAccessObject instance. 
	 */
	public DataObject createDataObject(){
		// The new object has no key and no column values except the default creator.
		return new ReposValidationRuleSqlColumnDataAccessObject(DataObjectType.VALIDATION_RULE_SQL_COLUMN);
	}

	/**
	 * Create an data object associated with the supplied unique identifier.
	 *
	 * @param primaryKey  The identity value to identify this object by.
	 * @return  A ValidationRuleSqlColumnDataAccessObject instance with the associated identity. 
	 */
	public DataObject createDataObject(String primaryKey){
		// The key is also copied into the ROWID_VALID_RULE field of the new object.
		return new ReposValidationRuleSqlColumnDataAccessObject(DataObjectType.VALIDATION_RULE_SQL_COLUMN, primaryKey);
	}
	/**
	 * Create an empty bulk delete object.
	 *
	 * @return  An empty ValidationRuleSqlColumnBulkDelete instance. 
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete(){
		// Bulk delete is the only bulk operation this type supports.
		return new ReposValidationRuleSqlColumnBulkDelete(DataObjectType.VALIDATION_RULE_SQL_COLUMN);
	}

	/**
	 * Bulk insert is not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException  Always.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert(){
		throw new UnsupportedOperationException("Cannot create bulk insert object of the ValidationRuleSqlColumn data object type as bulk insert is not support.");
	}

	/**
	 * Bulk update is not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException  Always.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate(){
		throw new UnsupportedOperationException("Cannot create bulk update object of the ValidationRuleSqlColumn data object type as bulk update is not support.");
	}
	/**
	 * Set the query to get all ValidationRuleSqlColumn instances from the database.
	 *
	 * @param  query  The query to set to.
	 */
	protected void prepareQuery(SelectStatementBuilder query){
		// Selects every column of the single table. The populate step reads the six columns it
		// needs by name.
		query.addToSelectList ( new SimpleColumn("C_REPOS_VALID_SQL_COL","*") );
		query.addToFromList ( new Table("C_REPOS_VALID_SQL_COL") );
	}
	/**
	 * Returns the table name that should be used in creating query clauses
	 * in the data access class.
	 *
	 * @param  tableNumber  The table number, starting at 1; only 1 exists.
	 * @return  The name of the table with that number.
	 */
	protected String getTableName(int tableNumber){
		// This type maps to exactly one table. Any number other than 1 is rejected.
		if(tableNumber < 1) {
			throw new IllegalArgumentException ( "Table numbers must start at 1." );
		} else if(tableNumber == 1) {
			return "C_REPOS_VALID_SQL_COL";
		} else {
			throw new IllegalArgumentException ( "There is no table with the number \"" + tableNumber + "\"." );
		}
	}

	/**
	 * Populate a data object with the data in the resultSet provided.
	 *
	 * @param queryResult The resultSet that contains the data values
	 * for a data object. 
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException {
		// populate sets the key and marks the object existing, so the returned object needs no
		// commit until it is changed.
		DataAccessObjectForDatabase dataObject = new ReposValidationRuleSqlColumnDataAccessObject(DataObjectType.VALIDATION_RULE_SQL_COLUMN);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}

}
