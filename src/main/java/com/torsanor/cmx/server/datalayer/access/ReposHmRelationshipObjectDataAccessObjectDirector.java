/*
 * Creates and loads data objects for the C_REPOS_HM_RELATIONSHIP_OBJECT table for a database
 * adapter base class. prepareQuery makes the query select every column of that one table, and
 * loadDataObjectFromResultSet turns a single result row into a new object that fills itself from
 * the row. The create methods build empty or keyed objects of the HM_RELATIONSHIP_OBJECT type, and
 * all three bulk factories refuse to work.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposHmRelationshipObjectDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger(ReposHmRelationshipObjectDataAccessObjectDirector.class);

    public DataObject createDataObject() {
        return new ReposHmRelationshipObjectDataAccessObject(DataObjectType.HM_RELATIONSHIP_OBJECT);
    }

    public DataObject createDataObject(String pRowId) {
        return new ReposHmRelationshipObjectDataAccessObject(DataObjectType.HM_RELATIONSHIP_OBJECT, pRowId);
    }

    /**
     * All three bulk factories throw UnsupportedOperationException, so objects of this type have
     * to be inserted, updated and deleted one at a time.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the HmRelationshipObject data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the HmRelationshipObject data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the HmRelationshipObject data object type as bulk update is not support.");
    }

    /**
     * Selects "*" rather than named columns, so the object's populate gets every column the table
     * has, read by label.
     */
    protected void prepareQuery(SelectStatementBuilder pQuery) {
        pQuery.addToSelectList(new SimpleColumn("C_REPOS_HM_RELATIONSHIP_OBJECT", "*"));
        pQuery.addToFromList(new Table("C_REPOS_HM_RELATIONSHIP_OBJECT"));
    }

    /**
     * Table numbers start at 1 and only table 1 exists: 0 or a negative number fails with one
     * message, and 2 or more fails with a message that names the number.
     */
    protected String getTableName(int pTableNumber) {
        if (pTableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (pTableNumber == 1) {
            return "C_REPOS_HM_RELATIONSHIP_OBJECT";
        }
        throw new IllegalArgumentException("There is no table with the number \"" + pTableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet pQueryResult) throws SQLException, DataAccessException {
        // A new object is built for each row, so loaded objects share no field state; reading the
        // columns is left to the object's own populate.
        DataAccessObjectForDatabase lDataObject = new ReposHmRelationshipObjectDataAccessObject(DataObjectType.HM_RELATIONSHIP_OBJECT);
        lDataObject.populate(pQueryResult);
        return (DataObject) lDataObject;
    }
}
