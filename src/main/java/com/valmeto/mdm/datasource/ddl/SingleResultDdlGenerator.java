/*
 * Wraps a builder for callers that expect exactly one statement. It returns that statement when
 * the builder yields one, and throws IllegalStateException when it yields none or several.
 */
package com.valmeto.mdm.datasource.ddl;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.util.List;

public class SingleResultDdlGenerator {
    private DdlGenerator ddlBuilder;

    public SingleResultDdlGenerator(DdlGenerator builder) {
        ddlBuilder = builder;
    }

    public String getDdlStatement(DatabaseSync.Action action, DatabaseType databaseType) throws DataAccessException {
        List<String> ddls = ddlBuilder.getDdlStatements(action, databaseType);
        if (ddls.size() == 1) {
            return ddls.get(0);
        }
        throw new IllegalStateException("Method supposed to return one result");
    }
}
