/*
 * Deletes one role named by the change id. The lookup result is cast to MetaRole, and its parent
 * removes it from its roles.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.meta.DeleteMetaRole;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteMetaRoleExecution extends COChangeExecution<DeleteMetaRole> {

    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteMetaRole change) {
        MrmRepository repository = context.getRepository();
        MetaRole metaRole = (MetaRole) repository.findObjectByQuanotroObjectUid(change.getId());
        // The method returns true once the parent has been asked to remove the role.
        metaRole.getParent().removeRole(metaRole);
        return true;
    }
}
