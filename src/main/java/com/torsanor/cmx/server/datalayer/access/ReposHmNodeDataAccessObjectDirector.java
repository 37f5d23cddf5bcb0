/*
 * Creates and loads ReposHmNodeDataAccessObject instances for the shared director framework. The
 * factory methods always produce the HM_NODE type, with or without a known row id. All three bulk
 * operations are refused with UnsupportedOperationException, so callers must commit objects one at
 * a time. prepareQuery selects every column of the single C_REPOS_HM_NODE table, and
 * loadDataObjectFromResultSet turns each resulting row into a populated object marked existing.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The director for ReposHmNode Data Objects.
 */
public class ReposHmNodeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    
    /** a private log for this class */
    private static Logger log = Logger.getLogger (ReposHmNodeDataAccessObjectDirector.class);

    public DataObject createDataObject () {
        return new ReposHmNodeDataAccessObject(DataObjectType.HM_NODE);
    }
    
    public DataObject createDataObject (String rowId) {
        return new ReposHmNodeDataAccessObject(DataObjectType.HM_NODE, rowId);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete () {
        throw new UnsupportedOperationException ("Cannot create bulk delete object of the HmNode data " + 
                                                  "object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert () {
        throw new UnsupportedOperationException ("Cannot create bulk insert object of the HmNode data " + 
                                                  "object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate () {
        throw new UnsupportedOperationException ("Cannot create bulk update object of the HmNode data " + 
                                                 "object type as bulk update is not support.");
    }    

    protected void prepareQuery (SelectStatementBuilder query) {
        // The wildcard brings back all seven columns that populate then reads by name.
        query.addToSelectList(new SimpleColumn(ReposHmNodeDataAccessObject.C_REPOS_HM_NODE, "*"));
        query.addToFromList (new Table (ReposHmNodeDataAccessObject.C_REPOS_HM_NODE));        
    }

    protected String getTableName(int tableNumber) {
        // Only table number 1 is valid because the object maps a single table. A value of 0 or
        // below, and any value of 2 or more, throw IllegalArgumentException with different
        // messages.
        if (tableNumber < 1) {
            throw new IllegalArgumentException ("Table numbers must start at 1.");
        } else if (tableNumber == 1) {
            return ReposHmNodeDataAccessObject.C_REPOS_HM_NODE;
        } else { 
            throw new IllegalArgumentException ("There is no table with the number " +
                                                "\"" + tableNumber + "\".");
        }        
    }
    
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
    throws SQLException, DataAccessException {
        // A fresh object is built for each row. populate reads the result set's current row, so
        // the caller must have advanced the cursor first.
        DataAccessObjectForDatabase dataObject =
            new ReposHmNodeDataAccessObject(DataObjectType.HM_NODE);
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
    }

}
