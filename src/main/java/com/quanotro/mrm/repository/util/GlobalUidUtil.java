/*
 * Turns repository objects into backslash-delimited paths of names and back, and uses those paths
 * to browse, create and remove objects. getUid builds a path either by asking the object for it or
 * by walking up through ListContainer grouping nodes. getObjectDynamic walks the other way: it
 * matches fixed path shapes first, then resolves the parent path and searches the children that
 * getChildren lists for it. createObject switches on the same type strings that getObjectType
 * returns, finds the new object's parent by trimming the path, and draws fresh keys from the
 * static counter behind genKey. Because of this, a parent must be created before its children and
 * must still resolve when a child is removed.
 */
package com.quanotro.mrm.repository.util;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.repository.beans.schema.GlobalUidProvider;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.RepositoryList;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.sif.message.QuanotroObjectType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import org.apache.commons.collections.CollectionUtils;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MetaAllow;
import com.quanotro.mrm.repository.beans.schema.MetaAllowNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaDeny;
import com.quanotro.mrm.repository.beans.schema.MetaDenyNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MetaOtherRoles;
import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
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
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.ActionConfigEntity;
import com.quanotro.mrm.repository.beans.schema.ActionConfigHierarchy;
import com.quanotro.mrm.repository.beans.schema.ActionConfigRole;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.COChildOne;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.COIcon;
import com.quanotro.mrm.repository.beans.schema.COLookupFilter;
import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.CustomCosXsd;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.ESNode;
import com.quanotro.mrm.repository.beans.schema.ExternalCall;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.beans.schema.TaskHierarchy;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.beans.schema.TaskTriggerEvent;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewChildMany;
import com.quanotro.mrm.repository.beans.schema.ViewChildOne;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.WSDL;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.domain.DomainConfig;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Capability;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ContainerCoView;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ExtraPage;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.StartPage;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.DefaultValueHolder;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.ComponentInstanceFactory;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.mapping.AddMappingExecution;
import com.quanotro.mrm.repository.change.staging.AddStagingTableExecution;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.ActionConfigActionProxy;
import com.quanotro.mrm.repository.introspection.ActionConfigEntityProxy;
import com.quanotro.mrm.repository.introspection.ActionConfigHierarchyProxy;
import com.quanotro.mrm.repository.introspection.ActionConfigRoleProxy;
import com.quanotro.mrm.repository.introspection.BE2XMLProxy;
import com.quanotro.mrm.repository.introspection.BesMetadataBundleProxy;
import com.quanotro.mrm.repository.introspection.CO2COProxy;
import com.quanotro.mrm.repository.introspection.CO2ViewProxy;
import com.quanotro.mrm.repository.introspection.COChildProxy;
import com.quanotro.mrm.repository.introspection.COConfigProxy;
import com.quanotro.mrm.repository.introspection.COFieldProxy;
import com.quanotro.mrm.repository.introspection.COHierarchyProxy;
import com.quanotro.mrm.repository.introspection.COHierarchyRelationshipProxy;
import com.quanotro.mrm.repository.introspection.COIconProxy;
import com.quanotro.mrm.repository.introspection.COLookupFilterProxy;
import com.quanotro.mrm.repository.introspection.COLookupProxy;
import com.quanotro.mrm.repository.introspection.CONetworkRelationshipProxy;
import com.quanotro.mrm.repository.introspection.COReferenceProxy;
import com.quanotro.mrm.repository.introspection.CORootProxy;
import com.quanotro.mrm.repository.introspection.CVGroupProxy;
import com.quanotro.mrm.repository.introspection.CVInputProxy;
import com.quanotro.mrm.repository.introspection.CVOutputProxy;
import com.quanotro.mrm.repository.introspection.CVTransformationProxy;
import com.quanotro.mrm.repository.introspection.CleanseFunctionProxy;
import com.quanotro.mrm.repository.introspection.CleanseLibraryProxy;
import com.quanotro.mrm.repository.introspection.DaaSProviderProxy;
import com.quanotro.mrm.repository.introspection.DbBundleMappingProxy;
import com.quanotro.mrm.repository.introspection.DbResourceBundleProxy;
import com.quanotro.mrm.repository.introspection.DbResourceBundlesProxy;
import com.quanotro.mrm.repository.introspection.DomainConfigProxy;
import com.quanotro.mrm.repository.introspection.ESClusterProxy;
import com.quanotro.mrm.repository.introspection.ESNodeProxy;
import com.quanotro.mrm.repository.introspection.ExtensionsConfigProxy;
import com.quanotro.mrm.repository.introspection.ExternalCallProxy;
import com.quanotro.mrm.repository.introspection.ForeignKeyProxy;
import com.quanotro.mrm.repository.introspection.HmBlobProxy;
import com.quanotro.mrm.repository.introspection.HmRelationshipObjectProxy;
import com.quanotro.mrm.repository.introspection.HmRelationshipTypeProxy;
import com.quanotro.mrm.repository.introspection.IllegalPropertyValue;
import com.quanotro.mrm.repository.introspection.IndexProxy;
import com.quanotro.mrm.repository.introspection.InfrastructureConfigProxy;
import com.quanotro.mrm.repository.introspection.JobGroupProxy;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.introspection.MetaAllowNoRecordsProxy;
import com.quanotro.mrm.repository.introspection.MetaAllowProxy;
import com.quanotro.mrm.repository.introspection.MetaDefaultValueProxy;
import com.quanotro.mrm.repository.introspection.MetaDenyNoRecordsProxy;
import com.quanotro.mrm.repository.introspection.MetaDenyProxy;
import com.quanotro.mrm.repository.introspection.MetaFieldFilterProxy;
import com.quanotro.mrm.repository.introspection.MetaFilterValueProxy;
import com.quanotro.mrm.repository.introspection.MetaNodeFilterProxy;
import com.quanotro.mrm.repository.introspection.MetaOtherRolesProxy;
import com.quanotro.mrm.repository.introspection.MetaOtherValuesProxy;
import com.quanotro.mrm.repository.introspection.MetaRoleProxy;
import com.quanotro.mrm.repository.introspection.MrmComponentInstanceProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.introspection.SOAPServiceProxy;
import com.quanotro.mrm.repository.introspection.SamResourceGroupProxy;
import com.quanotro.mrm.repository.introspection.SamRoleProxy;
import com.quanotro.mrm.repository.introspection.SearchableCOConfigProxy;
import com.quanotro.mrm.repository.introspection.SearchableChildProxy;
import com.quanotro.mrm.repository.introspection.SearchableFieldProxy;
import com.quanotro.mrm.repository.introspection.SearchableRootProxy;
import com.quanotro.mrm.repository.introspection.StartWorkflowProxy;
import com.quanotro.mrm.repository.introspection.TaskActionConfigProxy;
import com.quanotro.mrm.repository.introspection.TaskConfigProxy;
import com.quanotro.mrm.repository.introspection.TaskEntityProxy;
import com.quanotro.mrm.repository.introspection.TaskEventProxy;
import com.quanotro.mrm.repository.introspection.TaskHierarchyProxy;
import com.quanotro.mrm.repository.introspection.TaskRoleProxy;
import com.quanotro.mrm.repository.introspection.TaskTemplateProxy;
import com.quanotro.mrm.repository.introspection.TaskTriggerProxy;
import com.quanotro.mrm.repository.introspection.TaskTypeProxy;
import com.quanotro.mrm.repository.introspection.TransformationConfigProxy;
import com.quanotro.mrm.repository.introspection.View2COProxy;
import com.quanotro.mrm.repository.introspection.ViewChildManyProxy;
import com.quanotro.mrm.repository.introspection.ViewChildOneProxy;
import com.quanotro.mrm.repository.introspection.ViewConfigProxy;
import com.quanotro.mrm.repository.introspection.ViewFieldProxy;
import com.quanotro.mrm.repository.introspection.ViewRootProxy;
import com.quanotro.mrm.repository.introspection.WSDLProxy;
import com.quanotro.mrm.repository.introspection.WriteCOChildProxy;
import com.quanotro.mrm.repository.introspection.WriteCOConfigProxy;
import com.quanotro.mrm.repository.introspection.WriteCORootProxy;
import com.quanotro.mrm.repository.introspection.XML2BEProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.CapabilityProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ComponentProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ContainerCoViewProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ContainerProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ExtraPageProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.LayoutProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.RoleProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.StartPageProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.FieldProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.RootCoProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.RowProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.SectionProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.quanotro.mrm.repository.beans.schema.CoCsConfig;
import com.quanotro.mrm.repository.beans.schema.ViewChild;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.sam.SamUtil;

/**
 * Helper class for the global UID encoding. The global UID provides a
 * string representation for parts of the repository.
 */
public class GlobalUidUtil {
    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(GlobalUidUtil.class);

    /**
     * Segment names and container labels. getUid, getObjectDynamic and getChildren compare paths
     * against these values. Several constants share one value ("Roles", "Columns", "Children",
     * "Fields", "Hierarchies", "Packages", "Relationships", "State Types"), so a test on the
     * string alone cannot tell which constant produced it.
     */
    public static final String TRUST_SYSTEMS = "Systems and Trust";
    public static final String TRUST_SETTINGS = "Trust Settings";
    /**
     * First segment of base object paths. getObjectDynamic compares against the literal "Base
     * Objects" rather than this constant, so a change to the value has to be made in both places.
     */
    public static final String BASE_OBJECTS = "Base Objects";
    public static final String LANDING_TABLES = "Landing Tables";
    public static final String STAGING_TABLES = "Staging Tables";
    public static final String DEPENDENT_OBJECTS = "Dependent Tables";
    /**
     * Label of the grouping node that createMatchMergeRules builds. Match columns, rule sets,
     * primary key rules and distinct systems sit one level below it, which is why createObject
     * reaches their base object with getGrandParent.
     */
    public static final String MATCH_MERGE_RULES = "Match/Merge Setup";
    public static final String MATCH_PATH_COMPONENTS = "Match Path Components";
    public static final String MATCH_PATH_COMPONENTS_FILTERS = "Filters";
    public static final String MATCH_COLUMNS = "Match Columns";
    public static final String PRIMARY_KEY_RULES = "Primary Key Rules";
    public static final String MATCH_RULE_SETS = "Match Rule Sets";
    public static final String MATCH_RULES = "Match Rules";
    public static final String VALIDATION_RULES = "Validation Rules";
    public static final String VALIDATION_RULE_COLUMNS = "Validation Rule Columns";
    public static final String RELATIONSHIPS = "Relationships";
    public static final String INDEXES = "Indexes";
    public static final String PRIMARY_KEYS = "Primary Keys";
    public static final String UNIQUE_KEYS = "Unique Keys";
    public static final String QUERY_GROUPS = "Queries";
    public static final String PACKAGES = "Packages";
    public static final String MAPPINGS = "Mappings";
    public static final String CLEANSE_FUNCTIONS = "Cleanse Functions";
    /**
     * HM_OBJECTS and HM_HIERARCHIES both hold "Hierarchies". getUid therefore maps the string
     * "Hierarchies" to the two-segment path {"Hierarchies", "Hierarchies"}, and getChildren
     * answers that string with the HM hierarchy list.
     */
    public static final String HM_OBJECTS = "Hierarchies";
    public static final String HM_ENTITY_OBJECTS = "Entity Objects";
    public static final String HM_ENTITY_TYPES = "Entity Types";
    public static final String HM_RELATIONSHIP_OBJECTS = "Relationship Objects";
    public static final String HM_RELATIONSHIP_TYPES = "Relationship Types";
    public static final String HM_HIERARCHIES = "Hierarchies";
    public static final String HM_BLOBS = "Blobs";
    public static final String HM_PROFILES = "Profiles";
    public static final String HM_SANDBOXES = "Sandboxes";
    public static final String HM_PACKAGES = "Packages";
    public static final String COLUMNS = "Columns";
    public static final String STATE_TYPES = "State Types";
    public static final String RULE_TYPES = "External Rule Types";
    public static final String RULE_MANAGED_OBJECTS = "Managed Objects";
    public static final String RULE_STATE_TYPES = "State Types";
    public static final String CLEANSE_MATCH_SERVER = "Cleanse Match Server";
    public static final String COLUMN_TRUST = "Column Trust";
    public static final String DISTINCT_SYSTEM = "Distinct Systems";
    public static final String IMMUTABLE_SYSTEM = "Immutable System";
    /**
     * First segment of every SAM path. getObjectDynamic tests the literal "Security Access
     * Manager" in two places, so this value and those literals must stay equal.
     */
    public static final String SAM = "Security Access Manager";
    public static final String SAM_ROLES = "Roles";
    public static final String SAM_ROLE_PRIVILEGES = "Resources";
    public static final String SAM_ROLE_GROUP = "Roles";
    /**
     * Label of the repository-level list of SAM resources. getObjectDynamic resolves any name
     * under a two-segment path ending in this literal by turning the name into a SAM resource
     * object uid.
     */
    public static final String SAM_RESOURCES = "Secure Resources";
    public static final String SAM_RESOURCE_GROUPS = "Resource Groups";
    public static final String JOB_GROUPS = "Batch Group";
    public static final String SEQUENCES = "Sequences";
    public static final String REPOSITORY = "Repository";
    /**
     * First segment of the SSA population path that getUid builds. getChildren also uses it as the
     * label of the repository settings grouping node.
     */
    public static final String REPOSITORY_SEETING = "Repository Settings";
    public static final String SSA_POPULATION = "SSA Population";
    public static final String DS_OBJECTS = "DS Objects"; 
    public static final String CASCADE_UNMERGE = "Cascade Unmerge on Parent";
    public static final String MQ_RULE = "Message Triggers";
    public static final String MQ_RULE_SYSTEMS = "Systems";
    public static final String MQ_RULE_COLUMNS = "Columns";
    public static final String SUBJECT_AREAS = "Subject Areas";
    public static final String TASK_ASSIGNMENT_CONFIGS = "Task Assignment Configs";
    public static final String EXTENAL_MATCH_INPUT_OUTPUT = "External Match Input Output";
    public static final String CO_LOOKUPS = "Lookups";
    public static final String CO_RELATIONSHIPS = "Relationships";
    public static final String CO_HIERARCHIES = "Hierarchies";
    public static final String CO_HIERARCHY_RELATIONSHIPS = "Hierarchy Relationships";
    /**
     * Label of the CO root list under "CO CS Configs" and "COConfiguration". getObjectDynamic
     * matches it as the literal "Objects" both as a leaf name and as a parent segment.
     */
    public static final String CO_ROOTS = "Objects";
    public static final String CO_ICONS = "Icons";
    public static final String CO_FIELDS = "Fields";
    public static final String CO_CHILDREN = "Children";
    public static final String CO_REFERENCES = "References";
    public static final String CO_FIELD_FILTERS = "Data Filters";
    public static final String CO_NODE_FILTERS = "Node Filters";
    public static final String CO_ROLES = "Roles";
    public static final String CO_FILTER_VALUES = "Filter Values";
    public static final String CO_DEFAULT_VALUES = "Default Values";
    public static final String CO_LOOKUP_FILTERS = "Lookup Filters";
    public static final String META_DEPENDS_ONS = "DependsOns";
    public static final String WRITE_CO_ROOTS = "Roots";
    public static final String WRITE_CO_CHILDS = "Children";
    public static final String SEARCHABLE_ROOTS = "Roots";
    public static final String SEARCHABLE_CHILDREN = "Children";
    public static final String SEARCHABLE_FIELDS = "Fields";
    public static final String VIEW_ROOTS = "Views";
    public static final String VIEW_CHILDREN = "Children";
    public static final String VIEW_FIELDS = "Fields";
    
    public static final String TRANSFORMATION_MAPPINGS_CO2VIEW = "CO to View Mappings";
    public static final String TRANSFORMATION_MAPPINGS_VIEW2CO = "View to CO Mappings";
    public static final String TRANSFORMATION_MAPPINGS_CO2CO = "CO to CO Mappings";
    public static final String TRANSFORMATION_MAPPINGS_BE2XML = "BE to XML Mappings";
    public static final String TRANSFORMATION_MAPPINGS_XML2BE = "XML to BE Mappings";
    public static final String TRANSFORMATION_GROUPS = "Groups";
    public static final String TRANSFORMATION_TRANSFORMATIONS = "Transformations";
    public static final String TRANSFORMATION_INPUTS = "Transformation Inputs";
    public static final String TRANSFORMATION_OUTPUTS = "Transformation Outputs";
    public static final String TASK_TYPES = "Task Types";
    public static final String TASK_ROLES = "Task Roles";
    public static final String TASK_ENTITIES = "Task Entities";
    public static final String TASK_TEMPLATES = "Task Templates";
    public static final String TASK_TRIGGERS = "Task Triggers";
    public static final String TASK_TRIGGER_EVENTS = "Task Trigger Events";
    public static final String TASK_ACTION_CONFIGS = "Task Action Configurations";
    public static final String TASK_ACTION_CONFIGS_ENTITIES = "Task Action Configuration Entities";
    public static final String TASK_ACTION_CONFIGS_ROLES = "Task Action Configuration Roles";
    public static final String TASK_ACTION_CONFIGS_ACTIONS = "Task Action Configuration Actions";
    public static final String TASK_ACTIONS = "Task Actions";
    public static final String TASK_HIERARCHIES = "Task Hierarchies";
    public static final String TASK_ACTION_CONFIGS_HIERARCHIES = "Task Action Configuration Hierarchies";
    
    public static final String EXT_WSDL = "WSDLs";
    public static final String EXT_SOAP_SERVICES = "SOAP Services";
    public static final String EXT_DAAS_PROVIDERS = "DaaS Providers";
    public static final String EXT_EXTERNAL_CALLS = "External Calls";
    
    public static final String ES_NODES = "ES Nodes";
    
    public static final String DBB_BUNDLES = "DB Bundles";
    public static final String DBB_MAPPINGS= "DB Bundle Mappings";
    
    public static final String DOMAIN_CONFIG = "Domain Config";
    
    /**
     * First segment for the configuration objects that getChildren lists under the repository.
     * getObjectDynamic resolves the fixed names "COConfiguration", "TaskConfiguration",
     * "TransformationConfiguration" and "ViewConfiguration" directly beneath it.
     */
    public static final String CO_CS_CONFIGS = "CO CS Configs";
    
    public static final String CI_COMPONENT_INSTANCES = "Component Instances";
    
    public static final String E360_ROOTCO_ROWS = "Rows";
    public static final String E360_ROOTCO_SECTIONS = "Sections";
    public static final String E360_ROOTCO_FIELDS = "Fields";
    
    public static final String E360_COMPONENTCONTAINER_LAYOUTS = "Layouts";
    public static final String E360_COMPONENTCONTAINER_CONTAINERS = "Containers";
    public static final String E360_COMPONENTCONTAINER_ROLES = "Roles";
    /**
     * getChildren labels a Container's component list with this exact literal, so any path to a
     * component must carry the segment spelled as written here.
     */
    public static final String E360_COMPONENTCONTAINER_COMPONENTS = "Comnponents";
    public static final String E360_COMPONENTCONTAINER_CAPABILITIES = "Capabilities";
    
    

    /**
     * Backslash separates segments in stored uids. toUid puts a second backslash in front of it
     * because String.split takes a regular expression, and a lone backslash is not a valid
     * pattern.
     */
    public final static String delim = "\\"; // store the uid delimited with backslash
    /**
     * Used only by toDisplayString. The slash form is for showing to people and is never parsed
     * back into segments.
     */
    public final static String displayDelim = "/"; // use forward slash for display 
    
    /**
     * Counter behind genKey. It starts at zero each time the class is loaded and only ever grows,
     * so the first key handed out is "WG.1".
     */
    private static int g_key = 0;


    /**
     * Private constructor; every member of this class is static.
     */
    private GlobalUidUtil() {
    }

	
    /**
     * Joins the result of getUid with the backslash delimiter. For an object that getUid does not
     * recognise the uid is null, and toString turns that into an empty string.
     */
    public static String getUidString(MrmRepository repos, Object value){
    	return toString(getUid(repos, value));
    }
    
	/**
	 * Joins the segments with a backslash, for example {"Base Objects", "CUSTOMER"} becomes "Base
	 * Objects\CUSTOMER". A null array gives an empty string instead of throwing.
	 */
	public static String toString(String [] names) {
		return (names == null) ? "" : StringUtils.join(names, delim);
	}
	/**
	 * Replaces every backslash with a forward slash, so "Base Objects\CUSTOMER" is shown as "Base
	 * Objects/CUSTOMER". toUid does not split on slashes, so a display string fed back in comes
	 * out as a single segment.
	 */
	public static String toDisplayString(String uid) {
        return uid.replace(delim.charAt(0), displayDelim.charAt(0));
	}
	
	/**
	 * The pattern "\\\\" matches one literal backslash. "Base Objects\CUSTOMER\Columns" therefore
	 * yields three segments. A name that itself contains a backslash is split as well, and
	 * String.split drops trailing empty segments.
	 */
	public static String [] toUid(String globalUid) {
		return globalUid.split("\\"+delim);
	}

	/**
	 * Tests run in order and the first match wins. Because GlobalUidProvider is checked first, an
	 * object that supplies its own uid never reaches the later branches. Plain strings act as
	 * markers for fixed grouping nodes. Anything unmatched leaves uid null.
	 */
	public static String[] getUid(MrmRepository repos, Object value) {
		String[] uid = null;
		if (value instanceof GlobalUidProvider) {
			uid = ((GlobalUidProvider) value).getGlobalUid(repos);
		} else if (SAM_ROLES.equals(value)) {
			uid = new String[] { SAM, SAM_ROLES };
		} else if (SAM_RESOURCE_GROUPS.equals(value)) {
			uid = new String[] { SAM, SAM_RESOURCE_GROUPS };
		} else if (SAM_RESOURCES.equals(value)) {
			uid = new String[] { SAM, SAM_RESOURCES };
		} else if (HM_ENTITY_OBJECTS.equals(value)) {
        	// The HM marker strings map under "Hierarchies". HM_HIERARCHIES is tested after the
        	// other HM markers, and because its value equals HM_OBJECTS the path comes out as
        	// {"Hierarchies", "Hierarchies"}.
        	uid = new String[] { HM_OBJECTS, HM_ENTITY_OBJECTS }; 
        } else if (HM_RELATIONSHIP_OBJECTS.equals(value)) {
        	uid = new String[] { HM_OBJECTS, HM_RELATIONSHIP_OBJECTS }; 
        } else if (HM_HIERARCHIES.equals(value)) {
        	uid = new String[] { HM_OBJECTS, HM_HIERARCHIES }; 
        } else if (HM_BLOBS.equals(value)) {
        	uid = new String[] { HM_OBJECTS, HM_BLOBS }; 
        } else if (HM_PROFILES.equals(value)) {
        	uid = new String[] { HM_OBJECTS, HM_PROFILES }; 
        } else if (SSA_POPULATION.equals(value)) {
        	// The SSA population marker maps under "Repository Settings". getChildren also lists
        	// this marker inside the repository settings node, so the path round-trips.
        	uid = new String[] { REPOSITORY_SEETING, SSA_POPULATION }; 
		} else if (value instanceof MrmRepository) {
			// The repository is the root of every path and is written as an empty array. getObject
			// maps an empty path straight back to the repository.
			uid = new String[0];
		} else if (value instanceof ListContainer) {
			// A grouping node's path is its parent's path plus its own label. For example, a
			// "Columns" container whose parent base object has the path {"Base Objects",
			// "CUSTOMER"} yields {"Base Objects", "CUSTOMER", "Columns"}. The parent must itself
			// produce a non-null path for makeUid to work.
			ListContainer container = (ListContainer) value;
			String[] path = getUid(repos, container.m_parent);
			path = makeUid(path, container.m_text);
			uid = path;
		} else if (value instanceof ReposSamRolePrivsDataObject) {
			// A role privilege row holds only row ids. The role and the resource are looked up by
			// those ids, and the overload below appends "Resources" and the resource uid to the
			// role's path. A resource that cannot be found gives a null uid.
			ReposSamRolePrivsDataObject priv = (ReposSamRolePrivsDataObject) value;
			MrmSamRole role = repos.findSamRoleById(priv.getSamRoleRowId());
			MrmSamResource res = repos.findSamResourceById(priv.getSamResourceRowId());
			uid = getUid(getUid(repos, role), res);
		} else if (value instanceof ReposSamRoleGroupDataObject) {
			// In a role group row, the group row id names the containing role and the role row id
			// names the member. The path is the container role's path, then "Roles", then the
			// member's name, for example {..., "Admin", "Roles", "Auditor"}.
			ReposSamRoleGroupDataObject groupDO = (ReposSamRoleGroupDataObject) value;
			MrmSamRole role = repos.findSamRoleById(groupDO.getSamRoleGroupRowId());
			MrmSamRole childRole = repos.findSamRoleById(groupDO.getSamRoleRowId());
			uid = getUid(repos, role);
			uid = makeUid(uid, SAM_ROLE_GROUP);
			uid = makeUid(uid, ((ReposSamRoleDataObject) childRole.getDataObject()).getName());
		} else if (value instanceof Function) { 
			// Function and FunctionLibrary beans do not provide a uid themselves. They are wrapped
			// in new MrmCleanseFunction and MrmCleanseLibrary objects only to borrow those
			// classes' getGlobalUid.
			MrmCleanseFunction cf = new MrmCleanseFunction((Function) value);
			uid = cf.getGlobalUid(repos);
		} else if (value instanceof FunctionLibrary) { 
			MrmCleanseLibrary cl = new MrmCleanseLibrary((FunctionLibrary) value);
			uid = cl.getGlobalUid(repos);
        } else if (value instanceof MessageTriggerSystemProxy) {
            // A message trigger system has the path of its trigger, then "Systems", then the name
            // from getName, which for this type is the id of the system.
            MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy)value;
            MrmMqRule mqRule = ruleSystem.getMessageTrigger();
            uid = makeUid(getUid(repos, mqRule), new String[] {MQ_RULE_SYSTEMS, getName(ruleSystem, repos)});
        } else if (value instanceof ReposMessageQueueRuleColumnDataObject) {
            // The trigger is found from the column row's primary key, which createObject sets to
            // the trigger's id. The path is the trigger's path, then "Columns", then the listening
            // column's name.
            ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject)value;
            MrmMqRule mqRule = repos.findMessageTriggerById(ruleColumn.getPrimaryKey());
            uid = makeUid(getUid(repos, mqRule), new String[] {MQ_RULE_COLUMNS, getName(ruleColumn, repos)});
		}

		// Null when none of the branches above matched the value.
		return uid;
	}

	/**
	 * Builds a privilege path from a role path. A null resource gives null. Otherwise the result
	 * is the role path, then "Resources", then the resource's uid string taken from its data
	 * object.
	 */
	public static String[] getUid(String[] roleUid, MrmSamResource res) {
		if (res == null) {
			return null;
		}
		String[] uid = makeUid(roleUid, SAM_ROLE_PRIVILEGES);
		uid = makeUid(uid, ((ReposSamResourceDataObject) res.getDataObject()).getUid());
		return uid;
	}

	/**
	 * Copies into a new array one slot longer, leaving the input untouched. For example, {"A"}
	 * with "B" gives {"A", "B"}.
	 */
	public static String[] makeUid(String[] parentPath, String child) {
		String[] path = new String[parentPath.length + 1];
		System.arraycopy(parentPath, 0, path, 0, parentPath.length);
		path[parentPath.length] = child;
		return path;
	}

	/**
	 * Same as the single-child form but appends several segments, so {"A"} with {"B", "C"} gives
	 * {"A", "B", "C"}.
	 */
	public static String[] makeUid(String[] parentPath, String[] children) {
		String[] path = new String[parentPath.length + children.length];
		System.arraycopy(parentPath, 0, path, 0, parentPath.length);
		System.arraycopy(children, 0, path, parentPath.length, children.length);
		return path;
	}

	/**
	 * Drops the last segment, so {"A", "B", "C"} becomes {"A", "B"}. An empty path has no parent
	 * and gives null, so callers must check for null before going up further.
	 */
	public static String[] getParent(String[] path) {
		if (path.length == 0) {
			return null;
		}
		String[] parent = new String[path.length - 1];
		System.arraycopy(path, 0, parent, 0, parent.length);
		return parent;
	}

	/**
	 * Shorthand for getAncestor with depth two. createObject uses it where the new object sits two
	 * grouping levels below its owner.
	 */
	public static String[] getGrandParent(String [] path) {
		return getAncestor(path, 2);
	}

	/**
	 * Recurses by dropping one segment per level. Depth zero returns the same array, and {"A",
	 * "B", "C"} with depth 2 gives {"A"}. The depth must not exceed the path length, because the
	 * parent of an empty path is null.
	 */
	public static String[] getAncestor(String[] path, int depth) {
		if (depth == 0) {
			return path;
		}
		String[] parentPath = getParent(path);
		return getAncestor(parentPath, depth - 1);
	}
	
	/**
	 * Splits the string with toUid before looking the object up.
	 */
	public static Object getObject(MrmRepository repos, String value) {
		String [] path = toUid(value);
		return getObject(repos, path);
	}
	
	/**
	 * Converts the GlobalId to a segment array and uses the array lookup.
	 */
	public static Object getObject(MrmRepository repos, GlobalId gid) {
		return getObject(repos, gid.toArray());
	}

	/**
	 * An empty path always yields the repository. With a repository present, the lookup is handed
	 * to its findObjectByGlobalUid. The unchecked cast to T means a wrong caller type only fails
	 * at the caller's assignment.
	 */
	public static <T> T getObject(MrmRepository repos, String[] path) {
		if (path.length == 0) {
			return (T) repos;
		}
		if (repos == null) {
			return (T) getObjectDynamic(repos, path);
		} else {
			return (T) repos.findObjectByGlobalUid(path);
		}
	}
	/**
	 * Recognises exactly seven segments: "Hierarchies", "Profiles", a profile name, "Entity Types"
	 * or "Relationship Types", a type name, "Packages", and a package name. For example,
	 * {"Hierarchies", "Profiles", "P1", "Entity Types", "Person", "Packages", "PKG"} passes.
	 */
	private static boolean isHmPackagePath(String [] path) {
		if (path.length != 7) {
			return false;
		}
		if (!path[0].equals(HM_OBJECTS)) {
			return false;
		}
		if (!path[1].equals(HM_PROFILES)) {
			return false;
		}
		if (!path[3].equals(HM_RELATIONSHIP_TYPES) && !path[3].equals(HM_ENTITY_TYPES)) {
			return false;
		}
		if (!path[5].equals(HM_PACKAGES)) {
			return false;
		}
		return true;
	}
	/**
	 * Segment 3 decides whether segment 4 is an entity type name or a relationship type name. The
	 * other of the two stays null. The package is always looked up in the sandbox named "Master".
	 */
	private static HmPackage getHmPackage(MrmRepository repos, String [] path) {
		String nameProfile = path[2];
		String typesSegment= path[3];
		String nameRelType= null;
		String nameEnittyType = null;
		if (typesSegment.equals(HM_ENTITY_TYPES)) {
			nameEnittyType = path[4];
		} else if (typesSegment.equals(HM_RELATIONSHIP_TYPES)) {
			nameRelType = path[4];
		} 
		String namePackage = path[6];
		return repos.findHmPackageByName(nameProfile, "Master", nameEnittyType, nameRelType, namePackage);
	}

	/*
	 * Resolves a path of names into a repository object, or into a container
	 * listing the children of the object named by the parent path.
	 */
	public static Object getObjectDynamic(MrmRepository repos, String[] path) {
		// A null path is logged and then rejected with an unchecked exception. An empty path is
		// the repository itself.
		if (path == null) {
			LOGGER.error("The path is null");
			throw new RuntimeException("GlobalUidUti was called with path == null");
		} else if (path.length == 0) {
			return repos;
		}

		// HM package paths are checked before the generic parent-based resolution, because their
		// shape needs the profile and the type name at once.
		if (isHmPackagePath(path)) {
			return getHmPackage(repos, path);
		}

		// The remaining branches look at the parent segments and the last name separately. The
		// order of the checks matters wherever two path shapes could overlap.
		String[] parentPath = getParent(path);

		String name = path[path.length - 1];

		// These fixed shapes are matched against string literals, not the constants. {"Security
		// Access Manager", "Roles", "Admin", "Resources", "R1"} finds role Admin and asks it for
		// the privilege with uid R1. A missing role gives null through the Optional chain.
		if ((parentPath.length == 4)
				&& parentPath[0].equals("Security Access Manager")
				&& parentPath[1].equals("Roles")
				&& parentPath[3].equals("Resources")) {

			MrmSamRole samRoleByName = repos.findSamRoleByName(parentPath[2]);
			return Optional.ofNullable(samRoleByName)
					.map(role -> role.getPrivByUid(repos, name))
					.orElse(null);
		} else if ((parentPath.length == 2) && parentPath[1].equals("Secure Resources")) {
			// Any name under "Secure Resources" is turned into a SAM resource object uid with
			// SAM_RESOURCE.makeUid and looked up by that uid.
			return repos.findObjectByQuanotroObjectUid(QuanotroObjectType.SAM_RESOURCE.makeUid(name));
		} else if ((parentPath.length == 1) && parentPath[0].equals("Domain Config")) {
			// Whatever the name is, a single-segment parent of "Domain Config" returns the
			// repository's one domain configuration.
			return repos.getDomainConfig();
		} else if ((parentPath.length == 2)
			&& parentPath[0].equals("Security Access Manager")
			&& parentPath[1].equals("Roles")) {
			// A role directly under {"Security Access Manager", "Roles"} is found by its name.
			return repos.findSamRoleByName(name);
		} else if ((parentPath.length == 3) && parentPath[0].equals("Base Objects") && parentPath[2].equals("Columns")) {
			// A base object column is found by the table name in segment 1 and the column name.
			// The landing table branch below uses the same lookup.
			return repos.findColumnByName(parentPath[1], name);
		} else if ((parentPath.length == 1) && parentPath[0].equals("Base Objects")) {
			// Top-level base objects and packages are found by name directly, without building the
			// list containers.
			return repos.findBaseObjectByName(name);
		} else if ((parentPath.length == 1) && parentPath[0].equals("Packages")) {
			return repos.findPackageByName(name);
		} else if ((parentPath.length == 2) && parentPath[0].equals("Queries")) {
			// A query is found through its group, named in segment 1. A missing group gives null
			// rather than an exception.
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
			return new ListContainer(coConfig, new ArrayList<>(coConfig.getCoRoots()), "Objects");
		} else if ((parentPath.length == 3) && parentPath[0].equals("CO CS Configs") && "COConfiguration".equals(parentPath[1]) && "Lookups".equals(parentPath[2])) {
			COConfig coConfig = repos.getCOConfig();
			if (coConfig == null) {
				return null;
			}
			Collection<COLookup> lookups = coConfig.findCoLookupsByName(name);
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
			return CollectionUtils.isEmpty(roots) ? null : roots.iterator().next();
		} else if ((parentPath.length == 3) && parentPath[0].equals("CO CS Configs") && "TransformationConfiguration".equals(parentPath[1]) && "CO to View Mappings".equals(parentPath[2])) {
			TransformationConfig trConfig = repos.getTransformationConfig();
			if (trConfig == null) {
                return null;
            }
			return trConfig.getCo2View(name).orNull();
		} else if ((parentPath.length == 3) && parentPath[0].equals("CO CS Configs") && "TransformationConfiguration".equals(parentPath[1]) && "View to CO Mappings".equals(parentPath[2])) {
			TransformationConfig trConfig = repos.getTransformationConfig();
			if (trConfig == null) {
                return null;
            }
			return trConfig.getView2Co(name).orNull();
		}

		// Generic path: the parent path is resolved first, and the last name is then read
		// according to the parent's type. MrmBaseObject and MrmDependentObject are tested before
		// MrmTable, so those more specific tables reach their own branch.
		Object parentObj = getObject(repos, parentPath);

		if (parentObj instanceof MrmBaseObject) {

			MrmBaseObject bo = (MrmBaseObject) parentObj;
			// These names are the same container labels getChildren builds for a base object. A
			// container path from getUid therefore resolves back to an equivalent container, built
			// anew on each call.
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
				// The match/merge node is rebuilt with all its sub-containers rather than being a
				// flat list.
				return createMatchMergeRules(bo, repos);
			} else if (name.equals("Validation Rules")) {
				return new ListContainer(bo, bo.getValidationRules(), "Validation Rules");
			} else if (name.equals("Relationships")) {
				// Relationships are the user foreign keys found by the base object's table id.
				return new ListContainer(bo, repos.findUserForeignKeyByTableId(bo.getId()), "Relationships");
			} else if (name.equals("Message Triggers")) {
				return new ListContainer(bo, repos.getMessageTriggers(bo.getId()), "Message Triggers");
			} else if (name.equals("Indexes")) {
				// Only indexes whose key constraint has a false system indicator are kept.
				// getChildren applies the same filter, so both views list the same indexes.
				List indexes = new ArrayList<>();
				for (Iterator indexIt = bo.getIndexes().iterator(); indexIt.hasNext();) {
					MrmIndex index = (MrmIndex) indexIt.next();
					if (BooleanUtil.isFalse(index.getKeyConstraint().getSystemIndicator())) {
						indexes.add(index);
					}
				}
				return new ListContainer(bo, indexes, "Indexes");

			}
		} else if (parentObj instanceof MrmMqRule) {

			// The systems are wrapped as MessageTriggerSystemProxy objects and copied into a new
			// list. The columns are also copied.
			MrmMqRule mqrule = (MrmMqRule) parentObj;
			if (name.equals("Systems")) {
				return new ListContainer(mqrule, new ArrayList<>(MessageTriggerSystemProxy.getProxies(mqrule)), "Systems");
			} else if (name.equals("Columns")) {
				return new ListContainer(mqrule, new ArrayList<>(mqrule.getColumns()), "Columns");
			}
		} else if (parentObj instanceof MrmDependentObject) {

			// Dependent objects expose only columns and staging tables.
			MrmDependentObject depObject = (MrmDependentObject) parentObj;
			if (name.equals("Columns")) {
				return new ListContainer(depObject, depObject.getNonSystemColumns(), "Columns");
			} else if (name.equals("Staging Tables")) {
				return new ListContainer(depObject, depObject.getStagingTables(), "Staging Tables");
			}
		} else if (parentObj instanceof MrmTable) {

			// A plain table exposes only its non-system columns.
			MrmTable table = (MrmTable) parentObj;
			if (name.equals("Columns")) {
				return new ListContainer(table, table.getNonSystemColumns(), "Columns");
			}
		} else if (parentObj instanceof MrmColumn) {

			// Under a column, any name yields its trust settings container. The name is not
			// compared here.
			MrmColumn column = (MrmColumn) parentObj;
			List<MrmSystemColumnTrust> list = repos.findColumnTrustByColumn(column.getRowid());
			return new ListContainer(column, list, "Trust Settings");

		} else if (parentObj instanceof MrmQueryGroup) {

			// Inside a query group, the name is looked up directly as a query.
			MrmQueryGroup queryGroup = (MrmQueryGroup) parentObj;
			return queryGroup.findQueryByName(name);
		} else if (parentObj instanceof MrmCleanseLibrary) {

			// A cleanse function is looked up by name within the resolved library.
			MrmCleanseLibrary library = (MrmCleanseLibrary) parentObj;
			return repos.findCleanseFunctionByName(name, library);
		} else if (parentObj instanceof MrmMatchRuleSet) {

			MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) parentObj;
			if (name.equals("Match Rules")) {
				return new ListContainer(ruleSet, ruleSet.getRules(), "Match Rules");
			}
		} else if (parentObj instanceof MrmMatchRule) {

			// A match rule component is found by the rule's row id, trimmed, together with the
			// name.
			MrmMatchRule matchRule = (MrmMatchRule) parentObj;
			return repos.findMatchRuleComponentById(matchRule.getRowid().trim(), name);
		} else if (parentObj instanceof MrmMatchPathComponent) {

			// A path component lists its filters and its nested child components under separate
			// labels.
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

			// Relationship types are looked up for this relationship object.
			HmRelationshipObject relObject = (HmRelationshipObject) parentObj;
			if (name.equals("Relationship Types")) {
				return new ListContainer(relObject, repos.findHmRelationshipTypesByRelationshipObject(relObject), "Relationship Objects");
			}
		} else if (parentObj instanceof HmEntityObject) {

			// Entity types are looked up for this entity object.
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

			// Repository settings expose their SSA population list.
			MrmRepositorySetting reposSetting = (MrmRepositorySetting) parentObj;
			if (name.equals("SSA Population")) {
				return new ListContainer(reposSetting, reposSetting.getMatchPopulations(), "SSA Population");
			}
		} else if (parentObj instanceof ListContainer) {

			// Searches the container's list for the first element whose display name equals the
			// name. The fallbacks below, chosen by the container's toString value, also find
			// objects that the list does not hold.
			List list = ((ListContainer) parentObj).m_list;

			for (Iterator i = list.iterator(); i.hasNext();) {
				Object ii = i.next();
				String objname = getName(ii, repos);
				if (objname.equals(name)) {
					return ii;
				}
			}
			// The "Base Objects" list holds only user base objects, so a name that is missing from
			// it is tried again as any base object.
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
			// For cleanse functions, a library whose display indicator is false is treated as
			// absent and yields null even though it exists. This branch never falls through.
			if (((ListContainer) parentObj).toString().equals("Cleanse Functions")) {
				MrmCleanseLibrary cl = repos.findCleanseLibraryByName(name);
				if (cl == null) {
					return null;
				}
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
				// The type container is created with an empty list first, because the "Packages"
				// container needs it as its parent. The list is then replaced with one holding
				// that Packages container.
				ListContainer entityTypeContainer = new ListContainer(entityTypesContainer, new ArrayList<>(), entityType.getName());
				List packagesContainerList = new ArrayList<>();
				List hmPackages = repos.getHmPackagesForEntityType(profile, repos.findHmSandboxByName("Master"), entityType);
				ListContainer packagesContainer = new ListContainer(entityTypeContainer, hmPackages, "Packages");
				packagesContainerList.add(packagesContainer);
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
			// For every other parent type, getChildren lists the children and the first one whose
			// display name matches is returned.
			List children = getChildren(repos, parentObj);

			for (Iterator i = children.iterator(); i.hasNext();) {
				Object ii = i.next();

				if (getName(ii, repos).equals(name)) {
					return ii;
				}
			}
		}

		// Null when no branch matched the name.
		return null;
	}

	/**
	 * Resolves the path first, then lists the children of whatever object it names.
	 */
	public static List getChildren(MrmRepository repos, String[] id) {
		Object obj = getObject(repos, id);
		return getChildren(repos, obj);
	}

	/**
	 * Wraps the component instances in a RepositoryList bound to the repository.
	 */
	private static RepositoryList<MrmComponentInstance> getComponentInstancesAsRepositoryList(
			MrmRepository repos, Collection<MrmComponentInstance> componentInstances) {

		RepositoryList<MrmComponentInstance> result = new RepositoryList<>(repos);
		result.addAll(componentInstances);

		return result;
	}

    /**
     * Returns the children shown under an object. Unknown objects give an empty list. For a
     * container, and for some marker strings, the list is returned as held rather than copied, so
     * changes to it reach its owner.
     */
    public static List getChildren(MrmRepository repos, Object obj) {
        List list = new ArrayList();

        if (obj instanceof ListContainer) {
            list = ((ListContainer) obj).m_list;
        } else if ("Roles".equals(obj)) {
            list = repos.getSamRoles();
        } else if ("Secure Resources".equals(obj)) {
            list = repos.getSamUserResources();
        } else if ("Resource Groups".equals(obj)) {
            // Resource groups are copied first and system objects are then removed from the copy,
            // leaving the repository's own collection as it was.
            list = new ArrayList(repos.getSamResourceGroups());
            Iterator i = list.iterator();

            while (i.hasNext()) {
                Object ii = i.next();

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
            list.add(new ListContainer(mqrule, new ArrayList(MessageTriggerSystemProxy.getProxies(mqrule)), "Systems"));
            list.add(new ListContainer(mqrule, new ArrayList(mqrule.getColumns()), "Columns"));
        }
        else if (obj instanceof MrmRepository) {
            list.add(new ListContainer(repos, new ArrayList(repos.getUserBaseObjects()), "Base Objects"));
            list.add(new ListContainer(repos, new ArrayList(repos.getLandingTables()), "Landing Tables"));
            list.add(new ListContainer(repos, repos.getSystems(), "Systems and Trust"));
            list.add(new ListContainer(repos, repos.getUserQueryGroup(), "Queries"));
            list.add(new ListContainer(repos, repos.getUserPackages(), "Packages"));
            list.add(new ListContainer(repos, getUserCleanseLibraries(repos), "Cleanse Functions"));
            list.add(new ListContainer(repos, repos.getMappings(), "Mappings"));

            // Repository settings hold the marker string "SSA Population", which getChildren
            // expands into the populations when asked for that string.
            List reposSetting = new ArrayList();
            reposSetting.add("SSA Population");
            list.add(new ListContainer(repos, reposSetting, "Repository Settings"));

            // The HM node holds five marker strings. Each is expanded by the matching string
            // branch further down.
            List hmObjects = new ArrayList();
            hmObjects.add("Entity Objects");
            hmObjects.add("Relationship Objects");
            hmObjects.add("Hierarchies");
            hmObjects.add("Blobs");
            hmObjects.add("Profiles");

            list.add(new ListContainer(repos, hmObjects, "Hierarchies"));

            // The SAM node holds three marker strings, expanded by the string branches at the top
            // of this method.
            ArrayList samStuff = new ArrayList();
            samStuff.add("Secure Resources");
            samStuff.add("Resource Groups");
            samStuff.add("Roles");
            list.add(new ListContainer(repos, samStuff, "Security Access Manager"));

            list.add(new ListContainer(repos, repos.getJobGroups(), "Batch Group"));
            list.add(new ListContainer(repos, repos.getCoCsConfigs(), "CO CS Configs"));

            // The query group named "!!BEQueryGroup" is added directly to the top level, with no
            // container, and only when it exists.
            MrmQueryGroup besQueryGroup = repos.findQueryGroupByName("!!BEQueryGroup");

            if (besQueryGroup != null) {
                list.add(besQueryGroup);
            }

            list.add(new ListContainer(repos, getComponentInstancesAsRepositoryList(repos,
                    repos.getComponentInstances()), "Component Instances"));
        } else if (obj instanceof InfrastructureConfig) {
            // The infrastructure node has at most one child, its ES cluster.
            InfrastructureConfig infrastructureConfig = (InfrastructureConfig) obj;
            ESCluster esCluster = infrastructureConfig.getEsCluster();
            if (esCluster != null) {
                list.add(esCluster);
            }
        } else if (obj instanceof ESCluster) {
            ESCluster esCluster = (ESCluster) obj;
            list.add(new ListContainer(esCluster, esCluster.getEsNodes(), "ES Nodes"));
        } else if (obj instanceof COConfig) {
            // A COConfig shows its lookups, roots, network relationships and hierarchies, each
            // copied into a new list.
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
            // Every COSimple shows fields and both kinds of filter. A CORoot adds its icons ahead
            // of these.
            COSimple coSimple = (COSimple) obj;

            if (coSimple instanceof CORoot) {
                CORoot coRoot = (CORoot) coSimple;
                list.add(new ListContainer(coRoot, coRoot.getCoIcons(), "Icons"));
            }

            list.add(new ListContainer(coSimple, coSimple.getCoFields(), "Fields"));
            list.add(new ListContainer(coSimple, coSimple.getFieldFilters(), "Data Filters"));
            list.add(new ListContainer(coSimple, coSimple.getNodeFilters(), "Node Filters"));

            if (coSimple instanceof COComposite) {
                COComposite coComposite = (COComposite) coSimple;

                // A CORelationship lists its children and references through
                // getChildrenWithoutNodes. Other composites take them by class through
                // getChildren.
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
            // Fields, view fields and single references all expose default values. Single
            // references also expose lookup filters.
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
            // Allow and deny are direct children, with no container, and appear only when set.
            // createObject therefore attaches them to parentUid itself.
            MetaFieldFilter dataFilter = (MetaFieldFilter) obj;
            MetaAllow allow = dataFilter.getAllow();

            if (allow != null) {
                list.add(allow);
            }

            MetaDeny deny = dataFilter.getDeny();

            if (deny != null) {
                list.add(deny);
            }
        } else if (obj instanceof MetaNodeFilter) {
            // Node filters list their allow-no-records and deny-no-records sets directly, when
            // they are present.
            MetaNodeFilter dataFilter = (MetaNodeFilter) obj;
            MetaAllowNoRecords allow = dataFilter.getAllowNoRecords();

            if (allow != null) {
                list.add(allow);
            }

            MetaDenyNoRecords deny = dataFilter.getDenyNoRecords();

            if (deny != null) {
                list.add(deny);
            }
        } else if (obj instanceof AbstractFilterSet) {
            // A filter set shows its filter values in a container, plus its other-values node
            // directly when it is set.
            AbstractFilterSet filterSet = (AbstractFilterSet) obj;
            list.add(new ListContainer(filterSet, filterSet.getFilterValues(), "Filter Values"));

            MetaOtherValues otherValues = filterSet.getOtherValues();

            if (otherValues != null) {
                list.add(otherValues);
            }
        } else if (obj instanceof AbstractRoleSet) {
            // A role set shows its roles in a container, plus its other-roles node directly when
            // it is set.
            AbstractRoleSet roleSet = (AbstractRoleSet) obj;
            list.add(new ListContainer(roleSet, roleSet.getRoles(), "Roles"));

            MetaOtherRoles otherRoles = roleSet.getOtherRoles();

            if (otherRoles != null) {
                list.add(otherRoles);
            }
        } else if (obj instanceof TaskConfig) {
            // Task configuration lists types, templates and triggers under separate labels.
            TaskConfig taskConfig = (TaskConfig) obj;
            list.add(new ListContainer(taskConfig, taskConfig.getTaskTypes(), "Task Types"));
            list.add(new ListContainer(taskConfig, taskConfig.getTaskTemplates(), "Task Templates"));
            list.add(new ListContainer(taskConfig, taskConfig.getTaskTriggers(), "Task Triggers"));
        } else if (obj instanceof TaskType) {
            // A task type lists its roles and its action configurations.
            TaskType taskType = (TaskType) obj;
            list.add(new ListContainer(taskType, taskType.getRoles(), "Task Roles"));
            list.add(new ListContainer(taskType, taskType.getActionConfigs(), "Task Action Configurations"));
        } else if (obj instanceof TaskActionConfig) {
            // An action configuration lists roles, entities, actions and hierarchies, each with
            // its own label.
            TaskActionConfig actionConfig = (TaskActionConfig) obj;
            list.add(new ListContainer(actionConfig, actionConfig.getRoles(), "Task Action Configuration Roles"));
            list.add(new ListContainer(actionConfig, actionConfig.getEntities(), "Task Action Configuration Entities"));
            list.add(new ListContainer(actionConfig, actionConfig.getActions(),
                    "Task Action Configuration Actions"));
            list.add(new ListContainer(actionConfig, actionConfig.getHierarchies(),
                    "Task Action Configuration Hierarchies"));
        } else if (obj instanceof TaskRole) {
            // A task role lists its entities and its hierarchies.
            TaskRole taskRole = (TaskRole) obj;
            list.add(new ListContainer(taskRole, taskRole.getEntities(), "Task Entities"));
            list.add(new ListContainer(taskRole, taskRole.getHierarchies(), "Task Hierarchies"));
        } else if (obj instanceof TaskTrigger) {
            // A trigger lists roles and events. Its start workflow appears directly when set,
            // which is why createObject attaches a workflow to parentUid itself.
            TaskTrigger taskTrigger = (TaskTrigger) obj;
            list.add(new ListContainer(taskTrigger, taskTrigger.getRoles(), "Task Roles"));
            list.add(new ListContainer(taskTrigger, taskTrigger.getEvents(), "Task Trigger Events"));

            if (taskTrigger.getStartWorkflow() != null) {
                list.add(taskTrigger.getStartWorkflow());
            }
        } else if (obj instanceof WriteCOConfig) {
            // The write configuration lists its roots. Every write node lists its write children.
            WriteCOConfig object = (WriteCOConfig) obj;
            list.add(new ListContainer(object, object.getWriteRoots(), "Roots"));
        } else if (obj instanceof WriteCOAbstract) {
            WriteCOAbstract object = (WriteCOAbstract) obj;
            list.add(new ListContainer(object, object.getWriteChildren(), "Children"));
        } else if (obj instanceof SearchableCOConfig) {
            // The searchable configuration lists roots. Every searchable composite lists fields
            // and children.
            SearchableCOConfig object = (SearchableCOConfig) obj;
            list.add(new ListContainer(object, object.getSearchableRoots(), "Roots"));
        } else if (obj instanceof SearchableComposite) {
            SearchableComposite object = (SearchableComposite) obj;
            list.add(new ListContainer(object, object.getSearchableFields(), "Fields"));
            list.add(new ListContainer(object, object.getSearchableChildren(), "Children"));
        } else if (obj instanceof ViewConfig) {
            // The view configuration lists its roots as "Views". Each view node lists fields and
            // children.
            ViewConfig viewConfig = (ViewConfig) obj;
            list.add(new ListContainer(viewConfig, new ArrayList(viewConfig.getViewRoots()), "Views"));
        } else if (obj instanceof ViewNode) {
            ViewNode viewNode = (ViewNode) obj;
            list.add(new ListContainer(viewNode, viewNode.getViewFields(), "Fields"));
            list.add(new ListContainer(viewNode, viewNode.getViewChildren(), "Children"));
        } else if (obj instanceof TransformationConfig) {
            // The transformation configuration shows its five mapping kinds, each copied into a
            // new list.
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
            // CVTransformation is tested before AbstractCVGroup and shows its inputs and outputs.
            CVTransformation transformation = (CVTransformation) obj;
            list.add(new ListContainer(transformation, transformation.getInputList(), "Transformation Inputs"));
            list.add(new ListContainer(transformation, transformation.getOutputList(), "Transformation Outputs"));
        } else if (obj instanceof AbstractCVGroup) {
            AbstractCVGroup cvGroup = (AbstractCVGroup) obj;
            list.add(new ListContainer(cvGroup, cvGroup.getGroups(), "Groups"));
            list.add(new ListContainer(cvGroup, cvGroup.getTransformations(), "Transformations"));
        } else if (obj instanceof ExtensionsConfig) {
            // The extensions configuration shows WSDLs, SOAP services, DaaS providers and external
            // calls.
            ExtensionsConfig extConfig = (ExtensionsConfig) obj;
            list.add(new ListContainer(extConfig, extConfig.getWSDLs(), "WSDLs"));
            list.add(new ListContainer(extConfig, extConfig.getSoapServices(), "SOAP Services"));
            list.add(new ListContainer(extConfig, extConfig.getDaasProviders(), "DaaS Providers"));
            list.add(new ListContainer(extConfig, extConfig.getExternalCalls(), "External Calls"));
        } else if (obj instanceof MrmBaseObject) {
            // Containers of a base object in display order: columns, dependent tables,
            // match/merge, validation rules, relationships, staging tables, message triggers,
            // indexes.
            MrmBaseObject bo = (MrmBaseObject) obj;
            List columns = bo.getNonSystemColumns();
            list.add(new ListContainer(bo, columns, "Columns"));
            list.add(new ListContainer(bo, bo.getDependentObjects(), "Dependent Tables"));

            ListContainer matchMergeRuels = createMatchMergeRules(bo, repos);
            list.add(matchMergeRuels);

            list.add(new ListContainer(bo, bo.getValidationRules(), "Validation Rules"));
            list.add(new ListContainer(bo, repos.findUserForeignKeyByTableId(bo.getId()), "Relationships"));
            list.add(new ListContainer(bo, bo.getStagingTables(), "Staging Tables"));
            list.add(new ListContainer(bo, repos.getMessageTriggers(bo.getId()), "Message Triggers"));

            // Applies the same non-system index filter as getObjectDynamic.
            List indexes = new ArrayList();

            for (Iterator iterator = bo.getIndexes().iterator(); iterator.hasNext();) {
                MrmIndex index = (MrmIndex) iterator.next();

                if (BooleanUtil.isFalse(index.getKeyConstraint().getSystemIndicator())) {
                    indexes.add(index);
                }
            }

            list.add(new ListContainer(bo, indexes, "Indexes"));
        } else if (obj instanceof MrmColumn) {
            // Trust settings are shown only when the column's trust indicator is true and its
            // owning table is a base object. Otherwise the list stays empty.
            MrmColumn column = (MrmColumn) obj;

            if (BooleanUtil.isTrue(column.getColumn().getTrustIndicator())) {
                List<MrmSystemColumnTrust> colTrusts = repos.findColumnTrustByColumn(column.getRowid());
                MrmTable parentTable = repos.findTableById(column.getTableId());

                if (parentTable instanceof MrmBaseObject) {
                    list.add(new ListContainer(column, colTrusts, "Trust Settings"));
                }
            }
        } else if (obj instanceof MrmDependentObject) {
            // A dependent object shows its non-system columns and its staging tables.
            MrmDependentObject depObject = (MrmDependentObject) obj;
            List columns = depObject.getNonSystemColumns();
            list.add(new ListContainer(depObject, columns, "Columns"));
            list.add(new ListContainer(depObject, depObject.getStagingTables(), "Staging Tables"));
        } else if (obj instanceof MrmMatchRuleSet) {
            MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) obj;
            list.add(new ListContainer(ruleSet, ruleSet.getRules(), "Match Rules"));
        } else if (obj instanceof MrmMatchRule) {
            // A match rule's components are returned directly, so createObject attaches a new
            // component to parentUid itself.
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
            // Queries that HmUtil marks as HM system objects are left out of the group's listing.
            List queries = ((MrmQueryGroup) obj).getQueries();

            for (Iterator iter = queries.iterator(); iter.hasNext();) {
                MrmQuery query = (MrmQuery) iter.next();

                if (!HmUtil.isHmSystemObject(repos, query)) {
                    list.add(query);
                }
            }
        } else if (obj instanceof MrmCleanseLibrary) {
            list = ((MrmCleanseLibrary) obj).getFunctions();
        } else if (obj instanceof MrmSamRole) {
            // A role shows its privilege rows under "Resources" and its member rows under "Roles",
            // the same labels getUid uses for them.
            MrmSamRole role = (MrmSamRole) obj;
            list.add(new ListContainer(role, role.getResources(), "Resources"));
            list.add(new ListContainer(role, role.getMemberRoles(), "Roles"));
        } else if ("Entity Objects".equals(obj)) {
            list = repos.getHmEntityObjects();
        } else if ("Relationship Objects".equals(obj)) {
            // Keeps only relationship objects whose sandbox row id, after trimming, equals "1".
            List relObjects = repos.getHmRelationshipObjects();

            for (Iterator iter = relObjects.iterator(); iter.hasNext();) {
                HmRelationshipObject relObject = (HmRelationshipObject) iter.next();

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
            // A profile shows the same entity type and relationship type trees that
            // getObjectDynamic builds: each type holds a "Packages" container of its packages in
            // the sandbox named "Master".
            HmProfile profile = (HmProfile) obj;
            List entityTypes = repos.findHmEntityTypesByProfile(profile);
            List entityTypeContainers = new ArrayList();
            ListContainer entityTypesContainer = new ListContainer(profile, entityTypeContainers, "Entity Types");

            for (Iterator iter = entityTypes.iterator(); iter.hasNext();) {
                HmEntityType entityType = (HmEntityType) iter.next();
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
            // An HM package shows its package columns.
            HmPackage hmPackage = (HmPackage) obj;
            List columns = hmPackage.getPackageColumns();
            list.add(new ListContainer(hmPackage, columns, "Columns"));
        } else if (obj instanceof MrmRepositorySetting) {
            MrmRepositorySetting reposSetting = (MrmRepositorySetting) obj;
            // Repository settings return their SSA population list itself.
            list = reposSetting.getMatchPopulations();
        } else if (obj instanceof DbBundleConfig) {
            DbBundleConfig dbBundleConfig = (DbBundleConfig) obj;
            list.add(new ListContainer(dbBundleConfig, dbBundleConfig.getDbBundles(), "DB Bundles"));
        } else if (obj instanceof DbBundle) {
            DbBundle dbBundle = (DbBundle) obj;
            list.add(new ListContainer(dbBundle, dbBundle.getDbBundleMappings(), "DB Bundle Mappings"));
        } else if (obj instanceof RootCo) {
            // The RootCo tree goes rows, then sections, then fields.
            RootCo rootCo = (RootCo) obj;
            list.add(new ListContainer(rootCo, rootCo.getRows(), "Rows"));
        } else if (obj instanceof Row) {
            Row row = (Row) obj;
            list.add(new ListContainer(row, row.getSections(), "Sections"));
        } else if (obj instanceof Section) {
            Section section = (Section) obj;
            list.add(new ListContainer(section, section.getFields(), "Fields"));
        } else if (obj instanceof ComponentContainer) {
            // Component containers list layouts. A layout lists capabilities, roles and
            // containers.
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

        // The returned list may be a new list or one owned by the object. removeObject's fallback
        // removes from it directly.
        return list;
    }
  
  /**
   * Get display name of given object
   */
  public static String getName(Object obj, MrmRepository repos)
  {
      // Stays null for objects that none of the checks below recognise. getObjectDynamic's name
      // searches compare against this value.
      String name = null;
      // The name of a message trigger system is the id of the system it points to, looked up in
      // the repository.
      if (obj instanceof MessageTriggerSystemProxy) {
        MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) obj;
        MrmSystem sys = repos.findSystemById(ruleSystem.getSystemId());
        return sys.getId();
      }
      // An object that supplies a uid is named by the last segment of that uid. An empty uid falls
      // through to the later checks.
      if (obj instanceof GlobalUidProvider) {
        String[] globalUid = ((GlobalUidProvider)obj).getGlobalUid(repos);
        if (globalUid.length > 0) {
        	return globalUid[globalUid.length-1];
        }
      }  
      // Marker strings and labels are their own names.
      if (obj instanceof String) {
          return (String) obj;
      }   
      // A grouping node is named by its label.
      if (obj instanceof ListContainer) {
        return ((ListContainer)obj).m_text;
      }
      if (obj instanceof MrmRepository) {
        return "Repository";
      }
      if (obj instanceof MessageTriggerSystemProxy) {
        MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) obj;
        MrmSystem sys = repos.findSystemById(ruleSystem.getSystemId());
        return sys.getId();        
      }
      // A message trigger column is named after the listening column it refers to.
      if (obj instanceof ReposMessageQueueRuleColumnDataObject) {
        ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject) obj;
        MrmColumn column = repos.findColumnById(ruleColumn.getListeningColumnRowId());
        return column.getName();      
      }
      if (obj instanceof ReposSamRolePrivsDataObject) {
        
        // A privilege is named by its resource's uid. A resource that cannot be found gives an
        // empty name.
        ReposSamRolePrivsDataObject priv = (ReposSamRolePrivsDataObject) obj;
        MrmSamResource res = repos.findSamResourceById(priv.getSamResourceRowId());
        if (res == null) {
          return "";
        }
        return ((ReposSamResourceDataObject)res.getDataObject()).getUid();      
      }
      if (obj instanceof ReposSamRoleGroupDataObject) {
        
        // A role group row is named after its member role.
        ReposSamRoleGroupDataObject group = (ReposSamRoleGroupDataObject) obj;
        MrmSamRole role = repos.findSamRoleById(group.getSamRoleRowId());
        return ((ReposSamRoleDataObject)role.getDataObject()).getName();
      }
      
      // Repository settings and every match population that reaches these checks get fixed names.
      // A name search in a population list therefore returns the first population.
      if (obj instanceof MrmRepositorySetting) {
        return "Repository Settings";
      }
      if (obj instanceof MrmMatchPopulation) {
        return "SSA Population";
      }            
    // Null for anything not handled above.
    return name;
  }  
  
  /**
   * Get type of global object
   */
  public static String getType(MrmRepository repos, String gUid)
  {
    // Resolves the uid string, then classifies the object. An unresolved uid gives null rather
    // than an exception.
    String[] uid = toUid(gUid);
    Object object = getObject(repos,uid);
    if (object != null) {
      return getObjectType(repos, object);
    } else {
      return null;
    }
  }

  /**
   * Get type of global object
   */
  public static String getType(MrmRepository repos, String[] uid)
  {
    // Same as the string overload, for an uid already split into segments.
    Object object = getObject(repos,uid);
    if (object != null) {
      return getObjectType(repos, object);
    } else {
      return null;
    }
  }

  /**
   * Get name of given global Id
   */
  public static String getName(MrmRepository repos, String gUid)
  {
    // Resolves the uid string and returns the object's display name, or null when nothing is
    // found.
    String[] uid = toUid(gUid);
    Object object = getObject(repos,uid);
    if (object != null) {
      return getName(object, repos);
    } else {
      return null;
    }
  }

  /**
   * Get name of given global Id
   */
  public static String getName(MrmRepository repos, String[] uid)
  {
    // Array form of the name lookup above.
    Object object = getObject(repos,uid);
    if (object != null) {
      return getName(object, repos);
    } else {
      return null;
    }
  }

    /**
     * getObjectType this will take an object and return a string representation of that object,
     * or null if the object's type is not known
     */
    public static String getObjectType(MrmRepository repos, Object obj) {
        // The checks run in order and the first match wins. The strings returned are the type
        // names that createObject switches on, so a maintainer adding a type usually updates both
        // methods.
        if (obj instanceof DomainConfig)
            return "DomainConfiguration";
        if (obj instanceof MrmBaseObject)
            return "BaseObject";
        if (obj instanceof MrmSystem)
            return "System";
        if (obj instanceof MessageTriggerSystemProxy)
            return "MessageQueueRuleSystem";
        if (obj instanceof ReposMessageQueueRuleColumnDataObject)
            return "MessageQueueRuleColumn";
        // A column's type follows its owning table's type code: 1 gives boColumn, 10 stColumn, 17
        // ltColumn, 4 doColumn and 8 packageColumn. These are the codes createObject writes. Any
        // other code falls through to later checks.
        if (obj instanceof MrmColumn) {
            MrmColumn col = (MrmColumn) obj;
            MrmTable table = repos.findTableById(col.getTableId());
            if (table.getTableType() == 1)
                return "boColumn";
            if (table.getTableType() == 10)
                return "stColumn";
            if (table.getTableType() == 17)
                return "ltColumn";
            if (table.getTableType() == 4)
                return "doColumn";
            if (table.getTableType() == 8)
                return "packageColumn";
        }
        // MrmPackage is tested before MrmDependentObject and MrmTable, so packages get their own
        // type name.
        if (obj instanceof MrmPackage)
            return "Package";
        if (obj instanceof MrmDependentObject)
            return "DependentObject";
        // A plain table is named only for codes 10 and 17. Other codes continue down the chain.
        if (obj instanceof MrmTable) {
            MrmTable table = (MrmTable) obj;
            if (table.getTableType() == 10) {
                return "StagingTable";
            }
            if (table.getTableType() == 17) {
                return "LandingTable";
            }
        }
        if (obj instanceof MrmMatchColumn)
            return "MatchColumnProxy";
        if (obj instanceof MrmMatchRuleSet)
            return "MatchRuleSet";
        if (obj instanceof MrmMatchRule)
            return "MatchRule";
        if (obj instanceof MrmMatchRuleComponent)
            return "MatchRuleComponent";
        if (obj instanceof MrmMatchPathComponent)
            return "MatchPathComponent";
        if (obj instanceof MrmMatchPathComponentFilter)
            return "MatchPathComponentFilter";
        if (obj instanceof MrmValidationRule)
            return "ValidationRule2";
        if (obj instanceof MrmValidationRuleColumn)
            return "ValidationRuleColumn";
        if (obj instanceof MrmQuery)
            return "Query";
        if (obj instanceof MrmCleanseLibrary)
            return "CleanseFunctionLibrary";
        if (obj instanceof MrmCleanseFunction)
            return "CleanseFunction_";
        if (obj instanceof MrmQueryGroup)
            return "QueryGroup";
        if (obj instanceof MrmForeignKey)
            return "ForeignKey";
        if (obj instanceof MrmMapping)
            return "CleanseMappingProxy";
        if (obj instanceof MrmSystemColumnTrust)
            return "SysColTrust";
        if (obj instanceof MrmDistinctSystem)
            return "DistinctSystem";
        if (obj instanceof MrmGoldenSourceSystem)
            return "MergeSettings";
        if (obj instanceof MrmPrimaryKeyMatchRule)
            return "KeyMatch";
        if (obj instanceof MrmSamRole)
            return "SamRole";
        if (obj instanceof MrmJobGroup)
            return "JobGroupProxy";
        if (obj instanceof ReposSamRolePrivsDataObject)
            return "SamRolePrivs";
        // The group indicator on the resource's data object decides between a resource group and a
        // single resource.
        if (obj instanceof MrmSamResource) {
            MrmSamResource samResource = (MrmSamResource) obj;
            if (BooleanUtil.isTrue(((ReposSamResourceDataObject) samResource.getDataObject()).getGroupInd())) {
                return "SamResourceGroup";
            } else {
                return "SamResource";
            }
        }
        if (obj instanceof MrmIndex)
            return "IndexProxy";
        if (obj instanceof HmEntityObject)
            return "HmNodeObject";
        if (obj instanceof HmEntityType)
            return "HmBoClass";
        if (obj instanceof HmRelationshipObject)
            return "HmRelationshipObject";
        if (obj instanceof HmRelationshipType)
            return "HmRelationshipType";
        if (obj instanceof HmHierarchy)
            return "HmHierarchy";
        if (obj instanceof HmBlob)
            return "HmBlob";
        if (obj instanceof HmProfile)
            return "HmProfile";
        if (obj instanceof HmPackage)
            return "HmPackage";
        if (obj instanceof HmColumnPackage)
            return "HmColumnPackage";
        if (obj instanceof MrmRepositorySetting)
            return "RepositorySettings";
        if (obj instanceof MrmMatchPopulation)
            return "MatchPopulation";
        if (obj instanceof CascadeUnmergeProxy)
            return "CascadeUnmerge";
        if (obj instanceof MrmMqRule)
            return "MessageQueueRule2";
        if (obj instanceof COConfig)
            return "COConfiguration";
        if (obj instanceof CORoot)
            return "Root";
        if (obj instanceof COIcon)
            return "Icon";
        if (obj instanceof COChildOne)
            return "One";
        if (obj instanceof COChildMany)
            return "Many";
        if (obj instanceof COLookup)
            return "Lookup";
        if (obj instanceof COReferenceOne)
            return "ReferenceOne";
        if (obj instanceof COField)
            return "Field";
        if (obj instanceof COLookupFilter)
            return "LookupFilter";
        if (obj instanceof CONetworkRelationship)
            return "Relationship";
        if (obj instanceof COHierarchyRelationship)
            return "HierarchyRelationship";
        if (obj instanceof COHierarchy)
            return "Hierarchy";
        if (obj instanceof MetaFieldFilter)
            return "FieldFilter";
        if (obj instanceof MetaNodeFilter)
            return "NodeFilter";
        if (obj instanceof MetaAllow)
            return "Allow";
        if (obj instanceof MetaDeny)
            return "Deny";
        if (obj instanceof MetaFilterValue)
            return "DataFilterValue";
        if (obj instanceof MetaAllowNoRecords)
            return "AllowNoRecords";
        if (obj instanceof MetaDenyNoRecords)
            return "DenyNoRecords";
        if (obj instanceof MetaOtherValues)
            return "OtherValues";
        if (obj instanceof MetaRole)
            return "CORole";
        if (obj instanceof MetaOtherRoles)
            return "OtherRoles";
        if (obj instanceof MetaDefaultValue)
            return "DefaultValue";
        if (obj instanceof WriteCOChild)
            return "WriteChild";
        if (obj instanceof WriteCORoot)
            return "WriteRoot";
        if (obj instanceof WriteCOConfig)
            return "WriteCOConfiguration";
        if (obj instanceof SearchableCOConfig)
            return "SearchableCOConfiguration";
        if (obj instanceof SearchableRoot)
            return "SearchableRoot";
        if(obj instanceof SearchableChild)
            return "SearchableChild";
        if(obj instanceof SearchableField)
            return "SearchableField";

        // Specific component instance kinds are tested inside this branch. A generic instance
        // gives "ComponentInstance".
        if (obj instanceof MrmComponentInstance) {
            if (obj instanceof RootCo) {
                return "RootCo";
            } else if (obj instanceof ContainerCoView) {
                return "ContainerCoView";
            } else if (obj instanceof StartPage) {
                return "StartPage";
            } else if (obj instanceof ExtraPage) {
                return "ExtraPages";
            } else {
                return "ComponentInstance";
            }

        }
        if (obj instanceof Row) {
            return "RootCoRow";
        }
        if (obj instanceof Section) {
            return "RootCoSection";
        }
        if (obj instanceof Field) {
            return "RootCoField";
        }
        if (obj instanceof Layout)
            return "ComponentContainerLayout";
        if (obj instanceof Role)
            return "ComponentContainerRole";
        if(obj instanceof Capability)
            return "ComponentContainerCapability";
        if (obj instanceof Container)
            return "ComponentContainerContainer";
        if(obj instanceof Component)
            return "ComponentContainerComponent";
        if (obj instanceof CustomCosXsd)
            return "COSCustomXsd";
        if (obj instanceof TransformationConfig)
            return "TransformationConfiguration";
        if (obj instanceof View2CO)
            return "View2CO";
        if (obj instanceof CO2View)
            return "CO2View";
        if (obj instanceof CO2CO)
            return "CO2CO";
        if (obj instanceof BE2XML)
            return "BE2XML";
        if (obj instanceof XML2BE)
            return "XML2BE";
        if (obj instanceof CVTransformation)
            return "CVTransformation";
        if (obj instanceof CVGroup)
            return "CVGroup";
        if (obj instanceof CVInput)
            return "CVInput";
        if (obj instanceof CVOutput)
            return "CVOutput";
        if (obj instanceof ViewConfig)
            return "ViewConfiguration";
        if (obj instanceof ViewField)
            return "ViewField";
        if (obj instanceof ViewChildMany)
            return "ViewChildMany";
        if (obj instanceof ViewRoot)
            return "ViewRoot";
        if (obj instanceof ViewChildOne)
            return "ViewChildOne";
        if (obj instanceof TaskConfig)
            return "TaskConfiguration";
        if (obj instanceof TaskType)
            return "TaskType";
        if (obj instanceof TaskActionConfig)
            return "TaskActionConfig";
        if (obj instanceof ActionConfigAction)
            return "ActionConfigAction";
        if (obj instanceof ActionConfigEntity)
            return "ActionConfigEntity";
        if (obj instanceof ActionConfigRole)
            return "ActionConfigRole";
        if (obj instanceof TaskTemplate)
            return "TaskTemplate";
        if (obj instanceof TaskTrigger)
            return "TaskTrigger";
        if (obj instanceof TaskRole)
            return "TaskRole";
        if (obj instanceof TaskEntity)
            return "TaskEntity";
        if (obj instanceof StartWorkflow)
            return "TaskWorkflow";
        if (obj instanceof TaskTriggerEvent)
            return "TaskEvent";
        if (obj instanceof ExtensionsConfig)
            return "ExtConfiguration";
        if (obj instanceof WSDL)
            return "WSDL";
        if (obj instanceof SOAPService)
            return "SOAPService";
        if (obj instanceof DaaSProvider)
            return "DaaSProvider";
        if (obj instanceof ExternalCall)
            return "ExternalCall";
        if (obj instanceof DbBundleConfig)
            return "DbBundleConfiguration";
        if (obj instanceof DbBundle)
            return "DbResourceBundle";
        if (obj instanceof DbBundleMapping)
            return "DbBundleMapping";
        if (obj instanceof BesMetadataBundle)
            return "BesMetadataBundle";
        if (obj instanceof InfrastructureConfig)
            return "InfrastructureConfiguration";
        if (obj instanceof ESCluster)
            return "ESCluster";
        if (obj instanceof ESNode)
            return "ESNode";
        if(obj instanceof TaskHierarchy)
            return "TaskHierarchy";
        if ( obj instanceof ActionConfigHierarchy )
            return "ActionConfigHierarchy";
        // Null for any type not listed.
        return null;
    }

    /**
     * The match/merge node is created with an empty list, and createMatchStuff fills it
     * afterwards, so each sub-container can name the node as its parent.
     */
    private static ListContainer createMatchMergeRules(MrmBaseObject bo, MrmRepository repos) {
        List list = new ArrayList();
        ListContainer mmlist = new ListContainer(bo, list, "Match/Merge Setup");
        createMatchStuff(mmlist, bo, repos);
        return mmlist;
    }

    private static void createMatchStuff(ListContainer mmlist, MrmBaseObject bo, MrmRepository repos) {
        List list = mmlist.m_list;

        // The sub-containers, in order: path components, match columns, primary key rules, rule
        // sets, distinct systems and cascade unmerge entries.
        list.add(new ListContainer(mmlist, bo.getMatchPathComponents(), "Match Path Components"));
        list.add(new ListContainer(mmlist, bo.getMatchColumns(), "Match Columns"));
        list.add(new ListContainer(mmlist, bo.getPrimaryKeyMatchRules(), "Primary Key Rules"));
        list.add(new ListContainer(mmlist, bo.getMatchRuleSets(), "Match Rule Sets"));
        list.add(new ListContainer(mmlist, bo.getDistinctSystems(), "Distinct Systems"));
        list.add(new ListContainer(mmlist, getCascadeUnmergeList(bo, repos), "Cascade Unmerge on Parent"));

        // The golden source system is added directly, with no container, as the last child of the
        // match/merge node.
        list.add(bo.getGoldenSourceSystem());

    }

    /**
     * One CascadeUnmergeProxy for each user foreign key of the base object. The list is empty when
     * there are none.
     */
    private static List getCascadeUnmergeList(MrmBaseObject bo, MrmRepository repos) {
        ArrayList cunmList = new ArrayList();
        List fklist = repos.findUserForeignKeyByTableId(bo.getId());
        for (Iterator iterator = fklist.iterator(); iterator.hasNext();) {
            MrmForeignKey fk = (MrmForeignKey)iterator.next();
            CascadeUnmergeProxy cunm = new CascadeUnmergeProxy();
            cunm.setMrmFk(fk);
            cunmList.add(cunm);
        }
        return cunmList;
    }


    /**
     * Connection data for the ExecutionContexts that createObject builds for simulation. It always
     * reports Oracle and never opens a connection.
     */
    public static class Conn extends AbstractConnectionData {

        private static final long serialVersionUID = 1L;

        public Conn() {
            // The database type is fixed to Oracle at construction, and getDatabaseType returns
            // the same value.
            super.setDatabaseType(DatabaseType.ORACLE);
        }

        @Override
        public ConnectionData duplicate() {
            // Returns the same instance, not a copy.
            return this;
        }

        @Override
        public void endDatabaseConnection(Connection connection) throws SQLException {
            // Any step that tries to close or open a real connection through this object ends with
            // an unchecked exception.
            throw new RuntimeException("not needed");
        }

        @Override
        public Connection getDatabaseConnection() throws DataAccessException {
            throw new RuntimeException("not needed");
        }

        @Override
        public DatabaseType getDatabaseType() {
            return DatabaseType.ORACLE;
        }

    }

    
    /**
     * Switches on the type string. The branch builds the object from the introspected properties,
     * gives it a key, and links it to its parent. Unknown types, and branches that never set obj,
     * return null.
     */
    public static Object createObject(MrmRepository repos, String[] uid, String type, Property[] props)
                throws MrmIntrospectionException {
            // The path is built only when debug logging is on.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("creating:" + GlobalUidUtil.toString(uid));
            }

            Object obj = null;

            // Most paths are the owner's path, then a container label, then the new name.
            // getParent(parentUid) therefore gives the owner: for {"Base Objects", "CUSTOMER",
            // "Staging Tables", "STG"} it is {"Base Objects", "CUSTOMER"}.
            String[] parentUid = GlobalUidUtil.getParent(uid);
            // A new base object gets a key, table type 1, and its cross-reference and match
            // indicators turned on before the system columns are added.
            if (type.equals("BaseObject")) {// special handling needed
                MrmBaseObject table = (MrmBaseObject)MrmIntrospector.createObject(type, props, repos);
                table.getTable().setPrimaryKey(genKey());
                table.getTable().setType(1);
                table.getTable().setPrimaryKey(genKey());
                table.getTable().setXrefIndicator(BooleanUtil.I_TRUE);
                table.getTable().setMatchIndicator(BooleanUtil.I_TRUE);
                obj = table;

          
                // The helpers run against a context marked simulationMode, with applyToDatabase
                // false, that holds a Conn. Any helper that asks for a real connection fails, and
                // every exception is rethrown unchecked.
                Conn connData = new Conn();
                connData.setProperty("simulationMode", true);
                ExecutionContext context = new ExecutionContext(connData, repos);
                context.setApplyToDatabase(false);

                try {
                    // System columns are added first, the table is registered next, and the
                    // support tables are updated last.
                    TableUtil.addSystemStuff(context, null, table);
                    repos.addTableToRepository(table);
                    BaseObjectUtil.updateSupportTables(context, table);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                // The putable system column list is applied after the support tables exist, as a
                // separate property write.
                MrmIntrospector.setProperty("BaseObject", table,
                    new Property(MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST,
                        MrmIntrospector.getPropertyValue(props, MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST)), repos);
            } else if (type.equals("MessageQueueRule2")) {
                // A new message queue rule gets its data object from the properties and a new key.
                // It is then appended to the base object at getParent(parentUid), whose id becomes
                // its owning table.
                MrmMqRule mqRule = new MrmMqRule();
                ReposMessageQueueRule2DataObject mqRuleObj =
                    (ReposMessageQueueRule2DataObject)MrmIntrospector.createObject(
                        "MessageQueueRule2", props, repos);
                mqRule.setDataObject(mqRuleObj);
                mqRuleObj.setPrimaryKey(genKey());
                // find parent
                MrmBaseObject parentTable = (MrmBaseObject)getObject(repos, getParent(parentUid));
                // set BO row_id
                mqRuleObj.setOwningTableRowId(parentTable.getId());
                // add new MQ rule
                parentTable.getMessageQueueRules().add(mqRule);

            } else if (type.equals("MessageQueueRuleSystem")) {
                // find the MQ rule
                String[] grantParentUid = getParent(parentUid);
                // The rule is found at getParent(parentUid), and the properties are applied to a
                // new system proxy over it. obj stays null, so nothing is returned for this type.
                MrmMqRule mqRule = (MrmMqRule)getObject(repos, grantParentUid);
                MessageTriggerSystemProxy ruleSystem = new MessageTriggerSystemProxy(mqRule);
                MrmIntrospector.setProperties("MessageQueueRuleSystem", ruleSystem,
                    props, repos);
            } else if (type.equals("MessageQueueRuleColumn")) {
                // The column row's primary key is set to the rule's id. getUid relies on this to
                // find the rule again. obj stays null.
                ReposMessageQueueRuleColumnDataObject ruleColumn =
                    (ReposMessageQueueRuleColumnDataObject)MrmIntrospector.createObject(
                        "MessageQueueRuleColumn", props, repos);
                // find the MQ rule
                MrmMqRule mqRule = (MrmMqRule)getObject(repos, getParent(parentUid));
                ruleColumn.setPrimaryKey(mqRule.getId());
                // add the column to the MQ rule
                mqRule.getColumns().add(ruleColumn);
            } else if (type.equals("LandingTable")) {
                // A landing table gets a new key and type 17, and is registered in the repository
                // directly.
                ReposTableDataObject tableObject =
                    (ReposTableDataObject)MrmIntrospector.createObject(type, props, repos);
                tableObject.setPrimaryKey(genKey());
                tableObject.setType(17);
                MrmTable table = new MrmTable();
                table.setTable(tableObject);
                obj = table;
                // add the table to the repository
                repos.addTableToRepository(table);
            } else if (type.equals("StagingTable")) {
                // find the parent object
                MrmTable parentTable = (MrmTable)getObject(repos, getParent(parentUid));
                // A staging table gets type 10, a new key, and its owner's id as parent row id,
                // and is added to the owner's child tables.
                MrmTable table = (MrmTable)MrmIntrospector.createObject(type, props, repos);

                // setup the properties
                table.getTable().setType(10);
                table.getTable().setPrimaryKey(genKey());
                table.getTable().setParentRowId(parentTable.getId());
                parentTable.getChildTables().add(table);

                // add the system columns
                MrmColumn col = null;
          
                // Three system columns, each with its own key, are added in this order.
                col = CreateTableUtil.createSystemColumn("LAST_UPDATE_DATE", genKey(), table.getId());
                table.getColumns().add(col);
                col = CreateTableUtil.createSystemColumn("DELETED_DATE", genKey(), table.getId());
                table.getColumns().add(col);
                col = CreateTableUtil.createSystemColumn("CREATE_DATE", genKey(), table.getId());
                table.getColumns().add(col);

                // create the support tables in simulation mode
                Conn connData = new Conn();
                connData.setProperty("simulationMode", true);
                ExecutionContext context = new ExecutionContext(connData, repos);
                context.setApplyToDatabase(false);
                try {
                    // Add reject table 
                    AddStagingTableExecution.createTable(context, 18, TableType.REJECT, table, false);
                } catch (Exception e) {
                    // A failure while creating the reject table in simulation becomes an
                    // introspection exception carrying the table name.
                    throw new MrmIntrospectionException("met_migration_mapping_suport_tables", table.getName());
                }
                
                // The delta detection column is set only after the system columns exist.
                MrmIntrospector.setProperty(type, table, new Property("deltaDetectionColumn",
                    MrmIntrospector.getPropertyValue(props, "deltaDetectionColumn")), repos);
                obj = table;

            } else if (type.equals("DependentObject")) {// special handling needed
                // find the parent
                MrmBaseObject bo = (MrmBaseObject)getObject(repos, getParent(parentUid));

                // create the dependent object
                ReposTableDataObject tableObject =
                    (ReposTableDataObject)MrmIntrospector.createObject(type, props, repos);

                // setup the properties
                tableObject.setType(4);
                // A dependent object gets type 4, a new key and its base object as parent,
                // followed by nine system columns, each with its own key.
                tableObject.setPrimaryKey(genKey());
                tableObject.setParentRowId(bo.getId());
                MrmDependentObject table = new MrmDependentObject();
                table.setTable(tableObject);

                bo.getChildTables().add(table);
                table.getColumns().add(
                    CreateTableUtil.createSystemColumn("ROWID_XREF", genKey(), table.getId()));
                table.getColumns().add(
                    CreateTableUtil.createSystemColumn("DEP_ROWID_SYSTEM", genKey(), table.getId()));
                table.getColumns().add(
                    CreateTableUtil.createSystemColumn("DEP_PKEY_SRC_OBJECT", genKey(), table.getId()));
                table.getColumns().add(
                    CreateTableUtil.createSystemColumn("INTERACTION_ID", genKey(), table.getId()));
                table.getColumns().add(
                    CreateTableUtil.createSystemColumn("ROWID_OBJECT", genKey(), table.getId()));
                table.getColumns().add(
                    CreateTableUtil.createSystemColumn("CREATE_DATE", genKey(), table.getId()));
                table.getColumns().add(
                    CreateTableUtil.createSystemColumn("CREATOR", genKey(), table.getId()));
                table.getColumns().add(
                    CreateTableUtil.createSystemColumn("UPDATED_BY", genKey(), table.getId()));
                table.getColumns().add(
                    CreateTableUtil.createSystemColumn("LAST_UPDATE_DATE", genKey(), table.getId()));
                obj = table;

                repos.addTableToRepository(bo);
            } else if (type.equals("System")) {
                // A system's primary key is the last path segment itself, not a generated key. For
                // example {"Systems and Trust", "SYS_A"} gives the key SYS_A.
                String rowid = uid[uid.length - 1];
                ReposSystemDataObject systemObject =
                    (ReposSystemDataObject)MrmIntrospector.createObject(type, props, repos);
                systemObject.setPrimaryKey(rowid);
                MrmSystem system = new MrmSystem();
                system.setSystem(systemObject);
                repos.getSystems().add(system);
                obj = system;
            } else if (type.equals("MatchPopulation")) {
                // A match population's key is also its last path segment.
                String rowid = uid[uid.length - 1];
                ReposMatchPopulationDataObject matchPopulationObject =
                    (ReposMatchPopulationDataObject)MrmIntrospector.createObject(type, props, repos);
                matchPopulationObject.setPrimaryKey(rowid);
                MrmMatchPopulation population = new MrmMatchPopulation(matchPopulationObject);
                repos.getReposSettings().getMatchPopulations().add(population);
                obj = population;
            } else if (type.equals("boColumn")) {
                // The owning table is the object at getParent(parentUid).
                MrmTable bo = (MrmTable)getObject(repos, getParent(parentUid));

                // When the name already belongs to a system column, the existing column is flagged
                // as putable and returned, and no new column is made.
                if ((bo.findColumnByName(uid[uid.length - 1])) != null) {
                    MrmColumn col = bo.findColumnByName(uid[uid.length - 1]);

                    if (col.isSystemColumn(bo)) {
                        // the column already exists as a system column
                        col.getColumn().setPutSystemColumnIndicator(true);

                        return col;
                    }
                }

                ReposColumnDataObject columnObject =
                    (ReposColumnDataObject)MrmIntrospector.createObject(type, props, repos);
                columnObject.setPrimaryKey(genKey());
                columnObject.setOwningTableRowId(bo.getId());
                columnObject.setOwningTableName(bo.getName());
                // The sequence is the current column count. With five columns the new one gets 5,
                // which is its index after the append.
                columnObject.setSequence(bo.getColumns().size());
                MrmColumn col = new MrmColumn();

                col.setColumn(columnObject);
                bo.getColumns().add(col);

                obj = col;
                // A column gets its own SAM resource only when its table already has one.
                MrmSamResource res = repos.findSamResourceByUid(bo.getQuanotroObjectUid(repos));
                if (res != null) {
                    createSamResource(repos, col);
                }

                // The cross-reference table is found by name, for example CUSTOMER_XREF. It gets a
                // second column built from the same properties, replacing any existing column of
                // that name.
                MrmTable xrefTable = repos.findTableByName(bo, bo.getName() + "_XREF");

                ReposColumnDataObject columnXrefObject = null;
                columnXrefObject =
                    (ReposColumnDataObject)MrmIntrospector.createObject(type, props, repos);
                columnXrefObject.setPrimaryKey(genKey());
                columnXrefObject.setOwningTableRowId(xrefTable.getId());
                columnXrefObject.setOwningTableName(xrefTable.getName());
                MrmColumn column = xrefTable.findColumnByName(columnXrefObject.getColumnName());
                xrefTable.getColumns().remove(column);
                column = new MrmColumn();
                column.setColumn(columnXrefObject);
                xrefTable.getColumns().add(column);
                obj = column;
              
            } else if (type.equals("stColumn")) {
                // Staging, landing, dependent and package columns share one pattern: a new key,
                // the owning table's id, the sequence set to the column count, and an append.
                MrmTable bo = (MrmTable)getObject(repos, getParent(parentUid));
                ReposColumnDataObject columnObject =
                    (ReposColumnDataObject)MrmIntrospector.createObject(type, props, repos);
                columnObject.setPrimaryKey(genKey());
                columnObject.setOwningTableRowId(bo.getId());
                columnObject.setSequence(bo.getColumns().size());
                MrmColumn col = new MrmColumn();
                col.setColumn(columnObject);
                bo.getColumns().add(col);
                obj = col;
            } else if (type.equals("ltColumn")) {
                MrmTable bo = (MrmTable)getObject(repos, getParent(parentUid));
                ReposColumnDataObject columnObject =
                    (ReposColumnDataObject)MrmIntrospector.createObject(type, props, repos);
                columnObject.setPrimaryKey(genKey());
                columnObject.setOwningTableRowId(bo.getId());
                columnObject.setSequence(bo.getColumns().size());
                MrmColumn col = new MrmColumn();
                col.setColumn(columnObject);
                bo.getColumns().add(col);
                obj = col;
            } else if (type.equals("doColumn")) {
                MrmTable bo = (MrmTable)getObject(repos, getParent(parentUid));
                ReposColumnDataObject columnObject =
                    (ReposColumnDataObject)MrmIntrospector.createObject(type, props, repos);
                columnObject.setPrimaryKey(genKey());
                columnObject.setOwningTableRowId(bo.getId());
                columnObject.setSequence(bo.getColumns().size());
                MrmColumn col = new MrmColumn();
                col.setColumn(columnObject);
                bo.getColumns().add(col);
                obj = col;

            } else if (type.equals("packageColumn")) {
                MrmTable bo = (MrmTable)getObject(repos, getParent(parentUid));
                ReposColumnDataObject columnObject =
                    (ReposColumnDataObject)MrmIntrospector.createObject(type, props, repos);
                columnObject.setPrimaryKey(genKey());
                columnObject.setOwningTableRowId(bo.getId());
                columnObject.setSequence(bo.getColumns().size());
                MrmColumn col = new MrmColumn();
                col.setColumn(columnObject);
                bo.getColumns().add(col);
                obj = col;
            } else if (type.equals("Query")) {
                // Here parentUid is the query group itself, because queries sit directly under
                // their group.
                MrmQueryGroup bo = (MrmQueryGroup)getObject(repos, parentUid);
                QueryDataObjectProxy proxy = (QueryDataObjectProxy)MrmIntrospector.createObject(type, props,
                        repos);

                ReposQuery2DataObject queryObject = proxy.getQuery();
                queryObject.setPrimaryKey(genKey());
                queryObject.setQueryGroupRowId(bo.getQueryGroup().getRowId());
                MrmQuery query = new MrmQuery();
                query.setQuery(queryObject);
                // The SQL text comes from the proxy's segments, not from the query's data object.
                query.setQuerySql(proxy.getQuerySqlSegments());
                bo.getQueries().add(query);
                obj = query;
             
            } else if (type.equals("QueryGroup")) {
                // A new query group gets a key and is appended to the repository's groups.
                ReposQueryGroupDataObject groupObject =
                    (ReposQueryGroupDataObject)MrmIntrospector.createObject(type, props, repos);
                groupObject.setPrimaryKey(genKey());
                MrmQueryGroup queryGroup = new MrmQueryGroup();
                queryGroup.setQueryGroup(groupObject);
                repos.getQueryGroups().add(queryGroup);
                obj = queryGroup;
              
            } else if (type.equals("Package")) {// special handling needed
                
                // A package table gets type 8. Its parent row id is the package query's primary
                // table, and is left unset when that query is not found.
                ReposTableDataObject tableObject =
                    (ReposTableDataObject)MrmIntrospector.createObject(type, props, repos);

                tableObject.setPrimaryKey(genKey());
                tableObject.setType(8);
                MrmQuery query = repos.findQueryById(tableObject.getPackageQueryRowId());
                if (query != null) {
                    tableObject.setParentRowId(query.getPrimaryTableId());
                }
                MrmPackage table = new MrmPackage();
                table.setTable(tableObject);
                repos.addTableToRepository(table);
                obj = table;
            } else if (type.equals("ForeignKey")) {
                // The last segment is parsed into a source table and columns and a target table
                // and columns. Only the first column on each side is used.
                String fkSpec = uid[uid.length - 1];
                Object[] parsed = QuanotroObjectType.parseRelationshipName(fkSpec);
                String fromTableName = (String)parsed[0];
                String fromColumnName = ((String[])parsed[1])[0];
                String toTableName = (String)parsed[2];
                String toColumnName = ((String[])parsed[3])[0];
                MrmTable fromTable = repos.findTableByName(fromTableName);
                MrmTable toTable = repos.findTableByName(toTableName);
                MrmColumn fromColumn = fromTable.findColumnByName(fromColumnName);
                MrmColumn toColumn = toTable.findColumnByName(toColumnName);
                ForeignKeyProxy proxy = (ForeignKeyProxy)MrmIntrospector.createObject(type, props, repos);
                MrmForeignKey fk = new MrmForeignKey();
                ReposKeyConstraintColumnDataObject targetCol = proxy.getKeyColumnDataObject();
                fk.getKeyConstraintColumns().add(targetCol);
                fk.setKeyConstraint(proxy.getKeyDataObject());

                fk.getKeyConstraint().setPrimaryKey(genKey());
                fk.getKeyConstraint().setConstraintTableRowId(fromTable.getId());
                fk.getKeyConstraint().setParentTableRowId(toTable.getId());

                // The constraint column links the two columns, and its row id is the foreign key's
                // row id.
                targetCol.setConstraintColumnRowId(fromColumn.getRowid());
                targetCol.setParentColumnRowId(toColumn.getRowid());
                targetCol.setRowId(fk.getRowid());

                repos.getForeignKeys().add(fk);
                // The source column's lookup column row id is set to the proxy's lookup display
                // name.
                fromColumn.getColumn().setLookupColumnRowId(proxy.getLookupDisplayName());
                obj = fk;
            } else if (type.equals("MatchColumnProxy")) {
                // Match columns sit under "Match/Merge Setup" and then "Match Columns".
                // getGrandParent(parentUid) is therefore the base object.
                MrmBaseObject bo = (MrmBaseObject)getObject(repos, getGrandParent(parentUid));
                MatchColumnProxy proxy =
                    (MatchColumnProxy)MrmIntrospector.createObject(type, props, repos);
                MrmMatchColumn col = proxy.getData();

                col.getMatchColumn().setPrimaryKey(genKey());
                col.getMatchColumn().setOwningTableRowId(bo.getId());
                bo.getMatchColumns().add(col);
                obj = col;
            } else if (type.equals("MatchRuleSet")) {
                // Rule sets follow the same two-level layout as match columns.
                MrmBaseObject bo = (MrmBaseObject)getObject(repos, getGrandParent(parentUid));
                ReposMatchRuleSetDataObject rsObject =
                    (ReposMatchRuleSetDataObject)MrmIntrospector.createObject(type, props, repos);
                rsObject.setPrimaryKey(genKey());
                rsObject.setTableRowId(bo.getId());
                MrmMatchRuleSet ruleset = new MrmMatchRuleSet();
                ruleset.setMatchRuleSet(rsObject);
                bo.getMatchRuleSets().add(ruleset);
                obj = ruleset;
            } else if (type.equals("MatchRule")) {
                // The last segment is the rule number. It must parse as an integer, or
                // Integer.valueOf throws.
                String name = uid[uid.length - 1];
                // Rules sit under their rule set's "Match Rules" container, so
                // getParent(parentUid) is the rule set.
                MrmMatchRuleSet ruleSet = (MrmMatchRuleSet)getObject(repos, getParent(parentUid));
                ReposMatchRuleDataObject ruleObject =
                    (ReposMatchRuleDataObject)MrmIntrospector.createObject(type, props, repos);
                ruleObject.setPrimaryKey(genKey());
                ruleObject.setMatchRuleSetRowId(ruleSet.getRowid());
                ruleObject.setRuleNumber(Integer.valueOf(name));
                MrmMatchRule rule = new MrmMatchRule();
                rule.setMatchRule(ruleObject);
                ruleSet.getRules().add(rule);
                obj = rule;
            } else if (type.equals("MatchRuleComponent")) {
                // getChildren lists components directly under a rule, so parentUid is the rule.
                MrmMatchRule rule = (MrmMatchRule)getObject(repos, parentUid);
                ReposMatchRuleComponentDataObject compObject =
                    (ReposMatchRuleComponentDataObject)MrmIntrospector.createObject(type, props,
                        repos);
                compObject.setPrimaryKey(genKey());
                compObject.setMatchRuleRowId(rule.getRowid());

                MrmMatchRuleComponent comp = new MrmMatchRuleComponent();
                comp.setRuleComponent(compObject);
                rule.getComponents().add(comp);
                obj = comp;
            } else if (type.equals("MatchPathComponent")) {
                // The base object comes from gid.getFromRoot(2). The parent comes from
                // gid.getAncestor(2): if that is a path component the new one nests under it,
                // otherwise it joins the base object's top-level list.
                GlobalId gid = new GlobalId(uid);
                GlobalId gidBo = gid.getFromRoot(2);
                MrmBaseObject bo = (MrmBaseObject)getObject(repos, gidBo);
                ReposMatchPathComponentDataObject compObject =
                    (ReposMatchPathComponentDataObject)MrmIntrospector.createObject(type, props,
                        repos);
                compObject.setPrimaryKey(genKey());
                compObject.setOwningTableRowId(bo.getId());
                MrmMatchPathComponent comp = new MrmMatchPathComponent();
                comp.setMatchPathComponent(compObject);
                GlobalId parentGid = gid.getAncestor(2);
                Object parentObj = getObject(repos, parentGid);
                if (parentObj instanceof MrmMatchPathComponent) {
                    MrmMatchPathComponent parentComp = (MrmMatchPathComponent)parentObj;
                    compObject.setParentComponentRowId(parentComp.getId());
                    parentComp.getChildComponents().add(comp);
                } else {
                    bo.getMatchPathComponents().add(comp);
                }
             
            } else if (type.equals("MatchPathComponentFilter")) {
                // Filters sit under their component's "Filters" container, so getParent(parentUid)
                // is the component.
                MrmMatchPathComponent pathComponent =
                    (MrmMatchPathComponent)getObject(repos, getParent(parentUid));
                ReposMatchPathComponentFilterDataObject dataObject =
                    (ReposMatchPathComponentFilterDataObject)MrmIntrospector.createObject(type, props,
                        repos);
                dataObject.setPrimaryKey(genKey());
                dataObject.setMatchPathComponentRowId(pathComponent.getId());
                MrmMatchPathComponentFilter filter = new MrmMatchPathComponentFilter();
                filter.setFilter(dataObject);
                pathComponent.getFilters().add(filter);
                obj = filter;
           
            } else if (type.equals("KeyMatch")) {
                // The name holds two system ids joined at the first '+', so "SYS_A+SYS_B" gives
                // SYS_A and SYS_B. A name without '+' makes substring throw.
                String name = uid[uid.length - 1];
                int idxPlus = name.indexOf('+');
                String sysName1 = name.substring(0, idxPlus);
                String sysName2 = name.substring(idxPlus + 1);
                // The base object is two levels up, as for match columns and rule sets.
                MrmBaseObject bo = (MrmBaseObject)getObject(repos, getGrandParent(parentUid));
                ReposKeyMatchDataObject ruleObject =
                    (ReposKeyMatchDataObject)MrmIntrospector.createObject(type, props, repos);
                ruleObject.setPrimaryKey(genKey());
                ruleObject.setTableRowId(bo.getId());
                MrmSystem sys1 = repos.findSystemById(sysName1);
                MrmSystem sys2 = repos.findSystemById(sysName2);
                ruleObject.setSystemOneRowId(sys1.getId());
                ruleObject.setSystemTwoRowId(sys2.getId());
                // The rule is wrapped and added to the base object, but the data object is what
                // this branch returns.
                bo.getPrimaryKeyMatchRules().add(new MrmPrimaryKeyMatchRule(ruleObject));
                obj = ruleObject;
            } else if (type.equals("ValidationRule2")) {
                // Validation rules sit under their base object's "Validation Rules" container.
                MrmBaseObject bo = (MrmBaseObject)getObject(repos, getParent(parentUid));
                ReposValidationRule2DataObject ruleObject =
                    (ReposValidationRule2DataObject)MrmIntrospector.createObject(type, props, repos);
                ruleObject.setPrimaryKey(genKey());
                ruleObject.setBaseObjectId(bo.getId());
                MrmValidationRule rule = new MrmValidationRule();
                rule.setRule(ruleObject);
                bo.getValidationRules().add(rule);
                obj = rule;
                
            } else if (type.equals("ValidationRuleColumn")) {
                // Validation rule columns are linked to their rule by row id. This branch sets no
                // key of its own.
                MrmValidationRule rule = (MrmValidationRule)getObject(repos, getParent(parentUid));
                ReposValidationRuleColumnDataObject colObject =
                    (ReposValidationRuleColumnDataObject)MrmIntrospector.createObject(type, props,
                        repos);
                colObject.setValidationRuleRowId(rule.getRowid());
                MrmValidationRuleColumn ruleCol = new MrmValidationRuleColumn();
                ruleCol.setRuleColumn(colObject);
                rule.getColumns().add(ruleCol);
                obj = ruleCol;
              
            } else if (type.equals("CleanseFunction_")) {
                // The new function is added both to the wrapper's list and to the bean library's
                // list, so both views of the library hold it.
                MrmCleanseLibrary lib = (MrmCleanseLibrary)getObject(repos, parentUid);
                CleanseFunctionProxy proxy =
                    (CleanseFunctionProxy)MrmIntrospector.createObject(type, props, repos);
                Function func = proxy.getFunction();
                func.setRowid(genKey());
                MrmCleanseFunction cf = new MrmCleanseFunction(func);
                lib.getFunctions().add(cf);
                lib.getFunctionLibrary().getFunctions().add(func);
                obj = cf;
            } else if (type.equals("CleanseFunctionLibrary")) {
                // When a library with the last segment's name exists, its properties are reapplied
                // and it is made visible. Both of its function lists are then emptied, so
                // functions created afterwards start from nothing.
                String libName = uid[uid.length - 1];
                MrmCleanseLibrary lib = repos.findCleanseLibraryByName(libName);
                if (lib != null) {
                    Object dataObj = MrmRepository.getDataObject(lib);
                    MrmIntrospector.setProperties(type, dataObj, props, repos);
                    lib.getFunctionLibrary().setDisplayIndicator(true);
                    lib.getFunctions().clear();
                    lib.getFunctionLibrary().getFunctions().clear();
                } else {
                    // A new library is created visible, with a new key and the proxy's properties,
                    // and is appended to the repository.
                    CleanseLibraryProxy proxy = (CleanseLibraryProxy)MrmIntrospector
                            .createObject(type, props, repos);
                    ReposCleanseFunctionLibraryDataObject libObject = proxy.getLibraryDataObject();
                    libObject.setDisplayIndicator(BooleanUtil.I_TRUE);
                    libObject.setPrimaryKey(genKey());
                    FunctionLibrary funclib = new FunctionLibrary();
                    funclib.setDataObject(libObject);
                    funclib.setProperties(proxy.getProperties());
                    lib = new MrmCleanseLibrary(funclib);
                    repos.getCleanseLibraries().add(lib);
                }
                obj = lib;
            } else if (type.equals("SysColTrust")) {
                // The trust row gets a generated row id and is appended to the repository's trust
                // list. obj stays null.
                ReposSysColTrustDataObject dataObject =
                    (ReposSysColTrustDataObject)MrmIntrospector.createObject(type, props, repos);
                dataObject.setRowId(genKey());
                repos.getSysColumnTrust().add(new MrmSystemColumnTrust(dataObject));
            } else if (type.equals("DistinctSystem")) {
                // The last segment is the system id. The base object is two levels up, under
                // match/merge setup.
                MrmBaseObject bo = (MrmBaseObject)getObject(repos, getGrandParent(parentUid));
                MrmSystem system = repos.findSystemById(uid[uid.length - 1]);
                ReposDistinctSystemDataObject sysObject =
                    (ReposDistinctSystemDataObject)MrmIntrospector.createObject(type, props, repos);
                sysObject.setPrimaryKey(genKey());
                sysObject.setTableRowId(bo.getId());
                sysObject.setSystemRowId(system.getId());
                MrmDistinctSystem ds = new MrmDistinctSystem(sysObject);
                bo.getDistinctSystems().add(ds);
                obj = ds;
            } else if (type.equals("CleanseMappingProxy")) {
                // The properties are rebuilt in descriptor order, one per descriptor. Names that
                // were not supplied get null, and extra properties are dropped.
                Map<String, Object> propMap = PropertyUtil.toMap(props);
                MrmPropertyDescriptor[] pds = MrmIntrospector.getPropertieDescriptors(type);
                props = new Property[pds.length];

                for (int i = 0; i < pds.length; i++) {
                    props[i] = new Property();
                    props[i].setName(pds[i].getName());
                    props[i].setValue(propMap.get(pds[i].getName()));
                }
                MappingProxy proxy;
                try {
                    proxy = (MappingProxy)MrmIntrospector.createObject(type, props, repos);
                } 
                catch (MrmIntrospectionException me) {
                    // An illegal value is reported with the mapping's name. Other introspection
                    // errors pass through unchanged.
                    if (me instanceof IllegalPropertyValue) {
                        throw new MrmIntrospectionException("met_migration_mapping_illegal_value", (String) propMap.get("name"));
                    } else {
                        throw me;
                    }
                }
               

                MrmMapping mapping = proxy.getMapping();
                mapping.getMapping().setPrimaryKey(genKey());

                repos.getMappings().add(mapping);

                // add the cleanse function unless it already exists
                MrmCleanseLibrary cLibrary =
                    repos.findCleanseLibraryByName("Mapping");
                if (repos.findCleanseFunctionByName(mapping.getName(), cLibrary) == null) {
                    MrmCleanseFunction cFunction = new MrmCleanseFunction(proxy.getFunction());
                    cFunction.getFunction().setRowid(genKey());
                    cLibrary.getFunctions().add(cFunction);
                    mapping.getMapping().setFunctionRowid(cFunction.getFunction().getRowid());
                }

                // Same simulation context as for base objects, used to create the raw and landing
                // support tables.
                Conn connData = new Conn();
                connData.setProperty("simulationMode", true);
                ExecutionContext context = new ExecutionContext(connData, repos);
                context.setApplyToDatabase(false);

                MrmTable sourceTable = repos.findTableById(mapping.getSourceTableId());
                MrmTable targetTable = repos.findTableById(mapping.getTargetTableId());
                try {
                    // create the raw table
                    AddMappingExecution.createTable(context, 11,
                        TableType.RAW, sourceTable, targetTable, false);

                    // create the online previous landing table
                    AddMappingExecution.createTable(context, 25,
                        TableType.ONLINE_PREVIOUS_LANDING, sourceTable, targetTable, false);

                    // create the previous landing table
                    AddMappingExecution.createTable(context, 23,
                        TableType.PREVIOUS_LANDING, sourceTable, targetTable, false);

                    // update the reject table
                    AddMappingExecution.updateRejTable(context, sourceTable, targetTable, false);

                    // obj is set only when every support table step succeeded. Any failure becomes
                    // an introspection exception.
                    obj = mapping;
                } catch (Exception e) {
                    throw new MrmIntrospectionException("met_migration_mapping_suport_tables",
                        mapping.getName());
                }
            } else if (type.equals("JobGroupProxy")) {
                // The job group's data object gets a new key before the group is appended.
                JobGroupProxy proxy =
                    (JobGroupProxy)MrmIntrospector.createObject(type, props, repos);
                MrmJobGroup jobGroup = proxy.getJobGroup();
                ReposJobGroupDataObject jobGroupObject = jobGroup.getJobGroup();
                jobGroupObject.setPrimaryKey(genKey());
                repos.getJobGroups().add(jobGroup);
                obj = jobGroup;
            } else if (type.equals("SamRole")) {
                // Every member row is pointed at the new role's key before the role is stored.
                SamRoleProxy proxy =
                    (SamRoleProxy)MrmIntrospector.createObject(type, props, repos);
                MrmSamRole samRole = proxy.getWrappedObject();
                ReposSamRoleDataObject samRoleObject = (ReposSamRoleDataObject)samRole.getDataObject();
                samRoleObject.setPrimaryKey(genKey());
                List groups = samRole.getMemberRoles();
                for (int i = 0; i < groups.size(); i++) {
                	ReposSamRoleGroupDataObject group = (ReposSamRoleGroupDataObject)groups.get(i);
                    group.setSamRoleGroupRowId(samRoleObject.getPrimaryKey());
                }
                repos.store(samRole);
                obj = samRole;
              
            } else if (type.equals("SamRolePrivs")) {
                // A privilege sits under its role's "Resources" container, so getParent(parentUid)
                // is the role.
                MrmSamRole samRole = (MrmSamRole)getObject(repos, getParent(parentUid));
                ReposSamRolePrivsDataObject dataObject =
                    (ReposSamRolePrivsDataObject)MrmIntrospector.createObject(type, props, repos);
                dataObject.setPrimaryKey(genKey());
                dataObject.setSamRoleRowId(samRole.getId());
                samRole.getResources().add(dataObject);
                obj = dataObject;
            } else if (type.equals("SamResourceGroup")) {
                // A resource group takes its uid from the last segment and is stored with its
                // group indicator set to true.
                String name = uid[uid.length - 1];
                SamResourceGroupProxy proxy =
                    (SamResourceGroupProxy)MrmIntrospector.createObject(type, props, repos);
                MrmSamResource samResource = proxy.getWrappedObject();
                ReposSamResourceDataObject dataObject = (ReposSamResourceDataObject)samResource.getDataObject();
                dataObject.setPrimaryKey(genKey());
                dataObject.setType(QuanotroObjectType.SAM_RESOURCE_GROUP.getTypeName());
                dataObject.setGroupInd(Boolean.TRUE);
                dataObject.setUid(name);
                repos.store(samResource);
                obj = samResource;
            } else if (type.equals("SamResource")) {
                // The last segment is the uid of the secured object. The resource copies its type
                // and name from that object.
                String name = uid[uid.length - 1];
                QuanotroObjectProvider ho = repos.findObjectByQuanotroObjectUid(name);
                ReposSamResourceDataObject dataObject =
                    (ReposSamResourceDataObject)MrmIntrospector.createObject(type, props, repos);
                MrmSamResource samResource = new MrmSamResource();
                samResource.setDataObject(dataObject);
                dataObject.setPrimaryKey(genKey());
                dataObject.setType(ho.getQuanotroObjectType(repos).getTypeName());
                dataObject.setGroupInd(Boolean.FALSE);
                dataObject.setUid(name);
                dataObject.setName(QuanotroObjectType.getQuanotroObjectName(name));
                repos.store(samResource);
                // For base and dependent objects, each column's resource is replaced by a new one
                // with status SECURE.
                if ((ho instanceof MrmBaseObject) || (ho instanceof MrmDependentObject)) {
                   MrmTable table = (MrmTable)ho;
                   for (MrmColumn i: table.getColumns()) {
                      String resourceUid = i.getQuanotroObjectUid(repos);
                      MrmSamResource res = repos.findSamResourceByUid(resourceUid);
                      if (res != null) {
                          repos.getSamResources().remove(res);
                      }
                      res = new MrmSamResource();
                      ReposSamResourceDataObject resourceObj = new ReposSamResourceDataAccessObject();
                      res.setDataObject(resourceObj);
                      resourceObj.setName(i.getQuanotroObjectName(repos));
                      resourceObj.setRowId(genKey());
                      resourceObj.setGroupInd(false);
                      String resourceType = i.getQuanotroObjectType(repos).getTypeName();
                      resourceObj.setUid(resourceUid);
                      resourceObj.setType(resourceType);
                      resourceObj.setStatus("SECURE");
                      repos.store(res);
                   }
                }
                obj = samResource;
            } else if (type.equals("IndexProxy")) {
                // Every key constraint column gets the index's row id. The index joins the table
                // named by its constraint.
                IndexProxy proxy =
                    (IndexProxy)MrmIntrospector.createObject(type, props, repos);
                MrmIndex index = proxy.getMrmIndex();
                index.getKeyConstraint().setPrimaryKey(genKey());
                for (ReposKeyConstraintColumnDataObject i: index.getKeyConstraintColumns()) {
                   i.setRowId(index.getRowid());
                }
                MrmTable table = repos.findTableById(index.getConstraintTableRowId());
                table.getIndexes().add(index);
                obj = index;
            } else if (type.equals("HmProfile")) {
                // A profile gets a new key and is appended to the repository's profiles.
                ReposHmProfileDataObject profileObject = (ReposHmProfileDataObject)MrmIntrospector.createObject(type, props, repos);
                HmProfile profile = new HmProfile();
                profile.setProfile(profileObject);
                profile.getProfile().setPrimaryKey(genKey());
                repos.getHmProfiles().add(profile);
                obj = profile;
            } else if (type.equals("HmHierarchy")) {
                // Hierarchies are created active.
                ReposHmHierarchyDataObject hierarchyObject = (ReposHmHierarchyDataObject)MrmIntrospector.createObject(type, props, repos);
                HmHierarchy hierarchy = new HmHierarchy();
                hierarchy.setHierarchy(hierarchyObject);
                hierarchy.getHierarchy().setPrimaryKey(genKey());
                hierarchy.getHierarchy().setActiveIndicator(true);
                repos.getHmHierarchies().add(hierarchy);
                obj = hierarchy;
            } else if (type.equals("HmRelationshipObject")) {
                // The table behind a relationship object, when found, gets its HM indicator turned
                // on.
                HmRelationshipObjectProxy proxy = (HmRelationshipObjectProxy)MrmIntrospector.createObject(type, props, repos);
                HmRelationshipObject relationshipObject = proxy.getWrappedObject();
                relationshipObject.getRelationshipObject().setPrimaryKey(genKey());
                repos.getHmRelationshipObjects().add(relationshipObject);
                obj = relationshipObject;
                MrmTable table = repos.findTableById(relationshipObject.getRowidTable());
                if (table != null) {
                    table.getTable().setHmIndicator(true);
                }
            } else if (type.equals("HmRelationshipType")) {
                // Relationship types are created active, and each of their relationships is
                // pointed at the new type.
                HmRelationshipTypeProxy proxy = (HmRelationshipTypeProxy)MrmIntrospector.createObject(type, props, repos);
                HmRelationshipType relationshipType = proxy.getWrappedObject();
                relationshipType.getRelationshipType().setPrimaryKey(genKey());
                relationshipType.getRelationshipType().setActiveIndicator(true);
                repos.getHmRelationshipTypes().add(relationshipType);
                for (ReposHmRelationshipDataObject i: relationshipType.getRelationships()) {
                    i.setRowidRelType(relationshipType.getRowid());
                }
                obj = relationshipType;
            } else if (type.equals("HmNodeObject")) {
                // The table behind an entity object, when found, gets its HM indicator turned on.
                ReposHmNodeObjectDataObject dataObject = (ReposHmNodeObjectDataObject)MrmIntrospector.createObject(type, props, repos);
                HmEntityObject entityObject = new HmEntityObject();
                entityObject.setEntityObject(dataObject);
                entityObject.getEntityObject().setPrimaryKey(genKey());
                repos.getHmEntityObjects().add(entityObject);
                obj = entityObject;
                MrmTable table = repos.findTableById(entityObject.getRowidTable());
                if (table != null) {
                    table.getTable().setHmIndicator(true);
                }
            } else if (type.equals("HmBoClass")) {
                // An entity type sits under its object's "Entity Types" container. A node row
                // linking the object and the type is added to both the type and the repository.
                HmEntityObject entityObject = (HmEntityObject)getObject(repos, getParent(parentUid));
                ReposHmBoClassDataObject dataObject = (ReposHmBoClassDataObject)MrmIntrospector.createObject(type, props, repos);
                HmEntityType entityType = new HmEntityType();
                entityType.setEntityType(dataObject);
                entityType.getEntityType().setPrimaryKey(genKey());
                entityType.getEntityType().setActiveIndicator(true);
                ReposHmNodeDataObject node = new ReposHmNodeDataAccessObject();
                node.setPrimaryKey(genKey());
                node.setRowidNodeObject(entityObject.getRowid());
                node.setRowidNodeType(entityType.getRowid());
                entityType.getHmNodes().add(node);
                repos.getHmNodes().add(node);
                repos.getHmEntityTypes().add(entityType);
                obj = entityType;
            } else if (type.equals("HmPackage")) {
                // For {"Hierarchies", "Profiles", "P1", "Entity Types", "Person", "Packages",
                // "X"}, getAncestor(uid, 4) gives the profile path {"Hierarchies", "Profiles",
                // "P1"}. The last segment is used as the package usage type name.
                HmProfile profile = (HmProfile)getObject(repos, getAncestor(uid, 4));
                ReposHmPackageDataObject dataObject = (ReposHmPackageDataObject)MrmIntrospector.createObject(type, props, repos);
                HmPackage hmPackage = new HmPackage();
                hmPackage.setHmPackage(dataObject);
                hmPackage.getHmPackage().setPrimaryKey(genKey());
                dataObject.setRowidHmProfile(profile.getRowid());
                String packageUsageName = uid[uid.length - 1];
                ReposHmPackageUsageTypeDataObject packageUsageType = repos.findHmPackageUsageTypeByName(packageUsageName);
                dataObject.setRowidHmPkgUsageType(packageUsageType.getRowid());
                repos.getHmPackages().add(hmPackage);
                obj = hmPackage;
            } else if (type.equals("HmColumnPackage")) {
                // A package column's uid is the package path, then "Columns", then the name, so
                // getAncestor(uid, 2) is the package.
                HmPackage hmPackage = (HmPackage)getObject(repos, getAncestor(uid, 2));
                ReposHmColumnPackageDataObject dataObject = (ReposHmColumnPackageDataObject)MrmIntrospector.createObject(type, props, repos);
                HmColumnPackage hmPackageColumn = new HmColumnPackage();
                hmPackageColumn.setColumnPackage(dataObject);
                dataObject.setPrimaryKey(genKey());
                dataObject.setRowidHmPackage(hmPackage.getRowid());
                hmPackage.getPackageColumns().add(hmPackageColumn);
                obj = hmPackageColumn;
            } else if (type.equals("HmBlob")) {
                // A blob gets a new key and is appended to the repository's blobs.
                HmBlobProxy proxy = (HmBlobProxy)MrmIntrospector.createObject(type, props, repos);
                HmBlob hmBlob = proxy.getWrappedObject();
                hmBlob.getBlob().setPrimaryKey(genKey());
                repos.getHmBlobs().add(hmBlob);
                obj = hmBlob;
            } else if (type.equals("MergeSettings")) {
                // Merge settings are not created: the existing golden source object at uid is
                // updated in place.
                MrmGoldenSourceSystem gss = (MrmGoldenSourceSystem)getObject(repos, uid);
                MrmIntrospector.setProperties(type, MrmRepository.getDataObject(gss), props, repos);
                obj = gss;
            } else if (type.equals("CascadeUnmerge")) {
                // The foreign key is found by its object name in the last segment. The proxy is
                // returned but not stored anywhere here.
                MrmForeignKey mrmFk = repos.findForeignKeyByQuanotroObjectName(uid[uid.length - 1]);
                CascadeUnmergeProxy proxy = new CascadeUnmergeProxy();
                proxy.setMrmFk(mrmFk);
                MrmIntrospector.setProperties(type, proxy, props, repos);
                obj = proxy;
            } else if (type.equals("InfrastructureConfiguration")) {
                // Configuration objects get a new key and are registered with addCoCsConfig.
                InfrastructureConfigProxy infrastructureConfigProxy = (InfrastructureConfigProxy) MrmIntrospector.createObject(type, props, repos);
                InfrastructureConfig infrastructureConfig = infrastructureConfigProxy.getInfrastructureConfig();
                infrastructureConfig.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(infrastructureConfig);
                obj = infrastructureConfig;
            } else if (type.equals("ESCluster")) {
                ESClusterProxy esClusterProxy = (ESClusterProxy) MrmIntrospector.createObject(type, props, repos);
                ESCluster esCluster = esClusterProxy.getEsCluster();
                // Sets the cluster on the repository's infrastructure configuration, replacing any
                // cluster already there.
                repos.getInfrastructureConfig().setESCluster(esCluster);
                obj = esCluster;
            } else if (type.equals("ESNode")) {
                ESNodeProxy esNodeProxy = (ESNodeProxy) MrmIntrospector.createObject(type, props, repos);
                ESNode esNode = esNodeProxy.getEsNode();
                // A new node joins the repository's current cluster.
                ESCluster esCluster = repos.getInfrastructureConfig().getEsCluster();
                esCluster.addEsNode(esNode);
                obj = esNode;
            } else if (type.equals("COConfiguration")) {
                COConfigProxy coConfigProxy = (COConfigProxy) MrmIntrospector.createObject(type, props, repos);
                COConfig coConfig = coConfigProxy.getCoConfig();
                coConfig.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(coConfig);
                obj = coConfig;
            } else if (type.equals("Lookup")) {
                // Lookups, roots, network relationships and hierarchies attach to the repository's
                // single COConfig, without any path lookup.
                COLookupProxy coLookupProxy = (COLookupProxy) MrmIntrospector.createObject(type, props, repos);
                COLookup coLookup = coLookupProxy.getCoLookup();
                repos.getCOConfig().addCoLookup(coLookup);
                obj = coLookup;
            } else if (type.equals("Root")) {
                CORootProxy coRootProxy = (CORootProxy) MrmIntrospector.createObject(type, props, repos);
                CORoot coRoot = coRootProxy.getCoRoot();
                repos.getCOConfig().addCoRoot(coRoot);
                obj = coRoot;
            } else if (type.equals("Icon")) {
                COIconProxy coIconProxy = (COIconProxy) MrmIntrospector.createObject(type, props, repos);
                COIcon coIcon = coIconProxy.getCoIcon();
                // An icon sits under its root's "Icons" container.
                CORoot coRoot = (CORoot) getObject(repos, getParent(parentUid));
                coRoot.addCoIcon(coIcon);
                obj = coIcon;
            } else if ( (type.equals("Many")) || (type.equals("One")) ) {
                // Single and many children share this branch. The parent composite is two segments
                // up.
                COChildProxy<?> coChildProxy = (COChildProxy<?>) MrmIntrospector.createObject(type, props, repos);
                COChild<?> coChild = coChildProxy.getCoChild();
                COComposite<?, ?> coComposite = (COComposite<?, ?>) getObject(repos, getParent(parentUid));
                coComposite.addChild(coChild);
                obj = coChild;
            } else if (type.equals("ReferenceOne")) {
                COReferenceProxy<?> coReferenceProxy = (COReferenceProxy<?>) MrmIntrospector.createObject(type, props, repos);
                COReference<?> coReference = coReferenceProxy.getCoReference();
                COComposite<?, ?> coComposite = (COComposite<?, ?>) getObject(repos, getParent(parentUid));
                coComposite.addChild(coReference);
                obj = coReference;
            } else if (type.equals("Field")) {
                COFieldProxy coFieldProxy = (COFieldProxy) MrmIntrospector.createObject(type, props, repos);
                COField coField = coFieldProxy.getCoField();
                // Fields attach to the COSimple above the "Fields" container.
                COSimple<?, ?> coSimple = (COSimple<?, ?>) getObject(repos, getParent(parentUid));
                coSimple.addCoField(coField);
                obj = coField;
            } else if (type.equals("LookupFilter")) {
                COLookupFilterProxy coLookupFilterProxy = (COLookupFilterProxy) MrmIntrospector.createObject(type, props, repos);
                COLookupFilter lookupFilter = coLookupFilterProxy.getLookupFilter();
                // Lookup filters attach to the single reference above the "Lookup Filters"
                // container.
                COReferenceOne coReferenceOne = (COReferenceOne) getObject(repos, getParent(parentUid));
                coReferenceOne.addLookupFilter(lookupFilter);
                obj = lookupFilter;
            } else if (type.equals("Relationship")) {
                CONetworkRelationshipProxy coRelationshipProxy = (CONetworkRelationshipProxy) MrmIntrospector.createObject(type, props, repos);
                CONetworkRelationship coRelationship = coRelationshipProxy.getCORelationship();
                repos.getCOConfig().addNetworkRelationship(coRelationship);
                obj = coRelationship;
            } else if (type.equals("HierarchyRelationship")) {
                COHierarchyRelationshipProxy coHierarchyRelationshipProxy = (COHierarchyRelationshipProxy) MrmIntrospector.createObject(type, props, repos);
                COHierarchyRelationship coHierarchyRelationship = coHierarchyRelationshipProxy.getCORelationship();
                // Hierarchy relationships attach to the CO hierarchy above their container.
                COHierarchy co = (COHierarchy) getObject(repos, getParent(parentUid));
                co.addCoHierarchyRelationship(coHierarchyRelationship);
                obj = coHierarchyRelationship;
            } else if (type.equals("Hierarchy")) {
                COHierarchyProxy coHierarchyProxy = (COHierarchyProxy) MrmIntrospector.createObject(type, props, repos);
                COHierarchy coHierarchy = coHierarchyProxy.getCoHierarchy();
                repos.getCOConfig().addCoHierarchy(coHierarchy);
                obj = coHierarchy;
            } else if (type.equals("FieldFilter")) {
                MetaFieldFilterProxy dataFilterProxy = (MetaFieldFilterProxy) MrmIntrospector.createObject(type, props, repos);
                MetaFieldFilter dataFilter = dataFilterProxy.getDataFilter();
                // Field and node filters attach to the COSimple above their container.
                COSimple<?, ?> coSimple = (COSimple<?, ?>) getObject(repos, getParent(parentUid));
                coSimple.addFieldFilter(dataFilter);
                obj = dataFilter;
            } else if (type.equals("NodeFilter")) {
                MetaNodeFilterProxy dataFilterProxy = (MetaNodeFilterProxy) MrmIntrospector.createObject(type, props, repos);
                MetaNodeFilter dataFilter = dataFilterProxy.getDataFilter();
                COSimple<?, ?> coSimple = (COSimple<?, ?>) getObject(repos, getParent(parentUid));
                coSimple.addNodeFilter(dataFilter);
                obj = dataFilter;
            } else if (type.equals("Allow")) {
                MetaAllowProxy allowProxy = (MetaAllowProxy) MrmIntrospector.createObject(type, props, repos);
                MetaAllow allow = allowProxy.getFilterSet();
                // getChildren lists allow and deny directly under a field filter, so parentUid is
                // the filter itself.
                MetaFieldFilter dataFilter = (MetaFieldFilter) getObject(repos, parentUid);
                dataFilter.setAllow(allow);
                obj = allow;
            } else if (type.equals("Deny")) {
                MetaDenyProxy denyProxy = (MetaDenyProxy) MrmIntrospector.createObject(type, props, repos);
                MetaDeny deny = denyProxy.getFilterSet();
                MetaFieldFilter dataFilter = (MetaFieldFilter) getObject(repos, parentUid);
                dataFilter.setDeny(deny);
                obj = deny;
            } else if (type.equals("DataFilterValue")) {
                MetaFilterValueProxy filterValueProxy = (MetaFilterValueProxy) MrmIntrospector.createObject(type, props, repos);
                MetaFilterValue filterValue = filterValueProxy.getRoleSet();
                // Filter values sit in a "Filter Values" container, so the filter set is two
                // segments up.
                AbstractFilterSet filterSet = (AbstractFilterSet) getObject(repos, getParent(parentUid));
                filterSet.addFilterValue(filterValue);
                obj = filterValue;
            } else if (type.equals("OtherValues")) {
                MetaOtherValuesProxy filterValueProxy = (MetaOtherValuesProxy) MrmIntrospector.createObject(type, props, repos);
                MetaOtherValues filterValue = filterValueProxy.getRoleSet();
                // Other values, allow-no-records and deny-no-records are direct children, so
                // parentUid is their owner.
                AbstractFilterSet filterSet = (AbstractFilterSet) getObject(repos, parentUid);
                filterSet.setOtherValues(filterValue);
                obj = filterValue;
            } else if (type.equals("AllowNoRecords")) {
                MetaAllowNoRecordsProxy filterValueProxy = (MetaAllowNoRecordsProxy) MrmIntrospector.createObject(type, props, repos);
                MetaAllowNoRecords filterValue = filterValueProxy.getRoleSet();
                MetaNodeFilter filterSet = (MetaNodeFilter) getObject(repos, parentUid);
                filterSet.setAllowNoRecords(filterValue);
                obj = filterValue;
            } else if (type.equals("DenyNoRecords")) {
                MetaDenyNoRecordsProxy filterValueProxy = (MetaDenyNoRecordsProxy) MrmIntrospector.createObject(type, props, repos);
                MetaDenyNoRecords filterValue = filterValueProxy.getRoleSet();
                MetaNodeFilter filterSet = (MetaNodeFilter) getObject(repos, parentUid);
                filterSet.setDenyNoRecords(filterValue);
                obj = filterValue;
            } else if (type.equals("CORole")) {
                MetaRoleProxy roleProxy = (MetaRoleProxy) MrmIntrospector.createObject(type, props, repos);
                MetaRole role = roleProxy.getRole();
                // Roles sit in a "Roles" container. Other roles is a direct child of the role set.
                AbstractRoleSet filterSet = (AbstractRoleSet) getObject(repos, getParent(parentUid));
                filterSet.addRole(role);
                obj = role;
            } else if (type.equals("OtherRoles")) {
                MetaOtherRolesProxy roleProxy = (MetaOtherRolesProxy) MrmIntrospector.createObject(type, props, repos);
                MetaOtherRoles role = roleProxy.getRole();
                AbstractRoleSet filterSet = (AbstractRoleSet) getObject(repos, parentUid);
                filterSet.setOtherRoles(role);
                obj = role;
            } else if (type.equals("DefaultValue")) {
                MetaDefaultValueProxy defaultValueProxy = (MetaDefaultValueProxy) MrmIntrospector.createObject(type, props, repos);
                MetaDefaultValue defaultValue = defaultValueProxy.getRoleSet();
                // The default value's owner is any DefaultValueHolder two segments up, such as a
                // field or a single reference.
                DefaultValueHolder defaultValueHolder = (DefaultValueHolder) getObject(repos, getParent(parentUid));
                defaultValueHolder.addDefaultValue(defaultValue);
                obj = defaultValue;
            } else if (type.equals("WriteChild")) {
                WriteCOChildProxy proxy = (WriteCOChildProxy) MrmIntrospector.createObject(type, props, repos);
                WriteCOChild object = proxy.getWriteCOChild();
                // Write children attach to the write node above their container. Write roots go to
                // the repository's write configuration.
                WriteCOAbstract parent = (WriteCOAbstract) getObject(repos, getParent(parentUid));
                parent.addWriteChild(object);
                obj = object;
            } else if (type.equals("WriteRoot")) {
                WriteCORootProxy proxy = (WriteCORootProxy) MrmIntrospector.createObject(type, props, repos);
                WriteCORoot object = proxy.getWriteCORoot();
                repos.getWriteCOConfig().addWriteRoot(object);
                obj = object;
            } else if (type.equals("WriteCOConfiguration")) {
                WriteCOConfigProxy proxy = (WriteCOConfigProxy) MrmIntrospector.createObject(type, props, repos);
                WriteCOConfig object = proxy.getWriteCOConfig();
                object.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(object);
                obj = object;
            } else if (type.equals("SearchableCOConfiguration")) {
                SearchableCOConfigProxy proxy = (SearchableCOConfigProxy) MrmIntrospector.createObject(type, props, repos);
                SearchableCOConfig object = proxy.getSearchableCOConfig();
                object.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(object);
                obj = object;
            } else if (type.equals("SearchableRoot")) {
                SearchableRootProxy proxy = (SearchableRootProxy) MrmIntrospector.createObject(type, props, repos);
                SearchableRoot object = proxy.getSearchableRoot();
                // Searchable roots go to the repository's searchable configuration. Fields and
                // children attach to the composite two segments up.
                repos.getSearchableCOConfig().addSearchableRoot(object);
                obj = object;
            } else if (type.equals("SearchableChild")) {
                SearchableChildProxy proxy = (SearchableChildProxy) MrmIntrospector.createObject(type, props, repos);
                SearchableChild object = proxy.getSearchableChild();
                SearchableComposite parent = (SearchableComposite) getObject(repos, getParent(parentUid));
                parent.addSearchableChild(object);
                obj = object;
            } else if (type.equals("SearchableField")) {
                SearchableFieldProxy proxy = (SearchableFieldProxy) MrmIntrospector.createObject(type, props, repos);
                SearchableField object = proxy.getSearchableField();
                SearchableComposite parent = (SearchableComposite) getObject(repos, getParent(parentUid));
                parent.addSearchableField(object);
                obj = object;
            } else if (type.equals("ComponentInstance")) {
                // The proxy's data object gets a key and is then placed in an instance that
                // ComponentInstanceFactory creates for its type name. The stored class therefore
                // follows the type name.
                MrmComponentInstanceProxy componentInstanceProxy = (MrmComponentInstanceProxy) MrmIntrospector.createObject(type, props, repos);
                MrmComponentInstance componentInstance = componentInstanceProxy.getMrmComponentInstance();
                ReposComponentInstanceDataObject dataObject = componentInstance.getDataObject();
                dataObject.setPrimaryKey(genKey());

                MrmComponentInstance instance = ComponentInstanceFactory.create(dataObject.getTypeName());   
                instance.setDataObject(dataObject);
                repos.addComponentInstance(instance);
                obj = instance;
            } else if (type.equals("RootCo")) {
                RootCoProxy rootCoProxy= (RootCoProxy) MrmIntrospector.createObject(type, props, repos);
                RootCo rootCo = rootCoProxy.getRootCo();
                // RootCo, ContainerCoView, StartPage and ExtraPages each get a key and are
                // registered as component instances.
                rootCo.getDataObject().setPrimaryKey(genKey());
                repos.addComponentInstance(rootCo);
                obj = rootCo;
            } else if (type.equals("RootCoRow")) {
                RowProxy rowProxy = (RowProxy) MrmIntrospector.createObject(type, props, repos);
                Row row = rowProxy.getRow();
                // Rows, sections and fields attach to the object two segments up, one level deeper
                // each time.
                RootCo parent = (RootCo) getObject(repos, getParent(parentUid));
                parent.addRow(row);
                obj = row;
            } else if (type.equals("RootCoSection")) {
                SectionProxy sectionProxy = (SectionProxy) MrmIntrospector.createObject(type, props, repos);
                Section section = sectionProxy.getSection();
                Row parent = (Row) getObject(repos, getParent(parentUid));
                parent.addSection(section);                
                obj = section;
            } else if (type.equals("RootCoField")) {
                FieldProxy fieldProxy = (FieldProxy) MrmIntrospector.createObject(type, props, repos);
                Field field = fieldProxy.getField();
                Section parent = (Section) getObject(repos, getParent(parentUid));
                parent.addField(field);                
                obj = field;
            } else if (type.equals("ContainerCoView")) {
                ContainerCoViewProxy containerCoViewProxy = (ContainerCoViewProxy) MrmIntrospector.createObject(type, props, repos);
                ContainerCoView containerCoView = containerCoViewProxy.getComponentContainer();
                containerCoView.getDataObject().setPrimaryKey(genKey());
                repos.addComponentInstance(containerCoView);
                obj = containerCoView;
            } else if (type.equals("StartPage")) {
                StartPageProxy startPageProxy = (StartPageProxy) MrmIntrospector.createObject(type, props, repos);
                StartPage startPage = startPageProxy.getComponentContainer();
                startPage.getDataObject().setPrimaryKey(genKey());
                repos.addComponentInstance(startPage);
                obj = startPage;
            } else if (type.equals("ExtraPages")) {
                ExtraPageProxy extraPageProxy = (ExtraPageProxy) MrmIntrospector.createObject(type, props, repos);
                ExtraPage extraPage = extraPageProxy.getComponentContainer();
                extraPage.getDataObject().setPrimaryKey(genKey());
                repos.addComponentInstance(extraPage);
                obj = extraPage;
            } else if (type.equals("ComponentContainerLayout")) {
                LayoutProxy layoutProxy = (LayoutProxy) MrmIntrospector.createObject(type, props, repos);
                Layout layout = layoutProxy.getLayout();
                // Layouts attach to their component container. Capabilities, roles and containers
                // attach to their layout.
                ComponentContainer parent = (ComponentContainer) getObject(repos, getParent(parentUid));
                parent.addLayout(layout);
                obj = layout;
            } else if (type.equals("ComponentContainerCapability")) {
                CapabilityProxy capabilityProxy = (CapabilityProxy) MrmIntrospector.createObject(type, props, repos);
                Capability capability = capabilityProxy.getCapability();
                Layout parent = (Layout) getObject(repos, getParent(parentUid));
                parent.addCapability(capability);
                obj = capability;
            } else if (type.equals("ComponentContainerRole")) {
                RoleProxy roleProxy = (RoleProxy) MrmIntrospector.createObject(type, props, repos);
                Role role = roleProxy.getRole();
                Layout parent = (Layout) getObject(repos, getParent(parentUid));
                parent.addRole(role);
                obj = role;
            } else if (type.equals("ComponentContainerContainer")) {
                ContainerProxy containerProxy = (ContainerProxy) MrmIntrospector.createObject(type, props, repos);
                Container container = containerProxy.getContainer();
                Layout parent = (Layout) getObject(repos, getParent(parentUid));
                parent.addContainer(container);
                obj = container;
            } else if (type.equals("ComponentContainerComponent")) {
                ComponentProxy containerProxy = (ComponentProxy) MrmIntrospector.createObject(type, props, repos);
                Component component = containerProxy.getComponent();
                // Components attach to the Container two segments up.
                Container parent = (Container) getObject(repos, getParent(parentUid));
                parent.addComponent(component);
                obj = component;
            } else if (type.equals("ViewField")) {
                ViewFieldProxy proxy = (ViewFieldProxy) MrmIntrospector.createObject(type, props, repos);
                ViewField object = proxy.getViewField();
                // View fields and both kinds of view child attach to the view node two segments
                // up.
                ViewNode parent = (ViewNode) getObject(repos, getParent(parentUid));
                parent.addViewField(object);
                obj = object;
            } else if (type.equals("ViewChildMany")) {
                ViewChildManyProxy proxy = (ViewChildManyProxy) MrmIntrospector.createObject(type, props, repos);
                ViewChildMany object = proxy.getViewChildMany();
                ViewNode parent = (ViewNode) getObject(repos, getParent(parentUid));
                parent.addViewChild(object);
                obj = object;
            } else if (type.equals("ViewConfiguration")) {
                ViewConfigProxy proxy = (ViewConfigProxy) MrmIntrospector.createObject(type, props, repos);
                ViewConfig object = proxy.getViewConfig();
                object.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(object);
                obj = object;
            } else if (type.equals("ViewRoot")) {
                ViewRootProxy proxy = (ViewRootProxy) MrmIntrospector.createObject(type, props, repos);
                ViewRoot object = proxy.getViewRoot();
                // View roots go to the repository's view configuration.
                repos.getViewConfig().addViewRoot(object);
                obj = object;
            } else if (type.equals("ViewChildOne")) {
                ViewChildOneProxy proxy = (ViewChildOneProxy) MrmIntrospector.createObject(type, props, repos);
                ViewChildOne object = proxy.getViewChildOne();
                ViewNode parent = (ViewNode) getObject(repos, getParent(parentUid));
                parent.addViewChild(object);
                obj = object;
            } else if (type.equals("TransformationConfiguration")) {
                TransformationConfigProxy proxy = (TransformationConfigProxy) MrmIntrospector.createObject(type, props, repos);
                TransformationConfig object = proxy.getTransformationConfig();
                repos.addCoCsConfig(object);
                obj = object;
            } else if (type.equals("View2CO")) {
                View2COProxy proxy = (View2COProxy) MrmIntrospector.createObject(type, props, repos);
                View2CO object = proxy.getView2CO();
                // All five transformation mapping kinds attach to the repository's transformation
                // configuration.
                repos.getTransformationConfig().addView2Co(object);
                obj = object;
            } else if (type.equals("CO2View")) {
                CO2ViewProxy proxy = (CO2ViewProxy) MrmIntrospector.createObject(type, props, repos);
                CO2View object = proxy.getCO2View();
                repos.getTransformationConfig().addCo2View(object);
                obj = object;
            } else if (type.equals("CO2CO")) {
                CO2COProxy proxy = (CO2COProxy) MrmIntrospector.createObject(type, props, repos);
                CO2CO object = proxy.getCo();
                repos.getTransformationConfig().addCo2Co(object);
                obj = object;
            } else if (type.equals("BE2XML")) {
                BE2XMLProxy proxy = (BE2XMLProxy) MrmIntrospector.createObject(type, props, repos);
                BE2XML be2XML = proxy.getBE2XML();
                repos.getTransformationConfig().addBE2XML(be2XML);
                obj = be2XML;
            } else if (type.equals("XML2BE")) {
                XML2BEProxy proxy = (XML2BEProxy) MrmIntrospector.createObject(type, props, repos);
                XML2BE object = proxy.getXML2BE();
                repos.getTransformationConfig().addXML2BE(object);
                obj = object;
            } else if (type.equals("CVTransformation")) {
                CVTransformationProxy proxy = (CVTransformationProxy) MrmIntrospector.createObject(type, props, repos);
                CVTransformation object = proxy.getCVTransformation();
                // Transformations and groups attach to the AbstractCVGroup two segments up. Inputs
                // and outputs attach to their transformation.
                AbstractCVGroup parent = (AbstractCVGroup) getObject(repos, getParent(parentUid));
                parent.addTransformation(object);
                obj = object;
            } else if (type.equals("CVGroup")) {
                CVGroupProxy proxy = (CVGroupProxy) MrmIntrospector.createObject(type, props, repos);
                CVGroup object = proxy.getCVGroup();
                AbstractCVGroup parent = (AbstractCVGroup) getObject(repos, getParent(parentUid));
                parent.addGroup(object);
                obj = object;
            } else if (type.equals("CVInput")) {
                CVInputProxy proxy = (CVInputProxy) MrmIntrospector.createObject(type, props, repos);
                CVInput object = proxy.getCVInput();
                CVTransformation parent = (CVTransformation) getObject(repos, getParent(parentUid));
                parent.addInput(object);
                obj = object;
            } else if (type.equals("CVOutput")) {
                CVOutputProxy proxy = (CVOutputProxy) MrmIntrospector.createObject(type, props, repos);
                CVOutput object = proxy.getCVOutput();
                CVTransformation parent = (CVTransformation) getObject(repos, getParent(parentUid));
                parent.addOutput(object);
                obj = object;
            } else if (type.equals("TaskConfiguration")) {
                TaskConfigProxy taskConfigProxy = (TaskConfigProxy) MrmIntrospector.createObject(type, props, repos);
                TaskConfig taskConfig = taskConfigProxy.getTaskConfig();
                taskConfig.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(taskConfig);
                obj = taskConfig;
            } else if (type.equals("TaskType")) {
                TaskTypeProxy taskTypeProxy = (TaskTypeProxy) MrmIntrospector.createObject(type, props, repos);
                TaskType taskType = taskTypeProxy.getTaskType();
                // Task types, templates and triggers attach to the repository's task
                // configuration.
                repos.getTaskConfig().addTaskType(taskType);
                obj = taskType;
            } else if (type.equals("TaskActionConfig")) {
                TaskActionConfigProxy taskActionConfigProxy = (TaskActionConfigProxy) MrmIntrospector.createObject(type, props, repos);
                TaskActionConfig actionConfig = taskActionConfigProxy.getActionConfig();
                // Action configurations, and the actions, entities, hierarchies and roles under
                // them, attach to the object two segments up.
                TaskType parentObject = (TaskType) getObject(repos, getParent(parentUid));
                parentObject.addActionConfig(actionConfig);
                obj = actionConfig;
            } else if (type.equals("ActionConfigAction")) {
                ActionConfigActionProxy actionConfigActionProxy = (ActionConfigActionProxy) MrmIntrospector.createObject(type, props, repos);
                ActionConfigAction taskAction = actionConfigActionProxy.getActionConfigAction();
                TaskActionConfig parentObject = (TaskActionConfig) getObject(repos, getParent(parentUid));
                parentObject.addAction(taskAction);
                obj = taskAction;
            } else if (type.equals("ActionConfigEntity")) {
                ActionConfigEntityProxy proxy = (ActionConfigEntityProxy) MrmIntrospector.createObject(type, props, repos);
                ActionConfigEntity taskAction = proxy.getActionConfigEntity();
                TaskActionConfig parentObject = (TaskActionConfig) getObject(repos, getParent(parentUid));
                parentObject.addEntity(taskAction);
                obj = taskAction;
            } else if (type.equals("ActionConfigHierarchy")) {
                ActionConfigHierarchyProxy proxy = (ActionConfigHierarchyProxy) MrmIntrospector.createObject(type, props, repos);
                ActionConfigHierarchy taskHierarchy = proxy.getActionConfigHierarchy();
                TaskActionConfig parentObject = (TaskActionConfig) getObject(repos, getParent(parentUid));
                parentObject.addHierarchy(taskHierarchy);
                obj = taskHierarchy;
            } else if (type.equals("ActionConfigRole")) {
                ActionConfigRoleProxy proxy = (ActionConfigRoleProxy) MrmIntrospector.createObject(type, props, repos);
                ActionConfigRole taskAction = proxy.getActionConfigRole();
                TaskActionConfig parentObject = (TaskActionConfig) getObject(repos, getParent(parentUid));
                parentObject.addRole(taskAction);
                obj = taskAction;
            } else if (type.equals("TaskTemplate")) {
                TaskTemplateProxy taskTemplateProxy = (TaskTemplateProxy) MrmIntrospector.createObject(type, props, repos);
                TaskTemplate taskTemplate = taskTemplateProxy.getTaskTemplate();
                repos.getTaskConfig().addTaskTemplate(taskTemplate);
                obj = taskTemplate;
            } else if (type.equals("TaskTrigger")) {
                TaskTriggerProxy taskTriggerProxy = (TaskTriggerProxy) MrmIntrospector.createObject(type, props, repos);
                TaskTrigger taskTrigger = taskTriggerProxy.getTaskTrigger();
                repos.getTaskConfig().addTaskTrigger(taskTrigger);
                obj = taskTrigger;
            } else if (type.equals("TaskRole")) {
                TaskRoleProxy taskRoleProxy = (TaskRoleProxy) MrmIntrospector.createObject(type, props, repos);
                TaskRole taskRole = taskRoleProxy.getTaskRole();
                // A task role can sit under a task type or a trigger. Any other parent leaves the
                // role unattached.
                Object parentObject = getObject(repos, getParent(parentUid));
                if (parentObject instanceof TaskType) {
                    ((TaskType) parentObject).addRole(taskRole);
                } else if (parentObject instanceof TaskTrigger) {
                    ((TaskTrigger) parentObject).addRole(taskRole);
                }
                obj = taskRole;
            } else if (type.equals("TaskEntity")) {
                TaskEntityProxy taskEntityProxy = (TaskEntityProxy) MrmIntrospector.createObject(type, props, repos);
                TaskEntity taskEntity = taskEntityProxy.getTaskEntity();
                // Task entities and task hierarchies attach to the task role two segments up.
                TaskRole taskRole = (TaskRole) getObject(repos, getParent(parentUid));
                taskRole.addBusinessEntity(taskEntity);
                obj = taskRole;
            } else if (type.equals("TaskHierarchy")) {
                TaskHierarchyProxy taskHierarchyProxy = (TaskHierarchyProxy) MrmIntrospector.createObject(type, props, repos);
                TaskHierarchy taskHierarchy = taskHierarchyProxy.getTaskHierarchy();
                TaskRole taskRole = (TaskRole) getObject(repos, getParent(parentUid));
                taskRole.addHierarchy(taskHierarchy);
                obj = taskRole;
            } else if (type.equals("TaskEvent")) {
                TaskEventProxy taskEventProxy = (TaskEventProxy) MrmIntrospector.createObject(type, props, repos);
                TaskTriggerEvent taskTriggerEvent = taskEventProxy.getTaskTriggerEvent();
                // Events attach to the trigger above the "Task Trigger Events" container.
                TaskTrigger taskTrigger = (TaskTrigger) getObject(repos, getParent(parentUid));
                taskTrigger.addEvent(taskTriggerEvent);
                obj = taskTriggerEvent;
            } else if (type.equals("TaskWorkflow")) {
                StartWorkflowProxy startWorkflowProxy = (StartWorkflowProxy) MrmIntrospector.createObject(type, props, repos);
                StartWorkflow startWorkflow = startWorkflowProxy.getStartWorkflow();
                // A trigger lists its start workflow directly, so parentUid is the trigger.
                // Setting it replaces any workflow already there.
                TaskTrigger taskTrigger = (TaskTrigger) getObject(repos, parentUid);
                taskTrigger.setStartWorkflow(startWorkflow);
                obj = startWorkflow;
            } else if (type.equals("ExtConfiguration")) {
                ExtensionsConfigProxy extensionsConfigProxy = (ExtensionsConfigProxy) MrmIntrospector.createObject(type, props, repos);
                ExtensionsConfig extensionsConfig = extensionsConfigProxy.getExtensionsConfig();
                extensionsConfig.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(extensionsConfig);
                obj = extensionsConfig;
            } else if (type.equals("WSDL")) {
                WSDLProxy wsdlProxy = (WSDLProxy) MrmIntrospector.createObject(type, props, repos);
                WSDL wsdl = wsdlProxy.getWsdl();
                // WSDLs, SOAP services, DaaS providers and external calls attach to the
                // repository's extensions configuration.
                repos.getExtensionsConfig().addWSDL(wsdl);
                obj = wsdl;
            } else if (type.equals("SOAPService")) {
                SOAPServiceProxy soapServiceProxy = (SOAPServiceProxy) MrmIntrospector.createObject(type, props, repos);
                SOAPService soapService = soapServiceProxy.getSoapService();
                ExtensionsConfig extensionsConfig = repos.getExtensionsConfig();
                extensionsConfig.addSoapService(soapService);
                obj = soapService;
            } else if (type.equals("DaaSProvider")) {
                DaaSProviderProxy daasProviderProxy = (DaaSProviderProxy) MrmIntrospector.createObject(type, props, repos);
                DaaSProvider daasProvider = daasProviderProxy.getDaasProvider();
                ExtensionsConfig extensionsConfig = repos.getExtensionsConfig();
                extensionsConfig.addDaaSProvider(daasProvider);
                obj = daasProvider;
            } else if (type.equals("ExternalCall")) {
                ExternalCallProxy externalCallProxy = (ExternalCallProxy) MrmIntrospector.createObject(type, props, repos);
                ExternalCall externalCall = externalCallProxy.getExternalCall();
                ExtensionsConfig extensionsConfig = repos.getExtensionsConfig();
                extensionsConfig.addExternalCall(externalCall);
                obj = externalCall;
            } else if (type.equals("BesMetadataBundle")) {
                BesMetadataBundleProxy besMetadataBundleProxy = (BesMetadataBundleProxy) MrmIntrospector.createObject(type, props, repos);
                BesMetadataBundle besMetadataBundle = besMetadataBundleProxy.getBesMetadataBundle();
                // The BES bundle, DB bundle configuration and domain configuration each get a key
                // and are registered as configuration objects.
                besMetadataBundle.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(besMetadataBundle);
                obj = besMetadataBundle;
            } else if (type.equals("DbBundleConfiguration")) {
                DbResourceBundlesProxy proxy = (DbResourceBundlesProxy) MrmIntrospector.createObject(type, props, repos);
                DbBundleConfig config = proxy.getConfig();
                config.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(config);
                obj = config;
            } else if (type.equals("DbResourceBundle")) {
                DbResourceBundleProxy proxy = (DbResourceBundleProxy) MrmIntrospector.createObject(type, props, repos);
                DbBundle bundle = proxy.getDbBundle();
                // DB bundles go to the repository's bundle configuration. Mappings attach to the
                // bundle two segments up.
                repos.getDbBundleConfig().addDbBundle(bundle);
                obj = bundle;
            } else if (type.equals("DbBundleMapping")) {
                DbBundleMappingProxy proxy = (DbBundleMappingProxy) MrmIntrospector.createObject(type, props, repos);
                DbBundleMapping mapping = proxy.getMapping();
                DbBundle bundle = (DbBundle) getObject(repos, getParent(parentUid));
                bundle.addDbBundleMapping(mapping);
                obj = mapping;
            } else if (type.equals("DomainConfiguration")) {
                DomainConfigProxy proxy = (DomainConfigProxy) MrmIntrospector.createObject(type, props, repos);
                DomainConfig config = proxy.getConfig();
                config.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(config);
                obj = config;
            }

            // Null for unknown types and for the branches that never assign obj.
            return obj;


        }

    /**
     * Builds a resource with status SECURE and a generated row id, whose name, uid and type come
     * from the hub object. It is stored in the repository.
     */
    private static MrmSamResource createSamResource(MrmRepository repos, HubObject ho) {
        MrmSamResource res = new MrmSamResource();
        ReposSamResourceDataObject resourceObj = new ReposSamResourceDataAccessObject();
        res.setDataObject(resourceObj);
        resourceObj.setName(ho.getQuanotroObjectName(repos));
        resourceObj.setRowId(genKey());
        resourceObj.setGroupInd(false);
        String resourceUid = ho.getQuanotroObjectUid(repos);
        String resourceType = ho.getQuanotroObjectType(repos).getTypeName();
        resourceObj.setUid(resourceUid);
        resourceObj.setType(resourceType);
        resourceObj.setStatus("SECURE");
        repos.store(res);
        return res;
    }
               
    /**
     * Removes an object with the given unique ID from the MrmRepository
     *
     * @param targetObject The object to remove
     * @param uid The global "full table path" unique id for targetObject
     * @param repos The MrmRepository repos to remove the object from
     */
    public static void removeObject(Object targetObject, String[] uid, MrmRepository repos) {
        // The path is built only when debug logging is on.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("removing:" + toString(uid));
        }
        // The parent's children are listed up front but are used only by the list fallback branch
        // further down.
        String[] parentUid = getParent(uid);
        List list = getChildren(repos, (Object) getObject(repos, parentUid));            

        if (targetObject instanceof MrmTable) {
            // This is a table (if this is a child table or dep table, the parent table is configured in uid)
            MrmTable table = (MrmTable) targetObject;
            // Staging (10) and dependent (4) tables are detached from the owner at
            // getParent(parentUid) before the table itself is removed from the repository.
            if (table.getTableType() == 10 || table.getTableType() == 4) {
                // This is a child table (remove it from its parent)
                String[] grandParentUid = GlobalUidUtil.getParent(parentUid);
                Object object = getObject(repos, grandParentUid);
                if (object instanceof MrmBaseObject) {
                    MrmBaseObject baseObject = (MrmBaseObject) object;
                    if (baseObject.getChildTables().contains(targetObject)) {
                        baseObject.getChildTables().remove(targetObject);
                    }
                } else if (object instanceof MrmDependentObject) {
                    MrmDependentObject dependentObject = (MrmDependentObject) object;
                    if (dependentObject.getChildTables().contains(targetObject)) {
                        dependentObject.getChildTables().remove(targetObject);
                    }
                }
                repos.removeTableFromRepository(table);
            } else if (targetObject instanceof MrmBaseObject) {
                MrmBaseObject bo = (MrmBaseObject) targetObject;
                repos.removeTableFromRepository(bo);
            } else if (targetObject instanceof MrmPackage) {
                repos.removeTableFromRepository((MrmPackage) targetObject);
            } else {
                repos.removeTableFromRepository((MrmTable) targetObject);
            }
        } else if (targetObject instanceof MrmColumn) {
            // The owning table is found by the column's table id.
            MrmColumn col = (MrmColumn) targetObject;
            MrmTable table = repos.findTableById(col.getTableId());

            // package columns are never "system" columns
            if (table instanceof MrmPackage || !col.isSystemColumn(table)) {
                // Package columns and non-system columns are deleted. A system column stays and
                // only loses its putable flag.
                table.getColumns().remove(col);
            }
            else {
                // if it is a system column, we will just need to reset the put-system
                // column flag on the underlying column
                col.getColumn().setPutSystemColumnIndicator(false);
            }
            // The column's SAM resource, when one exists, is removed whichever way the column was
            // handled.
            removeSamResource(repos, col);
        } else if (targetObject instanceof MrmMatchColumn) {
            // Match columns, rule sets and primary key rules are removed from the base object
            // named by their owning table id.
            MrmMatchColumn matchColumn = (MrmMatchColumn) targetObject;
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(matchColumn.getOwningTableId());
            bo.getMatchColumns().remove(matchColumn);
        } else if (targetObject instanceof MrmMatchPathComponent) {
            // A component without a parent id is top-level. Otherwise it is removed from its
            // parent component.
            MrmMatchPathComponent mpc = (MrmMatchPathComponent) targetObject;
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(mpc.getOwnerTableId());
            if (mpc.getParentPathComponentId() == null) {
                bo.getMatchPathComponents().remove(mpc);
            } else {
                MrmMatchPathComponent parent = bo.findMatchPathComponentById(mpc.getParentPathComponentId());
                parent.getChildComponents().remove(mpc);
            }
        } else if (targetObject instanceof MrmMatchPathComponentFilter) {
            MrmMatchPathComponentFilter mpcFilter = (MrmMatchPathComponentFilter) targetObject;
            MrmMatchPathComponent mpc = repos.findMatchPathComponentById(mpcFilter.getPathComponentId());
            mpc.getFilters().remove(mpcFilter);
        } else if (targetObject instanceof MrmMatchRule) {
            // A rule is found in its set by the set's row id.
            MrmMatchRule matchRule = (MrmMatchRule) targetObject;
            MrmMatchRuleSet ruleSet = repos.findMatchRuleSetById(matchRule.getMatchRule().getMatchRuleSetRowId());
            ruleSet.getRules().remove(matchRule);
        } else if (targetObject instanceof MrmMatchRuleSet) {
            MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) targetObject;
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(ruleSet.getMatchRuleSet().getTableRowId());
            bo.getMatchRuleSets().remove(ruleSet);
        } else if (targetObject instanceof MrmPrimaryKeyMatchRule) {
            MrmPrimaryKeyMatchRule primaryKeyMatchRule = (MrmPrimaryKeyMatchRule) targetObject;
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(primaryKeyMatchRule.getPrimaryKeyMatchRule().getTableRowId());
            bo.getPrimaryKeyMatchRules().remove(primaryKeyMatchRule);
        } else if (targetObject instanceof MrmSystem) {
            // The system's trust rows are fetched before the system is removed, then dropped as
            // well.
            MrmSystem system = (MrmSystem) targetObject;
            List trustColumns = repos.getSystemColumnTrustsForSystem(system.getId());
            repos.getSystems().remove(targetObject);
            repos.getSysColumnTrust().removeAll(trustColumns);         
        } else if (targetObject instanceof MrmForeignKey) {
            repos.getForeignKeys().remove(targetObject);
        } else if (targetObject instanceof MrmCleanseLibrary) {
            repos.getCleanseLibraries().remove(targetObject);
        } else if (targetObject instanceof MrmCleanseFunction) {
            // The function is removed from its library's wrapper list and, found by row id, from
            // the bean library.
            MrmCleanseFunction function = (MrmCleanseFunction) targetObject;
            MrmCleanseLibrary library = repos.findCleanseLibraryByName(function.getFunction().getLibrary().getName());
            library.getFunctions().remove(function);    
            // remove the underlying function from the function library as well
            FunctionLibrary fl = library.getFunctionLibrary();
            Function f = fl.getFunction(function.getFunction().getRowid());
            fl.getFunctions().remove(f);
        } else if (targetObject instanceof MrmMapping) {
            // remove the mapping function as well
            MrmMapping mapping = (MrmMapping) targetObject;
            // The mapping's function is removed from the "Mapping" library before the mapping
            // itself is removed.
            String functionId = mapping.getMapping().getFunctionRowid();
            MrmCleanseFunction function = repos.findCleanseFunctionById(functionId);
            MrmCleanseLibrary library = repos.findCleanseLibraryByName("Mapping");
            library.getFunctions().remove(function);
            // now remove the mapping
            repos.getMappings().remove(mapping);
        } else if (targetObject instanceof MrmQueryGroup) {
            repos.getQueryGroups().remove(targetObject);
        } else if (targetObject instanceof MrmQuery) {
            // A query is removed from the group named by its group row id.
            MrmQuery query = (MrmQuery) targetObject;
            MrmQueryGroup group = repos.findQueryGroupById(query.getQuery().getQueryGroupRowId());
            group.getQueries().remove(targetObject);
        } else if (targetObject instanceof MrmSystemColumnTrust) {
            repos.getSysColumnTrust().remove(targetObject);
        } else if (targetObject instanceof MrmSamResource) {
            // A DataAccessException here is swallowed, so the caller sees no failure.
            try {
                SamUtil.removeSamResource(repos, null, (MrmSamResource) targetObject);
            }
            catch (DataAccessException ex) {
                // the error is ignored
            }
        } else if (targetObject instanceof MrmSamRole) {
            repos.getSamRoles().remove(targetObject);            
        } else if (targetObject instanceof MrmIndex) {
            // An index is removed only when its constraint table is still found.
            MrmIndex index = (MrmIndex) targetObject;
            MrmTable table = repos.findTableById(index.getKeyConstraint().getConstraintTableRowId());
            if (table != null) {
                table.getIndexes().remove(targetObject);
            }
        } else if (targetObject instanceof MrmJobGroup) {
            repos.getJobGroups().remove(targetObject);
        } else if ( targetObject instanceof HmHierarchy ) {
            HmHierarchy hier = (HmHierarchy) targetObject;
            repos.getHmHierarchies().remove(hier); 
        } else if( targetObject instanceof HmRelationshipObject ) {
            // Each of the relationship object's foreign keys that is still found gets its system
            // indicator set to false.
            HmRelationshipObject relObject = (HmRelationshipObject) targetObject;
            repos.getHmRelationshipObjects().remove(relObject); 

            // clear the system flag on the foreign keys of the deleted relationship
            List foreignKeys = relObject.getRelObjectFks();
            for (Object foreignKey : foreignKeys) {
                ReposHmRelObjectFksDataObject rowidRelObjectFk = (ReposHmRelObjectFksDataObject) foreignKey;
                MrmForeignKey relObjectFk = repos.findForeignKeyById(rowidRelObjectFk.getRowidKeyConstraint());
                if (relObjectFk != null) {
                    relObjectFk.getKeyConstraint().setSystemIndicator( BooleanUtil.I_FALSE );
                }
            }
        } else if( targetObject instanceof HmRelationshipType ) {
            HmRelationshipType relType = (HmRelationshipType) targetObject;
            repos.getHmRelationshipTypes().remove(relType);  
        } else if( targetObject instanceof HmEntityObject ) {
            // The entity object's types and their nodes are removed before the object itself.
            HmEntityObject entityObject = (HmEntityObject) targetObject;
            List<HmEntityType> entityTypes = repos.findHmEntityTypesByEntityObject(entityObject);
            for (HmEntityType type : entityTypes) {
                repos.getHmNodes().removeAll(type.getHmNodes());  
            }
            repos.getHmEntityTypes().removeAll(entityTypes);  
            repos.getHmEntityObjects().remove(entityObject);  
        } else if( targetObject instanceof HmEntityType ) {
            // An entity type's nodes go before the type.
            HmEntityType entityType = (HmEntityType) targetObject;
            repos.getHmNodes().removeAll(entityType.getHmNodes());  
            repos.getHmEntityTypes().remove(entityType);  
        } else if( targetObject instanceof HmPackage ) {
            HmPackage hmPackage = (HmPackage) targetObject;
            repos.getHmPackages().remove(hmPackage);
        } else if (targetObject instanceof ReposMessageQueueRuleColumnDataObject) {
            // A column uid is the trigger, then "Columns", then the name, so getGrandParent(uid)
            // is the trigger.
            String[] ruleUid = getGrandParent(uid);
            MrmMqRule mqRule = (MrmMqRule) getObject(repos, ruleUid);
            mqRule.getColumns().remove(targetObject);
        } else if (targetObject instanceof MessageTriggerSystemProxy) {
            // Removes the system id from its trigger.
            MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) targetObject;
            MrmMqRule mqRule = ruleSystem.getMessageTrigger();
            mqRule.removeSystem(ruleSystem.getSystemId());
        } else if (targetObject instanceof MrmMqRule) {
            // a message queue rule
            MrmMqRule mqRule = (MrmMqRule) targetObject;
            // The trigger is removed from the base object named by its owning table row id.
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(((ReposMessageQueueRule2DataObject)mqRule.getDataObject()).getOwningTableRowId());
            bo.getMessageQueueRules().remove(mqRule);

        } else if (targetObject instanceof CoCsConfig) {
           CoCsConfig coCsConfig = (CoCsConfig) targetObject;
           repos.removeCoCsConfig(coCsConfig);
        } else if (targetObject instanceof MetaRole) {
           // The XML-backed types below are detached through their own getParent, not through the
           // path.
           MetaRole metaRole = (MetaRole) targetObject;
           AbstractRoleSet parent = metaRole.getParent();
           parent.removeRole(metaRole);
        } else if (targetObject instanceof WriteCOChild) {
            WriteCOChild object = (WriteCOChild) targetObject;
            ((WriteCOAbstract) object.getParent()).removeWriteChild(object);
        } else if (targetObject instanceof WriteCORoot) {
            WriteCORoot object = (WriteCORoot) targetObject;
            object.getParent().removeWriteRoot(object);
        } else if (targetObject instanceof SearchableRoot) {
            SearchableRoot object = (SearchableRoot) targetObject;
            object.getParent().removeSearchableRoot(object);
        } else if (targetObject instanceof SearchableField) {
            SearchableField object = (SearchableField) targetObject;
            ((SearchableComposite) object.getParent()).removeSearchableField(object);
        } else if (targetObject instanceof SearchableChild) {
            SearchableChild object = (SearchableChild) targetObject;
            ((SearchableComposite) object.getParent()).removeSearchableChild(object);
        } else if (targetObject instanceof ViewField) {
            ViewField object = (ViewField) targetObject;
            ((ViewNode) object.getParent()).removeViewField(object);
        } else if (targetObject instanceof ViewChild) {
            ViewChild object = (ViewChild) targetObject;
            ((ViewNode) object.getParent()).removeViewChild(object);
        } else if (targetObject instanceof ViewRoot) {
            ViewRoot object = (ViewRoot) targetObject;
            object.getParent().removeViewRoot(object);
        } else if (targetObject instanceof View2CO) {
            View2CO object = (View2CO) targetObject;
            object.getParent().removeView2Co(object);
        } else if (targetObject instanceof CO2View) {
            CO2View object = (CO2View) targetObject;
            object.getParent().removeCo2View(object);
        } else if (targetObject instanceof CO2CO) {
            CO2CO object = (CO2CO) targetObject;
            object.getParent().removeCo2Co(object);
        } else if (targetObject instanceof CVTransformation) {
            CVTransformation object = (CVTransformation) targetObject;
            ((AbstractCVGroup) object.getParent()).removeTransformation(object);
        } else if (targetObject instanceof CVGroup) {
            CVGroup object = (CVGroup) targetObject;
            @SuppressWarnings("unchecked")
            AbstractCVGroup<?, ?> parent = (AbstractCVGroup<?, ?>) object.getParent();
            parent.removeGroup(object);
        } else if (targetObject instanceof CVInput) {
            CVInput object = (CVInput) targetObject;
            object.getParent().removeInput(object);
        } else if (targetObject instanceof CVOutput) {
            CVOutput object = (CVOutput) targetObject;
            object.getParent().removeOutput(object);
        } else if (targetObject instanceof TaskType) {
            TaskType object = (TaskType) targetObject;
            object.getParent().removeTaskType(object);
        } else if (targetObject instanceof TaskActionConfig) {
            TaskActionConfig object = (TaskActionConfig) targetObject;
            object.getParent().removeActionConfig(object);
        } else if (targetObject instanceof ActionConfigRole) {
            ActionConfigRole object = (ActionConfigRole) targetObject;
            object.getParent().removeRole(object);
        } else if (targetObject instanceof ActionConfigEntity) {
            ActionConfigEntity object = (ActionConfigEntity) targetObject;
            object.getParent().removeEntity(object);
        } else if (targetObject instanceof ActionConfigAction) {
            ActionConfigAction object = (ActionConfigAction) targetObject;
            object.getParent().removeAction(object);
        } else if (targetObject instanceof TaskTrigger) {
            TaskTrigger object = (TaskTrigger) targetObject;
            object.getParent().removeTaskTrigger(object);
        } else if (targetObject instanceof TaskTemplate) {
            TaskTemplate object = (TaskTemplate) targetObject;
            object.getParent().removeTaskTemplate(object);
        } else if (targetObject instanceof TaskRole) {
            // A task role's parent is either a task type or a trigger. Other parents are left
            // unchanged.
            TaskRole object = (TaskRole) targetObject;
            XmlObject<?, ?> objectParent = (XmlObject<?, ?>) object.getParent();
            if (objectParent instanceof TaskType) {
                ((TaskType) objectParent).removeRole(object);
            } else if (objectParent instanceof TaskTrigger) {
                ((TaskTrigger) objectParent).removeRole(object);
            }
        } else if (targetObject instanceof TaskEntity) {
            TaskEntity object = (TaskEntity) targetObject;
            object.getParent().removeBusinessEntity(object);
        } else if (targetObject instanceof TaskTriggerEvent) {
            TaskTriggerEvent object = (TaskTriggerEvent) targetObject;
            object.getParent().removeEvent(object);
        } else if (targetObject instanceof StartWorkflow) {
            StartWorkflow object = (StartWorkflow) targetObject;
            // Clearing the trigger's start workflow removes it.
            object.getParent().setStartWorkflow(null);
        } else if (targetObject instanceof TaskHierarchy) {
            TaskHierarchy object = (TaskHierarchy) targetObject;
            object.getParent().removeHierarchy(object);
        } else if (targetObject instanceof ActionConfigHierarchy) {
            ActionConfigHierarchy object = (ActionConfigHierarchy) targetObject;
            object.getParent().removeHierarchy(object);
        } else if (targetObject instanceof RootCo) {
            // RootCo is matched before the list fallback and removed as a component instance.
            RootCo object = (RootCo) targetObject;
            repos.removeComponentInstance(object);
        } else if (targetObject instanceof Row) {
            Row object = (Row) targetObject;
            object.getParent().removeRow(object);
        } else if (targetObject instanceof Section) {
            Section object = (Section) targetObject;
            object.getParent().removeSection(object);
        } else if (targetObject instanceof Field) {
            Field object = (Field) targetObject;
            object.getParent().removeField(object);
        } else if (list.contains(targetObject)) {
            if ( !list.remove(targetObject) )
                LOGGER.error("removeObject() failed: " + toString(uid));
        } else if( targetObject instanceof ContainerCoView ) {
            ContainerCoView object = (ContainerCoView) targetObject;
            repos.removeComponentInstance(object);
        } else if( targetObject instanceof Layout ) {
            Layout object = (Layout) targetObject;
            object.getParent().removeLayout(object);
        } else if( targetObject instanceof Capability ) {
            Capability object = (Capability) targetObject;
            object.getParent().removeCapability(object);
        } else if( targetObject instanceof Role ) {
            Role object = (Role) targetObject;
            object.getParent().removeRole(object);
        } else if( targetObject instanceof Container ) {
            Container object = (Container) targetObject;
            object.getParent().removeContainer(object);
        } else if( targetObject instanceof Component ) {
            Component object = (Component) targetObject;
            object.getParent().removeComponent(object);
        } else if( targetObject instanceof MrmComponentInstance ) {
            MrmComponentInstance componentInstance = (MrmComponentInstance) targetObject;
            repos.removeComponentInstance(componentInstance);
        }

        // Runs only with debug logging on. If the path still resolves, it is logged at error
        // level.
        if (LOGGER.isDebugEnabled() && getObject(repos, uid) != null)
            LOGGER.error("removeObject() failed: " + toString(uid));
    }

    /**
     * Removes the resource whose uid matches the hub object. A missing resource is skipped, and a
     * removal error is logged without stopping the caller.
     */
    private static void removeSamResource(MrmRepository repos, HubObject ho) {
        MrmSamResource samRes = repos.findSamResourceByUid(ho.getQuanotroObjectUid(repos));

        if (samRes != null) {
            // remove associated SAM Resource for the HubObject
            try {
                SamUtil.removeSamResource(repos, null, samRes);
            } catch (DataAccessException e) {
                // log and go on
                LOGGER.error("Cannot remove SAM Resource associated with " + ho.getQuanotroObjectUid(repos), e);
            }
        }
    }

    /**
     * Generate a key.
     * 
     * @return a new key of the form "WG.n"
     */
    public static String genKey() {
        // Each call increments the shared counter, so successive calls give "WG.1", then "WG.2",
        // and so on.
        g_key++;

        String key = "WG." + g_key; //$NON-NLS-N$

        return key;
    }

    /**
     * True only for the grouping nodes that getChildren and getObjectDynamic build.
     */
    public static boolean isContainer(Object object) {
        return object instanceof ListContainer;
    }

    /**
     * Lists the repository's cleanse libraries, leaving out those that ChangeUtil marks as system
     * objects.
     */
    private static List getUserCleanseLibraries(MrmRepository repos) {
        List libraries = new ArrayList();

        for (Iterator it = repos.getCleanseLibraries().iterator(); it.hasNext();) {
            MrmCleanseLibrary cl = (MrmCleanseLibrary) it.next();

            if (!ChangeUtil.isSystemObject(repos, cl)) {
                libraries.add(cl);
            }
        }

        return libraries;
    }

    /**
     * Check to see that the childUid lies below the parentUid.
     * 
     * @param parentUid
     * @param childUid
     * @return true if childUid is a child of parentUid
     */
    public static boolean isChild(String parentUid, String childUid) {
        // An equal uid is not a child. A uid that does not start with the parent string cannot be
        // one either.
        if (childUid.startsWith(parentUid) && !childUid.equals(parentUid)) {
            // a plain prefix match is not enough; the leading segments of the
            // child must form exactly the parent uid
            String[] pUid = toUid(parentUid);
            String[] cUid = toUid(childUid);
            String[] newParentUid = new String[pUid.length];

            System.arraycopy(cUid, 0, newParentUid, 0, newParentUid.length);

            // Parent "A\B" and child "A\BC\D" pass the prefix test, but the child's first two
            // segments join to "A\BC", so the result is false. "A\B\C" gives true.
            if (toString(newParentUid).equals(parentUid)) {
                return true;
            }
        }

        return false;
    }
	
	
	

}
