package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for cleanse graph rows: creates, loads and names the single table for CLEANSE_GRAPH
 * objects, with all bulk processes refused.
 */
public class ReposCleanseGraphDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    
    /**
     * The Logger.
     */
    private static Logger log = Logger.getLogger(ReposCleanseGraphDataAccessObjectDirector.class);

	public ReposCleanseGraphDataAccessObjectDirector() {
	    super();
	}

    
	/**
	 * Creates a new, empty cleanse graph data object.
	 * 
     */
	@Override
	public DataObject createDataObject() {
		return new ReposCleanseGraphDataAccessObject(DataObjectType.CLEANSE_GRAPH);
	}

	/**
	 * Creates a cleanse graph data object for the given row id.
	 * 
	 * @param rowId
	 *            The primary key of database.
	 */
	@Override
	public DataObject createDataObject(String rowId) {
		return new ReposCleanseGraphDataAccessObject(DataObjectType.CLEANSE_GRAPH,rowId);
	}
    
	/**
	 * Constructs the bulk delete object of CleanseGraph- it just throws unsupported operation exception as the
	 * bulk delete operation is not supported.
	 * 
	 * @throws UnsupportedOperationException
	 *             always, as this is not supported.
	 */
	@Override
	public DataObjectBulkProcess createDataObjectBulkDelete() {
	    // Bulk operations are refused for this type; callers must save graphs one object at a
	    // time.
	    throw new UnsupportedOperationException(
	    									"Cannot create bulk delete object of the CleanseGraph data object type" +
	    									" as bulk delete is not support.");
	}

	/**
	 * Constructs the bulk insert object of CleanseGraph- it just throws unsupported operation exception as the
	 * bulk insert operation is not supported.
	 * 
	 * @throws UnsupportedOperationException
	 *             always, as this is not supported.
	 */
	@Override
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
	    throw new UnsupportedOperationException(
	    									"Cannot create bulk insert object of the CleanseGraph data object type" +
	    									" as bulk insert is not support.");
	}
	
	/**
	 * Constructs the bulk update object of CleanseGraph- it just throws unsupported operation exception as the
	 * bulk update operation is not supported.
	 * 
	 * @throws UnsupportedOperationException
	 *             always, as this is not supported.
	 */
	@Override
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
	    throw new UnsupportedOperationException(
	    									"Cannot create bulk update object of the CleanseGraph data object type" +
	    									" as bulk update is not support.");
	}

	/**
	 * Prepare query from the sql builder factory.
	 * 
	 * @param query query built on these results.
	 */
	@Override
	protected void prepareQuery(SelectStatementBuilder query) {
        // Selects every column of C_REPOS_CL_GRAPH, so the loaded object must cope with whatever
        // columns the table holds; adding a column needs no change here.
        query.addToSelectList(new SimpleColumn("C_REPOS_CL_GRAPH", "*"));
        query.addToFromList(new Table("C_REPOS_CL_GRAPH"));
	}

	/**
	 * Table names as per table number.
	 * 
	 * @param tableNumber
	 *            table number.
	 * 
	 * @return table name.
	 */
	@Override
	protected String getTableName(int tableNumber) {
		// Table numbers are 1-based and this director knows exactly one table, so 1 is the only
		// valid input; 0 or a negative number fails here, 2 and above fail below.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		else {
			// Must name the same table used in prepareQuery, or criteria built against table 1
			// would point at a different table than the one selected from.
			if (tableNumber == 1) {
				return "C_REPOS_CL_GRAPH";
			}
			else {
				throw new IllegalArgumentException("There is no table with the " +
						"number \"" + tableNumber + "\".");
			}
		}
	}
	
	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,DataAccessException {
		DataAccessObjectForDatabase dataObject =
			new ReposCleanseGraphDataAccessObject(DataObjectType.CLEANSE_GRAPH);
			dataObject.populate(queryResult);
		// The cast relies on the concrete object being both a database access object and a
		// DataObject.
		return (DataObject) dataObject;
	}
	

}
