package com.valmeto.mdm.assignableuser;

import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;

import java.util.List;

/**
 *	A provider that may provide only assignable roles.
 */
public interface AssignableRoleProvider {

	/**
     * Returns a list of role names which are assignable for a given module and entity.
     * @param ctx the application context
     * @param moduleName the module identifier
     * @param entityName the entity identifier
     * @return list of assignable role names 
     */
    List<String> getAssignableRoles(IApplicationContext ctx, String moduleName, String entityName);

}
