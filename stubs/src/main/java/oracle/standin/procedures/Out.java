/*
 * Stand-in for the Oracle database server: how the stand-in's procedures give back their OUT
 * parameters. H2 has no OUT parameters; a procedure alias returns one row whose column i is the
 * value of parameter i (IN parameters are echoed), and H2's CallableStatement reads a parameter
 * registered with registerOutParameter(i, ...) from column i of that row.
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

/**
 * Builds the one-row result of a procedure call.
 */
final class Out {

    /** The URL of the connection H2 passes when it only asks for the result's columns. */
    private static final String COLUMN_LIST_URL = "jdbc:columnlist:connection";

    /** The length of a text parameter (Oracle's PL/SQL VARCHAR2 limit). */
    private static final int MAX_TEXT = 32767;

    private Out() {
    }

    private static boolean isText(int type) {
        return type == Types.VARCHAR || type == Types.CHAR || type == Types.NVARCHAR
                || type == Types.LONGVARCHAR;
    }

    /**
     * Tells whether H2 only asks for the result's columns (when the call is prepared).
     *
     * @param connection the connection H2 passed to the alias
     * @return true if the procedure must not run
     * @throws SQLException if the connection cannot be asked
     */
    static boolean columnsOnly(Connection connection) throws SQLException {
        return COLUMN_LIST_URL.equals(connection.getMetaData().getURL());
    }

    /**
     * Returns the result of a call whose OUT parameters are described as {@code "10:I,11:V"}
     * (position and type: I integer, V text, C CLOB, F float, T timestamp). Every other
     * parameter is echoed as text; an OUT parameter keeps the value it was given (IN OUT), and
     * an integer OUT parameter given nothing is 0 (success, no rows).
     *
     * @param connection the connection H2 passed to the alias
     * @param in the parameters as given
     * @param outs the OUT parameters
     * @param values values of OUT parameters set by the procedure, by position (may be null)
     * @return the result
     * @throws SQLException if the connection cannot be asked
     */
    static ResultSet call(Connection connection, String[] in, String outs, Map<Integer, Object> values) throws SQLException {
        int[] types = new int[in.length];
        Object[] row = new Object[in.length];
        Arrays.fill(types, Types.VARCHAR);
        System.arraycopy(in, 0, row, 0, in.length);
        for (String out : outs.split(",")) {
            String[] spec = out.trim().split(":");
            int index = Integer.parseInt(spec[0]) - 1;
            // A position past the arguments given is skipped, so a short call still succeeds,
            // where Oracle rejects a wrong argument count with PLS-00306.
            if (index >= in.length) {
                continue;
            }
            types[index] = type(spec[1].charAt(0));
            if (types[index] == Types.INTEGER && row[index] == null) {
                row[index] = 0;
            }
        }
        if (values != null) {
            for (Map.Entry<Integer, Object> value : values.entrySet()) {
                if (value.getKey() <= in.length) {
                    row[value.getKey() - 1] = value.getValue();
                }
            }
        }
        return row(connection, types, row);
    }

    private static int type(char code) {
        switch (code) {
            case 'I':
                return Types.INTEGER;
            case 'C':
                return Types.CLOB;
            case 'F':
                return Types.FLOAT;
            case 'T':
                return Types.TIMESTAMP;
            default:
                return Types.VARCHAR;
        }
    }

    /**
     * Returns the result of a call: one column per parameter, typed as given, and one row with
     * the values unless H2 only asks for the columns.
     *
     * @param connection the connection H2 passed to the alias
     * @param types the java.sql.Types of the parameters, in order
     * @param values the parameters' values after the call, in order (ignored when H2 only asks
     *        for the columns)
     * @return the result
     * @throws SQLException if the connection cannot be asked
     */
    static ResultSet row(Connection connection, int[] types, Object... values) throws SQLException {
        SimpleResultSet result = new SimpleResultSet();
        for (int i = 0; i < types.length; i++) {
            result.addColumn("P" + (i + 1), types[i], isText(types[i]) ? MAX_TEXT : 0, 0);
        }
        if (!columnsOnly(connection)) {
            result.addRow(values);
        }
        return result;
    }
}
