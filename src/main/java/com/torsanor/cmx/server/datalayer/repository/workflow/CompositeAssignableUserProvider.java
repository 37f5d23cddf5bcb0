/*
 * Routes each assignable-user and assignable-role lookup to the primary or the secondary user
 * provider. The choice is made by TaskDataUtils.isUsePrimary on the task type, and the task type
 * is passed on after TaskDataUtils.unwrapStringIfNeeded.
 */
package com.torsanor.cmx.server.datalayer.repository.workflow;

import com.valmeto.mdm.assignableuser.AssignableRoleProvider;
import com.valmeto.mdm.assignableuser.AssignableUserProvider;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.sdo.cs.base.User;

import java.util.List;

/**
 * Internal class. Implements both user and role providers, routing each call
 * to the primary or secondary provider depending on the task type.
 *
 */
class CompositeAssignableUserProvider implements AssignableUserProvider, AssignableRoleProvider {

    final AssignableUserProvider primaryProvider;
    final AssignableUserProvider secondaryProvider;

    /**
     * secondaryProvider is null when BPMAdapterFactory found no secondary engine.
     */
    public CompositeAssignableUserProvider(AssignableUserProvider primaryProvider, AssignableUserProvider secondaryProvider) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }
    
	@Override
	public List<User> getAssignableUsers( IApplicationContext ctx, String taskType, String bo ) {
		return getActualProvider( taskType ).getAssignableUsers( ctx, TaskDataUtils.unwrapStringIfNeeded( taskType ), bo );
	}

	@Override
	public List<String> getAssignableRoles(IApplicationContext ctx, String taskType, String businessEntity) {
		// The chosen provider is cast to AssignableRoleProvider, so a provider that does not
		// implement it throws ClassCastException here.
		return ( (AssignableRoleProvider) getActualProvider( taskType ) ).getAssignableRoles(ctx, TaskDataUtils.unwrapStringIfNeeded( taskType ), businessEntity);
	}
	
	AssignableUserProvider getActualProvider(String taskType) {
		return TaskDataUtils.isUsePrimary( taskType ) ? primaryProvider : secondaryProvider; 
	}
}
