/*
 * Deletes a staging table through TableUtil.deleteTable, between registering its parent with
 * DatabaseSync and syncing it. A base-object parent also has its support tables refreshed after
 * the deletion.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteStagingTableExecution extends StagingExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteStagingTable c = (DeleteStagingTable) change;
        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableByName(c.getTableName());
        // The parent is looked up from the table before deleteTable runs.
        MrmTable parentTable = repos.findTableById(table.getParentId());
        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(parentTable);
        TableUtil.deleteTable(context, table);
        if (parentTable instanceof MrmBaseObject) {
            // Support tables are refreshed after the deletion so they reflect the remaining
            // staging tables.
            BaseObjectUtil.updateSupportTables(context, (MrmBaseObject) parentTable);
        }
        sync.sync();
        return true;
    }

}
