/*
 * Applies a staging table modification by setting the changed properties on the table's data
 * object and refreshing trust columns when the parent is a base object. When the apply flag is
 * set, it writes the table and then each of its columns through a data access manager built from
 * the context's connection data.
 */
package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyStagingTableExecution extends StagingExecution
{
    @Override
    public boolean apply(final ExecutionContext context, final Change change, final boolean applyToDatabase)
            throws Exception
    {
        final ModifyStagingTable modifyChange = (ModifyStagingTable)change;
        final MrmRepository repos = context.getRepository();
        final MrmTable table = repos.findTableByName(modifyChange.getTableName());
        final MrmTable parentTable = repos.findTableById(table.getParentId());

        MrmIntrospector.setProperties("StagingTable", MrmRepository.getDataObject(table),
                modifyChange.getProperties(), repos);

        if(parentTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateTrustColumns(context, (MrmBaseObject)parentTable);
        }
        if(applyToDatabase) {
            // The table is flagged as not synchronized before the commit, so the written row
            // carries that flag.
            table.getTable().setMrsSynchronized(false);

            final AbstractConnectionData connectionData = context.getConnectionData();
            // A new manager is built from the connection data here rather than taken from
            // context.getDam().
            final DataAccessManager manager = new DataAccessManager(connectionData);

            manager.commit(table.getTable());
            // Every column of the table is committed after the table row, not only changed ones.
            for(MrmColumn column : table.getColumns()) {
                manager.commit(column.getColumn());
            }
        }

        return true;
    }
}
