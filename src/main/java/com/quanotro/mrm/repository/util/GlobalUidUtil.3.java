package com.quanotro.mrm.repository.util;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MetaAllow;
import com.quanotro.mrm.repository.beans.schema.MetaAllowNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaDeny;
import com.quanotro.mrm.repository.beans.schema.MetaDenyNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MetaOtherRoles;
import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the list of child nodes shown beneath a given object in the repository tree,
 * choosing the children by the object's type.
 */
public class GlobalUidUtil {

    /**
     * Returns the child nodes of obj, chosen by its type. The branches form one else-if chain, so
     * only the first test that matches is used. An object that fits several types gets only the
     * earlier branch's children. For example, MrmBaseObject and MrmDependentObject are tested
     * before MrmTable, so moving MrmTable higher would change their children. A null obj or an
     * unmatched type falls through and gets a fresh empty list.
     */
    public static List getChildren(MrmRepository repos, Object obj) {
        // Branches that add to this list return a new list. Branches that reassign it return
        // whatever list their getter yields, so whether a caller may change the result depends on
        // that getter.
        List list = new ArrayList();

        // ListContainer is the grouping node the other branches build; its children are simply the
        // list it holds.
        if (obj instanceof ListContainer) {
            list = ((ListContainer) obj).m_list;
        } else if ("Roles".equals(obj)) {
            list = repos.getSamRoles();
        } else if ("Secure Resources".equals(obj)) {
            list = repos.getSamUserResources();
        } else if ("Resource Groups".equals(obj)) {
            // Copy first so that removing entries through the iterator changes only the copy, not
            // the repository's own group list.
            list = new ArrayList(repos.getSamResourceGroups());
            Iterator i = list.iterator();

            while (i.hasNext()) {
                Object ii = i.next();

                // Resource groups that ChangeUtil counts as system objects are left out of the
                // tree.
                if (ChangeUtil.isSystemObject(repos, ii)) {
                    i.remove();
                }
            }
        } else if ("SSA Population".equals(obj)) {
            list = repos.getReposSettings().getMatchPopulations();
        } else if ("CO CS Configs".equals(obj)) {
            list = repos.getCoCsConfigs();
        } else if ("Component Instances".equals(obj)) {
            list = getComponentInstancesAsRepositoryList(repos, repos.getComponentInstances());
        } else if (obj instanceof MrmMqRule) {
            MrmMqRule mqrule = (MrmMqRule) obj;
            // Proxies and columns are copied into new lists before wrapping. Systems come before
            // Columns.
            list.add(new ListContainer(mqrule, new ArrayList(MessageTriggerSystemProxy.getProxies(mqrule)), "Systems"));
            list.add(new ListContainer(mqrule, new ArrayList(mqrule.getColumns()), "Columns"));
        }
        else if (obj instanceof MrmRepository) {
            // The order of these adds is the order of the top-level groups under the repository.
            list.add(new ListContainer(repos, new ArrayList(repos.getUserBaseObjects()), "Base Objects"));
            list.add(new ListContainer(repos, new ArrayList(repos.getLandingTables()), "Landing Tables"));
            list.add(new ListContainer(repos, repos.getSystems(), "Systems and Trust"));
            list.add(new ListContainer(repos, repos.getUserQueryGroup(), "Queries"));
            list.add(new ListContainer(repos, repos.getUserPackages(), "Packages"));
            list.add(new ListContainer(repos, getUserCleanseLibraries(repos), "Cleanse Functions"));
            list.add(new ListContainer(repos, repos.getMappings(), "Mappings"));

            // The group holds the string "SSA Population", which is expanded by the string branch
            // for that label.
            List reposSetting = new ArrayList();
            reposSetting.add("SSA Population");
            list.add(new ListContainer(repos, reposSetting, "Repository Settings"));

            // Each label here is a plain string that the string branches further down expand, e.g.
            // "Blobs" yields repos.getHmBlobs().
            List hmObjects = new ArrayList();
            hmObjects.add("Entity Objects");
            hmObjects.add("Relationship Objects");
            hmObjects.add("Hierarchies");
            hmObjects.add("Blobs");
            hmObjects.add("Profiles");

            list.add(new ListContainer(repos, hmObjects, "Hierarchies"));

            ArrayList samStuff = new ArrayList();
            samStuff.add("Secure Resources");
            samStuff.add("Resource Groups");
            samStuff.add("Roles");
            list.add(new ListContainer(repos, samStuff, "Security Access Manager"));

            list.add(new ListContainer(repos, repos.getJobGroups(), "Batch Group"));
            list.add(new ListContainer(repos, repos.getCoCsConfigs(), "CO CS Configs"));

            // This query group is added as a node itself rather than wrapped in a ListContainer,
            // and only when the lookup finds it.
            MrmQueryGroup besQueryGroup = repos.findQueryGroupByName("!!BEQueryGroup");

            if (besQueryGroup != null) {
                list.add(besQueryGroup);
            }

            list.add(new ListContainer(repos, getComponentInstancesAsRepositoryList(repos,
                    repos.getComponentInstances()), "Component Instances"));
        } else if (obj instanceof InfrastructureConfig) {
            InfrastructureConfig infrastructureConfig = (InfrastructureConfig) obj;
            // A config with no cluster has no children.
            ESCluster esCluster = infrastructureConfig.getEsCluster();
            if (esCluster != null) {
                list.add(esCluster);
            }
        } else if (obj instanceof ESCluster) {
            ESCluster esCluster = (ESCluster) obj;
            list.add(new ListContainer(esCluster, esCluster.getEsNodes(), "ES Nodes"));
        } else if (obj instanceof COConfig) {
            COConfig coConfig = (COConfig) obj;
            list.add(new ListContainer(coConfig, new ArrayList(coConfig.getCoLookups()), "Lookups"));
            list.add(new ListContainer(coConfig, new ArrayList(coConfig.getCoRoots()), "Objects"));
            list.add(new ListContainer(coConfig, new ArrayList(coConfig.getNetworkRelationships()), "Relationships"));
            list.add(new ListContainer(coConfig, new ArrayList(coConfig.getCoHierarchies()), "Hierarchies"));
        } else if (obj instanceof COHierarchy) {
            COHierarchy coHierarchy = (COHierarchy) obj;
            list.add(new ListContainer(coHierarchy, new ArrayList(coHierarchy.getCoHierarchyRelationships()),
                    "Hierarchy Relationships"));
        } else if (obj instanceof COSimple) {
            COSimple coSimple = (COSimple) obj;

            // Root objects get an "Icons" group ahead of the field and filter groups that every
            // COSimple gets.
            if (coSimple instanceof CORoot) {
                CORoot coRoot = (CORoot) coSimple;
                list.add(new ListContainer(coRoot, coRoot.getCoIcons(), "Icons"));
            }

            list.add(new ListContainer(coSimple, coSimple.getCoFields(), "Fields"));
            list.add(new ListContainer(coSimple, coSimple.getFieldFilters(), "Data Filters"));
            list.add(new ListContainer(coSimple, coSimple.getNodeFilters(), "Node Filters"));

            if (coSimple instanceof COComposite) {
                COComposite coComposite = (COComposite) coSimple;

                // Relationships split into Children and References through
                // getChildrenWithoutNodes. Other composites use getChildren with the same two
                // classes, copied into new lists.
                if (coComposite instanceof CORelationship) {
                    CORelationship coRelationship = (CORelationship) coComposite;
                    list
                            .add(new ListContainer(coComposite, coRelationship
                                    .getChildrenWithoutNodes(COChild.class), "Children"));
                    list
                            .add(new ListContainer(coComposite, coRelationship
                                    .getChildrenWithoutNodes(COReference.class), "References"));
                } else {
                    list.add(new ListContainer(coComposite, new ArrayList(coComposite.getChildren(COChild.class)),
                            "Children"));
                    list.add(new ListContainer(coComposite, new ArrayList(coComposite.getChildren(COReference.class)),
                            "References"));
                }
            }
        } else if (obj instanceof COField) {
            COField coField = (COField) obj;
            list.add(new ListContainer(coField, coField.getDefaultValues(), "Default Values"));
        } else if (obj instanceof ViewField) {
            ViewField viewField = (ViewField) obj;
            list.add(new ListContainer(viewField, viewField.getDefaultValues(), "Default Values"));
        } else if (obj instanceof COReferenceOne) {
            COReferenceOne coReferenceOne = (COReferenceOne) obj;
            list.add(new ListContainer(coReferenceOne, coReferenceOne.getDefaultValues(), "Default Values"));
            list.add(new ListContainer(coReferenceOne, coReferenceOne.getLookupFilters(), "Lookup Filters"));
        } else if (obj instanceof MetaFieldFilter) {
            MetaFieldFilter dataFilter = (MetaFieldFilter) obj;
            // Allow and deny are added directly, not wrapped, and each only when present, so a
            // filter has zero to two children.
            MetaAllow allow = dataFilter.getAllow();

            if (allow != null) {
                list.add(allow);
            }

            MetaDeny deny = dataFilter.getDeny();

            if (deny != null) {
                list.add(deny);
            }
        } else if (obj instanceof MetaNodeFilter) {
            MetaNodeFilter dataFilter = (MetaNodeFilter) obj;
            // Same rule as data filters, using the no-records allow and deny parts.
            MetaAllowNoRecords allow = dataFilter.getAllowNoRecords();

            if (allow != null) {
                list.add(allow);
            }

            MetaDenyNoRecords deny = dataFilter.getDenyNoRecords();

            if (deny != null) {
                list.add(deny);
            }
        } else if (obj instanceof AbstractFilterSet) {
            AbstractFilterSet filterSet = (AbstractFilterSet) obj;
            list.add(new ListContainer(filterSet, filterSet.getFilterValues(), "Filter Values"));

            // The other-values part is optional and added directly after the filter values group.
            MetaOtherValues otherValues = filterSet.getOtherValues();

            if (otherValues != null) {
                list.add(otherValues);
            }
        } else if (obj instanceof AbstractRoleSet) {
            AbstractRoleSet roleSet = (AbstractRoleSet) obj;
            list.add(new ListContainer(roleSet, roleSet.getRoles(), "Roles"));

            // The other-roles part is optional and added directly after the roles group.
            MetaOtherRoles otherRoles = roleSet.getOtherRoles();

            if (otherRoles != null) {
                list.add(otherRoles);
            }
        } else if (obj instanceof TaskConfig) {
            TaskConfig taskConfig = (TaskConfig) obj;
            list.add(new ListContainer(taskConfig, taskConfig.getTaskTypes(), "Task Types"));
            list.add(new ListContainer(taskConfig, taskConfig.getTaskTemplates(), "Task Templates"));
            list.add(new ListContainer(taskConfig, taskConfig.getTaskTriggers(), "Task Triggers"));
        } else if (obj instanceof TaskType) {
            TaskType taskType = (TaskType) obj;
            list.add(new ListContainer(taskType, taskType.getRoles(), "Task Roles"));
            list.add(new ListContainer(taskType, taskType.getActionConfigs(), "Task Action Configurations"));
        } else if (obj instanceof TaskActionConfig) {
            TaskActionConfig actionConfig = (TaskActionConfig) obj;
            list.add(new ListContainer(actionConfig, actionConfig.getRoles(), "Task Action Configuration Roles"));
            list.add(new ListContainer(actionConfig, actionConfig.getEntities(), "Task Action Configuration Entities"));
            list.add(new ListContainer(actionConfig, actionConfig.getActions(),
                    "Task Action Configuration Actions"));
            list.add(new ListContainer(actionConfig, actionConfig.getHierarchies(),
                    "Task Action Configuration Hierarchies"));
        } else if (obj instanceof TaskRole) {
            TaskRole taskRole = (TaskRole) obj;
            list.add(new ListContainer(taskRole, taskRole.getEntities(), "Task Entities"));
            list.add(new ListContainer(taskRole, taskRole.getHierarchies(), "Task Hierarchies"));
        } else if (obj instanceof TaskTrigger) {
            TaskTrigger taskTrigger = (TaskTrigger) obj;
            list.add(new ListContainer(taskTrigger, taskTrigger.getRoles(), "Task Roles"));
            list.add(new ListContainer(taskTrigger, taskTrigger.getEvents(), "Task Trigger Events"));

            // The start workflow is added as a direct child only when one is set.
            if (taskTrigger.getStartWorkflow() != null) {
                list.add(taskTrigger.getStartWorkflow());
            }
        } else if (obj instanceof WriteCOConfig) {
            WriteCOConfig object = (WriteCOConfig) obj;
            list.add(new ListContainer(object, object.getWriteRoots(), "Roots"));
        } else if (obj instanceof WriteCOAbstract) {
            WriteCOAbstract object = (WriteCOAbstract) obj;
            list.add(new ListContainer(object, object.getWriteChildren(), "Children"));
        } else if (obj instanceof SearchableCOConfig) {
            SearchableCOConfig object = (SearchableCOConfig) obj;
            list.add(new ListContainer(object, object.getSearchableRoots(), "Roots"));
        } else if (obj instanceof SearchableComposite) {
            SearchableComposite object = (SearchableComposite) obj;
            list.add(new ListContainer(object, object.getSearchableFields(), "Fields"));
            list.add(new ListContainer(object, object.getSearchableChildren(), "Children"));
        } else if (obj instanceof ViewConfig) {
            ViewConfig viewConfig = (ViewConfig) obj;
            list.add(new ListContainer(viewConfig, new ArrayList(viewConfig.getViewRoots()), "Views"));
        } else if (obj instanceof ViewNode) {
            ViewNode viewNode = (ViewNode) obj;
            list.add(new ListContainer(viewNode, viewNode.getViewFields(), "Fields"));
            list.add(new ListContainer(viewNode, viewNode.getViewChildren(), "Children"));
        } else if (obj instanceof TransformationConfig) {
            TransformationConfig transformationConfig = (TransformationConfig) obj;
            list.add(new ListContainer(transformationConfig, new ArrayList(transformationConfig.getCo2Views()),
                    "CO to View Mappings"));
            list.add(new ListContainer(transformationConfig, new ArrayList(transformationConfig.getView2COs()),
                    "View to CO Mappings"));
            list.add(new ListContainer(transformationConfig, new ArrayList(transformationConfig.getCo2COs()),
                    "CO to CO Mappings"));
            list.add(new ListContainer(transformationConfig, new ArrayList(transformationConfig.getBe2XMLs()),
                    "BE to XML Mappings"));
            list.add(new ListContainer(transformationConfig, new ArrayList(transformationConfig.getXml2BEs()),
                    "XML to BE Mappings"));
        } else if (obj instanceof CVTransformation) {
            CVTransformation transformation = (CVTransformation) obj;
            list.add(new ListContainer(transformation, transformation.getInputList(), "Transformation Inputs"));
            list.add(new ListContainer(transformation, transformation.getOutputList(), "Transformation Outputs"));
        } else if (obj instanceof AbstractCVGroup) {
            AbstractCVGroup cvGroup = (AbstractCVGroup) obj;
            list.add(new ListContainer(cvGroup, cvGroup.getGroups(), "Groups"));
            list.add(new ListContainer(cvGroup, cvGroup.getTransformations(), "Transformations"));
        } else if (obj instanceof ExtensionsConfig) {
            ExtensionsConfig extConfig = (ExtensionsConfig) obj;
            list.add(new ListContainer(extConfig, extConfig.getWSDLs(), "WSDLs"));
            list.add(new ListContainer(extConfig, extConfig.getSoapServices(), "SOAP Services"));
            list.add(new ListContainer(extConfig, extConfig.getDaasProviders(), "DaaS Providers"));
            list.add(new ListContainer(extConfig, extConfig.getExternalCalls(), "External Calls"));
        } else if (obj instanceof MrmBaseObject) {
            MrmBaseObject bo = (MrmBaseObject) obj;
            List columns = bo.getNonSystemColumns();
            list.add(new ListContainer(bo, columns, "Columns"));
            list.add(new ListContainer(bo, bo.getDependentObjects(), "Dependent Tables"));

            // The match/merge group comes from createMatchMergeRules and sits between dependent
            // tables and validation rules.
            ListContainer matchMergeRuels = createMatchMergeRules(bo, repos);
            list.add(matchMergeRuels);

            list.add(new ListContainer(bo, bo.getValidationRules(), "Validation Rules"));
            // Relationships are looked up in the repository by the base object's id, not read from
            // the object itself.
            list.add(new ListContainer(bo, repos.findUserForeignKeyByTableId(bo.getId()), "Relationships"));
            list.add(new ListContainer(bo, bo.getStagingTables(), "Staging Tables"));
            list.add(new ListContainer(bo, repos.getMessageTriggers(bo.getId()), "Message Triggers"));

            List indexes = new ArrayList();

            // Only indexes whose key constraint has a system indicator for which
            // BooleanUtil.isFalse holds are shown.
            for (Iterator iterator = bo.getIndexes().iterator(); iterator.hasNext();) {
                MrmIndex index = (MrmIndex) iterator.next();

                if (BooleanUtil.isFalse(index.getKeyConstraint().getSystemIndicator())) {
                    indexes.add(index);
                }
            }

            list.add(new ListContainer(bo, indexes, "Indexes"));
        } else if (obj instanceof MrmColumn) {
            MrmColumn column = (MrmColumn) obj;

            // A column gets a "Trust Settings" group only when its trust indicator is true and its
            // owning table is a base object. Otherwise it has no children.
            if (BooleanUtil.isTrue(column.getColumn().getTrustIndicator())) {
                List<MrmSystemColumnTrust> colTrusts = repos.findColumnTrustByColumn(column.getRowid());
                MrmTable parentTable = repos.findTableById(column.getTableId());

                if (parentTable instanceof MrmBaseObject) {
                    list.add(new ListContainer(column, colTrusts, "Trust Settings"));
                }
            }
        } else if (obj instanceof MrmDependentObject) {
            MrmDependentObject depObject = (MrmDependentObject) obj;
            List columns = depObject.getNonSystemColumns();
            list.add(new ListContainer(depObject, columns, "Columns"));
            list.add(new ListContainer(depObject, depObject.getStagingTables(), "Staging Tables"));
        } else if (obj instanceof MrmMatchRuleSet) {
            MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) obj;
            list.add(new ListContainer(ruleSet, ruleSet.getRules(), "Match Rules"));
        } else if (obj instanceof MrmMatchRule) {
            // The rule's component list is returned directly, without a group node.
            list = ((MrmMatchRule) obj).getComponents();
        } else if (obj instanceof MrmMatchPathComponent) {
            MrmMatchPathComponent pathComponent = (MrmMatchPathComponent) obj;
            list.add(new ListContainer(pathComponent, pathComponent.getChildComponents(), "Match Path Components"));
            list.add(new ListContainer(pathComponent, pathComponent.getFilters(), "Filters"));
        } else if (obj instanceof MrmValidationRule) {
            MrmValidationRule validationRule = (MrmValidationRule) obj;
            list.add(new ListContainer(validationRule, validationRule.getColumns(), "Validation Rule Columns"));
        } else if (obj instanceof MrmTable) {
            MrmTable table = (MrmTable) obj;
            list.add(new ListContainer(table, table.getNonSystemColumns(), "Columns"));
        } else if (obj instanceof MrmQueryGroup) {
            // Queries that HmUtil counts as HM system objects are skipped; the rest keep their
            // order.
            List queries = ((MrmQueryGroup) obj).getQueries();

            for (Iterator iter = queries.iterator(); iter.hasNext();) {
                MrmQuery query = (MrmQuery) iter.next();

                if (!HmUtil.isHmSystemObject(repos, query)) {
                    list.add(query);
                }
            }
        } else if (obj instanceof MrmCleanseLibrary) {
            // The library's function list is returned directly, without a group node.
            list = ((MrmCleanseLibrary) obj).getFunctions();
        } else if (obj instanceof MrmSamRole) {
            MrmSamRole role = (MrmSamRole) obj;
            list.add(new ListContainer(role, role.getResources(), "Resources"));
            list.add(new ListContainer(role, role.getMemberRoles(), "Roles"));
        } else if ("Entity Objects".equals(obj)) {
            list = repos.getHmEntityObjects();
        } else if ("Relationship Objects".equals(obj)) {
            List relObjects = repos.getHmRelationshipObjects();

            for (Iterator iter = relObjects.iterator(); iter.hasNext();) {
                HmRelationshipObject relObject = (HmRelationshipObject) iter.next();

                // Only relationship objects whose sandbox rowid trims to "1" are listed. For
                // example, "1  " passes, while "2" does not.
                if (relObject.getRelationshipObject().getRowidSandbox().trim().equals("1")) {
                    list.add(relObject);
                }
            }
        } else if ("Hierarchies".equals(obj)) {
            list = repos.getHmHierarchies();
        } else if ("Blobs".equals(obj)) {
            list = repos.getHmBlobs();
        } else if ("Profiles".equals(obj)) {
            list = repos.getHmProfiles();
        } else if (obj instanceof HmRelationshipObject) {
            HmRelationshipObject relObject = (HmRelationshipObject) obj;
            list.add(new ListContainer(relObject, repos.findHmRelationshipTypesByRelationshipObject(relObject),
                    "Relationship Types"));
        } else if (obj instanceof HmEntityObject) {
            HmEntityObject entityObject = (HmEntityObject) obj;
            list.add(new ListContainer(entityObject, repos.findHmEntityTypesByEntityObject(entityObject),
                    "Entity Types"));
        } else if (obj instanceof HmProfile) {
            HmProfile profile = (HmProfile) obj;
            // A profile yields two groups, Entity Types and Relationship Types. Each holds one
            // node per type, named by getName. Each of those holds a single "Packages" group with
            // the packages from the sandbox named "Master".
            List entityTypes = repos.findHmEntityTypesByProfile(profile);
            List entityTypeContainers = new ArrayList();
            // The per-type nodes use this group as their parent, so it must exist before the loop.
            ListContainer entityTypesContainer = new ListContainer(profile, entityTypeContainers, "Entity Types");

            for (Iterator iter = entityTypes.iterator(); iter.hasNext();) {
                HmEntityType entityType = (HmEntityType) iter.next();
                // Made with a placeholder empty list because the packages group needs this node as
                // its parent. The real child list is set once that group exists.
                ListContainer entityTypeContainer = new ListContainer(entityTypesContainer, new ArrayList(),
                        entityType.getName());

                List packagesContainerList = new ArrayList();
                List hmPackages = repos.getHmPackagesForEntityType(profile, repos.findHmSandboxByName("Master"),
                        entityType);
                ListContainer packagesContainer = new ListContainer(entityTypeContainer, hmPackages, "Packages");
                packagesContainerList.add(packagesContainer);
                entityTypeContainer.m_list = packagesContainerList;

                entityTypeContainers.add(entityTypeContainer);
            }

            list.add(entityTypesContainer);

            // Same three-level shape as the entity types, using relationship types.
            List relationshipTypes = repos.findHmRelationshipTypesByProfile(profile);
            List relationshipTypeContainers = new ArrayList();
            ListContainer relationshipTypesContainer = new ListContainer(profile, relationshipTypeContainers,
                    "Relationship Types");

            for (Iterator iter = relationshipTypes.iterator(); iter.hasNext();) {
                HmRelationshipType relationshipType = (HmRelationshipType) iter.next();
                ListContainer relationshipTypeContainer = new ListContainer(relationshipTypesContainer, new ArrayList(),
                        relationshipType.getName());

                List packagesContainerList = new ArrayList();
                List hmPackages = repos.getHmPackagesForRelationshipType(profile, repos.findHmSandboxByName("Master"),
                        relationshipType);
                ListContainer packagesContainer = new ListContainer(relationshipTypeContainer, hmPackages, "Packages");
                packagesContainerList.add(packagesContainer);
                relationshipTypeContainer.m_list = packagesContainerList;

                relationshipTypeContainers.add(relationshipTypeContainer);
            }

            list.add(relationshipTypesContainer);
        } else if (obj instanceof HmPackage) {
            HmPackage hmPackage = (HmPackage) obj;
            List columns = hmPackage.getPackageColumns();
            list.add(new ListContainer(hmPackage, columns, "Columns"));
        } else if (obj instanceof MrmRepositorySetting) {
            MrmRepositorySetting reposSetting = (MrmRepositorySetting) obj;
            // Gives the same children as the "SSA Population" label.
            list = reposSetting.getMatchPopulations();
        } else if (obj instanceof DbBundleConfig) {
            DbBundleConfig dbBundleConfig = (DbBundleConfig) obj;
            list.add(new ListContainer(dbBundleConfig, dbBundleConfig.getDbBundles(), "DB Bundles"));
        } else if (obj instanceof DbBundle) {
            DbBundle dbBundle = (DbBundle) obj;
            list.add(new ListContainer(dbBundle, dbBundle.getDbBundleMappings(), "DB Bundle Mappings"));
        } else if (obj instanceof RootCo) {
            RootCo rootCo = (RootCo) obj;
            list.add(new ListContainer(rootCo, rootCo.getRows(), "Rows"));
        } else if (obj instanceof Row) {
            Row row = (Row) obj;
            list.add(new ListContainer(row, row.getSections(), "Sections"));
        } else if (obj instanceof Section) {
            Section section = (Section) obj;
            list.add(new ListContainer(section, section.getFields(), "Fields"));
        } else if (obj instanceof ComponentContainer) {
            ComponentContainer componentContainer = (ComponentContainer) obj;
            list.add(new ListContainer(componentContainer, componentContainer.getLayouts(), "Layouts"));
        } else if (obj instanceof Layout) {
            Layout layout = (Layout) obj;
            list.add(new ListContainer(layout, layout.getCapabilities(), "Capabilities"));
            list.add(new ListContainer(layout, layout.getRoles(), "Roles"));
            list.add(new ListContainer(layout, layout.getContainers(), "Containers"));
        } else if (obj instanceof Container) {
            Container container = (Container) obj;
            list.add(new ListContainer(container, container.getComponents(), "Comnponents"));
        }

        return list;
    }

}
