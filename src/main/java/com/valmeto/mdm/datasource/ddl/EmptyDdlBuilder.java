/*
 * Fallback builder that returns an empty list for any action, so unsupported object types produce
 * no statements to run.
 */
package com.valmeto.mdm.datasource.ddl;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.util.Collections;
import java.util.List;

public class EmptyDdlBuilder implements DdlGenerator {
    @Override
    public List<String> getDdlStatements(DatabaseSync.Action action, DatabaseType databaseType) throws DataAccessException {
        return Collections.emptyList();
    }
}
