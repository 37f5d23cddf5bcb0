/*
 * Stand-in for the Oracle database server: Oracle SQL functions that H2 lacks and the code's SQL
 * calls, as H2 Java aliases in the schema ORACLE_STANDIN.
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

/**
 * Oracle SQL functions.
 */
public final class Functions {

    private Functions() {
    }

    /**
     * SYS_CONTEXT('USERENV', parameter): CURRENT_SCHEMA, CURRENT_USER, SESSION_USER, DB_NAME,
     * SESSIONID and SERVER_HOST of the session; null for other names.
     *
     * @param connection the session
     * @param namespace the context namespace
     * @param parameter the parameter name
     * @return the value, or null
     * @throws SQLException if H2 cannot tell
     */
    public static String sysContext(Connection connection, String namespace, String parameter) throws SQLException {
        if (namespace == null || parameter == null || !"USERENV".equals(namespace.trim().toUpperCase(Locale.ROOT))) {
            return null;
        }
        String expression;
        switch (parameter.trim().toUpperCase(Locale.ROOT)) {
            case "CURRENT_SCHEMA":
                expression = "CURRENT_SCHEMA";
                break;
            case "CURRENT_USER":
            case "SESSION_USER":
                expression = "CURRENT_USER";
                break;
            case "DB_NAME":
                expression = "DATABASE()";
                break;
            case "SESSIONID":
                expression = "CAST(SESSION_ID() AS VARCHAR)";
                break;
            // SERVER_HOST is always the loopback address, and an unknown parameter gives null,
            // where Oracle raises ORA-02003.
            case "SERVER_HOST":
                expression = "'127.0.0.1'";
                break;
            default:
                return null;
        }
        try (Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery("SELECT " + expression)) {
            resultSet.next();
            return resultSet.getString(1);
        }
    }
}
