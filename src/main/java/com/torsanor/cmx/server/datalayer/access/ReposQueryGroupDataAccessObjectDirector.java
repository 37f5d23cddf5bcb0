/*
 * Supplies the query-group pieces that the generic database director adapter needs: factories for
 * empty or keyed ReposQueryGroupDataAccessObject instances, the SELECT of every column from the
 * single table C_REPOS_QUERY_GROUP, and the conversion of each result row into a populated object.
 * Table number 1 is the only one accepted. Bulk delete, insert and update are refused with
 * UnsupportedOperationException, so callers must commit query groups one object at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposQueryGroupDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	private static Logger log = Logger.getLogger(ReposQueryGroupDataAccessObjectDirector.class);

	public DataObject createDataObject() {
		return new ReposQueryGroupDataAccessObject( DataObjectType.QUERY_GROUP );
	}

	public DataObject createDataObject( String rowId ) {
		return new ReposQueryGroupDataAccessObject( DataObjectType.QUERY_GROUP, rowId );
	}
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new UnsupportedOperationException("Cannot create bulk delete object of the QueryGroup data object type as bulk delete is not support.");
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the QueryGroup data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the QueryGroup data object type as bulk update is not support.");
	}

	protected void prepareQuery(SelectStatementBuilder query) {
		query.addToSelectList(new SimpleColumn("C_REPOS_QUERY_GROUP", "*"));
	    query.addToFromList(new Table("C_REPOS_QUERY_GROUP"));
	}

	/**
	 * Table numbers start at 1; 1 maps to C_REPOS_QUERY_GROUP and any other number throws
	 * IllegalArgumentException.
	 */
	protected String getTableName(int table) {
		if (table < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		if (table == 1) return "C_REPOS_QUERY_GROUP";
		else {
			throw new IllegalArgumentException("There is no table with the number \"" + table + "\".");
		}
	}

	/**
	 * populate leaves the new object keyed and marked existing, so it is returned unchanged.
	 */
	protected DataObject loadDataObjectFromResultSet( ResultSet resultSet ) throws SQLException, DataAccessException {
		DataAccessObjectForDatabase obj = new ReposQueryGroupDataAccessObject( DataObjectType.QUERY_GROUP );
		obj.populate( resultSet );
		return (DataObject)obj;
	}

}
