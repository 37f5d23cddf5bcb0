/*
 * Applies an edit to one filter of a match path component. The filter is found in three steps: the
 * table by name, then the component by name on that table, then the column by the uid built from
 * the change's column reference, whose row id selects the filter through findFilter. The change's
 * properties are written onto the filter's data object and the affected mtips are regenerated. The
 * filter is committed only when applyToDatabase is true.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Execution for modifying a match path component filter.
 *
 * Updates the affected mtips.
 */
public class ModifyMatchPathComponentFilterExecution
        extends MatchPathFilterExecution {
    /**
     * Apply the modification, committing it to the database when requested.
     * Always returns true.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
            throws Exception {
        ModifyMatchPathComponentFilter modify = (ModifyMatchPathComponentFilter) change;

        String tableName = modify.getTableName();
        String componentName = modify.getComponentName();
        String columnName = modify.getColumnName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connectionData);

        MrmBaseObject baseObject = (MrmBaseObject) repos.findTableByName(tableName);
        MrmMatchPathComponent mpc = baseObject.findMatchPathComponentByName(componentName);
        // columnName is the reference built from the child table name and column name segments of
        // the change id, so the uid names a column of the child table.
        String uid = QuanotroObjectType.COLUMN.makeUid(columnName);
        MrmColumn col = (MrmColumn) repos.findObjectByQuanotroObjectUid(uid);
        // A filter is identified within its component by the row id of the column it filters.
        MrmMatchPathComponentFilter filter = findFilter(mpc, col.getRowid());

        // Modify filter
        ReposMatchPathComponentFilterDataObject filterObject = filter.getFilter();
        MrmIntrospector.setProperties("MatchPathComponentFilter",
                filterObject,
                modify.getProperties(),
                repos);

        // Update MTIP - the root mtip is regenerated if this component is at the root level
        if (mpc.getParentPathComponentId() == null) {
            // A null parent id marks a root-level component. Its filter edit is first regenerated
            // into the table's root mtip, and then updateMtipsForMPC runs with null in place of
            // the component.
            MtipActionUtil.updateRootMtip(context, baseObject, applyToDatabase);
            MtipActionUtil.updateMtipsForMPC(null, baseObject, context, applyToDatabase);
        } else {
            MtipActionUtil.updateMtipsForMPC(mpc, baseObject, context, applyToDatabase);
        }

        if (applyToDatabase) {
            // The filter is committed after the mtip updates; with applyToDatabase false the edit
            // stays in memory.
            dam.commit(filterObject);
        }

        return true;
    }
}
