/*
 * Mutable holder passed to each OptimizationHandler. It carries the change being processed, the
 * repository used to look up deleted objects, and the collections that handlers write into. The
 * map and the list are never created here, so a caller must set them before process runs, because
 * the handlers call get, put and add on them directly.
 */
package com.quanotro.mrm.repository.change.optimization;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.column.DeleteColumn;

import java.util.List;
import java.util.Map;

/**
 * Context which represents all the information required for optimization
 * handling that the handler cannot be expected to derive or retrieve
 * automatically.
 * 
 */
public class OptimizationHandlerContext {
    private Change change;
    private MrmRepository sourceRepository;
    /**
     * Keyed by table name; each list holds that table's delete-column changes in the order they
     * were processed.
     */
    private Map<String, List<DeleteColumn>> deletedColumns;
    private List<String> deletedTables;

    public Change getChange() {
        return change;
    }

    public void setChange(Change change) {
        this.change = change;
    }

    public MrmRepository getSourceRepository() {
        return sourceRepository;
    }

    public void setSourceRepository(MrmRepository sourceRepository) {
        this.sourceRepository = sourceRepository;
    }

    public Map<String, List<DeleteColumn>> getDeletedColumns() {
        return deletedColumns;
    }

    public void setDeletedColumns(Map<String, List<DeleteColumn>> tablesToOptimize) {
        this.deletedColumns = tablesToOptimize;
    }

    public List<String> getDeletedTables() {
        return deletedTables;
    }

    public void setDeletedTables(List<String> deletedTables) {
        this.deletedTables = deletedTables;
    }
}
