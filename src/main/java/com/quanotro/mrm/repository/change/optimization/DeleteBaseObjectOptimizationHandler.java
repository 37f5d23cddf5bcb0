package com.quanotro.mrm.repository.change.optimization;

import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObject;

/**
 * The optimizations to perform, in conjunction with a delete base object change.
 */
public class DeleteBaseObjectOptimizationHandler extends DeleteTableOptimizationHandler implements OptimizationHandler {
    public void process(OptimizationHandlerContext ctx) {
        // Assumes the context holds a DeleteBaseObject; any other change type fails here with a
        // ClassCastException.
        DeleteBaseObject change = (DeleteBaseObject) ctx.getChange();
        // The table is looked up in the source repository, so it must still exist there when this
        // runs.
        MrmTable bo = (MrmTable) ctx.getSourceRepository().findObjectByQuanotroObjectUid(change.getId());
        // Add the table and all it's children
        addRemovedTable(bo, ctx.getDeletedTables());
    }
}
