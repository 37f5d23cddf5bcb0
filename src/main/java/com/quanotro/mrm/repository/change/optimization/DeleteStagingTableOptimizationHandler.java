package com.quanotro.mrm.repository.change.optimization;

import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTable;

/**
 * The optimizations to perform, in conjunction with a delete staging table change.
 */
public class DeleteStagingTableOptimizationHandler extends DeleteTableOptimizationHandler implements
        OptimizationHandler {
    public void process(OptimizationHandlerContext ctx) {
        // Assumes the context holds a DeleteStagingTable change.
        DeleteStagingTable change = (DeleteStagingTable) ctx.getChange();
        // The staging table is looked up in the source repository by the uid of the change.
        MrmTable bo = (MrmTable) ctx.getSourceRepository().findObjectByQuanotroObjectUid(change.getId());
        // Add the table and all it's children
        addRemovedTable(bo, ctx.getDeletedTables());
    }
}
