package com.torsanor.cmx.server.scripting.builder;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.scripting.ScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Builds CREATE QUERY statements for query types.
 */
public class QueryScriptCommandBuilder implements ScriptCommandBuilder
{

    // log
    private static final Category log = Category
            .getInstance(QueryScriptCommandBuilder.class);


    /**
     * Builds a CREATE QUERY command.
     * 
     * <pre>
     * CREATE QUERY 'CustomerList' GROUP( 'Customer' )
     * SELECT CUSTOMER.CUSTOMER_KEY 
     *        AS ID  
     *        FROM CUSTOMER    
     * WHERE CUSTOMER.REGION_CD='EAST'
     * ORDER BY CUSTOMER.NAME 
     * ASC LIMIT 10
     * </pre>
     */
    @Override
    public String buildScriptCommand(ConnectionData connData, Object obj)
            throws ScriptingException
    {
        // ensure query object passed in
        if (!(obj instanceof ReposQuery))
        {
            throw new ScriptingException(
                    "Can only generate CREATE QUERY for query objects", log);
        }

        ReposQuery reposQuery = (ReposQuery) obj;

        // Names and group names are quoted without escaping, and the select text comes from the
        // construct's toString. A null query group throws NullPointerException here.
        return "CREATE QUERY '" + reposQuery.getName()
                + "' GROUP( '" + reposQuery.getQueryGroup().getGroupName()
                + "' ) "
                + reposQuery.getSelectStatementConstruct().toString();
    }


    /**
     * Builds a script of CREATE QUERY commands for array of queries.
     */
    @Override
    public String buildScript(ConnectionData connData, List objects)
            throws ScriptingException
    {
        // ensure all objects are query objects
        Iterator it = objects.iterator();
        // The list is validated before building, so a mixed list produces no partial script.
        while (it.hasNext())
        {
            Object obj = it.next();
            if (!(obj instanceof ReposQuery))
            {
                throw new ScriptingException(
                        "Can only generate CREATE QUERY for query objects", log);
            }
        }

        // build script
        StringBuffer createScript = new StringBuffer();
        // The header is always written, so an empty list returns just "// Create queries\n".
        createScript.append("// Create queries\n");

        it = objects.iterator();
        while (it.hasNext())
        {
            ReposQuery reposQuery = (ReposQuery) it.next();

            createScript.append(this.buildScriptCommand(connData, reposQuery));
            createScript.append("\n");
        }

        return createScript.toString();
    }

}
