/*
 * Handles CREATE TABLE. The single parameter of the TABLE token picks one of four builders: base
 * object, staging table, dependent object or landing table. Each builder first calls createTable,
 * which reads the physical and display names, rejects a name of either kind that is already taken,
 * and records the physical name in a field. Each builder then reads its own clauses from the
 * parser, adds the columns and commits the new table through the connection data.
 * executeScriptCommand finally reports success using the recorded physical name.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.StringUtil;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Creates a table.
 */
public class CreateTableScriptCommandRunner extends TableScriptRunnerAdapter
{
    /**
     * Written by createTable and read by executeScriptCommand for its result message, so it
     * carries the name between those two calls on the same runner instance.
     */
    private String physicalNameOfCreatedTable = null;
     
    private static final Category log = Category.getInstance(CreateTableScriptCommandRunner.class);
    
    /**
     * Reads the physical name and display name from the command and checks that neither already
     * exists in the repository. It then builds an in-memory table of the requested type for the
     * connection's database type. Nothing is persisted here; each caller commits after adding its
     * clauses and columns.
     */
    private ReposTable createTable(TableType tableType) throws ScriptingException
    {
        physicalNameOfCreatedTable = getTablePhysicalName();

        // The argument passed to getDisplayName names the table being created, for example "table
        // CUSTOMER".
        String displayName = getDisplayName("table " + physicalNameOfCreatedTable);

        try
        {
            // Both uniqueness checks run before ReposTable.createTable, so a name clash stops the
            // command before any table object is built.
            if (ReposTable.doesTableWithPhysicalNameExist(getConnectionData(), physicalNameOfCreatedTable))
            {
                throwScriptingException("A table with physical name " + physicalNameOfCreatedTable + " already exists");                    
            }
            
            if (ReposTable.doesTableWithDisplayNameExist(getConnectionData(), displayName))
            {
                throwScriptingException("A table with display name " + displayName + " already exists");                    
            }
            
            return ReposTable.createTable(tableType, physicalNameOfCreatedTable, displayName, 
                getConnectionData().getDatabaseType());
        }
        catch (ReposException ex)
        {
        	throwScriptingException("There was an error while trying to create table");
        }
        
        // Reached only if throwScriptingException returns normally.
        return null;
    }
    
    private void executeCreateBaseObject() throws ScriptingException
    {
        // The cast relies on createTable returning the base-object kind of table for
        // TableType.BASE_OBJECT.
        ReposBaseObject baseObject = (ReposBaseObject) createTable(TableType.BASE_OBJECT);
           
        try
        {
            ScriptCommandToken commandToken = null;
            
            // Tokens are read one at a time, and each token other than "(" is applied as a
            // base-object attribute. The loop ends after consuming "(" or when input runs out. For
            // example, DISPLAY(...) TRUST(...) ( applies two attributes, and addColumnsToTable
            // starts just after the parenthesis.
            if (getScriptCommandParser().hasMoreTokens())
            {
                do
                {
                    commandToken = getScriptCommandParser().nextToken();
                    
                    // Every token before the opening parenthesis of the columns is a table attribute
                    if (!commandToken.equals("("))
                    {
                        setBaseObjectAttribute(baseObject, commandToken);
                    }
                }
                while (!commandToken.equals("(") && getScriptCommandParser().hasMoreTokens());
            }
            
            // Columns are added to the in-memory object, and the whole base object is then written
            // by the single commit that follows.
            addColumnsToTable(baseObject);
            
            baseObject.commit(getConnectionData());
        }
        catch (ReposException reposException)
        {
            throwScriptingException("There was an error while trying to commit base object", reposException);
        }        
    }

    /**
     * Reads the required SYSTEM and PARENT clauses and optional attributes, then the "(" token,
     * and stages the listed columns of the parent table in the new staging table.
     */
    private void executeCreateStagingTable() throws ScriptingException
    {
        ReposStagingTable stagingTable = (ReposStagingTable) createTable(TableType.STAGING);

        // Staging tables require SYSTEM(name), then KEEP_RAW(length, unit) where the builder
        // writes it, then PARENT(table), before any attributes; quotes around the system name
        // are trimmed.
        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
        
        if (!commandToken.getToken().equals("SYSTEM") || commandToken.getTokenParameterCount() != 1)
        {
        	throwScriptingException("The system for which to create the staging table is not specified.");
        }
        
        try
        {
            ReposSystem sourceSystem = ReposSystem.getSystem(getConnectionData(), StringUtil.trim(commandToken.getTokenParameter(0), "'"));                
            
            commandToken = getScriptCommandParser().nextToken();
            
            // KEEP_RAW is optional in this position. When present it is applied and the next token
            // is read, so the PARENT check below always sees the clause that follows.
            if (commandToken.getToken().equals("KEEP_RAW"))
            {
                setStagingTableAttribute(stagingTable, commandToken);
                commandToken = getScriptCommandParser().nextToken();
            }
            
            if (!commandToken.getToken().equals("PARENT") || commandToken.getTokenParameterCount() != 1)
            {
            	throwScriptingException("The parent table for which to create the staging table is not specified.");
            }
            
            // The parent name is prefixed in the same way as other table references before
            // getTable is called.
            ReposTable parentTable = getTable(prefixTablePhysicalName(commandToken.getTokenParameter(0)));
            
            if (parentTable == null)
            {
            	throwScriptingException("The parent table for which to create the staging " + commandToken.getTokenParameter(0) + " doesn't exist.");
            }
                   
            // Same attribute loop as for base objects, but using the staging-table setter.
            if (getScriptCommandParser().hasMoreTokens())
            {
                do
                {
                    commandToken = getScriptCommandParser().nextToken();
                    
                    // Every token before the opening parenthesis of the columns is a table attribute
                    if (!commandToken.equals("("))
                    {
                        setStagingTableAttribute(stagingTable, commandToken);
                    }
                }
                while (!commandToken.equals("(") && getScriptCommandParser().hasMoreTokens());
            }
            
            // commandToken is "(" only if the loop ended on it. If no tokens follow PARENT, or the
            // input runs out during the attributes, commandToken still holds PARENT or the last
            // attribute, and the command is rejected here.
            if (!commandToken.equals("("))
            {
                throwScriptingException("The columns for which to create the staging table are not specified.");
            }
            
            // The columns named after the parenthesis are the parent table's columns to stage.
            List parentColumns = getColumnsFromTable(parentTable);

            // The source system, the parent and the staged parent columns are all set in memory,
            // and then a single commit writes the staging table.
            stagingTable.setSourceSystem(sourceSystem);
            stagingTable.setParentTable(parentTable);
            stagingTable.setParentTableColumns(parentColumns, getConnectionData().getDatabaseType(), false);
            stagingTable.commit(getConnectionData());
        }
        catch (ReposException reposException)
        {
        	throwScriptingException("There was an error while trying to commit created staging table", reposException);
        }      
    }
    
    /**
     * A dependent object takes exactly one PARENT(table) clause followed directly by "(" and its
     * columns; no attributes are accepted.
     */
    private void executeCreateDependentObject() throws ScriptingException
    {
        ReposDependentObject dependentObject = (ReposDependentObject) createTable(TableType.DEPENDENT_OBJECT);
        
        try
        {
            ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
            
            if (commandToken.getToken().equals("PARENT") && commandToken.getTokenParameterCount() == 1)
            {
                String parentTableName = prefixTablePhysicalName(commandToken.getTokenParameter(0));
                
                // The parent must be a base object; for any other kind of table this cast fails at
                // runtime with a ClassCastException.
                ReposBaseObject parent = (ReposBaseObject) getTable(parentTableName);
                
                if (parent == null)
                {
                    throwScriptingException("The parent base object " + parentTableName + " doesn't exist");
                }
                
                dependentObject.setParentTable(parent);
            }
            else
            {
                throwScriptingException("The parent base object of the dependent object was not specified");
            }
            
            // Unlike a base object, the token right after PARENT must be "(", so attribute tokens
            // are rejected here.
            commandToken = getScriptCommandParser().nextToken();
            
            if (!commandToken.equals("("))
            {
                throwScriptingException("Start of dependent object columns not found where expected");
            }
            
            addColumnsToTable(dependentObject);
            
            dependentObject.commit(getConnectionData());
        }
        catch (ReposException reposException)
        {
            throwScriptingException("There was an error while trying to commit base object", reposException);
        }        
    }

    /**
     * A landing table accepts no attributes. The first token after TABLE must be "(", and any
     * other token is rejected inside the loop.
     */
    private void executeCreateLandingTable() throws ScriptingException
    {
 	    ReposLandingTable landingTable = (ReposLandingTable) createTable(TableType.LANDING);
 	    
        try
        {
            ScriptCommandToken commandToken = null;
            
            if (getScriptCommandParser().hasMoreTokens())
            {
                do
                {
                    commandToken = getScriptCommandParser().nextToken();
                    
                    if (!commandToken.equals("("))
                    {
                        throwScriptingException("A landing table cannot have any attributes");
                    }
                }
                while (!commandToken.equals("(") && getScriptCommandParser().hasMoreTokens());
            }
            
            addColumnsToTable(landingTable);
            
            landingTable.commit(getConnectionData());
        }
        catch (ReposException reposException)
        {
            throwScriptingException("There was an error while trying to commit base object", reposException);
        }        
	}
    
    /**
     * Lists TABLE, every clause and attribute keyword handled by the builders above, and the
     * data-type keywords from getDataTypeFunctionTokens.
     */
    protected Collection getFunctionTokens()
    {
        List functionTokens = new LinkedList();
        
        functionTokens.add("TABLE");

        functionTokens.add("DISPLAY");
        functionTokens.add("TRUST");
        functionTokens.add("HISTORY");
        functionTokens.add("SECURITY");
        functionTokens.add("KEYTYPE");
        functionTokens.add("NULLABLE");
        functionTokens.add("UNIQUE");
        functionTokens.add("VALIDATION");
        functionTokens.add("DEFAULT");
        functionTokens.add("PARENT");
        functionTokens.add("RELATE");
        functionTokens.add("SYSTEM");
        functionTokens.add("INTERTABLE");
        functionTokens.add("KEEP_RAW");
        
        functionTokens.addAll(getDataTypeFunctionTokens());
        
        return functionTokens;
    }
    
    /**
     * Checks the CREATE and TABLE keywords and dispatches on the table type tag. It returns a
     * message that names the created table and its type.
     */
    public String executeScriptCommand() throws ScriptingException
    {
        if (!getScriptCommandParser().nextToken().equals("CREATE"))
        {
            throwScriptingException("The given command is not a CREATE TABLE command");
        }
        
        ScriptCommandToken tableToken = getScriptCommandParser().nextToken(); 
        
        if (!tableToken.getToken().equals("TABLE"))
        {
            throwScriptingException("The given command is not a CREATE TABLE command");
        }
        
        // TABLE must carry exactly one parameter: the table type tag.
        if (tableToken.getTokenParameterCount() != 1)
        {
            throwScriptingException("The given command is not a valid CREATE TABLE command.  Too many or too few parameters in TABLE");
        }
        
        // The tag is upper-cased and compared exactly with each type's getTagName value, so the
        // script may write it in any case.
        String tableTypeTagName = tableToken.getTokenParameter(0).toUpperCase();
        
        if (TableType.BASE_OBJECT.getTagName().equals(tableTypeTagName))
        {
            executeCreateBaseObject();
        }
        else if (TableType.STAGING.getTagName().equals(tableTypeTagName))
        {
            executeCreateStagingTable();
        }
        else if (TableType.DEPENDENT_OBJECT.getTagName().equals(tableTypeTagName))
        {
            executeCreateDependentObject();
        } 
        else if (TableType.LANDING.getTagName().equals(tableTypeTagName))
        {
            executeCreateLandingTable();
        }                 
        else
        {
            throwScriptingException("The table type " + tableTypeTagName + " is unrecognized.");
        }
        
        // physicalNameOfCreatedTable was set by createTable inside whichever builder ran above.
        return "CREATE TABLE for " + physicalNameOfCreatedTable + " of type " + tableTypeTagName + " succeeded";
    }
}
