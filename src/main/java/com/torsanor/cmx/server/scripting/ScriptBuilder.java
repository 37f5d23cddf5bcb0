/*
 * Turns repository objects into script text by picking a ScriptCommandBuilder for each object type
 * and collecting the output in one buffer. generateScriptCommand handles a single object.
 * generateScript handles a mixed list in a fixed order (systems, tables created then altered, key
 * relationships, queries) and prepends a "// Preparations" block of DROP commands for the kinds
 * present. A failing builder becomes a "// ERROR:" line in the output instead of an exception. The
 * buffer is an instance field reset at the start of each public call, so an instance holds one
 * call's output at a time.
 */
package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.builder.AlterTableScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.builder.CreateTableScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.builder.QueryScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.builder.RelationshipScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.builder.SystemScriptCommandBuilder;
import com.torsanor.util.CollectionUtil;
import com.torsanor.util.StringUtil;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

public class ScriptBuilder {

    /**
     * Cleared at the start of each public method and replaced by trimScript before the result is
     * returned.
     */
    private StringBuffer generatedScript = new StringBuffer();
    private static final Category log = Category.getInstance(ScriptRunner.class);

    /**
     * Appends one command plus a newline, or nothing when the builder returns null. A
     * ScriptingException or RuntimeException turns into a comment line, so later builders in the
     * same call still run.
     */
    private void executeScriptCommandBuilder(ConnectionData connectionData, ScriptCommandBuilder scriptCommandBuilder, Object obj) {
        String scriptCommand;

        try {
            log.debug("Building script command for: " + obj);

            scriptCommand = scriptCommandBuilder.buildScriptCommand(connectionData, obj);
            if (scriptCommand == null) {
                log.debug("No script command built for: " + obj);

                return;
            }

            log.debug("Built script command: " + scriptCommand);
        }
        catch (ScriptingException e) {
            scriptCommand = "// ERROR: " + e.getMessage();
        }
        catch (RuntimeException e) {
            scriptCommand = "// ERROR: Unknown error when building script command for \"" + obj + "\": " + e.getMessage();
        }

        generatedScript.append(scriptCommand);
        generatedScript.append('\n');
    }

    /**
     * The builder receives a new LinkedList holding the collection's elements. A null script
     * appends nothing, and errors are logged at debug level and appended as comment lines.
     */
    private void executeScriptCommandBuilder(ConnectionData connectionData, ScriptCommandBuilder scriptCommandBuilder, Collection objects) {
        String script;

        try {
            log.debug("Building script for list of objects");

            script = scriptCommandBuilder.buildScript(connectionData, new LinkedList(objects));

            log.debug("Built script: " + script);
        }
        catch (ScriptingException e) {
            script = "// ERROR: " + e.getMessage();
            log.debug(script, e);
        }
        catch (RuntimeException e) {
            script = "// ERROR: Unknown error when building script for objects " + e.getMessage();
            log.debug(script, e);
        }

        if (script != null) {
            generatedScript.append(script);
            generatedScript.append('\n');
        }
    }

    /**
     * Removes the trailing newline and space strings through StringUtil.rightTrim, so the result
     * does not end with the newline each append adds.
     */
    private void trimScript() {
        generatedScript = new StringBuffer(StringUtil.rightTrim(generatedScript.toString(), new String[]{"\n", " "}));
    }

    /**
     * Objects of other types give an empty string; a ReposTable gives two commands, the create
     * command followed by the alter command.
     */
    public String generateScriptCommand(ConnectionData connectionData, Object obj) throws ScriptingException {
        generatedScript.setLength(0);

        if (obj instanceof ReposSystem) {
            executeScriptCommandBuilder(connectionData, new SystemScriptCommandBuilder(), obj);
        }
        else if (obj instanceof ReposKeyConstraint) {
            executeScriptCommandBuilder(connectionData, new RelationshipScriptCommandBuilder(), obj);
        }
        else if (obj instanceof ReposTable) {
            executeScriptCommandBuilder(connectionData, new CreateTableScriptCommandBuilder(), obj);
            executeScriptCommandBuilder(connectionData, new AlterTableScriptCommandBuilder(), obj);
        }

        trimScript();

        return generatedScript.toString();
    }

    public String generateScript(ConnectionData connectionData, List objects) throws ScriptingException {
        generatedScript.setLength(0);

        // for each type of built object
        Collection extractedObjects;
        StringBuffer preparationCommands = new StringBuffer();

        // systems
        extractedObjects = CollectionUtil.extractElementsOfType(objects, ReposSystem.class);
        if (extractedObjects.size() > 0) {
            // Added only when the list holds at least one ReposSystem.
            preparationCommands.append("DROP SYSTEM( ALL )\n");

            executeScriptCommandBuilder(connectionData, new SystemScriptCommandBuilder(), extractedObjects);
        }

        // tables
        extractedObjects = CollectionUtil.extractElementsOfType(objects, ReposTable.class);
        if (extractedObjects.size() > 0) {
            // Inserting at position 0 puts these ahead of DROP SYSTEM; with both systems and
            // tables present the block reads DROP QUERY, DROP RELATIONSHIP, DROP TABLE, DROP
            // SYSTEM.
            preparationCommands.insert(0, "DROP QUERY( ALL )\nDROP RELATIONSHIP( ALL )\nDROP TABLE( ALL )\n");

            executeScriptCommandBuilder(connectionData, new CreateTableScriptCommandBuilder(), extractedObjects);
        }

        // alter tables
        if (extractedObjects.size() > 0) {
            // Reuses the table collection from the step above, so every alter command follows all
            // create commands.
            executeScriptCommandBuilder(connectionData, new AlterTableScriptCommandBuilder(), extractedObjects);
        }

        // key relationships
        extractedObjects = CollectionUtil.extractElementsOfType(objects, ReposKeyConstraint.class);
        if (extractedObjects.size() > 0) {
            // Built after the tables.
            executeScriptCommandBuilder(connectionData, new RelationshipScriptCommandBuilder(), extractedObjects);
        }

        // queries
        extractedObjects = CollectionUtil.extractElementsOfType(objects, ReposQuery.class);
        if (extractedObjects.size() > 0) {
            executeScriptCommandBuilder(connectionData, new QueryScriptCommandBuilder(), extractedObjects);
        }

        // insert any preparation commands
        preparationCommands.append("\n");
        // Two inserts at position 0: the drops go in first and the header is then placed before
        // them, giving header, drops, blank line, then the built commands.
        generatedScript.insert(0, preparationCommands);
        generatedScript.insert(0, "// Preparations\n");

        trimScript();

        return generatedScript.toString();
    }

}
