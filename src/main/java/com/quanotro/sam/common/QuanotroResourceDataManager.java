/*
 * Holds a security resource tree keyed by type name, the repository resources keyed by UID, the
 * resource groups (a list plus a map the code looks groups up in by rowid) and the role privilege
 * rows. getSamResourceForStatus and getSamResources build filtered copies of the tree; the latter
 * also writes rowids and column children onto the tree's own objects. The privilege methods let a
 * role's rows reach a resource in four ways: directly by rowid, through nested groups, through
 * global ".*" entries covering every resource of a type, and through child roles.
 * samResourceGroupMap is rebuilt only by setSamResourceGroup and the copy constructor, so groups
 * must be set through that setter before any group lookup.
 */
package com.quanotro.sam.common;

import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the security resource tree (quanotroResource) together with the repository resources,
 * resource groups and role privileges used to resolve what a role may reach. Lookup maps built
 * here are snapshots of the lists they come from.
 */
public class QuanotroResourceDataManager implements Serializable {

	/**
	 * Only getBaseObjectSamResources uses this, with a case-sensitive equals, to decide whether a
	 * base object with no secure content can be dropped from the secure view.
	 */
	public static final String STATUS_PRIVATE = "PRIVATE";

	/**
	 * getSamResources, getSamResource and loadBaseObjectWithColumns compare against this
	 * case-sensitively. getSamResourceForStatus compares case-insensitively, except for its
	 * custom-resource step, which runs only when the status argument equals this exactly; passing
	 * "secure" filters every other category but leaves custom resources out.
	 */
	public static final String STATUS_SECURE = "SECURE";

	/**
	 * Joins a resource rowid and a role rowid into one privilege key; for example resource rowid
	 * 101 and role rowid 7 give the key "101|7".
	 */
	public static final String DELIMITER = "|";

	/**
	 * A UID holding this text anywhere (tested with indexOf) marks a global resource or group that
	 * stands for every resource of its type.
	 */
	public static final String GLOBAL_RESOURCE_INDICATOR = ".*";
	
	/**
	 * Tree keyed by QuanotroObjectType names. BASE_OBJECT holds a list of maps, each with its
	 * ResourceDataObject under BASE_OBJECT, lists under DEPENDENT_OBJECT, MAPPING and
	 * MATCH_RULE_SET, and single objects under HISTORY, RAW, XREF and XREF_HISTORY; each dependent
	 * map holds its object under DEPENDENT_OBJECT plus a MAPPING list. CLEANSE_FUNCTION holds
	 * libraries whose children are the functions; the other categories hold lists or single
	 * objects.
	 */
	private Map quanotroResource;

	/**
	 * Repository resources keyed by resource UID, as every lookup here uses getResourceUid or
	 * getUid; getSamResourcesHashedByRowid gives the same values keyed by primary key.
	 */
	public Map samResources;

	/**
	 * The group list in its own order; getSamResourceGroup returns it live, and changes made
	 * through that reference are not reflected in samResourceGroupMap.
	 */
	private List samResourceGroup;

	/**
	 * Derived from samResourceGroup by ReposUtil; the privilege methods look groups up in it by a
	 * resource rowid or primary key, and it stays null until setSamResourceGroup or the copy
	 * constructor fills it.
	 */
	private Map samResourceGroupMap;

	/**
	 * Privilege rows, each tying a resource or group rowid to a role rowid; every use here trims
	 * both rowids before comparing.
	 */
	private List samRolePrivs;

	/**
	 * Leaves every field null; nearly all methods dereference them, so the owner must call the
	 * setters and assign samResources before use.
	 */
	QuanotroResourceDataManager() {
		// do nothing
	}

	/**
	 * Makes a shallow copy: the top-level map and lists are new, but the nested lists and maps
	 * inside quanotroResource and every resource object are shared with the source. updateResource
	 * on list-valued categories therefore changes both copies, while single-valued categories are
	 * replaced only in this one. A null field in the source throws NullPointerException from the
	 * HashMap or ArrayList constructor.
	 */
	QuanotroResourceDataManager(QuanotroResourceDataManager resourceDataManager) {
		// 1) copy quanotro resource manually
		quanotroResource = new HashMap(resourceDataManager.quanotroResource);
		// 2) copy sam resources manually
		samResources = new HashMap(resourceDataManager.samResources);
		// 3) copy sam resource group manually
		samResourceGroup = new ArrayList(resourceDataManager.samResourceGroup);
		// 4) copy sam resource group map manually
		samResourceGroupMap = ReposUtil
				.convertReposObjectListToMap(samResourceGroup);
		// 5) copy sam role privs manually
		samRolePrivs = new ArrayList(resourceDataManager.samRolePrivs);
	}

	public List getSamRolePrivs() {
		return this.samRolePrivs;
	}

	public void setSamRolePrivs(List samRolePrivs) {
		this.samRolePrivs = samRolePrivs;
	}

	public List getSamResourceGroup() {
		return samResourceGroup;
	}

	/**
	 * The only public path that keeps samResourceGroupMap consistent with the list; assigning the
	 * list any other way leaves group lookups on the old map.
	 */
	public void setSamResourceGroup(List samResourceGroup) {
		this.samResourceGroup = samResourceGroup;
		this.samResourceGroupMap = ReposUtil
				.convertReposObjectListToMap(samResourceGroup);
	}

	/**
	 * Get all Sam Resource Groups' UIDs
	 * 
	 * @return Set of String
	 */
	public Set<String> getSamResourceGroupUids() {
		// A null group list yields an empty set; groups sharing a UID collapse into one entry.
		Set<String> result = new HashSet<String>();
		if (this.samResourceGroup == null) {
			return result;
		}
		for (Iterator groupIt = this.samResourceGroup.iterator(); groupIt
				.hasNext();) {
			ReposSamResourceGroup group = (ReposSamResourceGroup) groupIt.next();
			result.add(group.getUid());
		}

		return result;
	}


	/**
	 * Used only by getSamResources, whose freshly built entries always carry DEPENDENT_OBJECT,
	 * MAPPING and MATCH_RULE_SET lists, so the isEmpty calls are safe there; HISTORY, RAW, XREF
	 * and XREF_HISTORY are present only when secure. A null list returns null.
	 */
	private List getBaseObjectSamResources(List resources) {
		if (resources == null)
			return null;

		List baseObjects = new ArrayList();
		for (int index = 0; index < resources.size(); index++) {
			Map baseObject = (Map) resources.get(index);
			Object obj = baseObject
					.get(QuanotroObjectType.BASE_OBJECT.toString());
			ResourceDataObject dataObject = (ResourceDataObject) obj;
			List dependentObjects = (List) baseObject
					.get(QuanotroObjectType.DEPENDENT_OBJECT.toString());
			List mappings = (List) baseObject.get(QuanotroObjectType.MAPPING
					.toString());
			List matchRuleSet = (List) baseObject
					.get(QuanotroObjectType.MATCH_RULE_SET.toString());
			Object history = baseObject.get(QuanotroObjectType.HISTORY
					.toString());
			Object raw = baseObject.get(QuanotroObjectType.RAW
					.toString());
			Object xref = baseObject.get(QuanotroObjectType.XREF
					.toString());
			Object xrefHistory = baseObject
					.get(QuanotroObjectType.XREF_HISTORY.toString());
			// An entry is kept unless its base object is PRIVATE (case-sensitive) and it has
			// nothing else; for example a PRIVATE base object with empty lists and no metadata is
			// dropped, while the same object with one secure mapping is kept.
			if (!dataObject.getStatus().equals(STATUS_PRIVATE)
					|| (!dependentObjects.isEmpty()) || (!mappings.isEmpty())
					|| (!matchRuleSet.isEmpty()) || (history != null)
					|| (raw != null) || (xref != null)
					|| (xrefHistory != null)) {
				baseObjects.add(resources.get(index));
			}
		}

		return baseObjects;
	}

	// Get all of the objects whose status matches the given status
	private List getResourceByStatus(List resources, String status) {
		// Preserves input order and returns the same instances. An empty list gives an empty
		// result; a null list, or an element whose status is null, throws NullPointerException.
		List resourcesByStatus = new ArrayList();
		Iterator iter = resources.iterator();
		while (iter.hasNext()) {
			ResourceDataObject dataObject = (ResourceDataObject) iter.next();
			if (dataObject.getStatus().equalsIgnoreCase(status)) {
				resourcesByStatus.add(dataObject);
			}
		}

		return resourcesByStatus;
	}

	/**
	 * Builds a new resource tree holding only the parts whose status matches the given status,
	 * compared without regard to case. Categories with no match are left out of the result, except
	 * BASE_OBJECT, which is always present, possibly as an empty list. Returned containers are
	 * new, but the resource objects in them are the same instances as in quanotroResource.
	 */
	public Map getSamResourceForStatus(String status) {
		// This local name shadows the samResources field: here it is the resource tree from
		// quanotroResource, not the UID-keyed repository map.
		Map samResources = this.getQuanotroResource();
		Map newResource = new HashMap();
		List newBaseObjects = new ArrayList();

		// Filter out all of the base objects that don't have the given status,
		// nor have any children with the given status.
		List baseObjects = (List) samResources
				.get(QuanotroObjectType.BASE_OBJECT.toString());
		// The BASE_OBJECT list must be present, as must each base map's DEPENDENT_OBJECT, MAPPING
		// and MATCH_RULE_SET lists below; a missing one throws NullPointerException.
		Iterator it = baseObjects.iterator();
		while (it.hasNext()) {
			Map baseObject = (Map) it.next();
			Map newBaseObject = new HashMap();
			ResourceDataObject baseResource = (ResourceDataObject) baseObject
					.get(QuanotroObjectType.BASE_OBJECT.toString());
			// Comparison ignores case, so "secure" and "SECURE" select the same objects here.
			if (baseResource.getStatus().equalsIgnoreCase(status)) {
				newBaseObject.put(QuanotroObjectType.BASE_OBJECT.toString(),
						baseResource);
			}

			// Filter out all of the dependent objects and their children
			// matching the given status
			List dependentObjects = (List) baseObject
					.get(QuanotroObjectType.DEPENDENT_OBJECT.toString());
			List newDependentObjects = new ArrayList();
			Iterator depObjectIter = dependentObjects.iterator();
			while (depObjectIter.hasNext()) {
				Map dependentObject = (Map) depObjectIter.next();

				Map newDependentObject = new HashMap();
				ResourceDataObject depDataObject = (ResourceDataObject) dependentObject
						.get(QuanotroObjectType.DEPENDENT_OBJECT.toString());
				if (depDataObject.getStatus().equalsIgnoreCase(status)) {
					newDependentObject.put(
							QuanotroObjectType.DEPENDENT_OBJECT.toString(),
							depDataObject);
				}
				List mappings = (List) dependentObject.get(QuanotroObjectType.MAPPING
						.toString());
				List newMappings = getResourceByStatus(mappings, status);
				// Add 'MAPPING' only when it contains at least one mapping
				if (!newMappings.isEmpty()) {
					newDependentObject.put(QuanotroObjectType.MAPPING
							.toString(), newMappings);
				}

				// A dependent entry survives when its own status matches or at least one of its
				// mappings does, and the dependent object is then put again so a kept entry always
				// names its parent. For example, with status SECURE, a PRIVATE dependent holding
				// one SECURE mapping yields an entry holding that dependent under DEPENDENT_OBJECT
				// and the one mapping under MAPPING.
				if (!newDependentObject.isEmpty()) {
					newDependentObject.put(QuanotroObjectType.DEPENDENT_OBJECT
							.toString(), depDataObject);
					newDependentObjects.add(newDependentObject);
				}
			}
			// This key is put even when the filtered list is empty.
			newBaseObject.put(QuanotroObjectType.DEPENDENT_OBJECT.toString(),
					newDependentObjects);

			// Filter out all of the mappings matching the given status
			List mappings = (List) baseObject.get(QuanotroObjectType.MAPPING
					.toString());
			List newMappings = getResourceByStatus(mappings, status);
			// Add 'MAPPING' only when it contains at least one mapping
			if (!newMappings.isEmpty()) {
				newBaseObject.put(QuanotroObjectType.MAPPING.toString(),
						newMappings);
			}

			// Filter out all of the match rule sets matching the given status
			List matchRuleSet = (List) baseObject
					.get(QuanotroObjectType.MATCH_RULE_SET.toString());
			List newMatchRuleSet = getResourceByStatus(matchRuleSet, status);
			// Add 'MATCH_RULE_SET' only when it contains at least one match rule
			// set
			if (!newMatchRuleSet.isEmpty()) {
				newBaseObject.put(QuanotroObjectType.MATCH_RULE_SET.toString(),
						newMatchRuleSet);
			}

			// Filter out all of the metadata associated with the base object
			// matching the given status
			filterMetadataByStatus(baseObject, newBaseObject, status);
			// Add information of base object to new base object
			if (!newBaseObject.isEmpty()) {
				// Puts the base object even when its own status did not match, so matching
				// children keep their parent.
				newBaseObject.put(QuanotroObjectType.BASE_OBJECT.toString(),
						baseResource);
				newBaseObjects.add(newBaseObject);
			}
		}
		// The BASE_OBJECT key is always put, possibly with an empty list, whereas the categories
		// below are put only when non-empty.
		newResource.put(QuanotroObjectType.BASE_OBJECT.toString(),
				newBaseObjects);

		// Filter out all of the packages matching the given status
		List packages = (List) samResources.get(QuanotroObjectType.PACKAGE
				.toString());
		// PACKAGE must be present in the tree, since getResourceByStatus does not accept a null
		// list.
		List newPackages = getResourceByStatus(packages, status);
		// Add 'PACKAGE' only when it contains at least one package
		if (!newPackages.isEmpty()) {
			newResource
					.put(QuanotroObjectType.PACKAGE.toString(), newPackages);
		}

		List hmProfiles = (List) samResources.get(QuanotroObjectType.HM_PROFILE
				.toString());
		// HM_HIERARCHY and HM_RELATIONSHIP_TYPE are examined only inside this block, so they are
		// skipped whenever HM_PROFILE is absent, even if they are present.
		if (hmProfiles != null) {
			// Filter out all of the hm profiles matching the given status
			List newHmProfiles = getResourceByStatus(hmProfiles, status);
			// Add 'HM_PROFILE' only when it contains at least one hm profile
			if (!newHmProfiles.isEmpty()) {
				newResource.put(QuanotroObjectType.HM_PROFILE.toString(),
						newHmProfiles);
			}

			// Filter out all of the hm hierarchies matching the given status
			List hmHierarchyTypes = (List) samResources
					.get(QuanotroObjectType.HM_HIERARCHY.toString());
			if (hmHierarchyTypes != null) {
				List newhmHierarchyTypes = getResourceByStatus(hmHierarchyTypes,
						status);
				// Add 'HM_HIERARCHY' only when it contains at least one
				// hierarchy type
				if (!newhmHierarchyTypes.isEmpty()) {
					newResource.put(QuanotroObjectType.HM_HIERARCHY.toString(),
							newhmHierarchyTypes);
				}
			}

			// Filter out all of the hm relationship types matching the given
			// status
			List hmRelationshipTypes = (List) samResources
					.get(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString());
			if (hmRelationshipTypes != null) {
				List newhmRelationshipTypes = getResourceByStatus(
						hmRelationshipTypes, status);
				// Add 'HM_RELATIONSHIP_TYPE' only when it contains at least one
				// relationship type
				if (!newhmRelationshipTypes.isEmpty()) {
					newResource.put(
							QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString(),
							newhmRelationshipTypes);
				}
			}
		}

		// Filter out all of the cleanse functions and their children
		// matching the given status
		List cleanseFunctions = (List) samResources
				.get(QuanotroObjectType.CLEANSE_FUNCTION.toString());
		List newCleanseFunctions = new ArrayList();
		// CLEANSE_FUNCTION must be present, and every library must have a non-null child list.
		Iterator it1 = cleanseFunctions.iterator();
		while (it1.hasNext()) {
			ResourceDataObject library = (ResourceDataObject) it1.next();
			List functions = library.getChildren();
			List newFunctions = new ArrayList();
			Iterator iter = functions.iterator();
			while (iter.hasNext()) {
				ResourceDataObject function = (ResourceDataObject) iter.next();
				if (function.getStatus().equalsIgnoreCase(status)) {
					newFunctions.add(function);
				}
			}

			if (!newFunctions.isEmpty()) {
				// The copy carries only the library name and the matching functions; the library
				// itself is never tested against the status.
				ResourceDataObject newLibrary = new ResourceDataObject();
				newLibrary.setResourceName(library.getResourceName());
				newLibrary.setChildren(newFunctions);
				newCleanseFunctions.add(newLibrary);
			}
		}

		// Add 'CLEANSE_FUNCTION' only when it contains at least one library
		if (!newCleanseFunctions.isEmpty()) {
			newResource.put(QuanotroObjectType.CLEANSE_FUNCTION.toString(),
					newCleanseFunctions);
		}

		// Filter out all of the remote packages matching the given status
		List remotePackages = (List) samResources
				.get(QuanotroObjectType.REMOTE_PACKAGE.toString());
		// REMOTE_PACKAGE must be present in the tree.
		List newRemotePackages = getResourceByStatus(remotePackages, status);
		if (!newRemotePackages.isEmpty()) {
			newResource.put(QuanotroObjectType.REMOTE_PACKAGE.toString(),
					newRemotePackages);
		}

		// Filter out the custom resources in case the status is "secure"
		if (STATUS_SECURE.equals(status)) {
			List custResources = (List) samResources
					.get(QuanotroObjectType.SAM_CUSTOM_RESOURCE.toString());
			if (custResources != null && !custResources.isEmpty()) {
				List secureCustResources = new ArrayList();
				for (Iterator resIt = custResources.iterator(); resIt.hasNext();) {
					ResourceDataObject curRes = (ResourceDataObject) resIt
							.next();
					if (curRes.isChildrenStatus(STATUS_SECURE)) {
						secureCustResources.add(curRes);
					}
				}
				newResource.put(
						QuanotroObjectType.SAM_CUSTOM_RESOURCE.toString(),
						secureCustResources);
			}
		}

		// Add 'SAM Resource Metadata' when its status matches the given status
		ResourceDataObject metaData = (ResourceDataObject) samResources
				.get(QuanotroObjectType.SAM_RESOURCE_METADATA.toString());
		if (metaData != null && metaData.getStatus().equalsIgnoreCase(status)) {
			newResource.put(QuanotroObjectType.SAM_RESOURCE_METADATA
					.toString(), metaData);
		}

		// Add 'Audit Table' when its status matches the given status
		ResourceDataObject auditTable = (ResourceDataObject) samResources
				.get(QuanotroObjectType.AUDIT_TABLE.toString());
		if (auditTable != null
				&& auditTable.getStatus().equalsIgnoreCase(status)) {
			newResource.put(QuanotroObjectType.AUDIT_TABLE.toString(),
					auditTable);
		}

		// Add 'Batch Group' when its status matches the given status
		ResourceDataObject batchGroup = (ResourceDataObject) samResources
				.get(QuanotroObjectType.BATCH_GROUP.toString());
		if (batchGroup != null
				&& batchGroup.getStatus().equalsIgnoreCase(status)) {
			newResource
					.put(QuanotroObjectType.BATCH_GROUP.toString(), batchGroup);
		}

		// Add 'User' when its status matches the given status
		ResourceDataObject user = (ResourceDataObject) samResources
				.get(QuanotroObjectType.USER.toString());
		if (user != null && user.getStatus().equalsIgnoreCase(status)) {
			newResource.put(QuanotroObjectType.USER.toString(), user);
		}

		// Add 'Metadata Manager' when its status matches the given status
		ResourceDataObject metaDataManager = (ResourceDataObject) samResources
				.get(QuanotroObjectType.METADATA_MANAGER.toString());
		if (metaDataManager != null
				&& metaDataManager.getStatus().equalsIgnoreCase(status)) {
			newResource.put(QuanotroObjectType.METADATA_MANAGER.toString(),
					metaDataManager);
		}

		return newResource;
	}

	/**
	 * Returns, in group-list order, every group for which the role has a privilege row; the
	 * privilege map is rebuilt from all rows on each call.
	 */
	public List getSamResourceGroupForSamRole(ReposSamRole samRole) {
		List samResourceGroups = this.getSamResourceGroup();
		List samResourceGroupForSamRole = new ArrayList();
		Map samRolePrivsMap = convertSamRolePrivsListToMap(this.samRolePrivs);

		Iterator iter = samResourceGroups.iterator();
		while (iter.hasNext()) {
			ReposSamResourceGroup samResourceGroup = (ReposSamResourceGroup) iter
					.next();
			// The privilege map's keys use trimmed rowids, while these primary keys are used as
			// given. For example, a row with resource rowid "12 " and role rowid "3" has key
			// "12|3" and matches group key "12" with role key "3".
			if (samRolePrivsMap.containsKey(samResourceGroup.getPrimaryKey()
					+ DELIMITER
					+ samRole.getPrimaryKey())) {
				samResourceGroupForSamRole.add(samResourceGroup);
			}
		}

		return samResourceGroupForSamRole;
	}

	/**
	 * Get the "sub" groups of given group.
	 * 
	 * @param resourceGroup
	 *            the given resource group.
	 * @return the "sub" groups of given group.
	 */
	public List getSamResourceGroupForGroup(ReposSamResourceGroup resourceGroup) {
		List samResourceGroups = this.getSamResourceGroup();
		List newSamResourceGroups = new ArrayList();
		// Membership is decided by UID: a group in the list counts when its UID equals the UID of
		// any member of the given group. The result follows the order of samResourceGroup.
		Map groupResourceMap = convertSamResourceListToMap(resourceGroup
				.getResources());

		Iterator iter = samResourceGroups.iterator();
		while (iter.hasNext()) {
			ReposSamResourceGroup group = (ReposSamResourceGroup) iter.next();
			if (groupResourceMap.containsKey(group.getUid())) {
				newSamResourceGroups.add(group);
			}
		}

		return newSamResourceGroups;
	}

	/**
	 * Builds the secure view of the resource tree. As a side effect it writes rowids and column
	 * children onto the ResourceDataObjects held in quanotroResource itself, so those objects
	 * change even though the returned maps and lists are new. Unlike getSamResourceForStatus, it
	 * needs the history, raw, xref, xref-history, audit, batch group, metadata, user and metadata
	 * manager entries to be present: a null entry throws NullPointerException.
	 */
	public Map getSamResources() throws ReposException {
		Map newresources = new HashMap();
		Map resources = this.quanotroResource;
		// Column lists are built once per call from the repository resources and looked up by
		// parent resource name.
		Map resourceWithColumns = this.mapSamResourceWithColumn();

		List baseObjects = (List) resources.get(QuanotroObjectType.BASE_OBJECT
				.toString());
		List newBaseObjects = new ArrayList();
		Iterator it = baseObjects.iterator();
		while (it.hasNext()) {
			Map baseObject = (Map) it.next();
			Map newBaseObject = new HashMap();
			ResourceDataObject dataObject = (ResourceDataObject) baseObject
					.get(QuanotroObjectType.BASE_OBJECT.toString());

			// Here samResources is the field, the UID-keyed repository map; a UID with no
			// repository entry leaves the object's rowid unchanged.
			ReposSamResource samResource = (ReposSamResource) samResources
					.get(dataObject.getResourceUid());
			if (samResource != null) {
				dataObject.setRowid(samResource.getPrimaryKey());
			}

			// Only SECURE base objects get their children replaced, either with the column list of
			// the same name or with null when there is none; within one call that list instance is
			// shared by every object with that name.
			loadBaseObjectWithColumns(dataObject, resourceWithColumns);
			newBaseObject.put(QuanotroObjectType.BASE_OBJECT.toString(),
					dataObject);

			List dependentObjects = (List) baseObject
					.get(QuanotroObjectType.DEPENDENT_OBJECT.toString());
			List newDependentObjects = new ArrayList();
			Iterator depObjectIter = dependentObjects.iterator();
			while (depObjectIter.hasNext()) {
				Map dependentObject = (Map) depObjectIter.next();
				Map newDependentObject = new HashMap();
				ResourceDataObject depDataObject = (ResourceDataObject) dependentObject
						.get(QuanotroObjectType.DEPENDENT_OBJECT.toString());
				samResource = (ReposSamResource) samResources
						.get(depDataObject.getResourceUid());
				if (samResource != null) {
					depDataObject.setRowid(samResource.getPrimaryKey());
				}
				loadBaseObjectWithColumns(depDataObject, resourceWithColumns);
				newDependentObject.put(
						QuanotroObjectType.DEPENDENT_OBJECT.toString(),
						depDataObject);

				List mappings = (List) dependentObject
						.get(QuanotroObjectType.MAPPING.toString());
				// getSamResource keeps only SECURE mappings that have a repository entry, and
				// writes their rowid as it goes.
				List mappingList = getSamResource(mappings);
				newDependentObject.put(QuanotroObjectType.MAPPING.toString(),
						mappingList);
				// Unlike getSamResourceForStatus, every dependent entry is kept here, whatever its
				// status.
				newDependentObjects.add(newDependentObject);
			}
			newBaseObject.put(QuanotroObjectType.DEPENDENT_OBJECT.toString(),
					newDependentObjects);

			List mappings = (List) baseObject.get(QuanotroObjectType.MAPPING
					.toString());
			List mappingList = getSamResource(mappings);
			newBaseObject.put(QuanotroObjectType.MAPPING.toString(),
					mappingList);

			List matchRuleSet = (List) baseObject
					.get(QuanotroObjectType.MATCH_RULE_SET.toString());
			List matchRuleSetList = getSamResource(matchRuleSet);
			newBaseObject.put(QuanotroObjectType.MATCH_RULE_SET.toString(),
					matchRuleSetList);

			// HISTORY, RAW, XREF and XREF_HISTORY must all be present on every base object, or a
			// NullPointerException is thrown; each is copied only when its status equals SECURE
			// exactly.
			ResourceDataObject history = (ResourceDataObject) baseObject
					.get(QuanotroObjectType.HISTORY.toString());
			if (history.getStatus().equals(STATUS_SECURE)) {
				newBaseObject.put(QuanotroObjectType.HISTORY.toString(),
						history);
			}

			ResourceDataObject raw = (ResourceDataObject) baseObject
					.get(QuanotroObjectType.RAW.toString());
			if (raw.getStatus().equals(STATUS_SECURE)) {
				newBaseObject.put(QuanotroObjectType.RAW.toString(), raw);
			}

			ResourceDataObject xRef = (ResourceDataObject) baseObject
					.get(QuanotroObjectType.XREF.toString());
			if (xRef.getStatus().equals(STATUS_SECURE)) {
				newBaseObject.put(QuanotroObjectType.XREF.toString(), xRef);
			}

			ResourceDataObject xRefHistory = (ResourceDataObject) baseObject
					.get(QuanotroObjectType.XREF_HISTORY.toString());
			if (xRefHistory.getStatus().equals(STATUS_SECURE)) {
				newBaseObject.put(QuanotroObjectType.XREF_HISTORY.toString(),
						xRefHistory);
			}

			newBaseObjects.add(newBaseObject);
		}

		// Drops entries whose base object is PRIVATE and that carry nothing else secure; see
		// getBaseObjectSamResources.
		List baseObjectList = this.getBaseObjectSamResources(newBaseObjects);
		newresources.put(QuanotroObjectType.BASE_OBJECT.toString(),
				baseObjectList);

		List packages = (List) resources.get(QuanotroObjectType.PACKAGE
				.toString());
		// PACKAGE, CLEANSE_FUNCTION and REMOTE_PACKAGE must be present; the HM lists, BES_API and
		// CO_HIERARCHY are optional.
		List packageList = getSamResource(packages);
		newresources.put(QuanotroObjectType.PACKAGE.toString(), packageList);

		List hmProfiles = (List) resources.get(QuanotroObjectType.HM_PROFILE
				.toString());
		if (hmProfiles != null) {
			List hmProfileList = getSamResource(hmProfiles);
			newresources.put(QuanotroObjectType.HM_PROFILE.toString(),
					hmProfileList);

			List hmHierarchyTypes = (List) resources
					.get(QuanotroObjectType.HM_HIERARCHY.toString());
			if (hmHierarchyTypes != null) {
				List hmHierarchyTypeList = getSamResource(hmHierarchyTypes);
				newresources.put(QuanotroObjectType.HM_HIERARCHY.toString(),
						hmHierarchyTypeList);
			}

			List hmRelationshipTypes = (List) resources
					.get(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString());
			if (hmRelationshipTypes != null) {
				List hmRelationshipTypeList = getSamResource(hmRelationshipTypes);
				newresources.put(
						QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString(),
						hmRelationshipTypeList);
			}
		}

		List cleanseFunctions = (List) resources
				.get(QuanotroObjectType.CLEANSE_FUNCTION.toString());
		List newCleanseFunctions = new ArrayList();
		Iterator it1 = cleanseFunctions.iterator();
		while (it1.hasNext()) {
			ResourceDataObject library = (ResourceDataObject) it1.next();

			// Each library is always added, even when none of its functions is secure, and carries
			// only its name and the filtered functions.
			ResourceDataObject newLibrary = new ResourceDataObject();
			newLibrary.setResourceName(library.getResourceName());

			List functions = library.getChildren();
			List functionList = getSamResource(functions);
			newLibrary.setChildren(functionList);

			newCleanseFunctions.add(newLibrary);
		}
		newresources.put(QuanotroObjectType.CLEANSE_FUNCTION.toString(),
				newCleanseFunctions);

		List remotePackages = (List) resources
				.get(QuanotroObjectType.REMOTE_PACKAGE.toString());
		List remotePackageList = getSamResource(remotePackages);
		// Column lists are attached to every kept remote package by name with no status check,
		// replacing its children with null when no columns share its name.
		this.loadSamResourceWithColumns(remotePackageList, resourceWithColumns);
		newresources.put(QuanotroObjectType.REMOTE_PACKAGE.toString(),
				remotePackageList);

		List custResources = (List) resources
				.get(QuanotroObjectType.SAM_CUSTOM_RESOURCE.toString());
		// Custom resources are copied into a new list without any status filtering.
		if (custResources != null && !custResources.isEmpty()) {
			newresources.put(
					QuanotroObjectType.SAM_CUSTOM_RESOURCE.toString(),
					new ArrayList(custResources));
		}

		// AUDIT_TABLE, BATCH_GROUP, SAM_RESOURCE_METADATA, USER and METADATA_MANAGER must be
		// present; each is copied only when its status equals SECURE exactly.
		ResourceDataObject audit = (ResourceDataObject) resources
				.get(QuanotroObjectType.AUDIT_TABLE.toString());
		if (audit.getStatus().equals(STATUS_SECURE)) {
			newresources.put(QuanotroObjectType.AUDIT_TABLE.toString(), audit);
		}

		ResourceDataObject batchGroup = (ResourceDataObject) resources
				.get(QuanotroObjectType.BATCH_GROUP.toString());
		if (batchGroup.getStatus().equals(STATUS_SECURE)) {
			newresources.put(QuanotroObjectType.BATCH_GROUP.toString(),
					batchGroup);
		}

		ResourceDataObject metaData = (ResourceDataObject) resources
				.get(QuanotroObjectType.SAM_RESOURCE_METADATA.toString());
		if (metaData.getStatus().equals(STATUS_SECURE)) {
			newresources.put(
					QuanotroObjectType.SAM_RESOURCE_METADATA.toString(),
					metaData);
		}

		ResourceDataObject user = (ResourceDataObject) resources
				.get(QuanotroObjectType.USER.toString());
		if (user.getStatus().equals(STATUS_SECURE)) {
			newresources.put(QuanotroObjectType.USER.toString(), user);
		}

		ResourceDataObject mm = (ResourceDataObject) resources
				.get(QuanotroObjectType.METADATA_MANAGER.toString());
		if (mm.getStatus().equals(STATUS_SECURE)) {
			newresources
					.put(QuanotroObjectType.METADATA_MANAGER.toString(), mm);
		}

		List<ResourceDataObject> besResources = (List) resources
				.get(QuanotroObjectType.BES_API.toString());
		// BES_API entries are chosen by status alone, without the repository lookup that
		// getSamResource applies, so they get no rowid here.
		if (besResources != null && !besResources.isEmpty()) {
			List<ResourceDataObject> besSecure = new ArrayList<ResourceDataObject>();
			for (ResourceDataObject besResource : besResources) {
				if (besResource.getStatus().equals(STATUS_SECURE)) {
					besSecure.add(besResource);
				}
			}
			newresources.put(QuanotroObjectType.BES_API.toString(), besSecure);
		}

		List<ResourceDataObject> besHierarchies = (List) resources
				.get(QuanotroObjectType.CO_HIERARCHY
						.toString());
		if (besHierarchies != null) {
			// CO_HIERARCHY goes through getSamResource, so its entries also need a repository
			// entry and get their rowid written.
			List<ResourceDataObject> secureBesHierarchies = getSamResource(besHierarchies);
			newresources.put(QuanotroObjectType.CO_HIERARCHY
					.toString(), secureBesHierarchies);
		}

		return newresources;
	}

	/**
	 * Get the Resource UIDs
	 * 
	 * @return the set of the resource UIDs
	 */
	public Set<String> getQuanotroResourceUids() {
		// A null tree gives an empty set.
		Set<String> result = new HashSet<String>();
		if (this.quanotroResource == null) {
			return result;
		}

		getResourceUids(this.quanotroResource, result);
		return result;
	}

	/**
	 * Get the Resource UIDs (recursively)
	 * 
	 * @param obj
	 *            the "quanotroResource" or its sub element
	 * @param uids
	 *            the result set of the UIDs
	 */
	private static void getResourceUids(Object obj, Set<String> uids) {
		// Walks the tree depth-first. Maps recurse into their values, collections into their
		// elements, and resource objects add their UID and then recurse into their children; UIDs
		// collect in the shared set, so each appears once.
		if (obj instanceof ResourceDataObject) {
			ResourceDataObject resDO = (ResourceDataObject) obj;
			boolean ignoreDO = false;
			// Skip resources without a UID
			if (resDO.getResourceUid() == null) {
				ignoreDO = true;
			} else {
				// Skip custom resources that have children; their children
				// are still processed below
				if (QuanotroObjectType.SAM_CUSTOM_RESOURCE.getTypeName()
						.equals(resDO.getResourceType())) {
					// A custom resource with children is left out, while its children are still
					// visited. For example, a custom resource with two children, each with a UID,
					// adds only those two UIDs, while one without children adds its own UID.
					if (resDO.getChildren() != null && !resDO.getChildren().isEmpty()) {
						ignoreDO = true;
					}
				}
			}
			if (!ignoreDO) {
				uids.add(resDO.getResourceUid());
			}
			if (resDO.getChildren() != null) {
				getResourceUids(resDO.getChildren(), uids);
			}
		} else if (obj instanceof Collection) {
			for (Iterator objIt = ((Collection) obj).iterator(); objIt
					.hasNext();) {
				getResourceUids(objIt.next(), uids);
			}
		} else if (obj instanceof Map) {
			getResourceUids(((Map) obj).values(), uids);
		} else {
			// Any other value, including a null entry or a String anywhere in the tree, ends the
			// walk with this exception.
			throw new IllegalArgumentException(
					"Don't know how to get Resource UIDs from: " + obj);
		}
	}

	// Convert quanotro resource data objects to sam resources
	private List<ResourceDataObject> getSamResource(List resources) {
		// Returns the same instances, not copies, and writes the repository primary key into each
		// kept object's rowid. The local list shadows the field, hence the explicit
		// this.samResources. For example, of three objects, a SECURE one with a repository entry
		// is kept, a SECURE one without an entry is dropped, and a PRIVATE one is dropped. A null
		// list throws NullPointerException.
		List<ResourceDataObject> samResources = new ArrayList<ResourceDataObject>();
		for (Object resource : resources) {
			ResourceDataObject dataObject = (ResourceDataObject) resource;
			if (dataObject.getStatus().equals(STATUS_SECURE)) {
				ReposSamResource samResource = (ReposSamResource) this.samResources
						.get(dataObject.getResourceUid());
				if (samResource != null) {
					dataObject.setRowid(samResource.getPrimaryKey());
					samResources.add(dataObject);
				}
			}
		}

		return samResources;
	}

	public Map getQuanotroResource() {
		return quanotroResource;
	}

	public void setQuanotroResource(Map quanotroResource) {
		this.quanotroResource = quanotroResource;
	}

	/**
	 * Replaces, in place, the resource in quanotroResource whose UID is given, with the type taken
	 * from the UID. Single-valued categories are overwritten by key. List entries are swapped at
	 * the same index, so order is kept. If no UID matches, the method returns without changing
	 * anything.
	 */
	public void updateResource(String uid, Object newResource)
			throws ReposException {
		Map resources = this.quanotroResource;
		// The category to search is chosen from the UID alone; the five single-valued categories
		// below are replaced by key without comparing any UID.
		QuanotroObjectType type = QuanotroObjectType.getQuanotroObjectType(uid);
		if (type.equals(QuanotroObjectType.SAM_RESOURCE_METADATA)) {
			resources.put(QuanotroObjectType.SAM_RESOURCE_METADATA.toString(),
					newResource);
			return;
		}

		if (type.equals(QuanotroObjectType.AUDIT_TABLE)) {
			resources.put(QuanotroObjectType.AUDIT_TABLE.toString(),
					newResource);
			return;
		}

		if (type.equals(QuanotroObjectType.BATCH_GROUP)) {
			resources.put(QuanotroObjectType.BATCH_GROUP.toString(),
					newResource);
			return;
		}

		if (type.equals(QuanotroObjectType.USER)) {
			resources.put(QuanotroObjectType.USER.toString(), newResource);
			return;
		}

		if (type.equals(QuanotroObjectType.METADATA_MANAGER)) {
			resources.put(QuanotroObjectType.METADATA_MANAGER.toString(),
					newResource);
			return;
		}

		// Read before branching but used only in the final else branch.
		List baseObjects = (List) resources.get(QuanotroObjectType.BASE_OBJECT
				.toString());
		int index = -1;
		if (type.equals(QuanotroObjectType.CLEANSE_FUNCTION)
				|| type.equals(QuanotroObjectType.HM_PROFILE)
				|| type.equals(QuanotroObjectType.HM_HIERARCHY)
				|| type.equals(QuanotroObjectType.HM_RELATIONSHIP_TYPE)
				|| type.equals(QuanotroObjectType.REMOTE_PACKAGE)
				|| type.equals(QuanotroObjectType.PACKAGE)) {
			// Cleanse functions are searched inside every library's child list, not in the
			// top-level list, which holds libraries.
			if (type.equals(QuanotroObjectType.CLEANSE_FUNCTION)) {
				List libraries = (List) resources
						.get(QuanotroObjectType.CLEANSE_FUNCTION.toString());
				Iterator iter = libraries.iterator();
				while (iter.hasNext()) {
					ResourceDataObject library = (ResourceDataObject) iter
							.next();
					List functions = library.getChildren();

					Iterator it = functions.iterator();
					while (it.hasNext()) {
						ResourceDataObject dataObject = (ResourceDataObject) it
								.next();
						if (dataObject.getResourceUid().equals(uid)) {
							// Removing and inserting at the found index keeps list order. The
							// method returns straight away, so the iterator is not used after the
							// list changes, which would otherwise throw
							// ConcurrentModificationException.
							index = functions.indexOf(dataObject);
							functions.remove(index);
							functions.add(index, newResource);
							return;
						}
					}
				}
			} else {
				// PACKAGE, REMOTE_PACKAGE and the HM lists are top-level lists keyed by the type
				// name; a missing list throws NullPointerException.
				List dataObjects = (List) resources.get(type.toString());
				Iterator iter = dataObjects.iterator();
				while (iter.hasNext()) {
					ResourceDataObject dataObject = (ResourceDataObject) iter
							.next();
					if (dataObject.getResourceUid().equals(uid)) {
						index = dataObjects.indexOf(dataObject);
						dataObjects.remove(index);
						dataObjects.add(index, newResource);
						return;
					}
				}
			}
		} else {
			Iterator it = baseObjects.iterator();
			while (it.hasNext()) {
				Map baseObject = (Map) it.next();
				Object obj = baseObject.get(QuanotroObjectType.BASE_OBJECT
						.toString());
				// Only the base object's own entry is compared here; its other contents are not
				// searched.
				if (type.equals(QuanotroObjectType.BASE_OBJECT)) {
					ResourceDataObject dataObject = (ResourceDataObject) obj;
					if (dataObject.getResourceUid().equals(uid)) {
						baseObject.remove(QuanotroObjectType.BASE_OBJECT
								.toString());
						baseObject.put(QuanotroObjectType.BASE_OBJECT
								.toString(), newResource);
						return;
					}
				} else if (type.equals(QuanotroObjectType.HISTORY)
						|| type.equals(QuanotroObjectType.RAW)
						|| type.equals(QuanotroObjectType.XREF)
						|| type.equals(QuanotroObjectType.XREF_HISTORY)) {
					// This branch writes into the base-object entry whose current resource of this
					// type has the given UID, and returns.
					ResourceDataObject current = (ResourceDataObject) baseObject.get(type.toString());
					// A base object without this metadata entry is skipped, and the search
					// continues with the next base object.
					if (current != null && current.getResourceUid().equals(uid)) {
						baseObject.put(type.toString(), newResource);
						return;
					}
				} else if (type.equals(QuanotroObjectType.DEPENDENT_OBJECT)) {
					// Each base object's dependent list must be present.
					List dependentObjectMapList = (List) baseObject.get(type
							.toString());
					Iterator iter = dependentObjectMapList.iterator();
					while (iter.hasNext()) {
						Map dependentObjectMap = (Map) iter.next();
						Object dependentObject = dependentObjectMap
								.get(QuanotroObjectType.DEPENDENT_OBJECT
										.toString());
						ResourceDataObject dataObject = (ResourceDataObject) dependentObject;
						if (dataObject.getResourceUid().equals(uid)) {
							dependentObjectMap
									.remove(QuanotroObjectType.DEPENDENT_OBJECT
											.toString());
							dependentObjectMap
									.put(
											QuanotroObjectType.DEPENDENT_OBJECT
													.toString(), newResource);
							return;
						}
					}
					// Moves on to the next base object's dependent list when no match was found
					// there.
					continue;
				} else {
					// Replace the resource in the base object's child list
					// of the given type
					List dataObjects = (List) baseObject.get(type.toString());
					if (dataObjects != null) {
						Iterator iter = dataObjects.iterator();
						while (iter.hasNext()) {
							ResourceDataObject dataObject = (ResourceDataObject) iter
									.next();
							if (dataObject.getResourceUid().equals(uid)) {
								index = dataObjects.indexOf(dataObject);
								dataObjects.remove(index);
								dataObjects.add(index, newResource);
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Tests direct membership only: true when any member's primary key equals the group's trimmed
	 * rowid; either argument null gives false.
	 */
	public boolean isGroupAsChild(ReposSamResourceGroup resourceGroup,
			ReposSamResourceGroup group) {
		if (resourceGroup == null || group == null) {
			return false;
		}

		Iterator iter = resourceGroup.getResources().iterator();
		while (iter.hasNext()) {
			ReposSamResource resource = (ReposSamResource) iter.next();
			if (resource.getPrimaryKey().equals(group.getRowid().trim())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Determine whether the given group contains the given group or not,
	 * including the return group's parents.
	 * 
	 * @param resourceGroup
	 *            the given resource group.
	 * @param group
	 *            the given resource group.
	 * @return true if the given group is included in the "parent" groups of the
	 *         given group, else false.
	 */
	public boolean isGroupFromParents(ReposSamResourceGroup resourceGroup,
			ReposSamResourceGroup group) {
		if (resourceGroup == null || group == null) {
			return false;
		}

		// Collects every group nested below resourceGroup, using a rowid map recomputed from
		// samResourceGroup rather than samResourceGroupMap, then asks whether any of them holds
		// group directly; resourceGroup itself is not tested. For example, if A holds B and B
		// holds C, the pair (A, C) gives true through B, while (A, B) gives false because neither
		// B nor C holds B.
		List parentGroups = new ArrayList();
		Map resourceGroupsMap = ReposUtil
				.convertReposObjectListToMap(this.samResourceGroup);
		getAggregationGroupsForGroup(parentGroups, resourceGroup,
				resourceGroupsMap);

		Iterator iter = parentGroups.iterator();
		while (iter.hasNext()) {
			ReposSamResourceGroup parentGroup = (ReposSamResourceGroup) iter
					.next();

			if (isGroupAsChild(parentGroup, group)) {
				return true;
			}
		}

		return false;
	}

	public boolean isSamResourceExist(List samResources,
			ResourceDataObject dataObject) {
		// Matches by UID; a null or empty list, or a null data object, gives false.
		if (samResources == null || samResources.isEmpty()
				|| dataObject == null) {
			return false;
		}

		Iterator iter = samResources.iterator();
		while (iter.hasNext()) {
			ReposSamResource samResource = (ReposSamResource) iter.next();
			if (samResource.getUid().equals(dataObject.getResourceUid())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Convert SAM Resource list to Map (by UID)
	 * 
	 * @param resource
	 *            the (SAM) Resource list
	 * @return the converted map
	 */
	public static Map<String, ReposSamResource> convertSamResourceListToMap(
			List<ReposSamResource> resource) {
		// Keyed by UID; a later resource with the same UID replaces an earlier one, and a null
		// list throws NullPointerException.
		Map<String, ReposSamResource> samResourceMap = new HashMap<String, ReposSamResource>();
		for (ReposSamResource samResource : resource) {
			samResourceMap.put(samResource.getUid(), samResource);
		}
		return samResourceMap;
	}

	// Convert ResourceDataObject list to map
	public static Map convertResourceDataObjectListToMap(List resource) {
		// Keyed by resource UID, with the same last-one-wins rule for duplicates.
		Map resourceMap = new HashMap();
		Iterator iter = resource.iterator();
		while (iter.hasNext()) {
			ResourceDataObject dataObject = (ResourceDataObject) iter.next();
			resourceMap.put(dataObject.getResourceUid(), dataObject);
		}

		return resourceMap;
	}

	/**
	 * Convert ReposSamRolePrivs to Hash Map
	 * 
	 * @param samRolesPrivs
	 * @return
	 */
	public static Map convertSamRolePrivsListToMap(List samRolesPrivs) {
		// Keys are the trimmed resource rowid, DELIMITER and the trimmed role rowid, the form
		// getSamResourceGroupForSamRole and getSamRolePrivilegeForRoleAndResource look up; two
		// rows for the same pair leave only the later one.
		Map samRolePrivsMap = new HashMap();
		Iterator iter = samRolesPrivs.iterator();
		while (iter.hasNext()) {
			ReposSamRolePrivs rolePrivs = (ReposSamRolePrivs) iter.next();
			samRolePrivsMap.put(rolePrivs.getSamResourceRowId().trim()
					+ DELIMITER
					+ rolePrivs.getSamRoleRowId().trim(), rolePrivs);
		}

		return samRolePrivsMap;
	}

	/**
	 * Get Role Privileges only from groups
	 * @param dataObject
	 * @param parentDataObject
	 * @param role
	 * @return
	 */
	public List getSamRolePrivilegesForResourceThroughGroups(ResourceDataObject dataObject, ResourceDataObject parentDataObject, ReposSamRole role) {
        // Treats each key of the role's privilege map as the rowid of the resource or group it
        // grants. Keys equal to the resource's trimmed rowid (direct grants) are skipped, as are
        // keys that name no group in samResourceGroupMap. Unlike getSamRolePrivilegesForResource,
        // child roles are not visited.
        List resourcePrivileges = new ArrayList();
        Map<String, ReposSamRolePrivs> rolePrivilegesMap = role.getRolePrivilegesMap();
        for (Map.Entry<String, ReposSamRolePrivs> entry : rolePrivilegesMap.entrySet()) {
            String sourceRowid = entry.getKey();
            ReposSamRolePrivs resourcePrivs = entry.getValue();
            if (!dataObject.getRowid().trim().equals(sourceRowid)) {
                ReposSamResourceGroup group = (ReposSamResourceGroup) this.samResourceGroupMap.get(sourceRowid);
                if (group != null) {
                	// global metadata group, all resources will be added without further check
                    if (group.getUid().indexOf(GLOBAL_RESOURCE_INDICATOR) != -1 
                    	&& !group.getType().equals(QuanotroObjectType.SAM_RESOURCE_GROUP.toString()))
                    {
	                    // A global group covers resources of its own type, and a COLUMN with a
	                    // known parent is covered when the parent's type matches. For example, a
	                    // global group of type BASE_OBJECT yields the privilege both for any
	                    // BASE_OBJECT and for a column whose parent is a BASE_OBJECT.
	                    if (dataObject.getResourceType().equals(
	                            QuanotroObjectType.COLUMN.toString())
	                            && parentDataObject != null) {
	                        if (parentDataObject.getResourceType().equals(group.getType())) {
	                            resourcePrivileges.add(resourcePrivs);
	                        }
	                    } else {
	                        if (dataObject.getResourceType().equals(group.getType())) {
	                            resourcePrivileges.add(resourcePrivs);
	                        }
	                    }
	                    continue; // This group has been processed.
                    }

                    // Check the group's containment (and process it
                    // recursively if necessary)
                    if (resourceGroupContainsResource(group, dataObject, parentDataObject)) {
                        resourcePrivileges.add(resourcePrivs);
                    }
                }
            }
        }
        return resourcePrivileges;

	}
	
    /**
     * Collects only what each child role resolves through getSamRolePrivilegesForResource,
     * including that child's own descendants; the privilege rows of the given role itself are not
     * included.
     */
    public List getSamParentRolePrivilegesForResource(ResourceDataObject dataObject,
            ResourceDataObject parentDataObject, ReposSamRole role) {
        List resourcePrivileges = new ArrayList();
        role.getSamRolePrivs();
        role.getRolePrivilegesMap();
        for (Iterator childrenIterator = role.getChildrenRoles().iterator(); childrenIterator.hasNext();) {
            ReposSamRole samRole = (ReposSamRole) childrenIterator.next();
            resourcePrivileges.addAll(
                    getSamRolePrivilegesForResource(dataObject, parentDataObject, samRole));
        }
        return resourcePrivileges;
    }
		
	/**
	 * Combines direct grants (a key equal to the resource's trimmed rowid) with grants through
	 * groups and global groups, then appends the results of every child role recursively. The list
	 * is not de-duplicated, so a row reached by several paths or roles appears once per path. The
	 * child-role graph must have no cycles for the recursion to end.
	 */
	public List getSamRolePrivilegesForResource(ResourceDataObject dataObject, ResourceDataObject parentDataObject, ReposSamRole role) {
		List resourcePrivileges = new ArrayList();
		Map<String, ReposSamRolePrivs> rolePrivilegesMap = role
				.getRolePrivilegesMap();
		for (Map.Entry<String, ReposSamRolePrivs> entry : rolePrivilegesMap.entrySet()) {
			String sourceRowid = entry.getKey();
			ReposSamRolePrivs resourcePrivs = entry.getValue();
			if (dataObject.getRowid().trim().equals(sourceRowid)) {
				resourcePrivileges.add(resourcePrivs);
			} else {
				ReposSamResourceGroup group = (ReposSamResourceGroup) this.samResourceGroupMap
						.get(sourceRowid);
				if (group != null) {
					// A group whose UID holds ".*" and whose type is not SAM_RESOURCE_GROUP covers
					// by type alone; a global SAM_RESOURCE_GROUP falls through to the member
					// search below.
					if (group.getUid().indexOf(GLOBAL_RESOURCE_INDICATOR) != -1 &&
							!group.getType().equals(QuanotroObjectType.SAM_RESOURCE_GROUP.toString())) {
						// global metadata group, all resources will be added
						// without further check
						if (dataObject.getResourceType().equals(
								QuanotroObjectType.COLUMN.toString())
								&& parentDataObject != null) {
							if (parentDataObject.getResourceType().equals(
									group.getType())) {
                                resourcePrivileges.add(resourcePrivs);
                            }
						} else {
							if (dataObject.getResourceType().equals(
									group.getType())) {
                                resourcePrivileges.add(resourcePrivs);
                            }
						}
					} else {
						// Other groups are searched through their members and nested groups.
						if (resourceGroupContainsResource(group, dataObject, parentDataObject)) {
							resourcePrivileges.add(resourcePrivs);
						}
					}
				}
			}
		}
		for (Iterator childrenIterator = role.getChildrenRoles().iterator(); childrenIterator.hasNext();) {
			ReposSamRole samRole = (ReposSamRole) childrenIterator.next();
			resourcePrivileges.addAll(
					getSamRolePrivilegesForResource(dataObject, parentDataObject, samRole));
		}
		return resourcePrivileges;
	}

	/**
	 * Depth-first search through a group's members. A member whose primary key equals the
	 * resource's trimmed rowid matches at once; a member that is itself a known group either
	 * covers by type when global, or is searched recursively; members that are neither are passed
	 * over. Nested group links must form no cycle for the search to end.
	 */
	private boolean resourceGroupContainsResource(ReposSamResourceGroup group,
			ResourceDataObject dataObject, ResourceDataObject parentDataObject) {
		List resources = group.getResources();
		for (Iterator iter = resources.iterator(); iter.hasNext();) {
			ReposSamResource resource = (ReposSamResource) iter.next();
			if (resource.getPrimaryKey().equals(dataObject.getRowid().trim())) {
				return true;
			} else {
				ReposSamResourceGroup containedGroup = (ReposSamResourceGroup)this.samResourceGroupMap.get(resource.getPrimaryKey());
				if (containedGroup != null) {
					// is a group
					if (containedGroup.getUid().indexOf(GLOBAL_RESOURCE_INDICATOR) != -1 &&
							!QuanotroObjectType.SAM_RESOURCE_GROUP.equals(
									QuanotroObjectType.getQuanotroObjectType(containedGroup.getUid()))) {
						// The global test here takes the type from the contained group's UID,
						// while the type compared against the resource comes from getType. For
						// example, a contained global group of type BASE_OBJECT makes any
						// BASE_OBJECT resource, or any column whose parent is one, count as
						// contained.
						if (dataObject.getResourceType().equals(
								QuanotroObjectType.COLUMN.toString())
								&& parentDataObject != null) {
							if (parentDataObject.getResourceType().equals(containedGroup.getType())) {
								return true;
							}
						} else {
							if (dataObject.getResourceType().equals(containedGroup.getType())) {
								return true;
							}
						}
						
					} else {
						if (resourceGroupContainsResource(containedGroup, dataObject, parentDataObject)) {
							return true;
						}
					}
				}

			}
		}
		return false;
	}

	public ReposSamRolePrivs getSamRolePrivilegeForRoleAndResource(ResourceDataObject dataObject,
			ReposSamRole samRole, Map samRolePrivsMap) {
		// Builds the key from the resource rowid and role primary key as given, untrimmed, in the
		// form built by convertSamRolePrivsListToMap; returns null when the map has no such key.
		String keyId = dataObject.getRowid() + DELIMITER + samRole.getPrimaryKey();
		if (samRolePrivsMap.containsKey(keyId)) {
			return (ReposSamRolePrivs) samRolePrivsMap.get(keyId);
		}

		return null;
	}

	public List getSamRolePrivilegeForALLParentRoles(
			ResourceDataObject dataObject, Map samRoleMap,
			Map samResourceMappingMap, Map samResourceGroupMap) {
		// samRoleMap is tested with trimmed role rowids, so its keys are treated as role rowids,
		// and only rows of roles it holds count. A row naming this resource directly is added as
		// is.
		List samRolePrivsList = new ArrayList();
		String resourceRowid = dataObject.getRowid().trim();
		Iterator iter = this.samRolePrivs.iterator();
		while (iter.hasNext()) {
			ReposSamRolePrivs rolePriv = (ReposSamRolePrivs) iter.next();
			String sourceRowid = rolePriv.getSamResourceRowId().trim();
			String roleRowid = rolePriv.getSamRoleRowId().trim();
			if (samRoleMap.containsKey(roleRowid)) {
				if (resourceRowid.equals(sourceRowid)) {
					samRolePrivsList.add(rolePriv);
				} else {
					// For every other row of a listed role, the whole group scan is appended; its
					// result does not depend on the current row and is recomputed from all rows
					// each time.
					samRolePrivsList.addAll(getSamRolePrivlegeForGroups(samRoleMap,
							resourceRowid, samResourceMappingMap,
							samResourceGroupMap));
				}
			}
		}

		return samRolePrivsList;
	}

	private List getSamRolePrivlegeForGroups(Map samRoleMap,
			String resourceRowid, Map samResourceMappingMap,
			Map samResourceGroupMap) {
		// For each row of a listed role that names a group in the passed map, gathers what the
		// group covers, and adds the row once when the target rowid is among them.
		List samRolePrivsList = new ArrayList();
		Iterator iter = this.samRolePrivs.iterator();
		while (iter.hasNext()) {
			ReposSamRolePrivs rolePriv = (ReposSamRolePrivs) iter.next();
			if (samRoleMap.containsKey(rolePriv.getSamRoleRowId().trim())) {
				String sourceRowid = rolePriv.getSamResourceRowId().trim();
				ReposSamResourceGroup group = (ReposSamResourceGroup) samResourceGroupMap.get(sourceRowid);
				Set resourcesForGroups = new HashSet();
				if (group != null) {
					// A non-global group covers its own members plus every member of the groups
					// nested below it, found through this.samResourceGroup rather than the passed
					// map.
					if (group.getUid().indexOf(GLOBAL_RESOURCE_INDICATOR) == -1) {
						resourcesForGroups.addAll(group.getResources());
						resourcesForGroups.addAll(getSamResourcesForAllParents(this.samResourceGroup, 
								group, samResourceMappingMap));
					}
					else {
						// A global group is resolved through its UID in the UID-keyed samResources
						// field, then expanded to every resource of its type via
						// samResourceMappingMap; a UID with no repository entry covers nothing.
						ReposSamResource samResource = (ReposSamResource) samResources.get(group.getUid());
						if (samResource != null) {
							resourcesForGroups.addAll(getSamResourcesForGlobalResource(samResource, samResourceMappingMap));
						}
					}
					
					Iterator it = resourcesForGroups.iterator();
					while (it.hasNext()) {
						ReposSamResource samResource = (ReposSamResource) it.next();
						// Matches by primary key against the trimmed target rowid; break stops
						// after the first hit, so each row is added at most once per group.
						if (samResource.getPrimaryKey().equals(resourceRowid)) {
							samRolePrivsList.add(rolePriv);
							break;
						}
					}
				}
			}

		}

		return samRolePrivsList;
	}

	/**
	 * Returns, in row order, the privilege rows of the roles in samRoleMap whose resource covers
	 * the target under isIncluded; samResourceMap is looked up by rowid. For example, a row
	 * granting a global BASE_OBJECT resource covers any BASE_OBJECT target found in
	 * samResourceMap.
	 */
	public List PrivFromGlobalResource(ResourceDataObject dataObject, Map samRoleMap, Map samResourceMap, Map samResourceMappingMap) {
		List rolePrivsList = new ArrayList();
		String targetRowid = dataObject.getRowid().trim();
		Iterator iter = this.samRolePrivs.iterator();
		while (iter.hasNext()) {
			ReposSamRolePrivs rolePriv = (ReposSamRolePrivs) iter.next();
			String sourceRowid = rolePriv.getSamResourceRowId().trim();
			if (samRoleMap.containsKey(rolePriv.getSamRoleRowId().trim())
					&& isIncluded(sourceRowid, targetRowid, samResourceMap, true, samResourceMappingMap)) {
				rolePrivsList.add(rolePriv);
			}
		}

		return rolePrivsList;
	}

	/**
	 * Both rowids must resolve in samResourceMap, or the answer is false.
	 */
	private boolean isIncluded(String samResourceRowid, String targetRowid, Map samResourceMap, boolean withGroup, Map samResourceMappingMap) {	
		
		ReposSamResource samResource = (ReposSamResource)samResourceMap.get(samResourceRowid);
		ReposSamResource targetResource = (ReposSamResource)samResourceMap.get(targetRowid);
		if (samResource != null && targetResource != null) {
			// A global source covers targets of its own type, and a global source of
			// SAM_RESOURCE_GROUP type covers every target.
			if (samResource.getUid().indexOf(GLOBAL_RESOURCE_INDICATOR) != -1 
					&& (samResource.getType().equals(targetResource.getType()) 
							|| samResource.getType().equals(QuanotroObjectType.SAM_RESOURCE_GROUP.toString()))) {
				return true;
			}
			// withGroup lets a group source cover a target through its members and nested groups;
			// the group map is rebuilt from samResourceGroup on every call.
			if (withGroup && samResource.getType().equals(QuanotroObjectType.SAM_RESOURCE_GROUP.toString())) {
				Map samResourceGroupMap = ReposUtil.convertReposObjectListToMap(this.samResourceGroup);
				ReposSamResourceGroup group = (ReposSamResourceGroup)samResourceGroupMap.get(samResource.getPrimaryKey());
				Set resourcesForGroups = new HashSet();
				if (group != null) {
					if (group.getUid().indexOf(GLOBAL_RESOURCE_INDICATOR) == -1) {
						resourcesForGroups.addAll(group.getResources());
						resourcesForGroups.addAll(getSamResourcesForAllParents(this.samResourceGroup, group, samResourceMappingMap));	
					}
					else {
						ReposSamResource resource = (ReposSamResource)samResources.get(group.getUid());
						resourcesForGroups.addAll(getSamResourcesForGlobalResource(resource, samResourceMap));
					}
					
					// Set membership relies on the equality that ReposSamResource defines.
					if (resourcesForGroups.contains(targetResource)) {
						return true;
					}
				}	
			}
		}
		return false;
	}
	
	public ReposSamRolePrivs getSamRolePrivilegeForResourceGroupAndRole(
			ReposSamResourceGroup samResourceGroup, ReposSamRole samRole) {
		// Returns the first matching row in list order, or null; row rowids are trimmed, while the
		// group and role primary keys are used as given.
		Iterator iter = this.samRolePrivs.iterator();
		while (iter.hasNext()) {
			ReposSamRolePrivs rolePriv = (ReposSamRolePrivs) iter.next();
			if (rolePriv.getSamResourceRowId().trim().equals(samResourceGroup.getPrimaryKey())
					&& rolePriv.getSamRoleRowId().trim().equals(samRole.getPrimaryKey())) {
				return rolePriv;
			}
		}

		return null;
	}

	public List getSamRolePrivilegeForALLParentGroupAndRoles(
			ReposSamResourceGroup samResourceGroup, Map samRoleMap,
			Map samResourceMappingMap, Map samResourceGroupMap) {
		// Same walk as getSamRolePrivilegeForALLParentRoles, with the group's own trimmed rowid as
		// the target.
		List samRolePrivsList = new ArrayList();
		String resourceRowid = samResourceGroup.getRowid().trim();
		Iterator iter = this.samRolePrivs.iterator();
		while (iter.hasNext()) {
			ReposSamRolePrivs rolePriv = (ReposSamRolePrivs) iter.next();
			String sourceRowid = rolePriv.getSamResourceRowId().trim();
			String roleRowid = rolePriv.getSamRoleRowId().trim();
			if (samRoleMap.containsKey(roleRowid)) {
				if (resourceRowid.equals(sourceRowid)) {
					samRolePrivsList.add(rolePriv);
				} else {
					samRolePrivsList.addAll(getSamRolePrivlegeForGroups(samRoleMap,
					resourceRowid, samResourceMappingMap,
					samResourceGroupMap));
				}
			}
		}

		return samRolePrivsList;
	}

	/**
	 * Each of the four entries may be absent; a present one is copied as the same instance when
	 * its status matches ignoring case. newBaseObject already holds earlier entries, so these add
	 * to it.
	 */
	private void filterMetadataByStatus(Map baseObject, Map newBaseObject,
			String status) {
		// Filter out all of the metadata of ETL objects matching the given
		// status
		Object history = baseObject.get(QuanotroObjectType.HISTORY.toString());
		if (history != null) {
			ResourceDataObject dataObject = (ResourceDataObject) history;
			if (dataObject.getStatus().equalsIgnoreCase(status)) {
				newBaseObject.put(QuanotroObjectType.HISTORY.toString(),
						history);
			}
		}

		Object raw = baseObject.get(QuanotroObjectType.RAW.toString());
		if (raw != null) {
			ResourceDataObject dataObject = (ResourceDataObject) raw;
			if (dataObject.getStatus().equalsIgnoreCase(status)) {
				newBaseObject.put(QuanotroObjectType.RAW.toString(), raw);
			}
		}

		Object xref = baseObject.get(QuanotroObjectType.XREF.toString());
		if (xref != null) {
			ResourceDataObject dataObject = (ResourceDataObject) xref;
			if (dataObject.getStatus().equalsIgnoreCase(status)) {
				newBaseObject.put(QuanotroObjectType.XREF.toString(), xref);
			}
		}

		Object xrefHistory = baseObject.get(QuanotroObjectType.XREF_HISTORY
				.toString());
		if (xrefHistory != null) {
			ResourceDataObject dataObject = (ResourceDataObject) xrefHistory;
			if (dataObject.getStatus().equalsIgnoreCase(status)) {
				newBaseObject.put(QuanotroObjectType.XREF_HISTORY.toString(),
						xrefHistory);
			}
		}
	}

	/**
	 * Matches by UID against the repository map.
	 */
	public boolean isSamResource(ResourceDataObject dataObject) {
		return this.samResources.containsKey(dataObject.getResourceUid());
	}

	public List getRemovableUids(Collection resourcesNeedToBeDelete,
			boolean includeParent) {
		// Each element must be a ResourceDataObject or a ReposSamResource; anything else throws
		// ClassCastException. With includeParent, the element's own UID comes before its columns.
		List uids = new ArrayList();
		Iterator iter = resourcesNeedToBeDelete.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			String uid = null;
			String type = null;
			String resourceName = null;
			if (obj instanceof ResourceDataObject) {
				ResourceDataObject dataObject = (ResourceDataObject) obj;
				uid = dataObject.getResourceUid();
				type = dataObject.getResourceType();
				resourceName = dataObject.getResourceName();
			} else {
				ReposSamResource samResource = (ReposSamResource) obj;
				uid = samResource.getUid();
				type = samResource.getType();
				resourceName = samResource.getName();
			}

			if (includeParent) {
				uids.add(uid);
			}

			// For BASE_OBJECT, DEPENDENT_OBJECT and REMOTE_PACKAGE elements, every repository
			// COLUMN whose UID segment 0 equals the element's name is added too. The whole
			// repository map is scanned once per such element, and an element listed twice adds
			// its columns twice.
			if (type.equals(QuanotroObjectType.BASE_OBJECT.toString())
					|| type.equals(QuanotroObjectType.DEPENDENT_OBJECT.toString())
					|| type.equals(QuanotroObjectType.REMOTE_PACKAGE.toString())) {

				Iterator it = this.samResources.values().iterator();
				while (it.hasNext()) {
					ReposSamResource samResource = (ReposSamResource) it
							.next();
					if (samResource.getType().equals(
							QuanotroObjectType.COLUMN.toString())) {
						if (resourceName
								.equals(QuanotroObjectType
										.getQuanotroObjectNameSegment(samResource
												.getUid(), 0))) {
							uids.add(samResource.getUid());
						}
					}
				}
			}
		}

		return uids;
	}

	/**
	 * Replaces each resource's children with the column list of the same name, or with null when
	 * there is none; status is not checked.
	 */
	private void loadSamResourceWithColumns(List resources,
			Map resourceWithColumns) {
		Iterator iter = resources.iterator();
		while (iter.hasNext()) {
			ResourceDataObject dataObject = (ResourceDataObject) iter.next();
			String resourceName = dataObject.getResourceName();
			List columns = (List) resourceWithColumns.get(resourceName);
			dataObject.setChildren(columns);
		}
	}

	private void loadBaseObjectWithColumns(ResourceDataObject baseObject,
			Map resourceWithColumns) {
		// Only objects whose status equals SECURE exactly get columns; others keep their existing
		// children.
		if (baseObject.getStatus().equals(STATUS_SECURE)) {
			List columns = (List) resourceWithColumns.get(baseObject
					.getResourceName());
			baseObject.setChildren(columns);
		}
	}

	/**
	 * Groups every repository COLUMN under UID segment 0, its parent's name. Each column becomes a
	 * new ResourceDataObject named by segment 1, with its UID, rowid, status and display name
	 * copied. Lists follow samResources iteration order, and new objects are made on each call, so
	 * setting fields on them leaves the repository objects unchanged.
	 */
	private Map mapSamResourceWithColumn() {
		Map samResourceWithColumns = new HashMap();
		Iterator it = this.samResources.values().iterator();
		while (it.hasNext()) {
			ReposSamResource samResource = (ReposSamResource) it.next();
			if (samResource.getType().equals(
					QuanotroObjectType.COLUMN.toString())) {
				String parentName = QuanotroObjectType
						.getQuanotroObjectNameSegment(samResource.getUid(), 0);
				ResourceDataObject column = new ResourceDataObject();
				column.setResourceName(QuanotroObjectType
						.getQuanotroObjectNameSegment(samResource.getUid(), 1));
				column
						.setResourceType(QuanotroObjectType.COLUMN
								.toString());
				column.setResourceUid(samResource.getUid());
				column.setRowid(samResource.getPrimaryKey());
				column.setStatus(samResource.getStatus());
				column.setDisplayName(samResource.getDisplayName());
				if (samResourceWithColumns.containsKey(parentName)) {
					List columns = (List) samResourceWithColumns
							.get(parentName);
					columns.add(column);
				} else {
					List columns = new ArrayList();
					columns.add(column);
					samResourceWithColumns.put(parentName, columns);
				}
			}
		}

		return samResourceWithColumns;
	}

	public List getValidGroups(List resourceGroups,
			ReposSamResourceGroup resourceGroup) {
		List validGroups = new ArrayList();
		List removableGroup = new ArrayList();
		// A null list gives an empty result; a null group, or one without a primary key, gives
		// every group.
		if (resourceGroups == null) {
			return validGroups;
		} else {
			if (resourceGroup == null
					|| resourceGroup.getPrimaryKey() == null) {
				validGroups.addAll(resourceGroups);
			} else {
				// Otherwise the result excludes the group itself and every group gathered by
				// getAllParentsForSamGroups from its parent links. Removal relies on the elements'
				// equality, and order follows resourceGroups.
				getAllParentsForSamGroups(resourceGroups, resourceGroup
						.getParentResourceGroups(), removableGroup);

				removableGroup.add(resourceGroup);
				validGroups.addAll(resourceGroups);
				validGroups.removeAll(removableGroup);
			}
		}

		return validGroups;
	}
	
	/**
	 * Gathers resources from the groups nested below resourceGroup, not from resourceGroup's own
	 * members, which callers add separately. For each nested group it adds the members, the type
	 * expansion when the group's UID is global, and the type expansion of each global member.
	 * Duplicates are kept.
	 */
	public List getSamResourcesForAllParents(List resourceGroups, ReposSamResourceGroup resourceGroup, Map samResourceMappingMap) {
		List aggregationGroups = new ArrayList();
		List samResources = new ArrayList();
		Map resourceGroupsMap = ReposUtil.convertReposObjectListToMap(resourceGroups);
		if (resourceGroup != null) {
			getAggregationGroupsForGroup(aggregationGroups, resourceGroup, resourceGroupsMap);	
		}
		
		Iterator iter = aggregationGroups.iterator();
		while (iter.hasNext()) {
			ReposSamResourceGroup group = (ReposSamResourceGroup) iter.next();
			samResources.addAll(group.getResources());
			// Uses the group overload of getSamResourcesForGlobalResource, which takes the type
			// from the group's UID.
			if (group.getUid().indexOf(GLOBAL_RESOURCE_INDICATOR) != -1) {
				samResources.addAll(getSamResourcesForGlobalResource(group, samResourceMappingMap));
			}
			
			Iterator it = group.getResources().iterator();
			while (it.hasNext()) { 
				ReposSamResource samResource = (ReposSamResource)it.next();
				if (samResource.getUid().indexOf(GLOBAL_RESOURCE_INDICATOR) != -1) {
					samResources.addAll(getSamResourcesForGlobalResource(samResource, samResourceMappingMap));
				}
				
			}
		}
		
		return samResources;
	}
	
	/**
	 * Same walk, but adds only the type expansions of nested groups whose UID is global.
	 */
	public List getSamResourcesForAllGlobal(List resourceGroups, ReposSamResourceGroup resourceGroup, Map samResourceMappingMap) {
		List aggregationGroups = new ArrayList();
		List samResources = new ArrayList();
		Map resourceGroupsMap = ReposUtil.convertReposObjectListToMap(resourceGroups);
		if (resourceGroup != null) {
			getAggregationGroupsForGroup(aggregationGroups, resourceGroup, resourceGroupsMap);	
		}
		
		Iterator iter = aggregationGroups.iterator();
		while (iter.hasNext()) {
			ReposSamResourceGroup group = (ReposSamResourceGroup) iter.next();
			if (group.getUid().indexOf(GLOBAL_RESOURCE_INDICATOR) != -1) {
				samResources.addAll(getSamResourcesForGlobalResource(group, samResourceMappingMap));
			}
		}
		
		return samResources;
	}

	/**
	 * Appends, in depth-first pre-order, every group reachable through members whose primary key
	 * names a group in the map; the starting group is not added. A group reachable by two paths is
	 * added twice, and the group links must form no cycle for the recursion to end.
	 */
	public void getAggregationGroupsForGroup(List aggregationGroups, 
			ReposSamResourceGroup resourceGroup, Map samResourceGroupMap) {
		Iterator iter = resourceGroup.getResources().iterator();
		while (iter.hasNext()) {
			ReposSamResource samResource = (ReposSamResource) iter.next();
			Object obj = samResourceGroupMap.get(samResource.getPrimaryKey());
			if (obj != null) {
				ReposSamResourceGroup group = (ReposSamResourceGroup) obj;
				aggregationGroups.add(group);
				getAggregationGroupsForGroup(aggregationGroups, group, samResourceGroupMap);
			}
		}
	}
	
	/**
	 * Only resources whose UID is global contribute, each expanded to every bucketed resource of
	 * its type; plain resources are not copied into the result. The type buckets are rebuilt on
	 * every call.
	 */
	public List getSamResourcesWithGlobalResource(List samResources) {
		List samResourceWithGlobal = new ArrayList();
		Map samResourceMap = mappingSamResourcesForGlobalResource();
		
		Iterator iter = samResources.iterator();
		while (iter.hasNext()) {
			ReposSamResource samResource = (ReposSamResource)iter.next();
			if (samResource.getUid().indexOf(GLOBAL_RESOURCE_INDICATOR) != -1) {
				samResourceWithGlobal.addAll(getSamResourcesForGlobalResource(samResource, samResourceMap));
			}
		}
		
		return samResourceWithGlobal;
	}
	
	/**
	 * A SAM_RESOURCE_GROUP type covers every list in the map; any other type covers only its own
	 * list, or nothing if the map has none. For example, with the map from
	 * mappingSamResourcesForGlobalResource, a global PACKAGE resource yields every PACKAGE, while
	 * a COLUMN yields nothing because no COLUMN bucket exists there.
	 */
	private List getSamResourcesForGlobalResource(ReposSamResource samResource, Map samResourceMap) {
		String type = samResource.getType();
		List samResourceForGlobal = new ArrayList();

		if (type.equals(QuanotroObjectType.SAM_RESOURCE_GROUP.toString())) {
			Iterator iter = samResourceMap.keySet().iterator();
			while (iter.hasNext()) {
				samResourceForGlobal.addAll((List) samResourceMap.get(iter.next()));
			}
		}
		else {
			List samResourceByType = (List)samResourceMap.get(type);
			 if (samResourceByType != null)
				samResourceForGlobal.addAll(samResourceByType);
		}		
		return samResourceForGlobal;
	}
	
	private List getSamResourcesForGlobalResource(ReposSamResourceGroup samResourceGroup, 
			Map samResourceMap) {
		// The type is read from the group's UID rather than from getType.
		String type = QuanotroObjectType.getQuanotroObjectType(samResourceGroup.getUid()).toString();
		List samResourceForGlobal = new ArrayList();

		if (type.equals(QuanotroObjectType.SAM_RESOURCE_GROUP.toString())) {
			Iterator iter = samResourceMap.keySet().iterator();
			while (iter.hasNext()) {
				samResourceForGlobal.addAll((List) samResourceMap.get(iter.next()));
			}
			// For a global SAM_RESOURCE_GROUP, the repository entry whose UID is that type's name
			// followed by ".*" is added too; the lookup result is added even when it is null.
			samResourceForGlobal.add(samResources.get(QuanotroObjectType.SAM_RESOURCE_GROUP.toString() + GLOBAL_RESOURCE_INDICATOR));
		}
		else {
			List samResourceByType = (List)samResourceMap.get(type);
			 if (samResourceByType != null)
				samResourceForGlobal.addAll(samResourceByType);
		}		
		return samResourceForGlobal;
	}
	
	/**
	 * Buckets repository resources into nine type lists: BASE_OBJECT, PACKAGE, MAPPING,
	 * CLEANSE_FUNCTION, HM_PROFILE, HM_HIERARCHY, HM_RELATIONSHIP_TYPE, MATCH_RULE_SET and
	 * REMOTE_PACKAGE. Every key is present even when its list is empty. Other types, such as
	 * COLUMN and SAM_RESOURCE_GROUP, are left out, so expanding through these buckets never yields
	 * them.
	 */
	public Map mappingSamResourcesForGlobalResource() {
		Map samResourceAndGlobalResourceMap = new HashMap();
		List baseObjects = new ArrayList();
		List packages = new ArrayList();
		List mappings = new ArrayList();
		List cleanseFunctions = new ArrayList();
		List hmProfiles = new ArrayList();
		List hmHierarchyTypes = new ArrayList();
		List hmRelationshipTypes = new ArrayList();
		List matchRuleSets = new ArrayList();
		List remotePackages = new ArrayList();
		
		
		Iterator iter = this.samResources.values().iterator();
		while (iter.hasNext()) {
			ReposSamResource samResource = (ReposSamResource)iter.next();
			if (samResource.getType().equals(QuanotroObjectType.BASE_OBJECT.toString())) {
				baseObjects.add(samResource);
			}
			else if (samResource.getType().equals(QuanotroObjectType.PACKAGE.toString())) {
				packages.add(samResource);
			}
			else if (samResource.getType().equals(QuanotroObjectType.MAPPING.toString())) {
				mappings.add(samResource);
			}
			else if (samResource.getType().equals(QuanotroObjectType.CLEANSE_FUNCTION.toString()))
			{
				cleanseFunctions.add(samResource);
			}
			else if (samResource.getType().equals(QuanotroObjectType.HM_PROFILE.toString()))
			{	
				hmProfiles.add(samResource);
			}
			else if (samResource.getType().equals(QuanotroObjectType.HM_HIERARCHY.toString()))
			{	
				hmHierarchyTypes.add(samResource);
			}
			else if (samResource.getType().equals(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString()))
			{	
				hmRelationshipTypes.add(samResource);
			}
			else if (samResource.getType().equals(QuanotroObjectType.MATCH_RULE_SET.toString())) {
				matchRuleSets.add(samResource);
			}
			else if (samResource.getType().equals(QuanotroObjectType.REMOTE_PACKAGE.toString())) {
				remotePackages.add(samResource);
			}
		}
		
		samResourceAndGlobalResourceMap.put(QuanotroObjectType.BASE_OBJECT.toString(), baseObjects);
		samResourceAndGlobalResourceMap.put(QuanotroObjectType.PACKAGE.toString(), packages);
		samResourceAndGlobalResourceMap.put(QuanotroObjectType.MAPPING.toString(), mappings);
		samResourceAndGlobalResourceMap.put(QuanotroObjectType.CLEANSE_FUNCTION.toString(), cleanseFunctions);
		samResourceAndGlobalResourceMap.put(QuanotroObjectType.HM_PROFILE.toString(), hmProfiles);
		samResourceAndGlobalResourceMap.put(QuanotroObjectType.HM_HIERARCHY.toString(), hmHierarchyTypes);
		samResourceAndGlobalResourceMap.put(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString(), hmRelationshipTypes);
		samResourceAndGlobalResourceMap.put(QuanotroObjectType.MATCH_RULE_SET.toString(), matchRuleSets);
		samResourceAndGlobalResourceMap.put(QuanotroObjectType.REMOTE_PACKAGE.toString(), remotePackages);
		
		return samResourceAndGlobalResourceMap;
		}

	/**
	 * For each link, appends to allParentSamGroups the groups that getParentsForSamGroup resolves,
	 * then repeats for each such group's own parent links. A group reached twice is added twice,
	 * and the links must form no cycle.
	 */
	private void getAllParentsForSamGroups(List allSamGroups,
			List samGroups, List allParentSamGroups) {
		Iterator iterator = samGroups.iterator();
		while (iterator.hasNext()) {
			ReposSamResourceGroupDataObject dataObject = (ReposSamResourceGroupDataObject) iterator
					.next();
			List parentGroups = getParentsForSamGroup(allSamGroups,
					dataObject);

			if (!parentGroups.isEmpty()) {
				allParentSamGroups.addAll(parentGroups);

				Iterator iter = parentGroups.iterator();
				while (iter.hasNext()) {
					ReposSamResourceGroup group = (ReposSamResourceGroup) iter
							.next();
					getAllParentsForSamGroups(allSamGroups, group
							.getParentResourceGroups(), allParentSamGroups);
				}
			}
		}
	}

	private List getParentsForSamGroup(List allSamGroups,
			ReposSamResourceGroupDataObject dataObject) {
		List parentGroups = new ArrayList();
		Map samGroupMap = ReposUtil.convertReposObjectListToMap(allSamGroups);
		// Each call rebuilds the rowid map from the full group list. The link's resource rowid
		// names the group whose parent links are read, and each parent link's group rowid is then
		// resolved; one missing from allSamGroups adds null, so every referenced group must be in
		// the list.
		ReposSamResourceGroup samGroup = (ReposSamResourceGroup) samGroupMap.get(dataObject.getSamResourceRowId().trim());
		if (samGroup != null) {
			List parents = samGroup.getParentResourceGroups();
			Iterator iter = parents.iterator();
			while (iter.hasNext()) {
				ReposSamResourceGroupDataObject samGroupDataObject = (ReposSamResourceGroupDataObject) iter
						.next();
				parentGroups.add(samGroupMap.get(samGroupDataObject
						.getSamResourceGroupRowId().trim()));
			}
		}

		return parentGroups;
	}
	
	/**
	 * Re-keys the repository resources by primary key. The values are the same objects, and when
	 * two resources share a primary key, the one later in iteration order is kept.
	 */
	public Map<String, ReposSamResource> getSamResourcesHashedByRowid() {
		
		Map<String, ReposSamResource> samResourceByRowId = new HashMap<String, ReposSamResource>();
		for (ReposSamResource respoSamRes : (Collection<ReposSamResource>) this.samResources.values()) {
				samResourceByRowId.put(respoSamRes.getPrimaryKey(), respoSamRes);
		}
		
		return samResourceByRowId;		
	}
}
