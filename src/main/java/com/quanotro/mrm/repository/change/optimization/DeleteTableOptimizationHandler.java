/*
 * Collects a table's name and then, recursively and depth first, the names of all its child tables
 * into the caller's list, with each parent added before its children.
 */
package com.quanotro.mrm.repository.change.optimization;

import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.List;

/**
 * Common utilities to delete a table optimizations.
 */
public abstract class DeleteTableOptimizationHandler {
    protected void addRemovedTable(MrmTable bo, List<String> tableNames) {
        tableNames.add(bo.getName());
        for (MrmTable child : bo.getChildTables()) {
            addRemovedTable(child, tableNames);
        }
    }
}
