package com.valmeto.mdm.localeUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Localizes the keyed display names ("CLM00593|Rowid Object") stored in the repository tables of a
 * database: the text after the key is replaced by the text of the database's locale, the key is
 * kept.
 */
public final class LocalizeColumn {

    private static final Logger LOG = Logger.getLogger(LocalizeColumn.class);

    /** kind of database: the master database */
    public static final int MASTER_DATABASE = 0;
    /** kind of database: an operational reference store */
    public static final int ORS_DATABASE = 1;

    /** the column of the repository tables that holds keyed display names */
    private static final String DISPLAY_NAME = "DISPLAY_NAME";
    /** name pattern of the repository tables */
    private static final String REPOSITORY_TABLES = "C_REPOS_%";

    private LocalizeColumn() {
    }

    /**
     * Localizes the display names of all repository tables of a database that have a DISPLAY_NAME
     * column.
     *
     * @param connection connection to the database, whose schema holds the repository tables
     * @param databaseKind {@link #MASTER_DATABASE} or {@link #ORS_DATABASE}
     * @param locale the locale to localize to, e.g. "fr_FR"; null takes the locale recorded in
     *        C_REPOS_DB_RELEASE
     * @throws SQLException if the tables cannot be read or updated
     */
    public static void localizeDBColumns(Connection connection, int databaseKind, String locale) throws SQLException {
        // An explicit locale overrides the one recorded in the database.
        String localeName = locale != null ? locale : readDatabaseLocale(connection);
        // A blank locale, or no row in C_REPOS_DB_RELEASE, leaves every table unchanged.
        if (StringUtils.isBlank(localeName)) {
            LOG.info("No locale set; display names are not localized");
            return;
        }
        // Trimmed so padding around the text does not reach the parser. A text that is not a
        // locale throws IllegalArgumentException here, before any table is touched.
        Locale targetLocale = LocalizeStringUtil.getLocale(localeName.trim());
        // Any kind other than MASTER_DATABASE is named ORS; the kind only changes the log text.
        String kind = databaseKind == MASTER_DATABASE ? "master database" : "ORS";
        for (String table : findTablesWithDisplayNames(connection)) {
            int count = localizeTable(connection, table, targetLocale);
            LOG.info("Localized " + count + " display names of " + table + " in the " + kind + " to " + targetLocale);
        }
    }

    private static String readDatabaseLocale(Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT LOCALE FROM C_REPOS_DB_RELEASE")) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static List<String> findTablesWithDisplayNames(Connection connection) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        String escape = metaData.getSearchStringEscape();
        // In metadata patterns "_" matches any one character, so it is escaped to match literally.
        // Unescaped, "C_REPOS_%" would also match "CXREPOSX_T". "%" stays a wildcard.
        String tablePattern = escape == null ? REPOSITORY_TABLES : REPOSITORY_TABLES.replace("_", escape + "_");
        List<String> tables = new ArrayList<String>();
        try (ResultSet rs = metaData.getColumns(connection.getCatalog(), connection.getSchema(), tablePattern, DISPLAY_NAME)) {
            while (rs.next()) {
                String table = rs.getString("TABLE_NAME");
                // getColumns gives one row per matching column, so a table can come back more than
                // once; the list keeps the first, in metadata order.
                if (!tables.contains(table)) {
                    tables.add(table);
                }
            }
        }
        return tables;
    }

    private static int localizeTable(Connection connection, String table, Locale locale) throws SQLException {
        // All changes are collected and the select is closed before any update, so no update runs
        // while a result set on the same table is open.
        Map<String, String> changes = new LinkedHashMap<String, String>();
        try (PreparedStatement select = connection.prepareStatement(
                "SELECT DISTINCT " + DISPLAY_NAME + " FROM " + table + " WHERE " + DISPLAY_NAME + " LIKE ?")) {
            // Only keyed names, those holding "|", are read; plain names are left as they are.
            select.setString(1, "%|%");
            try (ResultSet rs = select.executeQuery()) {
                while (rs.next()) {
                    String displayName = rs.getString(1);
                    String localized = LocalizeStringUtil.getLocalizeString(locale, displayName, true);
                    if (localized != null && !localized.equals(displayName)) {
                        changes.put(displayName, localized);
                    }
                }
            }
        }
        int count = 0;
        if (!changes.isEmpty()) {
            try (PreparedStatement update = connection.prepareStatement(
                    "UPDATE " + table + " SET " + DISPLAY_NAME + " = ? WHERE " + DISPLAY_NAME + " = ?")) {
                for (Map.Entry<String, String> change : changes.entrySet()) {
                    update.setString(1, change.getValue());
                    update.setString(2, change.getKey());
                    // The count is of rows, not names: one name shared by three rows adds 3.
                    count += update.executeUpdate();
                }
            }
        }
        return count;
    }
}
