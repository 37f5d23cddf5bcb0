/*
 * Deletes a match column from a base object, and deletes its counterpart from the table named
 * after the base object plus "_EMI". It then closes the gap that removal leaves in that table's
 * column sequence and refreshes the affected match token index plans. Both tables are registered
 * with DatabaseSync.toBeModified before they are changed, and dbsync.sync() runs last, after every
 * model change.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class DeleteMatchColumnExecution extends MatchColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteMatchColumn c = (DeleteMatchColumn) change;

        String tableName = c.getTableName();
        String name = c.getName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        DatabaseSync dbsync = new DatabaseSync(context);

        // checkBaseObject, given the change id, is used here instead of a plain findTableByName
        // lookup.
        MrmBaseObject bo = BaseObjectUtil.checkBaseObject(context, getChangeId(), tableName);
        dbsync.toBeModified(bo);

        // Get the MatchColumn object and delete it

        MrmMatchColumn matchColumn = bo.findMatchColumnByName(name);
        // The match column lookup is not checked for null. It is dropped from the model even when
        // nothing is written to the database.
        bo.getMatchColumns().remove(matchColumn);
        if(applyToDatabase) {
            matchColumn.getMatchColumn().markAsDeleted();
            dam.commit(matchColumn.getMatchColumn());
        }

        // Get the Column object in the EMI table and delete it

        MrmTable table = repos.findTableByName(bo.getName() + "_EMI");
        dbsync.toBeModified(table);

        // The EMI column is found by the match column's name in upper case, so "FullName" looks
        // for "FULLNAME".
        String columnName = matchColumn.getName().toUpperCase();
        MrmColumn column = table.findColumnByName(columnName);
        // The sequence number is read before the column is removed, because the renumbering loop
        // below compares every remaining column against it.
        int columnSeq = column.getColumn().getSequence().intValue();
        table.getColumns().remove(column);
        if(applyToDatabase) {
            column.getColumn().markAsDeleted();
            dam.commit(column.getColumn());
        }

        // Reset sequence numbers of remaining columns

        Iterator columnIt = table.getColumns().iterator();
        while(columnIt.hasNext()) {
            column = (MrmColumn) columnIt.next();
            // Only columns after the removed one shift down by one. For example, removing sequence
            // 3 from 1..5 turns 4 and 5 into 3 and 4, and each shifted column is committed on its
            // own when applying.
            if(column.getColumn().getSequence().intValue() > columnSeq) {
                column.getColumn().setSequence(column.getColumn().getSequence().intValue() - 1);
                if(applyToDatabase)
                    dam.commit(column.getColumn());
            }
        }

        // Update the MatchTokenIndexPlans to account for the change
        
        // Process for Base Object root
        MtipActionUtil.updateRootMtip(context, bo, applyToDatabase);
        
        // Update the plans for the match column's path component, if any
        MrmMatchPathComponent comp = null;
        // Only a match column tied to a path component finds one. Otherwise updateMtipsForMPC is
        // called with a null component.
        if (matchColumn.getPathComponentId() != null)
            comp = bo.findMatchPathComponentById(matchColumn.getPathComponentId());
        MtipActionUtil.updateMtipsForMPC(comp, bo, context, applyToDatabase);
        dbsync.sync();

        return true;
    }
}
