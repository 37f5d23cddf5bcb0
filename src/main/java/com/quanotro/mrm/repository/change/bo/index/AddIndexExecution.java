/*
 * Adds an index to a table. It builds an IndexProxy from the change's properties and attaches the
 * resulting MrmIndex to the table in the repository. It then fills the key constraint with a newly
 * generated primary key, an enforced flag, the "DB" enforcement method and a name if none was
 * given. With applyToDatabase false it stops after these in-memory updates. Otherwise it commits
 * the key constraint through CreateTable and then syncs the table registered at the start.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.IndexProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddIndexExecution
    extends IndexExecution
{
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception
    {
        AddIndex c = (AddIndex)change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();

        MrmTable table = repos.findTableByName(c.getTableName());

        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(table);

        DataAccessManager manager = new DataAccessManager(connectionData);
        IndexProxy proxy = (IndexProxy)MrmIntrospector.createObject("IndexProxy", c.getProperties(), repos);
        MrmIndex index = proxy.getMrmIndex();
        // The index joins the table before its key constraint fields are set; the fields below
        // change that same attached object.
        table.getIndexes().add(index);

        ReposKeyConstraintDataObject constraintDataObject = index.getKeyConstraint();

        // generate newkeyconstraintpk (primarykey of Kcs)
        String keyId = ChangeUtil.generateNewRowId(connectionData, 1);
        constraintDataObject.setPrimaryKey(keyId);

        // set enforcedIndicator to true
        constraintDataObject.setEnforcedIndicator(BooleanUtil.I_TRUE);

        // set constraint to be enforced by database
        constraintDataObject.setEnforcedMethod("DB");

        // verify that KeyConstraintName is set. If not use constraintpk to create a name
        String constraintName = constraintDataObject.getKeyConstraintName();
        // Without a given name, the trimmed primary key with dots replaced by underscores is used;
        // a key "A.B" yields "A_B".
        if (constraintName == null) {
            constraintName = constraintDataObject.getPrimaryKey().trim();
            // replace the dots in the kcscpk
            constraintName = StringUtil.replace(constraintName, ".", "_");
        }
        constraintDataObject.setKeyConstraintName(constraintName);

        // When the database is not updated, the repository keeps the new index but no commit and
        // no sync take place.
        if(!applyToDatabase)
            return true;
        //Lets update the database now
        CreateTable.commitKeyConstraint(connectionData, manager, repos, index);
        // The sync runs only after the key constraint commit has succeeded.
        sync.sync();
        return true;
    }
}
