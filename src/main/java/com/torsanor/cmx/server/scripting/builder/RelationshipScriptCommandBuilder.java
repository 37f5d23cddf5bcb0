/*
 * Produces CREATE RELATIONSHIP commands from foreign-key constraints held in the repository. A
 * private check accepts only key constraints of the foreign-key type. It is used both for single
 * commands and to validate a whole list before any output. buildScriptCommand loads the
 * constraint's tables when its parent table is absent. It then writes an optional VIRTUAL marker,
 * the child table and column, the parent table and column, and an optional lookup display column,
 * while buildScript joins one command per line under a comment header.
 */
package com.torsanor.cmx.server.scripting.builder;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.scripting.ScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.database.ConstraintType;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Builds CREATE RELATIONSHIP statements for foreign key constraints.
 */
public class RelationshipScriptCommandBuilder implements ScriptCommandBuilder
{

    // log
    private static final Category log = Category
            .getInstance(RelationshipScriptCommandBuilder.class);


    /**
     * Ensures foreign key passed in.
     * 
     * @param obj
     * @throws ScriptingException
     *             if foreign key was not passed in
     */
    private ReposKeyConstraint validateIsForeignKeyConstraint(Object obj)
            throws ScriptingException
    {
        // Both checks throw the same message, so a non-constraint object and a constraint of
        // another type are reported alike.
        if (!(obj instanceof ReposKeyConstraint))
        {
            throw new ScriptingException(
                    "Can only generate CREATE RELATIONSHIP for foreign key constraint objects",
                    log);
        }

        ReposKeyConstraint reposKey = (ReposKeyConstraint) obj;
        if (reposKey.getConstraintType() != ConstraintType.FOREIGN_KEY)
        {
            throw new ScriptingException(
                    "Can only generate CREATE RELATIONSHIP for foreign key constraint objects",
                    log);
        }

        // The constraint is returned already cast, so callers use the checked object without
        // casting again.
        return reposKey;
    }


    /**
     * Builds a CREATE RELATIONSHIP command.
     * 
     * <pre>
     * CREATE RELATIONSHIP FROM( CUSTOMER_TO_PRODUCT, PRODUCT_KEY ) 
     *        TO( PRODUCT, PRODUCT_KEY ) 
     *        LOOKUP( PRODUCT_NAME )
     * </pre>
     */
    @Override
    public String buildScriptCommand(ConnectionData connData, Object obj)
            throws ScriptingException
    {
        ReposKeyConstraint reposKey = this.validateIsForeignKeyConstraint(obj);

        try
        {
            // load table and columns if needed
            if (!reposKey.hasParentTable())
            {
                // Loading happens only when the parent table is missing; a constraint that already
                // has its parent table is used as it stands.
                reposKey.loadTablesIntoConstraint(connData);
            }

            StringBuffer createCommand = new StringBuffer(
                    "CREATE RELATIONSHIP");

            // The marker is appended with no space after RELATIONSHIP, giving 'CREATE
            // RELATIONSHIP(VIRTUAL) FROM( ...'.
            if (reposKey.isVirtual())
            {
                createCommand.append("(VIRTUAL)");
            }

            createCommand.append(" FROM( ");
            createCommand.append(reposKey.getConstraintTable()
                    .getPhysicalName());
            createCommand.append(", ");
            // Only the first constraint column is written here, and only the first parent column
            // below, so each command names one column on each side.
            createCommand.append((reposKey.getConstraintColumns()
                    .get(0)).getPhysicalName());
            createCommand.append(" )");

            createCommand.append(" TO( ");
            createCommand.append(reposKey.getParentTable().getPhysicalName());
            createCommand.append(", ");
            createCommand.append((reposKey.getParentColumns()
                    .get(0)).getPhysicalName());
            createCommand.append(" )");

            // LOOKUP is written only when a lookup display column is set.
            if (reposKey.getLookupDisplayColumn() != null)
            {
                createCommand.append(" LOOKUP( ");
                createCommand.append(reposKey.getLookupDisplayColumn()
                        .getPhysicalName());
                createCommand.append(" )");
            }

            return createCommand.toString();
        }
        catch (ReposException e)
        {
            // Repository errors raised while loading or reading the constraint are rethrown with
            // the original exception kept as the cause.
            throw new ScriptingException(e,
                    "Couldn't generate script command for relationship", log);
        }
    }


    /**
     * Builds a script of CREATE RELATIONSHIP commands for all foreign key
     * constraints passed in.
     */
    @Override
    public String buildScript(ConnectionData connData, List objects)
            throws ScriptingException
    {
        // ensure all objects are keys
        Iterator it = objects.iterator();
        while (it.hasNext())
        {
            Object obj = it.next();
            // Every entry is validated first, so an invalid entry fails the call before any
            // constraint is loaded.
            this.validateIsForeignKeyConstraint(obj);
        }

        // build script
        StringBuffer createScript = new StringBuffer();
        // The header is written even for an empty list, which then returns only the header line.
        createScript.append("// Create relationships\n");

        it = objects.iterator();
        while (it.hasNext())
        {
            ReposKeyConstraint reposKey = (ReposKeyConstraint) it.next();

            createScript.append(this
                    .buildScriptCommand(connData, reposKey));
            createScript.append("\n");
        }

        return createScript.toString();
    }
}
