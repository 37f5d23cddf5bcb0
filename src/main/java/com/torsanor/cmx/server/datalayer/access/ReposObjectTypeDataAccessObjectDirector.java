/*
 * Supplies the query and loading hooks that read object types for the
 * DataAccessObjectDirectorForDatabaseAdapter base, pairing each C_REPOS_OBJ_TYPE row with its
 * C_REPOS_OBJ_FUNCTION_TYPE rows by OBJECT_TYPE_CODE. prepareQuery builds the two-table join,
 * getTableName numbers those tables 1 and 2 in the same order they are added, and
 * loadDataObjectFromResultSet turns each joined row into a ReposObjectTypeDataAccessObject. The
 * objects are read-only: their commit throws, and so do all three bulk factories here.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p>
 * Data Access Object Director for the ReposObjectType data objects.
 * </p><p>
 * Description:
 * This class prepares and loads the data objects from the result
 * set of the query.  For more details, see {@link
 * DataAccessObjectDirector}.
 * </p>
 *
 */
public class ReposObjectTypeDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
    {
    
    /**
     * The logger for the data access object.
     */
    private static Logger log =
        Logger.getLogger(com.torsanor.cmx.server.datalayer.access.ReposObjectTypeDataAccessObjectDirector.class);
    
    
    @Override
    public DataObject createDataObject()
        {
        return new com.torsanor.cmx.server.datalayer.access.ReposObjectTypeDataAccessObject(DataObjectType.OBJECT_TYPE);
        }
    
    
    @Override
    public DataObject createDataObject(String rowId)
        {
        // The row id becomes the primary key through setPrimaryKey, which also stores it as the
        // type code, while Creator starts as "CMX" from the type-only constructor.
        return new ReposObjectTypeDataAccessObject(DataObjectType.OBJECT_TYPE, rowId);
        }
    
    
    @Override    
    public DataObjectBulkProcess createDataObjectBulkDelete()
        {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the " +
                                                "ObjectType data object type as bulk delete "+
                                                "is not support.");        
        }
    
    
    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
        {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the " +
                                                "ObjectType data object type as bulk insert "+
                                                "is not support.");        
        }
    
    
    @Override    
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
        {
        throw new UnsupportedOperationException("Cannot create bulk update object of the " +
                                                "ObjectType data object type as bulk update "+
                                                "is not support.");        
        }
    
    
    
    
    
    @Override
    protected void prepareQuery(SelectStatementBuilder query)
        {
        query.addToSelectList(new SimpleColumn("C_REPOS_OBJ_TYPE", "*"));
        query.addToFromList(new Table("C_REPOS_OBJ_TYPE"));
        
        // Selecting both tables' columns with the equality condition below forms an inner join, so
        // an object type with no matching function-type row yields no row at all, and one with two
        // matching rows yields two.
        query.addToSelectList(new SimpleColumn("C_REPOS_OBJ_FUNCTION_TYPE", "*"));
        query.addToFromList(new Table("C_REPOS_OBJ_FUNCTION_TYPE"));
        query.getWhereClause().
            addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_OBJ_TYPE", "OBJECT_TYPE_CODE"),
                                          ComparisonOperator.EQUALS,
                                          new SimpleColumn("C_REPOS_OBJ_FUNCTION_TYPE", 
                                                           "OBJECT_TYPE_CODE"));
        
        }
    
    
    @Override
    protected String getTableName(int tableNumber)
        {
        // Numbers match the order the tables are added to the query: 1 is C_REPOS_OBJ_TYPE, 2 is
        // C_REPOS_OBJ_FUNCTION_TYPE, and 0 or 3 throws.
        if(tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
        if(tableNumber == 1) return "C_REPOS_OBJ_TYPE";
        if(tableNumber == 2) return "C_REPOS_OBJ_FUNCTION_TYPE";
        throw new IllegalArgumentException("There is no table with the number \"" +
                                           tableNumber+"\".");
        }
    
    
    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
        {
        DataAccessObjectForDatabase dataObject =
            new ReposObjectTypeDataAccessObject(DataObjectType.OBJECT_TYPE);
        // populate trims OBJECT_TYPE_CODE, turns empty strings into null, makes the code the
        // primary key and marks the object as existing, so it comes back as a loaded record rather
        // than a new one.
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
        }
    
    
    
    
    }
