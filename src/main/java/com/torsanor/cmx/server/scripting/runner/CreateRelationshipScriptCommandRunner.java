/*
 * Parses a CREATE RELATIONSHIP command and stores the relationship it describes as a foreign-key
 * constraint in the repository. The command is a RELATIONSHIP token with an optional VIRTUAL
 * parameter, a FROM token naming a table and a column, a TO token naming a table and a column, and
 * an optional LOOKUP token naming one column. executeScriptCommand reads these tokens from the
 * parser in that fixed order. It resolves each table through prefixTablePhysicalName and getTable,
 * and each column by its upper-cased physical name. After checking that the TO column is a primary
 * key or unique, it builds and commits a virtual or an ordinary key constraint.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Creates a parent-child relationship between parent and child tables
 */
public class CreateRelationshipScriptCommandRunner extends TableScriptRunnerAdapter
{
    /**
     * The four keywords that this command's tokens can carry, returned as its function tokens;
     * each one is matched by name in executeScriptCommand.
     */
    protected Collection getFunctionTokens()
    {
        List functionTokens = new LinkedList();
        functionTokens.add("RELATIONSHIP");
        functionTokens.add("FROM");
        functionTokens.add("TO");
        functionTokens.add("LOOKUP");
        
        return functionTokens;
    }
    
    /**
     * Tokens are consumed strictly in the order CREATE, RELATIONSHIP, FROM, TO, then an optional
     * LOOKUP; a token out of place is rejected with a ScriptingException rather than skipped.
     */
    protected String executeScriptCommand() throws ScriptingException
    {
        if (!getScriptCommandParser().nextToken().equals("CREATE"))
        {
            throwScriptingException("The given command is not a CREATE RELATIONSHIP command");
        }
        
        ScriptCommandToken commandToken = getScriptCommandParser().nextToken(); 
        
        if (!commandToken.getToken().equals("RELATIONSHIP"))
        {
            throwScriptingException("The given command is not a CREATE RELATIONSHIP command");
        }
        
        // The RELATIONSHIP token takes zero parameters for an ordinary relationship or exactly one
        // for a virtual one.
        if (commandToken.getTokenParameterCount() > 1)
        {
            throwScriptingException("The \"relationship\" tag cannot have more than one parameter");
        }
        
        boolean createVirtualRelationship = false;
        
        if (commandToken.getTokenParameterCount() == 1)
        {            
            // The parameter is upper-cased before the comparison, so "virtual" or "Virtual" also
            // selects a virtual relationship.
            if (!commandToken.getTokenParameter(0).toUpperCase().equals("VIRTUAL"))
            {
                throwScriptingException("The only valid \"relationship\" tag parameter is VIRTUAL");
            }
            
            createVirtualRelationship = true;
        }
      
        // Everything from here to the commit can raise ReposException, which the catch below
        // rewraps as a ScriptingException with the original as its cause.
        try
        {
            commandToken = getScriptCommandParser().nextToken();
            
            if (!commandToken.getToken().equals("FROM"))
            {
                throwScriptingException("The table from which to create the relationship was now found where expected");
            }
    
            // FROM needs exactly two parameters: the table name first, then the column name.
            if (commandToken.getTokenParameterCount() != 2)
            {
                throwScriptingException("The table and column from which to create the relationshp must both be specified");
            }
            
            // The script's table name is passed through prefixTablePhysicalName before the lookup;
            // a null result means the repository has no such table.
            ReposTable fromTable = getTable(prefixTablePhysicalName(commandToken.getTokenParameter(0)));
            
            if (fromTable == null)
            {
                throwScriptingException("The table " + commandToken.getTokenParameter(0) + " does not exist");
            }
            
            // Column names are matched in upper case, so a script that says cust_id finds the
            // column CUST_ID.
            ReposColumn fromColumn = fromTable.getColumnByPhysicalName(commandToken.getTokenParameter(1).toUpperCase());
            
            if (fromColumn == null)
            {
                throwScriptingException("The column " + commandToken.getTokenParameter(1).toUpperCase() + " does not exist");
            }
            
            commandToken = getScriptCommandParser().nextToken();
            
            if (!commandToken.getToken().equals("TO"))
            {
                throwScriptingException("The table to which to create the relationship was now found where expected");
            }
    
            // TO has the same two-parameter shape as FROM: table first, then column.
            if (commandToken.getTokenParameterCount() != 2)
            {
                throwScriptingException("The table and column from which to create the relationshp must both be specified");
            }
            
            ReposTable toTable = getTable(prefixTablePhysicalName(commandToken.getTokenParameter(0)));
            
            if (toTable == null)
            {
                throwScriptingException("The table " + commandToken.getTokenParameter(0) + " does not exist");
            }
            
            ReposColumn toColumn = toTable.getColumnByPhysicalName(commandToken.getTokenParameter(1).toUpperCase());
            
            if (toColumn == null)
            {
                throwScriptingException("The column " + commandToken.getTokenParameter(1).toUpperCase() + " does not exist");
            }
            
            // Stays null when the command ends after the TO clause; no lookup display column is
            // set in that case.
            ReposColumn lookupColumn = null;
            
            // A LOOKUP clause is read only if tokens remain, and the only token accepted in this
            // position is LOOKUP.
            if (getScriptCommandParser().hasMoreTokens())
            {
                commandToken = getScriptCommandParser().nextToken();

                if (!commandToken.getToken().equals("LOOKUP"))
                {
                    throwScriptingException("Invalid option specified when LOOKUP expected");
                }
                
                if (commandToken.getTokenParameterCount() != 1)
                {
                    throwScriptingException("The lookup column (only) as correctly specified");
                }
                
                // The lookup column is resolved on the TO table, not on the FROM table.
                lookupColumn = toTable.getColumnByPhysicalName(commandToken.getTokenParameter(0).toUpperCase());
                
                if (lookupColumn == null)
                {
                    throwScriptingException("The column " + commandToken.getTokenParameter(0).toUpperCase() + " does not exist");                    
                }
            }
            
            // The "TO" column must either be unique or be a primary key
            if (!toColumn.isPrimaryKey() && !toColumn.isUnique())
            {
                throwScriptingException("The column " + toColumn.getPhysicalName() + 
                    " to which to create the relationship must either be unique or be a primary key.");
            }
                        
            ReposKeyConstraint keyConstraint = null;
            
            // VIRTUAL selects createVirtualForeignKeyConstraint. Both factory calls take the FROM
            // table first and the TO table second.
            if (createVirtualRelationship)
            {
                keyConstraint = ReposKeyConstraint.createVirtualForeignKeyConstraint(fromTable, toTable);
            }
            else
            {
                keyConstraint = ReposKeyConstraint.createForeignKeyConstraint(fromTable, toTable);
            }
            
            // Each constraint built here holds exactly one column pair, the FROM column mapped to
            // the TO column.
            keyConstraint.addConstraintColumnInfo(fromColumn, toColumn);
            
            if (lookupColumn != null)
            {
                keyConstraint.setLookupDisplayColumn(lookupColumn);
            }
            
            
            // Nothing reaches the repository before this commit, so a failed check above leaves no
            // partial relationship behind.
            keyConstraint.commit(getConnectionData());
            
            return "CREATE RELATIONSHIP executed successfully";                
        }
        catch (ReposException exception)
        {
            throwScriptingException("There was an error while creating relationship", exception);
        }
        
        // Reached only if throwScriptingException returns normally from the catch.
        return null;
    }
}
