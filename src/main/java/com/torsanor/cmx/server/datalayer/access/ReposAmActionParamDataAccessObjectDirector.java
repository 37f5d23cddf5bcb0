/*
 * Gives the generic database director what is specific to action-parameter rows: factory methods
 * for new objects, a SELECT * over the single C_REPOS_AM_ACTION_PARAM table, and row loading
 * through the data object's populate. Bulk insert, update and delete are refused with
 * UnsupportedOperationException, so callers must commit these objects one at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposAmActionParamDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log = Logger.getLogger(ReposAmActionParamDataAccessObjectDirector.class);

    public DataObject createDataObject() {
        return  new ReposAmActionParamDataAccessObject(DataObjectType.AM_ACTION_PARAM);
    }
    
    public DataObject createDataObject(String rowId) {
        return new ReposAmActionParamDataAccessObject(DataObjectType.AM_ACTION_PARAM,rowId);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the AmActionParam data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the AmActionParam data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the AmActionParam data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder query){
        // Selecting every column matters, because populate reads each of the eight columns by
        // name.
        query.addToSelectList(new SimpleColumn(ReposAmActionParamDataAccessObject.C_REPOS_AM_ACTION_PARAM,"*"));
        query.addToFromList(new Table(ReposAmActionParamDataAccessObject.C_REPOS_AM_ACTION_PARAM));
    }

    /**
     * Table number 1 is the only valid one: zero or a negative number fails with one message, and
     * any number above 1 fails with another.
     */
    protected String getTableName(int tableNumber) {
        if(tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if(tableNumber == 1) {
            return ReposAmActionParamDataAccessObject.C_REPOS_AM_ACTION_PARAM;
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");                                                    
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
                                                                                        DataAccessException
    {
        // Each row gets a fresh object, and populate marks it existing, so committing it unchanged
        // does nothing.
        DataAccessObjectForDatabase dataObject = new ReposAmActionParamDataAccessObject(DataObjectType.AM_ACTION_PARAM);
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
    }

}
