/*
 * Adds a duplicate-name check to the inherited reference checks: the reference name taken from the
 * change id must not already name a child of the parent composite.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a new COReferenceOne in the repository.
 */
public class AddCOReferenceOneExecution extends AddCOReferenceExecution<AddCOReferenceOne> {

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {

        // The inherited result is kept but does not stop the method early, so a duplicate name is
        // reported even when earlier checks failed.
        boolean valid = super.validate(context, change);
        MrmRepository repository = context.getRepository();
        AddCOReferenceOne coReference = (AddCOReferenceOne) change;
        String[] referenceNames = coReference.getDescriptionParameters();
        String referenceName = referenceNames[0];
        String parentUid = coReference.getParentId();
        COComposite<?, ?> parentObject = (COComposite<?, ?>) repository.findObjectByQuanotroObjectUid(parentUid);

        // When the parent uid resolves to nothing, the duplicate check is skipped.
        if (parentObject != null && parentObject.findCoChild(referenceName) != null) {

            valid = false;
            ChangeError error;
            error = context.createError("co.reference.duplicateName");
            error.getParameters().add(referenceName);
        }

        return valid;
    }


}
