/*
 * Applies a staging table column modification. It finds the staging table and its parent,
 * registers the parent with a DatabaseSync, copies the changed properties onto the column, and
 * commits the column when database writes are on. It then refreshes the parent-side structures and
 * runs the sync last.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.dependentobject.DependentObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyStagingTableColumnExecution extends StagingTableColumnExecution
{
    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception
    {
        final MrmRepository repos = context.getRepository();

        final ModifyStagingTableColumn c = (ModifyStagingTableColumn)change;
        final MrmTable table = repos.findTableByName(c.getTableName());
        final MrmTable parentTable = repos.findTableById(table.getParentId());

        collectViewsNeedUpdate(context, table);

        final DatabaseSync sync = new DatabaseSync(context);

        // The parent is registered before any property is set; the matching sync() call comes only
        // after all updates below.
        sync.toBeModified(parentTable);

        final MrmColumn column = (MrmColumn)repos.findObjectByQuanotroObjectUid(c.getId());
        MrmIntrospector.setProperties(c.getObjectType(), column.getColumn(), c.getProperties(), repos);

        // The column row is committed only when the context applies changes to the database;
        // otherwise only the repository object changes.
        if(context.isApplyToDatabase()) {
            context.getDam().commit(column.getColumn());
        }

        // Base object parents get trust columns, staging table and support tables refreshed. Any
        // other parent is cast to a dependent object, and only its staging table is updated.
        if(parentTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateTrustColumns(context, (MrmBaseObject)parentTable);
            BaseObjectUtil.updateStagingTable(context, (MrmBaseObject)parentTable, table);
            BaseObjectUtil.updateSupportTables(context, (MrmBaseObject)parentTable);            
        } else {
            DependentObjectUtil.updateStagingTable(context, (MrmDependentObject)parentTable, table);
        }

        sync.sync();

        return true;
    }
}
