/*
 * Supplies the generic director with what it needs for table C_REPOS_AM_AUDIT_RULESET: new empty
 * or keyed objects, a SELECT of all columns from that one table, and a loader that turns each
 * result row into a populated object. Bulk insert, update and delete all throw
 * UnsupportedOperationException, so callers must commit objects one at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data Access Director for database table C_REPOS_AM_AUDIT_RULESET.
 */
public class ReposAmAuditRulesetDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

    private static Logger log = Logger.getLogger(ReposAmAuditRulesetDataAccessObjectDirector.class);
	
	 
    public DataObject createDataObject()
    {
        return new ReposAmAuditRulesetDataAccessObject(DataObjectType.AM_AUDIT_RULESET);
    }
    
    
    public DataObject createDataObject(String argKey0)
    {
        return new ReposAmAuditRulesetDataAccessObject(DataObjectType.AM_AUDIT_RULESET, argKey0);
    }
    
    
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the AmAuditRuleset data object type as bulk delete is not support.");
    }
    
    
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the AmAuditRuleset data object type as bulk insert is not support.");
    }

    
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the AmAuditRuleset data object type as bulk update is not support.");
    }
    

    /**
     * Selects every column so that populate can read each one by name.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        query.addToSelectList(new SimpleColumn(ReposAmAuditRulesetDataAccessObject.C_REPOS_AM_AUDIT_RULESET, "*"));
        
        query.addToFromList(new Table(ReposAmAuditRulesetDataAccessObject.C_REPOS_AM_AUDIT_RULESET));
    }


    /**
     * Only table number 1 exists; zero, negatives and any number above 1 all throw
     * IllegalArgumentException.
     */
    protected String getTableName(int tableNumber)
    {
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        else
        {
            if (tableNumber == 1)
            {
                return ReposAmAuditRulesetDataAccessObject.C_REPOS_AM_AUDIT_RULESET;
            }
        }
        
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
    
    
    /**
     * Each row gets a new object, and populate marks it existing, so returned objects commit as
     * no-ops until changed.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject = new ReposAmAuditRulesetDataAccessObject(DataObjectType.AM_AUDIT_RULESET);
        
        dataObject.populate(queryResult);

        return (DataObject)dataObject;
    }
}
