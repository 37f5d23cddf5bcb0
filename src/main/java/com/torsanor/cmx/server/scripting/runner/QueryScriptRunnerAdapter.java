/*
 * Base class for script runners that need a repository query by name. getQuery asks ReposQuery for
 * the queries that match the given name.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryByName;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.scripting.ScriptCommandRunnerAdapter;

import java.util.List;

public abstract class QueryScriptRunnerAdapter extends ScriptCommandRunnerAdapter {
    protected final ReposQuery getQuery(String queryName) throws ReposException {
        List query = ReposQuery.getQueries(getConnectionData(), new QueryCriteriaQueryByName(queryName));
        // An empty result gives null. When several queries match, only the first in the returned
        // list is used.
        if (query.size() == 0)
        	return null;
        return (ReposQuery)query.get(0);
    }
}
