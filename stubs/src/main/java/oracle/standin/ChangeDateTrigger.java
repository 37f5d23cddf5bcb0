/*
 * Stand-in for the Oracle database server: the repository-change trigger. On Oracle the seed
 * import (OracleImporterTrigger) creates on the repository tables a PL/SQL trigger whose body
 * stamps the schema's change date (UPDATE C_REPOS_DB_RELEASE SET LAST_CHANGE_DATE =
 * CURRENT_TIMESTAMP), which the hub's repository change monitor polls. SqlRewriter turns such a
 * CREATE TRIGGER into an H2 trigger of this class, which runs that UPDATE for each inserted,
 * updated or deleted row (or statement, as the trigger says), in the transaction of the change. The rest of the PL/SQL body is not
 * run: the production-mode abort, the conditions on updated columns or job-group types, and the
 * history row in C_REPAR_*.
 */
package oracle.standin;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.api.Trigger;

/**
 * Stamps C_REPOS_DB_RELEASE.LAST_CHANGE_DATE of the trigger's schema on each change.
 */
public final class ChangeDateTrigger implements Trigger {

    private String update;

    /**
     * Remembers the schema of the trigger's table, whose C_REPOS_DB_RELEASE is stamped.
     */
    @Override
    public void init(Connection connection, String schemaName, String triggerName, String tableName, boolean before, int type) {
        update = "UPDATE \"" + schemaName.replace("\"", "\"\"") + "\".C_REPOS_DB_RELEASE SET LAST_CHANGE_DATE = CURRENT_TIMESTAMP";
    }

    /**
     * Stamps the change date in the session of the change.
     */
    @Override
    public void fire(Connection connection, Object[] oldRow, Object[] newRow) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(update);
        }
    }
}
