/*
 * Post-processes imported data for SQL Server. It supplies token mappings for the base class to
 * rewrite view text, and a query that loads MTIP view SQL through getDeala. It also supplies the
 * SQL Server metadata loader and strips the prefix from view text. importEntity passes the work to
 * the base importer with the SQL Server type.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.SqlServerMetadataLoader;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SqlServerImporterDataPostProcessor extends ImporterDataPostProcessor {

    static final Logger log = Logger.getLogger(SqlServerImporterDataPostProcessor.class);

    public SqlServerImporterDataPostProcessor(Connection conn, String shemaName, SchemaViewMetaData viewMetaData) {
        super(conn, shemaName, viewMetaData);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(schemaMetaData, DatabaseType.SQLSERVER);
    }

    /**
     * Shared, static replacement table returned by getMapping: "||" becomes "+" and "nvl" becomes
     * "isnull", which turn concatenation and null defaults into SQL Server syntax.
     */
    private static final Map<String, String> MAPPING = new HashMap<String, String>();

    static {
        MAPPING.put("||", "+");
        MAPPING.put("nvl", "isnull");
    }

    @Override
    protected Map<String, String> getMapping() {
        return MAPPING;
    }

    @Override
    protected List<Row> getMtipViews() throws SQLException {
        // All joins are left outer joins, so every C_REPOS_QUERY_SQL row is returned. QUERY_NAME,
        // VIEW_NAME and QUERY_GROUP_NAME are null when no matching query, table or group exists.
        String sql = " select Q.QUERY_NAME, S.ROWID_QUERY, G.QUERY_GROUP_NAME, "
                + " S.SQL_DETAIL,  T.TABLE_NAME as VIEW_NAME "
                + " from C_REPOS_QUERY_SQL S "
                + " left outer join  C_REPOS_QUERY Q ON S.ROWID_QUERY = Q.ROWID_QUERY "
                + " left outer join  C_REPOS_TABLE T ON Q.ROWID_QUERY = T.ROWID_PACKAGE_QUERY "
                + " left outer join C_REPOS_QUERY_GROUP G ON Q.ROWID_QUERY_GROUP = G.ROWID_QUERY_GROUP ";
        return getDeala().query(null, sql);
    }

    @Override
    protected MetaDataLoader getMetaDataLoader() {
        return new SqlServerMetadataLoader();
    }

    @Override
    protected String handleViewText(String viewText) {
        // Uses the inherited getWithoutPrefix to strip the prefix from the view text.
        return getWithoutPrefix(viewText);
    }

}
