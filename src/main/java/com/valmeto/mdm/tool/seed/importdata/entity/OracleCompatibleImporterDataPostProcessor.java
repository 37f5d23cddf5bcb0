/*
 * Supplies the parts of the data post-processor shared by Oracle-style databases: the query that
 * lists stored view SQL, the view text passed through unchanged, and a token mapping. getMtipViews
 * uses left outer joins to link each C_REPOS_QUERY_SQL row to its query, its table and its query
 * group. A row with no match keeps null names, and the query runs through getDeala.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OracleCompatibleImporterDataPostProcessor extends ImporterDataPostProcessor {

    /**
     * A fixed map returned by getMapping: + becomes || and isnull becomes nvl.
     */
    private static final Map<String, String> MAPPING = new HashMap<String, String>();
    static {
        MAPPING.put("+", "||");
        MAPPING.put("isnull", "nvl");
    }

    public OracleCompatibleImporterDataPostProcessor(Connection aConn, String aSchemaName, SchemaViewMetaData schemaViewMetaData) {
        super(aConn, aSchemaName, schemaViewMetaData);
    }

    @Override
    protected List<Row> getMtipViews() throws SQLException {
        String sql = " select Q.QUERY_NAME, S.ROWID_QUERY, G.QUERY_GROUP_NAME, "
                + " S.SQL_DETAIL, "
                + " T.TABLE_NAME as VIEW_NAME "
                + " from C_REPOS_QUERY_SQL S "
                + " left outer join  C_REPOS_QUERY Q ON S.ROWID_QUERY = Q.ROWID_QUERY "
                + " left outer join  C_REPOS_TABLE T ON Q.ROWID_QUERY = T.ROWID_PACKAGE_QUERY "
                + " left outer join C_REPOS_QUERY_GROUP G ON Q.ROWID_QUERY_GROUP = G.ROWID_QUERY_GROUP ";

        return getDeala().query(null, sql);
    }

    @Override
    protected String handleViewText(String viewText) {
        return viewText;
    }

    @Override
    protected Map<String, String> getMapping() {
        return MAPPING;
    }

}
