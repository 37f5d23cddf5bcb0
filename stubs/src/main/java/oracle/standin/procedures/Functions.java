/*
 * Stand-in for the Oracle database server: Oracle SQL functions that H2 lacks and the code's SQL
 * calls, as H2 Java aliases in the schema ORACLE_STANDIN, and the table function behind the
 * dictionary view USER_TABLESPACES.
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.h2.tools.SimpleResultSet;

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

    /**
     * TABLESPACES(): the database's tablespaces, as the tables of its repositories name them (H2
     * keeps none): each name that C_REPOS_TABLE of any schema gives as a table's data, index or
     * load space (CONTENTS PERMANENT) or only as its temporary or user temporary space (TEMPORARY).
     *
     * @param connection the session
     * @return the rows TABLESPACE_NAME, CONTENTS, by name
     * @throws SQLException if a repository cannot be read
     */
    public static ResultSet tableSpaces(Connection connection) throws SQLException {
        SimpleResultSet result = new SimpleResultSet();
        result.addColumn("TABLESPACE_NAME", Types.VARCHAR, 30, 0);
        result.addColumn("CONTENTS", Types.VARCHAR, 9, 0);
        if (Out.columnsOnly(connection)) {
            return result;
        }
        List<String> schemas = new ArrayList<>();
        Map<String, String> contents = new TreeMap<>();
        try (Statement statement = connection.createStatement()) {
            try (ResultSet rows = statement.executeQuery("SELECT TABLE_SCHEMA FROM INFORMATION_SCHEMA.COLUMNS "
                    + "WHERE TABLE_NAME = 'C_REPOS_TABLE' AND COLUMN_NAME = 'USER_TEMP_SPACE_NAME'")) {
                while (rows.next()) {
                    schemas.add(rows.getString(1));
                }
            }
            for (String schema : schemas) {
                try (ResultSet rows = statement.executeQuery("SELECT DATA_SPACE_NAME, INDEX_SPACE_NAME, LOAD_SPACE_NAME, "
                        + "TEMP_SPACE_NAME, USER_TEMP_SPACE_NAME FROM \"" + schema + "\".C_REPOS_TABLE")) {
                    while (rows.next()) {
                        for (int i = 1; i <= 5; i++) {
                            String name = rows.getString(i);
                            if (name != null && !name.trim().isEmpty()) {
                                contents.merge(name.trim(), i <= 3 ? "PERMANENT" : "TEMPORARY", (a, b) -> "PERMANENT".equals(a) ? a : b);
                            }
                        }
                    }
                }
            }
        }
        for (Map.Entry<String, String> tableSpace : contents.entrySet()) {
            result.addRow(tableSpace.getKey(), tableSpace.getValue());
        }
        return result;
    }
}
