/*
 * Creates SQL Server foreign keys one at a time, in name order, after prepareForeignKeys forces
 * delete rules on fixed key names. A cascading key that fails with a wrapped SQLException is
 * retried once as NO ACTION. Any other failure, or a failed retry, returns false at once, and keys
 * already created stay in place.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SqlServerImporterForeignKey extends ImporterForeignKey {

    static final Logger log = Logger.getLogger(SqlServerImporterForeignKey.class);

    public SqlServerImporterForeignKey(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        List<ForeignKeyMetaData> foreignKeys = prepareForeignKeys(schemaMetaData.getForeignKeys());
        for (ForeignKeyMetaData foreignKeyMetaData : foreignKeys) {
            // Starts empty so that the error log still has a value if buildDdlStatement throws
            // before assigning.
            String ddl = "";
            try {
                ddl = buildDdlStatement(foreignKeyMetaData, DatabaseType.SQLSERVER);
                log.info("ddl: " + ddl);
                execute(connection, ddl);
            } catch (Exception e) {
                try {
                    // Only cascade-delete keys whose failure cause is an SQLException get the
                    // retry; any other exception ends the import.
                    if (e.getCause() instanceof SQLException && foreignKeyMetaData.getDeleteRule() == DatabaseMetaData.importedKeyCascade) {
                        log.warn("ddl error, try to make rule noAction: " + ddl);
                        // Changes the caller's ForeignKeyMetaData, so the NO ACTION rule stays on
                        // the schema object afterwards.
                        foreignKeyMetaData.setDeleteRule(DatabaseMetaData.importedKeyNoAction);
                        ddl = buildDdlStatement(foreignKeyMetaData, DatabaseType.SQLSERVER);
                        log.info("ddl: " + ddl);
                        execute(connection, ddl);
                    } else {
                        log.error("error: " + ddl, e);
                        return false;
                    }
                } catch (Exception ex) {
                    // Logs the original exception e, not the retry's ex.
                    log.error("error: " + ddl, e);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keys named here always get NO ACTION, whatever the source schema says.
     */
    private static final Set<String> noActionFkSet = new HashSet<String>(Arrays.asList("FK_MATCH_COL_SRC_NV2G9V", "FK_KEY_CONSTRAINT_COL_9OGBX2",
            "FK_KEY_CONSTRAINT_COL_FGXTHN", "FK_ITM_LINK_10Q6DJ", "FK_ITM_LINK_H27RDH"));

    /**
     * Keys named here always get CASCADE. Keys in neither set keep their existing rule.
     */
    private static final Set<String> cascadeFkSet = new HashSet<String>(Arrays.asList("FK_MATCH_COL_SRC_PUJ58P", "FK_KEY_CONSTRAINT_COL_VX11WD"));

    /**
     * Sets delete rules on the given objects in place and returns a new list sorted by name with
     * String.compareTo. The input list keeps its order, and each key must have a non-null name.
     */
    List<ForeignKeyMetaData> prepareForeignKeys(List<ForeignKeyMetaData> foreignKeys) {
        List<ForeignKeyMetaData> sortedForeignKeys = new ArrayList<ForeignKeyMetaData>();
        for (ForeignKeyMetaData foreignKeyMetaData : foreignKeys) {
            if (noActionFkSet.contains(foreignKeyMetaData.getName())) {
                foreignKeyMetaData.setDeleteRule(DatabaseMetaData.importedKeyNoAction);
            } else if (cascadeFkSet.contains(foreignKeyMetaData.getName())) {
                foreignKeyMetaData.setDeleteRule(DatabaseMetaData.importedKeyCascade);
            }
            sortedForeignKeys.add(foreignKeyMetaData);
        }
        Collections.sort(sortedForeignKeys, new Comparator<ForeignKeyMetaData>() {
            @Override
            public int compare(ForeignKeyMetaData fk1, ForeignKeyMetaData fk2) {
                return fk1.getName().compareTo(fk2.getName());
            }
        });
        return sortedForeignKeys;
    }
}
