/*
 * Removes an index from its table in the repository. Only with applyToDatabase does it mark the
 * index's key constraint deleted and commit it. It then drops the physical index using the
 * constraint's name and its type code mapped to a ConstraintType.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.util.database.ConstraintType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteIndexExecution
    extends IndexExecution
{
    public DeleteIndexExecution()
    {
    }

    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception
    {
        DeleteIndex c = (DeleteIndex)change;
        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableByName(c.getTableName());
        // findIndex returns null when no index has this name; IndexExecution.validateObject
        // reports that case as indexNotFound.
        MrmIndex index = findIndex(table, c.getKeyConstraintName());
        table.getIndexes().remove(index);

        if (applyToDatabase) {
            AbstractConnectionData connectionData = context.getConnectionData();
            DataAccessManager manager = new DataAccessManager(connectionData);
            //Lets update the database now
            index.getKeyConstraint().markAsDeleted();
            manager.commit(index.getKeyConstraint());        
            // The name and type are read from the key constraint after its commit, from the same
            // object that was marked deleted.
            CreateTable.dropPhysicalIndex(context, manager, table, index.getKeyConstraint().getKeyConstraintName(), ConstraintType.mapFromConstraintTypeCode(index.getKeyConstraint().getConstraintType()) );
        }

        return true;
    }
}
