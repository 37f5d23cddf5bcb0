/*
 * Keeps the hub schema and its configuration in memory and answers lookups over them. Tables enter
 * through addTableToRepository, which files each one into a list by kind and recurses into its
 * child tables. The package-private onAddObject and onRemoveObject hooks keep the name, id, column
 * and foreign-key-by-table maps in step with those lists. findObjectByQuanotroObjectUid reads an
 * object type out of a uid and sends it to the matching finder, or falls back to a recursive scan
 * of the registered collections. Serialization goes through getRawRepository on write and
 * RepositoryLoader on read, and getDataObject turns model objects into data objects or proxies for
 * callers.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.google.common.base.Optional;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposLogicalConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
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
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.introspection.ActionConfigActionProxy;
import com.quanotro.mrm.repository.introspection.ActionConfigEntityProxy;
import com.quanotro.mrm.repository.introspection.ActionConfigHierarchyProxy;
import com.quanotro.mrm.repository.introspection.ActionConfigRoleProxy;
import com.quanotro.mrm.repository.introspection.BE2XMLProxy;
import com.quanotro.mrm.repository.introspection.BesMetadataBundleProxy;
import com.quanotro.mrm.repository.introspection.CO2COProxy;
import com.quanotro.mrm.repository.introspection.CO2ViewProxy;
import com.quanotro.mrm.repository.introspection.COChildManyProxy;
import com.quanotro.mrm.repository.introspection.COChildOneProxy;
import com.quanotro.mrm.repository.introspection.COConfigProxy;
import com.quanotro.mrm.repository.introspection.COFieldProxy;
import com.quanotro.mrm.repository.introspection.COHierarchyProxy;
import com.quanotro.mrm.repository.introspection.COHierarchyRelationshipProxy;
import com.quanotro.mrm.repository.introspection.COIconProxy;
import com.quanotro.mrm.repository.introspection.COLookupFilterProxy;
import com.quanotro.mrm.repository.introspection.COLookupProxy;
import com.quanotro.mrm.repository.introspection.CONetworkRelationshipProxy;
import com.quanotro.mrm.repository.introspection.COReferenceOneProxy;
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
import com.quanotro.mrm.repository.introspection.HmSandboxProxy;
import com.quanotro.mrm.repository.introspection.IndexProxy;
import com.quanotro.mrm.repository.introspection.InfrastructureConfigProxy;
import com.quanotro.mrm.repository.introspection.JobGroupBody;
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
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.RawRepository;
import com.quanotro.mrm.repository.util.RepositoryBlob;
import com.quanotro.mrm.repository.util.RepositoryDataRetriever;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds the repository's objects: tables, base objects, hierarchy data,
 * security and cleanse configuration, along with lookup helpers.
 * <p>
 * Central in-memory model of the hub schema. Each kind of object lives in its own RepositoryList,
 * which is bound to this repository and can look items up by id or by name.
 * <p>
 * The schema and configuration can be flattened into a RawRepository of data objects grouped by
 * DataObjectType. Child records are keyed to their parents by row ids that getRawRepository writes
 * onto the copies as it goes.
 * <p>
 * Hierarchy-manager lookups scan their lists linearly and compare rowids after trimming, mostly
 * ignoring case, so padded or differently cased ids still match.
 * <p>
 * Unchecked warnings are suppressed because results are cast to the caller's type parameter T and
 * raw collections are cast in CollectionsIterator. A wrong T shows up as a ClassCastException at
 * the caller, not here.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class MrmRepository implements Externalizable
{
    
    private static final Logger LOG = Logger.getLogger(MrmRepository.class);
    private static final long serialVersionUID = 1L;
    private RepositoryList<MrmSystem> systems = new RepositoryList<MrmSystem>(this);
    // Holds tables that are not packages and not of types 1, 17 or 12, and whose parent id
    // resolved through findTableById when they were added. renameTable files a table here on a
    // non-null parent id alone, whether or not that parent can be found.
    private RepositoryList<MrmTable> dependentTables = new RepositoryList<MrmTable>(this);
    // Holds tables of the same leftover types whose parent id did not resolve when they were
    // added. Removal checks this list as a fallback whenever a table is not found in
    // dependentTables.
    private RepositoryList<MrmTable> m_orphanedTables = new RepositoryList<MrmTable>(this); 
    private RepositoryList<MrmPackage> m_packages = new RepositoryList<MrmPackage>(this);
    private RepositoryList<MrmTable> m_landingTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmTable> m_systemTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmBaseObject> m_baseObjects = new RepositoryList<MrmBaseObject>(this);
    // Index of every table passed to onAddObject, keyed by getName() exactly as returned.
    // findTableByName reads it with no trimming or case folding, so a lookup must match the stored
    // name character for character.
    private Map<String, MrmTable> m_tableByName = new HashMap<String, MrmTable>();
    // Keyed by getRowid() as given to onAddObject, while findTableById trims its argument first,
    // so stored keys are expected to carry no padding. getRawRepository takes its TABLE data
    // objects and its key constraints from these values, and table removal scans them to decide
    // whether a sequence is still in use.
    private Map<String, MrmTable> m_tableById = new HashMap<String, MrmTable>();
    // Filled from two places: addTableToRepository stores every column under its trimmed rowid,
    // and onAddObject stores it under the rowid as given. findColumnById trims before reading. The
    // values become the COLUMN data objects in getRawRepository.
    private Map<String, MrmColumn> columnsById = new HashMap<String, MrmColumn>();
    
    private RepositoryList<MrmSequence> sequences = new RepositoryList<MrmSequence>(this);
    // Groups foreign keys by the row id of their constraint (child) table. Only onAddObject and
    // onRemoveObject change it. A list that becomes empty after removals stays in the map, so
    // readers see an empty list rather than null.
    private Map<String, List<MrmForeignKey>> m_foreignKeysByTableId = new HashMap<String, List<MrmForeignKey>>();
    // Foreign keys are only ever resolved by id through this list in this class. Name-style
    // lookups go through findForeignKeyByQuanotroObjectName, which rebuilds the key from table and
    // column names.
    private RepositoryList<MrmForeignKey> foreignKeys =
        new RepositoryList<MrmForeignKey>(this, RepositoryList.ADAPTER_NO_NAME);
    private RepositoryList<MrmQueryGroup> queryGroups = new RepositoryList<MrmQueryGroup>(this);
    private RepositoryList<MrmSystemColumnTrust> systemColumnTrust =
        new RepositoryList<MrmSystemColumnTrust>(this, new RepositoryList.Adapter<MrmSystemColumnTrust>() {
            // The name given to a trust entry is the trimmed system row id, a bar and the trimmed
            // column row id. findSystemColumnTrustByName builds the same shape of key to look it
            // up.
            @Override
            public String getName(MrmSystemColumnTrust obj, MrmRepository repos) {
                String rowidSystem = StringUtils.trim(obj.getSysColTrustDataObject().getSystemRowId());
                String rowidColumn = StringUtils.trim(obj.getSysColTrustDataObject().getColumnRowId());
                // join of an Object array concatenates the parts with no separator and writes null
                // parts as empty strings. For example, system " SYS1 " and column "C9" give
                // "SYS1|C9", and a null system id gives "|C9".
                return StringUtils.join(new Object[] { rowidSystem, "|", rowidColumn });
            }
            
            @Override
            public boolean indexName() {
                return true;
            }
        });
    private RepositoryList<MrmMapping> mappings = new RepositoryList<MrmMapping>(this);
    private RepositoryList<MrmCleanseLibrary> cleanseLibraries = new RepositoryList<MrmCleanseLibrary>(this);
    private RepositoryList<MrmCleanseMatchServer> cleanseMatchServers =
        new RepositoryList<MrmCleanseMatchServer>(this, RepositoryList.ADAPTER_INDEX_HUB_OBJECT);
    
    private RepositoryList<HmBlob> hmBlobs = new RepositoryList<HmBlob>(this);
    private RepositoryList<HmProfile> hmProfiles = new RepositoryList<HmProfile>(this);
    private RepositoryList<HmHierarchy> hmHierarchies = new RepositoryList<HmHierarchy>(this);
    
    private RepositoryList<HmEntityObject> hmEntityObjects = new RepositoryList<HmEntityObject>(this, false);
    private RepositoryList<HmEntityType> hmEntityTypes = new RepositoryList<HmEntityType>(this);
    private RepositoryList<HmRelationshipObject> hmRelationshipObjects =
        new RepositoryList<HmRelationshipObject>(this, false);
    private RepositoryList<HmRelationshipType> hmRelationshipTypes = new RepositoryList<HmRelationshipType>(this);
    private RepositoryList<ReposHmNodeDataObject> hmNodes = new RepositoryList<ReposHmNodeDataObject>(this, false);
    private RepositoryList<HmPackage> hmPackages = new RepositoryList<HmPackage>(this, new RepositoryList.Adapter<HmPackage>() {

        @Override
        public String getName(HmPackage obj, MrmRepository repos) {
            // The package key has five parts joined by bars: profile rowid, sandbox rowid, the
            // word Entity or Relationship, the type rowid and the usage type rowid.
            // findHmPackageById(String, String, String, String, String) builds exactly this string
            // to look a package up.
            String rowidUsageType = obj.getRowidHmPkgUsageType();
            String rowidProfile = obj.getRowidHmProfile();
            String rowidSandbox = obj.getRowidHmSandbox();
            String entRel = null;
            String rowidTypeCode = null;
            // Type indicator 1 selects the entity side and takes the entity type rowid; any other
            // value is treated as a relationship. For example, profile P1, sandbox S1, indicator
            // 1, entity type E7 and usage U2 give "P1|S1|Entity|E7|U2".
            if (obj.getHmPackage().getTypeIndicator().intValue() == 1) {
                entRel = "Entity";
                rowidTypeCode = obj.getEntityTypeRowid();
            } else {
                entRel = "Relationship";
                rowidTypeCode = obj.getRelationshipTypeRowid();
            }
            
            String key = StringUtils.join(new Object[] { rowidProfile, "|", rowidSandbox, "|", entRel, "|", rowidTypeCode, "|", rowidUsageType });
            return key;
        }
        
        @Override
        public boolean indexName() {
            return true;
        }
        
    });
    private RepositoryList<ReposHmPackageUsageTypeDataObject> hmPackageUsageTypes =
        new RepositoryList<ReposHmPackageUsageTypeDataObject>(this);
    private RepositoryList<HmSandbox> hmSandboxes = new RepositoryList<HmSandbox>(this);
    // getRawRepository calls toString on this value with no null check, so it has to be set
    // through setDatabaseType before the repository is flattened or serialized.
    private DatabaseType dbtype;
    
    // jar bytes per cleanse library
    private Map<String, byte[]> jarBytesForLibrary = new HashMap<String, byte[]>();
    private RepositoryList<MrmUser> users = new RepositoryList<MrmUser>(this);
    private RepositoryList<MrmSamResource> samResources = new RepositoryList<MrmSamResource>(this);
    private RepositoryList<MrmSamRole> samRoles = new RepositoryList<MrmSamRole>(this);
    private RepositoryList<ReposCustomGuiFunctionDataObject> customGuiFuncs =
        new RepositoryList<ReposCustomGuiFunctionDataObject>(this);
    private RepositoryList<MrmJobGroup> jobGroups = new RepositoryList<MrmJobGroup>(this);
    private RepositoryList<ReposTableObjectDataObject> tableObjects = new RepositoryList<ReposTableObjectDataObject>(this);
    private RepositoryList<DSSubjectArea> subjectAreas = new RepositoryList<DSSubjectArea>(this,RepositoryList.ADAPTER_INDEX_HUB_OBJECT);
    private RepositoryList<DSTaskAssignmentConfig> taskAssignmentConfigs =
        new RepositoryList<DSTaskAssignmentConfig>(this, RepositoryList.ADAPTER_INDEX_HUB_OBJECT);
    private RepositoryList<AmRule> amRules = new RepositoryList<AmRule>(this);
    private RepositoryList<AmRuleset> amRulesets = new RepositoryList<AmRuleset>(this);
    private RepositoryList<AmActionLib> amActionLibs = new RepositoryList<AmActionLib>(this);
    
    // Source of the database id, registration name, database release, SIF ORS configs and match
    // populations written by getRawRepository. getUsers reads the database id from it, and
    // isZdt/setZdt go straight through it with no null check.
    private MrmRepositorySetting reposSettings = new MrmRepositorySetting();  
    private final IMRepository imRepository = new IMRepository();
    
    // Starts empty rather than null, so toString, which returns this value, gives an empty string
    // until a description is set.
    private String m_description = "";
    
    transient HashMap<QuanotroObjectType, Long> m_perf = new HashMap<QuanotroObjectType, Long>();
    
    // Only the constructor adds to this list, registering the base objects and the CoCs configs.
    // The list is private and CollectionsIterator cannot remove from it, so the uid fallback scan
    // and dumpObjectIds visit exactly these two collections and the child objects reachable from
    // them.
    private List<List<?>> allCollections = new ArrayList<List<?>>();
    
    // Exposed live through getDecoupled. getRawRepository passes this list itself, not copies of
    // its entries, into the VIRTUAL_SCHEMA_CHANGE slot, even when a deep clone is requested.
    private List<ReposVirtualSchemaChangeDataObject> m_schemaChanges = new ArrayList<ReposVirtualSchemaChangeDataObject>() ;
    
    // The current list of configuration objects in the repository.
    private RepositoryList<CoCsConfig> coCsConfigs = new RepositoryList<CoCsConfig>(this);
    
    // LinkedHashMap keeps insertion order, which is the order getComponentInstances and
    // getRawRepository see. Adding an instance whose id is already present replaces the earlier
    // one.
    private Map<ComponentInstanceId, MrmComponentInstance> componentInstances = new LinkedHashMap<ComponentInstanceId, MrmComponentInstance>();
    
    // volatile is needed for the double-checked locking in getXsdRepository. Without it, a thread
    // could see a non-null reference before the loaded repository is fully published.
    private volatile XsdRepository xsdRepository;
        
    private Timestamp lastChangeDate;
    
    // Transient, but still rebuilt after deserialization: an Externalizable object is created
    // through its public no-argument constructor, which creates this cache and registers it as a
    // listener before readExternal runs.
    private transient ForeignKeyByConstraintColumnCache foreignKeyByConstraintColumnCache;
    
    // Creating the cache and adding it as a listener on foreignKeys ties its lifetime to that
    // list. Any change the list reports clears the cached maps, so constraint-column lookups never
    // answer from a stale map.
    public MrmRepository() {
        allCollections.add(m_baseObjects);
        allCollections.add(coCsConfigs);
        foreignKeyByConstraintColumnCache = new ForeignKeyByConstraintColumnCache();
        foreignKeys.addListener(foreignKeyByConstraintColumnCache);
    }
    
    private List<Object> m_junk = new ArrayList<Object>();
    
    // Plain list maintained by the add and remove methods near the end of the class.
    // findGoldenSourceSystem scans it, but getRawRepository takes golden source systems from each
    // base object instead of from this list.
    private List<MrmGoldenSourceSystem> goldenSourceSystems = new ArrayList<MrmGoldenSourceSystem>();
    public MrmRepository clone(boolean deep) throws ReposException {
        // RepositoryLoader does the copying. The deep flag is passed through unchanged, and the
        // elapsed milliseconds are logged only when debug logging is on.
        LOG.debug("Repository " + (deep ? "deep" : "shallow") + " clone started");
        long time = System.currentTimeMillis();
        RepositoryLoader loader = new RepositoryLoader();
        MrmRepository clone = loader.cloneRepository(this, deep);
        LOG.debug("Repository " + (deep ? "deep" : "shallow") + " clone done in "
            + (System.currentTimeMillis() - time) + " ms");
        return clone;
        
    }
    private RepositoryList<DSDataSecurityFilter> dataSecurityFilters = new RepositoryList<DSDataSecurityFilter>(this,
            new RepositoryList.Adapter<DSDataSecurityFilter>() {
        private static final long serialVersionUID = -9206641621685913596L;
        
        @Override
        public String getName(DSDataSecurityFilter obj, MrmRepository repos) {
            // The name used for lookup is the filter's own object name, which is what the
            // DATA_SECURITY_FILTER branch of findObjectByQuanotroObjectUid passes to findByName.
            return obj.getQuanotroObjectName(repos);
        }
        
        @Override
        public boolean indexName() {
            return true;
        }
    });
    
    public String getDescription() {
        return m_description;
    }
    
    public void setDescription(String description) {
        m_description = description;
    }
    
    /**
     * Iterates over multiple collections, returning each one in turn. Plain
     * Collections are returned as they are; for Map implementations the
     * values() are returned.
     */
    static class CollectionsIterator implements Iterator<Object> {
        
        /**
         * Iterator over allCollections itself. Each next() hands back the live collection, or the
         * live values view of a map, never a copy.
         */
        Iterator<?> it;
        
        CollectionsIterator(List<List<?>> allColl) {
            this.it = allColl.iterator();
        }
        
        @Override
        public boolean hasNext() {
            return it.hasNext();
        }
        
        @Override
        public Collection<Object> next() {
            Object o = it.next();
            // A Map entry is exposed through values(), so callers can treat map-backed and
            // list-backed collections alike as a Collection of objects.
            if (o instanceof Map)
                return ((Map<?, Object>)o).values();
            return (Collection<Object>)o;
        }
        
        /**
         * remove() is a no-op, so a caller cannot drop a collection from allCollections through
         * this iterator.
         */
        @Override
        public void remove() {
        }        
    }
    
    public CollectionsIterator getCollectionsIterator() {
        // A new iterator is made on every call, so concurrent scans do not share a cursor.
        return new CollectionsIterator(this.allCollections);
    }
    
    // Recursive search through the objects and their children; HM relationship
    // objects and packages outside the master sandbox are skipped.
    private QuanotroObjectProvider findObjectByQuanotroObjectUid(QuanotroObjectType quanotroObjectType, String uid, Iterable<Object> list) {
        // A null child collection ends this branch of the recursion with no result.
        if (list == null )
            return null;
        for (Object o : list) {
            if (o instanceof QuanotroObjectProvider) {
                QuanotroObjectProvider ho = (QuanotroObjectProvider) o;
                // An object of another type is not compared by uid, but its children are still
                // searched below. The search is depth-first and the first match wins.
                if (quanotroObjectType.equals(ho.getQuanotroObjectType(this))) {
                    // The continue also skips the child search, so nothing beneath a relationship
                    // object or package outside the master sandbox is reached by this scan.
                    if ((ho instanceof HmRelationshipObject || ho instanceof HmPackage) && !HmUtil.isMasterSandboxObject(this, ho)) {
                        continue;
                    }
                    if (uid.equals(ho.getQuanotroObjectUid(this))) {
                        return ho;
                    }
                }
                if (ho instanceof ObjectContainer) {
                    Collection<Object> childObjects = ((ObjectContainer) ho).getChildObjects();
                    QuanotroObjectProvider ho2 = findObjectByQuanotroObjectUid(quanotroObjectType, uid, childObjects);
                    if (ho2 != null)
                        return ho2;
                }
           }
        }
        return null;
    }

    public <T extends QuanotroObjectProvider> T findObjectByQuanotroObjectUid(String quanotroObjectUid)
    {
        QuanotroObjectType quanotroObjectType;
        try {
        	// The object type is read from the uid itself. An unknown type is logged at error
        	// level and gives null instead of propagating the exception.
        	quanotroObjectType = QuanotroObjectType.getQuanotroObjectType(quanotroObjectUid);
        } catch (SipRuntimeException e) {
            LOG.error("object type not found for: " + quanotroObjectUid);
            LOG.debug(e.getMessage(), e);
            return null;
        }

        QuanotroObjectProvider sop = null;

        // This literal is tested before any type dispatch, so this uid always yields a moniker
        // with no backing table.
        if (quanotroObjectUid.equals("BATCH_GROUP.BATCH_GROUP"))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (Objects.equals(QuanotroObjectType.SYSTEM, quanotroObjectType))
        {
            String systemName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // SYSTEM uids name the system, and findSystemByName compares names ignoring case.
            sop = findSystemByName(systemName);
        }
        else if (Objects.equals(QuanotroObjectType.METSYSTEM, quanotroObjectType))
        {
            String systemName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // METSYSTEM uids carry a system row id in their name part, so the system is found by
            // id rather than by name.
            sop = findSystemById(systemName);
        }
        else if (Objects.equals(QuanotroObjectType.BASE_OBJECT, quanotroObjectType))
        {
            String baseObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findBaseObjectByName(baseObjectName);
        }
        else if (Objects.equals(QuanotroObjectType.MATCH_RULE_SET, quanotroObjectType))
        {
            // Two-part names: segment 0 is the base object and segment 1 the rule set within it.
            // If the base object is missing, the result stays null.
            String baseObjectName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String matchRuleSetName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmBaseObject baseObject = findBaseObjectByName(baseObjectName);
            if (baseObject != null){
                sop = baseObject.findMatchRuleSetByName(matchRuleSetName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.MATCH_PATH_COMPONENT, quanotroObjectType))
        {
            String baseObjectName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String matchPathComponentName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmBaseObject baseObject = findBaseObjectByName(baseObjectName);
            if (baseObject != null){
                sop = baseObject.findMatchPathComponentByName(matchPathComponentName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.MATCH_PATH_COMPONENT_FILTER, quanotroObjectType))
        {
            String baseObjectName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String matchPathComponentName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String columnTableName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            String columnColumnName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 3);
            MrmBaseObject baseObject = findBaseObjectByName(baseObjectName);
            // The filter is keyed by column row id. Segments 2 and 3 are joined as TABLE.COLUMN to
            // resolve the column, and that column's rowid is what findFilterByName receives. The
            // base object and the column both have to exist.
            MrmColumn column = findColumnByFullName(columnTableName + "." + columnColumnName);
            if (baseObject != null && column != null){
                MrmMatchPathComponent matchPathComponent = baseObject.findMatchPathComponentByName(matchPathComponentName);
                if (matchPathComponent != null){
                    sop = matchPathComponent.findFilterByName(column.getRowid());
                }
            }
        }
        else if (Objects.equals(QuanotroObjectType.MATCH_COLUMN, quanotroObjectType))
        {
            String baseObjectName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String matchColumnName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmBaseObject baseObject = findBaseObjectByName(baseObjectName);
            if (baseObject != null){
                sop = baseObject.findMatchColumnByName(matchColumnName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.VALIDATION_RULE, quanotroObjectType))
        {
            String tableName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String validationRuleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            // Only base objects are searched, because validation rules hang off MrmBaseObject
            // here. A table of any other kind named in segment 0 yields null.
            MrmBaseObject baseObject = findBaseObjectByName(tableName);
            if (baseObject != null){
                sop = baseObject.findValidationRuleByName(validationRuleName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.SYSTEM_COLUMN_TRUST, quanotroObjectType))
        {
            String systemName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String baseObjectName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            // Segment 0 is passed as the first argument of findSystemColumnTrustByName, which
            // resolves it through findSystemById.
            sop = findSystemColumnTrustByName(systemName, baseObjectName, columnName);
        }
        else if (Objects.equals(QuanotroObjectType.PACKAGE, quanotroObjectType))
        {
            String packageName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findPackageByName(packageName);
        }
        else if (Objects.equals(QuanotroObjectType.STAGING_TABLE, quanotroObjectType))
        {
            String tableName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // findTableByName covers every table registered through onAddObject, not just staging
            // tables.
            sop = findTableByName(tableName);
        }
        else if (Objects.equals(QuanotroObjectType.LANDING_TABLE, quanotroObjectType))
        {
            String tableName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // Unlike the staging case, only the landing table list is searched.
            sop = m_landingTables.findByName(tableName);
        }
        else if (Objects.equals(QuanotroObjectType.BATCH_GROUP, quanotroObjectType))
        {
            String jobGroupName =QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findJobGroupByName(jobGroupName);
        }
        else if (Objects.equals(QuanotroObjectType.QUERY_GROUP, quanotroObjectType))
        {
            String queryGroupName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findQueryGroupByName(queryGroupName);
        }
        else if (Objects.equals(QuanotroObjectType.QUERY, quanotroObjectType))
        {
            String queryGroupName =QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String queryName =QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmQueryGroup queryGroup = findQueryGroupByName(queryGroupName);
            if (queryGroup != null){
                // Returns straight away with the query, or falls through to return null when the
                // group is missing. The effect is the same as assigning to the result.
                return (T) queryGroup.findQueryByName(queryName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.SAM_RESOURCE, quanotroObjectType))
        {
            String resourceUid = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findSamResourceByUid(resourceUid);
        }
        else if (Objects.equals(QuanotroObjectType.SAM_RESOURCE_GROUP, quanotroObjectType))
        {
            // The whole uid is used as the resource's lookup name here, whereas the SAM_RESOURCE
            // branch passes only the name part.
            sop = findSamResourceByUid(quanotroObjectUid);
        }
        else if (Objects.equals(QuanotroObjectType.ROLE, quanotroObjectType))
        {
            String roleName =QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findSamRoleByName(roleName);
        }
        else if (Objects.equals(QuanotroObjectType.MAPPING, quanotroObjectType))
        {
            String mappingName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findMappingByName(mappingName);
        }
        else if (Objects.equals(QuanotroObjectType.MESSAGE_QUEUE_RULE, quanotroObjectType))
        {
            String tableName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String ruleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmBaseObject table = findBaseObjectByName(tableName);
            if (table != null){
                sop = table.findMessageQueueRuleByName(ruleName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.HM_BLOB, quanotroObjectType))
        {
            String hmBlobName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmBlobByName(hmBlobName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_PROFILE, quanotroObjectType))
        {
            String hmProfileName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmProfilesByName(hmProfileName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_HIERARCHY, quanotroObjectType))
        {
            String hmHierarchyName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmHierarchyByName(hmHierarchyName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_PACKAGE, quanotroObjectType))
        {
            String hmPackageName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmPackageByQuanotroObjectName(hmPackageName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_PACKAGE_COLUMN, quanotroObjectType))
        {
            String packageColumnName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // The package part is taken before the last bar because a package name itself contains
            // bars. For example, "P|S|Entity|T|U|NAME" gives the package "P|S|Entity|T|U" and the
            // column "NAME".
            String hmPackageName = StringUtils.substringBeforeLast(packageColumnName, "|");
            String hmColumnName = StringUtils.substringAfterLast(packageColumnName, "|");
            HmPackage hmPackage = findHmPackageByQuanotroObjectName(hmPackageName);
            if (hmPackage != null) {
                sop = hmPackage.findHmColumnPackageByColumnName(hmColumnName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.HM_ENTITY_OBJECT, quanotroObjectType))
        {
            String hmEntityObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmEntityObjectByQuanotroObjectName(hmEntityObjectName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_ENTITY_TYPE, quanotroObjectType))
        {
            String hmEntityTypeName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmEntityTypeByName(hmEntityTypeName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_RELATIONSHIP_OBJECT, quanotroObjectType))
        {
            String hmRelationshipObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmRelationshipObjectByQuanotroObjectName(hmRelationshipObjectName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_RELATIONSHIP_TYPE, quanotroObjectType))
        {
            String hmRelationshipObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmRelationshipTypeByName(hmRelationshipObjectName);
        }
        else if (Objects.equals(QuanotroObjectType.RELATIONSHIP, quanotroObjectType))
        {
            String relationshipName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // Relationship uids name a foreign key; findForeignKeyByQuanotroObjectName parses the
            // name into tables and columns and matches on row ids.
            sop = findForeignKeyByQuanotroObjectName(relationshipName);
        }
        else if (Objects.equals(QuanotroObjectType.CLEANSE_LIBRARY, quanotroObjectType))
        {
            String libraryName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            MrmCleanseLibrary mcl = findCleanseLibraryByName(libraryName);
            // Libraries whose display indicator is false are treated as not found, so hidden
            // libraries cannot be reached by uid.
            if (mcl != null && mcl.getFunctionLibrary().getDisplayIndicator())
            {
                sop = mcl;
            }
        }
        else if (Objects.equals(QuanotroObjectType.CLEANSE_FUNCTION, quanotroObjectType))
        {
            String libraryName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            MrmCleanseLibrary mcl = findCleanseLibraryByName(libraryName);
            // The function branch returns null early, both for a missing library and for a hidden
            // one, before looking up the function in segment 1.
            if (mcl == null){
                return null;
            }
            if (!mcl.getFunctionLibrary().getDisplayIndicator()){
                return null;
            }
            String functionName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            return (T) mcl.findFunctionByName(functionName);
        }
        else if (QuanotroObjectType.COLUMN.equals(quanotroObjectType))
        {
            MrmTable table = findTableByName(QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0));
            if (table != null){
                sop = table.findColumnByName(QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1));
            }

        }
        else if (Objects.equals(QuanotroObjectType.HM_PACKAGE, quanotroObjectType))
        {
            String hmPackageName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmPackageByQuanotroObjectName(hmPackageName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_PACKAGE_COLUMN, quanotroObjectType))
        {
            String packageColumnName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            String hmPackageName = StringUtils.substringBeforeLast(packageColumnName, "|");
            String hmColumnName = StringUtils.substringAfterLast(packageColumnName, "|");
            HmPackage hmPackage = findHmPackageByQuanotroObjectName(hmPackageName);
            if (hmPackage != null) {
                sop = hmPackage.findHmColumnPackageByName(this, hmColumnName);
            }
        }
        else if (QuanotroObjectType.HISTORY.equals(quanotroObjectType))
        {
            MrmTable bo = findTableByName(
                    QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid));

            // History, raw, cross-reference and cross-reference history uids all produce a
            // moniker, but only when the named table is a base object. Any other table kind, or no
            // table, leaves the result null.
            if (bo instanceof MrmBaseObject)
            {
                sop = new MrmSamMoniker(quanotroObjectUid, bo);
            }
        }
        else if (QuanotroObjectType.RAW.equals(quanotroObjectType))
        {
            MrmTable bo = findTableByName(
                    QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid));

            if (bo instanceof MrmBaseObject)
            {
                sop = new MrmSamMoniker(quanotroObjectUid, bo);
            }
        }
        else if (QuanotroObjectType.XREF.equals(quanotroObjectType))
        {
            MrmTable bo = findTableByName(
                    QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid));

            if (bo instanceof MrmBaseObject)
            {
                sop = new MrmSamMoniker(quanotroObjectUid, bo);
            }
        }
        else if (QuanotroObjectType.XREF_HISTORY.equals(quanotroObjectType))
        {
            MrmTable bo = findTableByName(
                    QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid));

            if (bo instanceof MrmBaseObject)
            {
                sop = new MrmSamMoniker(quanotroObjectUid, bo);
            }
        }
        else if (QuanotroObjectType.AUDIT_TABLE.equals(quanotroObjectType))
        {
            // These uid types have no model object behind them, so a moniker carrying the uid and
            // no table stands in for the resolved object.
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (quanotroObjectUid.equals("BATCH_GROUP.BATCH_GROUP"))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (QuanotroObjectType.METADATA_MANAGER.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (QuanotroObjectType.USER.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (QuanotroObjectType.SAM_RESOURCE_METADATA.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (QuanotroObjectType.BES_API.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (QuanotroObjectType.MATCH_POPULATION.equals(quanotroObjectType))
        {
            String matchPopulationName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findMatchPopulationByName(matchPopulationName);
        }
        else if (QuanotroObjectType.CASCADE_UNMERGE.equals(quanotroObjectType))
        {
            String mrmForeignKeyQuanotroObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // The proxy is returned even when no foreign key matches, in which case it holds null.
            // Callers therefore get a non-null result for every cascade-unmerge uid.
            MrmForeignKey mrmFk = findForeignKeyByQuanotroObjectName(mrmForeignKeyQuanotroObjectName);
            CascadeUnmergeProxy proxyCU = new CascadeUnmergeProxy();
            proxyCU.setMrmFk(mrmFk);
            sop = proxyCU;
        }
        else if(QuanotroObjectType.SAM_CUSTOM_RESOURCE.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if(QuanotroObjectType.SUBJECT_AREA.equals(quanotroObjectType))
        {
            String dataSecurityFilterName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String subjectAreaName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            sop = findSubjectAreaByName(dataSecurityFilterName, subjectAreaName);
        }
        else if(QuanotroObjectType.TASK_ASSIGNMENT_CONF.equals(quanotroObjectType))
        {
            String baseObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findTaskAssignmentConfByQuanotroObjectName(baseObjectName);
        }
        else if(QuanotroObjectType.INDEX.equals(quanotroObjectType))
        {
            String indexName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // The index name is split on hyphens and must give exactly three tokens: token 1 is
            // the base object and token 2 the index, and token 0 is not used. StringUtils.split
            // merges adjacent separators, so an empty token reduces the count and the lookup
            // yields null.
            String[] indexTokens = StringUtils.split(indexName, '-');
            if (indexTokens.length == 3) {
                String boname = indexTokens[1];
                String iname = indexTokens[2];
                MrmBaseObject bo = findBaseObjectByName(boname);
                if (bo != null){
                    sop = bo.findIndexByName(iname);
                }
            }
        }
        else if (QuanotroObjectType.DATA_SECURITY_FILTER.equals(quanotroObjectType))
        {
            String dataSecurityFilterName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = dataSecurityFilters.findByName(dataSecurityFilterName);
        }
        else if (QuanotroObjectType.CO_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getCOConfig();
        }
         else if (Arrays.asList(QuanotroObjectType.CO_ROOT_OBJECT, QuanotroObjectType.CO_ICON, QuanotroObjectType.CO_CHILD_ONE, QuanotroObjectType.CO_CHILD_MANY,
                        QuanotroObjectType.CO_LOOKUP_OBJECT, QuanotroObjectType.CO_REFERENCE_ONE, QuanotroObjectType.CO_FIELD,
                        QuanotroObjectType.CO_RELATIONSHIP, QuanotroObjectType.CO_HIERARCHY_RELATIONSHIP, QuanotroObjectType.CO_LOOKUP_FILTER)
                    .contains(quanotroObjectType))
        {
            // All these composite-object node types share one resolver, which walks the name
            // segments down from the composite object configuration.
            sop = COUtil.getNode(getCOConfig(), QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid));
        }
        else if (QuanotroObjectType.WRITE_CO_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getWriteCOConfig();
        }
        else if (QuanotroObjectType.CO_HIERARCHY.equals(quanotroObjectType))
        {
            COConfig coConfig = getCOConfig();
            sop =
                    coConfig != null ? (QuanotroObjectProvider) coConfig.findCoHierarchyByName(QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid))
                            .stream().findAny().orElse(null)
                            : null;

        }
        else if (Arrays.asList(QuanotroObjectType.WRITE_CO_ROOT, QuanotroObjectType.WRITE_CO_CHILD).contains(quanotroObjectType))
        {
            sop = COUtil.getNode(getWriteCOConfig(), QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid));
        }
        else if (QuanotroObjectType.COMPONENT_INSTANCE.equals(quanotroObjectType))
        {
            String instanceName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            sop = findComponentInstanceByInstanceName(instanceName);
        }
        else if (QuanotroObjectType.SEARCHABLE_CO_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getSearchableCOConfig();
        }
        else if (Arrays.asList(QuanotroObjectType.SEARCHABLE_CHILD, QuanotroObjectType.SEARCHABLE_FIELD, QuanotroObjectType.SEARCHABLE_ROOT).contains(quanotroObjectType))
        {
            sop = COUtil.getNode(getSearchableCOConfig(), QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid));
        }
        else if (QuanotroObjectType.VIEW_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getViewConfig();
        }
        else if (Arrays.asList(QuanotroObjectType.VIEW_CHILD_MANY, QuanotroObjectType.VIEW_CHILD_ONE, QuanotroObjectType.VIEW_FIELD, QuanotroObjectType.VIEW_ROOT).contains(quanotroObjectType))
        {
            sop = COUtil.getNode(getViewConfig(), QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid));
        }
        else if (QuanotroObjectType.TRANSFORMATION_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getTransformationConfig();
        }
         else if (Arrays.asList(QuanotroObjectType.TRANSFORMATION_BE2XML, QuanotroObjectType.TRANSFORMATION_XML2BE,
                QuanotroObjectType.TRANSFORMATION_CO2VIEW, QuanotroObjectType.TRANSFORMATION_VIEW2CO,
                QuanotroObjectType.TRANSFORMATION_CO2CO).contains(quanotroObjectType))
        {
            // The name part is the mapping name, and the typed mapping is found directly in the
            // transformation configuration.
            sop = getTransformationConfig().findMapping(QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid));
        }
        else if (QuanotroObjectType.TRANSFORMATION_GROUP.equals(quanotroObjectType))
        {
            // Segment 0 is the mapping, and each later segment descends one group level. For
            // example, segments MAP, G1, G2 give group G2 inside G1 inside MAP.
            String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid);
            String mappingName = segments[0];
            CVMapping<?> cvMapping = getTransformationConfig().findMapping(mappingName);
            AbstractCVGroup<?, ?> group = cvMapping;
            for (int i = 1; i < segments.length; i++)
            {
                String groupName = segments[i];
                group = group.findGroupByName(groupName);
            }
            sop = group;
        }
        else if (QuanotroObjectType.TRANSFORMATION_TRANSFORMATION.equals(quanotroObjectType))
        {
            String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid);
            String mappingName = segments[0];
            CVMapping<?> cvMapping = getTransformationConfig().findMapping(mappingName);
            AbstractCVGroup<?, ?> group = cvMapping;
            // The loop stops one segment early because the last segment names the transformation,
            // not a group.
            for (int i = 1; i < segments.length - 1; i++)
            {
                String groupName = segments[i];
                group = group.findGroupByName(groupName);
            }
            if (group != null)
            {
                List<CVTransformation> cvTrList = group.getTransformations();
                for (CVTransformation cvTr : cvTrList)
                {
                    if (cvTr.getName().equals(segments[segments.length - 1]))
                    {
                        sop = cvTr;
                        break;
                    }
                }
            }
        }
        else if (QuanotroObjectType.TRANSFORMATION_INPUT.equals(quanotroObjectType))
        {
            String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid);
            String mappingName = segments[0];
            CVMapping<?> cvMapping = getTransformationConfig().findMapping(mappingName);
            AbstractCVGroup<?, ?> group = cvMapping;
            // The last two segments are the transformation and then the input, so group descent
            // stops two segments before the end. The output branch below uses the same layout.
            for (int i = 1; i < segments.length - 2; i++)
            {
                String groupName = segments[i];
                group = group.findGroupByName(groupName);
            }
            if (group != null)
            {
                List<CVTransformation> cvTrList = group.getTransformations();
                for (CVTransformation cvTr : cvTrList)
                {
                    if (cvTr.getName().equals(segments[segments.length - 2]))
                    {
                        List<CVInput> cvInList = cvTr.getInputList();
                        for (CVInput cvIn : cvInList)
                        {
                            if (cvIn.getName().equals(segments[segments.length - 1]))
                            {
                                sop = cvIn;
                                break;
                            }
                        }
                    }
                }
            }
        }
        else if (QuanotroObjectType.TRANSFORMATION_OUTPUT.equals(quanotroObjectType))
        {
            String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid);
            String mappingName = segments[0];
            CVMapping<?> cvMapping = getTransformationConfig().findMapping(mappingName);
            AbstractCVGroup<?, ?> group = cvMapping;
            for (int i = 1; i < segments.length - 2; i++)
            {
                String groupName = segments[i];
                group = group.findGroupByName(groupName);
            }
            if (group != null)
            {
                List<CVTransformation> cvTrList = group.getTransformations();
                for (CVTransformation cvTr : cvTrList)
                {
                    if (cvTr.getName().equals(segments[segments.length - 2]))
                    {
                        List<CVOutput> cvOutList = cvTr.getOutputList();
                        for (CVOutput cvOut : cvOutList)
                        {
                            if (cvOut.getName().equals(segments[segments.length - 1]))
                            {
                                sop = cvOut;
                                break;
                            }
                        }
                    }
                }
            }
        }
        else if (QuanotroObjectType.TASK_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getTaskConfig();
        }
        else if (QuanotroObjectType.TASK_TYPE.equals(quanotroObjectType))
        {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = getTaskConfig().findTaskType(taskTypeName);
        }
        else if (QuanotroObjectType.TASK_TEMPLATE.equals(quanotroObjectType))
        {
            String taskTemplateLabel = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = getTaskConfig().findTaskTemplate(taskTemplateLabel);
        }
        else if (QuanotroObjectType.TASK_TRIGGER.equals(quanotroObjectType))
        {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = getTaskConfig().findTaskTrigger(taskTriggerName);
        }
        else if (QuanotroObjectType.TASK_TYPE_ROLE.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            // Task lookups walk down the chain: type, then role, then entity or hierarchy. A miss
            // at any level leaves the result null, but getTaskConfig itself must exist.
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                sop = taskType.findRole(taskRoleName);
            }
        } else if (QuanotroObjectType.TASK_TYPE_ENTITY.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskBeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                TaskRole taskRole = taskType.findRole(taskRoleName);
                if (taskRole != null) {
                    sop = taskRole.findBusinessEntity(taskBeName);
                }
            }
        } else if (QuanotroObjectType.TASK_TYPE_HIERARCHY.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskHierarchyName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                TaskRole taskRole = taskType.findRole(taskRoleName);
                if (taskRole != null) {
                    sop = taskRole.findHierarchy(taskHierarchyName);
                }
            }
        } else if (QuanotroObjectType.TASK_TRIGGER_ROLE.equals(quanotroObjectType)) {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            TaskTrigger taskTrigger = getTaskConfig().findTaskTrigger(taskTriggerName);
            if (taskTrigger != null) {
                sop = taskTrigger.findRole(taskRoleName);
            }
        } else if (QuanotroObjectType.TASK_TRIGGER_ENTITY.equals(quanotroObjectType)) {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskBeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskTrigger taskTrigger = getTaskConfig().findTaskTrigger(taskTriggerName);
            if (taskTrigger != null) {
                TaskRole taskRole = taskTrigger.findRole(taskRoleName);
                if (taskRole != null) {
                    sop = taskRole.findBusinessEntity(taskBeName);
                }
            }
        } else if (QuanotroObjectType.TASK_TRIGGER_HIERARCHY.equals(quanotroObjectType)) {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskHierarchyName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskTrigger taskTrigger = getTaskConfig().findTaskTrigger(taskTriggerName);
            if (taskTrigger != null) {
                TaskRole taskRole = taskTrigger.findRole(taskRoleName);
                if (taskRole != null) {
                    sop = taskRole.findHierarchy(taskHierarchyName);
                }
            }
        } else if (QuanotroObjectType.TASK_TRIGGER_EVENT.equals(quanotroObjectType)) {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskEventName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            TaskTrigger taskTrigger = getTaskConfig().findTaskTrigger(taskTriggerName);
            if (taskTrigger != null) {
                sop = taskTrigger.findEvent(taskEventName);
            }
        } else if (QuanotroObjectType.TASK_TRIGGER_WORKFLOW.equals(quanotroObjectType)) {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            TaskTrigger taskTrigger = getTaskConfig().findTaskTrigger(taskTriggerName);
            if (taskTrigger != null) {
                sop = taskTrigger.getStartWorkflow();
            }
        } else if (QuanotroObjectType.TASK_ACTION_CONFIG.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskActionConfigName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                sop = taskType.findActionConfig(taskActionConfigName);
            }
        } else if (QuanotroObjectType.TASK_ACTION_CONFIG_ACTION.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskActionConfigName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskActionName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                TaskActionConfig taskActionConfig = taskType.findActionConfig(taskActionConfigName);
                if (taskActionConfig != null) {
                    sop = taskActionConfig.findAction(taskActionName);
                }
            }
        } else if (QuanotroObjectType.TASK_ACTION_CONFIG_ENTITY.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskActionConfigName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskEntityName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                TaskActionConfig taskActionConfig = taskType.findActionConfig(taskActionConfigName);
                if (taskActionConfig != null) {
                    sop = taskActionConfig.findEntity(taskEntityName);
                }
            }
        } else if (QuanotroObjectType.TASK_ACTION_CONFIG_ROLE.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskActionConfigName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                TaskActionConfig taskActionConfig = taskType.findActionConfig(taskActionConfigName);
                if (taskActionConfig != null) {
                    sop = taskActionConfig.findRole(taskRoleName);
                }
            }
        } else if (QuanotroObjectType.EXT_SOAP_SERVICE.equals(quanotroObjectType)) {
            String ssName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            // These lookups return Guava Optionals. An absent value leaves the result null, and a
            // present one is cast to QuanotroObjectProvider.
            Optional<SOAPService> soapService = getExtensionsConfig().findSOAPService(ssName);
            if (soapService.isPresent()) {
                sop = (QuanotroObjectProvider) soapService.get();
            }
        } else if (QuanotroObjectType.EXT_WSDL.equals(quanotroObjectType)) {
            String wsdlName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            Optional<WSDL> wsdl = getExtensionsConfig().findWSDL(wsdlName);
            if (wsdl.isPresent()) {
                sop = (QuanotroObjectProvider) wsdl.get();
            }
        } else if (QuanotroObjectType.EXT_DAAS_PROVIDER.equals(quanotroObjectType)) {
            String ddpName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            Optional<DaaSProvider> daaSProvider = getExtensionsConfig().findDaaSProvider(ddpName);
            if (daaSProvider.isPresent()) {
                sop = (QuanotroObjectProvider) daaSProvider.get();
            }
        } else if (QuanotroObjectType.EXT_EXTERNAL_CALL.equals(quanotroObjectType)) {
            String ecName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            List<ExternalCall> externalCalls = getExtensionsConfig().getExternalCalls();
            if (externalCalls != null) {
                for (ExternalCall externalCall : externalCalls) {
                    // There is no break, so when several external calls share a name the last one
                    // in the list wins. The bundle branches below behave the same way.
                    if (Objects.equals(ecName, externalCall.getName() ) ){
                        sop = externalCall;
                    }
                }
            }
        } else if (QuanotroObjectType.DB_BUNDLE.equals(quanotroObjectType)) {
            String dbbName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            List<DbBundle> dbBundles = getDbBundleConfig().getDbBundles();
            if (dbBundles != null) {
                for (DbBundle dbBundle : dbBundles) {
                    if (Objects.equals(dbbName, dbBundle.getName())){
                        sop = dbBundle;
                    }
                }
            }
        } else if (QuanotroObjectType.DB_BUNDLE_MAPPING.equals(quanotroObjectType)) {
            String dbbName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String dbbMappingName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            List<DbBundle> dbBundles = getDbBundleConfig().getDbBundles();
            if (dbBundles != null) {
                for (DbBundle dbBundle : dbBundles) {
                    if (Objects.equals(dbbName, dbBundle.getName())){
                        List<DbBundleMapping> dbBundleMappings = dbBundle.getDbBundleMappings();
                        for (DbBundleMapping dbBundleMapping : dbBundleMappings) {
                            if (Objects.equals(dbbMappingName, dbBundleMapping.getName())) {
                                sop = dbBundleMapping;
                            }
                        }
                    }
                }
            }
        } else if (QuanotroObjectType.INFRASTRUCTURE_CONFIGURATION.equals(quanotroObjectType)) {
            sop = getInfrastructureConfig();
        } else if (QuanotroObjectType.ES_CLUSTER.equals(quanotroObjectType)) {
            InfrastructureConfig i9gConfig = getInfrastructureConfig();
            sop = i9gConfig != null ? i9gConfig.getEsCluster() : null;
        } else if (QuanotroObjectType.ES_NODE.equals(quanotroObjectType)) {
            InfrastructureConfig i9gConfig = getInfrastructureConfig();
            if (i9gConfig != null) {
                ESCluster esCluster = i9gConfig.getEsCluster();
                if (esCluster != null) {
                    for (ESNode esNode : esCluster.getEsNodes()) {
                        // The node name is compared with segment 1 of the uid, and the loop keeps
                        // the last node whose name matches.
                        if (StringUtils.equals(esNode.getName(), QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1))) {
                            sop = esNode;
                        }
                    }

                }
            }
        } else if (QuanotroObjectType.E360_ROOTCO.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            // RootCo, ContainerCoView, StartPage and ExtraPages instances are fetched by an exact
            // id built from a fixed type name and segment 0.
            sop = getComponentInstance(ComponentInstanceId.create("RootCo", name));
        } else if (QuanotroObjectType.E360_ROOTCO_ROW.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String rowName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            RootCo component = (RootCo) getComponentInstance(ComponentInstanceId.create("RootCo", name));
            // Each Optional step returns empty when a level is missing, so a gap anywhere in the
            // row path ends in null instead of an exception.
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findRowByName(rowName))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_ROOTCO_SECTION.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String rowName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String sectionName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            RootCo component = (RootCo) getComponentInstance(ComponentInstanceId.create("RootCo", name));
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findRowByName(rowName))
                    .flatMap(row -> row.findSectionByName(sectionName))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_ROOTCO_FIELD.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String rowName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String sectionName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            String fieldName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 3);
            RootCo component = (RootCo) getComponentInstance(ComponentInstanceId.create("RootCo", name));
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findRowByName(rowName))
                    .flatMap(row -> row.findSectionByName(sectionName))
                    .flatMap(s -> s.findFieldByName(fieldName))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_CONTAINER_CO_VIEW.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            sop = getComponentInstance(ComponentInstanceId.create("ContainerCoView", name));
        } else if (QuanotroObjectType.E360_START_PAGE.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            sop = getComponentInstance(ComponentInstanceId.create("StartPage", name));
        } else if (QuanotroObjectType.E360_EXTRA_PAGE.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            sop = getComponentInstance(ComponentInstanceId.create("ExtraPages", name));
        } else if (QuanotroObjectType.E360_COMPONENTCONTAINER_LAYOUT.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String layout = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            // Component containers are found by instance name alone, which
            // findComponentInstanceByInstanceName matches ignoring case and across all instance
            // types.
            ComponentContainer component = (ComponentContainer) findComponentInstanceByInstanceName(name);
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findLayoutByIdOrName(layout))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_COMPONENTCONTAINER_CAPABILITY.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String layout = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String capability = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            ComponentContainer component = (ComponentContainer) findComponentInstanceByInstanceName(name);
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findLayoutByIdOrName(layout))
                    .flatMap(l -> l.findCapabilityByName(capability))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_COMPONENTCONTAINER_ROLE.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String layout = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String role = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            ComponentContainer component = (ComponentContainer) findComponentInstanceByInstanceName(name);
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findLayoutByIdOrName(layout))
                    .flatMap(l -> l.findRoleByName(role))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_COMPONENTCONTAINER_CONTAINER.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String layout = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String container = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            ComponentContainer component = (ComponentContainer) findComponentInstanceByInstanceName(name);
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findLayoutByIdOrName(layout))
                    .flatMap(l -> l.findContainerByName(container))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_COMPONENTCONTAINER_COMPONENT.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String layout = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String container = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            String component = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 3);
            ComponentContainer componentContainer = (ComponentContainer) findComponentInstanceByInstanceName(name);
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(componentContainer)
                    .flatMap(rootCo -> rootCo.findLayoutByIdOrName(layout))
                    .flatMap(l -> l.findContainerByName(container))
                    .flatMap(c -> c.findComponentByName(component))
                    .orElse(null);
        } else
        {
            // Fallback: scan every repository collection until one holds the uid
            LOG.warn("findObjectByQuanotroObjectUid is not optimized for: " + quanotroObjectType);
            // Only the collections registered in allCollections, and the child objects reachable
            // from them, are searched. The first non-null hit stops the loop.
            CollectionsIterator it = getCollectionsIterator();
            while (it.hasNext()) {
            	sop = findObjectByQuanotroObjectUid(quanotroObjectType, quanotroObjectUid, it.next());
            	if (sop != null) break;
            }
        }

        return (T) sop;
    }

    private void dumpObjectIds(Collection<Object> list) {
        if (list == null) {
            return;
        }
        for (Object o : list) {
            // Only HubObject entries are logged, and their children are reached through
            // getChildObjects. Other objects are passed over together with anything beneath them.
            if (o instanceof HubObject) {
                HubObject ho = (HubObject) o;
                LOG.debug(ho.getQuanotroObjectUid(this) + " == " + GlobalUidUtil.toString(ho.getGlobalUid(this)));
                Collection<Object> c = ho.getChildObjects();
                if (c != null) {
                    dumpObjectIds(c);
                }
            }
        }
    }

    /**
     * Dump out all this repository's object ids to the log with debug level
     * logging.
     */
    public void dumpObjectIds() {
        // Returns before any scan when debug logging is off, so callers can invoke this freely
        // without building log strings.
        if (!LOG.isDebugEnabled()) {
            return;
        }
        LOG.debug("Dumping repository");
        CollectionsIterator it = getCollectionsIterator();
        while (it.hasNext()) {
            dumpObjectIds(it.next());
        }
    }

    /**
     * Add a table to the repository. We need to categorize it as we add tables
     * into the Repository structure so that it is easy to extract them later.
     */
    public void addTableToRepository(MrmTable table) {

        // table types: 1 base object, 17 landing table, 12 system table
        if (table instanceof MrmPackage) {
            // The package test comes before any type code check, so a package always lands in
            // m_packages whatever its table type.
            m_packages.add((MrmPackage) table);
        } else if (table.getTableType() == 1) {
            m_baseObjects.add((MrmBaseObject) table);
        } else if (table.getTableType() == 17) {
            m_landingTables.add(table);
        } else if (table.getTableType() == 12) {
            m_systemTables.add(table);
        } else {
            // Whether a table counts as dependent or orphan depends on whether its parent is
            // already registered at this moment. Adding a child before its parent therefore files
            // the child as an orphan.
            MrmTable parentTable = findTableById(table.getParentId());

            // tables whose parent is not found are kept as orphans
            if (parentTable == null) {
                addOrphanTable(table);
            } else {
                dependentTables.add(table);
            }
        }

        for (MrmColumn column : table.getColumns()) {
            // Columns are keyed by trimmed rowid, so findColumnById, which trims its argument,
            // finds them even when the stored rowid is padded.
            columnsById.put(column.getRowid().trim(), column);
        }

        // Child tables are handled only after the parent has been filed, and each child in turn
        // recurses into its own children.
        addDependentTables(table);
    }

    private void addOrphanTable(MrmTable table) {
        m_orphanedTables.add(table);
    }

    private void addDependentTables(MrmTable table) {
        for (MrmTable t : table.getChildTables()) {
            addTableToRepository(t);
        }

    }

    /**
     * Delete table from the repository
     */
    public void removeTableFromRepository(MrmTable table) {
        removeTableFromRepository(table, null);
    }

    // Order of steps: dependents first, then this table's columns, its list entry, its foreign
    // keys, the parent's back pointer, and finally its sequence if nothing else shares it. The
    // parent argument is only a hint and is re-resolved when it does not match.
    private void removeTableFromRepository(MrmTable table, MrmTable parentTable) {
        // Need to recursively remove all dependent Tables if any
        removeDependentTables(table);
        // remove column
        for (MrmColumn column : table.getColumns()) {
            // Removal uses the same trimmed key that addTableToRepository stored.
            columnsById.remove(column.getRowid().trim());
        }

        // remove from all the collections
        if (table instanceof MrmPackage) {
            m_packages.remove(table);
        } else if (table.getTableType() == 1) {
            m_baseObjects.remove(table);
        } else if (table.getTableType() == 17) {
            m_landingTables.remove(table);
        } else if (table.getTableType() == 12) {
            m_systemTables.remove(table);
        }

        // Membership is decided by parent id here, while addTableToRepository decided it by
        // whether the parent was found; a table added as an orphan because its parent was missing
        // still has a parent id, so when it is not in dependentTables it is removed from
        // m_orphanedTables.
        if (table.getParentId() != null) {
            if (!dependentTables.remove(table)) {
                m_orphanedTables.remove(table);
            }
        } else {
            m_orphanedTables.remove(table);
        }

        // Now remove the associated foreign keys
        List<MrmForeignKey> fks = new ArrayList<MrmForeignKey>(findForeignKeyByTableId(table.getId()));
        // The key list is copied first because findForeignKeyByTableId returns a view of the live
        // per-table list, and removing keys must not change the list being looped over.
        for (MrmForeignKey i : fks) {
            getForeignKeys().remove(i);
        }

        // Now remove the back pointer from the Parent
        // If we have a parent of extensions of extensions
        if (table.getParentId() != null
                && (parentTable == null || !parentTable.getRowid().trim().equals(table.getParentId().trim()))) {
            // The hint is replaced whenever it is missing or its trimmed rowid differs from the
            // table's trimmed parent id. Extensions of extensions therefore detach from their true
            // parent, not from the table that started the removal.
            parentTable = findTableById(table.getParentId());
        }

        if (parentTable != null) {
            parentTable.getChildTables().remove(table);
        }

        // Now remove the sequence that this table is using
        // if no other tables are using it.
        if (table.getTable().getBase36Key() != null) {
            int seqId = table.getTable().getBase36Key().intValue();
            MrmSequence seq = findSequenceByNumber(seqId);
            // Sequences numbered 1 or lower are never removed here. Any other sequence is dropped
            // only when no table in m_tableById has a base36 key equal to the sequence's key type.
            if (seq != null && seqId > 1) {
                // Make sure the seq is not used by other tables.
                boolean inUse = false;
                for (MrmTable i : m_tableById.values()) {
                    if (UberUtil.safeEqual(i.getTable().getBase36Key(), seq.getKeyType())) {
                        inUse = true;
                        break;
                    }
                }
                if (!inUse) {
                    sequences.remove(seq);
                }
            }
        }
    }

    private void removeDependentTables(MrmTable table) {
        // The child list is copied because each removal takes the child out of this table's own
        // child list while the loop is running.
        List<MrmTable> childTable = new ArrayList<MrmTable>(table.getChildTables());
        for (MrmTable t : childTable) {
            removeTableFromRepository(t, table);
            removeDependentTables(t);
        }

    }

    public List<AmRule> getAmRules() {
        return amRules;
    }

    public List<AmRuleset> getAmRulesets() {
        return amRulesets;
    }

    public List<AmActionLib> getAmActionLibs() {
        return amActionLibs;
    }

    public List<MrmSystemColumnTrust> getSysColumnTrust() {
        return systemColumnTrust;
    }

    public List<MrmSystem> getSystems() {
        return systems;
    }

    public Collection<MrmBaseObject> getBaseObjects() {
        return m_baseObjects;
    }

    public Collection<MrmBaseObject> getUserBaseObjects() {
        // Works on a LinkedList copy so that filtering through the iterator does not change
        // m_baseObjects. System-flagged tables and tables HmUtil classes as RBO tables by name are
        // dropped.
        List<MrmBaseObject> bos = new LinkedList<MrmBaseObject>(m_baseObjects);
        Iterator<MrmBaseObject> i = bos.iterator();
        while (i.hasNext()) {
            MrmBaseObject bo = i.next();
            if (BooleanUtil.isTrue(bo.getTable().getSystemIndicator()) || HmUtil.isRboTable(bo.getName())) {
                i.remove();
            }
        }
        return bos;
    }

    public Collection<MrmTable> getLandingTables() {
        return m_landingTables;
    }

    public Collection<MrmTable> getDependentTables() {
        return dependentTables;
    }

    public Collection<MrmTable> getSystemTables() {
        return m_systemTables;
    }

    public Collection<MrmTable> getOrphanedTables() {
        return m_orphanedTables;
    }

    public Collection<MrmPackage> getPackages() {
        return m_packages;
    }


    public List<MrmPackage> getUserPackages() {
        List<MrmPackage> userPackages = new ArrayList<MrmPackage>();
        for (MrmPackage mrmPackage : getPackages()) {
            // Packages flagged as system, or classed by HmUtil as hierarchy-manager system
            // objects, are left out. The result is a new list.
            if (BooleanUtil.isTrue(mrmPackage.getTable().getSystemIndicator()) ||
                    HmUtil.isHmSystemObject(this, mrmPackage)) {
                continue;
            }
            userPackages.add(mrmPackage);
        }

        return userPackages;
    }

    public List<MrmQueryGroup> getQueryGroups() {
        return queryGroups;
    }

    public List<MrmQueryGroup> getUserQueryGroup() {
        List<MrmQueryGroup> userQueryGroups = new ArrayList<MrmQueryGroup>();
        for (MrmQueryGroup mrmQueryGroup : queryGroups) {
            if (!mrmQueryGroup.isSystem()) {
                userQueryGroups.add(mrmQueryGroup);
            }
        }
        return userQueryGroups;
    }


    public List<MrmSequence> getSequences() {
        return sequences;
    }

    public List<MrmForeignKey> getForeignKeys() {
        return foreignKeys;
    }

    public List<MrmMapping> getMappings() {
        return mappings;
    }

    public MrmMapping findMappingByCleanseFuncId(String clFuncId) {
        if (clFuncId == null) {
            return null;
        }
        // The caller's id is trimmed and compared with each mapping's trimmed function rowid. The
        // first mapping that matches is returned.
        clFuncId = clFuncId.trim();
        for (MrmMapping mapping : mappings) {
            if (mapping.getMapping().getFunctionRowid().trim().equals(clFuncId)) {
                return mapping;
            }
        }
        return null;
    }
    
    public MrmMapping findMappingByName(String name) {
        return mappings.findByName(name);
    }

    public List<MrmCleanseLibrary> getCleanseLibraries() {
        return cleanseLibraries;
    }
    
    public List<MrmCleanseLibrary> getSystemCleanseLibraries() {
        List<MrmCleanseLibrary> libraries =  new ArrayList<MrmCleanseLibrary>();
        for (MrmCleanseLibrary cl : cleanseLibraries) {
            if (cl.isSystemLibrary()) {
                libraries.add(cl);
            }
        }
        return libraries;
    }

    public Map<String, byte[]> getJarBytesForLibrary() {
        return jarBytesForLibrary;
    }

    public MrmSystem findSystemById(String rowId) {
        return systems.findById(rowId);
    }

    public MrmTable findTableById(String rowId) {
        // StringUtils.trim passes null through, so a null id is simply looked up as null and
        // normally finds nothing.
        rowId = StringUtils.trim(rowId);
        return m_tableById.get(rowId);
    }

    public boolean deleteTableById(MrmTable parentTable, String rowId) {
        if (rowId != null) {
            rowId = rowId.trim();
            // Also trims here, then removes using the caller's parent as the hint for detaching
            // the back pointer. Returns false for a null or unknown id.
            MrmTable tableToDelete = findTableById(rowId);
            if (tableToDelete != null) {
                removeTableFromRepository(tableToDelete, parentTable);
                return true;
            }
        }
        return false;
    }

    public MrmTable findTableById(MrmTable parentTable, String rowId) {
        if (rowId != null) {
            rowId = rowId.trim();
            // The parent argument does not narrow the search; the lookup is global by row id.
            return findTableById(rowId);
        }
        return null;
    }

    public MrmBaseObject findBaseObjectByName(String name) {
        return m_baseObjects.findByName(name);
    }

    public MrmTable findTableByName(String name) {
        // Exact-key lookup with no trimming, case folding or null handling beyond what HashMap
        // itself provides.
        return m_tableByName.get(name);
    }

    public MrmTable findTableByDisplayName(String name) {
        // Lists are searched in a fixed order: base objects, landing tables, packages, system
        // tables, dependent tables and orphans. The first hit is then confirmed by
        // checkFindTableByDisplayName.
        MrmTable table = findTableByDisplayName(m_baseObjects, name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }

        table = findTableByDisplayName(getLandingTables(), name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }
        // Packages are matched after trimming, so the candidate here may differ from the name by
        // spaces. That is why every candidate is re-checked for an exact match.
        table = findPackageByDisplayName(name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }

        table = findTableByDisplayName(m_systemTables, name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }

        table = findTableByDisplayName(dependentTables, name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }

        table = findTableByDisplayName(m_orphanedTables, name);
        if (table != null) {
            return checkFindTableByDisplayName(name, table);
        }

        return null;
    }

    private MrmTable checkFindTableByDisplayName(String name, MrmTable testTable) {
        // First check for table in the same level. If find return
        if (testTable != null && testTable.getDisplayName().equals(name)) {
            return testTable;
        }
        // Since not find in the same level. Search through all levels
        MrmTable table = findTableByDisplayName(m_baseObjects, name);
        if (table != null) {
            return table;
        }

        table = findTableByDisplayName(m_landingTables, name);
        if (table != null) {
            return table;
        }
        table = findTableByDisplayName(getPackages(), name);
        if (table != null) {
            return table;
        }

        table = findTableByDisplayName(m_systemTables, name);
        if (table != null) {
            return table;
        }

        table = findTableByDisplayName(dependentTables, name);
        if (table != null) {
            return table;
        }

        table = findTableByDisplayName(m_orphanedTables, name);
        if (table != null) {
            return table;
        }

        return null;
    }

    private MrmTable findTableByDisplayName(Collection<? extends MrmTable> tables, String name) {
        for (MrmTable table : tables) {
            // Depth-first: a table is compared before its child tables, and the first exact match
            // anywhere in the tree wins.
            if (table.getTable().getDisplayName().equals(name)) {
                return table;
            }

            MrmTable table2 = findTableByDisplayName(table.getChildTables(), name);
            if (table2 != null) {
                return table2;
            }
        }

        return null;
    }

    public MrmTable findTableByName(MrmTable parentTable, String name) {
        // Both parent-taking overloads pass the name on as a global lookup.
        return findTableByName(name);
    }

    public MrmTable findTableByDisplayName(MrmTable parentTable, String name) {
        return findTableByDisplayName(name);
    }

    public MrmQuery findQueryById(String rowId) {
        // need to search all the queryGroups in here
        for (MrmQueryGroup i : getQueryGroups()) {
            MrmQuery q = i.findQueryById(rowId);
            if (q != null) {
                return q;
            }
        }
        return null;
    }

    public MrmQuery findQueryByName(String queryName) {
        for (MrmQueryGroup i : getQueryGroups()) {
            MrmQuery q = i.findQueryByName(queryName);
            if (q != null) {
                return q;
            }
        }
        return null;
    }

    public MrmColumn findColumnById(String rowId) {
        if (rowId != null) {
            return columnsById.get(rowId.trim());
        }
        return null;
    }

    public MrmQueryGroup findQueryGroupByName(String groupName) {
        return queryGroups.findByName(groupName);
    }

    public MrmQueryGroup findQueryGroupById(String groupRowid) {
        return queryGroups.findById(groupRowid);
    }

    public void deleteQueryGroup(MrmQueryGroup group) {
        if (group == null) {
            return;
        }
        queryGroups.remove(group);
    }

    public void deleteQuery(MrmQuery query) {
        String queryId = query.getRowid();
        if (queryId != null) {
            queryId = queryId.trim();
            for (MrmQueryGroup queryGroup : queryGroups) {
                // An index loop is used so the match can be removed with remove(j). The method
                // returns straight after, so only the first query with that trimmed rowid is
                // removed.
                for (int j = 0; j < queryGroup.getQueries().size(); j++) {
                    MrmQuery mrmQuery = queryGroup.getQueries().get(j);
                    if (queryId.equals(StringUtils.trim(mrmQuery.getRowid()))) {
                        queryGroup.getQueries().remove(j);
                        return;
                    }
                }
            }
        }
    }

    public MrmSystem findSystemByName(String name) {
        for (MrmSystem system : systems) {
            // Matching ignores case, and a null name matches nothing because
            // equalsIgnoreCase(null) is false.
            if (system.getSystem().getName().equalsIgnoreCase(name)) {
                return system;
            }
        }
        return null;
    }

    public MrmSequence findSequenceByNumber(int number) {
        for (MrmSequence sequence : sequences) {
            // Linear scan comparing the caller's number with each sequence's key type; the first
            // match wins.
            Integer key = sequence.getSequence().getKeyType();
            if (key.intValue() == number) {
                return sequence;
            }
        }
        return null;
    }

    public MrmSequence findSequenceByName(String name) {
        for (MrmSequence sequence : sequences) {
            if (UberUtil.safeEqual(sequence.getName(), name)) {
                return sequence;
            }
        }
        return null;
    }

    public List<MrmColumn> findColumnsByParentColumnId(String rowId) {
        List<MrmColumn> list = new ArrayList<MrmColumn>();
        if (rowId != null) {
            rowId = rowId.trim();
            // first search BO and their child tables

            list.addAll(findColumnsByParentColumnId(getBaseObjects(), rowId));
            // dependentTables is not scanned as a list; dependent tables are reached only as
            // children of the tables scanned here, through the recursive helper.
            list.addAll(findColumnsByParentColumnId(getLandingTables(), rowId));
            list.addAll(findColumnsByParentColumnId(getPackages(), rowId));
            list.addAll(findColumnsByParentColumnId(m_systemTables, rowId));
            list.addAll(findColumnsByParentColumnId(m_orphanedTables, rowId));
        }
        return list;
    }

    private List<MrmColumn> findColumnsByParentColumnId(Collection<? extends MrmTable> tables, String rowId) {
        List<MrmColumn> list = new ArrayList<MrmColumn>();
        for (MrmTable table : tables) {
            list.addAll(table.findColumnsByParentColumnId(rowId));
            list.addAll(findColumnsByParentColumnId(table.getChildTables(), rowId));
        }
        return list;
    }

    public boolean isTableInQuery(MrmTable table) {
        for (MrmQueryGroup queryGroup : queryGroups) {
            for (MrmQuery query : queryGroup.getQueries()) {
                String sqlString = query.getSqlString();
                // Every query in every group is parsed, system groups and custom queries included.
                // SQL that will not parse aborts the whole check with an unchecked exception that
                // carries the SQL text.
                SqlParser parser = new SqlParser(new StringReader(sqlString));
                try {
                    SelectStatement selectStatement = parser.parseSelectStatement();
                    if (QueryUtil.isTableInQuery(selectStatement, table.getTable().getTableName())) {
                        return true;
                    }
                } catch (ParseException exc) {
                    throw new RuntimeException("Invalid query '" + sqlString + "'");
                }
            }
        }
        return false;
    }

    public boolean isTableInNonSystemQuery(MrmTable table) {
        for (MrmQueryGroup group : queryGroups) {
            // Unlike isTableInQuery, system groups and custom queries are skipped, so only queries
            // built through the query tools are parsed.
            if (group.isSystem()) {
                continue;
            }
            for (int j = 0; j < group.getQueries().size(); j++) {
                MrmQuery query = group.getQueries().get(j);
                if (query.isCustom()) {
                    continue;
                }
                String sqlString = query.getSqlString();
                SqlParser parser = new SqlParser(new StringReader(sqlString));
                try {
                    SelectStatement selectStatement = parser.parseSelectStatement();
                    if (QueryUtil.isTableInQuery(selectStatement, table.getTable().getTableName())) {
                        return true;
                    }
                } catch (ParseException exc) {
                    throw new RuntimeException("Invalid query '" + sqlString + "'");
                }
            }
        }
        return false;
    }

    /**
     * see if the given column is in any non-custom query
     * 
     * @param table the table of the column
     * @param column the column to look for
     * @return true if column is in query
     */
    public boolean isColumnInQuery(MrmTable table, MrmColumn column) {
        for (MrmQueryGroup queryGroup : this.queryGroups) {
            if (queryGroup.isSystem()) {
                continue; // exclude system query groups
            }

            for (MrmQuery query : queryGroup.getQueries()) {
                // Custom status is read here from the data object's indicator rather than from
                // isCustom.
                if (BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
                    continue; // exclude custom queries
                }

                String sqlString = query.getSqlString();

                SqlParser parser = new SqlParser(new StringReader(sqlString));

                try {
                    SelectStatement selectStatement = parser.parseSelectStatement();

                    if (QueryUtil.isColumnInQuery(selectStatement, table.getTable().getTableName(), column.getColumn()
                        .getColumnName())) {
                        return true;
                    }
                } catch (ParseException exc) {
                    throw new RuntimeException("Invalid query '" + sqlString + "'");
                }
            }
        }

        return false;
    }

    /**
     * Get all system column trust objects for a given table
     */
    public List<ReposSysColTrustDataObject> getSystemColumnTrustsForBaseObject(String tableId) {
        // Find the table
        MrmTable table = findTableById(tableId);
        List<ReposSysColTrustDataObject> list = new ArrayList<ReposSysColTrustDataObject>();

        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {

            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();

            // Is the column for this system column trust on the table we are searching for?
            String columnId = object.getColumnRowId().trim();
            // A trust entry is kept when the base object itself resolves the entry's trimmed
            // column id, so only columns owned by that table count.
            MrmColumn column = table.findColumnById(columnId);
            if (column != null) {
                list.add(object);
            }
        }

        return list;
    }

    /**
     * Find a system column trust
     */
    public MrmSystemColumnTrust findSystemColumnTrustByName(String sysName, String boName, String colName) {
        // find the system and make sure we found it
        MrmSystem sys = findSystemById(sysName);
        if (sys == null) {
            return null;
        }

        // find the column and make sure we found it
        MrmColumn col = findColumnByName(boName, colName);
        if (col == null) {
            return null;
        }

        // The first argument is resolved as a system row id, and the key joins the system id, a
        // bar and the column rowid in the same shape the trust list adapter produces.
        String key = StringUtils.join(new Object[] { sys.getId(), "|", col.getRowid() });

        return this.systemColumnTrust.findByName(key);
    }

    /*
       Finds any system column trusts that include columns in the table with the given rowid.
    */
    public List<MrmSystemColumnTrust> findSystemColumnTrustsForBaseObject(String tableId) {
        List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
        tableId = tableId.trim();

        // Iterate over all the system column trusts we have loaded
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {
            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();

            // Get the columnRowid, find the column and then match the tableId with the requested tableId
            String columnId = object.getColumnRowId().trim();
            MrmColumn column = findColumnById(columnId);
            // The caller's table id is trimmed, but the column's table id is compared as stored.
            // Trust entries whose column is unknown are skipped.
            if (column != null && column.getTableId().equals(tableId)) {
                list.add(sCol);
            }
        }

        return list;
    }

    public List<MrmSystemColumnTrust> getSystemColumnTrustsForSystem(String systemId) {

        List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {
            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();
            // The stored system id is trimmed, but the argument is used as given, so callers must
            // pass an unpadded id.
            if (object.getSystemRowId().trim().equals(systemId)) {
                list.add(sCol);
            }
        }
        return list;
    }

    /**
     * @param system Collect hierarchy of system column trusts for specified system
     * @return List of MrmTrustSystemColumns objects, with each object collecting the trust columns for a single base
     *         object
     */
    public List<MrmTrustSystemColumns> findSystemColumnTrustsForSystem(MrmSystem system) {
        String systemId = system.getId();
        Map<String, List<MrmSystemColumnTrust>> map = new HashMap<String, List<MrmSystemColumnTrust>>();
        List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
        List<MrmSystemColumnTrust> dataObjects = null;
        // create a list of system column trust data objects specified by the system id
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {
            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();
            // First collects this system's trust entries, then groups them by the name of the
            // table owning each column. Entries whose column is unknown are dropped.
            if (systemId.equals(object.getSystemRowId().trim())) {
                list.add(sCol);
            }
        }
        // from the list of system column trusts, build a map from table name to list of system column trusts specified
        // by system id
        for (MrmSystemColumnTrust sCol : list) {
            MrmColumn column = findColumnById(sCol.getSysColTrustDataObject().getColumnRowId());
            if (column != null) {
                MrmTable table = findTableById(column.getTableId());
                if (!map.containsKey(table.getName())) {
                    dataObjects = new ArrayList<MrmSystemColumnTrust>();
                    dataObjects.add(sCol);
                    map.put(table.getName(), dataObjects);
                } else {
                    dataObjects = map.get(table.getName());
                    dataObjects.add(sCol);
                }
            }
        }
        // construct a MrmTrustSystemColumns object with the table name and corresponding list of system column trust
        // objects from the map
        List<MrmTrustSystemColumns> sctList = new ArrayList<MrmTrustSystemColumns>();
        // One MrmTrustSystemColumns per table. For example, trusts on CUSTOMER.NAME, CUSTOMER.ADDR
        // and ORDER.TOTAL give two entries with two columns and one column. The order follows the
        // HashMap and is not defined.
        for (Map.Entry<String, List<MrmSystemColumnTrust>> entry : map.entrySet()) {
            MrmTrustSystemColumns trustColumns = new MrmTrustSystemColumns();
            trustColumns.setTableName(entry.getKey());
            trustColumns.setTrustColumns(entry.getValue());
            trustColumns.setSystemId(system.getId());
            sctList.add(trustColumns);
        }

        return sctList;
    }

    public MrmSystemColumnTrust findColumnTrust(String columnRowid, String sysId) {
        if (columnRowid == null || sysId == null) {
            return null;
        }

        columnRowid = columnRowid.trim();
        sysId = sysId.trim();

        // Iterate over all the system column trusts we have loaded
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {
            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();

            String trustColumnId = object.getColumnRowId();
            String trustSysId = object.getSystemRowId();
            // Entries with a missing column or system id are skipped. Both sides are trimmed
            // before comparison, and the first entry matching both ids is returned.
            if (trustColumnId == null || trustSysId == null) {
                continue;
            }

            trustColumnId = trustColumnId.trim();
            trustSysId = trustSysId.trim();

            if (columnRowid.equals(trustColumnId) && sysId.equals(trustSysId)) {
                return sCol;
            }
        }
        return null;
    }

    public List<MrmSystemColumnTrust> findColumnTrustByColumn(String columnRowid) {
        if (columnRowid == null) {
            // A null argument gives null rather than an empty list. Entries with a null system id
            // are skipped even though only the column is compared.
            return null;
        }

        List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
        columnRowid = columnRowid.trim();

        // Iterate over all the system column trusts we have loaded
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {

            ReposSysColTrustDataObject sysColTrustDataObject = sCol.getSysColTrustDataObject();
            String trustColumnId = sysColTrustDataObject.getColumnRowId();
            String trustSysId = sysColTrustDataObject.getSystemRowId();

            if (trustColumnId == null || trustSysId == null) {
                continue;
            }

            trustColumnId = trustColumnId.trim();
            if (columnRowid.equals(trustColumnId)) {
                list.add(sCol);
            }
        }
        return list;
    }

    public List<MrmSystemColumnTrust> findColumnTrustBySystem(String systemRowid) {
        if (systemRowid == null) {
            // Mirror of findColumnTrustByColumn: null in gives null out, and entries lacking
            // either id are ignored.
            return null;
        }

        List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
        systemRowid = systemRowid.trim();

        // Iterate over all the system column trusts we have loaded
        for (MrmSystemColumnTrust sCol : this.systemColumnTrust) {

            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();
            String trustColumnId = object.getColumnRowId();
            String trustSysId = object.getSystemRowId();

            if (trustColumnId == null || trustSysId == null) {
                continue;
            }

            trustSysId = trustSysId.trim();
            if (systemRowid.equals(trustSysId)) {
                list.add(sCol);
            }
        }
        return list;
    }

    public MrmForeignKey findForeignKeyById(String id) {
        return this.foreignKeys.findById(id);
    }

    public MrmForeignKey findForeignKeyByQuanotroObjectName(String name) {
        // The parsed name yields the child table in segment 0, its column names in segment 1, the
        // parent table in segment 2 and the parent columns in segment 3. Both tables have to
        // exist.
        Object[] segments = QuanotroObjectType.parseRelationshipName(name);
        if (segments == null) {
            return null;
        }

        String parentTableName = (String) segments[2];
        MrmTable parentTable = findTableByName(parentTableName);
        if (parentTable == null) {
            return null;
        }

        String tableName = (String) segments[0];
        MrmTable table = findTableByName(tableName);
        if (table == null) {
            return null;
        }

        List<String> rowidsColumns = toRowids(table, (String[]) segments[1]);
        List<String> rowidsParentColumns = toRowids(parentTable, (String[]) segments[3]);

        for (MrmForeignKey foreignKey : findForeignKeysByTableName(tableName)) {
            // A key matches only when its parent table id, compared trimmed, equals the parent
            // table's id and both column rowid lists are equal in order. The first such key of the
            // child table is returned.
            if (!UberUtil.equalsTrimmed(foreignKey.getParentTableRowId(), parentTable.getId())) {
                continue;
            }

            if (!UberUtil.safeEqual(foreignKey.getKeyColumnRowids(), rowidsColumns)) {
                continue;
            }

            if (!UberUtil.safeEqual(foreignKey.getParentColumnRowids(), rowidsParentColumns)) {
                continue;
            }

            return foreignKey;
        }

        return null;
    }

    private List<String> toRowids(MrmTable table, String[] columns) {
        ArrayList<String> rowids = new ArrayList<String>();
        // Each column name maps to its rowid at the same position. An unknown name contributes
        // null, so a partly unresolved list can still be compared position by position.
        if (columns == null || table == null) {
            return rowids;
        }

        for (String columnName : columns) {
            MrmColumn col = table.findColumnByName(columnName);
            if (col == null) {
                rowids.add(null);
            } else {
                rowids.add(col.getRowid());
            }
        }

        return rowids;
    }

    /**
     * gets a list of all foreign keys that are defined on the target baseobject BUT are not system generated
     * 
     * @param tableId the id of the baseobject you are interested in.
     */
    public List<MrmForeignKey> findUserForeignKeyByTableId(String tableId) {
        List<MrmForeignKey> list = new ArrayList<MrmForeignKey>(findForeignKeyByTableId(tableId));
        for (Iterator<MrmForeignKey> iter = list.iterator(); iter.hasNext();) {
            MrmForeignKey foreignKey = iter.next();

            // RBO keys are always dropped and hierarchy-manager keys always kept. Any other key is
            // dropped only when marked as system.
            if (HmUtil.isRBOForeignKey(this, foreignKey)) {
                iter.remove();
            } else if (HmUtil.isHmForeignKey(this, foreignKey)) {
                // keep
            } else if (foreignKey.isSystem()) {
                iter.remove(); // not an HM or RBO FKey, system generated, get rid
            }
        }

        return list;
    }

    /**
     * gets a list of all foreign keys for the target baseobject
     * 
     * @param tableId the id of the baseobject you are interested in.
     */
    public List<MrmForeignKey> findForeignKeyByTableId(String tableId) {
        // The requested id is trimmed. The result is read-only: a shared empty list when the table
        // has no keys, otherwise an unmodifiable view of the live per-table list.
        List<MrmForeignKey> list = m_foreignKeysByTableId.get(StringUtils.trim(tableId));
        if (list == null) {
            return Collections.emptyList();
        }

        return Collections.unmodifiableList(list);
    }

    /**
     * a cache mapping constraint column ids to foreign keys
     */
    class ForeignKeyByConstraintColumnCache implements RepositoryListListener {
        private Map<String, MrmForeignKey> allForeignKeys;
        private Map<String, MrmForeignKey> nonVirtualForeignKeys;

        public MrmForeignKey findForeignKeyByConstraintColumnId(String constraintColId, boolean ignoreVirtual) {
            if (ignoreVirtual) {
                // Each map is built on first use after a reset, so a run of lookups costs one scan
                // of foreignKeys and then constant-time reads.
                if (this.nonVirtualForeignKeys == null) {
                    this.nonVirtualForeignKeys = createForeignKeyByConstraintColumnMap(true);
                }
                return this.nonVirtualForeignKeys.get(constraintColId);
            } else {
                if (this.allForeignKeys == null) {
                    this.allForeignKeys = createForeignKeyByConstraintColumnMap(false);
                }
                return this.allForeignKeys.get(constraintColId);
            }
        }

        private Map<String, MrmForeignKey> createForeignKeyByConstraintColumnMap(boolean ignoreVirtual) {
            Map<String, MrmForeignKey> map = new HashMap<String, MrmForeignKey>();
            for (MrmForeignKey fKey : MrmRepository.this.foreignKeys) {
                // With ignoreVirtual set, keys that are not enforced are left out of the map.
                if (ignoreVirtual && !fKey.isEnforced()) {
                    continue; // skip virtual FK, we are only interested in enforced ones
                }

                ReposKeyConstraintColumnDataObject column = fKey.getFirstColumn();
                if (column != null) {
                    map.put(column.getConstraintColumnRowId().trim(), fKey);
                }
            }

            return map;
        }

        @Override
        public void listChanged() {
            // Both maps are dropped together whenever foreignKeys reports a change, and the next
            // lookup rebuilds them.
            this.allForeignKeys = null;
            this.nonVirtualForeignKeys = null;
        }
    }

    public MrmForeignKey findForeignKeyByConstraintColumnId(String constraintColId, boolean ignoreVirtual) {
        if (constraintColId == null) {
            return null;
        }
        // The id is used as given, while map keys are trimmed, so a caller must pass an unpadded
        // constraint column id.
        return this.foreignKeyByConstraintColumnCache.findForeignKeyByConstraintColumnId(constraintColId, ignoreVirtual);
    }

    public List<MrmForeignKey> findForeignKeysForParentTable(String tableId) {
        List<MrmForeignKey> result = new ArrayList<MrmForeignKey>();
        if (tableId == null) {
            return result;
        }
        tableId = tableId.trim();
        for (MrmForeignKey foreignKey : this.foreignKeys) {
            // The argument is trimmed, but each key's parent table id is compared as stored.
            // Unlike findForeignKeyByParentTableId, no system filtering is applied.
            if (tableId.equals(foreignKey.getParentTableRowId())) {
                result.add(foreignKey);
            }
        }

        return result;
    }

    /**
     * find all foreign keys that link to this table being on the parent side
     */
    public List<MrmForeignKey> findForeignKeyByParentTableId(String tableId) {
        List<MrmForeignKey> list = new ArrayList<MrmForeignKey>();
        for (MrmForeignKey foreignKey : this.foreignKeys) {
            if (foreignKey.getParentTableRowId().trim().equals(tableId.trim())) {
                // Non-system keys are kept, and system keys are kept only when HmUtil classes them
                // as hierarchy-manager keys.
                if ((BooleanUtil.isTrue(foreignKey.getKeyConstraint().getSystemIndicator().intValue()) && HmUtil
                    .isHmForeignKey(this, foreignKey))
                    || BooleanUtil.isFalse(foreignKey.getKeyConstraint().getSystemIndicator().intValue())) {
                    list.add(foreignKey);
                }
            }
        }

        return list;
    }

    public List<MrmForeignKey> findForeignKeysByTableName(String tableName) {
        MrmTable table = findTableByName(tableName);
        if (table == null) {
            return Collections.emptyList();
        }

        // Converts the name into a table id and reuses the per-table index, returning an empty
        // list for an unknown table.
        return findForeignKeyByTableId(table.getId());
    }

    /**
     * delete a table
     * 
     * @param table the table to remove from the repository
     */
    public void deleteTable(MrmTable table) {
        removeTableFromRepository(table);
    }

    public void addSysColumnTrust(ReposSysColTrustDataObject sysColTrustObject) {
        this.systemColumnTrust.add(new MrmSystemColumnTrust(sysColTrustObject));
    }

    public void deleteSysColumnTrustsForColumn(String columnRowid) {
        columnRowid = columnRowid.trim();

        // Remove any system column trust objects that were loaded
        for (Iterator<MrmSystemColumnTrust> it = this.systemColumnTrust.iterator(); it.hasNext();) {
            MrmSystemColumnTrust sCol = it.next();
            ReposSysColTrustDataObject object = sCol.getSysColTrustDataObject();
            // check the column for each trust object
            if (object.getColumnRowId().trim().equals(columnRowid)) {
                it.remove();
            }
        }
    }

    public MrmMatchPathComponent findMatchPathComponentById(String id) {
        for (MrmBaseObject baseObject : m_baseObjects) {
            MrmMatchPathComponent pathComponent = baseObject.findMatchPathComponentById(id);
            if (pathComponent != null) {
                return pathComponent;
            }
        }
        return null;
    }

    public Set<MrmMatchPathComponent> findMatchPathComponentsByChildTableId(String id) {
        String rowId = id.trim();
        HashSet<MrmMatchPathComponent> result = new HashSet<MrmMatchPathComponent>();
        for (MrmBaseObject baseObject : m_baseObjects) {
            for (MrmMatchPathComponent pathComponent : baseObject.getMatchPathComponents()) {
                // Top-level components and all their nested children are compared on trimmed child
                // table id. The HashSet keeps each matching component once.
                if (pathComponent.getChildTableId().trim().equals(rowId)) {
                    result.add(pathComponent);
                }
                for (MrmMatchPathComponent mrmMatchPathComponent : pathComponent.getAllChildComponents()) {
                    pathComponent = mrmMatchPathComponent;
                    if (pathComponent.getChildTableId().trim().equals(rowId)) {
                        result.add(pathComponent);
                    }
                }
            }
        }
        return result;
    }

    public Set<MrmMatchPathComponent> findMatchPathComponentsByForeignKeyId(String id) {
        Set<MrmMatchPathComponent> result = new HashSet<MrmMatchPathComponent>();

        if (id == null) {
            return result;
        }

        String rowId = id.trim();
        for (MrmBaseObject baseObject : m_baseObjects) {
            for (MrmMatchPathComponent pathComponent : baseObject.getMatchPathComponents()) {
                // Same walk as the child-table search but compared on the trimmed foreign key id,
                // with null input giving an empty set.
                if (pathComponent.getForeignKeyId().trim().equals(rowId)) {
                    result.add(pathComponent);
                }
                for (MrmMatchPathComponent mrmMatchPathComponent : pathComponent.getAllChildComponents()) {
                    pathComponent = mrmMatchPathComponent;
                    if (pathComponent.getForeignKeyId().trim().equals(rowId)) {
                        result.add(pathComponent);
                    }
                }
            }
        }

        return result;
    }

    public MrmMatchRuleComponent findMatchRuleComponentById(String parentId, String matchColumnName) {
        MrmMatchRule matchRule = findMatchRuleById(parentId);
        if (matchRule != null) {
            List<MrmMatchRuleComponent> ruleComponents = matchRule.getComponents();
            for (MrmMatchRuleComponent ruleComp : ruleComponents) {
                // Each rule component's match column is resolved by its trimmed id, and the first
                // component whose column name equals the given name exactly is returned.
                MrmMatchColumn mColumn = findMatchColumnById(ruleComp.getMatchColumnId().trim());
                if (mColumn != null && mColumn.getName().equals(matchColumnName)) {
                    return ruleComp;
                }
            }
        }
        return null;
    }

    public MrmMatchPathComponent findMatchPathComponentByName(String name) {
        if (name == null) {
            return null;
        }

        for (MrmBaseObject baseObject : m_baseObjects) {
            MrmMatchPathComponent pathComponent = baseObject.findMatchPathComponentByName(name);
            if (pathComponent != null) {
                return pathComponent;
            }
        }

        return null;
    }

    public MrmMatchPathComponentFilter findMatchPathComponentFilterByColumnName(MrmMatchPathComponent pathComponent,
        String columnName) {
        // Filters are matched by the name of the column their column id resolves to; filters whose
        // column is unknown are skipped.
        for (MrmMatchPathComponentFilter filter : pathComponent.getFilters()) {
            String columnId = filter.getColumnId();
            MrmColumn filterColumn = findColumnById(columnId);
            if (filterColumn != null && filterColumn.getName().equals(columnName)) {
                return filter;
            }
        }
        return null;
    }

	public MrmMatchRuleSet findMatchRuleSetById(String id)
	{
		if (id == null)
		{
			return null;
		}
		// Tolerate and strip surrounding spaces
		id = id.trim();
		for (MrmBaseObject boo : m_baseObjects)
		{
			MrmMatchRuleSet ret = boo.findMatchRuleSetById(id);
			if (ret != null)
			{
				return ret;
			}
		}
		return null;
	}

	public MrmMatchRule findMatchRuleById(String id)
	{
		for (MrmBaseObject bo : m_baseObjects)
		{
			List<MrmMatchRuleSet> mrms = bo.getMatchRuleSets();
			for (MrmMatchRuleSet mrm : mrms)
			{
				// The id is passed through unchanged, unlike findMatchRuleSetById, which trims it
				// first.
				MrmMatchRule ret = mrm.findMrmMatchRuleById(id);
				if (ret != null)
				{
					return ret;
				}
			}
		}
		return null;
	}

	public MrmMatchColumn findMatchColumnById(String id)
	{
		for (MrmBaseObject bo : m_baseObjects)
		{
			MrmMatchColumn mrm = bo.findMatchColumnById(id);
			if (mrm != null)
			{
				return mrm;
			}
		}
		return null;
	}

	public MrmValidationRule findMrmValidatinRuleById(String id)
	{
		for (MrmBaseObject bo : m_baseObjects)
		{
			MrmValidationRule mrm = bo.findValidationRuleById(id);
			if (mrm != null)
			{
				return mrm;
			}
		}
		return null;
	}

	public DatabaseType getDatabaseType()
	{
		return dbtype;
	}

	public void setDatabaseType(DatabaseType dbtype)
	{
		this.dbtype = dbtype;
	}

	public MrmPackage findPackageById(String id)
	{
		return m_packages.findById(id);
	}

	public MrmPackage findPackageByName(String name)
	{
		return m_packages.findByName(name);
	}

	public MrmPackage findPackageByDisplayName(String name)
	{
		for (MrmPackage pkg : this.getPackages())
		{
			// Display names are compared after trimming both sides; the first package that matches
			// wins.
			if (UberUtil.equalsTrimmed(pkg.getDisplayName(), name))
			{
				return pkg;
			}
		}
		return null;
	}

	public List<MrmPackage> findPackagesByQueryId(String rowidQuery)
	{
		List<MrmPackage> result = new ArrayList<MrmPackage>();
		if (rowidQuery == null)
		{
			return result;
		}
		for (MrmPackage pkg : this.getPackages())
		{
			// Collects every package whose query id equals the given id after trimming; null input
			// gives an empty list.
			if (UberUtil.equalsTrimmed(rowidQuery, pkg.getQueryId()))
			{
				result.add(pkg);
			}
		}
		return result;
	}

	public List<MrmMatchPathComponent> getMatchPathComponents()
	{
		ArrayList<MrmMatchPathComponent> list = new ArrayList<MrmMatchPathComponent>();
		for (MrmBaseObject bo : this.getBaseObjects())
		{
			// Each base object contributes all its match path components. The result is a fresh
			// list, so changing it does not affect the base objects.
			list.addAll(bo.getAllMatchPathComponents());
		}
		return list;
	}

	public List<MrmCleanseMatchServer> getCleanseMatchServers()
	{
		return cleanseMatchServers;
	}

	public void deleteForeignKeyById(String id)
	{
		MrmForeignKey fk = findForeignKeyById(id);
		if (fk == null)
		{
			return;
		}
		foreignKeys.remove(fk);
	}

	public MrmCleanseLibrary findCleanseLibraryByName(String name)
	{
		return cleanseLibraries.findByName(name);
	}

	public MrmCleanseLibrary findCleanseLibraryById(String id)
	{
		return cleanseLibraries.findById(id);
	}

	public FunctionLibrary findFunctionLibraryByName(String name)
	{
		MrmCleanseLibrary cl = findCleanseLibraryByName(name);
		return (cl == null) ? null : cl.getFunctionLibrary();
	}

	public Function findFunctionById(String id)
	{
		MrmCleanseFunction cf = findCleanseFunctionById(id);
		return (cf == null) ? null : cf.getFunction();
	}

	public MrmCleanseFunction findCleanseFunctionById(String functionId)
	{
		if (functionId == null)
		{
			return null;
		}
		// Tolerate and strip surrounding spaces
		functionId = functionId.trim();
		for (MrmCleanseLibrary cleanseLibrary : cleanseLibraries)
		{
			MrmCleanseFunction func = cleanseLibrary.findFunctionById(functionId);
			if (func != null)
			{
				return func;
			}
		}
		return null;
	}

	public MrmCleanseFunction findCleanseFunctionByName(String libname, String funcname)
	{
		MrmCleanseLibrary lib = findCleanseLibraryByName(libname);
		if (lib == null)
		{
			return null;
		}
		return lib.findFunctionByName(funcname);
	}

	public MrmCleanseFunction findCleanseFunctionByName(String name, MrmCleanseLibrary library)
	{
		if (library == null)
		{
			return null;
		}
		return library.findFunctionByName(name);
	}

	public Function findFunctionByName(String name, FunctionLibrary library)
	{
		// The library is re-resolved by name through this repository's own list, so a
		// FunctionLibrary not registered here yields null.
		MrmCleanseLibrary cl = findCleanseLibraryByName(library.getName());
		if (cl != null)
		{
			MrmCleanseFunction f = findCleanseFunctionByName(name, cl);
			if (f != null)
			{
				return f.getFunction();
			}
		}
		return null;
	}

	public List<HmBlob> getHmBlobs()
	{
		return hmBlobs;
	}

	public List<HmEntityObject> getHmEntityObjects()
	{
		return hmEntityObjects;
	}

	public List<HmEntityType> getHmEntityTypes()
	{
		return hmEntityTypes;
	}

	public List<HmHierarchy> getHmHierarchies()
	{
		return hmHierarchies;
	}

	public List<HmProfile> getHmProfiles()
	{
		return hmProfiles;
	}

	public List<HmRelationshipObject> getHmRelationshipObjects()
	{
		return hmRelationshipObjects;
	}

	public List<HmRelationshipObject> getMasterHmRelationshipObjects()
	{
		List<HmRelationshipObject> masterHmRelObjects = new ArrayList<HmRelationshipObject>();
		for (HmRelationshipObject hmRelObject : hmRelationshipObjects)
		{
			// Filters the relationship objects down to those HmUtil places in the master sandbox,
			// returning a new list.
			if (HmUtil.isMasterSandboxObject(this, hmRelObject))
			{
				masterHmRelObjects.add(hmRelObject);
			}
		}
		return masterHmRelObjects;
	}

	public List<HmRelationshipType> getHmRelationshipTypes()
	{
		return hmRelationshipTypes;
	}

	public List<ReposHmRelationshipDataObject> getHmRelationships()
	{
		// Flattens the relationships of all relationship types into a new list, in type order.
		List<ReposHmRelationshipDataObject> relationships = new ArrayList<ReposHmRelationshipDataObject>();
		for (HmRelationshipType hmRelationshipType : hmRelationshipTypes)
		{
			for (ReposHmRelationshipDataObject relationship : hmRelationshipType.getRelationships())
			{
				relationships.add(relationship);
			}
		}
		return relationships;
	}

	public List<HmPackage> getHmPackages()
	{
		return hmPackages;
	}
	
	public List<HmPackage> getMasterHmPackages()
	{
		List<HmPackage> masterHmPackages = new ArrayList<HmPackage>();
		for (HmPackage hmPackage : hmPackages)
		{
			if (HmUtil.isMasterSandboxObject(this, hmPackage))
			{
				masterHmPackages.add(hmPackage);
			}
		}
		return masterHmPackages;
	}

	public Map<String, Set<String>> getHmProfileSandboxChoices()
	{
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		for (HmPackage hmPackage : hmPackages)
		{
			// Maps each profile rowid, as stored, to the set of sandbox rowids its packages use.
			// The sets drop duplicates.
			String profileId = hmPackage.getRowidHmProfile();
			Set<String> sandboxes = result.get(profileId);
			if (sandboxes == null)
			{
				sandboxes = new HashSet<String>();
				result.put(profileId, sandboxes);
			}
			sandboxes.add(hmPackage.getRowidHmSandbox());
		}
		return result;
	}

	public List<HmSandbox> getHmSandboxes()
	{
		return hmSandboxes;
	}

	public List<ReposHmNodeDataObject> getHmNodes()
	{
		return hmNodes;
	}

	public ReposHmPackageUsageTypeDataObject findHmPackageUsageTypeById(String id)
	{
		for (ReposHmPackageUsageTypeDataObject hmPackageUsageType : hmPackageUsageTypes)
		{
			// Both row ids are trimmed and compared ignoring case. The argument must not be null.
			if (hmPackageUsageType.getRowid().trim().equalsIgnoreCase(id.trim()))
			{
				return hmPackageUsageType;
			}
		}
		return null;
	}

	public ReposHmPackageUsageTypeDataObject findHmPackageUsageTypeByName(String name)
	{
		for (ReposHmPackageUsageTypeDataObject hmPackageUsageType : hmPackageUsageTypes)
		{
			if (hmPackageUsageType.getName().equalsIgnoreCase(name))
			{
				return hmPackageUsageType;
			}
		}
		return null;
	}

	public List<HmColumnPackage> findHmPackageColumnsByColumnId(String rowidColumn)
	{
		List<HmColumnPackage> hmPackageColumns = new ArrayList<HmColumnPackage>();
		// Only master sandbox packages are searched, and at most one column package from each is
		// added.
		for (HmPackage hmPackage : getMasterHmPackages())
		{
			HmColumnPackage hmPackageColumn = hmPackage.findHmColumnPackageByColumnId(rowidColumn);
			if (hmPackageColumn != null)
			{
				hmPackageColumns.add(hmPackageColumn);
			}
		}
		return hmPackageColumns;
	}

	public List<HmPackage> findHmPackagesByPackageId(String rowidPackage)
	{
		List<HmPackage> hmPackages = new ArrayList<HmPackage>();
		// The package has to exist, since its parent id is read straight away. Results come only
		// when that parent table has the hierarchy-manager indicator set.
		MrmPackage mrmPackage = this.findPackageById(rowidPackage);
		String rowidParentTable = mrmPackage.getParentId();
		MrmTable parentTable = this.findTableById(rowidParentTable);
		if (parentTable != null)
		{
			if (BooleanUtil.isTrue(parentTable.getTable().getHmIndicator()))
			{
				for (HmPackage hmPackage : getMasterHmPackages())
				{
					MrmPackage parentPackage = hmPackage.getParentPackage(this);
					if (parentPackage != null)
					{
						// A master package is included when its parent package's trimmed rowid
						// equals the trimmed requested id.
						if (parentPackage.getRowid().trim().equals(rowidPackage.trim()))
						{
							hmPackages.add(hmPackage);
						}
					}
				}
			}
		}
		return hmPackages;
	}

	public HmPackage findHmPackageById(String id)
	{
		// Tolerate and strip surrounding spaces
		id = StringUtils.trim(id);
		return hmPackages.findById(id);
	}

	public HmPackage findHmPackageByQuanotroObjectName(String name)
	{
		// Expects five bar-separated parts: profile name, sandbox name, Entity or Relationship,
		// type name and usage type name. StringUtils.split merges empty parts, so an empty segment
		// gives fewer than five and the result is null.
		String[] components = StringUtils.split(name, '|');
		// This doesn't look like one of the composite ids
		if (components.length != 5)
		{
			return null;
		}
		String nameProfile = components[0];
		String nameSandbox = components[1];
		String entRel = components[2];
		String nameTypeCode = components[3];
		String nameUsageType = components[4];

		HmProfile hmProfile = findHmProfilesByName(nameProfile);
		if (hmProfile == null)
		{
			return null;
		}
		HmSandbox hmSandbox = findHmSandboxByName(nameSandbox);
		if (hmSandbox == null)
		{
			return null;
		}
		String rowidTypeCode = null;
		// Any third part other than Entity or Relationship leaves the type rowid null, and the
		// method returns null below.
		if (entRel.equals("Entity"))
		{
			HmEntityType hmEntityType = findHmEntityTypeByName(nameTypeCode);
			if (hmEntityType == null)
			{
				return null;
			}
			rowidTypeCode = hmEntityType.getRowid();
		}
		else if (entRel.equals("Relationship"))
		{

			HmRelationshipType hmRelType = findHmRelationshipTypeByName(nameTypeCode);
			if (hmRelType == null)
			{
				return null;
			}
			rowidTypeCode = hmRelType.getRowid();
		}
		if (rowidTypeCode == null)
		{
			return null;
		}
		ReposHmPackageUsageTypeDataObject hmPackageUsageType = findHmPackageUsageTypeByName(nameUsageType);
		if (hmPackageUsageType == null)
		{
			return null;
		}
		// Names have been turned into row ids, so the composite key matches the one the package
		// list adapter builds. For example, names giving P1, S1, Entity, E7 and U2 look up
		// "P1|S1|Entity|E7|U2".
		return findHmPackageById(hmProfile.getRowid(), hmSandbox.getRowid(), entRel, rowidTypeCode,
			StringUtils.trim(hmPackageUsageType.getRowid()));
	}

	public HmPackage findHmPackageByName(String nameProfile, String nameSandbox, String nameEntityType,
		String nameRelType, String namePackage)
	{
		HmProfile hmProfile = findHmProfilesByName(nameProfile);
		if (hmProfile == null)
		{
			return null;
		}
		HmSandbox hmSandbox = findHmSandboxByName(nameSandbox);
		if (hmSandbox == null)
		{
			return null;
		}
		String rowidTypeCode = null;
		String entRel;
		// The entity type wins when both an entity type name and a relationship type name are
		// given. With neither, the result is null.
		if (nameEntityType != null)
		{
			entRel = "Entity";
			HmEntityType hmEntityType = findHmEntityTypeByName(nameEntityType);
			if (hmEntityType == null)
			{
				return null;
			}
			rowidTypeCode = hmEntityType.getRowid();
		}
		else if (nameRelType != null)
		{
			entRel = "Relationship";
			HmRelationshipType hmRelType = findHmRelationshipTypeByName(nameRelType);
			if (hmRelType == null)
			{
				return null;
			}
			rowidTypeCode = hmRelType.getRowid();
		}
		else
		{
			return null;
		}
		if (rowidTypeCode == null)
		{
			return null;
		}
		ReposHmPackageUsageTypeDataObject hmPackageUsageType = findHmPackageUsageTypeByName(namePackage);
		if (hmPackageUsageType == null)
		{
			return null;
		}
		return findHmPackageById(hmProfile.getRowid(), hmSandbox.getRowid(), entRel, rowidTypeCode,
			StringUtils.trim(hmPackageUsageType.getRowid()));
	}

	public HmPackage findHmPackageById(String rowidProfile, String rowidSandbox, String entRel, String rowidTypeCode,
		String rowidUsageType)
	{
		// Builds the same five-part key as the package list adapter and uses it as the name for
		// lookup, so the arguments must match the stored parts exactly.
		String key = StringUtils.join(
			new Object[]
			{
				rowidProfile, "|", rowidSandbox, "|", entRel, "|", rowidTypeCode, "|", rowidUsageType
			});
		return hmPackages.findByName(key);
	}

	public List<HmPackage> getHmPackagesForEntityType(HmProfile profile, HmSandbox hmSandbox, HmEntityType entityType)
	{
		List<HmPackage> entityTypePackages = new ArrayList<HmPackage>();
		for (HmPackage hmPackage : hmPackages)
		{
			if (hmPackage.getHmPackage().getRowidBoClass() != null)
			{
				// Entity packages only, since relationship packages have no bo class. Profile,
				// sandbox and type are compared trimmed and ignoring case.
				if (hmPackage.getHmPackage().getRowidHmProfile().trim().equalsIgnoreCase(profile.getRowid().trim())
					&& hmPackage.getHmPackage().getRowidHmSandbox().trim().equalsIgnoreCase(hmSandbox.getRowid().trim())
					&& hmPackage.getHmPackage().getRowidBoClass().trim().equalsIgnoreCase(entityType.getRowid().trim()))
				{

					entityTypePackages.add(hmPackage);
				}
			}
		}
		return entityTypePackages;
	}

	public List<MrmForeignKey> getHmForeignKeys()
	{
		List<MrmForeignKey> hmForeignKeys = new ArrayList<MrmForeignKey>();
		for (MrmForeignKey foreignKey : foreignKeys)
		{
			if (HmUtil.isHmForeignKey(this, foreignKey))
			{
				hmForeignKeys.add(foreignKey);
			}
		}
		return hmForeignKeys;
	}
	
	public List<HmPackage> getHmPackagesForEntityType(HmSandbox hmSandbox, HmEntityType entityType)
	{
		List<HmPackage> entityTypePackages = new ArrayList<HmPackage>();
		for (HmPackage hmPackage : hmPackages)
		{
			if (hmPackage.getHmPackage().getRowidBoClass() != null)
			{
				// Same as the profile-scoped variant, but across all profiles in the sandbox.
				if (hmPackage.getHmPackage().getRowidHmSandbox().trim()
					.equalsIgnoreCase(hmSandbox.getRowid().trim())
					&& hmPackage.getHmPackage().getRowidBoClass().trim().equalsIgnoreCase(entityType.getRowid().trim()))
				{

					entityTypePackages.add(hmPackage);
				}
			}
		}
		return entityTypePackages;
	}

	public List<HmPackage> getHmPackagesForRelationshipType(HmProfile profile, HmSandbox hmSandbox,
		HmRelationshipType relationshipType)
	{
		List<HmPackage> entityTypePackages = new ArrayList<HmPackage>();
		String rowidProfile = profile.getRowid();
		String rowidSandbox = hmSandbox.getRowid();
		String rowidRelType = relationshipType.getRowid();
		for (HmPackage hmPackage : hmPackages)
		{
			if (hmPackage.getHmPackage().getRowidRelationshipType() != null)
			{
				// Package-side ids are trimmed, but the argument ids are compared as given and
				// with case, unlike the entity-type variants.
				if (hmPackage.getHmPackage().getRowidHmProfile().trim().equals(rowidProfile)
					&& hmPackage.getHmPackage().getRowidHmSandbox().trim().equals(rowidSandbox)
					&& hmPackage.getHmPackage().getRowidRelationshipType().trim().equals(rowidRelType))
				{

					entityTypePackages.add(hmPackage);
				}
			}
		}
		return entityTypePackages;
	}

    public List<HmPackage> getHmPackagesForRelationshipType(HmSandbox hmSandbox, HmRelationshipType relationshipType) {
        List<HmPackage> entityTypePackages = new ArrayList<HmPackage>();
        for (HmPackage hmPackage : hmPackages) {
            // Sandbox and relationship type are matched trimmed and ignoring case, across all
            // profiles.
            if (hmPackage.getHmPackage().getRowidRelationshipType() != null &&
                hmPackage.getHmPackage().getRowidHmSandbox().trim().equalsIgnoreCase(hmSandbox.getRowid().trim()) && 
                hmPackage.getHmPackage().getRowidRelationshipType().trim().equalsIgnoreCase(relationshipType.getRowid().trim())) 
            {
                entityTypePackages.add(hmPackage);
            }
        }
        return entityTypePackages;
    }
     
    /**
     * Finds and returns an HmProfile object given the profile's ID.
     *
     * @param id profile id.
     * @return HmProfile object.
     */
    public HmProfile findHmProfileById(String id) {
        for (HmProfile hmProfile : hmProfiles) {
            // Linear scan comparing trimmed ids ignoring case. The id must not be null.
            if (hmProfile.getRowid().trim().equalsIgnoreCase(id.trim())) {
                return hmProfile;
            }
        }

        return null;
    }

    /**
     * Finds HMProfile object given a profile name.
     *
     * @param name profile name
     * @return HmProfile Object
     */
    public HmProfile findHmProfilesByName(String name) {
        return hmProfiles.findByName(name);
    }

    /**
     * Finds and returns a HmEntityType object given the entity type's ID.
     *
     * @param id entity type id.
     * @return HmEntityType object.
     */
    public HmEntityType findHmEntityTypeById(String id) {
        return hmEntityTypes.findById(id);
    }

    /**
     * Finds and returns the HmEntityType objects whose nodes refer to the given entity object.
     *
     * @param hmEntityObject hm entity object.
     * @return List<HmEntityType> objects.
     */
    public List<HmEntityType> findHmEntityTypesByEntityObject(HmEntityObject hmEntityObject) {
        List<HmEntityType> entityTypes = new ArrayList<HmEntityType>();
        for (ReposHmNodeDataObject hmNode : hmNodes) {
            // Node records link entity objects to entity types. Each node whose object id matches
            // adds its type, when that type exists.
            if (hmNode.getRowidNodeObject().trim().equalsIgnoreCase(hmEntityObject.getRowid().trim())) {
                HmEntityType entityType = findHmEntityTypeById(hmNode.getRowidNodeType());
                if (entityType != null) {
                    entityTypes.add(entityType);
                }
            }
        }

        return entityTypes;
    }

    /**
     * Finds and returns a HmRelationshipType object given a HmRelationshipObject object
     *
     * @param hmRelationshipObject hm relationshipObject.
     * @return List<HmRelationshipType> objects.
     */
    public List<HmRelationshipType> findHmRelationshipTypesByRelationshipObject(HmRelationshipObject hmRelationshipObject) {
        List<HmRelationshipType> relationshipTypes = new ArrayList<HmRelationshipType>();
        for (HmRelationshipType hmRelationshipType : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : hmRelationshipType.getRelationships()) {
                // A type is added once for every matching relationship it holds, so one type can
                // appear more than once.
                if (hmRelationship.getRowidRelationshipObject().trim().equalsIgnoreCase(hmRelationshipObject.getRowid().trim())) {
                    relationshipTypes.add(hmRelationshipType);
                }
            }
        }

        return relationshipTypes;
    }

    public List<ReposHmRelationshipDataObject> findHmRelationshipByRelType(HmRelationshipType relType) {
        return relType.getRelationships();
    }

    public List<ReposHmRelationshipDataObject> findHmRelationshipByRelObject(HmRelationshipObject relObject) {
        List<ReposHmRelationshipDataObject> relations = new ArrayList<ReposHmRelationshipDataObject>();
        for (HmRelationshipType i : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : i.getRelationships()) {
                // The stored id is trimmed but the object's rowid is used as given, ignoring case.
                if (hmRelationship.getRowidRelationshipObject().trim().equalsIgnoreCase(relObject.getRowid())) {
                    relations.add(hmRelationship);
                }
            }
        }
        return relations;
    }

    public HmRelationshipObject findHmRelationshipObjectByRelType(HmRelationshipType relType) {
            List<ReposHmRelationshipDataObject> relationships = relType.getRelationships();
            // Takes the object of the type's first relationship, so the type must have at least
            // one relationship.
            ReposHmRelationshipDataObject dataObject = relationships.get(0);
            return findHmRelationshipObjectById(dataObject.getRowidRelationshipObject());
    }

    /**
     * Find an HmRelationshipObject based on a given relationship type and a given sandbox.
     * 
     * @param relType the relationship type.
     * @param sandbox the sandbox.
     * @return the relationship object.
     */
    public HmRelationshipObject findHmRelationshipObject(HmRelationshipType relType, HmSandbox sandbox) {
        String sandboxId = sandbox.getRowid().trim();
        List<ReposHmRelationshipDataObject> rels = relType.getRelationships();
        for (ReposHmRelationshipDataObject relDO : rels) {
            HmRelationshipObject relObj = findHmRelationshipObjectById(relDO.getRowidRelationshipObject());
            // Returns the first relationship object of this type that lives in the given sandbox,
            // comparing trimmed sandbox ids.
            if (sandboxId.equals(relObj.getRelationshipObject().getRowidSandbox().trim())) {
                return relObj;
            }
        }
        return null;
    }

    /**
     * Finds and returns a list HnNode object given a HmEntityType object.
     *
     * @param entityType HmEntityType.
     * @return List<HmNode> object.
     */
    public List<ReposHmNodeDataObject> findHmNodesByEntityType(HmEntityType entityType) {
        List<ReposHmNodeDataObject> nodes = new ArrayList<ReposHmNodeDataObject>();
        for (ReposHmNodeDataObject dataObject : hmNodes) {
            // The node type id is trimmed, but the entity type rowid is compared as given.
            if (dataObject.getRowidNodeType().trim().equals(entityType.getRowid())) {
                nodes.add(dataObject);
            }
        }
        return nodes;
    }

    /**
     * Finds and returns a HmEntityObject object given a HmEntityType object.
     *
     * @param entityType HmEntityType.
     * @return HmEntityObject entityObject.
     */
    public HmEntityObject findHmEntityObjectByEntityType(HmEntityType entityType) {
        List<ReposHmNodeDataObject> nodes = findHmNodesByEntityType(entityType);
        // An entity type with no nodes has no entity object. Otherwise the first node's object is
        // used.
        if(nodes.isEmpty()) {
            return null;
        }
        ReposHmNodeDataObject dataObject = nodes.get(0);
        return findHmEntityObjectById(dataObject.getRowidNodeObject());
    }
    
    /**
     * Finds and returns a HmEntityType object given the entity type's NAME.
     *
     * @param name entity type NAME.
     * @return HmEntityType object.
     */
    public HmEntityType findHmEntityTypeByName(String name) {
        return hmEntityTypes.findByName(name);
    }

    /**
     * Finds and returns the first active HmEntityType object given the entity type's Display Name.
     *
     * @param displayName entity type display name.
     * @return HmEntityType object.
     */
    public HmEntityType findHmEntityTypeByDisplayName(String displayName) {
    	for (HmEntityType hmEntityType : hmEntityTypes) {
            // Only active entity types match, and display names are compared ignoring case.
            if (hmEntityType.getEntityType().getDisplayName().equalsIgnoreCase(displayName) &&
            	hmEntityType.getEntityType().getActiveIndicator()) {
                return hmEntityType;
            }
        }
        return null;
    }
    
    /**
     * Finds and returns a HmEntityObject object given the entity object's ID.
     *
     * @param id entity object id.
     * @return HmEntityObject object.
     */
    public HmEntityObject findHmEntityObjectById(String id) {
        for (HmEntityObject hmEntityObject : hmEntityObjects) {
            if (hmEntityObject.getRowid().trim().equalsIgnoreCase(id.trim())) {
                return hmEntityObject;
            }
        }

        return null;
    }

    public HmEntityObject findHmEntityObjectByTableName(String tableName) {
        for (HmEntityObject hmEntityObject : hmEntityObjects) {
            String tableRowid = hmEntityObject.getRowidTable();
            // The object's table name is compared ignoring case. Every entity object's table rowid
            // has to resolve, since getName is called on the result.
            String objectTableName = findTableById(tableRowid).getName();
            if (objectTableName.equalsIgnoreCase(tableName)) {
                return hmEntityObject;
            }
        }
        return null;
    }
    
    public HmRelationshipObject findHmRelationshipObjectByTableName(String tableName) {
        MrmTable table = findTableByName(tableName);
        // Several relationship objects may share the table; take the one of the master sandbox.
        for (HmRelationshipObject hmRelationshipObject : hmRelationshipObjects) {
            String tableId = hmRelationshipObject.getRowidTable().trim();
            if (tableId.equals(table.getId()) && HmUtil.isMasterSandboxObject(this, hmRelationshipObject)) {
                return hmRelationshipObject;
            }
        }
        return null;
    }    

    /**
     * Finds and returns a HmRelationshipObject object given the relationship object's ID.
     *
     * @param id relationship object id.
     * @return HmRelationshipObject object.
     */
    public HmRelationshipObject findHmRelationshipObjectById(String id) {
        for (HmRelationshipObject hmRelationshipObject : hmRelationshipObjects) {
            if (hmRelationshipObject.getRowid().trim().equalsIgnoreCase(id.trim())) {
                return hmRelationshipObject;
            }
        }

        return null;
    }

    /**
     * Find HmRelationshipObject by signature text
     * @param signature
     * @return
     */
    public HmRelationshipObject findHmRelationshipObjectBySignature(String signature) {
        for (HmRelationshipObject hmRelationshipObject : hmRelationshipObjects) {
            if (hmRelationshipObject.equals(signature)) {
                return hmRelationshipObject;
            }
        }

        return null;
    }

    public HmRelationshipObject findHmRelationshipObjectByQuanotroObjectName(String name) {
        for (HmRelationshipObject hmRelationshipObject : hmRelationshipObjects) {
            // Each candidate's generated object name is compared exactly, so this is a linear scan
            // that rebuilds names as it goes.
            if (hmRelationshipObject.getQuanotroObjectName(this).equals(name)) {
                return hmRelationshipObject;
            }
        }

        return null;
    }

    public HmEntityObject findHmEntityObjectByQuanotroObjectName(String name) {
        for (HmEntityObject hmEntityObject : hmEntityObjects) {
            if (hmEntityObject.getQuanotroObjectName(this).equals(name)) {
                return hmEntityObject;
            }
        }

        return null;
    }

    /**
     * Finds and returns a HmRelationshipType object given the ID.
     * @param id
     */
    public HmRelationshipType findHmRelationshipTypeById(String id) {
        return hmRelationshipTypes.findById(id);
    }

    /**
     * Finds and returns a HmRelationshipType object given the NAME.
     * @param name
     */
    public HmRelationshipType findHmRelationshipTypeByName(String name) {
        return hmRelationshipTypes.findByName(name);
    }

    /**
     * Finds and returns a HmRelationshipType object given the Display Name
     * @param displayName
     */
    public HmRelationshipType findHmRelationshipTypeByDisplayName(String displayName) {
    	for (HmRelationshipType hmRelType : hmRelationshipTypes) {
            // Only active relationship types match, with display names compared ignoring case.
            if (hmRelType.getRelationshipType().getDisplayName().equalsIgnoreCase(displayName) && 
            	hmRelType.getRelationshipType().getActiveIndicator()) {
                return hmRelType;
            }
        }
        return null;
    }
    
    /**
     * Does the given HmRelationshipType have related HmPackage objects?
     */
    public boolean doesHmRelationshipTypeHaveHmPackages(HmRelationshipType relType) {
        for (HmPackage hmPkg : this.hmPackages) {
            // The relationship type rowid and the package's type rowid are compared exactly, with
            // no trimming.
            if (relType.getRowid().equals(hmPkg.getRelationshipTypeRowid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does the given hmEntityType have related HmPackage Objects?
     * @param entType
     */
    public boolean doesHmEntityTypeHaveHmPackages(HmEntityType entType) {
        for (HmPackage hmPkg : this.hmPackages) {
            if (entType.getRowid().equals(hmPkg.getEntityTypeRowid())) {
                return true;
            }
        }

        return false;
    }

    public List<HmRelationshipType> findHmRelationshipTypesByProfile(HmProfile profile) {
        String rowidProfile = profile.getRowid();
        HashSet<HmRelationshipType> relationshipTypesSet = new HashSet<HmRelationshipType>();
        List<HmRelationshipType> relationshipTypes = new ArrayList<HmRelationshipType>();
        for (HmPackage hmPackage : hmPackages) {
            // Package profile ids are trimmed, but the argument is not. The set removes duplicate
            // types, so the result's order is not defined.
            if (hmPackage.getRowidHmProfile().trim().equals(rowidProfile)) {
                String rowidRelType = hmPackage.getRelationshipTypeRowid();
                if (rowidRelType != null) {
                    HmRelationshipType relType = findHmRelationshipTypeById(rowidRelType);
                    if (relType != null) {
                        relationshipTypesSet.add(relType);
                    }
                }
            }
        }
        relationshipTypes.addAll(relationshipTypesSet);
        return relationshipTypes;
    }

    /**
     * Find HmEntityTypes belonging to a profile.
     * @param profile given profile
     * @return list of entity types.
     */
    public List<HmEntityType> findHmEntityTypesByProfile(final HmProfile profile) {
        final Set<HmEntityType> entityTypesSet = new HashSet<HmEntityType>();
        final List<HmEntityType> entityTypes = new ArrayList<HmEntityType>();
        
        for (HmPackage hmPackage : hmPackages) {
            // Trimmed and compared ignoring case on both sides, with duplicates removed through
            // the set, so the order is not defined.
            if (hmPackage.getRowidHmProfile().trim().equalsIgnoreCase(profile.getRowid().trim())) {
                final String rowidEntityType = hmPackage.getEntityTypeRowid();
                if (rowidEntityType != null) {
                    final HmEntityType entityType = findHmEntityTypeById(rowidEntityType);
                    if (entityType != null) {
                        entityTypesSet.add(entityType);
                    }
                }
            }

        }
        entityTypes.addAll(entityTypesSet);
        return entityTypes;
    }

    public HmBlob findHmBlobById(String id) {
        // Looks up by the blob's id.
        return hmBlobs.findById(id);
    }

    public HmBlob findHmBlobByName(String name) {
        return hmBlobs.findByName(name);
    }

    /**
     * Find a HmHierarchy by hierarchy ID.
     *
     * @param id hm hierarchy id.
     * @return attached HmHierarchy instance, or null if it is missing or inactive.
     */
    public HmHierarchy findHmHierarchyById(String id) {
        HmHierarchy h = hmHierarchies.findById(id);
        // An inactive hierarchy is reported as null, the same as a missing one, so callers cannot
        // tell the two apart.
        if (h == null) {
            return h;
        } else {
            if (BooleanUtil.isTrue(((ReposHmHierarchyDataObject) h.getDataObject()).getActiveIndicator())) {
                return h;
            } else {
                return null;
            }
        }
    }

    /**
     * Find a HmHierarchy by hierarchy name.
     *
     * @param name hm hierarchy name.
     * @return attached HmHierarchy instance.
     */
    public HmHierarchy findHmHierarchyByName(String name) {
        HmHierarchy h = hmHierarchies.findByName(name);
        if (h == null) {
            return h;
        } else {
            // The name lookup applies the same active-only rule as the id lookup.
            if (BooleanUtil.isTrue(h.getHierarchy().getActiveIndicator())) {
                return h;
            } else {
                return null;
            }
        }
    }

    /**
     * Find a HmHierarchy by hierarchy Display name
     *
     * @param displayName hm hierarchy Display name.
     * @return attached HmHierarchy instance.
     */
    public HmHierarchy findHmHierarchyByDisplayName(String displayName) {
    	for (HmHierarchy hmHierarchy : hmHierarchies) {
            // Display names are compared ignoring case, and only active hierarchies match.
            if (hmHierarchy.getHierarchy().getDisplayName().equalsIgnoreCase(displayName) && 
            	hmHierarchy.getHierarchy().getActiveIndicator()) {
                return hmHierarchy;
            }
        }
        return null;
    }
    
    public HmSandbox findHmSandboxById(String id) {
        for (HmSandbox hmSandbox : hmSandboxes) {
            // Trimmed comparison ignoring case; the id must not be null.
            if (hmSandbox.getRowid().trim().equalsIgnoreCase(id.trim())) {
                return hmSandbox;
            }
        }
        return null;
    }

    public HmSandbox findHmSandboxByName(String name) {
        for (HmSandbox hmSandbox : hmSandboxes) {
            // Names are compared ignoring case and without trimming.
            if (hmSandbox.getName().equalsIgnoreCase(name)) {
                return hmSandbox;
            }
        }
        return null;
    }

    public List<ReposHmRelationshipDataObject> findRelationshipDataObjectsForRelType(String relTypeRowid) {
        List<ReposHmRelationshipDataObject> relationships = new ArrayList<ReposHmRelationshipDataObject>();
        for (HmRelationshipType i : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : i.getRelationships()) {
                // Relationship type ids are trimmed before comparison, but the argument is not.
                if (hmRelationship.getRowidRelType().trim().equals(relTypeRowid)) {
                    relationships.add(hmRelationship);
                }
            }
        }

        return relationships;
    }

    /**
     * Find list of EntityTypes for specified entity object id (physical entity object).
     * @param entityObjectRowid
     * @return
     */
    public List<HmEntityType> findEntityTypesByEntityObjectId(String entityObjectRowid) {
        final List<HmEntityType> entityTypes = new ArrayList<HmEntityType>();

        // For each HmEntity in HmRepository, see if its
        // reference object id matches the arg.
        for (ReposHmNodeDataObject hmEntity : this.hmNodes) {
            if (hmEntity.getRowidNodeObject().trim().equals(entityObjectRowid.trim())) {
                final HmEntityType hmEntityType = findHmEntityTypeById(hmEntity.getRowidNodeType().trim());
                // exclude inactive entity types
                if (hmEntityType != null && (hmEntityType.getEntityType().getActiveIndicator())) {
                    entityTypes.add(hmEntityType);
                }
            }
        }
        return entityTypes;
    }

    /**
     * Find the relationship object for the specified table.
     * @param tableRowid
     * @return
     */
    public HmRelationshipObject findRelationshipObjectByTable(String tableRowid) {
        for (HmRelationshipObject relationshipObject : this.hmRelationshipObjects) {
            // Exact, untrimmed comparison of table rowids, returning the first object across all
            // sandboxes.
            if (relationshipObject.getRowidTable().equals(tableRowid)) {
                return relationshipObject;
            }
        }
        return null;
    }

    /**
     * Finds all RelationshipTypes associated with module entity type
     */
    public List<HmRelationshipType> findParentRelationshipTypesForEntityType(HmEntityType hmEntityType) {
        List<HmRelationshipType> relationships = new ArrayList<HmRelationshipType>();
        for (HmRelationshipType hmRelType : this.hmRelationshipTypes) {
            String rowidOne = hmRelType.getRelationshipType().getRowidBoClass1();
            String rowidTwo = hmRelType.getRelationshipType().getRowidBoClass2();
            HmEntityType entityTypeOne = this.findHmEntityTypeById(rowidOne);
            HmEntityType entityTypeTwo = this.findHmEntityTypeById(rowidTwo);

            // A type is kept when either end refers to an entity type with the same code, so the
            // match is by code rather than by rowid.
            if (entityTypeOne.getCode().equals(hmEntityType.getCode())) {
                relationships.add(hmRelType);
            } else if (entityTypeTwo.getCode().equals(hmEntityType.getCode())) {
                relationships.add(hmRelType);
            }
        }

        return relationships;
    }

   /**
     * This method will find the Nodes which has same NodeType as specified 
     * @param hmEntityType
     */
    public ReposHmNodeDataObject findParentNodesForEntityType(HmEntityType hmEntityType) {
        for (ReposHmNodeDataObject hmNode : this.hmNodes) {
            // Returns only the first node of the given type, despite scanning all nodes.
            if (hmNode.getRowidNodeType().trim().equals(hmEntityType.getRowid())) {
                return hmNode;
            }
        }
        return null;
    }

    /**
     * This method will return a list relationships for a given relationship type 
     * @param hmRelationshipType
     */
    public List<ReposHmRelationshipDataObject> findRelationshipsByRelationshipType(HmRelationshipType hmRelationshipType) {
        List<ReposHmRelationshipDataObject> relationships = new ArrayList<ReposHmRelationshipDataObject>();
        for (HmRelationshipType i : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : i.getRelationships()) {
                // Every relationship type is scanned, but only relationships whose trimmed type id
                // equals the given type's rowid are kept.
                if (hmRelationship.getRowidRelType().trim().equals(hmRelationshipType.getRowid())) {
                    relationships.add(hmRelationship);
                }
            }
        }
        return relationships;
    }

    /**
     * This method will returns list the relationships for the hierarchy specified
     * @param hierarchy
     */
    public List<ReposHmRelationshipDataObject> findRelationshipsForHierarchy(HmHierarchy hierarchy) {
        List<ReposHmRelationshipDataObject> relationships = new ArrayList<ReposHmRelationshipDataObject>();
        for (HmRelationshipType i : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : i.getRelationships()) {
                // Relationships are matched on their trimmed hierarchy id against the hierarchy's
                // rowid.
                if (hmRelationship.getRowidHierarchy().trim().equals(hierarchy.getRowid())) {
                    relationships.add(hmRelationship);
                }
            }
        }
        return relationships;
    }

    /**
     * Gets the relations types object that has the corresponding relationship object.
     */
    public List<HmRelationshipType> findRelTypesByRelObjectId(String relObjectRowid) {
        List<HmRelationshipType> relTypes = new ArrayList<HmRelationshipType>();
        for (HmRelationshipType i : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : i.getRelationships()) {
                // Each match resolves its own type by id, so a type holding several matching
                // relationships appears several times.
                if (hmRelationship.getRowidRelationshipObject().trim().equals(relObjectRowid.trim())) {
                    HmRelationshipType hmRelationshipType = findHmRelationshipTypeById(hmRelationship.getRowidRelType().trim());
                    relTypes.add(hmRelationshipType);
                }
            }
        }

        return relTypes;
    }

    /**
     * Returns the HM package usage types of the repository.
     */
    public List<ReposHmPackageUsageTypeDataObject> getHmPackageUsageTypes() {
        return hmPackageUsageTypes;
    }
    
    /**
     * Is Metamodel configured for HM.
     * OK, we aren't really testing that Metamodel is configured for HM.
     * We are just using heuristic to determine if MDM is set up for HM by seeing
     * if three of the key tables exist.
     * 
     * @return
     */
    public boolean isHmConfigured() {
        if (findTableByName("C_RBO_BO_CLASS") == null)
            return false;
        else if (findTableByName("C_RBO_REL_TYPE") == null)
            return false;
        else if (findTableByName("C_RBO_HIERARCHY") == null) 
            return false;
        else 
            return true;
    }

	/**
	 * Returns the data object for the given repository object. Following
	 * class types can be passed to this function - 1> MrmSchemaObject -
	 * <ul>
	 * <li>MrmGoldenSourceSystem
	 * <li>MrmColumn
	 * <li>MrmTable
	 * <li>MrmQuery
	 * <li>HmBlob
	 * <li>HmHierarchy
	 * <li>HmProfile
	 * <li>HmPackage
	 * <li>HmColumnPackage
	 * <li>HmRelationshipType </ul> 2> DataObject
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getDataObject(Object obj) {
		Object dataObj = null;
		// The instanceof checks run in order and the first one that matches decides, so a type
		// that matches several branches gets the earliest one. Null or any unmatched type returns
		// null.
		if (obj instanceof MrmGoldenSourceSystem) {
			dataObj = obj;
		} else if (obj instanceof MrmMapping) {
			MrmMapping mapping = (MrmMapping) obj;
			dataObj = new MappingProxy(mapping);

		} else if (obj instanceof MrmColumn) {
			dataObj = obj;
		} else if (obj instanceof MrmTable) {
			dataObj = obj;
		} else if (obj instanceof MrmQuery) {
			QueryDataObjectProxy doproxy = new QueryDataObjectProxy();
			MrmQuery query = (MrmQuery) obj;
			// Queries are wrapped in a proxy carrying both the query record and its SQL records.
			doproxy.setRealDataObjets(query.getQuery(), query.getQuerySql());
			dataObj = doproxy;
		} else if (obj instanceof MrmMatchColumn) {
			MatchColumnProxy proxy = new MatchColumnProxy();
			proxy.setData((MrmMatchColumn) obj);
			dataObj = proxy;
		} else if (obj instanceof MrmCleanseMatchServer) {
			dataObj = ((MrmCleanseMatchServer) obj).getCleanseMatchServer();
		} else if (obj instanceof DataObject) {
			// A plain DataObject is returned as is. This test comes before the cleanse, foreign
			// key and security branches, so an object that is both gets no proxy.
			dataObj = obj;
		} else if (obj instanceof MrmCleanseFunction) {
			CleanseFunctionProxy functionProxy = new CleanseFunctionProxy();
			functionProxy.setFunction(((MrmCleanseFunction) obj).getFunction());
			dataObj = functionProxy;
		} else if (obj instanceof MrmCleanseLibrary) {
			MrmCleanseLibrary lib = (MrmCleanseLibrary) obj;
			CleanseLibraryProxy proxy = new CleanseLibraryProxy();
			proxy.setLibraryDataObject(lib.getFunctionLibrary().getDataObject());
			dataObj = proxy;
		} else if (obj instanceof MrmForeignKey) {
			MrmForeignKey fk = (MrmForeignKey) obj;
			ForeignKeyProxy proxy = new ForeignKeyProxy();
			// The foreign key proxy carries only the first constraint column, so the key must have
			// at least one.
			ReposKeyConstraintColumnDataObject column = fk.getKeyConstraintColumns()
					.get(0);
			proxy.setDataObjects(fk.getKeyConstraint(), column);
			dataObj = proxy;
		} else if (obj instanceof MrmSamRole) {
			dataObj = new SamRoleProxy((MrmSamRole) obj);
		} else if (obj instanceof MrmSamResource) {
			MrmSamResource samResource = (MrmSamResource) obj;
			// Resource groups get a group proxy, and ordinary resources return their own data
			// object.
			if (BooleanUtil.isTrue(((ReposSamResourceDataObject) samResource.getDataObject()).getGroupInd())) {
				dataObj = new SamResourceGroupProxy((MrmSamResource) obj);
			} else {
				dataObj = samResource.getDataObject();
			}
		} else if (obj instanceof MrmJobGroup) {
			dataObj = new JobGroupProxy((MrmJobGroup) obj);
		} else if (obj instanceof MrmIndex) {
			MrmIndex index = (MrmIndex) obj;
			dataObj = new IndexProxy(index);
		} else if (obj instanceof MrmMatchPathComponentFilter) {
			dataObj = ((MrmMatchPathComponentFilter) obj).getFilter();
		} else if (obj instanceof HmBlob) {
			HmBlob blob = (HmBlob) obj;
			dataObj = new HmBlobProxy(blob);
		} else if (obj instanceof HmHierarchy) {
			dataObj = ((HmHierarchy) obj).getHierarchy();
		} else if (obj instanceof HmProfile) {
			dataObj = ((HmProfile) obj).getProfile();
		} else if (obj instanceof HmPackage) {
			dataObj = ((HmPackage) obj).getHmPackage();
		} else if (obj instanceof HmColumnPackage) {
			dataObj = ((HmColumnPackage) obj).getColumnPackage();
		} else if (obj instanceof HmEntityType) {
			dataObj = ((HmEntityType) obj).getEntityType();
		} else if (obj instanceof HmRelationshipType) {
			HmRelationshipType relType = (HmRelationshipType) obj;
			dataObj = new HmRelationshipTypeProxy(relType);
		} else if (obj instanceof HmEntityObject) {
			dataObj = ((HmEntityObject) obj).getEntityObject();
		} else if (obj instanceof HmRelationshipObject) {
			HmRelationshipObject relObject = (HmRelationshipObject) obj;
			dataObj = new HmRelationshipObjectProxy(relObject);
		} else if (obj instanceof HmSandbox) {
			HmSandbox sandbox = (HmSandbox) obj;
			dataObj = new HmSandboxProxy(sandbox);
		} else if (obj instanceof MrmMatchPopulation) {
			MrmMatchPopulation population = (MrmMatchPopulation) obj;
			dataObj = population.getDataObject();
		} else if (obj instanceof CascadeUnmergeProxy) {// it already has data object
			dataObj = obj;
		} else if (obj instanceof MrmMqRule) {
			dataObj = ((MrmMqRule) obj).getDataObject();
		} else if (obj instanceof DSSubjectArea) {
			dataObj = ((DSSubjectArea) obj).getDataObject();
		} else if (obj instanceof DSTaskAssignmentConfig) {
			dataObj = ((DSTaskAssignmentConfig) obj).getDataObject();
		} else if (obj instanceof MessageTriggerSystemProxy) {
			dataObj = obj;
		} else if (obj instanceof DSDataSecurityFilter) {
			dataObj = ((DSDataSecurityFilter) obj).getDataSecurityFilterDataObject();
		} else if (obj instanceof COConfig) {
			dataObj = new COConfigProxy((COConfig) obj);
		} else if (obj instanceof COField) {
			dataObj = new COFieldProxy((COField) obj);
		} else if (obj instanceof COReferenceOne) {
			dataObj = new COReferenceOneProxy((COReferenceOne) obj);
		} else if (obj instanceof COLookupFilter) {
			dataObj = new COLookupFilterProxy((COLookupFilter) obj);
		} else if (obj instanceof COChildOne) {
			dataObj = new COChildOneProxy((COChildOne) obj);
		} else if (obj instanceof COChildMany) {
			dataObj = new COChildManyProxy((COChildMany) obj);
		} else if (obj instanceof CORoot) {
			dataObj = new CORootProxy((CORoot) obj);
		} else if (obj instanceof COIcon) {
			dataObj = new COIconProxy((COIcon) obj);
		} else if (obj instanceof COLookup) {
			dataObj = new COLookupProxy((COLookup) obj);
		} else if (obj instanceof CONetworkRelationship) {
			dataObj = new CONetworkRelationshipProxy((CONetworkRelationship) obj);
		} else if (obj instanceof COHierarchyRelationship) {
			dataObj = new COHierarchyRelationshipProxy((COHierarchyRelationship) obj);
		} else if (obj instanceof COHierarchy) {
			dataObj = new COHierarchyProxy((COHierarchy) obj);
		} else if (obj instanceof MetaFieldFilter) {
			dataObj = new MetaFieldFilterProxy((MetaFieldFilter) obj);
		} else if (obj instanceof MetaNodeFilter) {
			dataObj = new MetaNodeFilterProxy((MetaNodeFilter) obj);
		} else if (obj instanceof MetaAllow) {
			dataObj = new MetaAllowProxy((MetaAllow) obj);
		} else if (obj instanceof MetaDeny) {
			dataObj = new MetaDenyProxy((MetaDeny) obj);
		} else if (obj instanceof MetaFilterValue) {
			dataObj = new MetaFilterValueProxy((MetaFilterValue) obj);
		} else if (obj instanceof MetaAllowNoRecords) {
			dataObj = new MetaAllowNoRecordsProxy((MetaAllowNoRecords) obj);
		} else if (obj instanceof MetaDenyNoRecords) {
			dataObj = new MetaDenyNoRecordsProxy((MetaDenyNoRecords) obj);
		} else if (obj instanceof MetaOtherValues) {
			dataObj = new MetaOtherValuesProxy((MetaOtherValues) obj);
		} else if (obj instanceof MetaRole) {
			dataObj = new MetaRoleProxy((MetaRole) obj);
		} else if (obj instanceof MetaOtherRoles) {
			dataObj = new MetaOtherRolesProxy((MetaOtherRoles) obj);
		} else if (obj instanceof MetaDefaultValue) {
			dataObj = new MetaDefaultValueProxy((MetaDefaultValue) obj);
		} else if (obj instanceof WriteCOConfig) {
			dataObj = new WriteCOConfigProxy((WriteCOConfig) obj);
		} else if (obj instanceof WriteCORoot) {
			dataObj = new WriteCORootProxy((WriteCORoot) obj);
		} else if (obj instanceof WriteCOChild) {
			dataObj = new WriteCOChildProxy((WriteCOChild) obj);
		} else if (obj instanceof SearchableCOConfig) {
			dataObj = new SearchableCOConfigProxy((SearchableCOConfig) obj);
		} else if (obj instanceof SearchableRoot) {
			dataObj = new SearchableRootProxy((SearchableRoot) obj);
		} else if (obj instanceof SearchableChild) {
			dataObj = new SearchableChildProxy((SearchableChild) obj);
		} else if (obj instanceof SearchableField) {
			dataObj = new SearchableFieldProxy((SearchableField) obj);
		} else if (obj instanceof MrmComponentInstance) {
			// Component instances are split further by concrete kind, with a generic proxy for any
			// other kind.
			if (obj instanceof RootCo) {
				dataObj = new RootCoProxy((RootCo) obj);
			} else if (obj instanceof ContainerCoView) {
				dataObj = new ContainerCoViewProxy((ContainerCoView) obj);
			} else if (obj instanceof StartPage) {
				dataObj = new StartPageProxy((StartPage) obj);
			} else if (obj instanceof ExtraPage) {
				dataObj = new ExtraPageProxy((ExtraPage) obj);
			} else {
				dataObj = new MrmComponentInstanceProxy((MrmComponentInstance) obj);
			}
		} else if (obj instanceof Row) {
			dataObj = new RowProxy((Row) obj);
		} else if (obj instanceof Section) {
			dataObj = new SectionProxy((Section) obj);
		} else if (obj instanceof Field) {
			dataObj = new FieldProxy((Field) obj);
		} else if (obj instanceof Layout) {
			dataObj = new LayoutProxy((Layout) obj);
		} else if (obj instanceof Role) {
			dataObj = new RoleProxy((Role) obj);
		} else if (obj instanceof Capability) {
			dataObj = new CapabilityProxy((Capability) obj);
		} else if (obj instanceof Container) {
			dataObj = new ContainerProxy((Container) obj);
		} else if (obj instanceof Component) {
			dataObj = new ComponentProxy((Component) obj);
		} else if (obj instanceof ViewField) {
			dataObj = new ViewFieldProxy((ViewField) obj);
		} else if (obj instanceof ViewChildMany) {
			dataObj = new ViewChildManyProxy((ViewChildMany) obj);
		} else if (obj instanceof ViewConfig) {
			dataObj = new ViewConfigProxy((ViewConfig) obj);
		} else if (obj instanceof ViewRoot) {
			dataObj = new ViewRootProxy((ViewRoot) obj);
		} else if (obj instanceof ViewChildOne) {
			dataObj = new ViewChildOneProxy((ViewChildOne) obj);
		} else if (obj instanceof TransformationConfig) {
			dataObj = new TransformationConfigProxy((TransformationConfig) obj);
		} else if (obj instanceof View2CO) {
			dataObj = new View2COProxy((View2CO) obj);
		} else if (obj instanceof CO2View) {
			dataObj = new CO2ViewProxy((CO2View) obj);
		} else if (obj instanceof CO2CO) {
			dataObj = new CO2COProxy((CO2CO) obj);
		} else if (obj instanceof BE2XML) {
			dataObj = new BE2XMLProxy((BE2XML) obj);
		} else if (obj instanceof XML2BE) {
			dataObj = new XML2BEProxy((XML2BE) obj);
		} else if (obj instanceof CVTransformation) {
			dataObj = new CVTransformationProxy((CVTransformation) obj);
		} else if (obj instanceof CVGroup) {
			dataObj = new CVGroupProxy((CVGroup) obj);
		} else if (obj instanceof CVInput) {
			dataObj = new CVInputProxy((CVInput) obj);
		} else if (obj instanceof CVOutput) {
			dataObj = new CVOutputProxy((CVOutput) obj);
		} else if (obj instanceof TaskConfig) {
			dataObj = new TaskConfigProxy((TaskConfig) obj);
		} else if (obj instanceof TaskType) {
			dataObj = new TaskTypeProxy((TaskType) obj);
		} else if (obj instanceof TaskActionConfig) {
			dataObj = new TaskActionConfigProxy((TaskActionConfig) obj);
		} else if (obj instanceof ActionConfigAction) {
			dataObj = new ActionConfigActionProxy((ActionConfigAction) obj);
		} else if (obj instanceof ActionConfigEntity) {
			dataObj = new ActionConfigEntityProxy((ActionConfigEntity) obj);
		} else if (obj instanceof ActionConfigHierarchy) {
			dataObj = new ActionConfigHierarchyProxy((ActionConfigHierarchy) obj);
		} else if (obj instanceof ActionConfigRole) {
			dataObj = new ActionConfigRoleProxy((ActionConfigRole) obj);
		} else if (obj instanceof TaskTemplate) {
			dataObj = new TaskTemplateProxy((TaskTemplate) obj);
		} else if (obj instanceof TaskTrigger) {
			dataObj = new TaskTriggerProxy((TaskTrigger) obj);
		} else if (obj instanceof TaskRole) {
			dataObj = new TaskRoleProxy((TaskRole) obj);
		} else if (obj instanceof TaskEntity) {
			dataObj = new TaskEntityProxy((TaskEntity) obj);
		} else if (obj instanceof TaskHierarchy) {
			dataObj = new TaskHierarchyProxy((TaskHierarchy) obj);
		} else if (obj instanceof TaskTriggerEvent) {
			dataObj = new TaskEventProxy((TaskTriggerEvent) obj);
		} else if (obj instanceof StartWorkflow) {
			dataObj = new StartWorkflowProxy((StartWorkflow) obj);
		} else if (obj instanceof ExtensionsConfig) {
			dataObj = new ExtensionsConfigProxy((ExtensionsConfig) obj);
		} else if (obj instanceof WSDL) {
			dataObj = new WSDLProxy((WSDL) obj);
		} else if (obj instanceof SOAPService) {
			dataObj = new SOAPServiceProxy((SOAPService) obj);
		} else if (obj instanceof DaaSProvider) {
			dataObj = new DaaSProviderProxy((DaaSProvider) obj);
		} else if (obj instanceof ExternalCall) {
			dataObj = new ExternalCallProxy((ExternalCall) obj);
		} else if (obj instanceof BesMetadataBundle) {
			dataObj = new BesMetadataBundleProxy((BesMetadataBundle) obj);
		} else if (obj instanceof DbBundleConfig) {
			dataObj = new DbResourceBundlesProxy((DbBundleConfig) obj);
		} else if (obj instanceof DbBundleMapping) {
			dataObj = new DbBundleMappingProxy((DbBundleMapping) obj);
		} else if (obj instanceof DbBundle) {
			dataObj = new DbResourceBundleProxy((DbBundle) obj);
		} else if (obj instanceof InfrastructureConfig) {
			dataObj = new InfrastructureConfigProxy((InfrastructureConfig) obj);
		} else if (obj instanceof ESCluster) {
			dataObj = new ESClusterProxy((ESCluster) obj);
		} else if (obj instanceof ESNode) {
			dataObj = new ESNodeProxy((ESNode) obj);
		} else if (obj instanceof TaskHierarchy) {
			dataObj = new TaskHierarchyProxy((TaskHierarchy) obj);
		} else if (obj instanceof ActionConfigHierarchy) {
			dataObj = new ActionConfigHierarchyProxy((ActionConfigHierarchy) obj);
		} else if (obj instanceof DomainConfig) {
			dataObj = new DomainConfigProxy((DomainConfig) obj);
		} else if (obj instanceof DataObjectProvider) {
			// The last resort: any DataObjectProvider hands back its own data object.
			dataObj = ((DataObjectProvider) obj).getDataObject();
		}
		return (T) dataObj;
	}

    public List<MrmMqRule> getMessageTriggers(String tableId) {
        // Only base objects carry message queue rules. Any other table, or an unknown id, gives an
        // empty immutable list.
        MrmTable table = this.findTableById(tableId);
        if (table instanceof MrmBaseObject) {
            MrmBaseObject bo = (MrmBaseObject) table;
            return bo.getMessageQueueRules();
        } else {
            return Collections.emptyList();
        }
    }

    public List<MrmUser> getUsers() {
        // Users are loaded from the database on demand, and only when settings exist and the
        // current list is empty. A database with no users is queried again on every call.
        if ((this.reposSettings != null) && ((this.users == null) || this.users.isEmpty())) {
            RepositoryList<MrmUser> userList = new RepositoryList<MrmUser>(this);
            try {
                ReposDatabase database = ReposDatabase.getDatabaseById(this.reposSettings.getDatabaseId());
                RepositoryDataRetriever retriever = new RepositoryDataRetriever(database.getConnection());
                @SuppressWarnings("unchecked")
                List<ReposUserInDatabaseDataObject> users = retriever.loadDataObjects(DataObjectType.USER_IN_DATABASE);
                @SuppressWarnings("unchecked")
                List<ReposUserGroupDataObject> userGroups = retriever.loadDataObjects(DataObjectType.USER_GROUP);
                // Users and user groups are combined into MrmUser instances, then stored through
                // setUsers so later calls return the loaded list. Loader failures are rethrown
                // unchecked.
                Map<String, MrmUser> userMap = MrmUser.createInstances(users, userGroups);
                userList.addAll(userMap.values());
                this.setUsers(userList);
            } catch (ReposException | DataAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return this.users;
    }

    public void setUsers(RepositoryList<MrmUser> users) {
        this.users = users;
    }

    public void setSamResources(RepositoryList<MrmSamResource> samResources) {
        this.samResources = samResources;
    }

    public void setSamRoles(RepositoryList<MrmSamRole> samRoles) {
        this.samRoles = samRoles;
    }

    public MrmUser findUserById(String rowidUser) {
        // getUsers is typed as a List, so it is cast back to RepositoryList to use id and name
        // lookup. This also triggers the lazy load.
        return (MrmUser) ((RepositoryList) getUsers()).findById(rowidUser);
    }

    public MrmUser findUserByName(String userName) {
        return (MrmUser) ((RepositoryList) getUsers()).findByName(userName);
    }

    public boolean hasRoles(MrmUser user) {
        for (MrmSamRole role : this.samRoles) {
            // True as soon as any role lists the user; the role list is scanned in order.
            if (role.hasUser(user)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasRoles(MrmSamResource resource) {
        for (MrmSamRole role : this.samRoles) {
            if (role.hasResource(resource)) {
                return true;
            }
        }

        return false;
    }
    
    public List<MrmSamResource> getSamResources() {
        return this.samResources;
    }

    public void store(MrmSamResource resource) {
        this.samResources.add(resource);
    }

    public List<MrmSamRole> getSamRoles() {
        return this.samRoles;
    }

    public void store(MrmSamRole role) {
        this.samRoles.add(role);
    }

    public List<ReposCustomGuiFunctionDataObject> getCustomGuiFuncs() {
        return this.customGuiFuncs;
    }

    /**
     * Returns the unique Foreign Key given a from table.from column, to table.to column. Note, this assumes the FK is
     * single column only; foreign keys with more than one column are skipped.
     * 
     * @param fromTableName
     *            "from" table
     * @param fromColumnName
     *            "from" col
     * @param toTableName
     *            "to" table name
     * @param toColumnName
     *            "to" col
     * @return the foreign key, null if not found.
     */
    public MrmForeignKey findForeignKey(String fromTableName, String fromColumnName, String toTableName,
            String toColumnName) {
        // The key list is fetched before the table checks, but it is only used once all four names
        // resolve.
        List<MrmForeignKey> fks = this.findForeignKeysByTableName(fromTableName);
        MrmTable fromTable = this.findTableByName(fromTableName);
        if (fromTable == null) {
            return null;
        }

        MrmColumn fromColumn = fromTable.findColumnByName(fromColumnName);
        if (fromColumn == null) {
            return null;
        }

        MrmTable toTable = this.findTableByName(toTableName);
        if (toTable == null) {
            return null;
        }

        MrmColumn toColumn = toTable.findColumnByName(toColumnName);
        if (toColumn == null) {
            return null;
        }

        for (MrmForeignKey fk : fks) {
            // Keys with more than one column are skipped, so a match needs a single-column key
            // whose trimmed child and parent column ids equal the two columns' rowids.
            if (fk.getKeyConstraintColumns().size() != 1) {
                continue;
            }
            ReposKeyConstraintColumnDataObject keycol = fk
                    .getKeyConstraintColumns().get(0);
            if (fromColumn.getRowid().equals(keycol.getConstraintColumnRowId().trim())
                    && toColumn.getRowid().equals(keycol.getParentColumnRowId().trim())) {
                return fk;
            }
        }

        return null;
    }

    /**
     * Finds the only foreign key for a given column within the specified table. This assumes the FK is single column
     * only; foreign keys with more than one column are skipped. All FKs of the table are searched.
     * 
     * @param fkTableName
     *            "from" table
     * @param fkColumn
     *            "from" col
     * @return the foreign key, null if not found.
     */
    public MrmForeignKey findForeignKey(String fkTableName, String fkColumn) {
        List<MrmForeignKey> fks = this.findForeignKeysByTableName(fkTableName);
        MrmTable fkTable = this.findTableByName(fkTableName);
        if (fkTable == null) {
            return null;
        }

        MrmColumn fkCol = fkTable.findColumnByName(fkColumn);
        if (fkCol == null) {
            return null;
        }
        for (MrmForeignKey fk : fks) {
            if (fk.getKeyConstraintColumns().size() != 1) {
                continue;
            }
            ReposKeyConstraintColumnDataObject keycol = fk
                    .getKeyConstraintColumns().get(0);
            // Only the child column is compared, so the first single-column key on that column is
            // returned whatever its parent.
            if (fkCol.getRowid().equals(keycol.getConstraintColumnRowId().trim())) {
                return fk;
            }
        }

        return null;
    }

    public MrmColumn findColumnByFullName(String fullname) {
        if (fullname == null) {
            return null;
        }
        // Needs exactly one dot: "CUSTOMER.NAME" resolves, while "SCHEMA.CUSTOMER.NAME" or a name
        // with no dot gives null.
        String[] path = fullname.split("\\.");
        if (path.length != 2) {
            return null;
        }
        MrmTable table = this.findTableByName(path[0]);
        if (table == null) {
            return null;
        }
        return table.findColumnByName(path[1]);
    }

    /**
     * Returns the column, if one exists, in the schema, by table name and column name. Wraps
     * findTableByName.findColumnByName. Assumes unique column name within table.
     * 
     * @param tableName
     * @param colName
     * @return null if either table/col dont' exist else the col
     */
    public MrmColumn findColumnByName(String tableName, String colName) {
        MrmTable table = this.findTableByName(tableName);
        if (table == null) {
            return null;
        }
        return table.findColumnByName(colName);
    }

    //
    // security (resource/roles)
    //
    public MrmSamRole findSamRoleById(String id) {
        return this.samRoles.findById(id);
    }

    public MrmSamRole findSamRoleByName(String name) {
        return this.samRoles.findByName(name);
    }

    public MrmSamResource findSamResourceById(String rowidSamResource) {
        return this.samResources.findById(rowidSamResource);
    }

    public MrmSamResource findSamResourceByUid(String uid) {
        return this.samResources.findByName(uid);
    }

    /**
     * @return non-groups
     */
    public List<MrmSamResource> getSamResourceNonGroups() {
        return this.getSamResources(false);
    }

    /**
     * @return only groups
     */
    public List<MrmSamResource> getSamResourceGroups() {
        return this.getSamResources(true);
    }

    private List<MrmSamResource> getSamResources(boolean group) {
        List<MrmSamResource> list = new ArrayList<MrmSamResource>();
        for (MrmSamResource ii : this.samResources) {
            // Splits resources on their group flag; the two public wrappers pick one side.
            if (((ReposSamResourceDataObject) ii.getDataObject()).getGroupInd().booleanValue() == group) {
                list.add(ii);
            }
        }
        return list;
    }

    public List<MrmSamResource> getSamUserResources() {
        List<MrmSamResource> list = new ArrayList<MrmSamResource>();
        for (MrmSamResource ii : this.samResources) {
            // Groups and column-type resources are skipped, and the type is trimmed before
            // comparison, so only non-column, non-group resources remain.
            if (((ReposSamResourceDataObject) ii.getDataObject()).getGroupInd().booleanValue()) {
                continue;
            }
            // add to list only the "non-columns" - assumes right now that user resources are tables/bos/etc, columns excluded.
            String type = ((ReposSamResourceDataObject) ii.getDataObject()).getType();
            type = (type != null) ? type.trim() : type;
            if (UberUtil.safeEqual(type, QuanotroObjectType.COLUMN.getTypeName())) {
                continue;
            }
            list.add(ii);
        }
        return list;
    }

    public List<MrmSamResource> getUserSamResourceGroups() {
        List<MrmSamResource> list = new ArrayList<MrmSamResource>();
        for (MrmSamResource ii : this.samResources) {
            // Returns only group-flagged resources whose trimmed type is GROUP.
            if (((ReposSamResourceDataObject) ii.getDataObject()).getGroupInd().booleanValue()
                    && ("GROUP".equals(((ReposSamResourceDataObject) ii.getDataObject()).getType().trim()))) {
                list.add(ii);
            }
        }
        return list;
    }

    public List<MrmJobGroup> getJobGroups() {
        return this.jobGroups;
    }

    public MrmJobGroup findJobGroupById(String id) {
        return this.jobGroups.findById(id);
    }

    public MrmJobGroup findJobGroupByName(String name) {
        return this.jobGroups.findByName(name);
    }

    public List<ReposTableObjectDataObject> getTableObjects() {
        return this.tableObjects;
    }

    public ReposTableObjectDataObject findTableObject(String id) {
        if (id == null) {
            return null;
        }
        for (ReposTableObjectDataObject tableObject : this.tableObjects) {
            // The stored rowid is trimmed but the argument is not, so callers must pass an
            // unpadded id.
            if (tableObject.getRowId().trim().equals(id)) {
                return tableObject;
            }
        }
        return null;
    }

    public MrmSystem findDefaultSystem() {
        for (MrmSystem i : this.getSystems()) {
            // The first system whose isSystem() is true is treated as the default.
            if (i.isSystem()) {
                return i;
            }
        }
        return null;
    }

    public void deleteFunction(String functionId) {
        MrmCleanseFunction cf = this.findCleanseFunctionById(functionId);
        // The function and its library must both be registered, since neither lookup is
        // null-checked. The function is removed from the wrapper list and from the library's own
        // list.
        Function func = cf.getFunction();
        FunctionLibrary lib = func.getLibrary();

        MrmCleanseLibrary cl = this.findCleanseLibraryByName(lib.getName());
        cl.getFunctions().remove(cf);
        lib.getFunctions().remove(func);
    }

    public void addFunction(FunctionLibrary lib, Function func) {
        // register the function with its library
        if (!lib.getFunctions().contains(func)) {
            lib.getFunctions().add(func);
            func.setLibrary(lib);
        }

        // do the mrm data object
        MrmCleanseFunction cf = new MrmCleanseFunction(func);
        MrmCleanseLibrary cl = this.findCleanseLibraryByName(lib.getName());
        cl.getFunctions().add(cf);
    }

    public MrmMatchPopulation findMatchPopulationByName(String name) {
        // Match populations live in the repository settings; the first with an exactly equal name
        // is returned.
        for (MrmMatchPopulation matchPopulation : reposSettings.getMatchPopulations()) {
            if (matchPopulation.getName().equals(name)) {
                return matchPopulation;
            }
        }
        return null;
    }

    /**
     * @return the reposSettings
     */
    public MrmRepositorySetting getReposSettings() {
        return this.reposSettings;
    }

    /**
     * @param reposSettings
     *            the reposSettings to set
     */
    public void setReposSettings(MrmRepositorySetting reposSettings) {
        this.reposSettings = reposSettings;
    }

    public IMRepository getImRepository() {
        return this.imRepository;
    }

    public Object findObjectByGlobalUid(String[] uid) {
        Object result = null;

        result = GlobalUidUtil.getObjectDynamic(this, uid);

        return result;
    }

    public void renameObject(HubObject object, String oldName, String newName,
            String oldDisplayName, String newDisplayName) {
        // Only tables trigger any work here, being re-filed through renameTable.
        if (object instanceof MrmTable) {
            this.renameTable((MrmTable) object);
        }
    }

    public void renameCleanseLibrary(MrmCleanseLibrary mrmCleanseLibrary) {
        // Same remove-and-add step as renameTable, applied to the cleanse library list.
        this.cleanseLibraries.remove(mrmCleanseLibrary);
        this.cleanseLibraries.add(mrmCleanseLibrary);
    }

    // re-adds the table to the list matching its kind so the list picks up the new name
    private void renameTable(MrmTable table) {
        if (table instanceof MrmPackage) {
            MrmPackage pkg = (MrmPackage) table;
            this.m_packages.remove(pkg);
            this.m_packages.add(pkg);
        } else if (table.getTableType() == 1) {
            // base object
            MrmBaseObject bo = (MrmBaseObject) table;
            this.m_baseObjects.remove(bo);
            this.m_baseObjects.add(bo);
        } else if (table.getTableType() == 17) {
            // landing table
            this.m_landingTables.remove(table);
            this.m_landingTables.add(table);
        } else if (table.getTableType() == 12) {
            // system table
            this.m_systemTables.remove(table);
            this.m_systemTables.add(table);
        } else if (table.getParentId() != null) {
            this.dependentTables.remove(table);
            this.dependentTables.add(table);
        } else {
            this.m_orphanedTables.remove(table);
            this.m_orphanedTables.add(table);
        }
    }

    public GlobalId getGlobalIdByRowid(Object source, String type) {
        Object mrmObject = null;

        // The type string selects both the finder and the cast applied to the source. An
        // unrecognised type leaves the object null, which is still passed to GlobalUidUtil.getUid,
        // and a null uid gives a null result.
        if ("Table".equals(type)) {
            mrmObject = this.findTableById(((ReposObject) source).getPrimaryKey());
        } else if ("Column".equals(type)) {
            mrmObject = this.findColumnById(((ReposObject) source).getPrimaryKey());
        } else if ("ForeignKey".equals(type)) {
            mrmObject = this.findForeignKeyById(((ReposKeyConstraint) source).getPrimaryKey());
        } else if ("CleanseFunction".equals(type)) {
            mrmObject = this.findCleanseFunctionById(((Function) source).getRowid());
        } else if ("CleanseFunctionLibrary".equals(type)) {
            mrmObject = this.findCleanseLibraryByName(((FunctionLibrary) source).getName());
        } else if ("CleanseMappingProxy".equals(type)) {
            mrmObject = this.findMappingByCleanseFuncId(((Mapping) source).getFunctionRowid());
        } else if ("System".equals(type)) {
            mrmObject = this.findSystemById(((ReposSystem) source).getPrimaryKey());
        } else if ("Package".equals(type)) {
            mrmObject = this.findPackageById(((ReposPackage) source).getPrimaryKey());
        } else if ("packageColumn".equals(type)) {
            mrmObject = this.findColumnById(((ReposColumn) source).getPrimaryKey());
        } else if ("Query".equals(type)) {
            mrmObject = this.findQueryById(((ReposQuery) source).getPrimaryKey());
        } else if ("QueryGroup".equals(type)) {
            mrmObject = this.findQueryGroupById(((ReposQueryGroup) source).getPrimaryKey());
        }

        String[] uid = GlobalUidUtil.getUid(this, mrmObject);
        if (uid == null) {
            return null;
        }
        return new GlobalId(uid);
    }

    public DSSubjectArea findSubjectAreaById(String id) {
        return this.subjectAreas.findById(id);
    }

    public DSSubjectArea findSubjectAreaByName(String dsiName, String name) {
        if (dsiName != null && name != null) {
            // The composite name is the filter name, a bar and the area name, for example
            // "DSF1|SALES". Either part missing gives null.
            String fullname = String.format("%s|%s", dsiName, name);
            return this.findSubjectAreaByQuanotroObjectName(fullname);
        }
        return null;
    }

    public DSSubjectArea findSubjectAreaByQuanotroObjectName(String name) {
        return this.subjectAreas.findByName(name);
    }

    public DSTaskAssignmentConfig findTaskAssignmentConfById(String id) {
        for (DSTaskAssignmentConfig taskAssignmentConf : this.taskAssignmentConfigs) {
            // The argument is trimmed but the stored rowid is not, and the comparison ignores
            // case.
            if (taskAssignmentConf.getRowid().equalsIgnoreCase(id.trim())) {
                return taskAssignmentConf;
            }
        }
        return null;
    }

    public DSTaskAssignmentConfig findTaskAssignmentConfByQuanotroObjectName(String name) {
        return this.taskAssignmentConfigs.findByName(name);
    }

    public List<DSTaskAssignmentConfig> findTaskAssignmentConfsBySubjectArea(DSSubjectArea subjectArea) {
        List<DSTaskAssignmentConfig> result = new ArrayList<DSTaskAssignmentConfig>();
        for (DSTaskAssignmentConfig taskAssignmentConf : this.taskAssignmentConfigs) {
            // Each config's subject area uid is compared ignoring case. Every config must resolve
            // a subject area, since its uid is read directly.
            if (taskAssignmentConf.getSubjectArea(this).getQuanotroObjectUid(this).equalsIgnoreCase(
                    subjectArea.getQuanotroObjectUid(this))) {
                result.add(taskAssignmentConf);
            }
        }
        return result;
    }

    public List<DSTaskAssignmentConfig> getTaskAssignmentConfigs() {
        return this.taskAssignmentConfigs;
    }

    public MrmMqRule findMessageTriggerById(String id) {
        for (MrmBaseObject i : this.getBaseObjects()) {
            // The first base object that knows the rule id supplies the rule.
            MrmMqRule mqrule = i.findMessageQueueRuleById(id);
            if (mqrule != null) {
                return mqrule;
            }
        }
        return null;
    }

    public List<DSSubjectArea> getSubjectAreas() {
        return subjectAreas;
    }

    /**
     * Given a table, find all packages that reference it.
     */
    public List<MrmPackage> getPackagesForTable(MrmTable table){
        // Skips system query groups, plus system and custom queries. Each remaining query that
        // references the table adds every package built on it.
        List<MrmPackage> packages = new ArrayList<>();
        for(MrmQueryGroup queryGroup : queryGroups) {
            if(queryGroup.isSystem()) {
                continue;
            }
            for(MrmQuery query : queryGroup.getQueries()) {
                // skip custom / system queries
                if(BooleanUtil.isTrue(query.getQuery().getSystemIndicator())
                || BooleanUtil.isTrue(query.getQuery().getCustomIndicator()) ) {
                    continue;
                }
                // This uses the query-change QueryUtil, not the imported
                // com.quanotro.sql.util.QueryUtil, which is why the name is fully qualified.
                if(com.quanotro.mrm.repository.change.query.QueryUtil.isTableInQuery(table, query)){
                    packages.addAll(this.findPackagesByQueryId(query.getRowid()));
                }
            }
        }

        return packages;
    }

    // PRIVATE / PACKAGE METHODS

    @SuppressWarnings("unchecked")
    void onAddObject(Object obj) {
        // The assert only fires with assertions enabled; otherwise a null falls through every
        // branch and is ignored.
        assert obj != null : "obj cant be null";
        if(obj instanceof MrmTable) {
            MrmTable table = (MrmTable) obj;
            // Keys are stored as returned, untrimmed, so these maps and findTableById work
            // correctly only when rowids carry no padding.
            this.m_tableByName.put(table.getName(), table);
            this.m_tableById.put(table.getRowid(), table);
        } else if (obj instanceof MrmColumn) {
            MrmColumn col = (MrmColumn) obj;
            this.columnsById.put(col.getRowid(), col);
        } else if (obj instanceof MrmForeignKey) {
            MrmForeignKey fk = (MrmForeignKey) obj;
            // The per-table list is created the first time a key for that table arrives, keyed by
            // the constraint table rowid as stored.
            List<MrmForeignKey> fks = this.m_foreignKeysByTableId.get(fk.getConstraintTableRowId());
            if(fks == null) {
                fks = new ArrayList<>();
                this.m_foreignKeysByTableId.put(fk.getConstraintTableRowId(), fks);
            }
            fks.add(fk);
        }
    }

    void onRemoveObject(Object obj) {
        // Null is ignored. The removal branches mirror onAddObject and use the same untrimmed
        // keys.
        if(obj == null) {
            return;
        }
        if(obj instanceof MrmTable) {
            MrmTable table = (MrmTable) obj;
            this.m_tableByName.remove(table.getName());
            this.m_tableById.remove(table.getRowid());
        } else if (obj instanceof MrmColumn) {
            MrmColumn col = (MrmColumn) obj;
            this.columnsById.remove(col.getRowid());
        } else if (obj instanceof MrmForeignKey) {
            MrmForeignKey fk = (MrmForeignKey) obj;
            List<MrmForeignKey> fks = this.m_foreignKeysByTableId.get(fk.getConstraintTableRowId());
            if(fks != null) {
                // The per-table list is kept even when it becomes empty.
                fks.remove(fk);
            }
        }
    }



    // PUBLIC METHODS

    @Override
    public String toString() {
        return this.getDescription();
    }

    /**
     * Remove object from its parent collection.
     * @param obj the object to remove.
     */
    @SuppressWarnings("unchecked")
    public void delete(Object obj) {
        if( obj instanceof MrmForeignKey){
            // Packages are removed only from the package list, without the dependent, column, key
            // and sequence cleanup that removeTableFromRepository performs.
            this.getForeignKeys().remove(obj);
        } else if (obj instanceof MrmSamResource){
            this.getSamResources().remove(obj);
        } else if (obj instanceof MrmPackage){
            this.getPackages().remove(obj);
        } else if (obj instanceof MrmQuery){
            this.deleteQuery((MrmQuery) obj);
        } else {
            // Unsupported types trip the assert when assertions are enabled and are otherwise
            // ignored silently.
            assert false : "unable to delete object from repos:" + obj;
        }
    }

    /**
     * Remove multiple objects from their collections.
     * @param items the objects to remove.
     */
    @SuppressWarnings("unchecked")
    public void deleteAll(Collection<?> items){
        //
        // java.util.ConcurrentModificationException
        // - can occur if removed element from a collection while iterating
        // over it
        //
        List copy = new ArrayList(items);
        for (Object i : copy) {
            this.delete(i);
        }
    }
    
    public boolean isZdt() {
        // Delegates to the settings, which must not be null here.
        return this.getReposSettings().isZdt();
    }

    public void setZdt (boolean mIsZdt) {
        this.getReposSettings().setZdt(mIsZdt);
    }

    public List<ReposVirtualSchemaChangeDataObject> getDecoupled(){
        return this.m_schemaChanges;
    }

    public ReposVirtualSchemaChangeDataObject findDecoupledTable(String tableName){
        if(tableName == null) {
            return null;
        }
        tableName = StringUtils.trim(tableName);
        for(ReposVirtualSchemaChangeDataObject i : this.m_schemaChanges){
            // Only entries whose cleanup flag is false and whose object type is T are considered,
            // and table names are compared trimmed.
            if(BooleanUtil.isFalse(i.getCleanupInd()) && i.getObjectType().equals( "T" )){
                if(tableName.equals(StringUtils.trim(i.getTableName()))) {
                    return i;
                }
            }
        }
        return null;
    }

    public ReposVirtualSchemaChangeDataObject findDecoupledColumn(String tableName, String columnName){
        if(tableName == null || columnName == null ) {
            return null;
        }
        tableName = StringUtils.trim(tableName);
        columnName = StringUtils.trim(columnName);
        for(ReposVirtualSchemaChangeDataObject i : this.m_schemaChanges){
            // Column entries use object type C and must match both the trimmed table and the
            // trimmed column name.
            if(BooleanUtil.isFalse(i.getCleanupInd()) && i.getObjectType().equals( "C" )){
                if(tableName.equals(StringUtils.trim(i.getTableName())) && columnName.equals(StringUtils.trim(i.getColumnName()))) {
                    return i;
                }
            }
        }
        return null;
    }

    public RepositoryList<DSDataSecurityFilter> getReposDataSecurityFilters() {
        
        return this.dataSecurityFilters;
    }

    public void addReposDataSecurityFilterMrmObj(DSDataSecurityFilter mrmDataSecurityFilter) {
        
        this.dataSecurityFilters.add(mrmDataSecurityFilter);
        
    }

    /**
     * @param deepClone A flag that specifies if a clone of the underlying data object needs to be made OR a reference is
     *            to be returned
     * @return RawRepository {@link RawRepository}
     * @throws DataAccessException DataAccessException
     */
    public RawRepository getRawRepository(boolean deepClone)
        throws DataAccessException
    {
        RawRepository reposData = new RawRepository();

        // dbtype and reposSettings are read with no null checks, so both must be set before
        // flattening.
        reposData.setDatabaseType(this.dbtype.toString());
        reposData.setDescription(this.m_description);
        reposData.setRegistrationName(this.reposSettings.getRegistrationName());
        reposData.setLastChangeDate(getLastChangeDate());
        reposData.setXsdRepository(this.xsdRepository);
        reposData.setDatabaseId(this.reposSettings.getDatabaseId());

        // With deepClone false the live data objects themselves are placed in the result. The row
        // id setters called further down then write onto the repository's own objects rather than
        // onto copies.
        reposData.putDataObjects(DataObjectType.SYSTEM, extractDataObjects(systems, deepClone));
        // Tables and columns come from the id indexes, so anything not registered through
        // onAddObject or addTableToRepository is not written.
        reposData.putDataObjects(DataObjectType.TABLE, extractDataObjects(m_tableById.values(), deepClone));
        reposData.putDataObjects(DataObjectType.COLUMN, extractDataObjects(columnsById.values(), deepClone));
        reposData.putDataObjects(DataObjectType.SYS_COL_TRUST,
                                 extractDataObjects(this.systemColumnTrust, deepClone));
        reposData.putDataObjects(DataObjectType.SEQUENCE, extractDataObjects(this.sequences, deepClone));

        List<DataObject> distinctSystemsList = new ArrayList<DataObject>();
        List<DataObject> goldenSourceSystemsList = new ArrayList<DataObject>();
        List<DataObject> matchRuleSetsList = new ArrayList<DataObject>();
        List<DataObject> matchRulesList = new ArrayList<DataObject>();
        List<DataObject> matchRuleComponentsList = new ArrayList<DataObject>();
        List<DataObject> matchColumnsList = new ArrayList<DataObject>();
        List<DataObject> matchSourceColumnsList = new ArrayList<DataObject>();
        List<DataObject> matchPathComponentsList = new ArrayList<DataObject>();
        List<DataObject> matchPathComponentFiltersList = new ArrayList<DataObject>();
        List<DataObject> keyMatchList = new ArrayList<DataObject>();
        List<DataObject> validationRulesList = new ArrayList<DataObject>();
        List<DataObject> validationRuleColumnsList = new ArrayList<DataObject>();
        List<DataObject> validationRuleSqlColumnsList = new ArrayList<DataObject>();
        List<DataObject> mqRulesList = new ArrayList<DataObject>();
        List<DataObject> mqRuleSystemsList = new ArrayList<DataObject>();
        List<DataObject> mqRuleColumnsList = new ArrayList<DataObject>();

        for (MrmBaseObject bo : m_baseObjects) {
            //extract distinct systems
            List<? extends DataObject> list =
                extractDataObjects(bo.getDistinctSystems(), deepClone);
            // Distinct systems are stamped with their owning base object rowid so they can be
            // regrouped when loaded.
            for (ReposDistinctSystemDataObject distinctSystem : (List<ReposDistinctSystemDataObject>) list) {
                distinctSystem.setTableRowId(bo.getRowid());
            }

            distinctSystemsList.addAll(list);

            // extract Golden source systems
            if (bo.getGoldenSourceSystem() != null) {
                // A base object's golden source system is written only when both the wrapper and
                // its data object exist, stamped with the base object id.
                if (bo.getGoldenSourceSystem().getDataObject() != null) {
                    ReposGoldenSourceSystemDataObject gss =
                        (ReposGoldenSourceSystemDataObject) cloneDataObject(bo.getGoldenSourceSystem().getDataObject(),
                                                                            deepClone);
                    gss.setTableId(bo.getRowid());
                    goldenSourceSystemsList.add(gss);
                }
            }

            // extract matching rulesets
            for (MrmMatchRuleSet ruleSet : bo.getMatchRuleSets()) {
                ReposMatchRuleSetDataObject matchRuleSet =
                    (ReposMatchRuleSetDataObject) cloneDataObject(ruleSet.getDataObject(),
                                                                  deepClone);
                matchRuleSet.setTableRowId(bo.getRowid());
                matchRuleSetsList.add(matchRuleSet);

                for (MrmMatchRule rule : ruleSet.getRules()) {
                    ReposMatchRuleDataObject matchRule =
                        (ReposMatchRuleDataObject) cloneDataObject(rule.getDataObject(),
                                                                   deepClone);
                    // Rules point at their rule set through the set's primary key, and components
                    // point at their rule the same way. This keeps the three levels linked in the
                    // flat lists.
                    matchRule.setMatchRuleSetRowId(matchRuleSet.getPrimaryKey());
                    matchRulesList.add(matchRule);

                    for (MrmMatchRuleComponent component : rule.getComponents()) {
                        ReposMatchRuleComponentDataObject ruleComponent =
                            (ReposMatchRuleComponentDataObject) cloneDataObject(component.getDataObject(),
                                                                                deepClone);
                        ruleComponent.setMatchRuleRowId(matchRule.getPrimaryKey());
                        matchRuleComponentsList.add(ruleComponent);
                    }
                }
            }

            for (MrmMatchColumn matchColumn : bo.getMatchColumns()) {
                ReposMatchColumnDataObject matchColumnDo =
                    (ReposMatchColumnDataObject) cloneDataObject(matchColumn.getDataObject(),
                                                                 deepClone);
                matchColumnDo.setOwningTableRowId(bo.getRowid());
                // A missing sequence is set to 0 on the extracted object, which is the live one
                // when deepClone is false.
                if (matchColumnDo.getSequence() == null) {
                    matchColumnDo.setSequence(0);
                }
                matchColumnsList.add(matchColumnDo);

                for (MrmMatchColumnSourceColumn sourceColumn : matchColumn.getMatchSourceColumns()) {
                    ReposMatchColumnSourceColumnDataObject matchSourceColumn =
                        (ReposMatchColumnSourceColumnDataObject) cloneDataObject(sourceColumn.getMatchSourceColumn(),
                                                                                 deepClone);
                    matchSourceColumn.setMatchColumnRowId(matchColumnDo.getPrimaryKey());
                    matchSourceColumnsList.add(matchSourceColumn);
                }
            }

            for (MrmMatchPathComponent component : bo.getMatchPathComponents()) {
                // Path components are flattened recursively together with their filters, without
                // any parent id stamping here.
                recursiveAddMpc(component, matchPathComponentsList, matchPathComponentFiltersList, deepClone);
            }

            //extract key matching rules
            list = extractDataObjects(bo.getPrimaryKeyMatchRules(), deepClone);
            // Primary key match rules are stamped with the base object rowid, like the distinct
            // systems.
            for (ReposKeyMatchDataObject i : (List<ReposKeyMatchDataObject>) list) {
                i.setTableRowId(bo.getRowid());
            }

            keyMatchList.addAll(list);

            //extract validation rules
            for (MrmValidationRule rule : bo.getValidationRules()) {
                ReposValidationRule2DataObject ruleDo =
                    (ReposValidationRule2DataObject) cloneDataObject(rule.getDataObject(),
                                                                     deepClone);
                ruleDo.setBaseObjectId(bo.getRowid());
                validationRulesList.add(ruleDo);

                for (MrmValidationRuleColumn ruleColumn : rule.getColumns()) {
                    ReposValidationRuleColumnDataObject ruleColumnDo =
                        (ReposValidationRuleColumnDataObject) cloneDataObject(ruleColumn.getDataObject(),
                                                                              deepClone);
                    ruleColumnDo.setValidationRuleRowId(ruleDo.getPrimaryKey());
                    // After pointing a rule column at its rule, its primary key is also set to the
                    // rule's id, so all columns of one rule carry the same key value.
                    ruleColumnDo.setPrimaryKey(ruleColumnDo.getValidationRuleRowId());
                    validationRuleColumnsList.add(ruleColumnDo);
                }

                for (MrmValidationSqlColumn ruleSqlColumn : rule.getSqlColumns()) {
                    ReposValidationRuleSqlColumnDataObject sqlColumn =
                        (ReposValidationRuleSqlColumnDataObject) cloneDataObject(ruleSqlColumn.getSqlColumn(),
                                                                                 deepClone);
                    sqlColumn.setValidationRuleRowId(ruleDo.getPrimaryKey());
                    validationRuleSqlColumnsList.add(sqlColumn);
                }

            }

            for (MrmMqRule rule : bo.getMessageQueueRules()) {
                ReposMessageQueueRule2DataObject mqRuleDO =
                    (ReposMessageQueueRule2DataObject) cloneDataObject(rule.getDataObject(),
                                                                       deepClone);
                mqRuleDO.setOwningTableRowId(bo.getRowid());
                mqRulesList.add(mqRuleDO);

                list = cloneDataObjectList(rule.getSystems(), deepClone);
                for (ReposMessageQueueRuleSystemDataObject i : (List<ReposMessageQueueRuleSystemDataObject>) list) {
                    // Systems and columns of a message queue rule are stamped with that rule's row
                    // id.
                    i.setRowId(mqRuleDO.getRowId());
                }

                mqRuleSystemsList.addAll(list);

                list = cloneDataObjectList(rule.getColumns(), deepClone);
                // The column list is cloned a second time; with deepClone true the first copies
                // are copied again, and with false both passes keep the same objects.
                list = cloneDataObjectList(list, deepClone);
                for (ReposMessageQueueRuleColumnDataObject i : (List<ReposMessageQueueRuleColumnDataObject>) list) {
                    i.setRowId(mqRuleDO.getRowId());
                }

                mqRuleColumnsList.addAll(list);
            }
        }

        reposData.putDataObjects(DataObjectType.DISTINCT_SYSTEM, distinctSystemsList);
        reposData.putDataObjects(DataObjectType.GOLDEN_SOURCE_SYSTEM, goldenSourceSystemsList);
        reposData.putDataObjects(DataObjectType.MATCH_RULE_SET, matchRuleSetsList);
        reposData.putDataObjects(DataObjectType.MATCH_RULE, matchRulesList);
        reposData.putDataObjects(DataObjectType.MATCH_RULE_COMPONENT, matchRuleComponentsList);
        reposData.putDataObjects(DataObjectType.MATCH_COLUMN, matchColumnsList);
        reposData.putDataObjects(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN, matchSourceColumnsList);
        reposData.putDataObjects(DataObjectType.MATCH_PATH_COMPONENT, matchPathComponentsList);
        reposData.putDataObjects(DataObjectType.MATCH_PATH_COMPONENT_FILTER, matchPathComponentFiltersList);
        reposData.putDataObjects(DataObjectType.VALIDATION_RULE2, validationRulesList);
        reposData.putDataObjects(DataObjectType.VALIDATION_RULE_COLUMN, validationRuleColumnsList);
        reposData.putDataObjects(DataObjectType.VALIDATION_RULE_SQL_COLUMN, validationRuleSqlColumnsList);
        reposData.putDataObjects(DataObjectType.MESSAGE_QUEUE_RULE2, mqRulesList);
        reposData.putDataObjects(DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM, mqRuleSystemsList);
        reposData.putDataObjects(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN, mqRuleColumnsList);
        reposData.putDataObjects(DataObjectType.KEY_MATCH, keyMatchList);

        List<DataObject> keyConstraintsList = new ArrayList<DataObject>();
        List<DataObject> keyConstraintsColumnsList = new ArrayList<DataObject>();
        List<DataObject> logicalConstraints = new ArrayList<DataObject>();

        for (MrmTable table : m_tableById.values()) {
            if (table.getPrimaryKey() != null) {
                MrmPrimaryKey primaryKey = table.getPrimaryKey();

                ReposKeyConstraintDataObject keyConstraint =
                    (ReposKeyConstraintDataObject) cloneDataObject(primaryKey.getDataObject(),
                                                                   deepClone);
                // Primary, extra primary and unique keys record the table as parent, while indexes
                // below record it as constraint table. Their columns then take the key's row id.
                keyConstraint.setParentTableRowId(table.getRowid());
                keyConstraintsList.add(keyConstraint);

                List<? extends DataObject> list = cloneDataObjectList(primaryKey.getKeyConstraintColumns(), deepClone);
                for (ReposKeyConstraintColumnDataObject i : (List<ReposKeyConstraintColumnDataObject>) list) {
                    i.setRowId(keyConstraint.getRowId());
                }

                keyConstraintsColumnsList.addAll(list);
            }

            if (table.getExtraPrimaryKeys() != null) {
                for (MrmPrimaryKey primaryKey : table.getExtraPrimaryKeys()) {
                    ReposKeyConstraintDataObject keyConstraint =
                        (ReposKeyConstraintDataObject) cloneDataObject(primaryKey.getDataObject(),
                                                                       deepClone);
                    keyConstraint.setParentTableRowId(table.getRowid());
                    keyConstraintsList.add(keyConstraint);

                    List<? extends DataObject> list =
                        cloneDataObjectList(primaryKey.getKeyConstraintColumns(), deepClone);
                    for (ReposKeyConstraintColumnDataObject i : (List<ReposKeyConstraintColumnDataObject>) list) {
                        i.setRowId(keyConstraint.getRowId());
                    }

                    keyConstraintsColumnsList.addAll(list);
                }
            }

            for (MrmIndex index : table.getIndexes()) {
                ReposKeyConstraintDataObject keyConstraint =
                    (ReposKeyConstraintDataObject) cloneDataObject(index.getDataObject(),
                                                                   deepClone);
                keyConstraint.setConstraintTableRowId(table.getRowid());
                keyConstraintsList.add(keyConstraint);

                List<? extends DataObject> list = cloneDataObjectList(index.getKeyConstraintColumns(), deepClone);
                for (ReposKeyConstraintColumnDataObject i : (List<ReposKeyConstraintColumnDataObject>) list) {
                    i.setRowId(keyConstraint.getRowId());
                }

                keyConstraintsColumnsList.addAll(list);
            }

            for (MrmUniqueKey uniqueKey : table.getUniqueKeys()) {
                ReposKeyConstraintDataObject keyConstraint =
                    (ReposKeyConstraintDataObject) cloneDataObject(uniqueKey.getDataObject(),
                                                                   deepClone);
                keyConstraint.setParentTableRowId(table.getRowid());
                keyConstraintsList.add(keyConstraint);

                List<? extends DataObject> list =
                    cloneDataObjectList(uniqueKey.getKeyConstraintColumns(), deepClone);
                for (ReposKeyConstraintColumnDataObject i : (List<ReposKeyConstraintColumnDataObject>) list) {
                    i.setRowId(keyConstraint.getRowId());
                }

                keyConstraintsColumnsList.addAll(list);
            }
        }

        //key constraints
        for (MrmForeignKey fk : this.foreignKeys) {
            ReposKeyConstraintDataObject keyConstraint =
                (ReposKeyConstraintDataObject) cloneDataObject(fk.getDataObject(),
                                                               deepClone);
            keyConstraintsList.add(keyConstraint);

            // Foreign keys are written without any table stamping, and each key's columns take its
            // row id.
            List<? extends DataObject> list = cloneDataObjectList(fk.getKeyConstraintColumns(), deepClone);//extract key constraint columns
            for (ReposKeyConstraintColumnDataObject i : (List<ReposKeyConstraintColumnDataObject>) list) {
                i.setRowId(keyConstraint.getRowId());
            }

            keyConstraintsColumnsList.addAll(list);

            /* Code for logical constraints begins*/
            if (fk.getLogicalConstraints().size() > 0) {
                // Logical constraints are stamped with the foreign key constraint's row id and
                // written only when a key has any.
                List<? extends DataObject> lcList = cloneDataObjectList(fk.getLogicalConstraints(), deepClone);
                for (ReposLogicalConstraintDataObject seElement : (List<ReposLogicalConstraintDataObject>) lcList) {
                    seElement.setRowidKeyConstraint(keyConstraint.getRowId());
                }

                logicalConstraints.addAll(lcList);
            }

            /* Code for logical constraints ends*/
        }

        reposData.putDataObjects(DataObjectType.KEY_CONSTRAINT, keyConstraintsList);
        reposData.putDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN, keyConstraintsColumnsList);
        reposData.putDataObjects(DataObjectType.LOGICAL_CONSTRAINT, logicalConstraints);
        reposData.putDataObjects(DataObjectType.QUERY_GROUP, extractDataObjects(this.queryGroups, deepClone));

        List<DataObject> queryDO = new ArrayList<DataObject>();
        List<DataObject> querySqlDO = new ArrayList<DataObject>();

        for (MrmQueryGroup queryGroup : this.queryGroups) {
            for (MrmQuery query : queryGroup.getQueries()) {
                ReposQuery2DataObject querydo =
                    (ReposQuery2DataObject) cloneDataObject(query.getDataObject(),
                                                            deepClone);
                querydo.setQueryGroupRowId(queryGroup.getRowid());
                queryDO.add(querydo);

                List<? extends DataObject> list = cloneDataObjectList(query.getQuerySql(), deepClone);
                for (ReposQuerySqlDataObject i : (List<ReposQuerySqlDataObject>) list) {
                    i.setRowId(querydo.getPrimaryKey());
                }

                querySqlDO.addAll(list);
            }
        }

        reposData.putDataObjects(DataObjectType.QUERY2, queryDO);
        reposData.putDataObjects(DataObjectType.QUERY_SQL, querySqlDO);
        reposData.putDataObjects(DataObjectType.CLEANSE_MATCH_SERVER,
                                 extractDataObjects(this.cleanseMatchServers, deepClone));

        List<DataObject> mappingsList = new ArrayList<DataObject>();
        List<DataObject> mappingColumnsList = new ArrayList<DataObject>();

        for (MrmMapping mapping : this.mappings) {
            // Mappings are always duplicated, whatever deepClone says. Each entry in the
            // column-to-parameter map becomes a new record whose primary key and map id are both
            // the mapping rowid.
            mappingsList.add(cloneDataObject(mapping.getDataObject(), true));
            for (Map.Entry<String, String> entry : mapping.getColumnMappings().entrySet()) {
                ReposCleanseColumnMappingDataObject columnMappingDo = new ReposCleanseColumnMappingDataAccessObject();
                columnMappingDo.setPrimaryKey(mapping.getRowid());
                columnMappingDo.setMapRowid(mapping.getRowid());
                columnMappingDo.setColumnRowid(entry.getKey());
                columnMappingDo.setParameterRowid(entry.getValue());

                mappingColumnsList.add(columnMappingDo);
            }
        }

        reposData.putDataObjects(DataObjectType.CLEANSE_MAPPING, mappingsList);
        reposData.putDataObjects(DataObjectType.CLEANSE_COLUMN_MAPPING, mappingColumnsList);

        LibraryAdapter libraryAdapter = new LibraryAdapter();
        // LibraryAdapter writes the library records. Jar bytes are written as separate blobs only
        // for libraries whose name is a key in jarBytesForLibrary, with the library rowid as the
        // blob id.
        libraryAdapter.saveAllLibraries(reposData, deepClone, this.cleanseLibraries);
        List<RepositoryBlob> cleanseLibBlobsList = new ArrayList<RepositoryBlob>();

        for (MrmCleanseLibrary library : this.cleanseLibraries) {
            if (this.jarBytesForLibrary.containsKey(library.getName())) {
                RepositoryBlob rBlob = new RepositoryBlob();
                rBlob.setTable("C_REPOS_CL_FUNCTION_LIB");
                rBlob.setId(library.getRowid());
                rBlob.setBytes(this.jarBytesForLibrary.get(library.getName()));
                cleanseLibBlobsList.add(rBlob);
            }
        }

        reposData.putBlobs(cleanseLibBlobsList);
        List<DataObject> databaseVersionList = new ArrayList<DataObject>();
        // The database release is written as a list holding one element.
        databaseVersionList.add(cloneDataObject(this.reposSettings.getDbRelease(), deepClone));

        reposData.putDataObjects(DataObjectType.DATABASE_VERSION, databaseVersionList);
        reposData.putDataObjects(DataObjectType.SIF_ORS_CONFIG,
                                 cloneDataObjectList(this.reposSettings.getSifOrsConfigList(), deepClone));
        for (MrmMatchPopulation matchPopulation : this.reposSettings.getMatchPopulations()) {
            // Match populations with no primary key get a new row id on the live settings object
            // before extraction, so the assigned key stays in the repository even for deep clones.
            if (matchPopulation.getDataObject().getPrimaryKey() == null) {
                ((ReposMatchPopulationDataObject) matchPopulation.getDataObject()).setPrimaryKey(ChangeUtil.generateNewRowId());
            }
        }

        reposData.putDataObjects(DataObjectType.MATCH_POPULATION,
                                 extractDataObjects(this.reposSettings.getMatchPopulations(), deepClone));

        /*Separate list object for hub module blob data */
        reposData.putDataObjects(DataObjectType.HM_SANDBOX, extractDataObjects(hmSandboxes, deepClone));
        reposData.putDataObjects(DataObjectType.HM_BLOB, extractDataObjects(hmBlobs, deepClone));

        List<RepositoryBlob> hmBlobsList = new ArrayList<RepositoryBlob>();
        for (HmBlob blob : this.hmBlobs) {
            // Every hierarchy-manager blob yields a blob record keyed by its rowid, in addition to
            // the HM_BLOB data objects written just above.
            RepositoryBlob rBlob = new RepositoryBlob();
            rBlob.setTable("C_REPOS_HM_BLOB");
            rBlob.setId(blob.getRowid());
            rBlob.setBytes(blob.getBlobData());
            hmBlobsList.add(rBlob);
        }

        reposData.putBlobs(hmBlobsList);

        reposData.putDataObjects(DataObjectType.HM_BO_CLASS, extractDataObjects(this.hmEntityTypes, deepClone));
        reposData.putDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE,
                                 extractDataObjects(this.hmRelationshipTypes, deepClone));
        reposData.putDataObjects(DataObjectType.HM_HIERARCHY, extractDataObjects(this.hmHierarchies, deepClone));
        reposData.putDataObjects(DataObjectType.HM_RELATIONSHIP_OBJECT,
                                 extractDataObjects(this.hmRelationshipObjects, deepClone));

        List<DataObject> relObjectsList = new ArrayList<DataObject>();
        for (HmRelationshipType type : this.hmRelationshipTypes) {
            List<? extends DataObject> list = cloneDataObjectList(type.getRelationships(), deepClone);
            for (ReposHmRelationshipDataObject i : (List<ReposHmRelationshipDataObject>) list) {
                // Relationships are stamped with their type's rowid, and relationship object FKs
                // with their object's rowid, so each can be regrouped when loaded.
                i.setRowidRelType(type.getRowid());
            }

            relObjectsList.addAll(list);
        }

        reposData.putDataObjects(DataObjectType.HM_RELATIONSHIP, relObjectsList);
        reposData.putDataObjects(DataObjectType.HM_NODE_OBJECT, extractDataObjects(this.hmEntityObjects, deepClone));

        List<DataObject> relObjFksList = new ArrayList<DataObject>();
        for (HmRelationshipObject relObj : this.hmRelationshipObjects) {
            List<? extends DataObject> list = cloneDataObjectList(relObj.getRelObjectFks(), deepClone);
            for (Object i : list) {
                ReposHmRelObjectFksDataObject ii = (ReposHmRelObjectFksDataObject) i;
                ii.setRowidRelationshipObject(relObj.getRowid());
            }

            relObjFksList.addAll(list);
        }

        reposData.putDataObjects(DataObjectType.HM_REL_OBJECT_FKS, relObjFksList);
        // Nodes and usage types are held as data objects already, so they are cloned directly
        // rather than extracted from wrappers.
        reposData.putDataObjects(DataObjectType.HM_NODE, cloneDataObjectList(this.hmNodes, deepClone));
        reposData.putDataObjects(DataObjectType.HM_PROFILE, extractDataObjects(this.hmProfiles, deepClone));
        reposData.putDataObjects(DataObjectType.HM_PACKAGE_USAGE_TYPE,
                                 cloneDataObjectList(this.hmPackageUsageTypes, deepClone));
        reposData.putDataObjects(DataObjectType.HM_PACKAGE, extractDataObjects(this.hmPackages, deepClone));

        List<DataObject> hmColumnPackagesList = new ArrayList<DataObject>();
        for (HmPackage hmPackage : this.hmPackages) {
            List<? extends DataObject> list = extractDataObjects(hmPackage.getPackageColumns(), deepClone);
            hmColumnPackagesList.addAll(list);
        }

        reposData.putDataObjects(DataObjectType.HM_COLUMN_PACKAGE, hmColumnPackagesList);

        reposData.putDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION,
                                 cloneCustomFuncDataObjectList(this.customGuiFuncs, deepClone));
        //Job Group and Job group item data object
        reposData.putDataObjects(DataObjectType.JOB_GROUP, extractDataObjects(this.jobGroups, deepClone));

        List<DataObject> groupItemsList = new ArrayList<DataObject>();
        for (MrmJobGroup group : this.jobGroups) {
            List<? extends DataObject> list = cloneDataObjectList(group.getJobGroupItems(), deepClone);
            for (ReposJobGroupItemDataObject i : (List<ReposJobGroupItemDataObject>) list) {
                i.setRowidJobGroup(group.getRowid());
            }

            // Items are sorted with the job group comparator into the newly built list, so the job
            // group's own item order is not changed.
            Collections.sort((List<ReposJobGroupItemDataObject>) list, new JobGroupBody.JobGroupItemsOrderComparator());
            groupItemsList.addAll(list);
        }

        reposData.putDataObjects(DataObjectType.JOB_GROUP_ITEM, groupItemsList);

        //Schema browser and schema change manager
        reposData.putDataObjects(DataObjectType.TABLE_OBJECT, cloneDataObjectList(this.tableObjects, deepClone));

        // Schema change records are passed as the live list, never cloned.
        reposData.putDataObjects(DataObjectType.VIRTUAL_SCHEMA_CHANGE, m_schemaChanges);

        //subject areas,dataSecurityFilters and Task assignment
        reposData.putDataObjects(DataObjectType.SUBJECT_AREA, extractDataObjects(this.subjectAreas, deepClone));

        reposData.putDataObjects(DataObjectType.TASK_ASSIGNMENT_CONF,
                                 extractDataObjects(this.taskAssignmentConfigs, deepClone));

        reposData.putDataObjects(DataObjectType.DATA_SECURITY_FILTER,
                                 extractDataObjects(this.dataSecurityFilters, deepClone));

        List<DataObject> usersList = new ArrayList<DataObject>();
        List<DataObject> userGroupsList = new ArrayList<DataObject>();
        // The users field is read directly rather than through getUsers, so no lazy database load
        // happens here; unloaded users give empty lists.
        for (MrmUser user : this.users) {
            usersList.add(cloneDataObject(user.getDataObject(), deepClone));
            userGroupsList.addAll(cloneDataObjectList(user.getGroupDOs(), deepClone));
        }

        reposData.putDataObjects(DataObjectType.USER_IN_DATABASE, usersList);
        reposData.putDataObjects(DataObjectType.USER_GROUP, userGroupsList);

        //samResources,samRoles,samResMapDOs etc.,
        List<DataObject> resoucesList = new ArrayList<DataObject>();
        List<DataObject> resourceGroupsList = new ArrayList<DataObject>();
        List<DataObject> resourceMappingsList = new ArrayList<DataObject>();
        for (MrmSamResource resource : this.samResources) {
            resoucesList.add(cloneDataObject(resource.getDataObject(), deepClone));
            resourceMappingsList.add(cloneDataObject(resource.getResourceMap(), deepClone));
            List<ReposSamResourceGroupDataObject> samGroupDoList = resource.getGroupDataObjects();

            for (ReposSamResourceGroupDataObject groupDo : samGroupDoList) {
                // A group record with no primary key takes its group row id as key. This is set on
                // the live object before cloning.
                if (groupDo.getPrimaryKey() == null) {
                    groupDo.setPrimaryKey(groupDo.getSamResourceGroupRowId());
                }
            }

            resourceGroupsList.addAll(cloneDataObjectList(samGroupDoList, deepClone));
        }

        reposData.putDataObjects(DataObjectType.SAM_RESOURCE, resoucesList);
        reposData.putDataObjects(DataObjectType.SAM_RESOURCE_GROUP, resourceGroupsList);
        reposData.putDataObjects(DataObjectType.SAM_RESOURCE_MAPPING, resourceMappingsList);

        List<DataObject> roleList = new ArrayList<DataObject>();
        List<DataObject> roleGroupList = new ArrayList<DataObject>();
        List<DataObject> roleUserRelList = new ArrayList<DataObject>();
        List<DataObject> rolePrivsList = new ArrayList<DataObject>();

        for (MrmSamRole role : this.samRoles) {
            // Role records and their member, user and privilege records are passed as is, never
            // cloned, whatever deepClone says.
            roleList.add(role.getDataObject());
            roleGroupList.addAll(role.getMemberRoles());
            roleUserRelList.addAll(role.getRoleUserDOs());
            rolePrivsList.addAll(role.getResourcesReadOnly());
        }

        reposData.putDataObjects(DataObjectType.SAM_ROLE, roleList);
        reposData.putDataObjects(DataObjectType.SAM_ROLE_GROUP, roleGroupList);
        reposData.putDataObjects(DataObjectType.SAM_ROLE_USER_REL, roleUserRelList);
        reposData.putDataObjects(DataObjectType.SAM_ROLE_PRIVS, rolePrivsList);

        for (CoCsConfig coCsConfig : coCsConfigs) {
            // Configurations are regenerated first, so the extraction below sees whatever
            // generateConfig has just written.
            if (coCsConfig instanceof XmlConfig) {
                ((XmlConfig) coCsConfig).generateConfig();
            }
        }

        // Component config
        reposData.putDataObjects(DataObjectType.CO_CS_CONFIG,
                                 extractDataObjects(this.coCsConfigs, deepClone));

        // Component instances
        reposData.putDataObjects(DataObjectType.COMPONENT_INSTANCE,
                                 extractDataObjects(this.componentInstances.values(), deepClone));

        return reposData;
    }

    private List<DataObject> extractDataObjects(Collection<? extends HubObject> reposObjectsList, boolean deepClone) {
        List<DataObject> result = new ArrayList<>();
        for (HubObject hubObject : reposObjectsList) {
            // A wrapper whose data object is null contributes a null entry rather than being
            // skipped.
            result.add(cloneDataObject(hubObject.getDataObject(), deepClone));
        }
        return result;
    }
    private DataObject cloneDataObject(DataObject dataObject, boolean deepClone) {
        if(dataObject==null)
            return null;

        DataObject clone = dataObject;
        if (deepClone) {
            // duplicateAsExisting produces the copy. Without deepClone the same instance is
            // returned, so callers share it.
            clone = (DataObject) dataObject.duplicateAsExisting();
        }
        return clone;
    }
    private List<DataObject> cloneCustomFuncDataObjectList(Collection inList, boolean deepClone){
        ArrayList<DataObject> al= new ArrayList<>();
        for(MrmCustomGuiFunc f:(Collection<MrmCustomGuiFunc>)inList)
            al.add(f.getDataObject());

        return cloneDataObjectList(al, deepClone);
    }

    private List<DataObject> cloneDataObjectList(Collection<? extends DataObject> inList, boolean deepClone) {
        // A null list gives null rather than an empty list, and putDataObjects then receives that
        // null.
        if (inList == null)
            return null;
        ArrayList<DataObject> cloneList = new ArrayList<>();
        for (DataObject dataObject : inList) {
            DataObject clone = cloneDataObject(dataObject, deepClone);
            cloneList.add(clone);
        }
        return cloneList;
    }

    private void recursiveAddMpc(MrmMatchPathComponent component,
                                 List<DataObject> matchPathComponentsList,
                                 List<DataObject> matchPathComponentFiltersList, boolean deepClone) {
        // Pre-order walk: a component, then its filters, then its children recursively, all
        // written into the two flat lists.
        matchPathComponentsList.add(cloneDataObject(component.getDataObject(), deepClone));
        for (MrmMatchPathComponentFilter filter : component.getFilters()) {
            matchPathComponentFiltersList.add(cloneDataObject(filter.getDataObject(), deepClone));
        }
        for (MrmMatchPathComponent childComponent : component.getChildComponents()) {
            recursiveAddMpc(childComponent, matchPathComponentsList, matchPathComponentFiltersList, deepClone);
        }
    }


    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        try {
            // Serialization uses the shallow raw form, so writing also stamps the parent row ids
            // onto the live objects. Data access failures are wrapped in IOException to fit the
            // Externalizable contract.
            RawRepository rawRepos = getRawRepository(false);
            out.writeObject(rawRepos);
        } catch (DataAccessException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The object has already been built by the no-argument constructor, and RepositoryLoader
        // fills it from the raw form. Loader failures are rethrown unchecked.
        RawRepository rawRepos = (RawRepository) in.readObject();
        RepositoryLoader loader = new RepositoryLoader();
        try {
            loader.loadRepository(this, rawRepos);
        } catch(ReposException ex) {
            throw new RuntimeException(ex);
        }
    }

    public List<Object> getJunk() {
        return m_junk;
    }

    public List<String> sortObjectsForDelete(Collection<String> uids) {
        // The uids are copied into a queue, and DependenceAnalyzer returns them in an order
        // derived from their dependencies.
        Queue<String> queue = new LinkedList<>();
        for (Object uid : uids) {
            queue.add((String) uid);
        }
        DependenceAnalyzer analyzer = new DependenceAnalyzer(this);
        return analyzer.findDependentsLoop(queue);
    }

    public void addGoldenSourceSystemsToRepository(MrmGoldenSourceSystem goldenSourceSystem) {
        goldenSourceSystems.add(goldenSourceSystem);
    }

    public void removeGoldenSourceSystemsFromRepository(MrmGoldenSourceSystem goldenSourceSystem) {
        goldenSourceSystems.remove(goldenSourceSystem);
    }

    public MrmGoldenSourceSystem findGoldenSourceSystem(String tableId, String rowidSystem) {
        for (MrmGoldenSourceSystem mrmGoldSystem : goldenSourceSystems) {
            // Table and system ids are compared exactly, without trimming.
            if (((ReposGoldenSourceSystemDataObject) mrmGoldSystem.getDataObject()).getTableId().equals(tableId) &&
                    ((ReposGoldenSourceSystemDataObject) mrmGoldSystem.getDataObject()).getSystemId().equals(rowidSystem)) {
                return mrmGoldSystem;
            }
        }
        return null;
    }

    public void addCoCsConfig(CoCsConfig coCsConfig) {
        coCsConfigs.add(coCsConfig);
    }

    public void removeCoCsConfig(CoCsConfig coCsConfig) {
        coCsConfigs.remove(coCsConfig);
    }

    public List<CoCsConfig> getCoCsConfigs() {
        return coCsConfigs;
    }

    public COConfig getCOConfig() {
        // Each typed getter looks up its configuration by a fixed type string. The unchecked cast
        // in findCoCsConfig means a configuration of the wrong class fails with ClassCastException
        // at the caller.
        return findCoCsConfig("COMPOSITE_OBJECTS");
    }

    public CustomCosXsd getCustomCosXsd() {
        return findCoCsConfig("CUSTOM_XML_SCHEMA");
    }

    public ViewConfig getViewConfig() {
        return findCoCsConfig("CO_VIEWS");
    }

    public DomainConfig getDomainConfig() {
        return findCoCsConfig("DOMAIN");
    }

    public TransformationConfig getTransformationConfig() {
        return findCoCsConfig("TRANSFORMATIONS");
    }

    public TaskConfig getTaskConfig() {
        return findCoCsConfig("TASKS");
    }

    public ExtensionsConfig getExtensionsConfig() {
        return findCoCsConfig("EXTENSIONS");
    }

    public WriteCOConfig getWriteCOConfig() {
        return findCoCsConfig("WRITE_CO");
    }

    public SearchableCOConfig getSearchableCOConfig() {
        return findCoCsConfig("SEARCHABLE_CO");
    }

    public DbBundleConfig getDbBundleConfig() {
        return findCoCsConfig("DB_RESOURCE_BUNDLES");
    }

    public BesMetadataBundle getBesMetadataBundle() {
        return findCoCsConfig("BES_METADATA_BUNDLE");
    }

    public InfrastructureConfig getInfrastructureConfig() {
        return findCoCsConfig("INFRASTRUCTURE");
    }

    @SuppressWarnings("unchecked")
    public <T extends CoCsConfig> T findCoCsConfig(String configType) {
        for (CoCsConfig coCsConfig : coCsConfigs) {
            // Returns the first configuration whose type equals the string, or null when there is
            // none.
            if (coCsConfig.getConfigType().equals(configType))
                return (T) coCsConfig;
        }
        return null;
    }

    public Collection<MrmComponentInstance> getComponentInstances() {
        // Read-only views over the live map, so later additions show up in them.
        return Collections.unmodifiableCollection(componentInstances.values());
    }

    public Collection<ComponentInstanceId> getComponentInstanceIds() {
        return Collections.unmodifiableCollection(componentInstances.keySet());
    }

    public void addComponentInstance(MrmComponentInstance componentInstance) {
        // A blank instance of the declared type name is built only to learn the expected class.
        // The argument has to be exactly that class, since a subclass also fails the check.
        MrmComponentInstance typed = ComponentInstanceFactory.create(componentInstance.getTypeName());
        if (!Objects.equals(typed.getClass(), componentInstance.getClass())) {
            throw new IllegalArgumentException(componentInstance + " must be instace of " + typed.getClass());
        }
        componentInstances.put(componentInstance.getId(), componentInstance);
    }

    public void removeComponentInstance(MrmComponentInstance componentInstance) {
        componentInstances.remove(componentInstance.getId());
    }

    @SuppressWarnings("unchecked")
    public <T extends MrmComponentInstance> T getComponentInstance(ComponentInstanceId componentInstanceId) {
        // Exact lookup by id.
        return (T)componentInstances.get(componentInstanceId);
    }

    @SuppressWarnings("unchecked")
    public <T extends MrmComponentInstance> T findComponentInstanceByInstanceName(String instanceName) {
        // The instance name is matched ignoring case across all instance types. If several share a
        // name, findAny may return any of them.
        return (T) componentInstances.values().stream().filter(ci -> StringUtils.equalsIgnoreCase(ci.getInstanceName(), instanceName))
                .findAny().orElse(null);
    }

    public XsdRepository getXsdRepository() {
        // Double-checked locking: the loader runs once under the lock, and the property chooses
        // ORS-specific output, defaulting to false. setXsdRepository with null makes the next call
        // reload.
        if (xsdRepository == null) {
            synchronized (this) {
                if (xsdRepository == null) {
                    boolean generateCsOrsSpecific = AppProperties.getInstance().getBooleanProperty("cmx.server.bes.generate-ors-specific-xsd", false);
                    xsdRepository = new XsdRepositoryLoader(generateCsOrsSpecific).loadXsdRepository(this);
                }
            }
        }
        return xsdRepository;
    }

    public void setXsdRepository(XsdRepository xsdRepository) {
        synchronized (this) {
            this.xsdRepository = xsdRepository;
        }
    }

    public Timestamp getLastChangeDate() {
        return lastChangeDate;
    }

    public void setLastChangeDate(Timestamp lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    /**
     * @return schema version identification: the maximum last update timestamp of
     * the COConfig, ViewConfig and TransformationConfig objects, or "none" without a COConfig
     */
    public String getSchemaVersion() {
        // "none" is returned when there is no CO configuration.
        if (getCOConfig() == null) {
            return "none";
        }
        Timestamp co = getCOConfig().getDataObject().getLastUpdateDate();
        // A missing view or transformation configuration falls back to the CO timestamp, so it
        // never wins the maximum. For example, CO at T1, no view configuration and transformation
        // at T2 later than T1 give T2.
        Timestamp view = java.util.Optional.ofNullable(getViewConfig())
                .map(f -> f.getDataObject().getLastUpdateDate()).orElse(co);
        Timestamp transformation = java.util.Optional.ofNullable(getTransformationConfig())
                .map(f -> f.getDataObject().getLastUpdateDate()).orElse(co);
        Timestamp result = Arrays.asList(co, view, transformation).stream()
                .max(Comparator.comparingLong(Timestamp::getTime)).get();
        // Renders the newest timestamp through Timestamp.toString.
        return ObjectUtils.toString(result);
    }

}
