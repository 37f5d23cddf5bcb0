package com.valmeto.mdm.assignableuser;

import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.sdo.cs.base.User;

import java.util.List;

/**
 * Implemented together with AssignableRoleProvider by AssignableUserProviderBusinessEntity.
 */
public interface AssignableUserProvider {
	
	/**
     * Returns a list of users who are assignable user for a given entity.
     * @param ctx - application context
     * @param taskModule - the module identifier
     * @param businessEntity - the entity identifier
     * @return all users which can be assignedTo of an entity
     */
    List<User> getAssignableUsers(IApplicationContext ctx, String taskModule, String businessEntity);
    
}
