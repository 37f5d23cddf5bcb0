/*
 * Removes a column from a landing table and from child tables of the staging tables mapped from
 * it. The dependent copies go first. Then the landing column is removed, the column mappings are
 * updated, and the unique key is refreshed before DatabaseSync applies the queued table changes.
 * Database deletes and commits happen only when the context says to apply to the database;
 * otherwise only the in-memory model is edited.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.column.DeleteColumnExecution;
import com.quanotro.mrm.repository.change.mapping.MappingExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * <code>DeleteLandingTableColumnExecution</code> deletes a column.
 */
public class DeleteLandingTableColumnExecution extends DeleteColumnExecution {
    
    
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {        
        
        DeleteLandingTableColumn c = (DeleteLandingTableColumn) change;
        
        MrmRepository repos = context.getRepository();
        MrmTable landingTable = repos.findTableByName(c.getTableName());
        
        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(landingTable);
        
        for (MrmMapping mapping: repos.getMappings()) {
            if (mapping.getSourceTableId().equals(landingTable.getId())) {
                MrmTable stagingTable = repos.findTableById(mapping.getTargetTableId());
                sync.toBeModified(stagingTable);
                for (MrmTable depTable: stagingTable.getChildTables()) {
                    // only dependent tables of these types hold the column
                    if (depTable.getTableType() == 25 || 
                        depTable.getTableType() == 23 ||
                        depTable.getTableType() == 11 ||
                        depTable.getTableType() == 18) {
                        MrmColumn depTableColumn = depTable.findColumnByName(c.getColumnName());
                        // Removed from the in-memory table in every case. Marking as deleted and
                        // committing follow only when applying to the database.
                        depTable.getColumns().remove(depTableColumn);
                        if (context.isApplyToDatabase()) {
                            depTableColumn.getColumn().markAsDeleted();
                            context.getDam().commit(depTableColumn.getDataObject());
                        }                        
                    }
                    // Runs for each child table, including those whose type did not match above.
                    resequence(context, depTable);
                }
            }
        }        
        
        MrmColumn column = landingTable.findColumnByName(c.getColumnName());
        landingTable.getColumns().remove(column);
        // Called after the column has left the table's list, so the mappings reflect only the
        // remaining columns.
        MappingExecution.udpateColumnMapping(context, landingTable);            
        
        if (context.isApplyToDatabase()) {
            // Rows in tables depending on the column are deleted before the column itself is
            // marked and committed.
            ChangeUtil.deleteRowsInColumnDependantTables(context.getConnectionData(), column);
            column.getColumn().markAsDeleted();
            context.getDam().commit(column.getDataObject());
        }
        
        BaseObjectUtil.updateUniqueKey(context, landingTable);
        
        sync.sync();

        return true;
    }
}
