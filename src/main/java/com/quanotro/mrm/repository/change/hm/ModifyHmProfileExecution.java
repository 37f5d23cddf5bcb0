/*
 * Applies a ModifyHmProfile change. The change's id is turned into a Quanotro object name and the
 * profile with that name is found. Its properties are updated, and the profile record is committed
 * through a DataAccessManager when the context requests database updates.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Applies the ModifyHmProfile changes to the database.
 */
public class ModifyHmProfileExecution extends HmProfileExecution {

    /**
     * Applies the modification of the hm profile object.
     */
    public boolean apply(ExecutionContext context, Change change)
        throws Exception {
        ModifyHmProfile modify = (ModifyHmProfile) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        
        // find the profile
        HmProfile profile = repos.findHmProfilesByName(QuanotroObjectType.getQuanotroObjectName(modify.getObjectName()));
        // Properties are written onto the profile record itself, the same object committed below.
        MrmIntrospector.setProperties("HmProfile", profile.getProfile(), modify.getProperties(), repos);
        
        // The flag comes from context.isApplyToDatabase(); without it only the in-memory profile
        // changes.
        if (context.isApplyToDatabase()) {
            dam.commit(profile.getProfile());
        }

        return true;
    }
}
