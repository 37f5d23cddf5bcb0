/*
 * Removes the data security filter whose uid equals the change's id. It finds the filter in the
 * repository and drops it from the filter list. When the context applies to the database, it also
 * marks the filter's data object as deleted and commits it. The result is true only when the
 * filter was found, and an unknown id returns false with nothing changed.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposDataSecurityFilterDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSDataSecurityFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteDataSecurityFilterExecution extends com.quanotro.mrm.repository.change.ChangeExecution {

    public DeleteDataSecurityFilterExecution() {
    }

    public boolean apply(ExecutionContext context, Change change)
            throws Exception {
        boolean retVal = false;

        // Any other change type fails here with a ClassCastException.
        DeleteDataSecurityFilter dataSecurityFilterToDelete = (DeleteDataSecurityFilter) change;
        MrmRepository mrmRepos = context.getRepository();
        DSDataSecurityFilter mrmDataSecurityFilter;
        // Set up the data access manager
        AbstractConnectionData conData = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(conData);

        // Find the object in the Repository.
        mrmDataSecurityFilter = (DSDataSecurityFilter) mrmRepos.findObjectByQuanotroObjectUid(dataSecurityFilterToDelete.getId());

        // A uid that resolves to some other object type fails at the cast above and never reaches
        // this check.
        if (mrmDataSecurityFilter != null) {
            // Delete the object in the Repository.
            mrmRepos.getReposDataSecurityFilters().remove(mrmDataSecurityFilter);

            // Marks the object as deleted and commits the deletion for the database.
            if (context.isApplyToDatabase()) {
                // The data object is marked and committed only in database mode, while the
                // in-memory removal always happens.
                ReposDataSecurityFilterDataObject reposDataSecurityFilterDataObj = mrmDataSecurityFilter.getDataSecurityFilterDataObject();
                reposDataSecurityFilterDataObj.markAsDeleted();
                dam.commit(reposDataSecurityFilterDataObj);
            }
            retVal = true;
            return true;
        }
        // The filter wasn't found, so the repository and the database are left untouched.
        retVal = false;
        return retVal;
    }
}
