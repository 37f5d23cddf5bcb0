/*
 * Base for the per-entity importers: it holds the JDBC connection they work on and offers helpers
 * that turn a metadata object into DDL and run it. Subclasses implement the two-argument
 * importEntity for their entity kind. A typical path is metadata, then one of the build helpers
 * wrapping it in an ADD sync action, then a DDL generator, then one of the execute helpers, which
 * issue the statements through DBUtil.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.ddl.DdlGenerator;
import com.valmeto.mdm.datasource.ddl.DdlGeneratorFactory;
import com.valmeto.mdm.datasource.ddl.SingleResultDdlGenerator;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.sql.Connection;
import java.util.List;

public abstract class AbstractImporter implements Importable {

    /**
     * Set once by the constructor; subclasses read it directly or through getConnection.
     */
    protected Connection connection;

    public AbstractImporter(Connection aConn) {
        connection = aConn;
    }


    public Connection getConnection() {
        return connection;
    }

    /**
     * Imports the entity's part of the schema metadata into a database of the given type.
     */
    protected abstract boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType);

    /**
     * Returns whatever DBUtil.executeUpdate reports for this single statement.
     */
    protected int execute(Connection conn, String ddlString) {
        return DBUtil.executeUpdate(conn, ddlString);
    }

    /**
     * Runs the statements one at a time in list order and discards each result, so later
     * statements may rely on objects created by earlier ones.
     */
    protected void execute(Connection conn, List<String> ddlList) {
        for (String ddlString : ddlList) {
            DBUtil.executeUpdate(conn, ddlString);
        }
    }

    /**
     * Wraps the generator so that the caller gets a single DDL string instead of a list.
     */
    private SingleResultDdlGenerator getDdlGenerator(DdlGenerator ddlGenerator) {
        return new SingleResultDdlGenerator(ddlGenerator);
    }

    protected String buildDdlStatement(Object metadata, DatabaseType databaseType) throws DataAccessException {
        // Both build helpers describe the metadata as an ADD action, so the generated DDL creates
        // the object rather than altering or dropping it.
        DatabaseSync.Action action = new DatabaseSync.Action(DatabaseSync.Action.TYPE.ADD, metadata, true);
        DdlGenerator builder = DdlGeneratorFactory.getDdlGenerator(action);
        // The factory picks a generator to match the action's metadata; the wrapper reduces its
        // output to one statement for the given database type.
        return getDdlGenerator(builder).getDdlStatement(action, databaseType);
    }

    protected List<String> buildDdlStatements(Object metadata, DatabaseType databaseType) throws DataAccessException {
        DatabaseSync.Action action = new DatabaseSync.Action(DatabaseSync.Action.TYPE.ADD, metadata, true);
        DdlGenerator builder = DdlGeneratorFactory.getDdlGenerator(action);
        // Unlike buildDdlStatement, this returns the generator's full statement list unwrapped,
        // for entities whose creation takes several statements.
        return builder.getDdlStatements(action, databaseType);
    }

}
