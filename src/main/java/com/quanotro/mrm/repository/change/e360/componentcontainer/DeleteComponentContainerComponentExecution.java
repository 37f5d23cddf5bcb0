/*
 * Carries out a component delete change. The object whose uid equals the change's id is looked up
 * in the context's repository, cast to Component, and detached through its parent's
 * removeComponent. Validation accepts every change without any check, so all checking rests on the
 * lookup and cast.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteComponentContainerComponentExecution
   extends XMLUpsertExecution<DeleteComponentContainerComponent,ComponentContainer> {
    public boolean applyToRepository( ExecutionContext context,
                                      DeleteComponentContainerComponent change ) {
        MrmRepository repository = context.getRepository();

        String uid = change.getId();
        QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(uid);
        // The uid must name a Component: any other object makes this cast throw
        // ClassCastException, which this method does not catch.
        Component arscCap = (Component) object;
        arscCap.getParent().removeComponent(arscCap);
        // Success is reported whenever the removal returns without throwing.
        return true;
    }
    
    @Override
    public boolean validate( ExecutionContext context,
                              Change change)
       throws Exception {
        return true;
    }

}
