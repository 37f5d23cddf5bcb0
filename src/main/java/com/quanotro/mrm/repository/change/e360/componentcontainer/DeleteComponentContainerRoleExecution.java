/*
 * Carries out a role delete change. The object whose uid equals the change's id is looked up in
 * the context's repository, cast to Role, and detached through its parent's removeRole. Validation
 * accepts every change without any check, so all checking rests on the lookup and cast.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteComponentContainerRoleExecution
   extends XMLUpsertExecution<DeleteComponentContainerRole,ComponentContainer> {
    public boolean applyToRepository( ExecutionContext context,
                                      DeleteComponentContainerRole change ) {
        MrmRepository repository = context.getRepository();

        String uid = change.getId();
        QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(uid);
        // The uid must name a Role: any other object makes this cast throw ClassCastException,
        // which this method does not catch.
        Role arscCap = (Role) object;
        arscCap.getParent().removeRole(arscCap);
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
