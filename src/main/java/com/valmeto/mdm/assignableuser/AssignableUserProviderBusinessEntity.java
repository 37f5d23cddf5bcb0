/*
 * Resolves which users and roles may be assigned for a task module and business entity, using the
 * metadata repository of the store named by the context. Both public methods take the store id
 * from the context, load the repository and ask its task configuration for the assignable role
 * names. The user path then expands each role through the repository and wraps each user found as
 * a UserBean.
 */
package com.valmeto.mdm.assignableuser;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposRuntimeException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.sdo.cs.base.User;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *	Implementation of {@link AssignableUserProvider}
 *	which returns the list of assignable users for a given module and entity identifier.
 *	These users are evaluated from the assignable roles of the task configuration.
 */
public class AssignableUserProviderBusinessEntity implements AssignableUserProvider, AssignableRoleProvider {

	@Override
	public List<User> getAssignableUsers(IApplicationContext ctx, String taskModule, String businessEntity) {
		// A context that is not a BEApplicationContext fails here with a ClassCastException.
		String orsId = ((BEApplicationContext) ctx).getOrsId();
		List<MrmUser> mrmUsers = getUsers(getMrmRepository(orsId), taskModule, businessEntity);
		List<User> users = new ArrayList<User>(mrmUsers.size());
		for (MrmUser mrmUser : mrmUsers) {
			users.add(convertToUser(mrmUser));
		}
		return users;
	}
	
	private User convertToUser(MrmUser mrmUser) {
		return new UserBean(mrmUser.getName(), mrmUser.getUserInfo().getFullName());
	}
	
	MrmRepository getMrmRepository(String orsId) {
		try {
			return MetaDataUtils.getMrmRepository(orsId);
		} catch (ReposException e) {
			// A checked repository failure becomes an unchecked ReposRuntimeException with code
			// SIP-50017, carrying the store id and the cause's text.
			throw new ReposRuntimeException("SIP-50017", new Object[] {orsId, e.toString()}, e.getLocalizedMessage(), e);
		}
	}
	
	private List<MrmUser> getUsers(MrmRepository repos, String taskTypeName, String businessEntity) {
		Collection<String> rolesName = repos.getTaskConfig().getAssignableRoles(repos, taskTypeName, businessEntity);
		List<MrmUser> users = new ArrayList<MrmUser>();
		// Both sets are created once and passed to every fillUsers call, so state recorded while
		// expanding one role stays visible for the roles after it.
		Set<String> checkedRoles = new HashSet<String>();
		Set<String> checkedUsers = new HashSet<String>();
		for (String roleName : rolesName) {
			MrmSamRole samRole = repos.findSamRoleByName(roleName);
			// Role names with no matching role in the repository are skipped.
			if (samRole != null) {
				samRole.fillUsers(repos, checkedRoles, checkedUsers, users);
			}
		}
		return users;
	}

	@Override
	public List<String> getAssignableRoles(IApplicationContext ctx, String moduleName, String entityName) {
		String orsId = ((BEApplicationContext) ctx).getOrsId();
		MrmRepository repository = getMrmRepository(orsId);
		TaskConfig taskConfig = repository.getTaskConfig();
		// The task configuration returns a Collection, so its role names are copied into a new
		// ArrayList to satisfy the List return type.
		return new ArrayList<String>(taskConfig.getAssignableRoles(repository, moduleName, entityName));
	}

}
