/*
 * Stand-in for the Oracle database server: shared helpers of the stand-in's procedures (new row
 * ids from C_REPOS_SEQUENCE, the session's user name, quoting names).
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers of the procedures.
 */
final class Keys {

    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?");

    private Keys() {
    }

    /**
     * Takes a new row id of key type 1, as generate_key does.
     *
     * @param connection the session
     * @return the row id
     * @throws SQLException if C_REPOS_SEQUENCE has no row of key type 1
     */
    static String newRowid(Connection connection) throws SQLException {
        try (ResultSet resultSet = Cmxlb.generateKey(connection, "1")) {
            resultSet.next();
            return resultSet.getString(1);
        }
    }

    /**
     * Returns the session's user (what the procedures write as CREATOR / UPDATED_BY).
     *
     * @param connection the session
     * @return the user name
     * @throws SQLException if H2 cannot tell
     */
    static String user(Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery("SELECT CURRENT_USER")) {
            resultSet.next();
            return resultSet.getString(1);
        }
    }

    /**
     * Checks a table or column name before it is put into SQL text.
     *
     * @param name a name, optionally schema-qualified
     * @return the name in upper case
     * @throws SQLException if it is no plain name
     */
    static String name(String name) throws SQLException {
        String trimmed = name == null ? "" : name.trim();
        // Quoted identifiers, which Oracle allows, fail this check, and a name that passes comes
        // back upper-cased.
        if (!NAME.matcher(trimmed).matches()) {
            throw new SQLException("ORA-44003: invalid SQL name: " + name, "42000", 44003);
        }
        return trimmed.toUpperCase(Locale.ROOT);
    }

    /**
     * Pads a row id to the 14 characters of the repository's CHAR(14) keys.
     *
     * @param rowid a row id
     * @return the padded row id, or null
     */
    static String pad(String rowid) {
        if (rowid == null) {
            return null;
        }
        StringBuilder padded = new StringBuilder(rowid.trim());
        while (padded.length() < 14) {
            padded.append(' ');
        }
        return padded.toString();
    }
}
