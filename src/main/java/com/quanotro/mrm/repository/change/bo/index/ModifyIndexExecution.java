/*
 * Applies a ModifyIndex change by finding the index through its table and constraint names and
 * rebuilding it. When the database is targeted, the physical index is dropped and every existing
 * constraint column row is deleted first. The change properties are then applied to the in-memory
 * index through an IndexProxy. Finally the key constraint is committed and the physical index is
 * created again. Without the database flag, only the in-memory model is updated.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.introspection.IndexProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class ModifyIndexExecution extends IndexExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {

        ModifyIndex modifyChange = (ModifyIndex) change;

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();

        DataAccessManager manager = new DataAccessManager(connectionData);
        MrmTable table = repos.findTableByName(modifyChange.getTableName());
        MrmIndex index = findIndex(table, modifyChange.getKeyConstraintName());
        if (applyToDatabase) {
            CreateTable.dropPhysicalIndex(context, manager, table, index.getKeyConstraint().getKeyConstraintName(), index
                    .getConstraintType());
            // Destroy all columns
            for (Iterator iterator = index.getKeyConstraintColumns().iterator(); iterator.hasNext();) {
                ReposKeyConstraintColumnDataObject constraintColumn = (ReposKeyConstraintColumnDataObject) iterator.next();
                constraintColumn.markAsDeleted();
                manager.commit(constraintColumn);
                iterator.remove();
            }
        }

        // Set remaining properties, e.g. indexColumns etc
        IndexProxy proxy = new IndexProxy(index);
        MrmIntrospector.setProperties("IndexProxy", proxy, modifyChange.getProperties(), repos);

        // Must come after setProperties, because the committed constraint and the recreated index
        // are built from the updated in-memory index.
        if (applyToDatabase) {
            CreateTable.commitKeyConstraint(connectionData, manager, repos, index);
            CreateTable.createPhysicalIndex(context, manager, table, index);
        }

        return true;
    }

}
