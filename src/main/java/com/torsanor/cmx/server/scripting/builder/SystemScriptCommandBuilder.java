package com.torsanor.cmx.server.scripting.builder;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.scripting.ScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Builds CREATE SYSTEM statements for each system type.
 */
public class SystemScriptCommandBuilder implements ScriptCommandBuilder
{

    // log
    private static final Category log = Category
            .getInstance(SystemScriptCommandBuilder.class);


    /**
     * Builds a CREATE SYSTEM command.
     * 
     * <pre>
     * CREATE SYSTEM 'CRM'
     * </pre>
     */
    @Override
    public String buildScriptCommand(ConnectionData connData, Object obj)
            throws ScriptingException
    {
        // ensure system object passed in
        if (!(obj instanceof ReposSystem))
        {
            throw new ScriptingException(
                    "Can only generate CREATE SYSTEM for system objects", log);
        }

        ReposSystem reposSystem = (ReposSystem) obj;

        // System names are placed between single quotes without escaping.
        return "CREATE SYSTEM '" + reposSystem.getName() + "'";
    }


    /**
     * Builds a script of CREATE SYSTEM commands for an array of systems.
     */
    @Override
    public String buildScript(ConnectionData connData, List objects)
            throws ScriptingException
    {
        // ensure all objects are system objects
        Iterator it = objects.iterator();
        while (it.hasNext())
        {
            Object obj = it.next();
            // The whole list is checked first, so a wrong type fails the call before any text is
            // built.
            if (!(obj instanceof ReposSystem))
            {
                throw new ScriptingException(
                        "Can only generate CREATE SYSTEM for system objects", log);
            }
        }

        // build script
        StringBuffer createScript = new StringBuffer();
        // The header is always present, even when the script has no commands because every system
        // is the default one.
        createScript.append("// Create systems\n");

        it = objects.iterator();
        while (it.hasNext())
        {
            ReposSystem reposSystem = (ReposSystem) it.next();

            // skip default system
            if (!reposSystem.isDefaultSystem())
            {
                createScript.append(this
                        .buildScriptCommand(connData, reposSystem));
                createScript.append("\n");
            }
        }

        return createScript.toString();
    }
}
