/*
 * Applies an AddHmProfile change. It builds the profile data object from the change, wraps it in a
 * new HmProfile and gives it a fresh rowid. It then adds the profile to the in-memory repository
 * and commits it only when the context asks for database apply. Every path that does not throw
 * returns true.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * An execution class for adding a new Hierarchy Manager subject area or profile;
 * 
 */
public class AddHmProfileExecution extends HmProfileExecution {

    @Override
    public boolean apply(final ExecutionContext context, final Change change) throws Exception {
        AddHmProfile c = (AddHmProfile) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        // Create new profile object
        ReposHmProfileDataObject profileObject = (ReposHmProfileDataObject) ExecutionUtil.createObjectForChange(
                repos, c);
        HmProfile profile = new HmProfile();
        // The profile wraps profileObject itself, so setting the rowid afterwards still reaches
        // the object that goes into the repository.
        profile.setProfile(profileObject);
        // Generate new rowid
        profileObject.setRowid(ChangeUtil.generateNewRowId(connd, 1));
        // Add profile to repository
        repos.getHmProfiles().add(profile);
        // Add to database
        if (context.isApplyToDatabase()) {
            // Only the data object is committed. When database apply is off, the profile exists
            // only in the repository.
            dam.commit(profileObject);
        }
        return true;
    }
}
