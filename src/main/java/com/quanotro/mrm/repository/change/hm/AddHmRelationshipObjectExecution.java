/*
 * Applies an AddHmRelationshipObject change. It builds the relationship object through a proxy,
 * gives it a rowid and adds it to the repository. It then sets the owning table's Hierarchy
 * Manager flags and marks the table's Hierarchy Manager foreign keys as system keys. When database
 * apply is on, it commits the object, the table, the object's foreign key link rows and the marked
 * keys, in that order. Base object data is updated and dbsync.sync() runs in both cases.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.HmRelationshipObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

public class AddHmRelationshipObjectExecution extends HmRelationshipObjectExecution {

    @Override
    public boolean apply(final ExecutionContext context, final Change change) throws Exception {
        AddHmRelationshipObject add = (AddHmRelationshipObject) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        DatabaseSync dbsync = new DatabaseSync(context);
        // Create the relationship object proxy
        HmRelationshipObjectProxy relationshipObjectProxy = (HmRelationshipObjectProxy) ExecutionUtil
                .createObjectForChange(repos, add);
        // Set the rowid of the new object and store it in the repository
        HmRelationshipObject relationshipObject = relationshipObjectProxy.getWrappedObject();
        // The rowid is set before the object joins the repository. The foreign key link rows
        // committed later take their relationship object rowid from getRowid().
        relationshipObject.getRelationshipObject().setRowid(ChangeUtil.generateNewRowId(connd, 1));
        repos.getHmRelationshipObjects().add(relationshipObject);
        // Update the HM, history and state management flags of the table
        MrmTable table = repos.findTableById(relationshipObject.getRowidTable());
        // The table is registered with dbsync before any of its flags change. The matching sync()
        // call is the last step before returning.
        dbsync.toBeModified(table);
        // Both branches set the HM, history and state management indicators the same way. Only
        // non-FK relationship objects also switch on versioning and set the non-contiguous
        // indicator to 2.
        if (!relationshipObject.isFKRelationship()) {
            table.getTable().setHmIndicator(Boolean.TRUE);
            table.getTable().setVersioningInd(true);
            table.getTable().setHistoryIndicator(BooleanUtil.I_TRUE);
            table.getTable().setStateManagementIndicator(true);
            table.getTable().setNonContiguousInd(2);
        }
        else {
            table.getTable().setHmIndicator(Boolean.TRUE);
            table.getTable().setHistoryIndicator(BooleanUtil.I_TRUE);
            table.getTable().setStateManagementIndicator(true);
        }
        // Mark the table's HM foreign keys as system keys
        List<MrmForeignKey> foreignKeys = repos.findUserForeignKeyByTableId(relationshipObject.getRowidTable());
        // Only keys for which HmUtil.isHmForeignKey holds are collected, so the commit loop below
        // writes just the keys whose system indicator changed here. The indicator still changes in
        // memory when database apply is off.
        List<MrmForeignKey> hmForeignKeys = new ArrayList<MrmForeignKey>();
        for (MrmForeignKey foreignKey : foreignKeys) {
            if (HmUtil.isHmForeignKey(repos, foreignKey)) {
                hmForeignKeys.add(foreignKey);
                foreignKey.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
            }
        }
        // Commit the relationship object, the table, its foreign key instances and hm foreign keys to the database
        if (context.isApplyToDatabase()) {
            dam.commit(relationshipObject.getRelationshipObject());
            dam.commit(table.getTable());
            // Set the rowids and then commit the instances
            for (ReposHmRelObjectFksDataObject dataObject : relationshipObject.getRelObjectFks()) {
                // Link rows get their own rowids and their relationship object rowid only in this
                // branch. With database apply off, they are left as the proxy created them.
                dataObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
                dataObject.setRowidRelationshipObject(relationshipObject.getRowid());
                dam.commit(dataObject);
            }
            for (MrmForeignKey foreignKey : hmForeignKeys) {
                dam.commit(foreignKey.getKeyConstraint());
            }
        }
        // Update BO matter
        BaseObjectUtil.updateAllBoMatter(context, (MrmBaseObject) table);
        // Sync the database
        dbsync.sync();
        // By this point base object data has been updated and dbsync synced, whether or not the
        // database commits above ran. Every path that does not throw returns true.
        return true;
    }
}
