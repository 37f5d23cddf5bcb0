package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Access Director for HmRelationshipType data objects using the Repository 
 * database view.
 */
public class ReposHmRelationshipTypeDataAccessObjectDirector 
       extends DataAccessObjectDirectorForDatabaseAdapter
{
    
    /** Logging object for this class. */
    private static Logger log =
        Logger.getLogger(ReposHmRelationshipTypeDataAccessObjectDirector.class);

    /**
     * Create and set up a new empty HmRelationshipType data object
     * so its state can be set externally and saved.
     *
     * @return the newly created data object
     */
    public DataObject createDataObject() {
        // The empty object carries only its type; its fields are set by the caller before it is
        // saved.
        return new ReposHmRelationshipTypeDataAccessObject(DataObjectType.HM_RELATIONSHIP_TYPE);
    }
    /**
     * Create a new instance of HmRelationshipType
     * data object, populating it from the database using the specified
     * primary key value.
     * @param pkey Primary key value for HmRelationshipType data object
     *    to create and initialize from the database
     * @return the newly created data object
     */
    public DataObject createDataObject(String pkey) {
        // Unlike the no-argument form, this one is built around an existing primary key so it can
        // be filled from the database.
        return new ReposHmRelationshipTypeDataAccessObject(DataObjectType.HM_RELATIONSHIP_TYPE, pkey);
    }

    /**
     * Create and set up a new empty HmRelationshipType bulk delete
     * for doing bulk deletes without populating the set.
     *
     * @return the newly created bulk delete object
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Bulk delete, insert and update are unsupported for this type and always throw, so
        // callers must save objects one at a time.
        throw new UnsupportedOperationException("Cannot create bulk delete object"
            + " of the HmRelationshipType data object type as bulk delete is not support.");
    }

    /**
     * Create and set up a new empty HmRelationshipType bulk insert
     * for doing bulk inserts without populating the set.
     *
     * @return the newly created bulk insert object
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object"
            + " of the HmRelationshipType data object type as bulk insert is not support.");
    }

    /**
     * Create and set up a new empty HmRelationshipType bulk update
     * for doing bulk updates without populating the set.
     *
     * @return the newly created bulk update object
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object"
            + " of the HmRelationshipType data object type as bulk update is not support.");
    }

    /**
     * Initialize the base query for populating instances of a data object
     * after it is loaded.  This method is used by both data object and
     * data object set code with specific extensions being added by the
     * <code>prepareQuery()</code> method in the subclassed data access
     * director and controller objects.
     *
     * @param query Query to prepare for retrieving data from the database
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // The column uses the view name as its qualifier, so the select list pulls every column of
        // C_RBO_REL_TYPE; subclasses and set code extend this query, and populate() then reads the
        // columns it needs from each row.
        query.addToSelectList( new SimpleColumn("C_RBO_REL_TYPE", "*") );
        query.addToFromList( new Table("C_RBO_REL_TYPE") );
    }

    /**
     * Get the name of the database view that holds the primary table for
     * the object type for the specified number.
     *
     * @param number Number of the database source to get.
     */
    protected java.lang.String getTableName(int number) {
        String result;
        // Numbering is 1-based, so zero and negatives are rejected here with their own message
        // before the switch is reached.
        if (number < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        // This type maps to a single view, so only number 1 is valid; 2 or higher falls to the
        // default and throws.
        switch (number) {
            case 1:
              result = "C_RBO_REL_TYPE";
              break;
            default:
              throw new IllegalArgumentException("There is no table with the"
                  + " number \"" + number + "\".");
        }
        return result;
    }

    /**
     * Load a data object from the current row in a JDBC result set.
     *
     * @param data JDBC result set to load the data object from
     * @return the data object loaded from the result set
     * @throws DataAccessException if any data access errors occur
     * @throws java.sql.SQLException if any JDBC database access errors occur
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet data)
        throws SQLException, DataAccessException {

        // Load a data object from the passed in result set.
        DataAccessObjectForDatabase dataObject = (DataAccessObjectForDatabase)
            new ReposHmRelationshipTypeDataAccessObject(DataObjectType.HM_RELATIONSHIP_TYPE);
        // Populates from the row the result set currently points to; the caller positions the
        // cursor and this method never advances it.
        dataObject.populate( data );
        return (DataObject) dataObject;
    }
}
