/*
 * Validates an add-instance change by looking up the change's object name among the existing
 * component instance names. A match records an "e360.duplicated_instance_name" error carrying that
 * name, and that result is then combined with the inherited validation.
 */
package com.quanotro.mrm.repository.change.e360;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.XmlComponentInstance;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Base execution for adding a component instance; rejects duplicate instance names.
 */
public abstract class AddXmlComponentInstanceExecution<T extends BasicChange, CFG extends XmlComponentInstance<?>> extends XMLUpsertExecution<T, CFG> {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object object) throws Exception {
        boolean valid = true;
        MrmRepository mrmRepository = context.getRepository();
        String objectName = change.getObjectName();

        MrmComponentInstance instance = mrmRepository.findComponentInstanceByInstanceName(objectName);
        // A non-null lookup means the instance name is already taken, so the change cannot be
        // added.
        if (instance != null) {
            valid = false;
            ChangeError error = context.createError("e360.duplicated_instance_name");
            error.getParameters().add(change.getObjectName());
        }

        // The super call is evaluated before the local flag, so the inherited checks still run and
        // record their own errors even when the name clash has already failed validation.
        return super.validateObject(context, change, object) && valid;
    }

}
