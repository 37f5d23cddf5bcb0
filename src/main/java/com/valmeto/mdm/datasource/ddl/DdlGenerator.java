/*
 * Declares the contract by which each builder turns one sync action into the DDL statements for a
 * database type.
 */
package com.valmeto.mdm.datasource.ddl;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.util.List;

public interface DdlGenerator {

    List<String> getDdlStatements(DatabaseSync.Action action, DatabaseType databaseType) throws DataAccessException;

}
