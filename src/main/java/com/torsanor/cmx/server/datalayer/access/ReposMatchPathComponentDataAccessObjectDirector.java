package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * DataAccessObjectDirector class for the MatchPathComponent DataObject type. Responsible for creating the various
 * specialized DataAccessObject implementations and for preparing the appropriate SQL SELECT statement to populate the
 * MatchPathComponent objects.
 */
public class ReposMatchPathComponentDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log = Logger.getLogger(ReposMatchPathComponentDataAccessObjectDirector.class);

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObject()
     * @see ReposMatchPathComponentDataObject
     * @see ReposMatchPathComponentDataAccessObject
     */
    @Override
    public DataObject createDataObject()
    {
        return new ReposMatchPathComponentDataAccessObject(DataObjectType.MATCH_PATH_COMPONENT);
    }

    /**
     * Builds an object carrying the given primary key; the object type is fixed to
     * MATCH_PATH_COMPONENT.
     */
    @Override
    public DataObject createDataObject(String primaryKey)
    {
        return new ReposMatchPathComponentDataAccessObject(DataObjectType.MATCH_PATH_COMPONENT, primaryKey);
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkDelete()
     * @see ReposMatchPathComponentBulkDelete
     */
    @Override
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // Deletion criteria are supplied later through setQueryCriteria on the returned process
        // before commit runs.
        return new ReposMatchPathComponentBulkDelete(DataObjectType.MATCH_PATH_COMPONENT);
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkInsert()
     */
    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        // Callers must not request bulk insert for this type; this always throws.
        throw new UnsupportedOperationException("Cannot create bulk insert object of the " + 
                                                "MatchPathComponent data object type as " +
                                                "bulk insert is not support.");
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkUpdate()
     */
    @Override
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        // Bulk update is likewise never available for this type; this always throws.
        throw new UnsupportedOperationException("Cannot create bulk update object of the " + 
                                                "MatchPathComponent data object type as " +
                                                "bulk update is not support.");
    }

    /**
     * Adds the fields list and the <tt>FROM</tt> clause with base table list to the incoming query builder.
     * 
     * @param query the query builder being built up to run for the object type.
     */
    @Override
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Setup all fields that this data object needs to load.
        query.addToSelectList(new SimpleColumn("C_REPOS_MATCH_PATH_COMPONENT", "*"));
        // Only the single base table is in the FROM list, which is why getTableName accepts table
        // number 1 alone.
        query.addToFromList(new Table("C_REPOS_MATCH_PATH_COMPONENT"));
    }

    /**
     * Returns the name of the base table by table number for the incoming table number. Table numbers are 1-based,
     * where the base table is number 1.
     * 
     * @param tableNumber the table number
     * @return the name of the base table for the specified number.
     */
    @Override
    protected String getTableName(int tableNumber)
    {
        // Zero or negative numbers and any number above 1 are rejected, since this type has
        // exactly one table.
        if (tableNumber < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");
        else if (tableNumber == 1)
            return "C_REPOS_MATCH_PATH_COMPONENT";
        else
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
     * Using the loaded data pointed to by the incoming <tt>ResultSet</tt> this method should create and return the
     * appropriate DataAccessObject sub-class for the data object type.
     *
     * @param queryResult - ResultSet pointing to results of the SQL query to populate the data object
     * @return The object loaded with data
     * @exception SQLException
     * @exception DataAccessException
     * @see DataObject
     */
    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
    {
        // Each row gets a fresh object; populate reads the current row, so the caller must already
        // have positioned the ResultSet.
        DataAccessObjectForDatabase dataObject = new ReposMatchPathComponentDataAccessObject(DataObjectType.MATCH_PATH_COMPONENT);

        dataObject.populate(queryResult);

        // The cast relies on ReposMatchPathComponentDataAccessObject also being a DataObject, as
        // createDataObject returns it as one.
        return (DataObject) dataObject;
    }

}
