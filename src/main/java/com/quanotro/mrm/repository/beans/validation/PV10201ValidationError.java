/*
 * Compensates for a missing table named in parameter 0 and gathers the fixes in a list before
 * turning them into an array. The list starts with the table DDL at priority 8, followed by index
 * and key fixes at 14 and, where one is found, a foreign key at 15. A system table, or non-null
 * options, yields null.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Custom TableCatcher
 * Add tables
 */
public class PV10201ValidationError extends ValidationError {

    /**
     * Compensating DDL adds the table, its indexes, DB-enforced unique keys,
     * virtual columns and, for pending control tables, the foreign key.
     */
    @Override
    public FixData[] getFixSql(Object repos, Object[] options) throws Exception {
        //for System Tables should be ignored as such
        FixData[] result = null;
        MrmRepository repository = (MrmRepository) repos;
        String tableName = getTable();

        // Any non-null options, or a system table, skip the whole fix and return null.
        if (!isSystemTable(repository, tableName) && options == null) {
            ArrayList<FixData> resultList = new ArrayList<FixData>();
            if (repos != null) {
                MrmTable table = repository.findTableByName(tableName);
                // The table fix is added to the list first, ahead of every fix that depends on the
                // table existing.
                resultList.add(new FixData(CompensationUtil.getAddTableDDL(tableName, repository), (byte) 8));

                //add indexes
                for (Iterator<MrmIndex> indexIt = table.getIndexes().iterator(); indexIt.hasNext(); ) {
                    MrmIndex index = indexIt.next();
                    resultList.add(new FixData(CompensationUtil.getAddIndexDDL(index.getName(), tableName, repository), (byte) 14));
                }

                //add unique keys enforced by the database
                for (Iterator<MrmUniqueKey> uniqueKeyIt = table.getUniqueKeys().iterator(); uniqueKeyIt.hasNext(); ) {
                    MrmUniqueKey uniqueKey = uniqueKeyIt.next();
                    // Only keys whose enforced method is "DB" get DDL; any other method is
                    // skipped.
                    if ("DB".equals(uniqueKey.getEnforcedMethod())) {
                        resultList.add(new FixData(CompensationUtil.getAddUniqueKeyDDL(uniqueKey.getName(), tableName, repository), (byte) 14));
                    }
                }

                // The virtual column fixes come with whatever priorities CompensationUtil gives
                // them.
                resultList.addAll(CompensationUtil.addVirtualColumns(table, repository));

                //is it pending?
                if (tableName.endsWith(TableType.PENDING_CONTROL.getTableSuffix())) {
                    // The base object name is the table name cut at the last occurrence of the
                    // suffix, so a table named "C_X" plus the suffix yields "C_X".
                    String boName = tableName.substring(0, tableName.lastIndexOf(TableType.PENDING_CONTROL.getTableSuffix()));
                    // Looks for a key from the base table's ROWID_OBJECT to this table's
                    // ROWID_OBJECT. If none is found, no foreign key fix is added.
                    MrmForeignKey fk = repository.findForeignKey(boName, "ROWID_OBJECT", tableName, "ROWID_OBJECT");
                    if (fk != null) {
                        resultList.add(new FixData(CompensationUtil.getAddForeignKeyDDL(fk.getName(), repository), (byte) 15));
                    }
                }
            } else {
                // With no repository, only a priority 8 placeholder is produced.
                resultList.add(new FixData((byte) 8));
            }

            result = convertListToArray(resultList);
        }
        return result;
    }

    public String getTable() {
        return (String) getParameters().get(0);
    }

    public void setTable(String table) {
        getParameters().set(0, table);
    }
}
