/*
 * Runs a CREATE QUERY script command. It reads CREATE, then QUERY with no parameters, then the
 * query name, then GROUP with one parameter naming an existing query group, and joins every
 * remaining token into a select statement. ReposQueryBuilder builds the query from that statement
 * into the group under the given name, and the query is then committed through the connection
 * data; a ReposException is passed to throwScriptingException.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryBuilder;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class CreateQueryScriptCommandRunner extends QueryScriptRunnerAdapter {

    private static final Category log = Category.getInstance(CreateQueryScriptCommandRunner.class);

    @Override
    public String executeScriptCommand () throws ScriptingException {
        if (!getScriptCommandParser().nextToken().equals("CREATE")) {
            throwScriptingException("The given command is not a CREATE QUERY command");
        }

        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
        if (!commandToken.getToken().equals("QUERY") || commandToken.getTokenParameterCount() > 0) {
            throwScriptingException("The given command is not a valid CREATE QUERY command");
        }

        commandToken = getScriptCommandParser().nextToken();
        String queryName = commandToken.getStringToken();

        commandToken = getScriptCommandParser().nextToken();

        if (!commandToken.getToken().equals("GROUP") || commandToken.getTokenParameterCount() != 1) {
            throwScriptingException("Query Group not specified or not specified correctly");
        }

        String queryGroupName = commandToken.getStringTokenParameter(0);

        try {
            ReposQueryGroup queryGroup = null;

            List queryGroups = ReposQueryGroup.getQueryGroups(getConnectionData());
            // Group names are compared exactly and the loop does not stop at a match, so when two
            // groups share a name the last one in the list is used.
            for (Iterator it = queryGroups.iterator(); it.hasNext();) {
                ReposQueryGroup group = (ReposQueryGroup) it.next();
                if (group.getGroupName().equals(queryGroupName)) {
                    queryGroup = group;
                }
            }

            if (queryGroup == null) {
                throwScriptingException("There is no query group with the name \"" + queryGroupName + "\"");
            }

            // Only getToken is kept from each token, with a space after each, so SELECT, A, FROM,
            // B becomes "SELECT A FROM B " with a trailing space.
            StringBuffer selectStatement = new StringBuffer();
            while (getScriptCommandParser().hasMoreTokens()) {
                selectStatement.append(getScriptCommandParser().nextToken().getToken());
                selectStatement.append(" ");
            }

            ReposQueryBuilder queryBuilder = new ReposQueryBuilder(selectStatement.toString());
            queryBuilder.build(getConnectionData(), queryGroup, queryName);

            queryBuilder.getQuery().commit(getConnectionData());

        } catch (ReposException e) {
            throwScriptingException ("Failed building query object", e);
        }

        return "CREATE QUERY for \"" + queryName + "\" succeeded.";
    }
}
