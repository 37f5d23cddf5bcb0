/*
 * Base class for command runners. The public executeScriptCommand stores the connection and parser
 * in fields, rewinds the parser, registers the subclass's function tokens, then calls the abstract
 * no-argument executeScriptCommand, which reads them through the getters. The helpers turn keyword
 * values into booleans, wrap single transactions, and raise ScriptingException with the command
 * text appended. Because this state lives in fields, an instance runs one command at a time.
 */
package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.StringUtil;

import java.util.Collection;
import java.util.LinkedList;

import org.apache.log4j.Category;

public abstract class ScriptCommandRunnerAdapter implements ScriptCommandRunner {

    /**
     * Null until the public executeScriptCommand runs; throwScriptingException reads it, so the
     * helpers work only during a run.
     */
    private ScriptCommandParser commandParser = null;
    private ConnectionData connectionData = null;
    private static final Category log = Category.getInstance(ScriptCommandRunnerAdapter.class);

    protected final ScriptCommandParser getScriptCommandParser() {
        return commandParser;
    }

    protected final ConnectionData getConnectionData() {
        return connectionData;
    }

    /**
     * Casts the stored connection to ConnectionDataDetails and rethrows a DataAccessException as a
     * ScriptingException that includes the command text.
     */
    protected final void startSingleTransaction() throws ScriptingException {
        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
        }
        catch (DataAccessException e) {
            throwScriptingException("Failed starting transaction", e);
        }
    }

    protected final void endSingleTransaction() throws ScriptingException {
        try {
            ((ConnectionDataDetails) connectionData).endSingleTransaction();
        }
        catch (DataAccessException e) {
            throwScriptingException("Failed ending transaction", e);
        }
    }

    /**
     * Always throws. The message is trimmed of "." by StringUtil.trim and joined to the command
     * text with ": ".
     */
    protected final void throwScriptingException(String msg) throws ScriptingException {
        throw new ScriptingException(StringUtil.trim(msg, ".") + ": " + commandParser.getCommandText(), log);
    }

    protected final void throwScriptingException(String msg, Exception e) throws ScriptingException {
        throw new ScriptingException(e, StringUtil.trim(msg, ".") + ": " + commandParser.getCommandText(), log);
    }

    /**
     * Exact, case-sensitive match, so "on" is rejected; the return after the throw only satisfies
     * the compiler.
     */
    protected final boolean getOnOffBoolean(String value) throws ScriptingException {
        if (value.equals("ON")) {
            return true;
        }
        else if (value.equals("OFF")) {
            return false;
        }
        else {
            throwScriptingException("Invalid ON/OFF value");

            return false;
        }
    }

    /**
     * Same pattern as getOnOffBoolean, for YES and NO.
     */
    protected final boolean getYesNoBoolean(String value) throws ScriptingException {
        if (value.equals("YES")) {
            return true;
        }
        else if (value.equals("NO")) {
            return false;
        }
        else {
            throwScriptingException("Invalid YES/NO value");

            return false;
        }
    }

    /**
     * Same pattern, for ENABLED and DISABLED.
     */
    protected final boolean getEnabledDisabledBoolean(String value) throws ScriptingException {
        if (value.equals("ENABLED")) {
            return true;
        }
        else if (value.equals("DISABLED")) {
            return false;
        }
        else {
            throwScriptingException("Invalid ENABLED/DISABLED value");

            return false;
        }
    }

    /**
     * When isFlagConditional is false, the token must be a bare CONDITIONAL with no parameters or
     * this throws; when true, any token passes and the result says whether it was a bare
     * CONDITIONAL. Since equals upper-cases the name, "conditional" matches too.
     */
    protected boolean isConditionalFlag(ScriptCommandToken commandToken, boolean isFlagConditional) throws ScriptingException {
        if (!isFlagConditional && (commandToken.getTokenParameterCount() != 0 || !commandToken.equals("CONDITIONAL"))) {
            throwScriptingException("Invalid token found when CONDITIONAL expected.");
        }

        return ((commandToken.getTokenParameterCount() == 0) && (commandToken.equals("CONDITIONAL")));
    }

    /**
     * Returns none by default; subclasses override it to register bracketed function names with
     * the parser.
     */
    protected Collection getFunctionTokens() {
        return new LinkedList();
    }

    protected abstract String executeScriptCommand() throws ScriptingException;

    /**
     * Final, so the order is fixed: rewind must come before addFunctionTokens because rewind
     * replaces the tokenizer.
     */
    public final String executeScriptCommand(ConnectionData connectionData, ScriptCommandParser commandParser) throws ScriptingException {
        this.commandParser = commandParser;
        this.connectionData = connectionData;
        this.commandParser.rewind();
        this.commandParser.addFunctionTokens(getFunctionTokens());

        return executeScriptCommand();
    }

}
