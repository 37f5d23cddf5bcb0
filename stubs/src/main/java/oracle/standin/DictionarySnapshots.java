/*
 * Stand-in for the Oracle database server: a query that reads two or more of the data dictionary
 * views (DictionaryViews) reads them from snapshots instead, session-local temporary tables
 * ORACLE_STANDIN_SNAP_<view> filled from the views when the query is prepared and again before
 * each run. H2 evaluates a view over INFORMATION_SCHEMA anew for every row of a join, which made
 * the code's table metadata query (OracleMetadataLoader) take about a minute on one ORS.
 */
package oracle.standin;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites dictionary queries to read snapshots of the views they join.
 */
final class DictionarySnapshots {

    private static final String PREFIX = "ORACLE_STANDIN_SNAP_";

    /** The dictionary views, optionally qualified with the stand-in's schema. */
    private static final Pattern VIEW;

    static {
        StringBuilder names = new StringBuilder();
        Matcher view = Pattern.compile("VIEW " + Dictionary.SCHEMA + "\\.(\\w+) AS").matcher(String.join("\n", DictionaryViews.VIEWS_DDL));
        while (view.find()) {
            names.append(names.length() == 0 ? "" : "|").append(view.group(1));
        }
        VIEW = Pattern.compile("(?<![\\w$#.\"])(?:" + Dictionary.SCHEMA + "\\.)?(" + names + ")(?![\\w$#\"])", Pattern.CASE_INSENSITIVE);
    }

    /** The snapshot tables each session has made. */
    private static final Map<Connection, Set<String>> CREATED = Collections.synchronizedMap(new WeakHashMap<Connection, Set<String>>());

    private DictionarySnapshots() {
    }

    /**
     * Returns the views a statement reads when it reads two or more of them, else an empty set.
     *
     * @param sql the statement, as rewritten for H2
     * @return the upper-case view names
     */
    static Set<String> views(String sql) {
        Set<String> views = new LinkedHashSet<>();
        if (sql == null) {
            return views;
        }
        Matcher matcher = VIEW.matcher(SqlRewriter.mask(sql));
        int count = 0;
        while (matcher.find()) {
            views.add(matcher.group(1).toUpperCase(java.util.Locale.ROOT));
            count++;
        }
        if (count < 2) {
            views.clear();
        }
        return views;
    }

    /**
     * Returns the statement reading the snapshots of the given views in place of the views.
     */
    static String rewrite(String sql, Set<String> views) {
        if (views.isEmpty()) {
            return sql;
        }
        Matcher matcher = VIEW.matcher(SqlRewriter.mask(sql));
        StringBuilder result = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            result.append(sql, last, matcher.start()).append(PREFIX).append(matcher.group(1).toUpperCase(java.util.Locale.ROOT));
            last = matcher.end();
        }
        return result.append(sql.substring(last)).toString();
    }

    /**
     * Fills the snapshots of the given views from the views, creating them in the session first;
     * neither commits the session's transaction.
     *
     * @param connection the H2 connection of the session
     */
    static void refresh(Connection connection, Set<String> views) throws SQLException {
        if (views.isEmpty()) {
            return;
        }
        Set<String> created = CREATED.computeIfAbsent(connection, c -> Collections.synchronizedSet(new LinkedHashSet<String>()));
        try (Statement statement = connection.createStatement()) {
            for (String view : views) {
                String source = Dictionary.SCHEMA + "." + view;
                if (created.add(view)) {
                    statement.execute("CREATE LOCAL TEMPORARY TABLE IF NOT EXISTS " + PREFIX + view + " TRANSACTIONAL AS SELECT * FROM "
                            + source + " WITH NO DATA");
                } else {
                    statement.execute("DELETE FROM " + PREFIX + view);
                }
                statement.execute("INSERT INTO " + PREFIX + view + " SELECT * FROM " + source);
            }
        }
    }
}
