/*
 * Runs a multi-line script against one connection inside a single transaction and returns a text
 * listing of each command's result. executeScript splits the script at newlines and skips blank
 * lines and lines starting with //. For each other line it builds a ScriptCommandParser and picks
 * a ScriptCommandRunner from the first keyword, and for CREATE, ALTER and DROP also from the
 * second keyword. The fields output, scriptCommandParser and connectionData carry state from
 * executeScript into the private helpers. executeScript must therefore set them before any
 * dispatch, and two overlapping calls on one instance would overwrite each other's state.
 */
package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.scripting.runner.AlterTableScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.CreateQueryScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.CreateRelationshipScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.CreateSystemScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.CreateTableScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.DropPackageScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.DropQueryScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.DropRelationshipScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.DropSystemScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.DropTableScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.ExecScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.PutScriptCommandRunner;
import com.torsanor.util.Tokenizer;

import org.apache.log4j.Category;

/**
 * This class collects a set of ScriptCommands from a script and runs them.
 *
 */

public class ScriptRunner {

    /**
     * Collects one line per command: a runner's result, an error message, or an invalid-command
     * notice. It is cleared at the start of each executeScript call and returned as its result.
     */
    private StringBuffer output = new StringBuffer();

    /**
     * Parser for the script line being run, replaced for each line. The dispatch helpers and the
     * runner read tokens from it, continuing from wherever earlier nextToken calls left it.
     */
    private ScriptCommandParser scriptCommandParser = null;
    /**
     * Connection from the latest executeScript call, handed to every runner.
     */
    private ConnectionData connectionData = null;

    private static final Category log = Category.
                                        getInstance(ScriptRunner.class);

    /**
     * Run one ScriptCommand and save its output.
     *
     * @param scriptCommandRunner an object that will execute one ScriptCommand
     */

    private void executeScriptCommandRunner(ScriptCommandRunner
                                            scriptCommandRunner) {
        String resultString;
        
        // A failing command does not stop the script. ScriptingException and RuntimeException from
        // the runner are both caught here and their message becomes this command's output, so
        // later lines still run and the transaction is not rolled back because of them.
        try {
            log.debug("Executing script command: "
                + scriptCommandParser.getCommandText());

            resultString = scriptCommandRunner.executeScriptCommand(connectionData,
                    scriptCommandParser);
        } catch (ScriptingException ex) {
            log.debug("Scripting error while executing script command", ex);  
            resultString = ex.getMessage();
        } catch (RuntimeException ex) {
            log.debug("Unknown error while executing runtime exception", ex);
            // For example, a RuntimeException with message "boom" on command text X yields:
            // Unknown error when executing "X": boom.
            resultString = "Unknown error when executing \""
                + scriptCommandParser.getCommandText() + "\": "
                + ex.getMessage();
        }
        
        // Each result is terminated by a newline so consecutive results stay separated in the
        // listing.
        output.append(resultString);
        output.append('\n');
    }

    /**
     * Run a command as part of a "create" group of commands.
     *
     * @return true if the dispatching was successful.
     */

    private boolean dispatchCreateCommand() {
        boolean created = false;
        // The parser has already yielded CREATE, so this reads the object kind, and the runner
        // receives the parser positioned after both keywords. A kind that matches nothing, as in
        // "CREATE INDEX i", returns false, and executeScript then appends "Invalid command: CREATE
        // INDEX i".
        ScriptCommandToken token = scriptCommandParser.nextToken();

        if (token.getToken().equals("TABLE")) {
            created = true;

            executeScriptCommandRunner(new CreateTableScriptCommandRunner());
        } else if (token.getToken().equals("RELATIONSHIP")) {
            created = true;
            
            executeScriptCommandRunner(new
                CreateRelationshipScriptCommandRunner());
        } else if (token.getToken().equals("SYSTEM")) {
            created = true;
            
            executeScriptCommandRunner(new CreateSystemScriptCommandRunner());
        } else if (token.getToken().equals("QUERY")) {
            created = true;
            
            executeScriptCommandRunner(new CreateQueryScriptCommandRunner());
        }

        return created;
    }

    /**
     * Run a command as part of an "alter" group of commands.
     *
     * @return true if the dispatching was successful.
     */

    private boolean dispatchAlterCommand() {
        boolean altered = false;
        // Only ALTER TABLE has a runner; any other second keyword returns false and is reported by
        // executeScript as invalid.
        ScriptCommandToken token = scriptCommandParser.nextToken();

        if (token.getToken().equals("TABLE")) {
            altered = true;
        
            executeScriptCommandRunner(new AlterTableScriptCommandRunner());
        }

        return altered;
    }

    /**
     * Run a command as part of a drop group of commands.
     *
     * @return true if the dispatching was successful.
     */

    private boolean dispatchDropCommand() {
        boolean dropped = false;
        // DROP accepts one kind that CREATE does not, PACKAGE, alongside TABLE, RELATIONSHIP,
        // SYSTEM and QUERY.
        ScriptCommandToken token = scriptCommandParser.nextToken();

        if (token.getToken().equals("TABLE")) {
            dropped = true;
        
            executeScriptCommandRunner(new DropTableScriptCommandRunner());
        } else if (token.getToken().equals("PACKAGE")) {
            dropped = true;
        
            executeScriptCommandRunner(new DropPackageScriptCommandRunner());
        } else if (token.getToken().equals("RELATIONSHIP")) {
            dropped = true;
        
            executeScriptCommandRunner(new
                DropRelationshipScriptCommandRunner());
        } else if (token.getToken().equals("SYSTEM")) {
            dropped = true;
            
            executeScriptCommandRunner(new DropSystemScriptCommandRunner());
        } else if (token.getToken().equals("QUERY")) {
            dropped = true;
            
            executeScriptCommandRunner(new DropQueryScriptCommandRunner());
        }

        return dropped;
    }

    /**
     * Run the various commands that make up the script, returning a
     * transaction listing of the commands and output.  The script is
     * tokenized along line separators.
     *
     * @param script the script to execute.
     *
     * @return a listing of all the messages generated by the commands.
     */

    public String executeScript(ConnectionData connectionData, String script)
        throws ScriptingException {
        ScriptCommandToken token;
        boolean executed;

        // Clears a previous call's listing, since output is a field rather than a local.
        output.setLength(0);

        // Stored in the field because the dispatch helpers reach the connection only through it.
        this.connectionData = connectionData;

        // The cast requires the given ConnectionData to also be a ConnectionDataDetails. Otherwise
        // the ClassCastException is caught below as a RuntimeException and reported as an unknown
        // error.
        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            new DataAccessManager(connectionData);
    
            // Set only after the whole loop finishes. If anything escapes the loop, the finally
            // block sees false and rolls back before ending the transaction; command failures
            // caught inside executeScriptCommandRunner never leave the loop and so do not count.
            boolean committed = false;
            
            try {
                Tokenizer tokens = new Tokenizer(script, '\n');

                while (tokens.hasMoreTokens()) {
                    // Trimming first means indented comments such as "   // note" and
                    // whitespace-only lines are also skipped.
                    String scriptcommand = tokens.nextToken().trim();
        
                    if (scriptcommand.length() != 0 &&
                        !scriptcommand.startsWith("//")) {
                        scriptCommandParser = new
                            ScriptCommandParser(scriptcommand);
        
                        log.debug("Executing script command: "
                            + scriptCommandParser.getCommandText());

                        // Log the command's tokens for debugging
                        while (scriptCommandParser.hasMoreTokens()) {
                            String debugToken = scriptCommandParser.nextToken().
                                                toString();
                            
                            log.debug(debugToken);
                        }
                        // The debug loop consumed every token, so the parser must be rewound
                        // before dispatch can read the first keyword.
                        scriptCommandParser.rewind();
                                        
                        token = scriptCommandParser.nextToken();
        
                        // Starts as true so PUT and EXEC, which have no second keyword to check,
                        // count as executed. The dispatch helpers overwrite it with their own
                        // result.
                        executed = true;
        
                        if (token.getToken().equals("CREATE")) {
                            executed = dispatchCreateCommand();
                        } else if (token.getToken().equals("ALTER")) {
                            executed = dispatchAlterCommand();
                        } else if (token.getToken().equals("DROP")) {
                            executed = dispatchDropCommand();
                        } else if (token.getToken().equals("PUT")) {
                            executeScriptCommandRunner(new
                                PutScriptCommandRunner());
                        } else if (token.getToken().equals("EXEC")) {
                            executeScriptCommandRunner(new
                                ExecScriptCommandRunner());
                        } else {
                            executed = false;
                        }

                        if (!executed) {
                            // A line is reported as invalid only when its keywords match no
                            // runner; a runner that fails writes its own error line instead.
                            output.append("Invalid command: " + scriptcommand);
                            output.append('\n');
                        }
                    }
                }

                committed = true;
            } finally {
                if (!committed) {
                    ((ConnectionDataDetails) connectionData).
                        rollbackSingleTransaction();
                }
                
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }            
        } catch (DataAccessException ex) {
            // Catches DataAccessException from the try block, such as from starting, rolling back
            // or ending the transaction. It aborts the whole script, and the listing built so far
            // is not returned.
            throw new ScriptingException(ex, "Couldn't execute script "
                + "due to data access error when managing connection.", log);
        } catch (RuntimeException ex) {
            // Runtime failures outside the runners, for example from the parser or tokenizer,
            // arrive here after the finally block has already rolled back and ended the
            // transaction.
            throw new ScriptingException(ex, "Couldn't execute script "
                + "due to unknown error", log);
        }
        
        // Reached only when the loop completed and the transaction was ended; the listing is in
        // script order.
        return output.toString();

    }
}
