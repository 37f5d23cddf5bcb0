/*
 * Helpers that keep a dependent object's related tables consistent with it. checkDependentObject
 * resolves a name to a dependent object or null, and updateAllDependentObject refreshes the unique
 * key and then every staging table. Each staging column is matched to its parent column by id: it
 * is deleted when that parent is gone and realigned with it otherwise. Commits are made only when
 * the context applies changes to the database.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.BasicTableUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;

public class DependentObjectUtil extends BasicTableUtil {

    /**
     * Returns null when the table is missing or is not of type DEPENDENT_OBJECT, so callers must
     * check for null before using the result.
     */
    public static MrmDependentObject checkDependentObject(ExecutionContext context, String actionId, String tableName) {
        MrmTable table = ChangeUtil.checkTable(context, actionId, tableName);
        if (table == null)
            return null;

        if (! ChangeUtil.checkTableType(context, actionId, table, TableType.DEPENDENT_OBJECT))
            return null;

        return (MrmDependentObject) table;
    }


    /**
     *  Updates both the uniquekey and the staging tables.
     * @param context
     * @param depObj
     * @throws DataAccessException
     * @throws ReposException
     */
    public static void updateAllDependentObject(ExecutionContext context, MrmDependentObject depObj) throws DataAccessException, ReposException {
        // updateUniqueKey is inherited from BasicTableUtil and runs before the staging tables are
        // refreshed.
        updateUniqueKey(context, depObj);
        updateStagingTables(context, depObj);
    }

    public static void updateStagingTables(ExecutionContext context, MrmDependentObject depObj) throws DataAccessException {
        for (MrmTable stagingTable: depObj.getStagingTables()) {
            updateStagingTable(context, depObj, stagingTable);
        }
    }

    public static void updateStagingTable(ExecutionContext context, MrmDependentObject depObj, MrmTable stagingTable) throws DataAccessException {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        // Iterates over a copy because columns are removed from the staging table's own list
        // inside the loop.
        for (MrmColumn i: new ArrayList<MrmColumn>(stagingTable.getColumns())) {
            // System columns of the staging table are left untouched, neither checked nor deleted.
            if (i.isSystemColumn(stagingTable)) {
                continue;
            }

            MrmColumn parentColumn = null;

            // Matching is by parent column id, so a renamed parent column still finds its staging
            // column.
            parentColumn = depObj.findColumnById(i.getParentColumnId());
            // With no matching parent on the dependent object, the staging column leaves the model
            // and, when applying to the database, is marked deleted and committed.
            if (parentColumn == null) {
                stagingTable.getColumns().remove(i);
                if (context.isApplyToDatabase()) {
                    i.getColumn().markAsDeleted();
                    dam.commit(i.getColumn());
                }
            } else {
                ReposColumnDataObject columnObj = i.getColumn();
                ReposColumnDataObject parentColumnObj = parentColumn.getColumn();

                // Stays true only if name, display name, type fields and sequence all already
                // match; a single difference triggers the copy and commit below.
                boolean equal = true;
                if (! UberUtil.safeEqual(columnObj.getColumnName(), parentColumnObj.getColumnName())) {
                    equal = false;
                }

                if (! UberUtil.safeEqual(columnObj.getDisplayName(), parentColumnObj.getDisplayName())) {
                    equal = false;
                }

                columnObj.setColumnName(parentColumnObj.getColumnName());
                columnObj.setDisplayName(parentColumnObj.getDisplayName());

                MrmColumn typeColumn = null;
                // The type source is the repository column named by the lookup row id when
                // present, and the parent column otherwise. For example, a staging column with a
                // lookup id takes data type, length, precision and scale from that lookup column,
                // while its name, display name and sequence still come from the parent.
                if (! StringUtil.isEmpty(i.getColumn().getLookupColumnRowId()))
                    typeColumn = repos.findColumnById(i.getColumn().getLookupColumnRowId());
                else
                    typeColumn = parentColumn;

                // Type fields, precision included, are compared against the type column.
                if (! UberUtil.safeEqual(columnObj.getDataType(), typeColumn.getColumn().getDataType())) {
                    equal = false;
                }

                if (! UberUtil.safeEqual(columnObj.getDataLength(), typeColumn.getColumn().getDataLength())) {
                    equal = false;
                }

                if (! UberUtil.safeEqual(columnObj.getDataPrecision(), typeColumn.getColumn().getDataPrecision())) {
                    equal = false;
                }

                if (! UberUtil.safeEqual(columnObj.getDataScale(), typeColumn.getColumn().getDataScale())) {
                    equal = false;
                }

                // Sequence is compared with the parent column, not the type column.
                if (! UberUtil.safeEqual(columnObj.getSequence(), parentColumnObj.getSequence())) {
                    equal = false;
                }

                // When something differs, the model is always updated, but the commit happens only
                // when the context applies to the database.
                if (! equal) {
                    columnObj.setDataType(typeColumn.getColumn().getDataType());
                    columnObj.setDataLength(typeColumn.getColumn().getDataLength());
                    columnObj.setDataPrecision(typeColumn.getColumn().getDataPrecision());
                    columnObj.setDataScale(typeColumn.getColumn().getDataScale());
                    columnObj.setSequence(parentColumnObj.getSequence());
                    if ( context.isApplyToDatabase() ) {
                        dam.commit(columnObj);
                    }
                }
            }
        }
    }
}
