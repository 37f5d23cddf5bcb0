/*
 * Supplies the table-specific pieces for reading C_REPOS_MET_VALID_RESULT rows through the
 * DataAccessObjectDirectorForDatabaseAdapter base. prepareQuery selects all columns from that one
 * table, getTableName maps table numbers to it, and loadDataObjectFromResultSet turns each
 * result-set row into a ReposMetValidResultDataAccessObject. Every object it creates is typed
 * DataObjectType.MET_VALID_RESULT. The bulk delete, insert and update factories all throw
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p>
 * Data Access Object Director for the ReposMetValidResult data objects.
 * </p><p>
 * Description:
 * This class prepares and loads the data objects from the result
 * set of the query.  For more details, see {@link
 * DataAccessObjectDirector}.
 * </p>
 *
 */
public class ReposMetValidResultDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
    {
    
    /**
     * The logger for the data access object.
     */
    private static Logger log =
        Logger.getLogger(ReposMetValidResultDataAccessObjectDirector.class);
    
    
    @Override
    public DataObject createDataObject()
        {
        return new ReposMetValidResultDataAccessObject(DataObjectType.MET_VALID_RESULT);
        }
    
    
    @Override
    public DataObject createDataObject(String rowId)
        {
        return new ReposMetValidResultDataAccessObject(DataObjectType.MET_VALID_RESULT, rowId);
        }
    
    
    @Override    
    public DataObjectBulkProcess createDataObjectBulkDelete()
        {
        // Throwing instead of returning null makes a request for bulk processing fail at creation
        // time rather than later when the object is used.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the " +
                                                "MetValidResult data object type as bulk delete "+
                                                "is not support.");
        }
    
    
    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
        {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the " +
                                                "MetValidResult data object type as bulk insert "+
                                                "is not support.");
        }
    
    
    @Override    
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
        {
        throw new UnsupportedOperationException("Cannot create bulk update object of the " +
                                                "MetValidResult data object type as bulk update "+
                                                "is not support.");
        }
    
    
    
    
    
    @Override
    protected void prepareQuery(SelectStatementBuilder query)
        {
        // No ordering or filter is added, so rows come back in whatever order the database returns
        // them; unlike the message query, nothing here sorts by row id.
        query.addToSelectList(new SimpleColumn("C_REPOS_MET_VALID_RESULT", "*"));
        query.addToFromList(new Table("C_REPOS_MET_VALID_RESULT"));
        }
    
    
    @Override
    protected String getTableName(int tableNumber)
        {
        // Numbering starts at 1 and only 1 is valid: 0 throws the start-at-1 error, 1 returns
        // C_REPOS_MET_VALID_RESULT, and 2 throws as an unknown number.
        if(tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
        if(tableNumber == 1) return "C_REPOS_MET_VALID_RESULT";
        throw new IllegalArgumentException("There is no table with the number \"" +
                                           tableNumber+"\".");
        }
    
    
    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
        {
        // Each call builds a new object and reads the current row into it, so the cursor must
        // already sit on a row; repeated calls on the same row give distinct objects.
        DataAccessObjectForDatabase dataObject =
                new ReposMetValidResultDataAccessObject(DataObjectType.MET_VALID_RESULT);
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
        }
    
    
    
    
    }
