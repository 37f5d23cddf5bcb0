/*
 * Supplies the table-specific pieces for reading C_REPOS_MET_VALID_MSG rows through the
 * DataAccessObjectDirectorForDatabaseAdapter base. prepareQuery selects every column from that
 * single table, getTableName maps table numbers to it, and loadDataObjectFromResultSet builds one
 * ReposMetValidMsgDataAccessObject per row. Every object it creates, with or without a row id, is
 * tagged DataObjectType.MET_VALID_MSG. Bulk delete, insert and update are refused with
 * UnsupportedOperationException, so callers can only read and work with single objects.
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
 * Data Access Object Director for the ReposMetValidMsg data objects.
 * </p><p>
 * Description:
 * This class prepares and loads the data objects from the result
 * set of the query.  For more details, see {@link
 * DataAccessObjectDirector}.
 * </p>
 *
 */
public class ReposMetValidMsgDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
    {
    
    /**
     * The logger for the data access object.
     */
    private static Logger log = Logger.getLogger(ReposMetValidMsgDataAccessObjectDirector.class);
    
    
    @Override
    public DataObject createDataObject()
        {
        return new ReposMetValidMsgDataAccessObject(DataObjectType.MET_VALID_MSG);
        }
    
    
    @Override
    public DataObject createDataObject(String rowId)
        {
        return new ReposMetValidMsgDataAccessObject(DataObjectType.MET_VALID_MSG, rowId);
        }
    
    
    @Override    
    public DataObjectBulkProcess createDataObjectBulkDelete() 
        {
        // All three bulk factories throw rather than return null, so a request for bulk processing
        // fails at creation instead of later when the object is used.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the " +
                                                "MetValidMsg data object type as bulk delete "+
                                                "is not support.");        
        }
    
    
    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
        {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the " +
                                                "MetValidMsg data object type as bulk insert "+
                                                "is not support.");        
        }
    
    
    @Override    
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
        {
        throw new UnsupportedOperationException("Cannot create bulk update object of the " +
                                                "MetValidMsg data object type as bulk update "+
                                                "is not support.");        
        }
    
    
    
    
    
    @Override
    protected void prepareQuery(SelectStatementBuilder query)
        {
        query.addToSelectList(new SimpleColumn("C_REPOS_MET_VALID_MSG", "*"));
        query.addToFromList(new Table("C_REPOS_MET_VALID_MSG"));
        // Ordering by result row id, then SEQ, keeps the messages of one validation result
        // together and in sequence: rows (R2,1), (R1,2), (R1,1) come back as (R1,1), (R1,2),
        // (R2,1).
        query.addOrderByAscending(new SimpleColumn("ROWID_MET_VALID_RESULT"));
        query.addOrderByAscending(new SimpleColumn("SEQ"));
        }
    
    
    @Override
    protected String getTableName(int tableNumber)
        {
        // Only table number 1 exists here: 0 or below fails with the start-at-1 message, 1 returns
        // C_REPOS_MET_VALID_MSG, and 2 or more fails as an unknown number.
        if(tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
        if(tableNumber == 1) return "C_REPOS_MET_VALID_MSG";
        throw new IllegalArgumentException("There is no table with the number \"" +
                                           tableNumber+"\".");
        }
    
    
    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
        {
        // A fresh object is built on each call and filled from the result set's current row, so
        // the cursor must already sit on a row and each row yields its own object.
        DataAccessObjectForDatabase dataObject =
                new ReposMetValidMsgDataAccessObject(DataObjectType.MET_VALID_MSG);
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
        }
    
    
    
    
    }
