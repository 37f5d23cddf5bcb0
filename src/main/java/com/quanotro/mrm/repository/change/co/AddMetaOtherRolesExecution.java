/*
 * Sets the other-roles entry of an existing role set. The entry is built from the change
 * properties through the introspector, and the parent is found by the change's parent uid and cast
 * to AbstractRoleSet. This class extends COChangeExecution directly, so it does the parent lookup
 * itself. Introspection failures are registered and give false.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.MetaOtherRoles;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.meta.AddMetaOtherRoles;
import com.quanotro.mrm.repository.introspection.MetaOtherRolesProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddMetaOtherRolesExecution extends COChangeExecution<AddMetaOtherRoles> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddMetaOtherRoles change) {
       
        try {
            MrmRepository repository = context.getRepository();
            
            MetaOtherRolesProxy roleProxy = (MetaOtherRolesProxy)MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            MetaOtherRoles role = roleProxy.getRole();
            
            String parentUid = change.getParentId();
            // A parent uid naming anything other than an AbstractRoleSet throws
            // ClassCastException, which is not caught here.
            AbstractRoleSet roleSet = (AbstractRoleSet) repository.findObjectByQuanotroObjectUid(parentUid);
            // setOtherRoles sets the role set's single other-roles entry rather than adding to a
            // list.
            roleSet.setOtherRoles(role);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }
        return false;
    }
   
}
