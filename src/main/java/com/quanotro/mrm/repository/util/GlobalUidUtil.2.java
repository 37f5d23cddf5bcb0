package com.quanotro.mrm.repository.util;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.RepositoryList;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.sif.message.QuanotroObjectType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * Resolves repository objects and child listings from paths of display names; every method is
 * static and keeps no state.
 */
public class GlobalUidUtil {

	private static final Logger LOGGER = Logger.getLogger(GlobalUidUtil.class);

	/*
	 * Resolves a path of names into a repository object, or into a container
	 * listing the children of the object named by the parent path.
	 */
	public static Object getObjectDynamic(MrmRepository repos, String[] path) {
		// A null path is a caller error and throws; an empty path names the repository itself.
		if (path == null) {
			LOGGER.error("The path is null");
			throw new RuntimeException("GlobalUidUti was called with path == null");
		} else if (path.length == 0) {
			return repos;
		}

		// Hierarchy package paths are resolved on their own and skip the parent and name split
		// below.
		if (isHmPackagePath(path)) {
			return getHmPackage(repos, path);
		}

		String[] parentPath = getParent(path);

		String name = path[path.length - 1];

		// These fixed paths are matched before the parent is resolved, so they do not depend on
		// what the parent path would resolve to. A parent of four segments ending in "Resources"
		// names a role, and the last segment is used as a privilege uid within that role.
		if ((parentPath.length == 4)
				&& parentPath[0].equals("Security Access Manager")
				&& parentPath[1].equals("Roles")
				&& parentPath[3].equals("Resources")) {

			MrmSamRole samRoleByName = repos.findSamRoleByName(parentPath[2]);
			return Optional.ofNullable(samRoleByName)
					.map(role -> role.getPrivByUid(repos, name))
					.orElse(null);
		} else if ((parentPath.length == 2) && parentPath[1].equals("Secure Resources")) {
			// Only the second parent segment is checked, so any first segment followed by "Secure
			// Resources" lands here; the name is turned into a SAM resource uid.
			return repos.findObjectByQuanotroObjectUid(QuanotroObjectType.SAM_RESOURCE.makeUid(name));
		} else if ((parentPath.length == 1) && parentPath[0].equals("Domain Config")) {
			// Any name under "Domain Config" resolves to the single domain config.
			return repos.getDomainConfig();
		} else if ((parentPath.length == 2)
			&& parentPath[0].equals("Security Access Manager")
			&& parentPath[1].equals("Roles")) {
			return repos.findSamRoleByName(name);
		} else if ((parentPath.length == 3) && parentPath[0].equals("Base Objects") && parentPath[2].equals("Columns")) {
			// Base object columns are found by table name and column name, the same lookup used
			// for landing table columns.
			return repos.findColumnByName(parentPath[1], name);
		} else if ((parentPath.length == 1) && parentPath[0].equals("Base Objects")) {
			return repos.findBaseObjectByName(name);
		} else if ((parentPath.length == 1) && parentPath[0].equals("Packages")) {
			return repos.findPackageByName(name);
		} else if ((parentPath.length == 2) && parentPath[0].equals("Queries")) {
			MrmQueryGroup queryGroup = repos.findQueryGroupByName(parentPath[1]);
			return queryGroup == null ? null : queryGroup.findQueryByName(name);
		} else if ((parentPath.length == 3) && parentPath[0].equals("Landing Tables") && parentPath[2].equals("Columns")) {
			return repos.findColumnByName(parentPath[1], name);
		} else if ((parentPath.length == 1) && parentPath[0].equals("Landing Tables")) {
			return repos.findTableByName(name);
		} else if ((parentPath.length == 1) && parentPath[0].equals("CO CS Configs") && "COConfiguration".equals(name)) {
			return repos.getCOConfig();
		} else if ((parentPath.length == 1) && parentPath[0].equals("CO CS Configs") && "TaskConfiguration".equals(name)) {
			return repos.getTaskConfig();
		} else if ((parentPath.length == 1) && parentPath[0].equals("CO CS Configs") && "TransformationConfiguration".equals(name)) {
			return repos.getTransformationConfig();
		} else if ((parentPath.length == 1) && parentPath[0].equals("CO CS Configs") && "ViewConfiguration".equals(name)) {
			return repos.getViewConfig();
		} else if ((parentPath.length == 2) && parentPath[0].equals("CO CS Configs") && "COConfiguration".equals(parentPath[1]) && "Objects".equals(name)) {
			COConfig coConfig = repos.getCOConfig();
			if (coConfig == null) {
				return null;
			}
			// The roots are copied into a new ArrayList because the container holds a List.
			return new ListContainer(coConfig, new ArrayList<>(coConfig.getCoRoots()), "Objects");
		} else if ((parentPath.length == 3) && parentPath[0].equals("CO CS Configs") && "COConfiguration".equals(parentPath[1]) && "Lookups".equals(parentPath[2])) {
			COConfig coConfig = repos.getCOConfig();
			if (coConfig == null) {
				return null;
			}
			Collection<COLookup> lookups = coConfig.findCoLookupsByName(name);
			// Several lookups can share a name; the first one the collection yields is returned.
			return CollectionUtils.isEmpty(lookups) ? null : lookups.iterator().next();
		} else if ((parentPath.length == 3) && parentPath[0].equals("CO CS Configs") && "ViewConfiguration".equals(parentPath[1]) && "Views".equals(parentPath[2])) {
			ViewConfig viewConfig = repos.getViewConfig();
			if (viewConfig == null) {
				return null;
			}
			return viewConfig.findViewNodeByName(name);
		} else if ((parentPath.length == 3) && parentPath[0].equals("CO CS Configs") && "COConfiguration".equals(parentPath[1]) && "Objects".equals(parentPath[2])) {
			COConfig coConfig = repos.getCOConfig();
			if (coConfig == null) {
				return null;
			}
			Collection<CORoot> roots = coConfig.findCoRootsByName(name);
			// Several roots can share a name; the first one the collection yields is returned.
			return CollectionUtils.isEmpty(roots) ? null : roots.iterator().next();
		} else if ((parentPath.length == 3) && parentPath[0].equals("CO CS Configs") && "TransformationConfiguration".equals(parentPath[1]) && "CO to View Mappings".equals(parentPath[2])) {
			TransformationConfig trConfig = repos.getTransformationConfig();
			if (trConfig == null) {
                return null;
            }
			// A missing mapping yields null rather than an empty holder.
			return trConfig.getCo2View(name).orNull();
		} else if ((parentPath.length == 3) && parentPath[0].equals("CO CS Configs") && "TransformationConfiguration".equals(parentPath[1]) && "View to CO Mappings".equals(parentPath[2])) {
			TransformationConfig trConfig = repos.getTransformationConfig();
			if (trConfig == null) {
                return null;
            }
			return trConfig.getView2Co(name).orNull();
		}

		// Everything below works on the resolved parent, so the parent path must resolve to an
		// object for a match.
		Object parentObj = getObject(repos, parentPath);

		// Once a branch below matches the parent's type, a child name it does not list falls
		// through to return null; only the final else searches the generic children. MrmBaseObject
		// and MrmDependentObject are tested before MrmTable, so their own child names take
		// precedence for any object that is also an MrmTable.
		if (parentObj instanceof MrmBaseObject) {

			MrmBaseObject bo = (MrmBaseObject) parentObj;
			if (name.equals("Columns")) {
				return new ListContainer(bo, bo.getNonSystemColumns(), "Columns");
			} else if (name.equals("Staging Tables")) {
				return new ListContainer(bo, bo.getStagingTables(), "Staging Tables");
			} else if (name.equals("Dependent Tables")) {
				return new ListContainer(bo, bo.getDependentObjects(), "Dependent Tables");
			} else if (name.equals("Match Columns")) {
				return new ListContainer(bo, bo.getMatchColumns(), "Match Columns");
			} else if (name.equals("Match Path Components")) {
				return new ListContainer(bo, bo.getMatchPathComponents(), "Match Path Components");
			} else if (name.equals("Match/Merge Setup")) {
				return createMatchMergeRules(bo, repos);
			} else if (name.equals("Validation Rules")) {
				return new ListContainer(bo, bo.getValidationRules(), "Validation Rules");
			} else if (name.equals("Relationships")) {
				return new ListContainer(bo, repos.findUserForeignKeyByTableId(bo.getId()), "Relationships");
			} else if (name.equals("Message Triggers")) {
				return new ListContainer(bo, repos.getMessageTriggers(bo.getId()), "Message Triggers");
			} else if (name.equals("Indexes")) {
				List indexes = new ArrayList<>();
				for (Iterator indexIt = bo.getIndexes().iterator(); indexIt.hasNext();) {
					MrmIndex index = (MrmIndex) indexIt.next();
					// Indexes whose key constraint is flagged as a system index are left out of
					// the listing.
					if (BooleanUtil.isFalse(index.getKeyConstraint().getSystemIndicator())) {
						indexes.add(index);
					}
				}
				return new ListContainer(bo, indexes, "Indexes");

			}
		} else if (parentObj instanceof MrmMqRule) {

			MrmMqRule mqrule = (MrmMqRule) parentObj;
			if (name.equals("Systems")) {
				return new ListContainer(mqrule, new ArrayList<>(MessageTriggerSystemProxy.getProxies(mqrule)), "Systems");
			} else if (name.equals("Columns")) {
				return new ListContainer(mqrule, new ArrayList<>(mqrule.getColumns()), "Columns");
			}
		} else if (parentObj instanceof MrmDependentObject) {

			MrmDependentObject depObject = (MrmDependentObject) parentObj;
			if (name.equals("Columns")) {
				return new ListContainer(depObject, depObject.getNonSystemColumns(), "Columns");
			} else if (name.equals("Staging Tables")) {
				return new ListContainer(depObject, depObject.getStagingTables(), "Staging Tables");
			}
		} else if (parentObj instanceof MrmTable) {

			MrmTable table = (MrmTable) parentObj;
			if (name.equals("Columns")) {
				return new ListContainer(table, table.getNonSystemColumns(), "Columns");
			}
		} else if (parentObj instanceof MrmColumn) {

			MrmColumn column = (MrmColumn) parentObj;
			// The child name is not checked: any child of a column resolves to that column's trust
			// settings.
			List<MrmSystemColumnTrust> list = repos.findColumnTrustByColumn(column.getRowid());
			return new ListContainer(column, list, "Trust Settings");

		} else if (parentObj instanceof MrmQueryGroup) {

			MrmQueryGroup queryGroup = (MrmQueryGroup) parentObj;
			return queryGroup.findQueryByName(name);
		} else if (parentObj instanceof MrmCleanseLibrary) {

			MrmCleanseLibrary library = (MrmCleanseLibrary) parentObj;
			return repos.findCleanseFunctionByName(name, library);
		} else if (parentObj instanceof MrmMatchRuleSet) {

			MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) parentObj;
			if (name.equals("Match Rules")) {
				return new ListContainer(ruleSet, ruleSet.getRules(), "Match Rules");
			}
		} else if (parentObj instanceof MrmMatchRule) {

			MrmMatchRule matchRule = (MrmMatchRule) parentObj;
			// The row id is trimmed before the lookup, so a padded row id still matches.
			return repos.findMatchRuleComponentById(matchRule.getRowid().trim(), name);
		} else if (parentObj instanceof MrmMatchPathComponent) {

			MrmMatchPathComponent pathComponent = (MrmMatchPathComponent) parentObj;
			if (name.equals("Filters")) {
				return new ListContainer(pathComponent, pathComponent.getFilters(), "Filters");
			} else if (name.equals("Match Path Components")) {
				return new ListContainer(pathComponent, pathComponent.getChildComponents(), "Match Path Components");
			}
		} else if (parentObj instanceof MrmValidationRule) {

			MrmValidationRule validationRule = (MrmValidationRule) parentObj;
			if (name.equals("Validation Rule Columns")) {
				return new ListContainer(validationRule, validationRule.getColumns(), "Validation Rule Columns");
			}
		} else if (parentObj instanceof HmRelationshipObject) {

			HmRelationshipObject relObject = (HmRelationshipObject) parentObj;
			if (name.equals("Relationship Types")) {
				return new ListContainer(relObject, repos.findHmRelationshipTypesByRelationshipObject(relObject), "Relationship Objects");
			}
		} else if (parentObj instanceof HmEntityObject) {

			HmEntityObject entityObject = (HmEntityObject) parentObj;
			if (name.equals("Entity Types")) {
				return new ListContainer(entityObject, repos.findHmEntityTypesByEntityObject(entityObject), "Entity Objects");
			}
		} else if (parentObj instanceof HmPackage) {

			HmPackage hmPackage = (HmPackage) parentObj;
			if (name.equals("Columns")) {
				return new ListContainer(hmPackage, hmPackage.getPackageColumns(), "Columns");
			}
		} else if (parentObj instanceof MrmRepositorySetting) {

			MrmRepositorySetting reposSetting = (MrmRepositorySetting) parentObj;
			if (name.equals("SSA Population")) {
				return new ListContainer(reposSetting, reposSetting.getMatchPopulations(), "SSA Population");
			}
		} else if (parentObj instanceof ListContainer) {

			// Items already in the container are matched by display name first; the label checks
			// below only run when none matches, and then look the name up in the repository
			// directly.
			List list = ((ListContainer) parentObj).m_list;

			for (Iterator i = list.iterator(); i.hasNext();) {
				Object ii = i.next();
				String objname = getName(ii, repos);
				if (objname.equals(name)) {
					return ii;
				}
			}
			if (((ListContainer) parentObj).toString().equals("Base Objects")) {
				MrmTable table = repos.findBaseObjectByName(name);
				if (table != null) {
					return table;
				}
			}
			if (((ListContainer) parentObj).toString().equals("Queries")) {
				MrmQueryGroup queryGroup = repos.findQueryGroupByName(name);
				if (queryGroup != null) {
					return queryGroup;
				}
			}
			if (((ListContainer) parentObj).toString().equals("Cleanse Functions")) {
				MrmCleanseLibrary cl = repos.findCleanseLibraryByName(name);
				if (cl == null) {
					return null;
				}
				// A library whose function library is not marked for display is treated like a
				// missing one.
				if (!cl.getFunctionLibrary().getDisplayIndicator()) {
					return null;
				}
				return cl;
			}
			if (((ListContainer) parentObj).toString().equals("Packages")) {
				MrmPackage pkg = repos.findPackageByName(name);
				if (pkg != null) {
					return pkg;
				}
			}
		} else if (parentObj instanceof HmProfile && name.equals("Entity Types")) {

			HmProfile profile = (HmProfile) parentObj;
			List entityTypes = repos.findHmEntityTypesByProfile(profile);
			List entityTypeContainers = new ArrayList<>();
			ListContainer entityTypesContainer = new ListContainer(profile, entityTypeContainers, "Entity Types");
			Iterator iter = entityTypes.iterator();
			while (iter.hasNext()) {
				HmEntityType entityType = (HmEntityType) iter.next();
				ListContainer entityTypeContainer = new ListContainer(entityTypesContainer, new ArrayList<>(), entityType.getName());
				List packagesContainerList = new ArrayList<>();
				// Packages always come from the sandbox named "Master", which is looked up again
				// for every entity type.
				List hmPackages = repos.getHmPackagesForEntityType(profile, repos.findHmSandboxByName("Master"), entityType);
				ListContainer packagesContainer = new ListContainer(entityTypeContainer, hmPackages, "Packages");
				packagesContainerList.add(packagesContainer);
				// The entity-type container has to exist before the packages container that names
				// it as parent, so its empty list is replaced afterwards by one holding only the
				// "Packages" container.
				entityTypeContainer.m_list = packagesContainerList;
				entityTypeContainers.add(entityTypeContainer);
			}

			return entityTypesContainer;
		} else if (parentObj instanceof HmProfile && name.equals("Relationship Types")) {

			HmProfile profile = (HmProfile) parentObj;
			List relationshipTypes = repos.findHmRelationshipTypesByProfile(profile);
			List relationshipTypeContainers = new ArrayList<>();
			ListContainer relationshipTypesContainer = new ListContainer(profile, relationshipTypeContainers, "Relationship Types");
			Iterator iter = relationshipTypes.iterator();
			while (iter.hasNext()) {
				HmRelationshipType relationshipType = (HmRelationshipType) iter.next();
				ListContainer relationshipTypeContainer = new ListContainer(relationshipTypesContainer, new ArrayList<>(), relationshipType.getName());
				List packagesContainerList = new ArrayList<>();
				List hmPackages = repos.getHmPackagesForRelationshipType(profile, repos.findHmSandboxByName("Master"), relationshipType);
				ListContainer packagesContainer = new ListContainer(relationshipTypeContainer, hmPackages, "Packages");
				packagesContainerList.add(packagesContainer);
				relationshipTypeContainer.m_list = packagesContainerList;
				relationshipTypeContainers.add(relationshipTypeContainer);
			}

			return relationshipTypesContainer;
		} else if (parentObj instanceof DbBundleConfig && name.equals("DB Bundles")) {
			return new ListContainer(parentObj, ((DbBundleConfig) parentObj).getDbBundles(), "DB Bundles");
		} else if (parentObj instanceof DbBundle && name.equals("DB Bundle Mappings")) {
			return new ListContainer(parentObj, ((DbBundle) parentObj).getDbBundleMappings(), "DB Bundle Mappings");
		} else {
			// For any other parent, the children are scanned and the first whose name matches is
			// returned; no match gives null.
			List children = getChildren(repos, parentObj);

			for (Iterator i = children.iterator(); i.hasNext();) {
				Object ii = i.next();

				if (getName(ii, repos).equals(name)) {
					return ii;
				}
			}
		}

		return null;
	}

	/**
	 * Resolves the path to an object first, then lists that object's children.
	 */
	public static List getChildren(MrmRepository repos, String[] id) {
		Object obj = getObject(repos, id);
		return getChildren(repos, obj);
	}

	/**
	 * Copies the instances into a RepositoryList bound to repos, in the collection's iteration
	 * order.
	 */
	private static RepositoryList<MrmComponentInstance> getComponentInstancesAsRepositoryList(
			MrmRepository repos, Collection<MrmComponentInstance> componentInstances) {

		RepositoryList<MrmComponentInstance> result = new RepositoryList<>(repos);
		result.addAll(componentInstances);

		return result;
	}
}
