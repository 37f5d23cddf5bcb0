/*
 * Stand-in for the Oracle database server: installs what an Oracle database has and H2 lacks:
 * the data dictionary views the code reads (USER_TABLES and the like, as views over H2's
 * INFORMATION_SCHEMA in the schema ORACLE_STANDIN, which every session searches after its own),
 * the database's packages (cmxlb, cmxut, ...) as H2 Java aliases (see
 * oracle.standin.procedures.Procedures), and in each user's schema its schema-level procedures and
 * the sequence C_REPOS_SEQ (starting at 1000000000, clear of the keys C_REPOS_SEQUENCE hands out).
 */
package oracle.standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import oracle.standin.procedures.Procedures;

/**
 * Installs the dictionary views and packages into a stand-in database and a user's schema.
 */
public final class Dictionary {

    /** The schema of the dictionary views and of the stand-in's functions. */
    public static final String SCHEMA = "ORACLE_STANDIN";

    /** Marks what is installed; raised when the views or aliases change. */
    static final String VERSION = "oracle-standin-3";

    /** The database sequence that QuanotroResources feeds convert_key with. */
    static final String ROWID_SEQUENCE = "C_REPOS_SEQ";

    private static final Logger LOG = Logger.getLogger(Dictionary.class);

    private static final Set<String> INSTALLED = ConcurrentHashMap.newKeySet();

    private Dictionary() {
    }

    /**
     * Installs the dictionary and packages into the session's database and the user's schema,
     * unless this version is there already.
     *
     * @param connection an H2 connection of the user
     * @param userName the user (upper case)
     * @throws SQLException if H2 refuses
     */
    static void install(Connection connection, String userName) throws SQLException {
        String database = connection.getMetaData().getURL();
        database = database.contains(";") ? database.substring(0, database.indexOf(';')) : database;
        String key = database + "|" + userName;
        if (INSTALLED.contains(key)) {
            return;
        }
        synchronized (INSTALLED) {
            if (INSTALLED.contains(key)) {
                return;
            }
            boolean autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(true);
            try (Statement statement = connection.createStatement()) {
                statement.execute("CREATE SCHEMA IF NOT EXISTS \"" + userName + "\" AUTHORIZATION \"" + userName + "\"");
                if (!VERSION.equals(remarks(connection, "SELECT REMARKS FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?", SCHEMA))) {
                    LOG.info("Installing the Oracle stand-in's dictionary and packages in " + database);
                    installDatabase(statement);
                    statement.execute("COMMENT ON SCHEMA " + SCHEMA + " IS '" + VERSION + "'");
                }
                if (!VERSION.equals(remarks(connection, "SELECT REMARKS FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA = ? "
                        + "AND ROUTINE_NAME = '" + Procedures.MARKER + "'", userName))) {
                    LOG.info("Installing the Oracle stand-in's schema procedures in " + userName);
                    for (String[] alias : Procedures.schemaAliases()) {
                        createAlias(statement, "\"" + userName + "\"." + alias[0], alias[1]);
                    }
                    // the rowid sequence of convert_key(c_repos_seq.nextval, ...), kept clear of C_REPOS_SEQUENCE's keys
                    statement.execute("CREATE SEQUENCE IF NOT EXISTS \"" + userName + "\"." + ROWID_SEQUENCE + " START WITH 1000000000");
                    statement.execute("COMMENT ON ALIAS \"" + userName + "\"." + Procedures.MARKER + " IS '" + VERSION + "'");
                }
            } finally {
                connection.setAutoCommit(autoCommit);
            }
            INSTALLED.add(key);
        }
    }

    private static void installDatabase(Statement statement) throws SQLException {
        statement.execute("CREATE SCHEMA IF NOT EXISTS " + SCHEMA);
        for (String[] alias : Procedures.packageAliases()) {
            String name = alias[0];
            int dot = name.indexOf('.');
            statement.execute("CREATE SCHEMA IF NOT EXISTS " + (dot < 0 ? SCHEMA : name.substring(0, dot)));
            createAlias(statement, dot < 0 ? SCHEMA + "." + name : name, alias[1]);
        }
        for (String view : DictionaryViews.VIEWS_DDL) {
            statement.execute(view);
        }
    }

    private static void createAlias(Statement statement, String name, String method) throws SQLException {
        statement.execute("DROP ALIAS IF EXISTS " + name);
        statement.execute("CREATE ALIAS " + name + " FOR \"" + method + "\"");
    }

    private static String remarks(Connection connection, String sql, String name) throws SQLException {
        try (PreparedStatement query = connection.prepareStatement(sql)) {
            query.setString(1, name);
            try (ResultSet resultSet = query.executeQuery()) {
                return resultSet.next() ? resultSet.getString(1) : null;
            }
        }
    }
}
