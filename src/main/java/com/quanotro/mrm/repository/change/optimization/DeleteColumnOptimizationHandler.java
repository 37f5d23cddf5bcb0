/*
 * Groups each delete-column change under its table name in the context's shared deletedColumns
 * map, so all columns dropped from one table can be seen together.
 */
package com.quanotro.mrm.repository.change.optimization;

import com.quanotro.mrm.repository.change.column.DeleteColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * The optimizations to perform, in conjunction with a delete column change.
 */
public class DeleteColumnOptimizationHandler implements OptimizationHandler {
    public void process(OptimizationHandlerContext ctx) {
        DeleteColumn change = (DeleteColumn) ctx.getChange();

        List<DeleteColumn> existing = ctx.getDeletedColumns().get(change.getTableName());
        // The first deleted column for a table creates that table's list and registers it in the
        // map.
        if (existing == null) {
            existing = new ArrayList<DeleteColumn>();
            ctx.getDeletedColumns().put(change.getTableName(), existing);
        }
        existing.add(change);
    }
}
