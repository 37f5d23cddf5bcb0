/*
 * Computes, for repository objects, the objects that depend on them (dependents) and the objects
 * they rely on (supporters), as global uid strings, and expands these into closures and orderings.
 * A static table picks an Analyzer by the object's exact runtime class. getDependences and
 * getSupportings run that analyzer, drop uids that do not resolve or that name system objects, and
 * cache results in the AnalyzerContext under the object's global uid. The closure methods
 * (getAllDependants, getAllSupportings, getAllDependences, findDependentsLoop) call those two
 * methods repeatedly. All calls on one instance share the context's caches, and a cached set is
 * returned by reference on later calls for the same uid.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataAccessObject;
import com.quanotro.mrm.repository.analyzer.e360.componentcontainer.ComponentContainerCapabilityDependenceAnalyzer;
import com.quanotro.mrm.repository.analyzer.e360.componentcontainer.ComponentContainerComponentDependenceAnalyzer;
import com.quanotro.mrm.repository.analyzer.e360.componentcontainer.ComponentContainerContainerDependenceAnalyzer;
import com.quanotro.mrm.repository.analyzer.e360.componentcontainer.ComponentContainerDependenceAnalyzer;
import com.quanotro.mrm.repository.analyzer.e360.componentcontainer.ComponentContainerLayoutDependenceAnalyzer;
import com.quanotro.mrm.repository.analyzer.e360.componentcontainer.ComponentContainerRoleDependenceAnalyzer;
import com.quanotro.mrm.repository.analyzer.e360.rootco.RootCoDependenceAnalyzer;
import com.quanotro.mrm.repository.analyzer.e360.rootco.RootCoFieldDependenceAnalyzer;
import com.quanotro.mrm.repository.analyzer.e360.rootco.RootCoRowDependenceAnalyzer;
import com.quanotro.mrm.repository.analyzer.e360.rootco.RootCoSectionDependenceAnalyzer;
import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.ActionConfigEntity;
import com.quanotro.mrm.repository.beans.schema.ActionConfigHierarchy;
import com.quanotro.mrm.repository.beans.schema.ActionConfigRole;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.COChildOne;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.COIcon;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.COLookupFilter;
import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.ESNode;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.ExternalCall;
import com.quanotro.mrm.repository.beans.schema.GlobalUidProvider;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MetaAllow;
import com.quanotro.mrm.repository.beans.schema.MetaAllowNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.MetaDeny;
import com.quanotro.mrm.repository.beans.schema.MetaDenyNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MetaOtherRoles;
import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.beans.schema.TaskHierarchy;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskTriggerEvent;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewChildMany;
import com.quanotro.mrm.repository.beans.schema.ViewChildOne;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.WSDL;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.domain.DomainConfig;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Capability;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.change.RepositoryChanges;
import com.quanotro.mrm.repository.change.RepositoryObject;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import org.apache.log4j.Logger;

/**
 * repository object dependence analysis
 */
public class DependenceAnalyzer {

    /**
     * Used to warn when a uid is dropped from a result because it does not resolve or names a
     * system object, and to log at debug level when an object's class has no analyzer.
     */
    private static final Logger LOG = Logger.getLogger(DependenceAnalyzer.class);

    /**
     * Registry shared by every DependenceAnalyzer instance and filled once in the static block
     * below. Lookups use value.getClass(), so only an exact class match finds an analyzer. A
     * subclass of a registered class gets no analyzer, and every public method then treats it as
     * having no relations.
     */
    private static final Map<Class<?>, Analyzer<?>> MAP = new HashMap<Class<?>, Analyzer<?>>();

    static {
        // Each entry binds one concrete bean or proxy class to the analyzer that knows how to list
        // its dependents and supporters. The analyzers get the repository and caches through the
        // context argument rather than holding them.
        MAP.put(DomainConfig.class, new DomainConfigDependenceAnalyzer());
        MAP.put(MrmBaseObject.class, new BaseObjectDependenceAnalyzer());
        MAP.put(MrmPackage.class, new PackageDependenceAnalyzer());
        MAP.put(MrmQuery.class, new QueryDependenceanalyzer());
        MAP.put(MrmQueryGroup.class, new QueryGroupDependenceAnalyzer());
        MAP.put(MrmColumn.class, new ColumnDependenceAnalyzer());
        MAP.put(MrmTable.class, new TableDependentAnalyzer());
        MAP.put(MrmDependentObject.class, new DependentObjectDependenceAnalayzer());
        MAP.put(MrmForeignKey.class, new ForeignKeyDependenceAnalyzer());
        // Proxy classes from the introspection package are registered here alongside schema beans.
        // An object of this proxy type is analyzed directly when it turns up in a uid lookup.
        MAP.put(CascadeUnmergeProxy.class, new CascadeUnmergeDependenceAnalyzer());
        MAP.put(MrmMatchColumn.class, new MatchColumnDependenceAnalyzer());
        MAP.put(MrmMatchRule.class, new MatchRuleDependenceAnalyzer());
        MAP.put(MrmMatchRuleSet.class, new MatchRuleSetDependenceAnalyzer());
        MAP.put(MrmMatchPathComponent.class, new MatchPathComponentDependenceAnalyzer());
        MAP.put(MrmValidationRule.class, new ValidationRuleDependenceAnalyzer());
        MAP.put(MrmValidationRuleColumn.class, new ValidationRuleColumnDependenceAnalyzer());
        MAP.put(MrmCleanseFunction.class, new CleanseFunctionDependenceAnalyzer());
        MAP.put(MrmCleanseLibrary.class, new FunctionLibraryDependenceAnalyzer());
        MAP.put(MrmMapping.class, new MappingDependenceAnalyzer());
        MAP.put(MrmMatchRuleComponent.class, new MatchRuleComponentDependenceAnalyzer());
        MAP.put(MrmSystem.class, new TrustSystemDependenceAnalyzer());
        MAP.put(MrmPrimaryKeyMatchRule.class, new KeyMatchDependenceAnalyzer());
        MAP.put(MrmSystemColumnTrust.class, new TrustColumnDependenceAnalyzer());
        MAP.put(MrmMatchPathComponentFilter.class, new MatchPathComponentFilterDependenceAnalyzer());
        MAP.put(MrmGoldenSourceSystem.class, new GoldenSourceDependenceAnalyzer());
        MAP.put(MrmJobGroup.class, new JobGroupDependenceAnalyzer());

        MAP.put(MrmSamRole.class, new SamRoleAnalyzer());
        // Keyed by a data access object class rather than a schema bean, so lookups succeed only
        // when GlobalUidUtil.getObject yields objects of exactly this class.
        MAP.put(ReposSamRolePrivsDataAccessObject.class, new SamRolePrivilegeDependenceAnalyzer());
        MAP.put(MrmSamResource.class, new SamResourceAnalyzer());
        MAP.put(MrmIndex.class, new IndexAnalyzer());
        MAP.put(HmProfile.class, new HmProfileAnalyzer());
        MAP.put(HmHierarchy.class, new HmHierarchyAnalyzer());
        MAP.put(HmBlob.class, new HmBlobAnalyzer());
        MAP.put(HmEntityObject.class, new HmEntityObjectAnalyzer());
        MAP.put(HmEntityType.class, new HmEntityTypeAnalyzer());
        MAP.put(HmRelationshipObject.class, new HmRelationshipObjectAnalyzer());
        MAP.put(HmRelationshipType.class, new HmRelationshipTypeAnalyzer());
        MAP.put(HmPackage.class, new HmPackageAnalyzer());
        MAP.put(HmColumnPackage.class, new HmColumnPackageAnalyzer());
        MAP.put(MrmDistinctSystem.class, new DistinctSystemAnalyzer());
        MAP.put(MrmMqRule.class, new MessageTriggerAnalyzer());
        MAP.put(MessageTriggerSystemProxy.class, new MessageTriggerSystemAnalyzer());
        // As with the SAM role privilege entry, this is keyed by the data access object class that
        // a uid lookup returns for message trigger columns.
        MAP.put(ReposMessageQueueRuleColumnDataAccessObject.class, new MessageTriggerColumnAnalyzer());
        MAP.put(MrmMatchPopulation.class, new MatchPopulationDependenceAnalyzer());

        MAP.put(COConfig.class, new COConfigDependenceAnalyzer());
        MAP.put(CORoot.class, new CORootDependenceAnalyzer());
        MAP.put(COLookup.class, new COLookupDependenceAnalyzer());
        MAP.put(COChildOne.class, new COChildOneDependenceAnalyzer());
        MAP.put(COChildMany.class, new COChildManyDependenceAnalyzer());
        MAP.put(COField.class, new COFieldDependenceAnalyzer());
        MAP.put(COReferenceOne.class, new COReferenceOneDependenceAnalyzer());
        MAP.put(COLookupFilter.class, new COLookupFilterDependenceAnalyzer());
        MAP.put(COHierarchy.class, new COHierarchyDependenceAnalyzer());
        MAP.put(COHierarchyRelationship.class, new COHierarchyRelationshipDependenceAnalyzer());
        MAP.put(CONetworkRelationship.class, new CONetworkRelationshipDependenceAnalyzer());
        
        MAP.put(MetaFieldFilter.class, new MetaFieldFilterDependenceAnalyzer());
        MAP.put(MetaNodeFilter.class, new MetaNodeFilterDependenceAnalyzer());
        
        MAP.put(MetaAllow.class, new MetaAllowDependenceAnalyzer());
        MAP.put(MetaDeny.class, new MetaDenyDependenceAnalyzer());
        MAP.put(MetaFilterValue.class, new MetaFilterValueDependenceAnalyzer());
        MAP.put(MetaAllowNoRecords.class, new MetaAllowNoRecordsDependenceAnalyzer());
        MAP.put(MetaDenyNoRecords.class, new MetaDenyNoRecordsDependenceAnalyzer());
        
        MAP.put(MetaOtherValues.class, new MetaOtherValuesDependenceAnalyzer());
        MAP.put(MetaRole.class, new MetaRoleDependenceAnalyzer());
        MAP.put(MetaOtherRoles.class, new MetaOtherRolesDependenceAnalyzer());
        MAP.put(MetaDefaultValue.class, new MetaDefaultValueDependenceAnalyzer());
        MAP.put(COIcon.class, new COIconDependenceAnalyzer());
        
        MAP.put(WriteCOConfig.class, new WriteCOConfigDependenceAnalyzer());
        MAP.put(WriteCORoot.class, new WriteCORootDependenceAnalyzer());
        MAP.put(WriteCOChild.class, new WriteCOChildDependenceAnalyzer());
        
        MAP.put(SearchableCOConfig.class, new SearchableCOConfigDependenceAnalyzer());
        MAP.put(SearchableRoot.class, new SearchableRootDependenceAnalyzer());
        MAP.put(SearchableChild.class, new SearchableChildDependenceAnalyzer());
        MAP.put(SearchableField.class, new SearchableFieldDependenceAnalyzer());
        
        MAP.put(ViewField.class, new ViewFieldDependenceAnalyzer());
        MAP.put(ViewChildMany.class, new ViewChildManyDependenceAnalyzer());
        MAP.put(ViewConfig.class, new ViewConfigDependenceAnalyzer());
        MAP.put(ViewRoot.class, new ViewRootDependenceAnalyzer());
        MAP.put(ViewChildOne.class, new ViewChildOneDependenceAnalyzer());
        
        MAP.put(TransformationConfig.class, new TransformationConfigDependenceAnalyzer());
        MAP.put(View2CO.class, new View2CODependenceAnalyzer());
        MAP.put(CO2View.class, new CO2ViewDependenceAnalyzer());
        MAP.put(CO2CO.class, new CO2CODependenceAnalyzer());
        MAP.put(BE2XML.class, new BE2XMLDependenceAnalyzer());
        MAP.put(XML2BE.class, new XML2BEDependenceAnalyzer());
        
        MAP.put(CVTransformation.class, new CVTransformationDependenceAnalyzer());
        MAP.put(CVGroup.class, new CVGroupDependenceAnalyzer());
        MAP.put(CVInput.class, new CVInputDependenceAnalyzer());
        MAP.put(CVOutput.class, new CVOutputDependenceAnalyzer());
        
        MAP.put(TaskConfig.class, new TaskConfigDependenceAnalyzer());
        
        MAP.put(TaskType.class, new TaskTypeDependencyAnalizer());
        MAP.put(TaskEntity.class, new TaskEntityDependencyAnalizer());
        MAP.put(TaskRole.class, new TaskRoleDependencyAnalizer());
        MAP.put(TaskTriggerEvent.class, new TaskEventDependencyAnalizer());
        MAP.put(TaskTemplate.class, new TaskTemplateDependencyAnalizer());
        MAP.put(TaskTrigger.class, new TaskTriggerDependencyAnalizer());
        
        MAP.put(ActionConfigAction.class, new ActionConfigActionDependencyAnalyzer());
        MAP.put(ActionConfigEntity.class, new ActionConfigEntityDependencyAnalyzer());
        MAP.put(ActionConfigRole.class, new ActionConfigRoleDependencyAnalyzer());
        
        MAP.put(TaskActionConfig.class, new TaskActionConfigDependencyAnalyzer());
        MAP.put(StartWorkflow.class, new StartWorkflowDependencyAnalizer());
        
        MAP.put(TaskHierarchy.class, new TaskHierarchyDependencyAnalyzer());
        MAP.put(ActionConfigHierarchy.class, new ActionConfigHierarchyDependencyAnalizer());
        
        MAP.put(ExtensionsConfig.class, new ExtensionsConfigDependenceAnalyzer());
        MAP.put(WSDL.class, new WSDLDependenceAnalyzer());
        MAP.put(SOAPService.class, new SOAPServiceDependenceAnalyzer());
        MAP.put(DaaSProvider.class, new DaaSProviderDependenceAnalyzer());
        MAP.put(ExternalCall.class, new ExternalCallDependenceAnalyzer());
        
        MAP.put(DbBundleConfig.class, new DbBundleConfigAnalyzer());
        MAP.put(DbBundle.class, new DbBundleAnalyzer());
        MAP.put(DbBundleMapping.class, new DbBundleMappingAnalyzer());
        
        MAP.put(InfrastructureConfig.class, new InfrastructureConfigDependenceAnalyzer());
        MAP.put(ESCluster.class, new ESClusterDependenceAnalyzer());
        MAP.put(ESNode.class, new ESNodeDependenceAnalyzer());
        
        // The e360 root CO and component container beans are handled by analyzers kept in their
        // own subpackages. Their uids otherwise flow through the same caches and closure walks as
        // the other types.
        MAP.put(RootCo.class, new RootCoDependenceAnalyzer());
        MAP.put(Row.class, new RootCoRowDependenceAnalyzer());
        MAP.put(Section.class, new RootCoSectionDependenceAnalyzer());
        MAP.put(Field.class, new RootCoFieldDependenceAnalyzer());
        MAP.put(ComponentContainer.class, new ComponentContainerDependenceAnalyzer());
        MAP.put(Layout.class, new ComponentContainerLayoutDependenceAnalyzer());
        MAP.put(Capability.class, new ComponentContainerCapabilityDependenceAnalyzer());
        MAP.put(Role.class, new ComponentContainerRoleDependenceAnalyzer());
        MAP.put(Container.class, new ComponentContainerContainerDependenceAnalyzer());
        MAP.put(Component.class, new ComponentContainerComponentDependenceAnalyzer());
        
    }

    /**
     * Holds the repository plus the dependent map, supporter map and supporters-children set that
     * memoize results. It is created once per instance, so separate DependenceAnalyzer objects
     * never share cached results.
     */
    private AnalyzerContext context;

    /**
     * The context receives this analyzer as well as the repository, so analyzers reached through
     * it can call back into the methods here.
     */
    public DependenceAnalyzer(MrmRepository repository) {
        this.context = new AnalyzerContext(this, repository);
    }

    /**
     * get IR dependent objects' uids
     * 
     * @param value
     * @return
     */
    public <T> Set<String> getDependences(T value) {
        // Lookup happens in three steps: return a cached set if the object has a global uid with
        // an entry in the dependent map; otherwise run the class's analyzer; then enrich, cache
        // and filter the result.
        MrmRepository rep = context.getRepository();
        String id = null;
        if (value instanceof GlobalUidProvider) {
            GlobalUidProvider object = (GlobalUidProvider) value;
            id = GlobalUidUtil.toString(object.getGlobalUid(rep));
            // A cached set is returned as the same object, so a caller that modifies it also
            // changes what later calls for this uid receive.
            Set<String> set = context.getDependentMap().get(id);
            if (set != null) {
                return set;
            }
        }
        // A value that is not a GlobalUidProvider skips the cache lookup and leaves id null, so
        // its own uid is never removed from the result below.
        Analyzer<T> analyzer = getAnalyzer(value);
        if (analyzer != null) {
            Set<String> set = analyzer.getDependents(context, value);
            // An analyzer may return null for "no dependents". It is replaced here so the SAM
            // resource step and the iterator removal below always work on a set.
            if (set == null) {
                // A modifiable set, since SAM resources may be added and entries removed below.
                set = new HashSet<String>();
            }
            // SAM resources themselves and columns are excluded from the SAM resource scan. Every
            // other Quanotro object provider also gains the SAM resources tied to it. The
            // dependent map is written only in this branch, so other types are recomputed on each
            // call.
            if (value instanceof QuanotroObjectProvider && !(value instanceof MrmSamResource)
                    && !(value instanceof MrmColumn)) {
                QuanotroObjectProvider hubObj = (QuanotroObjectProvider) value;

                MrmBaseObject bo = null;
                if (value instanceof MrmBaseObject) {
                    bo = (MrmBaseObject) value;
                } 
                // A SAM resource is counted if its uid equals the object's Quanotro object uid or,
                // for a base object, if its name equals the base object's name.
                String sUid = hubObj.getQuanotroObjectUid(rep);
                // Every SAM resource in the repository is scanned on each uncached call. The cast
                // below requires each resource's data object to be a ReposSamResourceDataObject.
                // Example: a base object named "Party" picks up a SAM resource whose name is
                // "Party" even when the uids differ.
                for (MrmSamResource samResource : rep.getSamResources()) {
                    if (((ReposSamResourceDataObject) samResource.getDataObject()).getUid().equals(sUid)) {
                        set.add(GlobalUidUtil.getUidString(rep, samResource));
                    } else if (bo != null
                            && bo.getName().equals(((ReposSamResourceDataObject) samResource.getDataObject()).getName())) {
                        set.add(GlobalUidUtil.getUidString(rep, samResource));
                    }
                }
                // The set is cached before filtering, but the cache holds the same reference. So
                // the removals below and the removal of the object's own uid also show up in the
                // cached entry.
                context.getDependentMap().put(id, set);
            }
            // Removal goes through the iterator so the set can shrink while it is walked. A lookup
            // that throws is logged and then treated like a lookup that returned null.
            for (Iterator<String> i = set.iterator(); i.hasNext();) {
                String uid = i.next();
                Object obj = null;
                try {
                    obj = GlobalUidUtil.getObject(rep, uid);
                } catch (Exception x) {
                    LOG.warn("unable to find object with gid in dependence analyzer:" + uid);
                }
                if (obj == null) {
                    LOG.warn("non-exist object is removed from dependence analysis:" + uid);
                    i.remove();
                } else if (ChangeUtil.isSystemObject(rep, obj)) {
                    LOG.warn("system object is removed from dependence analysis:" + uid);
                    i.remove();
                }
            }
            // An object is never reported as its own dependent, even if its analyzer lists it.
            if (id != null) {
                set.remove(id);
            }
            return set;
        } else {
            // Objects without a registered analyzer yield an immutable empty set rather than null.
            // Callers must not add to that result.
            LOG.debug("Can't get analyzer for " + value.getClass());
            return Collections.emptySet();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Analyzer<T> getAnalyzer(T value) {
        // The unchecked cast is sound only because each MAP entry pairs a class with an analyzer
        // for that same class. Registering a mismatched pair would fail later with a
        // ClassCastException inside the analyzer.
        return (Analyzer<T>) MAP.get(value.getClass());
    }

    /**
     * get all dependent objects (and their subdependences), each one listed
     * before the objects it was reached from
     * 
     * @param dependences
     * @return
     */
    public List<String> getAllDependences(Set<String> dependences) {
        // The input is copied because getAllDependencesInStack removes entries from the collection
        // it is given.
        Set<String> set = new HashSet<String>(dependences);
        List<String> allDependences = new ArrayList<String>();
        Stack<String> dependentStack = new Stack<String>();
        // Each uid is pushed before its own dependents are explored, so dependents sit higher on
        // the stack. Example: input {A} where A has dependent B pushes A then B, and popping
        // yields [B, A].
        getAllDependencesInStack(set, dependentStack);
        while (!dependentStack.isEmpty()) {
            String uid = dependentStack.pop();
            allDependences.add(uid);
        }
        return allDependences;
    }

    /**
     * Depth-first walk over dependents that uses the stack both as the output and as the visited
     * set. The dependences collection is modified, so both callers pass a fresh copy.
     */
    private void getAllDependencesInStack(Collection<String> dependences, Stack<String> stack) {
        if (dependences != null && !dependences.isEmpty()) {
            MrmRepository rep = context.getRepository();
            // uids already on the stack are not descended into again
            Collection<String> list = new ArrayList<String>();
            for (String uid : dependences) {
                // A uid that resolves to nothing is skipped entirely: it is neither pushed nor
                // explored.
                Object value = GlobalUidUtil.getObject(rep, GlobalUidUtil.toUid(uid));
                if (value == null) {
                    continue;
                }
                if (!stack.contains(uid)) {
                    stack.push(uid);
                } else {
                    list.add(uid);
                }
            }
            // After this removal only the uids pushed in this call remain, and the second loop
            // recurses into exactly those.
            dependences.removeAll(list);
            for (String uid : dependences) {
                Object value = GlobalUidUtil.getObject(rep, GlobalUidUtil.toUid(uid));
                if (value == null) {
                    continue;
                }
                Set<String> depend;
                // Foreign keys are expanded through their own cached lookup instead of
                // getDependences. Their dependents therefore skip the SAM resource step and the
                // filtering of missing and system objects.
                if (value instanceof MrmForeignKey) {
                    MrmForeignKey fk = (MrmForeignKey) value;
                    // A new set is built because the recursive call removes entries from it, and
                    // the source set may be a cached one.
                    depend = new HashSet<String>(getDependencesForForeignKey(fk));
                } else {
                    depend = new HashSet<String>(getDependences(value));
                }
                getAllDependencesInStack(depend, stack);
            }
        }
    }

    /**
     * Memoizes the raw ForeignKeyDependenceAnalyzer result in the same dependent map that
     * getDependences consults. A null analyzer result is cached as null and returned as null, and
     * it is recomputed on the next call.
     */
    public Set<String> getDependencesForForeignKey(MrmForeignKey foreignKey) {
        Map<String, Set<String>> dependentMap = context.getDependentMap();
        String id = GlobalUidUtil.toString(foreignKey.getGlobalUid(context.getRepository()));
        Set<String> set = dependentMap.get(id);
        if (set == null) {
            // A fresh analyzer instance is built here instead of using the MAP entry, so this
            // works for any MrmForeignKey regardless of its runtime subclass.
            Analyzer<MrmForeignKey> analyzer = new ForeignKeyDependenceAnalyzer();
            set = analyzer.getDependents(context, foreignKey);
            dependentMap.put(id, set);
        }
        return set;
    }

    /**
     * get all IR supportings result includes the object itself
     * 
     * @param value
     * @return
     */
    public <T> Set<String> getAllSupportings(T value) {
        // The analyzer is looked up only to decide whether the object is analyzable. The supporter
        // lists themselves come from getSupportings.
        Analyzer<T> analyzer = getAnalyzer(value);
        if (analyzer != null) {
            String[] gUid = GlobalUidUtil.getUid(context.getRepository(), value);
            // Returns null rather than an empty set when the object has no computable global uid.
            // Callers must tell this apart from the empty set returned for unregistered classes.
            if (gUid == null) {
                return null;
            }
            Set<String> set = new HashSet<String>();
            set.add(GlobalUidUtil.toString(gUid));
            // Breadth-first closure over supporters, starting from the object's direct supporters.
            // The result set doubles as the visited set, so each uid is expanded at most once.
            getRelatedObjects(getSupportings(value), set);
            return set;
        }

        else {
            LOG.debug("Can't get analyzer for " + value.getClass());
            return Collections.emptySet();
        }
    }

    /**
     * get list of all IR dependent objects (and their subdependance), including
     * the object itself
     * 
     * @param value
     * @return
     */
    public <T> Set<String> getAllDependants(T value) {
        Analyzer<T> analyzer = getAnalyzer(value);
        if (analyzer != null) {
            // As in getAllSupportings, a null uid gives a null result, while a missing analyzer
            // gives an immutable empty set.
            String[] gUid = GlobalUidUtil.getUid(context.getRepository(), value);
            if (gUid == null) {
                return null;
            }
            Set<String> set = new HashSet<String>();
            set.add(GlobalUidUtil.toString(gUid));
            // Same breadth-first closure as for supporters, but it follows getDependences at each
            // level, so the result holds everything that transitively depends on the object plus
            // the object itself.
            getRelatedDependantObjects(getDependences(value), set);
            return set;
        } else {
            LOG.debug("Can't get analyzer for " + value.getClass());
            return Collections.emptySet();
        }
    }

    /**
     * get list of supportings objects (and their subsupporters), including the
     * object itself
     * 
     * @param value
     * @return
     */
    public <T> Set<String> getAllSupportings(T value, RepositoryChanges changes) {
        Analyzer<T> analyzer = getAnalyzer(value);
        if (analyzer != null) {
            MrmRepository rep = context.getRepository();
            String[] gUid = GlobalUidUtil.getUid(rep, value);
            if (gUid == null) {
                return null;
            }
            Set<String> set = new HashSet<String>();
            set.add(GlobalUidUtil.toString(gUid));
            // Base objects get the full supporter closure. Every other type uses the walk that
            // keeps only supporters with an "InSource" status in the given changes and skips child
            // supporters that isNeeded rejects.
            if (needChildren(value)) {
                getRelatedObjects(getSupportings(value), set);
            } else {
                getRelatedObjectsWithoutChildren(getSupportings(value), set, changes);
            }
            return set;
        } else {
            LOG.debug("Can't get analyzer for " + value.getClass());
            return Collections.emptySet();
        }
    }

    /**
     * get IR supportings uids
     * 
     * @param value
     * @return
     */
    public <T> Set<String> getSupportings(T value) {
        // Mirrors getDependences with the supporter map, with two differences. No SAM resources
        // are added, and the object's own uid is not removed, so it can appear among its own
        // supporters.
        MrmRepository rep = context.getRepository();
        Map<String, Set<String>> supporterMap = context.getSupporterMap();
        boolean isGUidProvider = value instanceof GlobalUidProvider;
        String id = null;
        if (isGUidProvider) {
            GlobalUidProvider object = (GlobalUidProvider) value;
            // The global uid string is both the cache key and the form that every returned uid
            // takes.
            id = GlobalUidUtil.toString(object.getGlobalUid(rep));
            Set<String> set = supporterMap.get(id);
            if (set != null) {
                return set;
            }
        }
        Analyzer<T> analyzer = getAnalyzer(value);
        if (analyzer != null) {
            Set<String> set = analyzer.getSupporters(context, value);
            if (set == null) {
                // The immutable empty set is safe here because the filtering loop below never
                // calls remove on an empty set.
                set = Collections.emptySet();
            }

            if (isGUidProvider) {
                // Caching happens before filtering, for every GlobalUidProvider. Because the cache
                // keeps the same reference, the removals below also apply to the cached entry.
                supporterMap.put(id, set);
            }
            for (Iterator<String> i = set.iterator(); i.hasNext();) {
                String uid = i.next();
                Object obj = null;
                try {
                    // A lookup that throws is logged and then handled like a missing object, so a
                    // bad uid never aborts the analysis.
                    obj = GlobalUidUtil.getObject(rep, uid);
                } catch (Exception x) {
                    LOG.warn("unable to find object with gid in dependence analyzer:" + uid);
                }
                if (obj == null) {
                    LOG.warn("non-exist object is removed from dependence analysis:" + uid);
                    i.remove();
                } else if (ChangeUtil.isSystemObject(rep, obj)) {
                    LOG.warn("system object is removed from dependence analysis:" + uid);
                    i.remove();
                }
            }
            return set;
        } else {
            LOG.debug("Can't get analyzer for " + value.getClass());
            return Collections.emptySet();
        }
    }

    /**obj supportings minus the object itself and its children*/
    public Set<String> getRealSupporters(Object value) {
        // The set returned by getSupportings may be the cached one, so the removals below also
        // change the supporter map entry for this object.
        Set<String> supporters = getSupportings(value);
        String uid = GlobalUidUtil.getUidString(context.getRepository(), value);
        Set<String> childrenSupporters = new HashSet<String>();
        for (Iterator<String> i = supporters.iterator(); i.hasNext();) {
            String supporterUid = i.next();
            // Removes the object itself, which getSupportings leaves in place.
            if (supporterUid.equals(uid)) {
                i.remove();
            }
            // The string literal is a single backslash, the separator between a parent uid and a
            // child's path. Example: for uid "A\B", the supporters "A\B" and "A\B\C" are removed
            // while "A" is kept.
            if (supporterUid.startsWith(uid + "\\")) {
                i.remove();
            }
        }
        // childrenSupporters is created empty and nothing is added to it, so this call leaves
        // supporters unchanged.
        supporters.addAll(childrenSupporters);
        return supporters;
    }
    
    /**
     * Records the child uid in the context's supportersChildren set, which addSupportersChildren
     * later merges into a result.
     */
    private Set<String> getChildrenSupporters(String uid) {
        Set<String> supporters = new HashSet<String>();
        Object child = GlobalUidUtil.getObject(context.getRepository(), GlobalUidUtil.toUid(uid));
        context.getSupportersChildren().add(uid);
        for (String supporterUid : getSupportings(child)) {
            // Keeps only supporters that are neither the child itself, nor one of its ancestors
            // (the child's uid starts with theirs plus a backslash), nor one of its descendants.
            if (!supporterUid.equals(uid) && !uid.startsWith(supporterUid + "\\") && !supporterUid.startsWith(uid + "\\")) {
                supporters.add(supporterUid);
            }
        }
        return supporters;
    }

    /**
     * Processes one level of the breadth-first walk per call. uids first seen at this level are
     * gathered into set and expanded by the recursive call, so recursion depth equals the longest
     * new-supporter chain.
     */
    private void getRelatedObjects(Iterable<String> dependencies, Set<String> allRelated) {
        MrmRepository rep = context.getRepository();
        Collection<String> set = new HashSet<String>();
        for (String gUid : dependencies) {
            Object value = GlobalUidUtil.getObject(rep, GlobalUidUtil.toUid(gUid));
            // Unresolvable uids are skipped and not added to the result, even when they came
            // straight from the starting supporter set.
            if (value == null) {
                continue;
            }
            if (!allRelated.contains(gUid)) {
                allRelated.add(gUid);
            }
            // Only objects whose exact class has an analyzer are expanded. Others are added to the
            // result but contribute no further supporters.
            Analyzer<?> analyzer = MAP.get(value.getClass());
            if (analyzer != null) {
                Set<String> necessaries = getSupportings(value);
                for (String uid : necessaries) {
                    if (!allRelated.contains(uid)) {
                        set.add(uid);
                        // Marking a uid as related as soon as it is queued stops a uid reached
                        // twice at the same level from being expanded twice.
                        allRelated.add(uid);
                    }
                }
            }
        }
        if (!set.isEmpty()) {
            getRelatedObjects(set, allRelated);
        }
    }

    /**
     * Same level-by-level walk as getRelatedObjects, but expanding through getDependences. Those
     * results have already had missing and system objects removed and exclude each object's own
     * uid.
     */
    private void getRelatedDependantObjects(Iterable<String> dependences, Set<String> allRelated) {
        MrmRepository rep = context.getRepository();
        Collection<String> set = new HashSet<String>();
        for (String gUid : dependences) {
            Object value = GlobalUidUtil.getObject(rep, GlobalUidUtil.toUid(gUid));
            if (value == null) {
                continue;
            }
            if (!allRelated.contains(gUid)) {
                allRelated.add(gUid);
            }
            Analyzer<?> analyzer = MAP.get(value.getClass());
            if (analyzer != null) {
                Set<String> necessaries = getDependences(value);
                for (String uid : necessaries) {
                    if (!allRelated.contains(uid)) {
                        set.add(uid);
                        allRelated.add(uid);
                    }
                }
            }
        }
        if (!set.isEmpty()) {
            getRelatedDependantObjects(set, allRelated);
        }
    }

    /**
     * Like getRelatedObjects, but a uid is added and expanded only if the changes hold a record
     * for it with status "InSource". A record missing from the changes excludes that uid and
     * everything reachable only through it.
     */
    private void getRelatedObjectsWithoutChildren(Iterable<String> dependences, Set<String> allRelated,
            RepositoryChanges changes) {
        MrmRepository rep = context.getRepository();
        Collection<String> set = new HashSet<String>();
        for (String gUid : dependences) {
            Object value = GlobalUidUtil.getObject(rep, GlobalUidUtil.toUid(gUid));
            if (value == null) {
                continue;
            }
            RepositoryObject reposObj = changes.getRepositoryObjectByGlobalUid(gUid);
            if (reposObj != null && "InSource".equals(reposObj.getStatus())) {
                if (!allRelated.contains(gUid)) {
                    allRelated.add(gUid);
                }
                Analyzer<?> analyzer = MAP.get(value.getClass());
                if (analyzer != null) {
                    Set<String> necessaries = getSupportings(value);
                    for (String uid : necessaries) {
                        // isNeeded decides which supporters join the next level. A child supporter
                        // is kept only in the golden source system case, and any other supporter
                        // only when it is also "InSource".
                        if (!allRelated.contains(uid) && isNeeded(gUid, uid, changes)) {
                            set.add(uid);
                            allRelated.add(uid);
                        }
                    }
                }
            }
        }
        if (!set.isEmpty()) {
            getRelatedObjectsWithoutChildren(set, allRelated, changes);
        }
    }

    /**
     * A supporter whose uid begins with the parent's uid is treated as the parent's child. Such a
     * child counts only when the parent is a base object and the child is a golden source system.
     * Example: parent "X" with supporter "X\Y" takes the child branch, while supporter "Z" depends
     * only on its change status.
     */
    boolean isNeeded(String pUid, String cUid, RepositoryChanges changes) {
        MrmRepository rep = context.getRepository();
        if (cUid.startsWith(pUid)) {
            Object parent = GlobalUidUtil.getObject(rep, GlobalUidUtil.toUid(pUid));
            Object child = GlobalUidUtil.getObject(rep, GlobalUidUtil.toUid(cUid));
            return (parent instanceof MrmBaseObject) && child instanceof MrmGoldenSourceSystem;
        } else {
            RepositoryObject reposObj = changes.getRepositoryObjectByGlobalUid(cUid);
            // A supporter with no record in the changes counts as not needed.
            if (reposObj != null && "InSource".equals(reposObj.getStatus())) {
                return true;
            }
            return false;
        }
    }

    boolean needChildren(Object value) {
        // Only base objects have their child supporters followed in getAllSupportings with
        // changes.
        return value instanceof MrmBaseObject;
    }

    /**
     * find objects that needs to be reloaded and null objects that needs to be
     * nulled
     * 
     * @param uids
     * @return
     */
    public List<GlobalId> findDependents(Collection<GlobalId> uids) {
        // GlobalIds are turned into strings for the loop and back afterwards, so the output keeps
        // the order chosen by findDependentsLoop.
        Queue<String> q = new LinkedList<String>();
        for (GlobalId i : uids) {
            q.add(i.toString());
        }
        List<String> result = findDependentsLoop(q);
        List<GlobalId> list = new ArrayList<GlobalId>();
        for (String i : result) {
            list.add(new GlobalId(i));
        }
        return list;
    }

    /**
     * Work queue: a uid is emitted only when all of its resolvable dependents are already in the
     * result; otherwise those dependents are queued and the uid goes back to the tail. Example: if
     * A depends on nothing and B depends on A, the queue B, A yields A, B. When a full pass over
     * the queue makes no progress, the polled uid is emitted anyway, so mutual dependents end.
     */
    public List<String> findDependentsLoop(Queue<String> q) {
        // resultSet gives constant-time membership checks and result keeps emission order. A uid
        // that appears twice in the input queue is emitted only once.
        Set<String> resultSet = new HashSet<String>();
        List<String> result = new ArrayList<String>();

        Set<String> usedIds = new HashSet<String>();
        // Counts consecutive re-queues with no new work queued. Queueing a new dependent resets
        // it, because the deferred uids may then become ready.
        int stalled = 0;
        while (!q.isEmpty()) {
            String uid = q.poll();
            // A uid that does not resolve is dropped and never appears in the result, even if it
            // was in the input.
            Object obj = GlobalUidUtil.getObject(context.getRepository(), uid);
            if (obj == null) {
                // could not find referenced object
                // and it is been removed from the system in some way
                continue;
            }
            // Before checking a foreign key's dependents, its constraint column may be queued by
            // handleForeignKey so that the column is ordered too.
            if ("ForeignKey".equals(GlobalUidUtil.getObjectType(context.getRepository(), obj))) {
                handleForeignKey((MrmForeignKey) obj, uid, usedIds, q);
            }

            // The set may be the cached one held in the context, so the mapping removal below also
            // applies to that cached entry.
            Set<String> dependents = getDependences(obj);

            // For this object type, mappings are not waited on: they are removed from the
            // dependents and so never hold back the column or get queued through it.
            if ("ltColumn".equals(GlobalUidUtil.getObjectType(context.getRepository(), obj))) {
                // remove all mapping uids into the column

                for (Iterator<String> it = dependents.iterator(); it.hasNext();) {
                    String uidStr = it.next();

                    Object depObj = GlobalUidUtil.getObject(context.getRepository(), uidStr);

                    if (depObj instanceof MrmMapping) {
                        it.remove();
                    }
                }
            }
            boolean isOk = true;
            // Every unemitted, resolvable dependent is queued once (if it is not already waiting)
            // and blocks the current uid. Dependents that do not resolve are ignored and never
            // block.
            for (String j : dependents) {
                if (!resultSet.contains(j)) {
                    Object depObj = GlobalUidUtil.getObject(context.getRepository(), j);
                    if (depObj == null) {
                        continue;
                    }
                    if (!q.contains(j)) {
                        q.add(j);
                        stalled = 0;
                    }

                    isOk = false;
                }
            }
            // Example with mutual dependents A and B and queue [A, B]. A is deferred (stalled 1),
            // then B is deferred (stalled 2 > queue size 1 fails at B's turn only after the
            // re-add), and on A's next turn stalled 2 exceeds queue size 1, so A is emitted. B
            // then finds A in the result and follows, giving [A, B].
            if (isOk || stalled > q.size()) {
                stalled = 0;
                if (resultSet.add(uid)) {
                    result.add(uid);
                }
            } else {
                // not able to process yet
                // feed it to end of the list
                stalled++;
                q.add(uid);
            }
        }

        return result;
    }

    /**
     * A foreign key uid is handled at most once per loop through usedIds, so repeated polls of a
     * deferred foreign key do not queue its column again.
     */
    private void handleForeignKey(MrmForeignKey foreignKey, String uid,
            Collection<String> usedIds, Collection<String> q) {
        if (usedIds.contains(uid)) {
            return;
        }
        MrmTable parentTable = context.getRepository().findTableById(foreignKey.getParentTableRowId());
        List<MrmColumn> parentColumns = foreignKey.getColumns(parentTable, true);
        // The parent column list must be non-empty, otherwise get(0) throws. Only the first parent
        // column is examined.
        MrmColumn parentColumn = parentColumns.get(0);
        // Only foreign keys whose parent side is ROWID_OBJECT queue their constraint column.
        // Others are marked neither used nor expanded, so they are examined again on each poll.
        if ("ROWID_OBJECT".equals(parentColumn.getName())) {
            usedIds.add(uid);
            MrmBaseObject constraintBo =
                    (MrmBaseObject) context.getRepository().findTableById(foreignKey.getConstraintTableRowId());
            List<MrmColumn> constraintColumns = foreignKey.getColumns(constraintBo, false);
            // constraint should have only one column
            MrmColumn constraintColumn = constraintColumns.get(0);
            String colUidString = GlobalUidUtil.getUidString(context.getRepository(), constraintColumn);

            // The column uid is queued once, as in the main loop, and will be ordered relative to
            // its own dependents like any other uid.
            if (!q.contains(colUidString)) {
                q.add(colUidString);
            }
        }
    }

    public void addSupportersChildren(Set<String> result) {
        // make sure the entries already in result are not added twice
        context.getSupportersChildren().removeAll(result);
        // Removing first changes the context's own supportersChildren set: entries already in the
        // result are dropped from it, and the remaining entries are copied into the result.
        result.addAll(context.getSupportersChildren());
    }

    /**
     * Gives subclasses access to the shared repository and caches, for example to reuse cached
     * dependent or supporter sets.
     */
    protected AnalyzerContext getContext() {
        return context;
    }
}
