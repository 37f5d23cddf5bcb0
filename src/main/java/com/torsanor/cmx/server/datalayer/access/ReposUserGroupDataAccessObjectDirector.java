/*
 * Creates, queries and loads user group data objects for the data layer. It supplies blank or
 * keyed instances, selects every column of C_REPOS_USER_GROUP for queries, and turns each result
 * row into a populated ReposUserGroupDataAccessObject.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ReposUserGroupDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static org.apache.log4j.Logger log = org.apache.log4j.Logger
            .getLogger(ReposUserGroupDataAccessObjectDirector.class);

    public DataObject createDataObject() {
        return new ReposUserGroupDataAccessObject(DataObjectType.USER_GROUP);
    }

    public DataObject createDataObject(final String inPrimaryKey) {
        return new ReposUserGroupDataAccessObject(DataObjectType.USER_GROUP, inPrimaryKey);
    }

	/**
	 * Bulk delete is the only bulk operation offered; the bulk insert and bulk update factories
	 * below throw UnsupportedOperationException.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		return new ReposUserGroupBulkDelete(DataObjectType.USER_GROUP);
	}	

	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the UserGroup data object type as bulk insert is not support.");
	}
	
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the UserGroup data object type as bulk update is not support.");
	}

    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_USER_GROUP","*"));
        query.addToFromList(new Table("C_REPOS_USER_GROUP"));
    }

    /**
     * Only table 1 exists; zero, negative numbers and numbers above 1 all throw
     * IllegalArgumentException.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        switch (tableNumber) {
            case 1:
                return "C_REPOS_USER_GROUP";
            default:
                throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
        }
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet resultSet) throws SQLException, DataAccessException {
		// populate marks the new object as stored, so it comes back with no pending changes.
		DataAccessObjectForDatabase dataObject = new ReposUserGroupDataAccessObject(DataObjectType.USER_GROUP);
		dataObject.populate(resultSet);
		return (DataObject) dataObject;
    }
} //end class ReposUserGroupDataAccessObjectDirector
