/*
 * Validates HM entity type changes, checking only add changes. An add fails when an entity type
 * with the proxy's display name already exists in the repository. On failure it records a
 * ChangeError tagged with this execution's change id in the context's errors and returns false.
 * Any change that is not a ChangeToAdd passes.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class HmEntityTypeExecution extends ChangeExecution {

    public boolean validateObject(ExecutionContext context, Change change, Object proxy) throws Exception {

        MrmRepository repository = context.getRepository();
        boolean isAdd = change instanceof ChangeToAdd;

        if (isAdd) {

            // For adds the proxy must be a ReposHmBoClassDataObject, or the cast throws
            // ClassCastException.
            ReposHmBoClassDataObject dataObject = (ReposHmBoClassDataObject) proxy;

            HmEntityType type = repository.findHmEntityTypeByDisplayName(dataObject.getDisplayName());
            if(type != null) {
                ChangeError error = new ChangeError();
                error.setActionId(getChangeId());
                error.setErrorId("entityTypeDisplayNameExist");
                error.getParameters().add(dataObject.getDisplayName());

                context.getErrors().add(error);
                return false;
            }

        }
        return true;
    }
}
