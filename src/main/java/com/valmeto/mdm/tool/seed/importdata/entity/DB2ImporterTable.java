/*
 * Imports tables for DB2 after adjusting the schema metadata in place. The preprocessing fills in
 * a missing table index space from the table's indexes and rewrites CLOB and BLOB column sizes by
 * table and column name. Then the inherited two-argument import runs with the database type fixed
 * to DB2.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;

import java.sql.Connection;
import java.sql.Types;

import org.apache.commons.lang.StringUtils;

public class DB2ImporterTable extends ImporterTable {

    /**
     * Table and column names are compared with equals, so they must match exactly, including case.
     */
    private static final String TABLE_WITH_BIG_CLOB = "C_REPOS_MET_CHANGE_EXEC_ITEM";
    private static final String REPOS_TABLE_WITH_BIG_BLOB = "C_REPOS_SIF_ORS_CONFIG";
    private static final String REPOS_ATTACHMENT_TABLE_WITH_BIG_BLOB = "C_REPOS_ATTACHMENT";
    private static final String REPAR_TABLE_WITH_BIG_BLOB = "C_REPAR_SIF_ORS_CONFIG";
    private static final String COLUMN_WITH_BIG_CLOB = "CHANGE_XML";

    /**
     * 2 * 1024 * 1024 = 2097152, used as the one enlarged CLOB size.
     */
    private static final int TWO_MEGABITE = 2 * 1024 * 1024;
    private static final int ONE_MEGABITE = 1024 * 1024;
    /**
     * A BLOB column whose size equals this value, or is zero, is raised to ONE_MEGABITE (1048576).
     */
    private static final int ORA_BLOB_SIZE_DEFAULT = 4000;

    public DB2ImporterTable(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        // Preprocessing mutates the passed metadata and returns the same object, so the caller's
        // metadata shows the new sizes after this call.
        return super.importEntity(preprocess(schemaMetaData), DatabaseType.DB2);
    }

    private SchemaMetaData preprocess(SchemaMetaData schemaMetaData) {
        for (TableMetaData table : schemaMetaData.getTables()) {
            // Only tables with a null or empty index space are filled in; a table that already has
            // one keeps it.
            if (StringUtils.isEmpty(table.getIndexSpace())) {
                // The first index with a non-empty tablespace name wins and the loop stops; if no
                // index has one, the index space stays empty.
                for (IndexMetaData index : table.getIndexes()) {
                    if (!StringUtils.isEmpty(index.getTableSpaceName())) {
                        table.setIndexSpace(index.getTableSpaceName());
                        break;
                    }
                }
            }
            for (ColumnMetaData column : table.getColumns()) {
                // Every CLOB is resized: the CHANGE_XML column of C_REPOS_MET_CHANGE_EXEC_ITEM
                // becomes 2097152, and any other CLOB becomes 0.
                if (column.getDataType() == Types.CLOB) {
                    if (table.getName().equals(TABLE_WITH_BIG_CLOB) && column.getName().equals(COLUMN_WITH_BIG_CLOB)) {
                        column.setSize(TWO_MEGABITE);
                    } else {
                        column.setSize(0);
                    }
                } else if (column.getDataType() == Types.BLOB) {
                    // Both config tables get 100 * 1024 * 1024 = 104857600 for every BLOB column,
                    // whatever size the metadata held.
                    if (table.getName().equals(REPOS_TABLE_WITH_BIG_BLOB) || table.getName().equals(REPAR_TABLE_WITH_BIG_BLOB)) {
                        column.setSize(100*1024*1024);
                    } else if (table.getName().equals(REPOS_ATTACHMENT_TABLE_WITH_BIG_BLOB)) {
                        // Every BLOB column in the attachment table gets 256 * 1024 * 1024 =
                        // 268435456.
                        column.setSize(256*1024*1024);
                    } else if (column.getSize() == 0 || column.getSize() == ORA_BLOB_SIZE_DEFAULT) {
                        column.setSize(ONE_MEGABITE);
                    }
                }
            }
        }
        // The same instance that came in is returned, now changed in place.
        return schemaMetaData;
    }
}
