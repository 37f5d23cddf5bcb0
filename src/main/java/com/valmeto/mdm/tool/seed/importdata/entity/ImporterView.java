/*
 * Creates the schema's views and prepares their SQL for one database. getFitSchemaMetaData
 * rewrites each view's SQL in place before import. A view also listed in the constructor's
 * SchemaViewMetaData takes that entry's SQL. A view without SQL is loaded from a class path
 * resource named after the view and the database type. Other SQL passes through the MtipParser and
 * getBaseDependantView. importEntity then builds and executes one statement per view and stops at
 * the first failure.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.mtip.MtipParser;
import com.valmeto.mdm.localeUtil.LocalizeStringUtil;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;

import java.io.IOException;
import java.sql.Connection;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public abstract class ImporterView extends AbstractImporter {

    /**
     * Regex form of SIMPLE_SPLIT_MARKER, needed by String.split; the plain form serves the indexOf
     * check.
     */
    private static final String SPLIT_MARKER = "\\{\\!\\$\\!\\}";
    private static final String SIMPLE_SPLIT_MARKER = "{!$!}";

    private static final String VIEW_PATH = "com/valmeto/mdm/tool/seed/importdata/entity/";

    protected static final int BUFFER_RATIO = 2;

    static final Logger log = Logger.getLogger(ImporterView.class);

    protected String locale;
    protected SchemaViewMetaData schemaViewMetaData;

    public ImporterView(Connection aConn, String pLocale, SchemaViewMetaData pSchemaViewMetaData) {
        super(aConn);
        locale = pLocale;
        schemaViewMetaData = pSchemaViewMetaData;
    }

    public String getLocale() {
        return locale;
    }

    @Override
    protected boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType) {

        String ddl = null;

        for (ViewMetaData viewObject : schemaMetaData.getViews()) {
            try {

                ddl = buildDdlStatement(viewObject, databaseType);

                log.info("ddl: " + ddl);
                execute(connection, ddl);

            } catch (Exception e) {
                log.error("error: " + ddl, e);
                return false;
            }
        }

        return true;
    }

    protected String getLocalizedString(String sql) {

        if (locale == null || sql.indexOf(SIMPLE_SPLIT_MARKER) < 0) {
            return sql;
        }

        Locale oLocale = LocalizeStringUtil.getLocale(locale);

        // String.split drops trailing empty strings, so SQL that ends in a marker still yields the
        // alternating pattern.
        String[] split = sql.split(SPLIT_MARKER);
        StringBuilder convertedSql = new StringBuilder(sql.length());

        // Pieces alternate between plain SQL and localizable text. For a{!$!}b{!$!}c, split gives
        // [a, b, c]: a and c are copied as they are, and only b goes through getDbLocalizedString.
        for (int i = 0; i < split.length; i++) {

            if (i % 2 == 0) {
                convertedSql.append(split[i]);
            } else {
                convertedSql.append(getDbLocalizedString(oLocale, split[i]));
            }
        }

        return convertedSql.toString();
    }

    protected abstract String getDbLocalizedString(Locale oLocale, String localizedText);

    protected SchemaMetaData getFitSchemaMetaData(SchemaMetaData schema) {

        MtipParser mtipParser = getMtipParser();

        // A failure for one view is logged and the loop moves on to the next view. The same schema
        // object is returned with its views edited in place.
        for (ViewMetaData viewMetaData : schema.getViews()) {
            try {
                if (useDependantView(viewMetaData, schemaViewMetaData.getViews())) {
                    continue;
                }

                String sqlAfter = null;

                if (viewMetaData.getSql() == null) {
                    sqlAfter = findBaseDependantView(viewMetaData.getName());
                } else {
                    sqlAfter = mtipParser.makeDatabaseDependantView(viewMetaData.getSql());
                    sqlAfter = getBaseDependantView(sqlAfter);
                }

                log.info("BEFORE: " + viewMetaData.getSql() + " AFTER: " + sqlAfter);

                viewMetaData.setSql(sqlAfter);
            } catch (Exception e) {
                log.error("error in " + viewMetaData.getName(), e);
            }
        }

        return schema;
    }

    private boolean useDependantView(ViewMetaData viewMetaData, List<ViewMetaData> dependantViews) {
        // indexOf relies on ViewMetaData.equals, so that class decides which views count as a
        // match.
        int index = dependantViews.indexOf(viewMetaData);

        if (index == -1) {
            return false;
        }

        viewMetaData.setSql(dependantViews.get(index).getSql());

        return true;
    }

    private String findBaseDependantView(String title) throws IOException {

        // For example, view ABC with a database type of oracle loads
        // com/valmeto/mdm/tool/seed/importdata/entity/abc_oracle.sql from the class path and then
        // localizes it.
        final String fullFileName = VIEW_PATH + title.toLowerCase() + "_" + getViewDatabaseType() + ".sql";
        log.info("try to find view: " + fullFileName);

        return getLocalizedString(IOUtil.readToString(getClass().getClassLoader().getResourceAsStream(fullFileName)));
    }

    protected abstract String getBaseDependantView(String sql);

    protected abstract MtipParser getMtipParser();

    protected abstract String getViewDatabaseType();
}
