/*
 * Applies an AddCVInput change by building a CVInput from the change's type name and properties,
 * then adding it to the CVTransformation whose uid is the change's parent id. Before it is
 * applied, validate runs the shared transformation check inherited from TransformChangeExecution.
 * Applying returns true on success and false when introspection fails.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.CVInputProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link AddCVInput}
 */
public class AddCVInputExecution extends TransformChangeExecution<AddCVInput> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, AddCVInput change) {
        try {
            MrmRepository repository = context.getRepository();
            // The cast to CVInputProxy relies on the "CVInput" type name that AddCVInput reports.
            CVInputProxy proxy = (CVInputProxy) MrmIntrospector
                    .createObject(change.getObjectType(), change.getProperties(), repository);

            // The parent id names the transformation that will own the input, not a group.
            String parentUid = change.getParentId();
            // The looked-up object is cast to CVTransformation; if the uid resolves to another
            // kind of object, a ClassCastException leaves the method uncaught.
            CVTransformation parent = (CVTransformation) repository
                    .findObjectByQuanotroObjectUid(parentUid);
            parent.addInput(proxy.getCVInput());
        } catch (MrmIntrospectionException e) {
            // The introspection failure is reported on the context, and false marks the change as
            // not applied.
            registerUnexpectedException(context, change, e);
            return false;
        }

        return true;
    }

    /** {@inheritDoc} **/
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        // The change is cast to ChangeWithProperties so the inherited validateCOTransformation can
        // read its properties; its result is returned unchanged.
        return validateCOTransformation(context, (ChangeWithProperties) change);
    }
}
