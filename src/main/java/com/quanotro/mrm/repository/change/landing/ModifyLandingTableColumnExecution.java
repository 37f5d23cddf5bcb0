/*
 * Applies property changes to a landing table column and repeats them on the same-named column in
 * child tables of four type codes under every staging table mapped from that landing table. Views
 * depending on the landing table are collected first. Each affected table is registered with
 * DatabaseSync. The unique key is refreshed after all column edits, and sync runs last.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.column.ModifyColumn;
import com.quanotro.mrm.repository.change.column.ModifyColumnExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * <code>ModifyLandingTableColumnExecution</code> performs modify column change on a landing table
 * and the dependent tables of the staging tables mapped from it.
 */
public class ModifyLandingTableColumnExecution extends ModifyColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyColumn c = (ModifyColumn) change;

        MrmRepository repository = context.getRepository();
        MrmTable landingTable = repository.findTableByName(c.getTableName());
        // Both this lookup and the dependent-table lookups use the column name from the change, so
        // the landing column and its copies are matched by the same name.
        MrmColumn column = landingTable.findColumnByName(c.getColumnName());
        
        // Store all views depending on landing table to change them after applying of change
        collectViewsNeedUpdate(context, landingTable);
        
        DatabaseSync dbsync = new DatabaseSync(context);
        dbsync.toBeModified(landingTable);
        
        // Writes the properties onto the in-memory column object. The commit below persists them
        // only when applying to the database.
        MrmIntrospector.setProperties(c.getObjectType(), column.getColumn(), c.getProperties(), repository);

        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getDataObject());
        }
        
        for (MrmMapping mapping: repository.getMappings()) {
            if (mapping.getSourceTableId().equals(landingTable.getId())) {
                MrmTable stagingTable = repository.findTableById(mapping.getTargetTableId());
                dbsync.toBeModified(stagingTable);
                for (MrmTable depTable: stagingTable.getChildTables()) {
                    // only dependent tables of these types hold the column
                    if (depTable.getTableType() == 25 || 
                        depTable.getTableType() == 23 ||
                        depTable.getTableType() == 11 ||
                        depTable.getTableType() == 18) {
                        MrmColumn depTableColumn = depTable.findColumnByName(c.getColumnName());
                        MrmIntrospector.setProperties(c.getObjectType(), depTableColumn.getColumn(), c.getProperties(), repository);
                        // Relinks the copy to the landing column's row id after its properties are
                        // overwritten.
                        depTableColumn.getColumn().setParentColumnRowId(column.getRowid());
                        if (context.isApplyToDatabase()) {
                            context.getDam().commit(depTableColumn.getDataObject());
                        }                        
                    }
                }
            }
        }
        
        // Refreshed once after every column edit, and then sync applies the queued table changes.
        BaseObjectUtil.updateUniqueKey(context, landingTable);
        dbsync.sync();
        
        return true;
    }
}
