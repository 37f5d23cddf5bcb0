package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Externalizable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds the repository's objects: tables, base objects, hierarchy data,
 * security and cleanse configuration, along with lookup helpers.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class MrmRepository implements Externalizable
{
    
    private static final Logger LOG = Logger.getLogger(MrmRepository.class);
    private static final long serialVersionUID = 1L;
    private RepositoryList<MrmSystem> systems = new RepositoryList<MrmSystem>(this);
    private RepositoryList<MrmTable> dependentTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmTable> m_orphanedTables = new RepositoryList<MrmTable>(this); 
    private RepositoryList<MrmPackage> m_packages = new RepositoryList<MrmPackage>(this);
    private RepositoryList<MrmTable> m_landingTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmTable> m_systemTables = new RepositoryList<MrmTable>(this);
    private RepositoryList<MrmBaseObject> m_baseObjects = new RepositoryList<MrmBaseObject>(this);
    private Map<String, MrmTable> m_tableByName = new HashMap<String, MrmTable>();
    private Map<String, MrmTable> m_tableById = new HashMap<String, MrmTable>();
    private Map<String, MrmColumn> columnsById = new HashMap<String, MrmColumn>();
    
    private RepositoryList<MrmSequence> sequences = new RepositoryList<MrmSequence>(this);
    private Map<String, List<MrmForeignKey>> m_foreignKeysByTableId = new HashMap<String, List<MrmForeignKey>>();
    // Foreign keys use the no-name adapter, so they are not looked up by name in this list.
    private RepositoryList<MrmForeignKey> foreignKeys =
        new RepositoryList<MrmForeignKey>(this, RepositoryList.ADAPTER_NO_NAME);
    private RepositoryList<MrmQueryGroup> queryGroups = new RepositoryList<MrmQueryGroup>(this);
    private RepositoryList<MrmSystemColumnTrust> systemColumnTrust =
        new RepositoryList<MrmSystemColumnTrust>(this, new RepositoryList.Adapter<MrmSystemColumnTrust>() {
            @Override
            public String getName(MrmSystemColumnTrust obj, MrmRepository repos) {
                String rowidSystem = StringUtils.trim(obj.getSysColTrustDataObject().getSystemRowId());
                String rowidColumn = StringUtils.trim(obj.getSysColTrustDataObject().getColumnRowId());
                // Index key is system rowid and column rowid joined by "|", trimmed so padded
                // rowids still match. For example " SYS1 " and "COL9 " give "SYS1|COL9".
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
    
    // The false flag is passed to these lists, unlike the HM lists around them.
    private RepositoryList<HmEntityObject> hmEntityObjects = new RepositoryList<HmEntityObject>(this, false);
    private RepositoryList<HmEntityType> hmEntityTypes = new RepositoryList<HmEntityType>(this);
    private RepositoryList<HmRelationshipObject> hmRelationshipObjects =
        new RepositoryList<HmRelationshipObject>(this, false);
    private RepositoryList<HmRelationshipType> hmRelationshipTypes = new RepositoryList<HmRelationshipType>(this);
    private RepositoryList<ReposHmNodeDataObject> hmNodes = new RepositoryList<ReposHmNodeDataObject>(this, false);
    private RepositoryList<HmPackage> hmPackages = new RepositoryList<HmPackage>(this, new RepositoryList.Adapter<HmPackage>() {

        @Override
        public String getName(HmPackage obj, MrmRepository repos) {
            String rowidUsageType = obj.getRowidHmPkgUsageType();
            String rowidProfile = obj.getRowidHmProfile();
            String rowidSandbox = obj.getRowidHmSandbox();
            String entRel = null;
            String rowidTypeCode = null;
            // A type indicator of 1 marks an entity package; every other value is treated as a
            // relationship package. A null indicator throws here.
            if (obj.getHmPackage().getTypeIndicator().intValue() == 1) {
                entRel = "Entity";
                rowidTypeCode = obj.getEntityTypeRowid();
            } else {
                entRel = "Relationship";
                rowidTypeCode = obj.getRelationshipTypeRowid();
            }
            
            // Key joins profile, sandbox, kind, type and usage type with "|". For example profile
            // P1, sandbox S2, entity type T3 and usage U4 give "P1|S2|Entity|T3|U4". A null part
            // is joined as an empty string, so "P1||Entity|T3|U4" is the key with no sandbox.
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
    
    private MrmRepositorySetting reposSettings = new MrmRepositorySetting();  
    private final IMRepository imRepository = new IMRepository();
    
    private String m_description = "";
    
    // Transient, so the timing map is lost when this object is serialized.
    transient HashMap<QuanotroObjectType, Long> m_perf = new HashMap<QuanotroObjectType, Long>();
    
    private List<List<?>> allCollections = new ArrayList<List<?>>();
    
    private List<ReposVirtualSchemaChangeDataObject> m_schemaChanges = new ArrayList<ReposVirtualSchemaChangeDataObject>() ;
    
    private RepositoryList<CoCsConfig> coCsConfigs = new RepositoryList<CoCsConfig>(this);
    
    private Map<ComponentInstanceId, MrmComponentInstance> componentInstances = new LinkedHashMap<ComponentInstanceId, MrmComponentInstance>();
    
    private volatile XsdRepository xsdRepository;
        
    private Timestamp lastChangeDate;
    
    private transient ForeignKeyByConstraintColumnCache foreignKeyByConstraintColumnCache;
    
    public MrmRepository() {
        // Only base objects and CoCs configs are registered, so the collections iterator visits
        // just these two lists.
        allCollections.add(m_baseObjects);
        allCollections.add(coCsConfigs);
        // The field is transient and set only here, so it is not restored by deserialization on
        // its own.
        foreignKeyByConstraintColumnCache = new ForeignKeyByConstraintColumnCache();
        // The cache listens to the foreign key list so that later adds and removes keep the lookup
        // by constraint column in step with the list.
        foreignKeys.addListener(foreignKeyByConstraintColumnCache);
    }
    
    private List<Object> m_junk = new ArrayList<Object>();
    
    private List<MrmGoldenSourceSystem> goldenSourceSystems = new ArrayList<MrmGoldenSourceSystem>();
    public MrmRepository clone(boolean deep) throws ReposException {
        LOG.debug("Repository " + (deep ? "deep" : "shallow") + " clone started");
        long time = System.currentTimeMillis();
        RepositoryLoader loader = new RepositoryLoader();
        // The deep flag is passed on to the loader, which builds the copy; the timing below covers
        // only that call.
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
            // Filters are indexed by the name of the object they apply to, resolved against this
            // repository.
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
    
    static class CollectionsIterator implements Iterator<Object> {
        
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
            // Map entries yield their values; any other entry is returned as a collection, and
            // anything else fails on the cast.
            Object o = it.next();
            if (o instanceof Map)
                return ((Map<?, Object>)o).values();
            return (Collection<Object>)o;
        }
        
        /**
         * Removal is ignored without error, so callers cannot remove collections through this
         * iterator.
         */
        @Override
        public void remove() {
        }        
    }
    
    public CollectionsIterator getCollectionsIterator() {
        return new CollectionsIterator(this.allCollections);
    }
    
    // Recursive search through the objects and their children; HM relationship
    // objects and packages outside the master sandbox are skipped.
    private QuanotroObjectProvider findObjectByQuanotroObjectUid(QuanotroObjectType quanotroObjectType, String uid, Iterable<Object> list) {
        // A container with no child list yields null, which ends that branch of the recursion.
        if (list == null )
            return null;
        // Depth-first: an object is checked before its children, so a matching parent wins over a
        // matching descendant, and the first match in list order is returned.
        for (Object o : list) {
            if (o instanceof QuanotroObjectProvider) {
                QuanotroObjectProvider ho = (QuanotroObjectProvider) o;
                if (quanotroObjectType.equals(ho.getQuanotroObjectType(this))) {
                    // Relationship objects and packages can exist in several sandboxes with the
                    // same type and UID; only the master sandbox copy may match, so others are
                    // skipped before the UID compare. Their children are still searched.
                    if ((ho instanceof HmRelationshipObject || ho instanceof HmPackage) && !HmUtil.isMasterSandboxObject(this, ho)) {
                        continue;
                    }
                    // uid must not be null here, or equals throws once a provider of the requested
                    // type is reached.
                    if (uid.equals(ho.getQuanotroObjectUid(this))) {
                        return ho;
                    }
                }
                // Containers are descended whether or not their own type matched, so a child of a
                // different-typed parent can still be found.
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

}
