package com.valmeto.mdm.dirtyobject;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * DirtyChildBo query constructor for marking fuzzy matching records
 */
class DirtyChildBoFinder {
    private static Logger LOGGER = Logger.getLogger(DirtyChildBoFinder.class);

    private StripIncompleteIndicatorCache m_stripIndicatorCache;
    private List<String> matchInfoList = new ArrayList<>();
    private Boolean foundChildInMatchPath = false;

    DirtyChildBoFinder(MrmRepository repos, MrmBaseObject parentBo) {
        m_stripIndicatorCache = new StripIncompleteIndicatorCache();

        // Find and save field updated in child Bo that exists in match path

        List<MrmForeignKey> foreignKeyList = repos.findForeignKeyByParentTableId(parentBo.getRowid());
        outerloop:
        for (MrmForeignKey foreignKey : foreignKeyList) {
            // looking only at 1 column FKs
            if (foreignKey.getKeyConstraintColumns().size() != 1) {
                continue;
            }

            // ignore if child bo doesn't exist
            MrmTable childTable = repos.findTableById(foreignKey.getConstraintTableRowId());
            if ((childTable == null) || childTable.isSystemObject()) {
                continue;
            }

            // Ignore fk if it is a hierarchy relationship. Not soft reference
            if (UberUtil.equalsTrimmed(foreignKey.getParentTableRowId(), childTable.getRowid())) {
                continue;
            }

            // This is set before the fuzzy checks, so it is true for any qualifying child, fuzzy
            // or not.
            foundChildInMatchPath = true;

            if (!childTable.isFuzzyMatch()) {
                continue;
            }

            // No need to proceed if the child bo has no fuzzy match fields
            MrmBaseObject childBO = repos.findBaseObjectByName(childTable.getName());
            if (!DirtyObjectsUtil.hasFuzzyColumn(childBO)) {
                continue;
            }

            ReposKeyConstraintColumnDataObject columnConstraint = foreignKey.getFirstColumn();
            String rowidColumnOfFk = columnConstraint.getConstraintColumnRowId();

            // check if the fk column is part of match base object path
            for (MrmMatchColumn matchColumn : childBO.getMatchColumns()) {

                // Ignore if match column already in a match path
                if (!StringUtil.isEmpty(matchColumn.getMatchColumn().getMatchPathComponentId())) {
                    continue;
                }

                for (MrmMatchColumnSourceColumn sourceColumn : matchColumn.getMatchSourceColumns()) {
                    if (UberUtil.equalsTrimmed(sourceColumn.getColumnRowid(), rowidColumnOfFk)) {
                        // found, no need to look further, save its info
                        MrmColumn childColumn = childBO.findColumnById(rowidColumnOfFk);
                        matchInfoList.add(getKey(childTable.getName(), childColumn.getName()));
                        // One match per foreign key is enough; this moves on to the next key.
                        continue outerloop;
                    }
                }
            }
        }
    }

    void markDirtyChildRecords(Deala deala, ForeignKey foreignKey, Object value) throws SQLException {
        // do we have at least 1 child field in a match path that were updated in the source bo
        if (matchInfoList.isEmpty()) {
            return;
        }

        String key = getKey(foreignKey.getChildBoTableName(), foreignKey.getChildColumnName());

        // if match property set to skip strip incomplete. No point of running dirty one incomplete records
        if (m_stripIndicatorCache.isStripIncomplete(deala, foreignKey.getChildBoTableRowid())) {
            LOGGER.debug("no need to mark dirty child records since strip incomplete indicator is set to true");
            LOGGER.debug("removing child bo from the match info list");
            // Once the indicator is found set, the key is dropped, so later calls for this child
            // return early at the contains check.
            matchInfoList.remove(key);
            return;
        }


        if (matchInfoList.contains(key)) {

            String childBoName = foreignKey.getChildBoTableName();
            StringBuilder dml = new StringBuilder();
            dml.append("INSERT INTO ").append(childBoName).append("_DRTY (ROWID_OBJECT) ");
            dml.append("SELECT ROWID_OBJECT ");
            dml.append("FROM ").append(childBoName).append(" ");
            // The value is bound as a parameter. The table and column names come from the foreign
            // key and are concatenated into the SQL.
            dml.append("WHERE ").append(foreignKey.getChildColumnName()).append(" = ?");
            deala.toExecute(dml.toString(), value);
        }
    }

    private String getKey(String table, String column) {
        StringBuilder key = new StringBuilder();
        // Example: table "C_PARTY" and column "ROWID_ORG" give "C_PARTY.ROWID_ORG". Keys from the
        // constructor must use the same format.
        key.append(table).append(".").append(column);
        return key.toString();
    }

    Boolean hasChildInMatchPath() {
        return foundChildInMatchPath;
    }
}
