/*
 * Gives the HM_BLOB data object type its database behaviour. It builds ReposHmBlobDataAccessObject
 * instances, either blank or already keyed. It also describes how rows are read from
 * C_REPOS_HM_BLOB: prepareQuery selects that single table, and loadDataObjectFromResultSet turns
 * each fetched row into a populated object. Bulk insert, update and delete are refused.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Implementation of the abstract
 * com.torsanor.cmx.server.datalayer.access.DataObjectType class for manipulating
 * data objects from the C_REPOS_HM_BLOB table.
 * <p>
 * This class has the following constraints:
 * <ul>
 * <li>primaryKeyColumnIndicator is <code>true</code> that has the following
 * database columns associated with it:
 * <ul>
 * <li>ROWID_HM_BLOB
 * </ul>
 * 
 */
public class ReposHmBlobDataAccessObjectDirector extends
        DataAccessObjectDirectorForDatabaseAdapter {
    // Make a logger to use for logging
    private static Logger log = Logger
            .getLogger(ReposHmBlobDataAccessObjectDirector.class);

    /**
     * The new object starts with every field null except creator, which the constructor sets to
     * "CMX".
     */
    public DataObject createDataObject() {
        return new ReposHmBlobDataAccessObject( DataObjectType.HM_BLOB );
    }

    /**
     * The overridden setPrimaryKey also copies the key into the rowid field, so getRowid returns
     * it straight away.
     */
    public DataObject createDataObject( String primaryKey ) {
        return new ReposHmBlobDataAccessObject( DataObjectType.HM_BLOB, primaryKey );
    }

    /**
     * All three bulk factories throw, so callers must commit objects one at a time.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the HmBlob data object type as bulk delete is not support." );
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the HmBlob data object type as bulk insert is not support." );
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the HmBlob data object type as bulk update is not support." );
    }

    /**
     * Selecting "*" returns every column, which populate then reads by name.
     */
    protected void prepareQuery( SelectStatementBuilder query ) {
        query.addToSelectList( new SimpleColumn(
                ReposHmBlobDataAccessObject.C_REPOS_HM_BLOB, "*" ) );
        query.addToFromList( new Table( ReposHmBlobDataAccessObject.C_REPOS_HM_BLOB ) );
    }

    /**
     * Only index 1 is valid. Zero or a negative index and any index above 1 each throw, with
     * different messages.
     */
    protected String getTableName( int tableIndex ) {
        // Make sure the table index is correct
        if ( tableIndex < 1 ) {
            throw new IllegalArgumentException(
                    "Table numbers must start at 1." );
        }
        if ( tableIndex == 1 ) {
            return ReposHmBlobDataAccessObject.C_REPOS_HM_BLOB;
        }
        throw new IllegalArgumentException( "There is no table with the number \""
                + tableIndex + "\"." );
    }

    /**
     * Populate sets the primary key from the trimmed rowid and marks the object existing, so
     * committing it does nothing until a setter changes a value.
     */
    protected DataObject loadDataObjectFromResultSet( ResultSet resultSet )
            throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = new ReposHmBlobDataAccessObject(
                DataObjectType.HM_BLOB );
        dataObject.populate( resultSet );
        return (DataObject)dataObject;
    }
}
