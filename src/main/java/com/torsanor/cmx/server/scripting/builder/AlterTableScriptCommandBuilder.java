/*
 * Turns the match-column definitions of base-object tables into ALTER TABLE ... ADD MATCH COLUMN
 * commands for a generated script. buildScriptCommand handles one table. It loads the matching
 * table's columns through the connection, then writes each match column followed by the physical
 * names of its source columns, which it looks up on the base object by row id. buildScript checks
 * that every list entry is a table and returns null when none is a base object. Otherwise it joins
 * the non-empty commands, one per line, under a comment header, and repository errors are rethrown
 * as ScriptingException.
 */
package com.torsanor.cmx.server.scripting.builder;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Builds ALTER TABLE matching statements.
 */
public class AlterTableScriptCommandBuilder implements ScriptCommandBuilder
{

    // log
    private static final Category log = Category
            .getInstance(AlterTableScriptCommandBuilder.class);


    /**
     * Builds a script to ALTER TABLE ... ADD MATCH COLUMN ...
     * 
     * <pre>
     * ALTER TABLE CUSTOMER ADD MATCH COLUMN ( CUSTOMER_KEY SOURCE( NAME, REGION_CD ) )
     * </pre>
     */
    @Override
    public String buildScriptCommand(ConnectionData connData, Object obj)
            throws ScriptingException
    {
        // The try covers the repository calls below; any ReposException they raise is rethrown as
        // a ScriptingException that keeps the cause.
        try
        {
            // ensure table object passed in
            if (!(obj instanceof ReposTable))
            {
                // An object that isn't a table fails the whole call rather than being skipped.
                throw new ScriptingException(
                        "Can only generate CREATE TABLE for table objects.", log);
            }

            ReposTable reposTable = (ReposTable) obj;

            // if we don't have a base object, return nothing
            if (reposTable.getType() != TableType.BASE_OBJECT)
            {
                // Non-base tables yield null, and buildScript treats null like an empty command,
                // writing nothing for that table.
                return null;
            }

            StringBuffer createScript = new StringBuffer();

            // The cast relies on the BASE_OBJECT type check above, so a table reporting that type
            // has to be a ReposBaseObject.
            ReposBaseObject reposBO = (ReposBaseObject) reposTable;
            // The matching table's match columns are filled from the repository through connData
            // by the load call that follows, before getMatchColumns is read.
            ReposMatchingTable matchingTable = reposBO.getMatchingTable();

            // load match column definitions
            matchingTable.loadMatchColumns(connData);

            // build script
            if (matchingTable.getMatchColumns().size() > 0)
            {
                // This is written only when at least one match column exists; with none the method
                // returns an empty string, which buildScript skips. Example: match columns A
                // (sources X, Y) and B (source Z) on table T give 'ALTER TABLE T ADD MATCH COLUMN
                // ( A SOURCE( X, Y ) , B SOURCE( Z )  )'.
                createScript.append("ALTER TABLE "
                        + reposBO.getPhysicalName() + " ADD MATCH COLUMN ( ");

                // loop over match columns
                int i = 0;
                Iterator it = matchingTable.getMatchColumns().iterator();
                while (it.hasNext())
                {
                    // i counts the match columns already written, so the separator goes before
                    // every match column except the first.
                    if (i > 0)
                    {
                        createScript.append(", ");
                    }
                    ReposMatchColumn matchColumn = (ReposMatchColumn) it.next();

                    createScript.append(matchColumn.getPhysicalName());
                    createScript.append(" SOURCE( ");

                    // loop over column definitions
                    int j = 0;
                    Iterator itCol = matchColumn.getSourceColumns().iterator();
                    while (itCol.hasNext())
                    {
                        // Each source entry holds only a column row id; the physical name comes
                        // from the base object's own column list.
                        ReposColumn reposCol = reposBO.getColumnByRowId(
                                ((ReposMatchColumnSourceColumn) itCol.next()).getSourceColumnId());

                        // j does the same job for the source column list and restarts at zero for
                        // each match column.
                        if (j > 0)
                        {
                            createScript.append(", ");
                        }
                        createScript.append(reposCol.getPhysicalName());

                        j++;
                    }
                    // This closes the SOURCE list and leaves a trailing space before the next
                    // separator or the final parenthesis.
                    createScript.append(" ) ");

                    i++;
                }
                createScript.append(" )");
            }

            return createScript.toString();
        }
        catch (ReposException e)
        {
            // The underlying repository error is kept as the cause and logged through this class's
            // logger.
            throw new ScriptingException(e,
                    "Couldn't generate ALTER TABLE command due to data access error.",
                    log);
        }
    }


    /**
     * Builds a script to ALTER TABLE ... ADD MATCH COLUMN ... for each object
     * passed in.
     */
    @Override
    public String buildScript(ConnectionData connData, List objects)
            throws ScriptingException
    {
        // ensure all objects are table objects
        boolean foundBaseObj = false;
        // This first pass checks every entry before anything is built, so one non-table entry
        // fails the whole script.
        Iterator it = objects.iterator();
        while (it.hasNext())
        {
            Object obj = it.next();
            if (!(obj instanceof ReposTable))
            {
                throw new ScriptingException(
                        "Can only generate ALTER TABLE for table objects.", log);
            }

            // foundBaseObj tests the Java class, while the second pass filters on getType; the
            // flag only decides whether null is returned.
            if (obj instanceof ReposBaseObject)
            {
                foundBaseObj = true;
            }
        }

        // if there are no base objects then return nothing
        if (!foundBaseObj)
        {
            // An empty list, or one with no base objects, returns null.
            return null;
        }

        // build script
        StringBuffer createScript = new StringBuffer();

        it = objects.iterator();
        while (it.hasNext())
        {
            ReposTable reposTable = (ReposTable) it.next();

            // only process base tables
            if (reposTable.getType() == TableType.BASE_OBJECT)
            {
                String createCommand = this.buildScriptCommand(connData,
                        reposTable);
                // A command that comes back null or empty, meaning the table has no match columns,
                // adds nothing, not even a blank line.
                if (createCommand != null && createCommand.length() > 0)
                {
                    createScript.append(this.buildScriptCommand(connData,
                            reposTable));
                    createScript.append("\n");
                }
            }
        }

        // finalize creation script
        if (createScript.length() > 0)
        {
            // The header is added only when at least one command was written, so base objects
            // without match columns produce an empty string rather than null.
            createScript.insert(0, "// Modify tables\n");
        }

        return createScript.toString();
    }

}
