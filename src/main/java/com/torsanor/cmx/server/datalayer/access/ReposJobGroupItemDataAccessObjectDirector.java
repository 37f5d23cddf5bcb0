/*
 * Supplies the data layer with job group item objects backed by the single table
 * C_REPOS_JOB_GROUP_ITEMS. The create methods make empty or keyed instances of the JOB_GROUP_ITEM
 * type. prepareQuery shapes the select over that table, and loadDataObjectFromResultSet turns one
 * result row into one object. All three bulk process factories are refused with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposJobGroupItemDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    /**
     * Logger category
     */
    private static Logger log = Logger.getLogger(ReposJobGroupItemDataAccessObjectDirector.class);

    /**
     * Constructor
     */
    public ReposJobGroupItemDataAccessObjectDirector() {
        super();
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#createDataObject()
     */
    public DataObject createDataObject() {
        // The new object is of type JOB_GROUP_ITEM and carries no primary key until one is set.
        return new ReposJobGroupItemDataAccessObject (DataObjectType.JOB_GROUP_ITEM);
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#createDataObject(java.lang.String)
     */
    public DataObject createDataObject(String primaryKey) {
        // Same type as the empty variant, but built with the given key already in place.
        return new ReposJobGroupItemDataAccessObject (DataObjectType.JOB_GROUP_ITEM, primaryKey);
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#createDataObjectBulkDelete()
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // The bulk factories throw instead of returning null, so a caller asking for any bulk
        // process fails at once rather than later on a null.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the JobGroupItem data object type as bulk delete is not support.");
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#createDataObjectBulkInsert()
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the JobGroupItem data object type as bulk insert is not support.");
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#createDataObjectBulkUpdate()
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the JobGroupItem data object type as bulk update is not support.");
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery (
     * com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    protected void prepareQuery(com.torsanor.util.database.sql.SelectStatementBuilder query) {
        //  select list columns
        query.addToSelectList(new com.torsanor.util.database.sql.SimpleColumn("C_REPOS_JOB_GROUP_ITEMS", "*"));

        //   from list tables
        query.addToFromList(new com.torsanor.util.database.sql.Table("C_REPOS_JOB_GROUP_ITEMS"));
        
        //  order by item level, then by row id
        query.addOrderByAscending(new com.torsanor.util.database.sql.SimpleColumn("ITEM_LEVEL"));
        // Row id breaks ties within a level, so the order is stable: rows with levels 1, 1, 2 and
        // row ids b, a, c come back as a, b, c.
        query.addOrderByAscending(new com.torsanor.util.database.sql.SimpleColumn("ROWID_JOB_GROUP_ITEM"));
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#getTableName (int)
     */
    protected String getTableName(int tableNumber) {
        String tableName;

        // Table numbers are 1-based and this type maps to one table, so 1 is the only accepted
        // value. For example, 0 or -3 fail with the start-at-1 message, and 2 fails with a message
        // naming "2".
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        else if (tableNumber == 1) {
            tableName = "C_REPOS_JOB_GROUP_ITEMS";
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

        // A fresh object is built for each row and filled from the cursor's current row; this
        // method does not move the cursor itself.
        dao = new ReposJobGroupItemDataAccessObject (DataObjectType.JOB_GROUP_ITEM);

        dao.populate(queryResult);

        // The cast holds because createDataObject already returns this same class as a DataObject.
        return (DataObject) dao;
    }
}
