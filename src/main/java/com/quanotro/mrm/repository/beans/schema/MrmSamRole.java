/*
 * Models one security role built from repository rows: the role record, the member-role rows for
 * which it is the group, its user links and its resource privilege rows. createInstances builds
 * every role first and then attaches each child row to the role whose trimmed row id it names.
 * validateAll runs validate on each repository role. That check walks member roles recursively to
 * find any user or resource, checks that column privileges are matched on their owning table, and
 * checks text fields for restricted characters. The other methods answer membership queries and
 * gather users across nested roles.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleUserRelDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MrmSamRole
    extends HubObject
{
	private static final long serialVersionUID = 1621282358591224443L;
	/**
	 * Role record; getId, getName and validation all read it, so it must be set before those are
	 * called.
	 */
	private ReposSamRoleDataObject roleInfo = null;
    /**
     * Group rows filed under this role's id; each row's getSamRoleRowId names a member role that
     * the recursive walks follow.
     */
    private List<ReposSamRoleGroupDataObject> roleDOs = new ArrayList<ReposSamRoleGroupDataObject>();
    /**
     * Direct user links of this role only, not those of its member roles.
     */
    private List<ReposSamRoleUserRelDataObject> roleUserDOs = new ArrayList<ReposSamRoleUserRelDataObject>();
    /**
     * Resource privilege rows granted directly to this role; samRolePrivsByNames stores positions
     * in this list.
     */
    private List<ReposSamRolePrivsDataObject> rolePrivDOs = new ArrayList<ReposSamRolePrivsDataObject>();
    /**
     * Index into rolePrivDOs keyed by the resource uid.
     */
    private final Map<String, Integer> samRolePrivsByNames = new HashMap<>();

    public MrmSamRole() {
    	
    }
    
    /**
     * Instantiate MrmSamRole objects.
     * @param roles
     * @param roleGroups
     * @param roleUsers
     * @param roleResources
     * @return	A map of the created MrmSamRole objects. The key is the Id of the object.
     */
    public static Map<String, MrmSamRole> createInstances (
    		List<ReposSamRoleDataObject> roles,
    		List<ReposSamRoleGroupDataObject> roleGroups,
    		List<ReposSamRoleUserRelDataObject> roleUsers,
    		List<ReposSamRolePrivsDataObject> roleResources) {

		// Returned empty, never null, when no role rows are given, and the child lists are then
		// ignored.
		Map<String, MrmSamRole> result = new HashMap<String, MrmSamRole>();
		if (roles == null || roles.isEmpty())
			return result;

		// All roles go in first so the loops below can find any role named by a child row,
		// whatever the input order.
		for (ReposSamRoleDataObject roleDataObject : roles) {
			MrmSamRole newRole = new MrmSamRole();
			newRole.setDataObject(roleDataObject);
			result.put(newRole.getId(), newRole);
		}

		if (roleGroups != null) {
			for (ReposSamRoleGroupDataObject curGroup : roleGroups) {
				// Group rows are filed under the group role's id, not the member's id; hasSamRole
				// and the recursive walks rely on this.
				MrmSamRole group = result.get(curGroup.getSamRoleGroupRowId().trim());
				group.roleDOs.add(curGroup);
			}
		}

		if (roleUsers != null) {
			for (ReposSamRoleUserRelDataObject curObj : roleUsers) {
				MrmSamRole role = result.get(curObj.getSamRoleRowId().trim());
				role.roleUserDOs.add(curObj);
			}
		}

		if (roleResources != null) {
			for (ReposSamRolePrivsDataObject dataObject : roleResources) {
				MrmSamRole role = result.get(dataObject.getSamRoleRowId().trim());
				role.rolePrivDOs.add(dataObject);
			}
		}

		return result;
	}

    /**
     * A role must have at least one user and one resource
     * @param rep
     * @param errors
     */
    private void validate(MrmRepository rep, List<ValidationError> errors) {
        // A fresh visited set per check keeps the two walks independent of each other.
        if (!hasResources(rep, this, new HashSet<String>())) {
            new ValidationError("SIP-MV-12207", "CheckSam", new Object[] {roleInfo.getName()}, errors);
        }
        if (!hasUsers(rep, this, new HashSet<String>())) {
            new ValidationError("SIP-MV-12208", "CheckSam", new Object[] {roleInfo.getName()}, errors);
        }
        // Adds at most one error for column privileges that are not matched on their owning table.
        columnsHaveAssignedOwners(rep, this, errors);

        String uid = getQuanotroObjectUid(rep);
        ValidationUtil.checkRestrictedCharacter("CheckSam", errors, uid, roleInfo.getName());
        ValidationUtil.checkRestrictedCharacter("CheckSam", errors, uid, roleInfo.getDescription());
        ValidationUtil.checkRestrictedCharacter("CheckSam", errors, uid, roleInfo.getExternalRoleName());
    }

    /**
     * check whether a role has a user
     * @param rep
     * @param samRole
     * @param checked
     * @return
     */
    private static boolean hasUsers(MrmRepository rep, MrmSamRole samRole, Set<String> checked) {
        // A role already visited counts as having no users, which stops cycles such as A
        // containing B containing A.
        if (checked.contains(samRole.getId()))
            return false;

        // at least one user
        if (!samRole.roleUserDOs.isEmpty())
            return true;

        // Marked only after the direct check fails, so a role with its own users returns true
        // without entering the set.
        checked.add(samRole.getId());
        // Example: A has no users but a group row naming B, and B has one user link, so the call
        // on B returns true and so does A.
        for (ReposSamRoleGroupDataObject roleGrp : samRole.roleDOs) {
            MrmSamRole role = rep.findSamRoleById(roleGrp.getSamRoleRowId());
            if (hasUsers(rep, role, checked))
                return true;
        }

        return false;
    }

    /**
     * check whether a role has a resource
     * @param rep
     * @param samRole
     * @param checked
     * @return
     */
    private static boolean hasResources(MrmRepository rep, MrmSamRole samRole, Set<String> checked) {
        // Same visited-set rule as hasUsers, so cyclic role nesting ends with false instead of
        // recursing without end.
        if (checked.contains(samRole.getId()))
            return false;

        // at least one resource
        if (!samRole.rolePrivDOs.isEmpty())
            return true;

        checked.add(samRole.getId());
        for (ReposSamRoleGroupDataObject roleGrp : samRole.roleDOs) {
            MrmSamRole role = rep.findSamRoleById(roleGrp.getSamRoleRowId());
            if (hasResources(rep, role, checked))
                return true;
        }

        return false;
    }

    /**
     * Make sure that if any role has columns assigned, then the owning table
     * must also be assigned to the same role
     * @param rep
     * @param samRole
     * @param errors
     * @return
     */
    private static boolean columnsHaveAssignedOwners(MrmRepository rep, MrmSamRole samRole, List<ValidationError> errors) {
        // Only this role's own privilege rows are examined; those of member roles are not merged
        // in.
        if (!samRole.rolePrivDOs.isEmpty()) {
            Map<Object, Set<PrivilegeType>> resourcePrivileges = new HashMap<>();
            getAllAssignedColumnAndTablePrivileges(rep, samRole, resourcePrivileges);

            for (Object resourceObject : resourcePrivileges.keySet()) {
                // Only column keys are checked; table keys serve only as owners to compare
                // against.
                if (resourceObject instanceof MrmColumn) {
                        Set<PrivilegeType> columnPrivs = resourcePrivileges.get(resourceObject);
                    MrmColumn column = (MrmColumn) resourceObject;
                    MrmTable table = rep.findTableById(column.getColumn().getOwningTableRowId().trim());
                    // Tables that are packages are exempt from the owner rule.
                    if (table != null && !(table instanceof MrmPackage)) {
                        // Matches only when the table object found by id equals the one stored
                        // under the table's resource uid.
                        Set<PrivilegeType> tablePrivs = resourcePrivileges.get(table);
                        Object[] paramNames = new Object[] {samRole.roleInfo.getName(), table.getName(), column.getName() };
                        // Example: READ on a column with no grant at all on its table yields
                        // SIP-MV-12218 with the role, table and column names.
                        if (tablePrivs == null) {
                            new ValidationError("SIP-MV-12218", "CheckSam", paramNames, errors);
                            return false;
                        } else {
	                            for (PrivilegeType columnPrivilegeType : columnPrivs)
                                {
	                                // Example: READ and UPDATE on the column but only READ on the
	                                // table fails on UPDATE; the first mismatch returns, so at
	                                // most one error is added.
	                                if (!tablePrivs.contains(columnPrivilegeType))
	                                {
	                                    new ValidationError("SIP-MV-12218", "CheckSam", paramNames,
	                                            errors);
	                                    return false;
	                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    private static Set<PrivilegeType> getResourcePrivilegesList(ReposSamRolePrivsDataObject privs){
        // Each indicator that BooleanUtil.isTrue accepts adds one privilege type; a row with none
        // set yields an empty set.
        HashSet<PrivilegeType> privsSet = new HashSet<>();
        if (BooleanUtil.isTrue(privs.getPrivilegeCreateInd())) {
            privsSet.add(PrivilegeType.CREATE);
        }
        if(BooleanUtil.isTrue(privs.getPrivilegeUpdateInd())){
            privsSet.add(PrivilegeType.UPDATE);
        }
        if (BooleanUtil.isTrue(privs.getPrivilegeDeleteInd())){
            privsSet.add(PrivilegeType.DELETE);
        }
        if(BooleanUtil.isTrue(privs.getPrivilegeReadInd())){
            privsSet.add(PrivilegeType.READ);
        }
        if (BooleanUtil.isTrue(privs.getPrivilegeExecuteInd())){
            privsSet.add(PrivilegeType.EXECUTE);
        }
        if (BooleanUtil.isTrue(privs.getPrivilegeMergeInd())){
            privsSet.add(PrivilegeType.MERGE);
        }
        if (BooleanUtil.isTrue(privs.getPrivilegeDesignInd())){
            privsSet.add(PrivilegeType.DESIGN);
        }
        return privsSet;
    }

    private static void addResourcePrivileges(MrmRepository rep, ReposSamRolePrivsDataObject rolePrivs, MrmSamResource resource,
    Map<Object, Set<PrivilegeType>> resourcePrivileges) {
        String sid = ((ReposSamResourceDataObject) resource.getDataObject()).getUid();
        // Resolves the resource uid to the repository object that becomes the map key.
        Object obj = rep.findObjectByQuanotroObjectUid(sid);
        Object mrmResource = obj;
        // A moniker is replaced by its supporter so that grants through it land on the same key as
        // grants on that object itself.
        if (obj instanceof MrmSamMoniker) {
            MrmSamMoniker moniker = (MrmSamMoniker)obj;
            mrmResource = moniker.getSupporter();
        }

        Set<PrivilegeType> privTypes = resourcePrivileges.get(mrmResource);
        if(privTypes == null) {
            privTypes = new HashSet<>();
        }
        // Merging rather than replacing lets several privilege rows for one object add up to their
        // union.
        privTypes.addAll(getResourcePrivilegesList(rolePrivs));
        resourcePrivileges.put(mrmResource, privTypes);
    }
    
    private static void getAllAssignedColumnAndTablePrivileges(MrmRepository rep, MrmSamRole samRole,
            Map<Object, Set<PrivilegeType>> resourcePrivileges) {
        if (!samRole.rolePrivDOs.isEmpty()) {
            for (ReposSamRolePrivsDataObject rolePrivs : samRole.rolePrivDOs) {
                String rowidSamResource = rolePrivs.getSamResourceRowId();

                MrmSamResource resource = rep.findSamResourceById(rowidSamResource);
                // The uid both filters the row by its encoded object type and, in
                // addResourcePrivileges, locates the object used as the key.
                String uid = ((ReposSamResourceDataObject) resource.getDataObject()).getUid();
                // only columns, base objects and dependent objects are collected
                if (!QuanotroObjectType.getQuanotroObjectType(uid).equals(QuanotroObjectType.COLUMN) &&
                        !QuanotroObjectType.getQuanotroObjectType(uid).equals(QuanotroObjectType.BASE_OBJECT) &&
                        !QuanotroObjectType.getQuanotroObjectType(uid).equals(QuanotroObjectType.DEPENDENT_OBJECT)) {
                    continue;
                }
                addResourcePrivileges(rep, rolePrivs, resource, resourcePrivileges);
            }
        }
    }    
    public static void validateAll(MrmRepository rep, List<ValidationError> errors) {
        for(MrmSamRole curObj : rep.getSamRoles()) {
            curObj.validate(rep, errors);
        }
    }

    public DataObject getDataObject() {
        return roleInfo;
    }

    public void setDataObject(ReposSamRoleDataObject obj) {
        this.roleInfo = obj;
    }

    /**
     * Throws ClassCastException if given any other data object type.
     */
    public void setDataObject(DataObject obj) {
        this.roleInfo = (ReposSamRoleDataObject) obj;
    }

    /**
     * Returns each repository role whose member rows name this role, meaning the groups that
     * contain it directly; nested containment is not followed.
     */
    public List<MrmSamRole> getGroups(MrmRepository rep) {
    	String roleId = getId();
    	List<MrmSamRole> result = new ArrayList<MrmSamRole>();
    	for (MrmSamRole role : rep.getSamRoles()) {
			if (role.hasSamRole(roleId))
				result.add(role);
		}
    	return result;
    }
    
    private boolean hasSamRole(String roleId) {
    	for (ReposSamRoleGroupDataObject curObj : roleDOs) {
			// Member ids are trimmed before comparing because getId returns a trimmed row id.
			if (curObj.getSamRoleRowId().trim().equals(roleId))
				return true;
		}
    	return false;
    }
    
    public String getId() {
        // StringUtils.trim passes a null row id through as null instead of throwing.
        return StringUtils.trim(this.roleInfo.getRowId());
    }

    public List<ReposSamRoleGroupDataObject> getMemberRoles() {
        return roleDOs;
    }

    public List<ReposSamRolePrivsDataObject> getResources() {
        // Clearing the uid index makes the next getPrivByUid rebuild it, since the caller gets the
        // modifiable list and may change it.
        this.samRolePrivsByNames.clear();
        return rolePrivDOs;
    }

    public List<ReposSamRolePrivsDataObject> getResourcesReadOnly() {
        return Collections.unmodifiableList(rolePrivDOs);
    }    
    
    public ReposSamRolePrivsDataObject getPrivByUid(MrmRepository repos, String uid) {
        // Builds the index lazily on first lookup; if two rows share a resource uid, the later
        // position wins.
        if (this.samRolePrivsByNames.isEmpty() && !this.rolePrivDOs.isEmpty()) {
            for (int i = 0; i < this.rolePrivDOs.size(); i++) {
                MrmSamResource res = repos.findSamResourceById(this.rolePrivDOs.get(i).getSamResourceRowId());
                this.samRolePrivsByNames.put(((ReposSamResourceDataObject) res.getDataObject()).getUid(), i);
            }
        }
        Integer index = this.samRolePrivsByNames.get(uid);
        // Returns null when none of this role's privilege rows is for the given uid.
        return Optional.ofNullable(index).map(i -> this.rolePrivDOs.get(index)).orElse(null);
    }
    
    public boolean hasResource(MrmSamResource res) {
        String resid = res.getId();
        for (ReposSamRolePrivsDataObject rolePriv : rolePrivDOs) {
            // Compares against this role's own rows only; member roles are not searched.
            if (rolePriv.getSamResourceRowId().trim().equals(resid))
                return true;
        }
        return false;
    }
    
    public boolean hasUser(MrmUser obj) {
        String uid = obj.getUserRowid();
        // Checks direct user links only, trimming the stored id before comparing.
        for (ReposSamRoleUserRelDataObject relUser : roleUserDOs) {
            if (relUser.getUserRowId().trim().equals(uid))
                return true;
        }
        return false;
    }

    public String getName() {
        return roleInfo.getName().trim();
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.ROLE;
    }

    public String[] getGlobalUid(MrmRepository repository) {
        // Fixed two-level path followed by the trimmed role name, so a role named Editors maps to
        // Security Access Manager / Roles / Editors.
        return new String[] { "Security Access Manager", "Roles", getName() };
    }

    protected void attach(MrmRepository repos) {
    }

    protected void detach() {
    }

    protected String getRowid() {
        return getId();
    }

    public List getRoleUserDOs() {
        return roleUserDOs;
    }

    public void fillUsers(MrmRepository rep, Set<String> checkedRoles, Set<String> checkedUsers, List<MrmUser> users) {
        // Set.add returns false for a role already visited, so each role is expanded once even
        // when nesting repeats or forms a cycle.
        if (checkedRoles.add(getId())) {
            // Member roles are processed before this role's own users, so their users come first
            // in the list.
            for (ReposSamRoleGroupDataObject roleGrp : roleDOs) {
                MrmSamRole role = rep.findSamRoleById(roleGrp.getSamRoleRowId());
                role.fillUsers(rep, checkedRoles, checkedUsers, users);
            }

            if (!roleUserDOs.isEmpty()) {
                for (ReposSamRoleUserRelDataObject relUser : roleUserDOs) {
                    String userId = relUser.getUserRowId();
                    // Deduplicates users across roles by their row id as stored, untrimmed.
                    if (checkedUsers.add(userId)) {
                        users.add(rep.findUserById(relUser.getUserRowId()));
                    }
                }
            }
        }
    }

    public List<MrmUser> getUsers(MrmRepository rep) {
        List<MrmUser> users = new ArrayList<>();
        Set<String> checkedRoles = new HashSet<>();
        Set<String> checkedUsers = new HashSet<>();

        fillUsers(rep, checkedRoles, checkedUsers, users);

        return users;
    }

    /**
     * Get user IDs which are associated with this role
     *
     * @return List
     */
    public List<String> getAssociatedUserIds() {
        List<String> userIds = new ArrayList<>();
        for (ReposSamRoleUserRelDataObject roleUser : roleUserDOs) {
            // Links without a user id are skipped; the rest are trimmed.
            if (roleUser.getUserRowId() != null) {
                userIds.add(roleUser.getUserRowId().trim());
            }
        }
        return userIds;
    }
}
