/*
 * Turns one repository object, or a list of them, into script text; ScriptBuilder appends nothing
 * for a null result.
 */
package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.util.List;

public interface ScriptCommandBuilder {

    public String buildScriptCommand(ConnectionData connectionData, Object obj) throws ScriptingException;
    public String buildScript(ConnectionData connectionData, List objects) throws ScriptingException;

}
