/*
 * Applies a DeleteHmProfile change. The change's object name is reduced to a Quanotro object name,
 * and the matching HM profile is looked up in the context's repository and removed from its
 * in-memory list. Only when the context reports isApplyToDatabase is the wrapped profile marked
 * deleted and committed through a DataAccessManager. The in-memory removal happens whatever the
 * database flag says.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteHmProfileExecution extends HmProfileExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change)
        throws Exception {

        DeleteHmProfile delete = (DeleteHmProfile) change;
        MrmRepository repos = context.getRepository();

        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        HmProfile profile = repos.findHmProfilesByName(QuanotroObjectType.getQuanotroObjectName(delete.getObjectName()));

        // remove from in-memory repository
        repos.getHmProfiles().remove(profile);

        if(context.isApplyToDatabase()) {
            profile.getProfile().markAsDeleted();
            dam.commit(profile.getProfile());
        }

        return true;
    }
}
