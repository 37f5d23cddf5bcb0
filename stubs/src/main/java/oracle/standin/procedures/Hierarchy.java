/*
 * Stand-in for the Oracle database server: the table function behind the stand-in's rewrite of
 * Oracle's CONNECT BY (see oracle.standin.ConnectBy), and Oracle's EMPTY_BLOB() / EMPTY_CLOB().
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.h2.tools.SimpleResultSet;

import oracle.standin.SqlRewriter;

/**
 * Hierarchical queries and empty LOBs.
 */
public final class Hierarchy {

    private Hierarchy() {
    }

    /**
     * CONNECT_BY(source, alias, prior_column, child_column, start_with, nocycle, parent_condition,
     * parameters...): the rows of the source query in hierarchical order, each with its CB_LEVEL:
     * the START WITH rows (all rows when start_with is null) at level 1, then depth first the rows
     * whose child_column equals the prior_column of the row above, when the row above meets the
     * parent condition.
     *
     * @param c the session
     * @param source the source query
     * @param alias the source's alias, as the START WITH condition names it
     * @param priorColumn the column of the row above (PRIOR)
     * @param childColumn the column of the row below
     * @param startWith the START WITH condition, or null
     * @param noCycle 1 to skip rows that would close a loop (NOCYCLE); else a loop is an error
     * @param parentCondition the condition a row must meet to have children, or null
     * @param parameters the values of the bind parameters of the START WITH condition
     * @return the rows
     * @throws SQLException if the source fails or loops (ORA-01436)
     */
    public static ResultSet connectBy(Connection c, String source, String alias, String priorColumn, String childColumn,
            String startWith, Integer noCycle, String parentCondition, String... parameters) throws SQLException {
        String query = "SELECT " + alias + ".*, " + (startWith == null ? "1" : "CASE WHEN " + startWith + " THEN 1 ELSE 0 END")
                + " AS CB$ROOT, " + (parentCondition == null ? "1" : "CASE WHEN " + parentCondition + " THEN 1 ELSE 0 END")
                + " AS CB$PARENT FROM (" + source + ") " + alias + (Out.columnsOnly(c) ? " WHERE 1 = 0" : "");
        SimpleResultSet result = new SimpleResultSet();
        try (PreparedStatement statement = c.prepareStatement(SqlRewriter.rewrite(query))) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setString(i + 1, parameters[i]);
            }
            ResultSet rows = statement.executeQuery();
            ResultSetMetaData meta = rows.getMetaData();
            int columns = meta.getColumnCount() - 2;
            int prior = -1;
            int child = -1;
            for (int i = 1; i <= columns; i++) {
                result.addColumn(meta.getColumnLabel(i), meta.getColumnType(i), meta.getPrecision(i), meta.getScale(i));
                prior = meta.getColumnLabel(i).equalsIgnoreCase(priorColumn) ? i - 1 : prior;
                child = meta.getColumnLabel(i).equalsIgnoreCase(childColumn) ? i - 1 : child;
            }
            result.addColumn("CB_LEVEL", Types.INTEGER, 10, 0);
            if (prior < 0 || child < 0) {
                throw new SQLException("ORA-00904: invalid identifier in CONNECT BY: " + priorColumn + ", " + childColumn, "42000", 904);
            }
            List<Object[]> all = new ArrayList<>();
            List<Object[]> roots = new ArrayList<>();
            Map<Object, List<Object[]>> byChild = new HashMap<>();
            Set<Object[]> parents = new HashSet<>();
            while (rows.next()) {
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++) {
                    row[i] = rows.getObject(i + 1);
                }
                all.add(row);
                if (rows.getInt(columns + 1) == 1) {
                    roots.add(row);
                }
                if (rows.getInt(columns + 2) == 1) {
                    parents.add(row);
                }
                if (row[child] != null) {
                    byChild.computeIfAbsent(row[child], k -> new ArrayList<>()).add(row);
                }
            }
            for (Object[] root : roots) {
                walk(result, root, 1, prior, byChild, parents, new HashSet<>(), noCycle != null && noCycle == 1);
            }
        }
        return result;
    }

    private static void walk(SimpleResultSet result, Object[] row, int level, int prior, Map<Object, List<Object[]>> byChild,
            Set<Object[]> parents, Set<Object[]> path, boolean noCycle) throws SQLException {
        Object[] out = new Object[row.length + 1];
        System.arraycopy(row, 0, out, 0, row.length);
        out[row.length] = level;
        result.addRow(out);
        path.add(row);
        List<Object[]> children = row[prior] == null || !parents.contains(row) ? null : byChild.get(row[prior]);
        if (children != null) {
            for (Object[] next : children) {
                if (path.contains(next)) {
                    if (noCycle) {
                        continue;
                    }
                    throw new SQLException("ORA-01436: CONNECT BY loop in user data", "72000", 1436);
                }
                walk(result, next, level + 1, prior, byChild, parents, path, noCycle);
            }
        }
        path.remove(row);
    }

    /**
     * EMPTY_BLOB(): an empty BLOB value.
     *
     * @return no bytes
     */
    public static byte[] emptyBlob() {
        // Oracle returns an empty LOB locator that can then be written through. Here it is a
        // zero-length array, a plain value.
        return new byte[0];
    }

    /**
     * EMPTY_CLOB(): an empty CLOB value (Oracle's empty CLOB is not NULL).
     *
     * @return an empty text
     */
    public static String emptyClob() {
        return "";
    }
}
