/*
 * Contract for executing one parsed script command on a connection and returning a result string.
 */
package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.datalayer.ConnectionData;

public interface ScriptCommandRunner {

    public String executeScriptCommand(ConnectionData connectionData, ScriptCommandParser commandParser) throws ScriptingException;

}
