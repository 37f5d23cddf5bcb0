/*
 * Runs the EXEC script command, which executes a stored table procedure of type LOAD, MATCH,
 * STAGE, CLEANSE or SYNCH on a table. The procedure type token must carry no parameters, and STAGE
 * is treated as CLEANSE. The letter P plus the type's first letter names the public table object
 * that is looked up for the table and then executed. Repository failures become scripting
 * exceptions.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.StringUtil;

import org.apache.log4j.Category;

public class ExecScriptCommandRunner extends TableScriptRunnerAdapter {
    private static final Category log = Category.getInstance(ExecScriptCommandRunner.class);
    
    public String executeScriptCommand() throws ScriptingException {
        if (!getScriptCommandParser().nextToken().equals("EXEC"))
        	throwScriptingException("The given command is not a EXEC command");
        
        try {
        	ScriptCommandToken procedureToken = getScriptCommandParser().nextToken();
        	if (procedureToken.getTokenParameterCount() != 0)
        		throwScriptingException("The type of procedure to execute cannot have parameters.");
        	String procedureType = procedureToken.getToken();
            // The check runs against the raw token, so STAGE passes here before it is renamed to
            // CLEANSE.
            String[] validProcedures = {"LOAD", "MATCH", "STAGE", "CLEANSE", "SYNCH"};
            if (!StringUtil.isStringInList(validProcedures, procedureType))
            	throwScriptingException("The procedure type " + procedureType + " is not valid");
            // convert STAGE to CLEANSE
            if (procedureType.equals("STAGE"))
            	procedureType = "CLEANSE";
            
            String tableName = getTablePhysicalName();
            
            // getTablePhysicalName has already consumed the table token, so any later tokens are
            // not read by this command.
            ReposTable tableForProcedure = getTable(tableName);
            if (tableForProcedure == null)
                throwScriptingException("The table " + tableName + " doesn't exist");
            
            // Using the first letter of the procedure type to get the table procedure object
            ReposTableObject tableObject = ReposTableObject.getPublicTableObject(getConnectionData(),
                    "P" + procedureType.substring(0, 1), tableForProcedure);
            // The lookup above uses P plus the type's first letter. MATCH gives PM, SYNCH gives
            // PS, and STAGE, already renamed, gives PC just as CLEANSE does. A table without that
            // object ends up here.
            if (tableObject == null)
                throwScriptingException("The procedure specified doesn't exist");
        
            tableObject.execute(getConnectionData());
        } catch (ReposException e) {
            throwScriptingException("There was a failure executing the procedure", e);
        }
		// No result text is returned on success, unlike the DROP runners.
		return null;
    }
}
