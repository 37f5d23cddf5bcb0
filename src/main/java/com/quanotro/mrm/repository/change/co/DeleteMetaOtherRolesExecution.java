/*
 * Deletes the other-roles set named by the change id. The object is looked up by uid, cast to
 * MetaOtherRoles, and detached by setting its parent's other-roles slot to null.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MetaOtherRoles;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.meta.DeleteMetaOtherRoles;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteMetaOtherRolesExecution extends COChangeExecution<DeleteMetaOtherRoles> {

    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteMetaOtherRoles change) {
        MrmRepository repository = context.getRepository();
        // A uid that resolves to another type throws ClassCastException here, before anything is
        // changed.
        MetaOtherRoles otherRoles = (MetaOtherRoles) repository.findObjectByQuanotroObjectUid(change.getId());
        otherRoles.getParent().setOtherRoles(null);
        return true;
    }
}
