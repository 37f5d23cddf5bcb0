/*
 * Runs the DROP SYSTEM script command, which deletes either one system named after the SYSTEM
 * keyword or, with SYSTEM(ALL), every system not flagged as the default. executeScriptCommand
 * consumes DROP, then SYSTEM with at most one parameter, and for the single form a further token
 * that holds the system name. Repository errors become scripting exceptions that name the system
 * being dropped.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.scripting.ScriptCommandRunnerAdapter;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DropSystemScriptCommandRunner extends ScriptCommandRunnerAdapter {
	protected Collection getFunctionTokens() {
    	List functionTokens = new LinkedList();
    	functionTokens.add("SYSTEM");
    	return functionTokens;
    }

	protected String executeScriptCommand() throws ScriptingException {
		if (!getScriptCommandParser().nextToken().equals("DROP"))
			throwScriptingException("The given command is not a DROP SYSTEM command");
		
        ScriptCommandToken nextToken = getScriptCommandParser().nextToken();
        // SYSTEM(ALL) selects the bulk form. Plain SYSTEM expects the name as the next token
        // instead.
        if (!(nextToken.getToken().equals("SYSTEM") && nextToken.getTokenParameterCount() <= 1))
        	throwScriptingException("The given command is not a DROP SYSTEM command");
		
        if (nextToken.getTokenParameterCount() == 1) {
        	if (nextToken.getTokenParameter(0).toUpperCase().equals("ALL")) {
        		try {
                	List systems = ReposSystem.getAllSystems(getConnectionData());
                	Iterator iterator = systems.iterator();
                	while (iterator.hasNext()) {
                		ReposSystem system = (ReposSystem)iterator.next();
                		// Systems flagged as default are kept, and every other system is deleted
                		// in list order.
                		if (!system.isDefaultSystem())
                			system.delete(getConnectionData());
                	}
                } catch (ReposException e) {
        			throwScriptingException("There was a failure while trying to drop all systems", e);
                }
        	} else
        		throwScriptingException("The given command is not a valid DROP SYSTEM command for dropping all systems.");
        	return "DROP SYSTEM for all systems was executed successfully";
        }

        // Declared outside the try block so that both the failure message and the success message
        // can name the system.
        String systemName = null;

        if (getScriptCommandParser().hasMoreTokens()) {
        	// The name is read with getStringToken, unlike the keyword checks above, which use
        	// getToken.
        	systemName = getScriptCommandParser().nextToken().getStringToken();
            
            try {
            	ReposSystem newSystem = ReposSystem.getSystem(getConnectionData(), systemName);
            	
                if (newSystem == null)
            		throwScriptingException("The system \"" + systemName + "\" does not exist");
                
                newSystem.delete(getConnectionData());
            } catch (ReposException e) {
    			throwScriptingException("There was a failure while trying to drop system \"" + systemName + "\"", e);
            }
        } else 
    		throwScriptingException("The system name was not provided");

        return "DROP SYSTEM for " + systemName + " was executed successfully";
	}
}
