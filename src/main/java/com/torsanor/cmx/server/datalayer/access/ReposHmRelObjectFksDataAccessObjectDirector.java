package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Provides data access methods for the C_REPOS_HM_REL_OBJECT_FKS table.
 */
public class ReposHmRelObjectFksDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    /**
     * This is the logging Object for class ReposHmRelObjectFksDataAccessObjectDirector.
     */
    private static Logger log = Logger.getLogger(ReposHmRelObjectFksDataAccessObjectDirector.class);

    /**
     * Create a data object of this type.
     */
    public DataObject createDataObject() {
        return new ReposHmRelObjectFksDataAccessObject(DataObjectType.HM_REL_OBJECT_FKS);
    }

    /**
     * Create a data object of this type, using a user-supplied creation key.
     */
    public DataObject createDataObject(String rowId) {
        return new ReposHmRelObjectFksDataAccessObject(DataObjectType.HM_REL_OBJECT_FKS, rowId);
    }

    /**
     * Bulk delete is not supported for this data object type.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Bulk operations always throw. Callers must commit rows one at a time.
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the HmRelObjectFks data object "
                        + "type as bulk delete is not support.");
    }

    /**
     * Bulk insert is not supported for this data object type.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the HmRelObjectFks data object "
                        + "type as bulk insert is not support.");
    }

    /**
     * Bulk update is not supported for this data object type.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the HmRelObjectFks data object "
                        + "type as bulk update is not support.");
    }

    /**
     * Add information to the query before it is executed.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // All columns are selected because populate reads each one by name.
        query.addToSelectList(new SimpleColumn(ReposHmRelObjectFksDataAccessObject.C_REPOS_HM_REL_OBJECT_FKS, "*"));
        query.addToFromList(new Table(ReposHmRelObjectFksDataAccessObject.C_REPOS_HM_REL_OBJECT_FKS));
    }

    /**
     * Get the name of the appropriate table for a data object table member.
     *
     * @param     tableNumber The number of the table, starting at 1.
     */
    protected String getTableName(int tableNumber) {
        // There is only one table, so 1 is the only valid number.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if (tableNumber == 1) {
            return ReposHmRelObjectFksDataAccessObject.C_REPOS_HM_REL_OBJECT_FKS;
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
        }
    }

    /**
     * Create a data object for a given row of some table in the database.  The
     * method should create the new object and then call its <code>populate</code>
     * method to set its values from the result set.
     *
     * @param     queryResult The result set row to use.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
            DataAccessException {
        // A fresh object is built for each row. populate leaves it EXISTING and throws if the
        // rowid is NULL.
        DataAccessObjectForDatabase dataObject = new ReposHmRelObjectFksDataAccessObject(
                DataObjectType.HM_REL_OBJECT_FKS);

        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
} // end of ReposHmRelObjectFksDataAccessObjectDirector
