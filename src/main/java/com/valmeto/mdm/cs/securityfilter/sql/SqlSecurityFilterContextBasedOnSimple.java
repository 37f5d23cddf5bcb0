/*
 * Implements the filter context on top of a step context, plus a root simple and a state array
 * fixed at construction. Repository and role lookups forward to the step context on each call. The
 * connection and statement builder are fetched anew from the repository database for the step's
 * ORS id.
 */
package com.valmeto.mdm.cs.securityfilter.sql;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.List;

public class SqlSecurityFilterContextBasedOnSimple
        implements SqlSecurityFilterContext{

    private final StepContext stepContext;
    private final Simple simple;
    /**
     * Stored and returned as the same array reference, so later changes by either side are visible
     * to the other.
     */
    private final int[] boStates;

    public SqlSecurityFilterContextBasedOnSimple(StepContext stepContext, Simple simple, int[] boStates) {
        super();
        this.stepContext = stepContext;
        this.simple = simple;
        this.boStates = boStates;
    }

    @Override
    public MrmRepository getMrmRepository() {
        return stepContext.getMrmRepository();
    }

    @Override
    public com.valmeto.mdm.cs.server.invoker.Repository getRepository() {
        return stepContext.getRepository();
    }

    @Override
    public SelectStatementBuilder getSelectStatementBuilder() {
        // Each call fetches connection data again and creates a new builder, so every caller gets
        // its own statement.
        return this.getConnectionData().createSelectStatementBuilder();
    }

    @Override
    public ConnectionData getConnectionData() {
        try {
            ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(stepContext.getOrsId(), false);

            return reposDatabase.getConnection();
        } catch (ReposException ex) {
            // Repository lookup failures surface as an unchecked exception with an empty message,
            // keeping the interface free of checked exceptions.
            throw new SipRuntimeException("", null, null, ex);
        }
    }

    @Override
    public List<String> roleNames() {
        return stepContext.getRoleNames();
    }

    @Override
    public Simple getRootSimple() {
        return simple;
    }

    @Override
    public int[] getBoStates() {
        return boStates;
    }
}
