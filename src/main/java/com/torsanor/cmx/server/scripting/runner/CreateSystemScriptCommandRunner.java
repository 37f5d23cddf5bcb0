/*
 * Handles CREATE SYSTEM. After matching the two keywords, it takes the next token's string form as
 * the system name, builds a system with ReposSystem.createNewSystem, and commits it through the
 * connection data. A missing name or a ReposException is reported through throwScriptingException.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.scripting.ScriptCommandRunnerAdapter;
import com.torsanor.cmx.server.scripting.ScriptingException;

/**
 * Creates a new system
 */
public class CreateSystemScriptCommandRunner extends ScriptCommandRunnerAdapter
{
    protected String executeScriptCommand() throws ScriptingException
    {
        if (!getScriptCommandParser().nextToken().equals("CREATE"))
        {
            throwScriptingException("The given command is not a CREATE SYSTEM command");
        }
        
        if (!getScriptCommandParser().nextToken().equals("SYSTEM"))
        {
            throwScriptingException("The given command is not a CREATE SYSTEM command");
        }
        
        // The name is the only token read after SYSTEM; any tokens that follow it are left unread.
        if (getScriptCommandParser().hasMoreTokens())
        {
            String systemName = getScriptCommandParser().nextToken().getStringToken();
            
            try
            {
                ReposSystem newSystem = ReposSystem.createNewSystem(systemName, "");
                // The new system is written to the repository only at this commit.
                newSystem.commit(getConnectionData());                
            }
            catch (ReposException exception)
            {
                throwScriptingException("There was a failure while trying to create system", exception);
            }
        }
        else
        {
            throwScriptingException("The system name was not provided");
        }
        
        // Returned only after the commit has completed, or if throwScriptingException returns
        // normally.
        return "CREATE SYSTEM was executed successfully";
    }
}
