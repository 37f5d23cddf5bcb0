/*
 * Remote EJB contract for running a script against a connection and for generating a script from
 * one, both returning a Result.
 */
package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import javax.ejb.Remote;

@Remote
public interface ScriptCaller {

    public Result executeScript(ConnectionData connectionData, String script) throws ScriptingException, AccessException;
    public Result generateScript(ConnectionData connectionData) throws ScriptingException, AccessException;

}
