/*
 * Supplies the generic data layer with objects for the C_REPOS_DISTINCT_SYSTEM table. It builds
 * blank or keyed objects and a bulk delete process, and refuses bulk insert and bulk update. For
 * queries it selects every column of that single table and turns each result row into an existing
 * object through populate.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposDistinctSystemDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger( ReposDistinctSystemDataAccessObjectDirector.class );


    /**
     * Create a new default ReposDistinctSystemDataAccessObject.
     */
    public DataObject createDataObject(){
        // The new object has status NEW, so its first commit inserts a row.
        return new ReposDistinctSystemDataAccessObject( DataObjectType.DISTINCT_SYSTEM );
    }



    /**
     * Create and prepopulate a new ReposDistinctSystemDataAccessObject.
     */
    public DataObject createDataObject( String primaryKey ){
        return new ReposDistinctSystemDataAccessObject( DataObjectType.DISTINCT_SYSTEM, primaryKey );
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        return new ReposDistinctSystemBulkDelete( DataObjectType.DISTINCT_SYSTEM ); 
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert(){
        // Rows of this type must be inserted one object at a time through commit.
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the DistinctSystem data object type as bulk insert is not support." );
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate(){
        throw new UnsupportedOperationException( "Cannot create bulk update object of the DistinctSystem data object type as bulk update is not support." );
    }

    protected void prepareQuery( SelectStatementBuilder query ){
        
        // Selecting every column lets populate read each column by name.
        query.addToSelectList( new SimpleColumn( "C_REPOS_DISTINCT_SYSTEM", "*" ) );
        query.addToFromList( new Table( "C_REPOS_DISTINCT_SYSTEM" ) );


    }

    /**
     * tableNumberInQuery starts at 1.
     */
    protected String getTableName( int tableNumberInQuery ){
        // The query reads a single table, so only number 1 is valid. For example, 0 and 2 are both
        // rejected with different messages.
        if( tableNumberInQuery < 1 ){
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        } else if( tableNumberInQuery == 1 ){
            return "C_REPOS_DISTINCT_SYSTEM";
        } else {
            throw new IllegalArgumentException( "There is no table with the number \"" + tableNumberInQuery + "\"." );
        }
    }

    protected DataObject loadDataObjectFromResultSet( ResultSet queryResultSet )
        throws SQLException, DataAccessException {
        // populate marks the object existing, so committing it unchanged issues no statement.
        DataAccessObjectForDatabase dataObject = new ReposDistinctSystemDataAccessObject( DataObjectType.DISTINCT_SYSTEM );
        dataObject.populate( queryResultSet );
        return (DataObject) dataObject;
    }


    
}
