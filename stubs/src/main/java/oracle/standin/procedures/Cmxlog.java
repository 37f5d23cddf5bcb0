/*
 * Stand-in for the Oracle database server: the database packages cmxlog (the session's log
 * module) and cmxct (the application user of the session). They keep their values in the H2
 * session's variables @CMXLOG_MODULE, @CMXLOG_ACTION, @CMXLOG_INFO and @CMXCT_USER_NAME. The
 * stand-in writes no database log file, so file_rolling has no file to roll.
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The cmxlog and cmxct packages.
 */
public final class Cmxlog {

    private Cmxlog() {
    }

    /**
     * cmxlog.set_java_entry(module, action, info): names what the session is doing (all null
     * resets it).
     *
     * @param connection the session
     * @param module the module name
     * @param action the action
     * @param info the client info
     * @throws SQLException if H2 refuses
     */
    public static void setJavaEntry(Connection connection, String module, String action, String info) throws SQLException {
        if (!Out.columnsOnly(connection)) {
            set(connection, "CMXLOG_MODULE", module);
            set(connection, "CMXLOG_ACTION", action);
            set(connection, "CMXLOG_INFO", info);
        }
    }

    /**
     * cmxlog.file_rolling(): rolls the database log file; the stand-in keeps none.
     *
     * @param connection the session
     */
    public static void fileRolling(Connection connection) {
        // no database log file on the stand-in
    }

    /**
     * cmxct.set_user_name_val(user): sets the application user of the session.
     *
     * @param connection the session
     * @param userName the user
     * @throws SQLException if H2 refuses
     */
    public static void setUserNameVal(Connection connection, String userName) throws SQLException {
        if (!Out.columnsOnly(connection)) {
            set(connection, "CMXCT_USER_NAME", userName);
        }
    }

    private static void set(Connection connection, String variable, String value) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("SET @" + variable + " = ?")) {
            statement.setString(1, value);
            statement.execute();
        }
    }
}
