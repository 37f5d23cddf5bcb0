/*
 * Supplies the generic database director with what is specific to C_REPOS_CL_FUNCTION_LIB_PROP:
 * factories for empty or keyed objects, a SELECT of every column from that one table, and
 * conversion of each result row into a loaded object. Bulk insert, update and delete are refused
 * with UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

public class ReposCleanseFunctionLibraryPropertyDataAccessObjectDirector extends com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter {
    private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposCleanseFunctionLibraryPropertyDataAccessObjectDirector.class);
    public DataObject createDataObject() {
        return new ReposCleanseFunctionLibraryPropertyDataAccessObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY);
    }
    public DataObject createDataObject(String primaryKey) {
        return new ReposCleanseFunctionLibraryPropertyDataAccessObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY, primaryKey);
    }
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new java.lang.UnsupportedOperationException("Cannot create bulk delete object of the CleanseFunctionLibraryProperty data object type as bulk delete is not support.");
    }
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new java.lang.UnsupportedOperationException("Cannot create bulk insert object of the CleanseFunctionLibraryProperty data object type as bulk insert is not support.");
    }
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new java.lang.UnsupportedOperationException("Cannot create bulk update object of the CleanseFunctionLibraryProperty data object type as bulk update is not support.");
    }

    protected void prepareQuery(com.torsanor.util.database.sql.SelectStatementBuilder query) {
        /*
        Generate all the columns and generate the FROM clause.
        */
        query.addToSelectList(new com.torsanor.util.database.sql.SimpleColumn(ReposCleanseFunctionLibraryPropertyDataAccessObject.C_REPOS_CL_FUNCTION_LIB_PROP, "*"));
        query.addToFromList(new com.torsanor.util.database.sql.Table(ReposCleanseFunctionLibraryPropertyDataAccessObject.C_REPOS_CL_FUNCTION_LIB_PROP));
    }

    /**
     * Only table number 1 exists; numbers below 1 and above 1 raise IllegalArgumentException with
     * separate messages.
     */
    protected String getTableName(int number) {
        if (number < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
        else if (number == 1) return ReposCleanseFunctionLibraryPropertyDataAccessObject.C_REPOS_CL_FUNCTION_LIB_PROP;
        else throw new IllegalArgumentException("There is no table with the number \"" + number + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(java.sql.ResultSet currentRecord) throws java.sql.SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = new ReposCleanseFunctionLibraryPropertyDataAccessObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY);
        // populate marks the new object existing, so committing it unchanged sends no SQL.
        dataObject.populate(currentRecord);
        return (DataObject)dataObject;
    }
}
