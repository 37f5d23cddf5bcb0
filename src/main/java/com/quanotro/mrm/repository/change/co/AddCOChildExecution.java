/*
 * Adds a child to a composite object in the in-memory repository. The child is built by the
 * introspector from the change's type and properties, its parent is found by the change's parent
 * UID, and the child is passed to that parent's addChild.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COChildProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddCOChildExecution<T extends AddCOChild> extends COChangeExecution<T> {

    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        try {
            MrmRepository repository = context.getRepository();
            String parentUid = change.getParentId();
            
            COChildProxy<?> coChildProxy = (COChildProxy<?>) MrmIntrospector.createObject(change.getObjectType(),
                change.getProperties(),
                repository);

            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);
            // The parent's child type is not known here, so the raw COComposite type is used to
            // accept any child.
            @SuppressWarnings("rawtypes")
            COComposite coComposite = (COComposite) parentObject;

            coComposite.addChild(coChildProxy.getCoChild());

            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception
    {
        // This check replaces the superclass validate; super.validate is not called.
        return validateHubObjectCorrectness(context, (ChangeWithProperties)change);
    }
}
