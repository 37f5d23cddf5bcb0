package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for creating access objects for the <code>HmProfile</code> dataobject type.
 */
public class ReposHmProfileDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    /**
     * Not used by any method here.
     */
    private static Logger log = Logger.getLogger(ReposHmProfileDataAccessObjectDirector.class);


    /**
     * Create a access object deferring to the requested class.
     */
    public DataObject createDataObject() {
        return new ReposHmProfileDataAccessObject(DataObjectType.HM_PROFILE);
    } // end method createDataObject


    /**
     * Create a access object deferring to the requested class.
     */
    public DataObject createDataObject(String primaryKeyString) {
        return new ReposHmProfileDataAccessObject(DataObjectType.HM_PROFILE, primaryKeyString);
    } // end method createDataObject (with primary key)


    /**
     * Create a data access object to handle bulk deletes.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // This type supports only single-object commits; all bulk operations throw.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the HmProfile data object type as bulk delete is not support.");
    }


    /**
     * Create a data access object to handle bulk inserts.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the HmProfile data object type as bulk insert is not support.");
    }


    /**
     * Create a data access object to handle bulk updates.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the HmProfile data object type as bulk update is not support.");
    }


    /**
     * Add the table's columns and the table itself to the select query.
     */
    protected void prepareQuery(SelectStatementBuilder q) {
        // Selects every column, so populate can read each column by name.
        q.addToSelectList(new SimpleColumn(ReposHmProfileDataAccessObject.C_REPOS_HM_PROFILE, "*"));
        q.addToFromList(new Table(ReposHmProfileDataAccessObject.C_REPOS_HM_PROFILE));
    }


    /**
     * Return the name of the table with the given number, starting at 1.
     */
    protected String getTableName(int tableIndex) {
        // There is only table 1; every other number is rejected.
        if (tableIndex < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if (tableIndex == 1) {
            return ReposHmProfileDataAccessObject.C_REPOS_HM_PROFILE;
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + tableIndex + "\".");
        }
    }


    /**
     * Load a <code>ReposHmProfileDataAccessObject</code> from the results of
     * the query.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet results) throws SQLException, DataAccessException {
        // Each row gives a new object, marked existing by populate.
        DataAccessObjectForDatabase dso = new ReposHmProfileDataAccessObject(DataObjectType.HM_PROFILE);

        dso.populate(results);

        return (DataObject) dso;
    }
} // end class definition
