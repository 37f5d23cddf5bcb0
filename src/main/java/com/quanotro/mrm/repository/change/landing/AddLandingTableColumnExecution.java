/*
 * Adds one column to a landing table, then copies it into child tables of four type codes under
 * every staging table that a mapping takes from that landing table. Each copy points back to the
 * landing column through its parent row id and is forced nullable. Each table touched is
 * registered with a DatabaseSync before its edits. The unique key is refreshed after all columns
 * exist, and sync runs last. Validation first rejects column names reserved for landing tables,
 * then falls through to the general column checks.
 */
package com.quanotro.mrm.repository.change.landing;

import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.column.AddColumn;
import com.quanotro.mrm.repository.change.column.AddColumnExecution;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * <code>AddLandingTableColumnExecution</code> adds a column to a landing table and to the
 * dependent tables of the staging tables mapped from it.
 */
public class AddLandingTableColumnExecution extends AddColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {        
        
        AddColumn c = (AddColumn) change;
        
        MrmRepository repos = context.getRepository();
        MrmTable landingTable = repos.findTableByName(c.getTableName());
       
        // Store all views depending on landing table to change them after applying of change
        collectViewsNeedUpdate(context, landingTable);
        
        DatabaseSync dbsync = new DatabaseSync(context);
        // Registered here so that the sync call at the end of the method covers the landing table.
        dbsync.toBeModified(landingTable);

        MrmColumn column = ColumnUtil.createColumn(context, landingTable, c.getProperties());
        if (context.isApplyToDatabase()) {
            // The dependent columns below take this column's row id as their parent, so the
            // landing column is created before the loop.
            context.getDam().commit(column.getDataObject());
        }
        
        for (MrmMapping mapping:repos.getMappings()) {
            // Only mappings whose source is this landing table are followed. The mapping's target
            // is looked up as the staging table and registered for sync.
            if (mapping.getSourceTableId().equals(landingTable.getId())) {
                MrmTable stagingTable = repos.findTableById(mapping.getTargetTableId());
                dbsync.toBeModified(stagingTable);
                for (MrmTable depTable: stagingTable.getChildTables()) {
                    // only dependent tables of these types get the column
                    if (depTable.getTableType() == 25 || 
                        depTable.getTableType() == 23 ||
                        depTable.getTableType() == 11 ||
                        depTable.getTableType() == 18) {
                        MrmColumn depTableColumn = ColumnUtil.createColumn(context, depTable, c.getProperties());
                        depTableColumn.getColumn().setParentColumnRowId(column.getRowid());
                        // Columns of dependent tables are always nullable.
                        depTableColumn.getColumn().setIsNullable(BooleanUtil.I_TRUE);
                        if (context.isApplyToDatabase()) {
                            context.getDam().commit(depTableColumn.getDataObject());
                        }
                    }
                }
            }
        } 
        
        // Runs once after every column has been created, and only then does sync apply the queued
        // table changes.
        BaseObjectUtil.updateUniqueKey(context, landingTable);
        dbsync.sync();
        
        return true;
    }
    
    /**
     * Returns true if we can execute the change; false otherwise.
     */
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        AddColumn c = (AddColumn) change;
        String columnName = c.getColumnName();
        // Checked before the inherited validation. A reserved name returns false with this single
        // error, and the general checks never run.
        if (ReposColumn.isReservedColumnNameForLanding(columnName)) {
            context.createError("generalColumn.nameReserved");
            return false;
        }
        
        return super.validateObject(context, change, proxy);
    }

}
