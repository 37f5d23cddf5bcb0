/*
 * Supplies the data layer with job metric objects backed by the single table C_REPOS_JOB_METRIC.
 * prepareQuery selects every column with no ORDER BY, so row order is left to the database.
 * loadDataObjectFromResultSet wraps one result row in a new ReposJobMetricDataAccessObject, whose
 * populate reads the columns by name, marks the object existing and clears its old status. Bulk
 * delete, insert and update are all refused.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposJobMetricDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    /**
     * Logger category
     */
    private static Logger log = Logger.getLogger(ReposJobMetricDataAccessObjectDirector.class);

    /**
     * Constructor
     */
    public ReposJobMetricDataAccessObjectDirector() {
        super();
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#createDataObject()
     */
    public DataObject createDataObject() {
        // The JOB_METRIC constructor starts the object with creator set to "CMX" and every other
        // field null.
        return new ReposJobMetricDataAccessObject(DataObjectType.JOB_METRIC);
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#createDataObject(java.lang.String)
     */
    public DataObject createDataObject(String primaryKey) {
        // The keyed constructor passes the key through setPrimaryKey, which also stores it as the
        // ROWID_JOB value that commit later uses in its WHERE clause.
        return new ReposJobMetricDataAccessObject(DataObjectType.JOB_METRIC, primaryKey);
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#createDataObjectBulkDelete()
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Like the other two bulk factories, this throws at once instead of returning null.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the JobMetric data object type as bulk delete is not support.");
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#createDataObjectBulkInsert()
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the JobMetric data object type as bulk insert is not support.");
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#createDataObjectBulkUpdate()
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the JobMetric data object type as bulk update is not support.");
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery (
     * com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    protected void prepareQuery(com.torsanor.util.database.sql.SelectStatementBuilder query) {
        //  select list columns
        query.addToSelectList(new com.torsanor.util.database.sql.SimpleColumn("C_REPOS_JOB_METRIC", "*"));

        //   from list tables
        query.addToFromList(new com.torsanor.util.database.sql.Table("C_REPOS_JOB_METRIC"));
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#getTableName (int)
     */
    protected String getTableName(int tableNumber) {
        String tableName;

        // Only table number 1 exists here. For example, 0 fails with the start-at-1 message, and 2
        // fails naming "2".
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        else if (tableNumber == 1) {
            tableName = "C_REPOS_JOB_METRIC";
        }
        else {
            throw new IllegalArgumentException("There is no table with the number " + "\"" + tableNumber + "\".");
        }

        return tableName;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#loadDataObjectFromResultSet(
     * java.sql.ResultSet)
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dao;

        dao = new ReposJobMetricDataAccessObject(DataObjectType.JOB_METRIC);

        // populate trims ROWID_JOB and turns empty text columns into null, so a stored key of "ABC
        // " loads as "ABC".
        dao.populate(queryResult);

        // The cast holds because ReposJobMetricDataAccessObject implements
        // ReposJobMetricDataObject, which extends DataObject.
        return (DataObject) dao;
    }
}
