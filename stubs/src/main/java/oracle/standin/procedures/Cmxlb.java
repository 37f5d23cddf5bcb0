/*
 * Stand-in for the Oracle database server: the database package cmxlb (keys, dynamic SQL,
 * statistics), done for real on the tables the code reads.
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.standin.ConnectionProxy;
import oracle.standin.SqlRewriter;

/**
 * The cmxlb package, and the key function convert_key.
 */
public final class Cmxlb {

    private static final char[] BASE36 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private Cmxlb() {
    }

    /**
     * generate_key(key_type IN OUT): takes the next key of the C_REPOS_SEQUENCE row of that key
     * type (KEY_COUNT is raised by one and its former value used) and returns it in the same
     * parameter, as convert_key forms it.
     *
     * @param connection the caller's session
     * @param keyType the key type (blank-padded text, e.g. "1")
     * @return the row with the new key
     * @throws SQLException if the key type has no sequence row
     */
    public static ResultSet generateKey(Connection connection, String keyType) throws SQLException {
        if (Out.columnsOnly(connection)) {
            return Out.row(connection, new int[] {Types.VARCHAR});
        }
        int type = Integer.parseInt(keyType == null ? "1" : keyType.trim());
        try (PreparedStatement update = connection.prepareStatement("UPDATE C_REPOS_SEQUENCE SET KEY_COUNT = KEY_COUNT + 1 WHERE KEY_TYPE = ?")) {
            update.setInt(1, type);
            if (update.executeUpdate() == 0) {
                throw new SQLException("ORA-01403: no data found (no C_REPOS_SEQUENCE row of KEY_TYPE " + type + ")", "02000", 1403);
            }
        }
        try (PreparedStatement query = connection.prepareStatement(
                "SELECT KEY_COUNT - 1, NUMERIC_IND, MACHINE_ID FROM C_REPOS_SEQUENCE WHERE KEY_TYPE = ?")) {
            query.setInt(1, type);
            try (ResultSet resultSet = query.executeQuery()) {
                resultSet.next();
                String key = convertKey(resultSet.getLong(1), resultSet.getInt(2), resultSet.getString(3));
                return Out.row(connection, new int[] {Types.VARCHAR}, key);
            }
        }
    }

    /**
     * execute_sql(sql, OUT message, OUT rc): runs one statement (through the stand-in's Oracle
     * rewrites); an error is returned as rc -1 with its message.
     *
     * @param connection the caller's session
     * @param p the statement and the two OUT parameters
     * @return the row with the message and return code
     * @throws SQLException if H2 cannot build the result
     */
    public static ResultSet executeSql(Connection connection, String... p) throws SQLException {
        if (!Out.columnsOnly(connection) && p[0] != null) {
            try (Statement statement = connection.createStatement()) {
                statement.execute(SqlRewriter.rewrite(p[0]));
            } catch (SQLException e) {
                return Out.call(connection, p, "2:V,3:I", Cmxut.error(-1, ConnectionProxy.translate(e, p[0]).getMessage(), 3, 2));
            }
        }
        return Out.call(connection, p, "2:V,3:I", null);
    }

    /**
     * analyze_table(table, percent): gathers the table's statistics (H2's ANALYZE TABLE, which
     * samples rows; the percentage is not used).
     *
     * @param connection the caller's session
     * @param table the table
     * @param percent the sample percentage
     * @throws SQLException if the table does not exist
     */
    public static void analyzeTable(Connection connection, String table, Integer percent) throws SQLException {
        if (!Out.columnsOnly(connection)) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("ANALYZE TABLE " + Keys.name(table));
            }
        }
    }

    /**
     * convert_key(value, numeric_ind, machine_id): the row id of a sequence value: the number
     * itself for numeric keys, else the machine id followed by the number in base 36.
     *
     * @param value the sequence value
     * @param numericInd 1 for numeric keys
     * @param machineId the machine id of the sequence row
     * @return the row id
     */
    public static String convertKey(Long value, Integer numericInd, String machineId) {
        if (value == null) {
            return null;
        }
        if (numericInd != null && numericInd == 1) {
            return String.valueOf(value);
        }
        StringBuilder digits = new StringBuilder();
        long n = Math.abs(value);
        do {
            digits.append(BASE36[(int) (n % 36)]);
            n /= 36;
        } while (n > 0);
        return (machineId == null ? "" : machineId.trim()) + digits.reverse();
    }
}
