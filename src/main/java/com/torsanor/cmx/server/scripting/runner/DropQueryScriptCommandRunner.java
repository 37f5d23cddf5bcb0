/*
 * Handles DROP QUERY, either for every query (the ALL parameter) or for one query named by the
 * next token, with an optional conditional flag at the end. In conditional mode canDelete must
 * accept each query, otherwise the command fails. Without the flag, dependents are deleted with
 * ReposObjectUtil.deleteDependentObjects before the query itself. The ALL form checks every query
 * before deleting any of them, and runs its deletions between startSingleTransaction and
 * endSingleTransaction.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectUtil;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Drops a single query or all queries
 */
public class DropQueryScriptCommandRunner extends QueryScriptRunnerAdapter
{
    private static final Category log = Category.getInstance(DropQueryScriptCommandRunner.class);
        
    public String executeScriptCommand() throws ScriptingException
    {
        if (!getScriptCommandParser().nextToken().equals("DROP"))
        {
            throwScriptingException("The given command is not a DROP QUERY command");
        }
        
        ScriptCommandToken commandToken = getScriptCommandParser().nextToken(); 
        
        // Up to two parameters pass this check, but only a single ALL parameter selects the bulk
        // form.
        if (!commandToken.getToken().equals("QUERY") || commandToken.getTokenParameterCount() > 2)
        {
            throwScriptingException("The given command is not a valid DROP QUERY command");
        }
        
        // Any other parameter set falls through to the single-query path: no parameters, two
        // parameters, or one that is not ALL. That path reads the name from the next token rather
        // than from the parameters; for example, QUERY(X) MY_QUERY drops MY_QUERY.
        if (commandToken.getTokenParameterCount() == 1)
        {
            if (commandToken.getTokenParameter(0).toUpperCase().equals("ALL"))
            {
                // We have something like:
                // DROP QUERY ALL;
                
                try
                {
                    // The list is fetched once, and both the check loop and the delete loop
                    // iterate over it.
                    List queries = ReposQuery.getQueries(getConnectionData());
                    
                    boolean conditionalDrop = false;
                    
                    if (getScriptCommandParser().hasMoreTokens())
                    {
                        conditionalDrop = isConditionalFlag(getScriptCommandParser().nextToken(), false);
                    }
                    
                    Iterator queriesIterator = null;
                    
                    // Every query is checked before any is deleted, so a single blocked query
                    // stops the whole drop.
                    if (conditionalDrop)
                    {
                        queriesIterator = queries.iterator();
                        
                        while (queriesIterator.hasNext())
                        {
                            ReposQuery queryToDrop = (ReposQuery) queriesIterator.next();
    
                            if (!queryToDrop.canDelete(getConnectionData()))
                            {
                                throwScriptingException("Cannot drop the query \"" + queryToDrop.getName() + "\" as there are objects dependent on it");
                            }
                        }                    
                    }
                    
                    // The finally block below ends the single transaction even when a delete
                    // throws.
                    startSingleTransaction();
                    
                    try
                    {
                        queriesIterator = queries.iterator();
                        
                        while (queriesIterator.hasNext())
                        {
                            ReposQuery queryToDrop = (ReposQuery) queriesIterator.next();
                            
                            // In non-conditional mode each query's dependents are deleted within
                            // the same transaction, right before the query.
                            if (!conditionalDrop)
                            {
                                // Remove the dependent objects before removing the query
                                ReposObjectUtil.deleteDependentObjects(getConnectionData(), queryToDrop);
                            }
                            
                            queryToDrop.delete(getConnectionData());
                        }                    
                    }
                    finally
                    {
                        endSingleTransaction();
                    }
                }
                catch (ReposException exception)
                {
                    throwScriptingException("There was a problem while trying to drop all queries", exception);
                }
                
                return "All queries were dropped successfully.";
            }
        }
        
        // At this point, it is either:
        
        // DROP QUERY MY_QUERY;
        // or
        // DROP QUERY MY_QUERY CONDITIONALFLAG;
        
        String queryName = "";
        
        // queryName is declared outside the try so that the catch message can include it; it is
        // still empty if the failure happens before the name is read.
        try
        {
            if (getScriptCommandParser().hasMoreTokens())
            {
                // The query name is the string form of the token after QUERY.
                queryName = getScriptCommandParser().nextToken().getStringToken();
            }
            else
            {
            	throwScriptingException("There is no query name specified.");
            }
        
            // A null result means no query has this name; that case is rejected before the
            // conditional flag is read.
            ReposQuery queryToDrop = getQuery(queryName);
            
            if (queryToDrop == null)
            {
            	throwScriptingException("There is no query with the name \"" + queryName + "\"");
            }
            
            boolean conditionalDrop = false;
            
            if (getScriptCommandParser().hasMoreTokens())
            {
                conditionalDrop = isConditionalFlag(getScriptCommandParser().nextToken(), false);
            }
            
            // The conditional path only checks canDelete, while the other path clears dependents
            // first; both paths then delete the query itself.
            if (conditionalDrop)
            {
                if (!queryToDrop.canDelete(getConnectionData()))
                {
                    throwScriptingException("Cannot drop the query \"" + queryName + "\" as there are objects dependent on it");
                }                        
            }
            else
            {
                ReposObjectUtil.deleteDependentObjects(getConnectionData(), queryToDrop);
            }
            
            queryToDrop.delete(getConnectionData());
                            
            return "The query \"" + queryName + "\" was successfully dropped.";
        }
        catch (ReposException reposException)
        {
        	throwScriptingException("There was a problem while trying to drop the query \"" + queryName + "\"", reposException);
        }
        
        // Reached only if throwScriptingException returns normally from the catch.
        return "";
    }
}
