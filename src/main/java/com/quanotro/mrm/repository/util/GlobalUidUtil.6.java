package com.quanotro.mrm.repository.util;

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
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.ActionConfigEntity;
import com.quanotro.mrm.repository.beans.schema.ActionConfigHierarchy;
import com.quanotro.mrm.repository.beans.schema.ActionConfigRole;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.COIcon;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.COLookupFilter;
import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.DefaultValueHolder;
import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.ESNode;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.ExternalCall;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HubObject;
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
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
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
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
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
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.WSDL;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.domain.DomainConfig;
import com.quanotro.mrm.repository.beans.schema.e360.ComponentInstanceFactory;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Capability;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ContainerCoView;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ExtraPage;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.StartPage;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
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
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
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
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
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
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

/**
 * A utility to work with global names of Quanotro Objects
 */
public class GlobalUidUtil {


    private static final Logger LOGGER = Logger.getLogger(GlobalUidUtil.class);

    /**
     * Builds the "Match/Merge Setup" container for a base object, with its sections filled by
     * createMatchStuff.
     */
    private static ListContainer createMatchMergeRules(MrmBaseObject bo, MrmRepository repos) {
        List list = new ArrayList();
        ListContainer mmlist = new ListContainer(bo, list, "Match/Merge Setup");
        createMatchStuff(mmlist, bo, repos);
        return mmlist;
    }

    /**
     * Fills the container with its sections in a fixed order. The golden source system is appended
     * last as a bare object, not wrapped in a container.
     */
    private static void createMatchStuff(ListContainer mmlist, MrmBaseObject bo, MrmRepository repos) {
        List list = mmlist.m_list;

        list.add(new ListContainer(mmlist, bo.getMatchPathComponents(), "Match Path Components"));
        list.add(new ListContainer(mmlist, bo.getMatchColumns(), "Match Columns"));
        list.add(new ListContainer(mmlist, bo.getPrimaryKeyMatchRules(), "Primary Key Rules"));
        list.add(new ListContainer(mmlist, bo.getMatchRuleSets(), "Match Rule Sets"));
        list.add(new ListContainer(mmlist, bo.getDistinctSystems(), "Distinct Systems"));
        list.add(new ListContainer(mmlist, getCascadeUnmergeList(bo, repos), "Cascade Unmerge on Parent"));

        list.add(bo.getGoldenSourceSystem());

    }

    /**
     * Wraps each user foreign key of the table in a cascade-unmerge proxy. A table without such
     * keys gives an empty list and therefore an empty section.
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
     * Connection data for the simulated runs of the table utilities. The database type is fixed to
     * Oracle, both in the constructor and in the getter. Asking for a real connection, or ending
     * one, throws, so this class only works with contexts that never touch the database.
     */
    public static class Conn extends AbstractConnectionData {

        private static final long serialVersionUID = 1L;

        public Conn() {
            super.setDatabaseType(DatabaseType.ORACLE);
        }

        @Override
        public ConnectionData duplicate() {
            // Returns this same instance rather than a copy, so anything set on a "duplicate" also
            // changes the original.
            return this;
        }

        @Override
        public void endDatabaseConnection(Connection connection) throws SQLException {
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
     * Builds one repository object of the given type from its properties and links it into the
     * in-memory repository. The uid path locates the owner, and for some types its last segment
     * carries a key, name, number or system pair. Unknown types change nothing and return null.
     * Repository structures may already be changed when a later step throws.
     */
    public static Object createObject(MrmRepository repos, String[] uid, String type, Property[] props)
                throws MrmIntrospectionException {
            // The guard avoids building the uid string when debug logging is off.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("creating:" + GlobalUidUtil.toString(uid));
            }

            Object obj = null;

            // The parent uid is computed once. Each branch then climbs further from it to the
            // level where its owner sits.
            String[] parentUid = GlobalUidUtil.getParent(uid);
            if (type.equals("BaseObject")) {// special handling needed
                MrmBaseObject table = (MrmBaseObject)MrmIntrospector.createObject(type, props, repos);
                table.getTable().setPrimaryKey(genKey());
                table.getTable().setType(1);
                table.getTable().setPrimaryKey(genKey());
                table.getTable().setXrefIndicator(BooleanUtil.I_TRUE);
                table.getTable().setMatchIndicator(BooleanUtil.I_TRUE);
                obj = table;

          
                // The system columns and support tables of the base object are derived in a
                // simulation context with apply-to-database off, so only the in-memory repository
                // changes. The steps run in this order: system columns, then registration of the
                // table in the repository, then the support tables.
                Conn connData = new Conn();
                connData.setProperty("simulationMode", true);
                ExecutionContext context = new ExecutionContext(connData, repos);
                context.setApplyToDatabase(false);

                try {
                    TableUtil.addSystemStuff(context, null, table);
                    repos.addTableToRepository(table);
                    BaseObjectUtil.updateSupportTables(context, table);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                // The putable system column list is applied again here, after the system columns
                // and support tables above already exist.
                MrmIntrospector.setProperty("BaseObject", table,
                    new Property(MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST,
                        MrmIntrospector.getPropertyValue(props, MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST)), repos);
            } else if (type.equals("MessageQueueRule2")) {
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
                // The rule system is attached to the MQ rule found two levels above the new uid.
                MrmMqRule mqRule = (MrmMqRule)getObject(repos, grantParentUid);
                MessageTriggerSystemProxy ruleSystem = new MessageTriggerSystemProxy(mqRule);
                MrmIntrospector.setProperties("MessageQueueRuleSystem", ruleSystem,
                    props, repos);
            } else if (type.equals("MessageQueueRuleColumn")) {
                ReposMessageQueueRuleColumnDataObject ruleColumn =
                    (ReposMessageQueueRuleColumnDataObject)MrmIntrospector.createObject(
                        "MessageQueueRuleColumn", props, repos);
                // find the MQ rule
                MrmMqRule mqRule = (MrmMqRule)getObject(repos, getParent(parentUid));
                ruleColumn.setPrimaryKey(mqRule.getId());
                // add the column to the MQ rule
                mqRule.getColumns().add(ruleColumn);
            } else if (type.equals("LandingTable")) {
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
                // The staging table hangs under the table found at getParent(parentUid), and it
                // gets that table's id as parent row.
                MrmTable table = (MrmTable)MrmIntrospector.createObject(type, props, repos);

                // setup the properties
                table.getTable().setType(10);
                table.getTable().setPrimaryKey(genKey());
                table.getTable().setParentRowId(parentTable.getId());
                parentTable.getChildTables().add(table);

                // add the system columns
                MrmColumn col = null;
          
                // Each system column gets its own generated key and the id of the new staging
                // table. That id is only meaningful because the key was set just above.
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
                    throw new MrmIntrospectionException("met_migration_mapping_suport_tables", table.getName());
                }
                
                // The delta detection column is applied only after the system columns and the
                // reject table above exist.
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
                tableObject.setPrimaryKey(genKey());
                tableObject.setParentRowId(bo.getId());
                MrmDependentObject table = new MrmDependentObject();
                table.setTable(tableObject);

                // The dependent object becomes a child of its base object before its fixed set of
                // system columns is added. Each column has its own generated key and the new table
                // id.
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
                // The system keeps the id carried in the uid instead of a generated key, so later
                // uids can refer to it by the same value.
                String rowid = uid[uid.length - 1];
                ReposSystemDataObject systemObject =
                    (ReposSystemDataObject)MrmIntrospector.createObject(type, props, repos);
                systemObject.setPrimaryKey(rowid);
                MrmSystem system = new MrmSystem();
                system.setSystem(systemObject);
                repos.getSystems().add(system);
                obj = system;
            } else if (type.equals("MatchPopulation")) {
                // As with systems, the population key is the last uid segment and is not
                // generated.
                String rowid = uid[uid.length - 1];
                ReposMatchPopulationDataObject matchPopulationObject =
                    (ReposMatchPopulationDataObject)MrmIntrospector.createObject(type, props, repos);
                matchPopulationObject.setPrimaryKey(rowid);
                MrmMatchPopulation population = new MrmMatchPopulation(matchPopulationObject);
                repos.getReposSettings().getMatchPopulations().add(population);
                obj = population;
            } else if (type.equals("boColumn")) {
                MrmTable bo = (MrmTable)getObject(repos, getParent(parentUid));

                // A column with this name that is already a system column of the table is not
                // created again. Its put indicator is switched on and the existing column is
                // returned, which also skips the SAM resource and the _XREF copy below.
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
                // Sequence is the current column count, so it is the next zero-based position. A
                // table with 5 columns gives the new column sequence 5.
                columnObject.setSequence(bo.getColumns().size());
                MrmColumn col = new MrmColumn();

                col.setColumn(columnObject);
                bo.getColumns().add(col);

                obj = col;
                // A column-level SAM resource is created only when its owning table already has
                // one.
                MrmSamResource res = repos.findSamResourceByUid(bo.getQuanotroObjectUid(repos));
                if (res != null) {
                    createSamResource(repos, col);
                }

                // The _XREF table of the object must exist, since its id is read without a check.
                // A second data object is built from the same properties under its own key. Any
                // column of the same name in the _XREF table is removed first, so the column
                // appears there only once.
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
                // For queries, parentUid itself resolves to the owning query group. There is no
                // extra grouping level.
                MrmQueryGroup bo = (MrmQueryGroup)getObject(repos, parentUid);
                QueryDataObjectProxy proxy = (QueryDataObjectProxy)MrmIntrospector.createObject(type, props,
                        repos);

                ReposQuery2DataObject queryObject = proxy.getQuery();
                queryObject.setPrimaryKey(genKey());
                queryObject.setQueryGroupRowId(bo.getQueryGroup().getRowId());
                MrmQuery query = new MrmQuery();
                query.setQuery(queryObject);
                query.setQuerySql(proxy.getQuerySqlSegments());
                bo.getQueries().add(query);
                obj = query;
             
            } else if (type.equals("QueryGroup")) {
                ReposQueryGroupDataObject groupObject =
                    (ReposQueryGroupDataObject)MrmIntrospector.createObject(type, props, repos);
                groupObject.setPrimaryKey(genKey());
                MrmQueryGroup queryGroup = new MrmQueryGroup();
                queryGroup.setQueryGroup(groupObject);
                repos.getQueryGroups().add(queryGroup);
                obj = queryGroup;
              
            } else if (type.equals("Package")) {// special handling needed
                
                ReposTableDataObject tableObject =
                    (ReposTableDataObject)MrmIntrospector.createObject(type, props, repos);

                tableObject.setPrimaryKey(genKey());
                tableObject.setType(8);
                // The parent row of the package is the primary table of its query. If the query is
                // not found, the parent is left as the properties set it.
                MrmQuery query = repos.findQueryById(tableObject.getPackageQueryRowId());
                if (query != null) {
                    tableObject.setParentRowId(query.getPrimaryTableId());
                }
                MrmPackage table = new MrmPackage();
                table.setTable(tableObject);
                repos.addTableToRepository(table);
                obj = table;
            } else if (type.equals("ForeignKey")) {
                // The last uid segment is a relationship name, parsed into: from table, from
                // columns, to table and to columns. Only the first column on each side is used, so
                // a multi-column name still yields a one-column key. Both tables and both columns
                // must exist, because none of the lookups is checked for null.
                String fkSpec = uid[uid.length - 1];
                Object[] parsed = QuanotroObjectType.parseRelationshipName(fkSpec);
                String fromTableName = (String)parsed[0];
                String fromColumnName = ((String[])(String[])parsed[1])[0];
                String toTableName = (String)parsed[2];
                String toColumnName = ((String[])(String[])parsed[3])[0];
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

                targetCol.setConstraintColumnRowId(fromColumn.getRowid());
                targetCol.setParentColumnRowId(toColumn.getRowid());
                // The key column row is tied to the constraint through the constraint's rowid. It
                // is read after setPrimaryKey above, so the order of these calls matters.
                targetCol.setRowId(fk.getRowid());

                repos.getForeignKeys().add(fk);
                // The lookup display name from the proxy is stored on the referencing column.
                fromColumn.getColumn().setLookupColumnRowId(proxy.getLookupDisplayName());
                obj = fk;
            } else if (type.equals("MatchColumnProxy")) {
                // Match columns, rule sets, key matches and distinct systems all find their base
                // object at getGrandParent(parentUid).
                MrmBaseObject bo = (MrmBaseObject)getObject(repos, getGrandParent(parentUid));
                MatchColumnProxy proxy =
                    (MatchColumnProxy)MrmIntrospector.createObject(type, props, repos);
                MrmMatchColumn col = proxy.getData();

                col.getMatchColumn().setPrimaryKey(genKey());
                col.getMatchColumn().setOwningTableRowId(bo.getId());
                bo.getMatchColumns().add(col);
                obj = col;
            } else if (type.equals("MatchRuleSet")) {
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
                String name = uid[uid.length - 1];
                MrmMatchRuleSet ruleSet = (MrmMatchRuleSet)getObject(repos, getParent(parentUid));
                ReposMatchRuleDataObject ruleObject =
                    (ReposMatchRuleDataObject)MrmIntrospector.createObject(type, props, repos);
                ruleObject.setPrimaryKey(genKey());
                ruleObject.setMatchRuleSetRowId(ruleSet.getRowid());
                // The last uid segment is the rule number and must be a decimal integer. For
                // example, "3" sets rule number 3, while a non-numeric segment throws
                // NumberFormatException.
                ruleObject.setRuleNumber(Integer.valueOf(name));
                MrmMatchRule rule = new MrmMatchRule();
                rule.setMatchRule(ruleObject);
                ruleSet.getRules().add(rule);
                obj = rule;
            } else if (type.equals("MatchRuleComponent")) {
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
                // The base object is resolved from the root end of the uid with getFromRoot(2).
                // The direct owner comes from getAncestor(2). When that owner is itself a match
                // path component, the new component is nested under it and takes its id as parent.
                // Otherwise it is a top-level component of the base object.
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
                // The last uid segment must hold two system ids joined by '+', e.g. "SYS_A+SYS_B"
                // gives "SYS_A" and "SYS_B". Only the first '+' splits, so "A+B+C" gives "A" and
                // "B+C". A segment without '+' makes indexOf return -1, and substring(0, -1) then
                // throws StringIndexOutOfBoundsException.
                String name = uid[uid.length - 1];
                int idxPlus = name.indexOf('+');
                String sysName1 = name.substring(0, idxPlus);
                String sysName2 = name.substring(idxPlus + 1);
                MrmBaseObject bo = (MrmBaseObject)getObject(repos, getGrandParent(parentUid));
                ReposKeyMatchDataObject ruleObject =
                    (ReposKeyMatchDataObject)MrmIntrospector.createObject(type, props, repos);
                ruleObject.setPrimaryKey(genKey());
                ruleObject.setTableRowId(bo.getId());
                // The ids parsed above are passed to findSystemById. System rows created by this
                // method take their key straight from their last uid segment (see the System
                // branch), so the names in a key-match uid have to be those same segments. Both
                // systems must exist, because their ids are read without a null check.
                MrmSystem sys1 = repos.findSystemById(sysName1);
                MrmSystem sys2 = repos.findSystemById(sysName2);
                ruleObject.setSystemOneRowId(sys1.getId());
                ruleObject.setSystemTwoRowId(sys2.getId());
                bo.getPrimaryKeyMatchRules().add(new MrmPrimaryKeyMatchRule(ruleObject));
                obj = ruleObject;
            } else if (type.equals("ValidationRule2")) {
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
                MrmValidationRule rule = (MrmValidationRule)getObject(repos, getParent(parentUid));
                ReposValidationRuleColumnDataObject colObject =
                    (ReposValidationRuleColumnDataObject)MrmIntrospector.createObject(type, props,
                        repos);
                // No key is generated for a validation rule column. It is linked to its rule only
                // through the rule rowid.
                colObject.setValidationRuleRowId(rule.getRowid());
                MrmValidationRuleColumn ruleCol = new MrmValidationRuleColumn();
                ruleCol.setRuleColumn(colObject);
                rule.getColumns().add(ruleCol);
                obj = ruleCol;
              
            } else if (type.equals("CleanseFunction_")) {
                Object parentObj = getObject(repos, parentUid);
                MrmCleanseLibrary lib = (MrmCleanseLibrary)parentObj;
                CleanseFunctionProxy proxy =
                    (CleanseFunctionProxy)MrmIntrospector.createObject(type, props, repos);
                Function func = proxy.getFunction();
                func.setRowid(genKey());
                MrmCleanseFunction cf = new MrmCleanseFunction(func);
                // The function goes into two lists, the wrapper list and the FunctionLibrary list.
                // These must stay in step, and the CleanseFunctionLibrary branch clears both of
                // them together.
                lib.getFunctions().add(cf);
                lib.getFunctionLibrary().getFunctions().add(func);
                obj = cf;
            } else if (type.equals("CleanseFunctionLibrary")) {
                String libName = uid[uid.length - 1];
                MrmCleanseLibrary lib = repos.findCleanseLibraryByName(libName);
                if (lib != null) {
                    Object dataObj = MrmRepository.getDataObject(lib);
                    MrmIntrospector.setProperties(type, dataObj, props, repos);
                    lib.getFunctionLibrary().setDisplayIndicator(true);
                    // When a library of this name already exists it is reused rather than
                    // duplicated. Its properties are overwritten and it is made visible again.
                    // Both function lists are emptied, so CleanseFunction_ entries created
                    // afterwards, which add to both lists, replace the old functions instead of
                    // being appended beside them.
                    lib.getFunctions().clear();
                    lib.getFunctionLibrary().getFunctions().clear();
                } else {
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
                ReposSysColTrustDataObject dataObject =
                    (ReposSysColTrustDataObject)MrmIntrospector.createObject(type, props, repos);
                dataObject.setRowId(genKey());
                repos.getSysColumnTrust().add(new MrmSystemColumnTrust(dataObject));
            } else if (type.equals("DistinctSystem")) {
                MrmBaseObject bo = (MrmBaseObject)getObject(repos, getGrandParent(parentUid));
                // The last uid segment must be an existing system id, because its id is read
                // without a check.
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
                // The incoming properties are rebuilt in the order given by the type's property
                // descriptors. A descriptor with no incoming value gets a null value.
                Map<String, Object> propMap = PropertyUtil.toMap(props);
                props = new Property[propMap.size()];
                MrmPropertyDescriptor[] pds = MrmIntrospector.getPropertieDescriptors(type);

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
                    // An illegal property value is reported again under a message key that carries
                    // the mapping name. Any other introspection failure is rethrown unchanged.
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
                // The cleanse function is added to the "Mapping" library only when no function
                // with the mapping's name is there yet. Only in that case is the mapping's
                // function rowid pointed at the new function. Otherwise the rowid is kept as the
                // proxy built it. The "Mapping" library is dereferenced without a check, so it
                // must exist.
                if (repos.findCleanseFunctionByName(mapping.getName(), cLibrary) == null) {
                    MrmCleanseFunction cFunction = new MrmCleanseFunction(proxy.getFunction());
                    cFunction.getFunction().setRowid(genKey());
                    cLibrary.getFunctions().add(cFunction);
                    mapping.getMapping().setFunctionRowid(cFunction.getFunction().getRowid());
                }

                Conn connData = new Conn();
                connData.setProperty("simulationMode", true);
                ExecutionContext context = new ExecutionContext(connData, repos);
                context.setApplyToDatabase(false);

                MrmTable sourceTable = repos.findTableById(mapping.getSourceTableId());
                MrmTable targetTable = repos.findTableById(mapping.getTargetTableId());
                // The support tables are derived in simulation mode: first the raw, then the
                // online previous landing and the previous landing tables, and last an update of
                // the reject table. Source and target tables are looked up by the mapping's ids
                // before this point.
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

                    // obj is set only after every support-table step succeeds. Any failure is
                    // turned into an MrmIntrospectionException that names the mapping, and the
                    // original exception is dropped.
                    obj = mapping;
                } catch (Exception e) {
                    throw new MrmIntrospectionException("met_migration_mapping_suport_tables",
                        mapping.getName());
                }
            } else if (type.equals("JobGroupProxy")) {
                JobGroupProxy proxy =
                    (JobGroupProxy)MrmIntrospector.createObject(type, props, repos);
                MrmJobGroup jobGroup = proxy.getJobGroup();
                ReposJobGroupDataObject jobGroupObject = jobGroup.getJobGroup();
                jobGroupObject.setPrimaryKey(genKey());
                repos.getJobGroups().add(jobGroup);
                obj = jobGroup;
            } else if (type.equals("SamRole")) {
                SamRoleProxy proxy =
                    (SamRoleProxy)MrmIntrospector.createObject(type, props, repos);
                MrmSamRole samRole = proxy.getWrappedObject();
                ReposSamRoleDataObject samRoleObject = (ReposSamRoleDataObject)samRole.getDataObject();
                // The role key must be set before the loop, because every member role group is
                // pointed at it.
                samRoleObject.setPrimaryKey(genKey());
                List groups = samRole.getMemberRoles();
                for (int i = 0; i < groups.size(); i++) {
                	ReposSamRoleGroupDataObject group = (ReposSamRoleGroupDataObject)groups.get(i);
                    group.setSamRoleGroupRowId(samRoleObject.getPrimaryKey());
                }
                repos.store(samRole);
                obj = samRole;
              
            } else if (type.equals("SamRolePrivs")) {
                MrmSamRole samRole = (MrmSamRole)getObject(repos, getParent(parentUid));
                ReposSamRolePrivsDataObject dataObject =
                    (ReposSamRolePrivsDataObject)MrmIntrospector.createObject(type, props, repos);
                dataObject.setPrimaryKey(genKey());
                dataObject.setSamRoleRowId(samRole.getId());
                samRole.getResources().add(dataObject);
                obj = dataObject;
            } else if (type.equals("SamResourceGroup")) {
                String name = uid[uid.length - 1];
                SamResourceGroupProxy proxy =
                    (SamResourceGroupProxy)MrmIntrospector.createObject(type, props, repos);
                MrmSamResource samResource = proxy.getWrappedObject();
                ReposSamResourceDataObject dataObject = (ReposSamResourceDataObject)samResource.getDataObject();
                dataObject.setPrimaryKey(genKey());
                // A resource group is stored with the group type, the group indicator on, and the
                // last uid segment as its uid.
                dataObject.setType(QuanotroObjectType.SAM_RESOURCE_GROUP.getTypeName());
                dataObject.setGroupInd(Boolean.TRUE);
                dataObject.setUid(name);
                repos.store(samResource);
                obj = samResource;
            } else if (type.equals("SamResource")) {
                String name = uid[uid.length - 1];
                QuanotroObjectProvider ho = repos.findObjectByQuanotroObjectUid(name);
                ReposSamResourceDataObject dataObject =
                    (ReposSamResourceDataObject)MrmIntrospector.createObject(type, props, repos);
                MrmSamResource samResource = new MrmSamResource();
                samResource.setDataObject(dataObject);
                dataObject.setPrimaryKey(genKey());
                // The uid must name an existing object. Its type is read without a null check.
                dataObject.setType(ho.getQuanotroObjectType(repos).getTypeName());
                dataObject.setGroupInd(Boolean.FALSE);
                dataObject.setUid(name);
                dataObject.setName(QuanotroObjectType.getQuanotroObjectName(name));
                repos.store(samResource);
                // For a base object or a dependent object, every column also gets its own SECURE,
                // non-group resource. Any existing resource with the same uid is removed first, so
                // running this twice does not leave duplicates.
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
                IndexProxy proxy =
                    (IndexProxy)MrmIntrospector.createObject(type, props, repos);
                MrmIndex index = proxy.getMrmIndex();
                index.getKeyConstraint().setPrimaryKey(genKey());
                // Every key column takes the rowid of the index. This loop runs after the index
                // key is set so they agree. The table named by the index must already exist in the
                // repository.
                for (ReposKeyConstraintColumnDataObject i: index.getKeyConstraintColumns()) {
                   i.setRowId(index.getRowid());
                }
                MrmTable table = repos.findTableById(index.getConstraintTableRowId());
                table.getIndexes().add(index);
                obj = index;
            } else if (type.equals("HmProfile")) {
                ReposHmProfileDataObject profileObject = (ReposHmProfileDataObject)MrmIntrospector.createObject(type, props, repos);
                HmProfile profile = new HmProfile();
                profile.setProfile(profileObject);
                profile.getProfile().setPrimaryKey(genKey());
                repos.getHmProfiles().add(profile);
                obj = profile;
            } else if (type.equals("HmHierarchy")) {
                ReposHmHierarchyDataObject hierarchyObject = (ReposHmHierarchyDataObject)MrmIntrospector.createObject(type, props, repos);
                HmHierarchy hierarchy = new HmHierarchy();
                hierarchy.setHierarchy(hierarchyObject);
                hierarchy.getHierarchy().setPrimaryKey(genKey());
                hierarchy.getHierarchy().setActiveIndicator(true);
                repos.getHmHierarchies().add(hierarchy);
                obj = hierarchy;
            } else if (type.equals("HmRelationshipObject")) {
                HmRelationshipObjectProxy proxy = (HmRelationshipObjectProxy)MrmIntrospector.createObject(type, props, repos);
                HmRelationshipObject relationshipObject = proxy.getWrappedObject();
                relationshipObject.getRelationshipObject().setPrimaryKey(genKey());
                repos.getHmRelationshipObjects().add(relationshipObject);
                obj = relationshipObject;
                MrmTable table = repos.findTableById(relationshipObject.getRowidTable());
                // The owning table is flagged as used by hierarchies only if it is found. A
                // missing table is tolerated and the object is still added.
                if (table != null) {
                    table.getTable().setHmIndicator(true);
                }
            } else if (type.equals("HmRelationshipType")) {
                HmRelationshipTypeProxy proxy = (HmRelationshipTypeProxy)MrmIntrospector.createObject(type, props, repos);
                HmRelationshipType relationshipType = proxy.getWrappedObject();
                relationshipType.getRelationshipType().setPrimaryKey(genKey());
                relationshipType.getRelationshipType().setActiveIndicator(true);
                repos.getHmRelationshipTypes().add(relationshipType);
                // Each relationship in the type is pointed at the type's rowid. This must follow
                // setPrimaryKey above.
                for (ReposHmRelationshipDataObject i: relationshipType.getRelationships()) {
                    i.setRowidRelType(relationshipType.getRowid());
                }
                obj = relationshipType;
            } else if (type.equals("HmNodeObject")) {
                ReposHmNodeObjectDataObject dataObject = (ReposHmNodeObjectDataObject)MrmIntrospector.createObject(type, props, repos);
                HmEntityObject entityObject = new HmEntityObject();
                entityObject.setEntityObject(dataObject);
                entityObject.getEntityObject().setPrimaryKey(genKey());
                repos.getHmEntityObjects().add(entityObject);
                obj = entityObject;
                MrmTable table = repos.findTableById(entityObject.getRowidTable());
                // As with relationship objects, a missing table leaves the entity object added but
                // unflagged.
                if (table != null) {
                    table.getTable().setHmIndicator(true);
                }
            } else if (type.equals("HmBoClass")) {
                HmEntityObject entityObject = (HmEntityObject)getObject(repos, getParent(parentUid));
                ReposHmBoClassDataObject dataObject = (ReposHmBoClassDataObject)MrmIntrospector.createObject(type, props, repos);
                HmEntityType entityType = new HmEntityType();
                entityType.setEntityType(dataObject);
                entityType.getEntityType().setPrimaryKey(genKey());
                entityType.getEntityType().setActiveIndicator(true);
                // Both keys are generated before the node links them. The node ties the parent
                // entity object to the new entity type, and it is registered both on the type and
                // in the repository node list.
                ReposHmNodeDataObject node = new ReposHmNodeDataAccessObject();
                node.setPrimaryKey(genKey());
                node.setRowidNodeObject(entityObject.getRowid());
                node.setRowidNodeType(entityType.getRowid());
                entityType.getHmNodes().add(node);
                repos.getHmNodes().add(node);
                repos.getHmEntityTypes().add(entityType);
                obj = entityType;
            } else if (type.equals("HmPackage")) {
                // The profile is taken from getAncestor(uid, 4). The last uid segment must name an
                // existing package usage type, because its rowid is read without a check.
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
                // The owning package is taken from getAncestor(uid, 2), not from parentUid.
                HmPackage hmPackage = (HmPackage)getObject(repos, getAncestor(uid, 2));
                ReposHmColumnPackageDataObject dataObject = (ReposHmColumnPackageDataObject)MrmIntrospector.createObject(type, props, repos);
                HmColumnPackage hmPackageColumn = new HmColumnPackage();
                hmPackageColumn.setColumnPackage(dataObject);
                dataObject.setPrimaryKey(genKey());
                dataObject.setRowidHmPackage(hmPackage.getRowid());
                hmPackage.getPackageColumns().add(hmPackageColumn);
                obj = hmPackageColumn;
            } else if (type.equals("HmBlob")) {
                HmBlobProxy proxy = (HmBlobProxy)MrmIntrospector.createObject(type, props, repos);
                HmBlob hmBlob = proxy.getWrappedObject();
                hmBlob.getBlob().setPrimaryKey(genKey());
                repos.getHmBlobs().add(hmBlob);
                obj = hmBlob;
            } else if (type.equals("MergeSettings")) {
                // No new object is made here. The existing golden source system found at this uid
                // gets the properties written onto its data object.
                MrmGoldenSourceSystem gss = (MrmGoldenSourceSystem)getObject(repos, uid);
                MrmIntrospector.setProperties(type, MrmRepository.getDataObject(gss), props, repos);
                obj = gss;
            } else if (type.equals("CascadeUnmerge")) {
                // The proxy wraps an existing foreign key found by the last uid segment. Only its
                // cascade-unmerge properties are set, and nothing is added to the repository.
                MrmForeignKey mrmFk = repos.findForeignKeyByQuanotroObjectName(uid[uid.length - 1]);
                CascadeUnmergeProxy proxy = new CascadeUnmergeProxy();
                proxy.setMrmFk(mrmFk);
                MrmIntrospector.setProperties(type, proxy, props, repos);
                obj = proxy;
            } else if (type.equals("InfrastructureConfiguration")) {
                InfrastructureConfigProxy infrastructureConfigProxy = (InfrastructureConfigProxy) MrmIntrospector.createObject(type, props, repos);
                InfrastructureConfig infrastructureConfig = infrastructureConfigProxy.getInfrastructureConfig();
                infrastructureConfig.getDataObject().setPrimaryKey(genKey());
                repos.addCoCsConfig(infrastructureConfig);
                obj = infrastructureConfig;
            } else if (type.equals("ESCluster")) {
                ESClusterProxy esClusterProxy = (ESClusterProxy) MrmIntrospector.createObject(type, props, repos);
                // Creating a cluster replaces the one held by the infrastructure configuration.
                // ESNode entries attach to whatever cluster is current at that moment, so the
                // cluster has to be created before its nodes.
                ESCluster esCluster = esClusterProxy.getEsCluster();
                repos.getInfrastructureConfig().setESCluster(esCluster);
                obj = esCluster;
            } else if (type.equals("ESNode")) {
                ESNodeProxy esNodeProxy = (ESNodeProxy) MrmIntrospector.createObject(type, props, repos);
                ESNode esNode = esNodeProxy.getEsNode();
                // The node joins the cluster currently held by the repository's infrastructure
                // configuration, not one found through the uid.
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
                COLookupProxy coLookupProxy = (COLookupProxy) MrmIntrospector.createObject(type, props, repos);
                COLookup coLookup = coLookupProxy.getCoLookup();
                // The lookup is added to the CO configuration held by the repository, not to an
                // object resolved from the uid.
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
                CORoot coRoot = (CORoot) getObject(repos, getParent(parentUid));
                coRoot.addCoIcon(coIcon);
                obj = coIcon;
            } else if ( (type.equals("Many")) || (type.equals("One")) ) {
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
                COSimple<?, ?> coSimple = (COSimple<?, ?>) getObject(repos, getParent(parentUid));
                coSimple.addCoField(coField);
                obj = coField;
            } else if (type.equals("LookupFilter")) {
                COLookupFilterProxy coLookupFilterProxy = (COLookupFilterProxy) MrmIntrospector.createObject(type, props, repos);
                COLookupFilter lookupFilter = coLookupFilterProxy.getLookupFilter();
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
                // Allow, Deny, OtherValues and the NoRecords entries take parentUid itself as
                // their owner. Entries added to a list, such as filter values and roles, go one
                // level higher with getParent(parentUid).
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
                AbstractFilterSet filterSet = (AbstractFilterSet) getObject(repos, getParent(parentUid));
                filterSet.addFilterValue(filterValue);
                obj = filterValue;
            } else if (type.equals("OtherValues")) {
                MetaOtherValuesProxy filterValueProxy = (MetaOtherValuesProxy) MrmIntrospector.createObject(type, props, repos);
                MetaOtherValues filterValue = filterValueProxy.getRoleSet();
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
                DefaultValueHolder defaultValueHolder = (DefaultValueHolder) getObject(repos, getParent(parentUid));
                defaultValueHolder.addDefaultValue(defaultValue);
                obj = defaultValue;
            } else if (type.equals("WriteChild")) {
                WriteCOChildProxy proxy = (WriteCOChildProxy) MrmIntrospector.createObject(type, props, repos);
                WriteCOChild object = proxy.getWriteCOChild();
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
                // Searchable roots attach to the repository's current searchable configuration,
                // not to a parent taken from the uid.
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
                MrmComponentInstanceProxy componentInstanceProxy = (MrmComponentInstanceProxy) MrmIntrospector.createObject(type, props, repos);
                MrmComponentInstance componentInstance = componentInstanceProxy.getMrmComponentInstance();
                ReposComponentInstanceDataObject dataObject = componentInstance.getDataObject();
                dataObject.setPrimaryKey(genKey());

                // The instance built by the proxy is used only for its data object. A fresh
                // instance is created from the type name stored in that data object, and the data
                // object is moved into it. The repository therefore holds the concrete class for
                // that type name rather than whatever class the proxy produced.
                MrmComponentInstance instance = ComponentInstanceFactory.create(dataObject.getTypeName());   
                instance.setDataObject(dataObject);
                repos.addComponentInstance(instance);
                obj = instance;
            } else if (type.equals("RootCo")) {
                RootCoProxy rootCoProxy= (RootCoProxy) MrmIntrospector.createObject(type, props, repos);
                RootCo rootCo = rootCoProxy.getRootCo();
                rootCo.getDataObject().setPrimaryKey(genKey());
                repos.addComponentInstance(rootCo);
                obj = rootCo;
            } else if (type.equals("RootCoRow")) {
                RowProxy rowProxy = (RowProxy) MrmIntrospector.createObject(type, props, repos);
                Row row = rowProxy.getRow();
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
                Container parent = (Container) getObject(repos, getParent(parentUid));
                parent.addComponent(component);
                obj = component;
            } else if (type.equals("ViewField")) {
                ViewFieldProxy proxy = (ViewFieldProxy) MrmIntrospector.createObject(type, props, repos);
                ViewField object = proxy.getViewField();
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
                // View roots attach to the repository's current view configuration.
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
                // All the transformation entries below attach to the repository's current
                // transformation configuration.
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
                // Task types, templates and triggers attach to the repository's current task
                // configuration.
                repos.getTaskConfig().addTaskType(taskType);
                obj = taskType;
            } else if (type.equals("TaskActionConfig")) {
                TaskActionConfigProxy taskActionConfigProxy = (TaskActionConfigProxy) MrmIntrospector.createObject(type, props, repos);
                TaskActionConfig actionConfig = taskActionConfigProxy.getActionConfig();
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
                // The parent is found at getParent(parentUid), so its class decides where the role
                // is attached.
                Object parentObject = getObject(repos, getParent(parentUid));
                // A task role may belong to a task type or to a task trigger. With any other
                // parent, the role is returned without being attached.
                if (parentObject instanceof TaskType) {
                    ((TaskType) parentObject).addRole(taskRole);
                } else if (parentObject instanceof TaskTrigger) {
                    ((TaskTrigger) parentObject).addRole(taskRole);
                }
                obj = taskRole;
            } else if (type.equals("TaskEntity")) {
                TaskEntityProxy taskEntityProxy = (TaskEntityProxy) MrmIntrospector.createObject(type, props, repos);
                TaskEntity taskEntity = taskEntityProxy.getTaskEntity();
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
                TaskTrigger taskTrigger = (TaskTrigger) getObject(repos, getParent(parentUid));
                taskTrigger.addEvent(taskTriggerEvent);
                obj = taskTriggerEvent;
            } else if (type.equals("TaskWorkflow")) {
                StartWorkflowProxy startWorkflowProxy = (StartWorkflowProxy) MrmIntrospector.createObject(type, props, repos);
                StartWorkflow startWorkflow = startWorkflowProxy.getStartWorkflow();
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
                // repository's current extensions configuration.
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
                // Bundles attach to the repository's current bundle configuration, while their
                // mappings are found through the uid.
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

            return obj;


        }

    /**
     * Registers a non-group SAM resource in SECURE status for one hub object, using that object's
     * own name, uid and type.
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


}
