package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.KeyStringHolder;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Security Access Manager resource or resource group of the repository.
 */
public class MrmSamResource extends HubObject {

	/** respository object wrapped by the class */
	private ReposSamResourceDataObject resourceInfo = null;

	/** respository mapping object wrapped by the class */
	private ReposSamResourceMappingDataObject resourceMap = null;

	/** given Quanotro object name split up as array of String */
	private String[] quanotroObjectNameSegments = null;

	/** sam resource member of this sam resource group */
	private List<MrmSamResource> groupResources = new ArrayList<MrmSamResource>();

	/**
	 * Creates new instances for resource objects
	 * 
	 * @param resourceObjs
	 *            resource data objects
	 * @param resourceGroupObjs
	 *            links between resource groups and their members
	 * @param resourceMapping
	 *            resource mapping data objects by rowid
	 * 
	 * @return resources by rowid
	 */
	public static Map<String, MrmSamResource> createInstances(List<ReposSamResourceDataObject> resourceObjs,
			List<ReposSamResourceGroupDataObject> resourceGroupObjs,
			Map<String, ReposSamResourceMappingDataObject> resourceMapping) {
		Map<String, MrmSamResource> result = new HashMap<String, MrmSamResource>();
		// A null or empty input yields an empty, modifiable map.
		if (resourceObjs == null || resourceObjs.isEmpty()) {
			return result;
		}

		Set<String> remotePckgIdSet = new HashSet<String>();
		ReposSamResourceDataObject dataObj = null;
		for (Iterator<ReposSamResourceDataObject> iterator = resourceObjs.iterator(); iterator.hasNext();) {
			dataObj = iterator.next();
			// remote packages are skipped
			if (dataObj.getGroupInd() == false && dataObj.getType().equals("REMOTE_PACKAGE")) {
				remotePckgIdSet.add(dataObj.getRowId().trim());
				continue;
			}
			MrmSamResource newObj = new MrmSamResource();
			newObj.setDataObject(dataObj);
			String rowidMapping = newObj.resourceInfo.getRowidResourceMapping();
			if (rowidMapping != null) {
				rowidMapping = rowidMapping.trim();
				// Goes through setResourceMapDataObj, so a rowid with no entry in resourceMapping
				// clears the resource's mapping rowid instead of keeping a dangling value.
				newObj.setResourceMapDataObj(resourceMapping.get(rowidMapping));
			}
			result.put(newObj.getId(), newObj);
		}

		// Without links, every resource is returned with no members.
		if (resourceGroupObjs == null || resourceGroupObjs.isEmpty()) {
			return result;
		}

		MrmSamResource resource;
		MrmSamResource group;
		ReposSamResourceGroupDataObject curGroup;
		for (Iterator<ReposSamResourceGroupDataObject> iterator = resourceGroupObjs.iterator(); iterator.hasNext();) {
			curGroup = iterator.next();
			if (remotePckgIdSet.contains(curGroup.getSamResourceRowId().trim()) == true) {
				continue;
			}
			// Group links are resolved against the map built above. A link whose group is unknown,
			// for example a remote package or a rowid not loaded, is dropped. Rowids are trimmed
			// on both sides because the stored values may be padded, see StringUtil.padRowid in
			// getGroupDataObjects.
			group = result.get(curGroup.getSamResourceGroupRowId().trim());
			resource = result.get(curGroup.getSamResourceRowId().trim());
			if (group != null && resource != null) {
				group.groupResources.add(resource);
			}
		}
		return result;
	}

	/**
	 * set resource mapping data object and its rowid
	 * 
	 * @param resMapDataObj
	 *            resource mapping data object, may be null
	 */
	public void setResourceMapDataObj(ReposSamResourceMappingDataObject resMapDataObj) {
		this.resourceMap = resMapDataObj;
		if (resourceMap == null) {
			// Keeps the rowid stored in the data object consistent with the wrapped mapping
			// object.
			resourceInfo.setRowidResourceMapping(null);
			return;
		}
		resourceInfo.setRowidResourceMapping(resourceMap.getRowId());
	}

	/**
	 * Sets the wrapped resource data object and splits its uid into name segments.
	 * 
	 * @param res
	 *            resource data object
	 */
	public void setDataObject(ReposSamResourceDataObject res) {
		resourceInfo = res;
		// The segments are computed eagerly here. getQuanotroObjectNameSegments computes them
		// lazily when this cached value is null.
		quanotroObjectNameSegments = res == null || res.getUid() == null ? null : QuanotroObjectType.getQuanotroObjectNameSegments(res.getUid());
	}

	/***************************************************************************
	 * HubObject methods
	 **************************************************************************/

	public void setDataObject(DataObject res) {
		resourceInfo = (ReposSamResourceDataObject) res;
	}

	/**
	 * @return String arrays containing segments of the qualified Quanotro object name
	 */
	public String[] getQuanotroObjectNameSegments() {
		if (quanotroObjectNameSegments == null && resourceInfo != null) {
			quanotroObjectNameSegments = QuanotroObjectType.getQuanotroObjectNameSegments(resourceInfo.getUid());
		}
		// Returns null while no data object is set, even if segments were cached earlier.
		return resourceInfo == null ? null : quanotroObjectNameSegments;
	}

	/**
	 * validates this MrmSamResource object
	 * 
	 * @param repository
	 *            repository holding the resource
	 * @param errors
	 *            list the validation errors are added to
	 * @param colIds
	 *            rowids of all columns that are secure resources
	 */
	private void validate(MrmRepository repository, List errors, Set colIds) {
		// this resource is global resource object
		boolean isGlobal = resourceInfo.getUid().endsWith(".*");
		boolean hasResources = hasResources();
		if (resourceInfo.getGroupInd()) {
			// a secure resource group must have at least one member
			// OR it is a global resource group, no matter whether it has any
			// members
			if (!isGlobal && !hasResources) {
				new ValidationError("SIP-MV-12204", "CheckSam", new Object[] { resourceInfo.getUid() }, errors);
			}
		} else {
			if (hasResources) {
				new ValidationError("SIP-MV-12205", "CheckSam", new Object[] { resourceInfo.getUid() }, errors);
			}
		}

		// also groups should have roles
		if (!isGlobal && !QuanotroObjectType.COLUMN.getTypeName().equals(resourceInfo.getType()) && !hasRoles(repository, this, new HashSet())) {
			new ValidationError("SIP-MV-12206", "CheckSam", new Object[] { resourceInfo.getUid() }, errors);
		}

		if (!isGlobal) {
			// check if prefix.name is same as uid
			String expectedUid = resourceInfo.getType() + '.' + resourceInfo.getName();
			if (!resourceInfo.getUid().equals(expectedUid)) {
				new ValidationError("SIP-MV-12209", "CheckSam", new Object[] { resourceInfo.getUid() }, errors);
			}
		}

		if (isGlobal && !resourceInfo.getGroupInd()) {
			new ValidationError("SIP-MV-12210", "CheckSam", new Object[] { resourceInfo.getUid() }, errors);
		}

		if (hasResources && !resourceInfo.getGroupInd()) {
			new ValidationError("SIP-MV-12210", "CheckSam", new Object[] { resourceInfo.getUid() }, errors);
		}

		// resource potentially doesn't exist in the schema
		if (!isGlobal && !resourceInfo.getGroupInd()) {
			validateUid(repository, errors, colIds);
		}
	}

	/**
	 * @return true if this resource has any member resources
	 */
	private boolean hasResources() {
		return groupResources != null && groupResources.size() > 0;
	}

	/**
	 * @param resId
	 *            rowid of the resource to look for
	 * 
	 * @return true if a member resource has the given rowid
	 */
	private boolean containsResource(String resId) {
		// Member rowids come from getId and are therefore trimmed, so resId must be trimmed as
		// well to match.
		if (hasResources()) {
			for (Iterator iter = groupResources.iterator(); iter.hasNext();) {
				String curObjectRowid = ((MrmSamResource) iter.next()).getId();
				if (curObjectRowid != null && curObjectRowid.equals(resId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks that every non-system column of a base object table is a secure resource.
	 * 
	 * @return false if a column is missing
	 */
	private boolean allColumnsExist(MrmTable table, Set colIds, List errors) {
		List cols = null;
		if (QuanotroObjectType.BASE_OBJECT.getTypeName().equals(resourceInfo.getType())) {
			cols = table.getNonSystemColumns();
		}
		// Non-base-object types and tables without non-system columns pass trivially.
		if (cols == null || cols.isEmpty()) {
			return true;
		}
		MrmColumn col;
		for (int index = 0; index < cols.size(); index++) {
			col = (MrmColumn) cols.get(index);
			if (!colIds.contains(col.getRowid())) {
				// any base object definition should contain all existing
				// columns
				new ValidationError("SIP-MV-12215", "CheckSam", new Object[] { resourceInfo.getUid() }, errors);
				// Stops at the first missing column, so at most one SIP-MV-12215 is reported per
				// resource.
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks whether any column of the table is a secure resource.
	 * 
	 * @return true if such a column was found
	 */
	private boolean anyColumnExist(MrmTable table, Set colIds, List errors) {
		List cols = table.getColumns();
		if (cols == null || cols.isEmpty()) {
			return false;
		}
		MrmColumn col;
		for (int index = 0; index < cols.size(); index++) {
			col = (MrmColumn) cols.get(index);
			if (colIds.contains(col.getRowid())) {
				// all columns should not exist in any package
				new ValidationError("SIP-MV-12216", "CheckSam", new Object[] { resourceInfo.getUid() }, errors);
				// Stops at the first secured column found, so at most one SIP-MV-12216 is
				// reported.
				return true;
			}
		}
		return false;
	}

	/**
	 * Reports an error if the table is a system object.
	 */
	private void checkSystemTable(MrmTable table, List errors) {
		if (table.isSystemObject()) {
			new ValidationError("SIP-MV-12217", "CheckSam", new Object[] { table.getName(), resourceInfo.getUid() }, errors);
		}
	}

	/**
	 * Checks that the schema object referenced by this resource exists and matches its name.
	 */
	private void validateUid(MrmRepository repository, List errors, Set colIds) {
		String resType = resourceInfo.getType();
		// Base objects, dependent objects and packages share the table lookup. Only the column
		// checks at the end differ by type.
		if (QuanotroObjectType.BASE_OBJECT.getTypeName().equals(resType) || QuanotroObjectType.DEPENDENT_OBJECT.getTypeName().equals(resType)
				|| QuanotroObjectType.PACKAGE.getTypeName().equals(resType)) {
			// Each branch stops at the first failure, so at most one lookup or name error is
			// reported per resource.
			if (!checkResourceMapping(errors)) {
				return;
			}
			MrmTable table = repository.findTableById(resourceMap.getRowidTable());
			if (isNullObj(table, errors)) {
				return;
			}

			if (!isNameSame(table.getName(), errors)) {
				return;
			}
			// check system table
			checkSystemTable(table, errors);

			// Base objects and dependent objects pass only if every non-system column is a column
			// resource. Packages pass only if none of their columns is one. A base object missing
			// a column returns here after SIP-MV-12215. A package with no secured column also
			// returns here, because anyColumnExist found nothing.
			if (QuanotroObjectType.PACKAGE.getTypeName().equals(resType) || allColumnsExist(table, colIds, errors)) {
				// Reached for a package only when allColumnsExist was skipped. Packages return
				// early only when anyColumnExist reports nothing. When it finds a column, it has
				// already added SIP-MV-12216 and validation falls through to the end.
				if (!(QuanotroObjectType.PACKAGE.getTypeName().equals(resType) && anyColumnExist(table, colIds, errors))) {
					return;
				}
			}
		} else if (QuanotroObjectType.XREF.getTypeName().equals(resType) || QuanotroObjectType.XREF_HISTORY.getTypeName().equals(resType)
				|| QuanotroObjectType.RAW.getTypeName().equals(resType) || QuanotroObjectType.HISTORY.getTypeName().equals(resType)) {
			if (!checkResourceMapping(errors)) {
				return;
			}
			MrmTable table = repository.findTableById(resourceMap.getRowidTable());
			if (isNullObj(table, errors)) {
				return;
			}

			if (!isNameSame(table.getName(), errors)) {
				return;
			}
			// check system table
			checkSystemTable(table, errors);
		} else if (QuanotroObjectType.COLUMN.getTypeName().equals(resType)) {
			if (!checkResourceMapping(errors)) {
				return;
			}
			MrmColumn col = repository.findColumnById(resourceMap.getRowidColumn());
			if (isNullObj(col, errors)) {
				return;
			}

			// Column resources are named "<table name>|<column name>", for example
			// "C_PARTY|FIRST_NAME".
			MrmTable table = repository.findTableById(col.getTableId());
			String expectedName = table.getName() + "|" + col.getName();
			if (!isNameSame(expectedName, errors)) {
				return;
			}
			// check display names
			KeyStringHolder keyStr = I18N.splitStringToKeyAndString(col.getColumn().getDisplayName());
			KeyStringHolder resourceKeyStr = I18N.splitStringToKeyAndString(resourceInfo.getDisplayName());
			if (resourceKeyStr.getKey() != null) {
				if (!UberUtil.safeEqual(keyStr.getKey(), resourceKeyStr.getKey())) {
					new ValidationError("SIP-MV-12214", "CheckSam", new Object[] { resourceInfo.getUid(), resourceInfo.getDisplayName() }, errors);
					return;
				}
			} else {
				if (!UberUtil.safeEqual(keyStr.getString(), resourceKeyStr.getString())) {
					new ValidationError("SIP-MV-12214", "CheckSam", new Object[] { resourceInfo.getUid(), resourceInfo.getDisplayName() }, errors);
					return;
				}
			}
		} else if (QuanotroObjectType.CLEANSE_FUNCTION.getTypeName().equals(resType)) {
			if (!checkResourceMapping(errors)) {
				return;
			}
			MrmCleanseFunction func = repository.findCleanseFunctionById(resourceMap.getRowidClFunction());
			if (isNullObj(func, errors)) {
				return;
			}

			// Functions from a library whose display indicator is off are reported with the same
			// error as a missing object.
			if (!func.getFunction().getLibrary().getDisplayIndicator()) {
				new ValidationError("SIP-MV-12212", "CheckSam", new Object[] { resourceInfo.getName(), resourceInfo.getType() }, errors);
				return;
			}

			// Cleanse function resources are named "<library name>|<function name>".
			String expectedName = func.getFunction().getLibrary().getName() + "|" + func.getName();
			if (!isNameSame(expectedName, errors)) {
				return;
			}
		} else if (QuanotroObjectType.HM_PROFILE.getTypeName().equals(resType)) {
			if (!checkResourceMapping(errors)) {
				return;
			}
			HmProfile profile = repository.findHmProfileById(resourceMap.getRowidHmProfile());
			if (isNullObj(profile, errors)) {
				return;
			}

			if (!isNameSame(profile.getProfile().getName(), errors)) {
				return;
			}
		} else if (QuanotroObjectType.MAPPING.getTypeName().equals(resType)) {
			if (!checkResourceMapping(errors)) {
				return;
			}
			// Mapping resources are located through the cleanse function rowid of their mapping
			// record.
			MrmMapping mapping = repository.findMappingByCleanseFuncId(resourceMap.getRowidClFunction());
			if (isNullObj(mapping, errors)) {
				return;
			}
			if (!isNameSame(mapping.getName(), errors)) {
				return;
			}
		} else if (QuanotroObjectType.MATCH_RULE_SET.getTypeName().equals(resType)) {
			if (!checkResourceMapping(errors)) {
				return;
			}
			MrmMatchRuleSet ruleSet = repository.findMatchRuleSetById(resourceMap.getRowidMatchSet());
			if (isNullObj(ruleSet, errors)) {
				return;
			}
			MrmTable table = repository.findTableById(ruleSet.getMatchRuleSet().getTableRowId());
			// Match rule set resources are named "<table name>|<rule set name>".
			String expectedName = table.getName() + "|" + ruleSet.getName();
			if (!isNameSame(expectedName, errors)) {
				return;
			}
		}
	}

	/**
	 * @return true if the resource name equals the given name, otherwise an error is reported
	 */
	private boolean isNameSame(String name, List errors) {
		// Comparison is exact and case-sensitive.
		if (resourceInfo.getName().equals(name)) {
			return true;
		}
		new ValidationError("SIP-MV-12213", "CheckSam", new Object[] { resourceInfo.getName(), name, resourceInfo.getType() }, errors);
		return false;
	}

	/**
	 * @return true if the referenced object is null, in which case an error is reported
	 */
	private boolean isNullObj(Object obj, List errors) {
		if (obj == null) {
			// The name and type are reported because the referenced object could not be resolved.
			new ValidationError("SIP-MV-12212", "CheckSam", new Object[] { resourceInfo.getName(), resourceInfo.getType() }, errors);
			return true;
		}
		return false;
	}

	/**
	 * @return false if this resource has no mapping, in which case an error is reported
	 */
	private boolean checkResourceMapping(List errors) {
		if (resourceMap == null) {
			new ValidationError("SIP-MV-12211", "CheckSam", new Object[] { resourceInfo.getUid() }, errors);
			return false;
		}
		return true;
	}

	/**
	 * @return rowids of all columns that are mapped by column resources
	 */
	private static Set getColumnIdsInResources(MrmRepository repository) {
		Set result = new HashSet();
		for (Iterator iter = repository.getSamResources().iterator(); iter.hasNext();) {
			MrmSamResource resource = (MrmSamResource) iter.next();
			// Only column resources with a mapping contribute. The rowid is trimmed to match the
			// trimmed rowids used elsewhere.
			if (QuanotroObjectType.COLUMN.getTypeName().equals(resource.resourceInfo.getType()) && resource.resourceMap != null) {
				if (resource.resourceMap.getRowidColumn() != null) {
					result.add(resource.resourceMap.getRowidColumn().trim());
				}
			}
		}
		return result;
	}

	/**
	 * a resource group which has no members cannot be found by this algorithm
	 * 
	 * @param repository
	 *            repository holding the resources
	 * @param resId
	 *            rowid of the member resource
	 * 
	 * @return java.util.List
	 */
	private static List<MrmSamResource> getResourceGroups(MrmRepository repository, String resId) {
		// Scans every resource of the repository, so the cost grows with the number of resources
		// for each lookup.
		List<MrmSamResource> groups = new ArrayList<MrmSamResource>();
		MrmSamResource curObj;
		for (Iterator iter = repository.getSamResources().iterator(); iter.hasNext();) {
			curObj = (MrmSamResource) iter.next();
			if (curObj.containsResource(resId)) {
				groups.add(curObj);
			}
		}
		return groups;
	}

	public List<MrmSamResource> getResourceGroups(MrmRepository repository) {
		return getResourceGroups(repository, getId());
	}

	/**
	 * Walks upward from a resource through every group that lists it as a member. It returns true
	 * as soon as the repository reports roles on the resource or on any ancestor group. The
	 * checked set holds rowids already visited, so a cycle of groups ends with false instead of
	 * recursing forever.
	 */
	private static boolean hasRoles(MrmRepository repository, MrmSamResource resource, Set checked) {
		if (checked.contains(resource.getId())) {
			// resource already checked
			return false;
		}

		if (repository.hasRoles(resource)) {
			return true;
		}

		// The id is added only after the direct role check fails. A resource found to have roles
		// returns before it is marked.
		checked.add(resource.getId());
		// recursively check other possible parent resource groups
		for (MrmSamResource resGroup : getResourceGroups(repository, resource.getId())) {
			if (hasRoles(repository, resGroup, checked)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Validates all sam resources of the repository.
	 * 
	 * @param repository
	 *            repository holding the resources
	 * @param errors
	 *            list the validation errors are added to
	 */
	public static void validateAll(MrmRepository repository, List errors) {
		MrmSamResource curObj;
		// Collected once before the loop. allColumnsExist and anyColumnExist need the full set of
		// secured columns, not just those seen so far.
		Set colIds = getColumnIdsInResources(repository);
		for (Iterator iter = repository.getSamResources().iterator(); iter.hasNext();) {
			curObj = (MrmSamResource) iter.next();
			curObj.validate(repository, errors, colIds);
		}
	}

	/**
	 * @return java.lang.String Item rowid
	 */
	public String getId() {
		// Stored rowids may be padded, so the id is trimmed. A null rowid stays null.
		String id = resourceInfo.getRowId();
		return id == null ? null : id.trim();
	}

	/**
	 * @return com.torsanor.cmx.server.datalayer.access.DataObject
	 */
	public DataObject getDataObject() {
		return resourceInfo;
	}

	/**
	 * @return java.lang.String Item name
	 */
	public String getName() {
		return resourceInfo.getUid();
	}

	/**
	 * get the QuanotroObjectType that is represented by this QuanotroObject.
	 * 
	 * @return QuanotroObjectType.
	 */
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return resourceInfo.getGroupInd() ? QuanotroObjectType.SAM_RESOURCE_GROUP : QuanotroObjectType.SAM_RESOURCE;
	}

	/**
	 * gets the Global Unique Identifier for this class.
	 */
	public String[] getGlobalUid(MrmRepository repository) {
		if (BooleanUtil.isTrue(resourceInfo.getGroupInd())) {
			// The first two segments give the category path. The last segment is the uid.
			return new String[] { "Security Access Manager", "Resource Groups", getName() };
		} else {
			return new String[] { "Security Access Manager", "Secure Resources", getName() };
		}
	}

	/**
	 * Returns all resource groups links objects for this sam resource
	 * 
	 * @return java.util.List<com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject>
	 */
	public List<ReposSamResourceGroupDataObject> getGroupDataObjects() {
		List<ReposSamResourceGroupDataObject> groupDOs = new ArrayList<ReposSamResourceGroupDataObject>();
		ReposSamResourceGroupDataObject resGroupObj;
		for (Iterator<MrmSamResource> iterator = groupResources.iterator(); iterator.hasNext();) {
			MrmSamResource resource = iterator.next();
			if (resource == null)
				continue;
			resGroupObj = new ReposSamResourceGroupDataAccessObject();
			// Rowids are padded again for storage because getId returns them trimmed.
			resGroupObj.setSamResourceGroupRowId(StringUtil.padRowid(getId()));
			resGroupObj.setSamResourceRowId(StringUtil.padRowid(resource.getId()));
			groupDOs.add(resGroupObj);
		}
		return groupDOs;
	}

	/**
	 * Get all sam resources that are contained in this resource group.
	 * 
	 * @return {@link java.util.List<MrmSamResource>}
	 */
	public List<MrmSamResource> getContainedResources() {
		// Returns the live list, so changes made by callers alter this group's membership.
		return groupResources;
	}

	/**
	 * Returns Set of all transitively contained resources of the calling object
	 * 
	 * @return {@link java.util.Set<MrmSamResource>}
	 */
	public Set<MrmSamResource> getAllContainedResources() {
		Set<MrmSamResource> allResources = new HashSet<MrmSamResource>();

		for (MrmSamResource resource : groupResources) {
			// Recursion happens only when this resource's uid resolves to a resource group type.
			// Otherwise only the direct members are returned.
			if (QuanotroObjectType.getQuanotroObjectType(resourceInfo.getUid()).equals(QuanotroObjectType.SAM_RESOURCE_GROUP)) {
				allResources.addAll(resource.getAllContainedResources());
			}
		}

		allResources.addAll(groupResources);
		return allResources;
	}

	/**
	 * Clear containedResources of calling sam resource group
	 */
	public void clearResources() {
		groupResources.clear();
	}

	/**
	 * Add list of resources, which will be contained by this resource
	 * 
	 * @param resources
	 *            the resources to be added
	 */
	public void addAllResources(List<MrmSamResource> resources) {
		groupResources.addAll(resources);
	}

	/**
	 * @return name for groups, uid otherwise
	 */
	public String getQuanotroObjectName(MrmRepository repository) {
		// Groups are identified by their name, and plain resources by their uid.
		return resourceInfo.getGroupInd() ? resourceInfo.getName() : resourceInfo.getUid();
	}

	/**
	 * commit this MrmSamResource object to repository
	 * 
	 * @param dam
	 *            data access manager used for the commit
	 * 
	 * @throws DataAccessException
	 *             if the commit fails
	 */
	public void commit(DataAccessManager dam) throws DataAccessException {
		// The mapping is committed first so that its rowid is available to store in the resource
		// record before that record is committed.
		if (resourceMap == null) {
			resourceInfo.setRowidResourceMapping(null);
		} else {
			dam.commit(resourceMap);
			resourceInfo.setRowidResourceMapping(resourceMap.getRowId());
		}
		dam.commit(resourceInfo);
	}

	/**
	 * marks this MrmSamResource object as deleted, and persists it to repository.
	 * 
	 * @param dam
	 *            data access manager used for the commit
	 * 
	 * @throws DataAccessException
	 *             if the commit fails
	 */
	public void delete(DataAccessManager dam) throws DataAccessException {
		// The resource record is deleted before its mapping. This is the reverse of the order used
		// in commit.
		resourceInfo.markAsDeleted();
		dam.commit(resourceInfo);
		if (resourceMap != null) {
			resourceMap.markAsDeleted();
			dam.commit(resourceMap);
		}
	}

	protected void attach(MrmRepository repos) {
	}

	protected void detach() {
	}

	protected String getRowid() {
		return resourceInfo.getRowId();
	}

	public ReposSamResourceMappingDataObject getResourceMap() {
		return resourceMap;
	}
}
