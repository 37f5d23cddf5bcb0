/*
 * Keeps a per-database in-memory catalog of securable repository objects: base and dependent
 * objects, packages, mappings, match rule sets, cleanse functions, hierarchy items,
 * composite-object hierarchies and fixed singleton resources. Each object is marked SECURE when
 * samResourcesMap holds its uid. loadAllResources fills the per-database cache in lastUpdatedTimes
 * on first use. getBindingResources then resets statuses, rebinds them into the shared resources
 * map, and getQuanotroResourceDataManager hands that map to the shared data manager. Repository
 * change events reach validateUpdate, which reloads the cache and deletes SAM rows whose objects
 * vanished. The static updateSamResources methods write SAM resource and mapping rows with one
 * commit at the end, or apply the same change to an MrmRepository model.
 */
package com.quanotro.sam.common;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaForResource;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.valmeto.mdm.cs.api.BesApiName;
import com.valmeto.mdm.util.RepositoryChangeListener;
import com.valmeto.mdm.util.RepositoryChangeMonitor;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.sam.SamUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class registers all the resources into Quanotro Resource Data Model and binds information with Resources. This
 * is a singleton instance.
 * 
 */
public class QuanotroResources implements RepositoryChangeListener {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking; init registers this
     * same object as a repository change listener.
     */
    private static QuanotroResources instance = new QuanotroResources();
    /**
     * One manager object shared by every caller of getQuanotroResourceDataManager. Each call sets
     * its resources, groups and privileges to those of the database just requested, so a caller
     * that keeps the returned reference sees whatever database was bound last.
     */
    private QuanotroResourceDataManager dataManager = new QuanotroResourceDataManager();
    /**
     * One map reused for every database. getBindingResources puts each type's bound list under the
     * type's string key and returns this same map, so an entry left from an earlier database stays
     * until it is replaced or removed.
     */
    private Map<String, Object> resources = new HashMap<String, Object>();
    /**
     * SAM resources of the database last loaded or bound, and the same resources looked up by uid;
     * every binder decides SECURE by a containsKey on that map.
     */
    private List<ReposSamResource> samResources;
    private Map<String, ReposSamResource> samResourcesMap;
    /**
     * The per-type lists below are working fields. Loaders replace them, the cache in
     * lastUpdatedTimes stores the very same list objects, and getBindingResources reassigns them
     * from that cache on each call, so between calls they hold the lists of the database last
     * loaded or bound.
     */
    private List<ResourceDataObject> mappingList;
    private List<ResourceDataObject> matchRuleSetList;
    private List<ResourceDataObject> stagingTableList;
    private List<ResourceDataObject> hmProfileList;
    private List<ResourceDataObject> hmHierarchyTypeList;
    private List<ResourceDataObject> hmRelationshipTypeList;
    private List<ResourceDataObject> libraryList;
    private List<ResourceDataObject> remotePackageList;
    private List<ResourceDataObject> baseObjectList;
    private List<ResourceDataObject> dependentObjectList;
    private List<ResourceDataObject> packageList;
    private List<ResourceDataObject> samResourceGroup;
    private List<ResourceDataObject> samRolePrivilege;
    private List<ResourceDataObject> besHierarchies;
    /**
     * Per-database cache keyed by database id. Each inner map holds the loaded lists under
     * QuanotroObjectType strings, the SAM resources under "SAM_RESOURCE", and timestamps under the
     * database id followed by a table name; for example, database DB1 and table C_REPAR_TABLE give
     * the key "DB1C_REPAR_TABLE". An entry is added only at the end of loadAllResources, and
     * validateUpdate only changes existing entries.
     */
    private Map<String, Map<String, Object>> lastUpdatedTimes = new HashMap<String, Map<String, Object>>();
    /**
     * Database id seen by the previous getDataManagerForRoleManager call; it is compared ignoring
     * case to detect a switch.
     */
    private String lastDatabaseForRoleManager;
    /**
     * Sequence settings read from C_REPOS_SEQUENCE where KEY_TYPE is 1 by each update method, then
     * appended into the convert_key calls of the SQL builders below. Being static, they are shared
     * by all threads and databases, and a builder must run after the read: before it, both are
     * null and append as the text null.
     */
    private static String numericInd = null;
    private static String machineId = null;
    /**
     * Set by validateUpdate before reloading a database, and cleared when
     * getDataManagerForRoleManager builds a new manager.
     */
    private boolean isResourceChanged = false;

    protected boolean alarmRequested = false;

    // ~ Private Static Fields
    // ================================================================================
    private static int COMMIT_BATCH_SIZE = 100;

    // ~ Constructors
    // ===========================================================================================

    /**
     * Creates new QuanotroResources.
     */
    private QuanotroResources() {
    }

    // ~ Internal Static Methods
    // =====================================================================
    /**
     * Get the Singleton instance of this class.
     * 
     * @return The instance
     */
    public static QuanotroResources getInstance() {
        return instance;
    }

    // ~ SipResource Methods
    // ================================================================================

    /**
     * Get the Quanotro Resource Manager for specific database by connection data. The resources are loaded on first
     * use and then bound with their SAM status.
     * 
     * @param connectionData
     *            The connection data.
     * @return the shared QuanotroResourceDataManager
     * 
     */
    public synchronized QuanotroResourceDataManager getQuanotroResourceDataManager(ConnectionData connectionData)
            throws ReposException, DataAccessException {
        // getBindingResources must run first. Besides building the map, it reassigns
        // samResourcesMap, samResourceGroup and samRolePrivilege from the cache, and the lines
        // after it copy those fields into the manager. This method and validateUpdate both
        // synchronize on this object, so a rebind cannot interleave with a reload.
        log.debug("before getting all binding resources: ");
        dataManager.setQuanotroResource(getBindingResources(connectionData));
        dataManager.samResources = this.samResourcesMap; 
        log.debug("before getting resource groups: ");
        dataManager.setSamResourceGroup(samResourceGroup);

        log.debug("before getting sam privileges: ");
        dataManager.setSamRolePrivs(samRolePrivilege);

        log.debug("after getting sam privileges: ");

        return dataManager;
    }

    public QuanotroResourceDataManager newQuanotroResourceDataManagerInstance(ConnectionData connectionData)
            throws ReposException, DataAccessException {
        // Binds the shared manager for this database, then passes it to the
        // QuanotroResourceDataManager constructor that takes another manager, so the caller
        // receives its own manager object instead of the shared one.
        return new QuanotroResourceDataManager(getQuanotroResourceDataManager(connectionData));
    }

    private Map<String, Object> getBindingResources(ConnectionData connectionData) throws ReposException,
            DataAccessException {
        // The database is loaded only when it has no cache entry. Later calls rebind from the
        // cache, which validateUpdate refreshes when a repository change event arrives.
        String database = connectionData.getDatabaseId();

        if (lastUpdatedTimes.get(database) == null) {
            loadAllResources(connectionData);
        }

        Map<String, Object> cache = lastUpdatedTimes.get(database);

        // The binders below only ever set SECURE and never PRIVATE. Without this reset, an object
        // whose SAM resource was removed would stay SECURE. The reset acts on the lists the fields
        // hold from the previous call; for the same database those are the cached lists
        // themselves.
        restoreAllResource(); // before reload, need to restore all resources status first.

        // The SAM list is read back only when the cache holds it under the string of
        // DataObjectType.SAM_RESOURCE; otherwise samResources and samResourcesMap keep their
        // current values. Custom resources are rebuilt from the SAM list on each pass because they
        // exist only as SAM rows.
        if (cache.get(DataObjectType.SAM_RESOURCE.toString()) != null) {
            samResources = (List<ReposSamResource>) cache.get(DataObjectType.SAM_RESOURCE.toString());
            samResourcesMap = QuanotroResourceDataManager.convertSamResourceListToMap(samResources);
            
            resources.put(QuanotroObjectType.SAM_CUSTOM_RESOURCE.toString(), getCustomResources());
        }

        // These lists are taken back from the cache without binding. Staging tables never enter
        // resources; they only serve the mapping lookup. Mappings, match rule sets and dependent
        // objects reach the map through the base-object tree built next.
        stagingTableList = (List<ResourceDataObject>) cache.get(QuanotroObjectType.STAGING_TABLE.toString());
        mappingList = (List<ResourceDataObject>) cache.get(QuanotroObjectType.MAPPING.toString());
        matchRuleSetList = (List<ResourceDataObject>) cache.get(QuanotroObjectType.MATCH_RULE_SET.toString());
        baseObjectList = (List<ResourceDataObject>) cache.get(QuanotroObjectType.BASE_OBJECT.toString());
        dependentObjectList = (List<ResourceDataObject>) cache.get(QuanotroObjectType.DEPENDENT_OBJECT.toString());
        samResourceGroup = (List<ResourceDataObject>) cache.get(QuanotroObjectType.SAM_RESOURCE_GROUP.toString());
        samRolePrivilege = (List<ResourceDataObject>) cache.get(QuanotroObjectType.ROLE.toString());

        // getBaseObjects reads baseObjectList, mappingList, stagingTableList, matchRuleSetList and
        // dependentObjectList, so it has to come after the assignments above.
        List baseObjects = getBaseObjects();

        // must do. Before the resource is registered, the status for base objects have been set.
        resources.put(QuanotroObjectType.BASE_OBJECT.toString(), baseObjects);

        // Functions are bound inside each library, so the library list is stored only after
        // bindCleanseFunction has replaced every library's children.
        libraryList = (List) cache.get(QuanotroObjectType.CLEANSE_FUNCTION.toString());

        bindCleanseFunction();

        resources.put(QuanotroObjectType.CLEANSE_FUNCTION.toString(), libraryList);

        packageList = (List) cache.get(QuanotroObjectType.PACKAGE.toString());

        // bindSamResourcesToResources returns a new list that holds the same objects, so statuses
        // set here also show in the cached list.
        List packages = bindSamResourcesToResources(packageList);
        resources.put(QuanotroObjectType.PACKAGE.toString(), packages);

        remotePackageList = (List) cache.get(QuanotroObjectType.REMOTE_PACKAGE.toString());

        List remotePackages = bindSamResourcesToResources(remotePackageList);
        resources.put(QuanotroObjectType.REMOTE_PACKAGE.toString(), remotePackages);

        hmProfileList = (List<ResourceDataObject>) cache.get(QuanotroObjectType.HM_PROFILE.toString());

        // The three hierarchy lists are absent from the cache when hierarchy management was
        // disabled at load time. Their resource entries are then removed.
        if (hmProfileList != null) {
            List hmProfiles = bindSamResourcesToResources(hmProfileList);

            resources.put(QuanotroObjectType.HM_PROFILE.toString(), hmProfiles);
        } else {
            resources.remove(QuanotroObjectType.HM_PROFILE.toString());
        }

        hmHierarchyTypeList = (List<ResourceDataObject>) cache.get(QuanotroObjectType.HM_HIERARCHY.toString());

        if (hmHierarchyTypeList != null) {
            List hmHierarchyTypes = bindSamResourcesToResources(hmHierarchyTypeList);

            resources.put(QuanotroObjectType.HM_HIERARCHY.toString(), hmHierarchyTypes);
        } else {
            resources.remove(QuanotroObjectType.HM_HIERARCHY.toString());
        }

        hmRelationshipTypeList = (List) cache.get(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString());

        if (hmRelationshipTypeList != null) {
            List hmRelTypes = bindSamResourcesToResources(hmRelationshipTypeList);

            resources.put(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString(), hmRelTypes);
        } else {
            resources.remove(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString());
        }

        // Singleton resources stand for whole areas rather than repository rows. getOtherResource
        // creates a new object on every call and sets it SECURE or PRIVATE from samResourcesMap.
        resources.put(QuanotroObjectType.AUDIT_TABLE.toString(), getOtherResource(QuanotroObjectType.AUDIT_TABLE));
        resources.put(QuanotroObjectType.BATCH_GROUP.toString(), getOtherResource(QuanotroObjectType.BATCH_GROUP));
        resources.put(QuanotroObjectType.SAM_RESOURCE_METADATA.toString(),
                getOtherResource(QuanotroObjectType.SAM_RESOURCE_METADATA));

        resources.put(QuanotroObjectType.USER.toString(), getOtherResource(QuanotroObjectType.USER));

        resources.put(QuanotroObjectType.METADATA_MANAGER.toString(),
                getOtherResource(QuanotroObjectType.METADATA_MANAGER)); 
        
        // One resource per BesApiName constant, in enum order, each bound the same way as the
        // singleton resources.
        List boundList = new ArrayList();
        for (BesApiName apiName : BesApiName.values()) {
            boundList.add(getBesApiResource(apiName.name()));
        }
        resources
                .put(QuanotroObjectType.BES_API.toString(), boundList);
                   
        // This branch has no removal counterpart, so when the cache holds no composite-object
        // hierarchy list, any CO_HIERARCHY entry already in the shared map stays.
        // loadBesHierarchies set statuses at load time; the rebinding here only promotes items to
        // SECURE.
        besHierarchies = (List<ResourceDataObject>) cache.get(QuanotroObjectType.CO_HIERARCHY.toString());

        if (besHierarchies != null) {
            List behTypes = bindSamResourcesToResources(besHierarchies);

            resources.put(QuanotroObjectType.CO_HIERARCHY.toString(), behTypes);
        }
        
        return resources;
    }

    /*
     * Returns a new data manager when the database differs from the last call or the resources have changed since;
     * otherwise returns null.
     */
    public QuanotroResourceDataManager getDataManagerForRoleManager(ConnectionData connectionData)
            throws ReposException, DataAccessException {
        // Trace for one database DB1. The first call records DB1; if DB1 is not cached yet it
        // skips the null return and builds a new manager, which loads DB1. A second call with no
        // change event finds the cache and a false flag and returns null. After validateUpdate
        // sets isResourceChanged, the next call passes the check, clears the flag and builds a new
        // manager. A later call for DB2 returns a new manager at once and leaves the flag
        // untouched.
        String database = connectionData.getDatabaseId();

        if (lastDatabaseForRoleManager == null) {
            lastDatabaseForRoleManager = database;
        } else {
            if (!lastDatabaseForRoleManager.equalsIgnoreCase(database)) {
                lastDatabaseForRoleManager = database;

                return newQuanotroResourceDataManagerInstance(connectionData);
            }
        }

        if ((lastUpdatedTimes.get(database) != null) && (!isResourceChanged)) {
            if (isResourceChanged) {
                isResourceChanged = false;

                return newQuanotroResourceDataManagerInstance(connectionData);
            } else {
                return null;
            }
        }

        isResourceChanged = false;

        return newQuanotroResourceDataManagerInstance(connectionData);
    }

    // Initialize SAM caches currently includes: - Resources
    // - Resource Groups
    // - Roles
    // - BES API Resources
    public void initializeSamResources() {
        // Warms the cache for every database that is not the master and can be connected to.
        // Failures are logged per database and the loop goes on, so one broken schema does not
        // stop the rest. Only a failure to list the databases ends the method, also with just a
        // warning.
        try {
            Iterator databasesIterator = ReposDatabase.getAllDatabases().values().iterator();

            while (databasesIterator.hasNext()) {
                ReposDatabase database = (ReposDatabase) databasesIterator.next();
                AbstractConnectionData connectionData = null;
                try {
                    if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                        connectionData = ((AbstractConnectionData) database.getConnection());
                        getQuanotroResourceDataManager(connectionData);
                    }
                } catch (DataAccessException dae) {
                    log.warn("Error retrieving sam resources from database '" + database.getDisplayName() + "'", dae);
                } catch (Throwable t) {
                    log.warn("Error retrieving sam resources from database '" + database.getDisplayName() + "'", t);
                }
            }
        } catch (ReposException re) {
            log.warn("Error retrieving sam resources from database", re);
        }
    }

    /**
     * Load all the resources from Quanotro database. Lots of data access methods are flat methods to get all the
     * resources with their details. And then it will bind all the information together.
     * 
     * @throws DataAccessException
     *             , ReposException
     */
    private void loadAllResources(ConnectionData connectionData) throws ReposException, DataAccessException {

        // Load order matters. samResourcesMap must be set before loadBesHierarchies binds statuses
        // with it, and baseObjectList must be loaded before loadMatchRuleSetDataObjects looks up
        // each rule set's base object name. Every list except the staging tables is sorted with
        // resourceComparator before it is cached.
        String database = connectionData.getDatabaseId();

        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The map is registered only after every load below has succeeded.

        samResources = ReposSamResource.getAllResources(connectionData);

        dataMap.put("SAM_RESOURCE", samResources);
        // Each stamp is the maximum HIST_CREATE_DATE of the named C_REPAR table at load time, or
        // null when that table has no rows.
        dataMap.put(database + "C_REPAR_SAM_RESOURCE", getLastUpdatedTime(connectionData, "C_REPAR_SAM_RESOURCE"));
        samResourcesMap = QuanotroResourceDataManager.convertSamResourceListToMap(samResources);

        baseObjectList = loadDataObjectsForTable(connectionData, TableType.BASE_OBJECT.getId());
        Collections.sort(baseObjectList, resourceComparator);
        dataMap.put(QuanotroObjectType.BASE_OBJECT.toString(), baseObjectList);

        dependentObjectList = loadDataObjectsForTable(connectionData, TableType.DEPENDENT_OBJECT.getId());
        Collections.sort(dependentObjectList, resourceComparator);
        dataMap.put(QuanotroObjectType.DEPENDENT_OBJECT.toString(), dependentObjectList);

        packageList = loadDataObjectsForTable(connectionData, TableType.PACKAGE.getId());
        Collections.sort(packageList, resourceComparator);
        dataMap.put(QuanotroObjectType.PACKAGE.toString(), packageList);

        remotePackageList = loadDataObjectsForTable(connectionData, TableType.REMOTE_PACKAGE.getId());
        Collections.sort(remotePackageList, resourceComparator);
        dataMap.put(QuanotroObjectType.REMOTE_PACKAGE.toString(), remotePackageList);

        dataMap.put(database + "C_REPAR_TABLE", getLastUpdatedTime(connectionData, "C_REPAR_TABLE"));
        dataMap.put(database + "C_REPAR_COLUMN", getLastUpdatedTime(connectionData, "C_REPAR_COLUMN"));
        // Staging tables are cached unsorted, and no separate timestamp is recorded for them
        // beyond the C_REPAR_TABLE and C_REPAR_COLUMN stamps taken just above.
        stagingTableList = loadStagingTable(connectionData);
        dataMap.put(QuanotroObjectType.STAGING_TABLE.toString(), stagingTableList);

        loadMappingDataObjects(connectionData);
        Collections.sort(mappingList, resourceComparator);
        dataMap.put(QuanotroObjectType.MAPPING.toString(), mappingList);
        dataMap.put(database + "C_REPAR_CL_TABLE_FUNCTION_MAP", getLastUpdatedTime(connectionData,
                "C_REPAR_CL_TABLE_FUNCTION_MAP"));

        loadMatchRuleSetDataObjects(connectionData);
        Collections.sort(matchRuleSetList, resourceComparator);
        dataMap.put(QuanotroObjectType.MATCH_RULE_SET.toString(), matchRuleSetList);
        dataMap.put(database + "C_REPAR_MATCH_SET", getLastUpdatedTime(connectionData, "C_REPAR_MATCH_SET"));

        loadLibrariesWithFunctions(connectionData);
        Collections.sort(libraryList, resourceComparator);
        dataMap.put(QuanotroObjectType.CLEANSE_FUNCTION.toString(), libraryList);
        dataMap.put(database + "C_REPAR_CL_FUNCTION", getLastUpdatedTime(connectionData, "C_REPAR_CL_FUNCTION"));

        // Hierarchy data is loaded only when Hierarchy.rboExist reports it. Otherwise these three
        // list keys stay absent from the cache, and that absence is what makes getBindingResources
        // remove the matching resource entries.
        if (isHmEnabled(connectionData)) {
            loadHMProfileDataObjects(connectionData);
            Collections.sort(hmProfileList, resourceComparator);
            dataMap.put(QuanotroObjectType.HM_PROFILE.toString(), hmProfileList);
            dataMap.put(database + "C_REPAR_HM_PROFILE", getLastUpdatedTime(connectionData, "C_REPAR_HM_PROFILE"));

            loadHMHierarchyTypeDataObjects(connectionData);
            Collections.sort(hmHierarchyTypeList, resourceComparator);
            dataMap.put(QuanotroObjectType.HM_HIERARCHY.toString(), hmHierarchyTypeList);
            // The two C_RBO tables are stamped from LAST_UPDATE_DATE instead of the default
            // HIST_CREATE_DATE.
            dataMap
                    .put(database + "C_RBO_HIERARCHY", getLastUpdatedTime(connectionData, "C_RBO_HIERARCHY",
                            "LAST_UPDATE_DATE"));

            loadHMRelationshipTypeDataObjects(connectionData);
            Collections.sort(hmRelationshipTypeList, resourceComparator);
            dataMap.put(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString(), hmRelationshipTypeList);
            dataMap
                    .put(database + "C_RBO_REL_TYPE", getLastUpdatedTime(connectionData, "C_RBO_REL_TYPE",
                            "LAST_UPDATE_DATE"));
        }
        
        loadBesHierarchies(connectionData);
        Collections.sort(besHierarchies, resourceComparator);
        dataMap.put(QuanotroObjectType.CO_HIERARCHY.toString(), besHierarchies);
        dataMap.put(database + "C_REPAR_CO_CS_CONFIG", getLastUpdatedTime(connectionData, "C_REPAR_CO_CS_CONFIG"));

        // Resource groups and role privileges are cached as returned, without sorting, and reach
        // the manager through getQuanotroResourceDataManager.
        samResourceGroup = com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup
                .getResourceGroups(connectionData);
        dataMap.put(QuanotroObjectType.SAM_RESOURCE_GROUP.toString(), samResourceGroup);
        dataMap
                .put(database + "C_REPAR_SAM_RESOURCE_GROUP", getLastUpdatedTime(connectionData,
                        "C_REPAR_SAM_RESOURCE_GROUP"));

        samRolePrivilege = ReposSamRolePrivs.getAllRolePrivs(connectionData);
        dataMap.put(QuanotroObjectType.ROLE.toString(), samRolePrivilege);
        dataMap.put(database + "C_REPAR_SAM_ROLE_PRIVS", getLastUpdatedTime(connectionData, "C_REPAR_SAM_ROLE_PRIVS"));
        // Because the map is registered last, a failed load leaves no entry and the next request
        // retries the whole load. Fields assigned before the failure keep their new lists in the
        // meantime.
        lastUpdatedTimes.put(database, dataMap);
    }

    private Timestamp getCurrentTimestamp() {
        // Uses the application clock, not the database clock, so stamps written by validateUpdate
        // may not line up with the max(...) values that loadAllResources reads from the tables.
        return new Timestamp((new Date()).getTime());
    }

    /**
     * Reloads only the SAM resources and resource groups into the fields and rebuilds the uid map.
     * The per-database cache is left as it is, so the next getBindingResources call reads the
     * cached SAM list again whenever the cache holds one.
     */
    public void refreshSamResources(ConnectionData connectionData) throws DataAccessException {
        try {
            samResources = ReposSamResource.getAllResources(connectionData);
            samResourceGroup = com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup
                    .getResourceGroups(connectionData);
        } catch (ReposException e) {
            throw new DataAccessException(e, "Error while loading load SAM resource");
        }
        samResourcesMap = QuanotroResourceDataManager.convertSamResourceListToMap(samResources);
    }

    /**
     * After a repository change, reloads the cached resources of an already loaded database and removes SAM resources
     * whose objects no longer exist.
     * 
     */
    private synchronized void validateUpdate(String databaseId) throws ReposException, DataAccessException {
        ConnectionData connectionData = ReposDatabase.getDatabaseById(databaseId).getConnection();

        connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);

        // The cache entry is updated in place. Lists are replaced under their type keys and
        // timestamps under the same database-plus-table keys that loadAllResources used.
        Map<String, Object> dataMap = lastUpdatedTimes.get(databaseId); // must have previous value.
        // A database that was never loaded is ignored: its first request will read everything
        // fresh, so nothing cached can be stale.
        if (dataMap == null) {
            return;
        }

        // Set before any reload, so getDataManagerForRoleManager hands out a new manager even when
        // a load below throws.
        isResourceChanged = true;

        // Each reload is followed by validateDelete against samResources, which still holds the
        // SAM list from before this update. SAM rows of objects missing from the new list are
        // deleted in the database. samResources is re-read only near the end, after every
        // deletion, so the new list no longer contains them.
        baseObjectList = loadDataObjectsForTable(connectionData, TableType.BASE_OBJECT.getId());
        validateDelete(connectionData, baseObjectList, QuanotroObjectType.BASE_OBJECT.toString());
        Collections.sort(baseObjectList, resourceComparator);
        dataMap.put(QuanotroObjectType.BASE_OBJECT.toString(), baseObjectList);

        dependentObjectList = loadDataObjectsForTable(connectionData, TableType.DEPENDENT_OBJECT.getId());
        validateDelete(connectionData, dependentObjectList, QuanotroObjectType.DEPENDENT_OBJECT.toString());
        Collections.sort(dependentObjectList, resourceComparator);
        dataMap.put(QuanotroObjectType.DEPENDENT_OBJECT.toString(), dependentObjectList);

        packageList = loadDataObjectsForTable(connectionData, TableType.PACKAGE.getId());
        validateDelete(connectionData, packageList, QuanotroObjectType.PACKAGE.toString());
        Collections.sort(packageList, resourceComparator);
        dataMap.put(QuanotroObjectType.PACKAGE.toString(), packageList);

        remotePackageList = loadDataObjectsForTable(connectionData, TableType.REMOTE_PACKAGE.getId());
        validateDelete(connectionData, remotePackageList, QuanotroObjectType.REMOTE_PACKAGE.toString());
        Collections.sort(remotePackageList, resourceComparator);
        dataMap.put(QuanotroObjectType.REMOTE_PACKAGE.toString(), remotePackageList);

        // Reloads are stamped with the application time instead of re-reading
        // max(HIST_CREATE_DATE); the one exception is C_REPAR_CO_CS_CONFIG below.
        dataMap.put(databaseId + "C_REPAR_TABLE", getCurrentTimestamp());

        // Staging tables carry no SAM resources of their own in this class, so no validateDelete
        // follows their reload.
        stagingTableList = loadStagingTable(connectionData);
        dataMap.put(QuanotroObjectType.STAGING_TABLE.toString(), stagingTableList);

        loadMappingDataObjects(connectionData);
        validateDelete(connectionData, mappingList, QuanotroObjectType.MAPPING.toString());
        Collections.sort(mappingList, resourceComparator);
        dataMap.put(QuanotroObjectType.MAPPING.toString(), mappingList);
        dataMap.put(databaseId + "C_REPAR_CL_TABLE_FUNCTION_MAP", getCurrentTimestamp());

        loadMatchRuleSetDataObjects(connectionData);
        validateDelete(connectionData, matchRuleSetList, QuanotroObjectType.MATCH_RULE_SET.toString());
        Collections.sort(matchRuleSetList, resourceComparator);
        dataMap.put(QuanotroObjectType.MATCH_RULE_SET.toString(), matchRuleSetList);
        dataMap.put(databaseId + "C_REPAR_MATCH_SET", getCurrentTimestamp());

        // Cleanse functions are not checked for orphaned SAM rows. The library list is stored
        // before it is sorted, and the cached entry still ends up sorted because both names refer
        // to the same list object.
        loadLibrariesWithFunctions(connectionData);
        dataMap.put(QuanotroObjectType.CLEANSE_FUNCTION.toString(), libraryList);
        Collections.sort(libraryList, resourceComparator);
        dataMap.put(databaseId + "C_REPAR_CL_FUNCTION", getCurrentTimestamp());

        // The profile loader runs without the outer hierarchy check because it tests isHmEnabled
        // itself; when hierarchy management is off it produces an empty list, which is cached
        // here.
        loadHMProfileDataObjects(connectionData);
        validateDelete(connectionData, hmProfileList, QuanotroObjectType.HM_PROFILE.toString());
        Collections.sort(hmProfileList, resourceComparator);
        dataMap.put(QuanotroObjectType.HM_PROFILE.toString(), hmProfileList);
        dataMap.put(databaseId + "C_REPAR_HM_PROFILE", getCurrentTimestamp());

        // When hierarchy management is off, the hierarchy and relationship-type fields and their
        // cache entries keep their earlier contents.
        if (isHmEnabled(connectionData)) {
            loadHMHierarchyTypeDataObjects(connectionData);
            validateDelete(connectionData, hmHierarchyTypeList, QuanotroObjectType.HM_HIERARCHY.toString());
            Collections.sort(hmHierarchyTypeList, resourceComparator);
            dataMap.put(QuanotroObjectType.HM_HIERARCHY.toString(), hmHierarchyTypeList);
            dataMap.put(databaseId + "C_RBO_HIERARCHY", getCurrentTimestamp());

            loadHMRelationshipTypeDataObjects(connectionData);
            validateDelete(connectionData, hmRelationshipTypeList, QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString());
            Collections.sort(hmRelationshipTypeList, resourceComparator);
            dataMap.put(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString(), hmRelationshipTypeList);
            dataMap.put(databaseId + "C_RBO_REL_TYPE", getCurrentTimestamp());
        }
        
        // loadBesHierarchies binds statuses with samResourcesMap, which at this point still
        // reflects the SAM list from before this update.
        loadBesHierarchies(connectionData);
        Collections.sort(besHierarchies, resourceComparator);
        dataMap.put(QuanotroObjectType.CO_HIERARCHY.toString(), besHierarchies);
        dataMap.put(databaseId + "C_REPAR_CO_CS_CONFIG", getLastUpdatedTime(connectionData, "C_REPAR_CO_CS_CONFIG"));

        samResources = ReposSamResource.getAllResources(connectionData);
        dataMap.put("SAM_RESOURCE", samResources);

        dataMap.put(databaseId + "C_REPAR_SAM_RESOURCE", getCurrentTimestamp());

        samResourceGroup = com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup
                .getResourceGroups(connectionData);
        dataMap.put(QuanotroObjectType.SAM_RESOURCE_GROUP.toString(), samResourceGroup);
        dataMap.put(databaseId + "C_REPAR_SAM_RESOURCE_GROUP", getCurrentTimestamp());

        // Rebuilt only after the SAM list has been re-read, so the next binding sees the resources
        // left after the deletions above.
        samResourcesMap = QuanotroResourceDataManager.convertSamResourceListToMap(samResources);

        samRolePrivilege = ReposSamRolePrivs.getAllRolePrivs(connectionData);
        dataMap.put(QuanotroObjectType.ROLE.toString(), samRolePrivilege);
        dataMap.put(databaseId + "C_REPAR_SAM_ROLE_PRIVS", getCurrentTimestamp());
    }

    private static Map printmap(List<ResourceDataObject> resource) {
        // Writes one debug line per resource, so the list compared by validateDelete can be
        // inspected in the log.
        log.debug("================================= map =====================================");
        Map resourceMap = new HashMap();

        for (ResourceDataObject dataObject : resource) {
            log.debug("map resource uid - " + dataObject.getResourceUid() + ", name - " + dataObject.getResourceName()
                    + ", type - " + dataObject.getResourceType() + ", rowid - " + dataObject.getRowid());
        }

        return resourceMap;
    }

    private void validateDelete(ConnectionData connectionData, List resources, String type)
            throws DataAccessException {
        // Looks up the freshly loaded objects by uid. A SAM resource of the given type whose uid
        // is not among them belongs to an object that no longer exists in the repository.
        Map resourceMap = QuanotroResourceDataManager.convertResourceDataObjectListToMap(resources);
        List resourceNeedToBeDeleted = new ArrayList();

        printmap(resources);
        log.debug("No of list items - " + resources.size() + ", No of map items - " + resourceMap.size());

        // With no SAM list loaded there is nothing known to be secured, so nothing is deleted.
        if (samResources == null) {
            return;
        }

        Iterator iter = samResources.iterator();

        while (iter.hasNext()) {
            ReposSamResource samResource = (ReposSamResource) iter.next();

            // Uids that contain '*' are passed over and are never deleted here, whatever their
            // type.
            if (samResource.getUid().indexOf('*') < 0) {
                if (type.equals(samResource.getType())) {
                    if (!resourceMap.containsKey(samResource.getUid())) {
                        log.debug("  Delete Element - uid - " + samResource.getUid() + ", name - "
                                + samResource.getName() + ", type - " + samResource.getType());

                        resourceNeedToBeDeleted.add(samResource);
                    }
                }
            }
        }

        // getRemovableUids, called with true, turns the orphaned SAM resources into the uid list
        // to remove. updateSamResources then gets an empty commit list, so only its delete phase
        // runs, followed by its commit. For example, if the reloaded base objects are A and B but
        // SAM holds base-object resources for A, B and C, only C's uid reaches the delete.
        if (!resourceNeedToBeDeleted.isEmpty()) {
            List uids = dataManager.getRemovableUids(resourceNeedToBeDeleted, true);
            updateSamResources(connectionData, new ArrayList(), uids);
        }
    }

    /**
     * When reloading resources, reset their SAM status (especially important for column children)
     */
    private void restoreAllResource() {
        // Libraries use setChildrenStatusPrivate because their securable items are the functions
        // held as children, not the libraries themselves.
        ResourceDataObject.setStatusPrivate(this.baseObjectList);
        ResourceDataObject.setStatusPrivate(this.dependentObjectList);
        ResourceDataObject.setStatusPrivate(this.packageList);
        ResourceDataObject.setStatusPrivate(this.remotePackageList);
        ResourceDataObject.setStatusPrivate(this.mappingList);
        ResourceDataObject.setStatusPrivate(this.matchRuleSetList);
        ResourceDataObject.setStatusPrivate(this.hmProfileList);
        ResourceDataObject.setStatusPrivate(this.hmHierarchyTypeList);
        ResourceDataObject.setStatusPrivate(this.hmRelationshipTypeList);
        ResourceDataObject.setStatusPrivate(this.besHierarchies);
        ResourceDataObject.setChildrenStatusPrivate(this.libraryList);
    }

    /**
     * Get the last updated time from certain table.
     * 
     * @param tableName
     */
    protected Timestamp getLastUpdatedTime(ConnectionData connectionData, String tableName) {
        // Defaults the stamp column to HIST_CREATE_DATE; the two C_RBO tables pass
        // LAST_UPDATE_DATE to the three-argument form instead.
        return getLastUpdatedTime(connectionData, tableName, "HIST_CREATE_DATE");
    }

    private Timestamp getLastUpdatedTime(ConnectionData connectionData, String tableName, String lastUpdateColumnName) {
        // The query is built by concatenation, select max(column) hcd from table, so both names
        // must be plain identifiers; every caller in this class passes constants. A table with no
        // rows yields a NULL maximum, and the method returns null. Opening failures become
        // SIP-18010 and SQL failures become SIP-18027 with the database id; both are unchecked
        // SipRuntimeExceptions, so a loading caller is aborted.
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        Timestamp lud = null;

        AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;

        try {
            conn = abstractConnectionData.getDatabaseConnection();

            st = conn.createStatement();
            rs = st.executeQuery("select max(" + lastUpdateColumnName + ") hcd from " + tableName);

            if (rs.next()) {
                lud = rs.getTimestamp(1);
            }

            rs.close();
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", null, null, e);
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-18027", new Object[] { connectionData.getDatabaseId() }, null, e);
        } finally {
            // Under JDBC, closing the statement also closes its result set. That covers the path
            // where the query fails before rs.close() is reached.
            DBUtil.closeQuietly(st);
            connectionData.endDatabaseConnectionQuietly(conn);
        }

        return lud;
    }

    /**
     * Get the updated column name and table name record in the table from the certain time to now.
     * 
     * @param lastUpdateTime
     * @return List
     * 
     */
    protected List getUpdatedColumn(ConnectionData connectionData, Timestamp lastUpdateTime) {
        // Returns one ResourceDataObject per C_REPAR_COLUMN row whose HIST_CREATE_DATE is after
        // lastUpdateTime and not after the table's current maximum. Each object carries the column
        // rowid, the column name as resource name and the table name as parent name. No type or
        // uid is set; parentName is the field updateColumns matches against SAM resource names.
        List columnList = new ArrayList();

        Connection conn = null;

        PreparedStatement st = null;
        ResultSet rs = null;

        AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
        try {
            conn = abstractConnectionData.getDatabaseConnection();

            st = conn
                    .prepareStatement("SELECT ROWID_COLUMN, TABLE_NAME, COLUMN_NAME FROM  C_REPAR_COLUMN"
                            + " WHERE HIST_CREATE_DATE > ?" + "AND HIST_CREATE_DATE <= ( SELECT MAX(HIST_CREATE_DATE)"
                            + " FROM C_REPAR_COLUMN)");

            st.setTimestamp(1, lastUpdateTime);
            rs = st.executeQuery();

            while (rs.next()) {
                ResourceDataObject column = new ResourceDataObject();

                column.setRowid(rs.getString("rowid_column"));
                column.setResourceName(rs.getString("column_name"));
                column.setParentName(rs.getString("table_name"));
                columnList.add(column);
            }

            rs.close();
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", null, null, e);
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-18027", new Object[] { connectionData.getDatabaseId() }, null, e);
        } finally {
            DBUtil.closeQuietly(st);
            connectionData.endDatabaseConnectionQuietly(conn);
        }

        return columnList;
    }

    /**
     * Call database-specific method to generate the next rowid.
     */
    public static String generateNewRowId(AbstractConnectionData connectionData, int type)
            throws DataAccessException {
        // Chooses how the generate_key procedure is qualified. DB2 uses the connection's database
        // name as schema, the master database calls it unqualified, and any other database calls
        // cmxlb.generate_key. Parameter 1 is both input, the type padded by StringUtil.pad with
        // 14, and output, the new key, which is returned trimmed.
        Connection connection = null;

        try {
            connection = connectionData.getDatabaseConnection();

            CallableStatement keyGenerator = null;

            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                keyGenerator = connection.prepareCall("{call " + connectionData.getDatabaseName()
                        + ".generate_key( ? )}");
            } else {
                if (connectionData.connectedToMasterDatabase()) {
                    keyGenerator = connection.prepareCall("{call generate_key( ? )}");
                } else {
                    keyGenerator = connection.prepareCall("{call cmxlb.generate_key( ? )}");
                }
            }

            // The inner finally closes the callable statement before the outer finally ends the
            // connection. A close failure is only logged, so it cannot hide the generated key or
            // the original error.
            try {
                keyGenerator.setString(1, StringUtil.pad(String.valueOf(type), 14));
                keyGenerator.registerOutParameter(1, java.sql.Types.VARCHAR);
                keyGenerator.executeUpdate();

                return keyGenerator.getString(1).trim();
            } finally {
                try {
                    keyGenerator.close();
                } catch (SQLException closeException) {
                    log.warn("Unable to close callable statement when generating key", closeException);
                }
            }
        } catch (SQLException exc) {
            throw new DataAccessException(exc, "");
        } finally {
            connectionData.endDatabaseConnectionQuietly(connection);
        }
    }

    /**
     * Adds SAM column resources, with their mappings, for the newly added columns of secured base objects.
     * 
     * @param connectionData
     *            data layer connection data
     * @param columns
     *            list of ReposColumn; only new columns of base objects are processed.
     * 
     */
    public void updateColumnsSecureResourceData(ConnectionData connectionData, List columns)
            throws DataAccessException, ReposException {
        // The sequence settings are read before the SQL is built because the column-resource
        // insert embeds them in its convert_key call. Every JDBC object here is closed by
        // try-with-resources, and this method issues no commit of its own.
        try (Connection con = connectionData.getDatabaseConnection();
                Statement stat = con.createStatement();
                ResultSet rs = stat.executeQuery("select * from C_REPOS_SEQUENCE where KEY_TYPE = 1");) {
            if (rs.next()) {
                numericInd = rs.getString("NUMERIC_IND");
                machineId = rs.getString("MACHINE_ID");
            }

            String insertColumnsSql = getInsertColumnSql(connectionData);
            String insertColumnsMappingSql = getInsertColumnMappingSql(connectionData);

            int i = 0;

            try (PreparedStatement pstmtMapping = con.prepareStatement(insertColumnsMappingSql);
                    PreparedStatement pstmt = con.prepareStatement(insertColumnsSql);) {
                Iterator iter = columns.iterator();
                while (iter.hasNext()) {
                    ReposColumn column = (ReposColumn) (iter.next());
                    ReposTable parentTable = column.getOwningTable();
                    if (parentTable instanceof ReposBaseObject) {
                        // A column gets a column resource only when its metadata marks it new, its
                        // owning table is a base object, and that base object already has a
                        // BASE_OBJECT SAM resource; columns of unsecured base objects stay
                        // unsecured.
                        if (column.getMetaData().wasNew()) {
                            // Make sure parent Sam resource exists
                            ReposSamResource tableResource = ReposSamResource.getSamResource(connectionData,
                                    QuanotroObjectType.BASE_OBJECT, parentTable.getPhysicalName());
                            if (tableResource != null) {
                                // i counts only queued columns, so the batch flushes follow
                                // secured new columns alone. With no such columns i stays 0, and
                                // the trailing check runs nothing.
                                i++;
                                String resourceName = QuanotroObjectType.makeQuanotroObjectName(parentTable
                                        .getPhysicalName(), column.getPhysicalName());
                                String resourceUid = QuanotroObjectType.COLUMN.makeUid(resourceName);

                                // Each mapping key is generated in Java first, so the column
                                // resource row can name it directly without joining back to the
                                // mapping table.
                                String rowidMapping = generateNewRowId((AbstractConnectionData) connectionData, 1);

                                pstmtMapping.setString(1, rowidMapping);
                                pstmtMapping.setString(2, column.getPrimaryKey());
                                pstmtMapping.addBatch();

                                pstmt.setString(1, resourceName);
                                pstmt.setString(2, column.getDisplayName());
                                pstmt.setString(3, resourceUid);
                                pstmt.setString(4, rowidMapping);
                                pstmt.addBatch();

                                if (i % COMMIT_BATCH_SIZE == 0) {
                                    // Every flush sends the mapping batch before the resource
                                    // batch, so the mapping rows exist before the resource rows
                                    // that name them.
                                    pstmtMapping.executeBatch();
                                    pstmt.executeBatch();
                                }
                            }
                        }
                    }
                }

                if (i % COMMIT_BATCH_SIZE != 0) {
                    pstmtMapping.executeBatch();
                    pstmt.executeBatch();
                }
            }
        } catch (SQLException sqlException) {
            DatabaseType databaseType = connectionData.getDatabaseType();
            throw new DataAccessException(databaseType.processSQLException(sqlException),
                    "Unable to update the desired data access objects due to JDBC exception.", log);
        }
    }

    private void updateColumns(ConnectionData connectionData, List columns) throws DataAccessException {
        // Re-creates the column resources of secured tables whose columns changed. It picks SAM
        // resources of type base object, dependent object or remote package whose name equals the
        // parent (table) name of any changed column. It deletes their mapping rows, then inserts
        // fresh column mappings and column resources matched by table name. The Set keeps each
        // parent once, however many of its columns changed.
        Set columnParents = new HashSet();
        Iterator iter = samResources.iterator();

        while (iter.hasNext()) {
            ReposSamResource samResource = (ReposSamResource) iter.next();
            String name = samResource.getName();
            String type = samResource.getType();

            if ((type.equals(QuanotroObjectType.BASE_OBJECT.toString()))
                    || (type.equals(QuanotroObjectType.DEPENDENT_OBJECT.toString()))
                    || (type.equals(QuanotroObjectType.REMOTE_PACKAGE.toString()))) {
                Iterator it = columns.iterator();

                while (it.hasNext()) {
                    ResourceDataObject dataObject = (ResourceDataObject) (it.next());

                    if (name.equals(dataObject.getParentName())) {
                        columnParents.add(samResource);
                    }
                }
            }
        }

        // getRemovableUids turns the parent resources into the uids whose mapping rows are deleted
        // before the new rows go in.
        List uids = dataManager.getRemovableUids(columnParents, false);

        PreparedStatement pstmt = null;

        Connection con = null;

        try {
            con = ((ConnectionDataDetails) connectionData).getDatabaseConnection();

            try (Statement stat = con.createStatement();
                    ResultSet rs = stat.executeQuery("select * from C_REPOS_SEQUENCE where KEY_TYPE = 1");) {
                if (rs.next()) {
                    numericInd = rs.getString("NUMERIC_IND");
                    machineId = rs.getString("MACHINE_ID");
                }
            }

            // The delete runs only for a non-empty uid list; constructDeleteSql would otherwise
            // produce an empty IN ().
            if (!uids.isEmpty()) {
                String deleteSql = constructDeleteSql(uids);
                pstmt = con.prepareStatement(deleteSql.toString());
                pstmt.execute();

                try {
                    pstmt.close();
                } catch (SQLException closeException) {
                    log.warn(closeException);
                }
            }

            // true makes both builders filter on C_REPOS_COLUMN.TABLE_NAME, because the SAM
            // resource name is the table name here. updateSamResources passes false and filters on
            // ROWID_TABLE by rowid instead.
            String insertColumnsSql = getInsertColumnsSql(connectionData, true);
            String insertColumnsMappingSql = getInsertColumnsMappingSql(connectionData, true);

            int i = 0;

            if (!columnParents.isEmpty()) {
                // Two passes over the same parents. Pass 0 inserts one mapping row per column of
                // each table. Pass 1 inserts the column resources joined to those mapping rows on
                // ROWID_COLUMN, so the mapping pass has to finish first. The pass-0 statement is
                // closed before pass 1 prepares its own.
                for (int iteration = 0; iteration < 2; iteration++) {
                    if (iteration == 1) {
                        DBUtil.closeQuietly(pstmt);
                    }

                    pstmt = con.prepareStatement((iteration == 0 ? insertColumnsMappingSql : insertColumnsSql));
                    i = 0;

                    Iterator parentIter = columnParents.iterator();

                    while (parentIter.hasNext()) {
                        ReposSamResource samResource = (ReposSamResource) parentIter.next();
                        i++;

                        // Example: a parent named T1 gives parentName "T1|" and a uid prefix made
                        // of the COLUMN type string, a dot and "T1|". Each column, say NAME, then
                        // becomes a resource named T1|NAME, with the uid prefix followed by NAME.
                        String parentName = samResource.getName() + '|';

                        String preffix = QuanotroObjectType.COLUMN.toString() + '.' + parentName;

                        // first pass inserts the column mappings, second pass the column resources
                        if (iteration == 0) {
                            pstmt.setString(1, samResource.getName());
                        } else {
                            pstmt.setString(1, parentName);
                            pstmt.setString(2, preffix);
                            pstmt.setString(3, samResource.getName());
                        }

                        pstmt.addBatch();

                        if (i % COMMIT_BATCH_SIZE == 0) {
                            pstmt.executeBatch();
                        }
                    }

                    if (i % COMMIT_BATCH_SIZE != 0) {
                        pstmt.executeBatch();
                    }

                }
            }
        } catch (SQLException sqlException) {
            DatabaseType databaseType = connectionData.getDatabaseType();
            throw new DataAccessException(databaseType.processSQLException(sqlException),
                    "Unable to update the desired data access objects due to JDBC exception.", log);
        } finally {
            DBUtil.closeQuietly(pstmt);
            connectionData.endDatabaseConnectionQuietly(con);
        }

    }

    /**
     * set the status of the resource. if it's in the sam resource list, it's secured. otherwise, it's private.
     * 
     * @param resources
     *            Resource List.
     * @return Resource List of ResourceDataObject
     * 
     */
    private List bindSamResourcesToResources(List<ResourceDataObject> resources) {
        // Marks each object SECURE when its uid has a SAM resource and otherwise leaves its status
        // as it was, which is why restoreAllResource resets statuses first. The returned list is
        // new but holds the same objects. A null list throws NullPointerException in the for loop,
        // so the hierarchy lists are checked for null before this is called.
        List<ResourceDataObject> bindResources = new ArrayList<ResourceDataObject>();

        for (ResourceDataObject resourceDataObject : resources) {
            if (samResourcesMap.containsKey(resourceDataObject.getResourceUid())) {
                resourceDataObject.setStatus("SECURE");
            }
            bindResources.add(resourceDataObject);
        }

        return bindResources;
    }

    /**
     * 
     * @param resources
     * @param type
     * @return List
     * 
     */
    private List bindSamResourcesToResourcesInMap(List resources, String type) {
        // Same binding for a list of maps, each holding its object under the given type key. The
        // list is changed in place and returned itself; it is used for the dependent-object
        // entries built by getDependentObjectsForBaseObject.
        Iterator iter = resources.iterator();

        while (iter.hasNext()) {
            Map resourceMap = (Map) iter.next();

            ResourceDataObject resourceDataObject = (ResourceDataObject) resourceMap.get(type);

            if (samResourcesMap.containsKey(resourceDataObject.getResourceUid())) {
                resourceDataObject.setStatus("SECURE");
            }
        }

        return resources;
    }

    /**
     * Base Object Format is: 1. class ResourceDataObject such as base object, staging table, mapping, match rule sets,
     * dependent objects and its history, raw, xref, history_xref 2. list of map, Map -> resource data object String ->
     * table name which is same as class name List -> list of map
     * 
     * @return List
     * 
     */
    private List<Map<String, Object>> getBaseObjects() {
        // Builds one map per base object, in baseObjectList order. BASE_OBJECT holds the bound
        // object; MAPPING and MATCH_RULE_SET hold bound lists; DEPENDENT_OBJECT holds maps of each
        // dependent object with its own mappings; HISTORY, RAW, XREF and XREF_HISTORY each hold
        // one metadata resource.
        List<Map<String, Object>> baseObjects = new ArrayList<Map<String, Object>>();

        Iterator iter = baseObjectList.iterator();

        while (iter.hasNext()) {

            ResourceDataObject resourceDataObject = (ResourceDataObject) iter.next();
            Map<String, Object> baseObject = new HashMap<String, Object>();

            // The base object is bound directly here rather than through
            // bindSamResourcesToResources, since it sits alone under its key.
            if (samResourcesMap.containsKey(resourceDataObject.getResourceUid())) {
                resourceDataObject.setStatus("SECURE");
            }

            baseObject.put(QuanotroObjectType.BASE_OBJECT.toString(), resourceDataObject);

            List mappings = getMappingForBaseObject(resourceDataObject);

            baseObject.put(QuanotroObjectType.MAPPING.toString(), bindSamResourcesToResources(mappings));

            List matchRuleSets = getMatchRuleSetForBaseObject(resourceDataObject);
            baseObject.put(QuanotroObjectType.MATCH_RULE_SET.toString(), bindSamResourcesToResources(matchRuleSets));

            List dependentObjectList = getDependentObjectsForBaseObject(resourceDataObject); // each entry also holds
                                                                                              // its mappings

            baseObject.put(QuanotroObjectType.DEPENDENT_OBJECT.toString(),
                    bindSamResourcesToResourcesInMap(dependentObjectList, QuanotroObjectType.DEPENDENT_OBJECT
                            .toString()));

            // The metadata resources are rebuilt on every binding from the base object's name and
            // rowid, so no status carries over from earlier calls.
            baseObject.put(QuanotroObjectType.HISTORY.toString(), bindMetaDataForBaseObject(QuanotroObjectType.HISTORY,
                    resourceDataObject.getResourceName(), resourceDataObject.getRowid()));
            baseObject.put(QuanotroObjectType.RAW.toString(), bindMetaDataForBaseObject(QuanotroObjectType.RAW,
                    resourceDataObject.getResourceName(), resourceDataObject.getRowid()));
            baseObject.put(QuanotroObjectType.XREF.toString(), bindMetaDataForBaseObject(QuanotroObjectType.XREF,
                    resourceDataObject.getResourceName(), resourceDataObject.getRowid()));
            baseObject.put(QuanotroObjectType.XREF_HISTORY.toString(), bindMetaDataForBaseObject(
                    QuanotroObjectType.XREF_HISTORY, resourceDataObject.getResourceName(), resourceDataObject
                            .getRowid()));

            baseObjects.add(baseObject);
        }

        return baseObjects;
    }

    /*
     * Binds the SAM status to the functions of each library.
     */
    private void bindCleanseFunction() {
        // Each library's children list is replaced by the list returned from binding, which holds
        // the same function objects.
        Iterator iter = libraryList.iterator();

        while (iter.hasNext()) {
            ResourceDataObject library = (ResourceDataObject) iter.next();

            List functions = bindSamResourcesToResources(library.getChildren());

            library.setChildren(functions);
        }
    }

    /**
     * Finds the mappings whose staging table belongs to the given object. Used for base objects as well as for
     * dependent objects.
     * 
     * @param baseObject
     * @return List
     */
    private List getMappingForBaseObject(ResourceDataObject baseObject) {
        // Joins in two steps. A mapping's parentName holds its target staging table rowid
        // (ROWID_TGT_TABLE), and a staging table's parent rowid is the object it feeds. Example:
        // mapping M targets staging rowid S1, and S1's parent is B1, so M is returned for the
        // object with rowid B1. Values are trimmed before comparing, and the inner loop stops at
        // the first match, so each mapping is added at most once.
        List mappings = new ArrayList();
        Iterator it = null;

        for (int index = 0; index < mappingList.size(); index++) {
            ResourceDataObject dataObject = (mappingList.get(index));

            it = stagingTableList.iterator();

            while (it.hasNext()) {
                ReposTableDataObject reposStagingTable = (ReposTableDataObject) it.next();

                if ((dataObject.getParentName().trim().equals(reposStagingTable.getRowId().trim()))
                        && (reposStagingTable.getParentRowId().trim().equals(baseObject.getRowid().trim()))) {
                    mappings.add(dataObject);
                    break;
                }
            }
        }

        return mappings;
    }

    private ResourceDataObject getOtherResource(QuanotroObjectType type) {
        // Builds a singleton resource named after the type itself, with uid type.makeUid of the
        // type string. When it is secured, its rowid is the SAM resource's primary key; otherwise
        // no rowid is set. A new object is made on each call, so nothing carries over between
        // bindings.
        ResourceDataObject dataObject = new ResourceDataObject();

        dataObject.setResourceName(type.toString());

        dataObject.setResourceType(type.toString());

        String uid = type.makeUid(type.toString());

        dataObject.setResourceUid(uid);

        if (samResourcesMap.containsKey(uid)) {
            dataObject.setStatus("SECURE");
            ReposSamResource samResource = samResourcesMap.get(uid);
            dataObject.setRowid(samResource.getPrimaryKey());
        } else {
            dataObject.setStatus("PRIVATE");
        }

        return dataObject;
    }

    private ResourceDataObject getBesApiResource(String apiName) {
        // Same pattern as getOtherResource, but named by the API name and typed with the BES_API
        // type name, so each BesApiName constant gets its own uid and is SECURE only when
        // samResourcesMap contains it.
        ResourceDataObject dataObject = new ResourceDataObject();

        dataObject.setResourceName(apiName);

        dataObject.setResourceType(QuanotroObjectType.BES_API.getTypeName());

        String uid = QuanotroObjectType.BES_API.makeUid(apiName);

        dataObject.setResourceUid(uid);

        if (samResourcesMap.containsKey(uid)) {
            dataObject.setStatus("SECURE");
            ReposSamResource samResource = samResourcesMap.get(uid);
            dataObject.setRowid(samResource.getPrimaryKey());
        } else {
            dataObject.setStatus("PRIVATE");
        }

        return dataObject;
    }
    
    /**
     * Get Resources with a Custom Resource Type. Collect all S-O with this type into a RDO, with a name of the Custom
     * Resource Set, add objects to its list of children, and return a list of the RDOs.
     * 
     * @return List of ResourceDataObject objects for each custom resource type
     */
    private List getCustomResources() throws ReposException {
        // Works from samResources alone, so every child built here is SECURE. Uids are split into
        // name segments; exactly two are required, the first naming the set (parent) and the
        // second the item. Example: SAM rows whose segments are [S, a] and [S, b] yield one parent
        // S with children a and b.
        Map<String, ResourceDataObject> custResSets = new HashMap<String, ResourceDataObject>();

        for (ReposSamResource res : samResources) {
            if (QuanotroObjectType.SAM_CUSTOM_RESOURCE.equals(QuanotroObjectType.getQuanotroObjectType(res.getUid()))) {
                ResourceDataObject resDO = new ResourceDataObject(); // add object to list
                resDO.setResourceName(res.getName());
                resDO.setResourceType(QuanotroObjectType.SAM_CUSTOM_RESOURCE.getTypeName());
                resDO.setResourceUid(res.getUid());
                resDO.setRowid(res.getPrimaryKey());
                
                String[] parts = QuanotroObjectType.getQuanotroObjectNameSegments(res.getUid());
                // Any other segment count aborts the whole binding with a ReposException, since
                // getBindingResources does not catch it.
                if (parts.length != 2) {
                    throw new ReposException("Format of Custom Resource " + res.getUid() + " is not valid.");
                }
                resDO.setParentName(parts[0]);
                resDO.setDisplayName(parts[1]);
                resDO.setStatus("SECURE");

                ResourceDataObject parentDO = custResSets.get(parts[0]); // add parent DO to map
                if (parentDO == null) { // new parent DO
                    parentDO = new ResourceDataObject();
                    parentDO.setResourceName(parts[0]);
                    parentDO.setResourceType(QuanotroObjectType.SAM_CUSTOM_RESOURCE.getTypeName());
                    parentDO.setResourceUid(QuanotroObjectType.SAM_CUSTOM_RESOURCE.makeUid(parts[0]));
                    parentDO.setDisplayName(parts[0]);
                    parentDO.setStatus("SECURE");
                    custResSets.put(parts[0], parentDO);
                }
                parentDO.getChildren().add(resDO);
            }
        }

        // The HashMap gives parents in no fixed order, so the parents are sorted and then each
        // parent's children, both with resourceComparator.
        List<ResourceDataObject> result = new ArrayList<ResourceDataObject>(custResSets.values());
        Collections.sort(result, resourceComparator);
        ResourceDataObject.sortChildren(result, resourceComparator);
        
        return result;
    }

    /**
     * Builds the resource for the history/raw/xref/history_xref metadata table of a base object, so that privileges
     * can be set for it.
     * 
     * @param type
     * @param tableName
     * @param tableRowid
     * @return ResourceDataObject
     * 
     */
    private ResourceDataObject bindMetaDataForBaseObject(QuanotroObjectType type, String tableName, String tableRowid) {
        // Starts PRIVATE with the base object's name and rowid, then scans samResources for an
        // exact uid match. On a match the rowid is replaced by the SAM primary key and the status
        // becomes SECURE. An unsecured item therefore still carries the base table rowid, which
        // updateSamResources writes into ROWID_TABLE when the item is secured.
        ResourceDataObject resource = new ResourceDataObject();
        resource.setResourceType(type.toString());
        resource.setResourceName(tableName);
        resource.setRowid(tableRowid);

        String uid = type.makeUid(tableName);

        resource.setResourceUid(uid);
        resource.setStatus("PRIVATE");

        Iterator iter = samResources.iterator();

        while (iter.hasNext()) {
            ReposSamResource samResource = (ReposSamResource) iter.next();

            if (samResource.getUid().equals(uid)) {
                resource.setRowid(samResource.getPrimaryKey());
                resource.setStatus("SECURE");
                break;
            }
        }

        return resource;
    }

    private List getMatchRuleSetForBaseObject(ResourceDataObject baseObject) {
        // Selects rule sets whose parentName (their ROWID_TABLE) equals the base object's trimmed
        // rowid. Each selected rule set's uid is rewritten from the base object name and the rule
        // set name. These are the cached objects themselves, so the uid set at load time is
        // replaced on every binding.
        List matchRuleSets = new ArrayList();

        Iterator iter = matchRuleSetList.iterator();

        while (iter.hasNext()) {
            ResourceDataObject dataObject = (ResourceDataObject) iter.next();

            if (baseObject.getRowid().trim().equals(dataObject.getParentName().trim())) {
                String name = QuanotroObjectType.makeQuanotroObjectName(baseObject.getResourceName(), dataObject
                        .getResourceName());

                dataObject.setResourceUid(QuanotroObjectType.MATCH_RULE_SET.makeUid(name));
                matchRuleSets.add(dataObject);
            }
        }

        return matchRuleSets;
    }

    private List getDependentObjectsForBaseObject(ResourceDataObject baseObject) {
        // A dependent object's parentName holds its ROWID_PARENT, which is matched against the
        // base object's trimmed rowid. Each match becomes a map of the object and its mappings,
        // found through the same staging-table join used for base objects.
        List dependentObjects = new ArrayList();

        Iterator iter = dependentObjectList.iterator();

        while (iter.hasNext()) {
            ResourceDataObject dataObject = (ResourceDataObject) iter.next();

            if (baseObject.getRowid().trim().equals(dataObject.getParentName().trim())) {
                Map dependentObject = new HashMap();
                dependentObject.put(QuanotroObjectType.DEPENDENT_OBJECT.toString(), dataObject);
                List mappings = getMappingForBaseObject(dataObject);

                dependentObject.put(QuanotroObjectType.MAPPING.toString(), bindSamResourcesToResources(mappings));

                dependentObjects.add(dependentObject);
            }
        }

        return dependentObjects;
    }

    /**
     * Loads the staging tables.
     * 
     * @param connectionData
     *            data layer connection data
     * @return list of ReposTableDataObject staging tables resource data objects.
     * 
     */
    private List loadStagingTable(ConnectionData connectionData) throws ReposException {
        // Returns the staging tables as ReposTableDataObject from the TABLE query by type, not as
        // ResourceDataObject; getMappingForBaseObject relies on their rowid and parent rowid.
        List stagingTables = new ArrayList();

        try {
            log.debug("before loading staging table");

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            stagingTables = dataAccessManager.loadDataObjects(DataObjectType.TABLE, new QueryCriteriaTableByType(
                    TableType.STAGING));

            log.debug("after loading staging table");
        } catch (DataAccessException e) {
            throw new ReposException(e,
                    "Couldn't load the table repository objects due to data access exception.", log, connectionData + "");
        }

        return stagingTables;
    }

    private List loadDataObjectsForTable(ConnectionData connectionData, int typeId) throws ReposException {
        // Reads TABLE_NAME, ROWID_TABLE, ROWID_PARENT and DISPLAY_NAME from C_REPOS_TABLE for one
        // table type, and turns each row into a ResourceDataObject whose uid is made from the
        // table name. Callers pass only the four type ids handled below; for any other id, type
        // stays null.
        List dataObjectList = new ArrayList();

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            String[] columnNames = { "TABLE_NAME", "ROWID_TABLE", "ROWID_PARENT", "DISPLAY_NAME" };

            List dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,
                    new QueryCriteriaForResource("C_REPOS_TABLE", columnNames, typeId));

            QuanotroObjectType type = null;
            if (typeId == TableType.BASE_OBJECT.getId()) {
                type = QuanotroObjectType.BASE_OBJECT;
            } else if (typeId == TableType.DEPENDENT_OBJECT.getId()) {
                type = QuanotroObjectType.DEPENDENT_OBJECT;
            } else if (typeId == TableType.PACKAGE.getId()) {
                type = QuanotroObjectType.PACKAGE;
            } else if (typeId == TableType.REMOTE_PACKAGE.getId()) {
                type = QuanotroObjectType.REMOTE_PACKAGE;
            }

            log.debug(type + " size: " + dataObjects.size());

            Iterator dataObjectIterator = dataObjects.iterator();

            while (dataObjectIterator.hasNext()) {
                ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                ResourceDataObject resourceDataObject = new ResourceDataObject();
                String name = (String) dataObject.getColumnObject("TABLE_NAME");

                resourceDataObject.setResourceName(name);
                resourceDataObject.setResourceType(type.toString());

                resourceDataObject.setResourceUid(type.makeUid(name));

                resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_TABLE"));

                resourceDataObject.setDisplayName((String) dataObject.getColumnObject("DISPLAY_NAME"));

                // Only dependent objects keep ROWID_PARENT, which getDependentObjectsForBaseObject
                // matches against their base object's rowid.
                if (type.equals(QuanotroObjectType.DEPENDENT_OBJECT)) {
                    resourceDataObject.setParentName((String) dataObject.getColumnObject("ROWID_PARENT"));
                }

                dataObjectList.add(resourceDataObject);
            }
        } catch (DataAccessException e) {
            throw new ReposException(e,
                    "Couldn't load the table repository objects due to data access exception.", log, connectionData + "");
        }

        return dataObjectList;
    }

    /**
     * Loads all the mappings with their target table and cleanse function.
     */
    private void loadMappingDataObjects(ConnectionData connectionData) throws ReposException {
        // mappingList is replaced by a new list before the query, so a failure leaves it empty
        // rather than stale. parentName holds the target table rowid, and the function rowid is
        // kept for updateSamResources, which files mapping resources under ROWID_CL_FUNCTION.
        mappingList = new ArrayList();

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            String[] columnNames = { "ROWID_CL_TABLE_FUNCTION_MAP", "ROWID_TGT_TABLE", "MAP_NAME", "ROWID_CL_FUNCTION", };

            List dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,
                    new QueryCriteriaForResource("C_REPOS_CL_TABLE_FUNCTION_MAP", columnNames, -1));

            log.debug("mapping size: " + dataObjects.size());

            Iterator dataObjectIterator = dataObjects.iterator();

            while (dataObjectIterator.hasNext()) {
                ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                ResourceDataObject resourceDataObject = new ResourceDataObject();
                String name = (String) dataObject.getColumnObject("MAP_NAME");

                resourceDataObject.setResourceName(name);
                resourceDataObject.setResourceType(QuanotroObjectType.MAPPING.toString());

                resourceDataObject.setResourceUid(QuanotroObjectType.MAPPING.makeUid(name));

                resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_CL_TABLE_FUNCTION_MAP"));
                resourceDataObject.setParentName((String) dataObject.getColumnObject("ROWID_TGT_TABLE"));
                resourceDataObject.setFunctionRowidForMapping((String) dataObject.getColumnObject("ROWID_CL_FUNCTION"));

                mappingList.add(resourceDataObject);
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.",
                    log, connectionData + "");
        }
    }

    /**
     * Loads the match rule sets (ROWID_MATCH_SET, ROWID_TABLE, MATCH_SET_NAME from C_REPOS_MATCH_SET) and names them
     * after their base object.
     */
    private void loadMatchRuleSetDataObjects(ConnectionData connectionData) throws ReposException {
        // Needs baseObjectList loaded first. Each rule set's uid combines the name of the base
        // object whose rowid equals its ROWID_TABLE with the rule set name. When no base object
        // matches, parent stays null and is passed to makeUid as it is.
        matchRuleSetList = new ArrayList();

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            String[] columnNames = { "ROWID_MATCH_SET", "ROWID_TABLE", "MATCH_SET_NAME", };

            List dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,
                    new QueryCriteriaForResource("C_REPOS_MATCH_SET", columnNames, -1));

            log.debug("match rule set size: " + dataObjects.size());

            Iterator dataObjectIterator = dataObjects.iterator();

            while (dataObjectIterator.hasNext()) {
                ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                ResourceDataObject resourceDataObject = new ResourceDataObject();
                String name = (String) dataObject.getColumnObject("MATCH_SET_NAME");

                resourceDataObject.setResourceName(name);

                resourceDataObject.setResourceType(QuanotroObjectType.MATCH_RULE_SET.toString());
                resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_MATCH_SET"));
                String rowidTable = (String) dataObject.getColumnObject("ROWID_TABLE");
                resourceDataObject.setParentName(rowidTable);
                String parent = null;
                Iterator baseObjectIterator = baseObjectList.iterator();

                while (baseObjectIterator.hasNext()) {
                    ResourceDataObject baseDataObject = (ResourceDataObject) baseObjectIterator.next();

                    if (baseDataObject.getRowid().trim().equals(rowidTable.trim())) {
                        parent = baseDataObject.getResourceName();
                        break;
                    }
                }

                resourceDataObject.setResourceUid(QuanotroObjectType.MATCH_RULE_SET.makeUid(parent, name));
                matchRuleSetList.add(resourceDataObject);
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.",
                    log, connectionData + "");
        }
    }

    /**
     * If hierarchy is not enabled. don't to need go through it.
     */
    private void loadHMProfileDataObjects(ConnectionData connectionData) throws ReposException, DataAccessException {
        // hmProfileList is reset to a new empty list before the check, so a database without
        // hierarchy management yields an empty list rather than null or a previous database's
        // profiles.
        hmProfileList = new ArrayList();

        if (isHmEnabled(connectionData)) {
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                String[] columnNames = { "ROWID_HM_PROFILE", "HM_PROFILE_NAME" };

                List dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,
                        new QueryCriteriaForResource("C_REPOS_HM_PROFILE", columnNames, -1));

                log.debug("hm profile size: " + dataObjects.size());

                Iterator dataObjectIterator = dataObjects.iterator();

                while (dataObjectIterator.hasNext()) {
                    ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                    ResourceDataObject resourceDataObject = new ResourceDataObject();
                    String name = (String) dataObject.getColumnObject("HM_PROFILE_NAME");

                    resourceDataObject.setResourceName(name);
                    resourceDataObject.setResourceType(QuanotroObjectType.HM_PROFILE.toString());
                    resourceDataObject.setResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(name));
                    resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_HM_PROFILE"));
                    hmProfileList.add(resourceDataObject);
                }
            } catch (DataAccessException e) {
                throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.",
                        log, connectionData + "");
            }

        }

    }

    /**
     * If hierarchy is not enabled. don't to need go through it.
     */
    private void loadHMHierarchyTypeDataObjects(ConnectionData connectionData) throws ReposException,
            DataAccessException {
        // Only hierarchies with ACTIVE_IND equal to 1 are loaded, because the decorator combines
        // the C_RBO_HIERARCHY resource query with that equality filter. The list is reset first,
        // so it is empty when hierarchy management is off.
        hmHierarchyTypeList = new ArrayList();

        if (isHmEnabled(connectionData)) {
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                String[] columnNames = { "ROWID_OBJECT", "HIERARCHY_CODE" };

                QueryCriteriaDecorator qc = new QueryCriteriaDecorator();
                qc.addDecoration(new QueryCriteriaForResource("C_RBO_HIERARCHY", columnNames, -1));
                qc.addDecoration(new QueryCriteriaSimple("ACTIVE_IND", ComparisonOperator.EQUALS, 1));

                List dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, qc);

                log.debug("hm hierarchy type size: " + dataObjects.size());

                Iterator dataObjectIterator = dataObjects.iterator();

                while (dataObjectIterator.hasNext()) {
                    ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                    ResourceDataObject resourceDataObject = new ResourceDataObject();
                    String name = (String) dataObject.getColumnObject("HIERARCHY_CODE");

                    resourceDataObject.setResourceName(name);
                    resourceDataObject.setResourceType(QuanotroObjectType.HM_HIERARCHY.toString());

                    resourceDataObject.setResourceUid(QuanotroObjectType.HM_HIERARCHY.makeUid(name));
                    resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_OBJECT"));

                    hmHierarchyTypeList.add(resourceDataObject);
                }
            } catch (DataAccessException e) {
                throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.",
                        log, connectionData + "");
            }

        }
    }

    /**
     * If hierarchy is not enabled. don't to need go through it.
     */
    private void loadHMRelationshipTypeDataObjects(ConnectionData connectionData) throws ReposException,
            DataAccessException {
        // Same pattern as the hierarchy loader, applied to C_RBO_REL_TYPE: only active
        // relationship types are kept, and the uid is built from REL_TYPE_CODE.
        hmRelationshipTypeList = new ArrayList();

        if (isHmEnabled(connectionData)) {
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                String[] columnNames = { "ROWID_OBJECT", "REL_TYPE_CODE" };

                QueryCriteriaDecorator qc = new QueryCriteriaDecorator();
                qc.addDecoration(new QueryCriteriaForResource("C_RBO_REL_TYPE", columnNames, -1));
                qc.addDecoration(new QueryCriteriaSimple("ACTIVE_IND", ComparisonOperator.EQUALS, 1));

                List dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, qc);

                log.debug("hm rel type size: " + dataObjects.size());

                Iterator dataObjectIterator = dataObjects.iterator();

                while (dataObjectIterator.hasNext()) {
                    ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                    ResourceDataObject resourceDataObject = new ResourceDataObject();
                    String name = (String) dataObject.getColumnObject("REL_TYPE_CODE");

                    resourceDataObject.setResourceName(name);
                    resourceDataObject.setResourceType(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString());

                    resourceDataObject.setResourceUid(QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(name));
                    resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_OBJECT"));

                    hmRelationshipTypeList.add(resourceDataObject);
                }
            } catch (DataAccessException e) {
                throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.",
                        log, connectionData + "");
            }

        }

    }

    /**
     * Get Libraries with functions. Libraries whose DISPLAY_IND is not 1, and the mapping library, are not included,
     * and neither are their functions.
     */
    public void loadLibrariesWithFunctions(ConnectionData connectionData) throws ReposException {
        try {
            // Runs two queries, libraries then functions, and joins them in memory by trimmed
            // library rowid. A library is kept only when DISPLAY_IND is 1 and its name, compared
            // ignoring case, is not the MAPPING type string. Functions whose library was not kept
            // are dropped. Each kept function's uid is built from the library name and the
            // function name.
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            String[] libraryColumnNames = { "ROWID_CL_FUNCTION_LIB", "FUNCTION_LIB_NAME", "DISPLAY_IND" };
            String[] functionColumnNames = { "ROWID_CL_FUNCTION", "ROWID_CL_FUNCTION_LIB", "FUNCTION_NAME" };

            List libraryDataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,
                    new QueryCriteriaForResource("C_REPOS_CL_FUNCTION_LIB", libraryColumnNames, -1));

            List functionDataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,
                    new QueryCriteriaForResource("C_REPOS_CL_FUNCTION", functionColumnNames, -1));

            Map libraries = new HashMap();
            Map functions = new HashMap();
            Iterator iterator = libraryDataObjects.iterator();

            while (iterator.hasNext()) {
                ObjectDataAccessObject libraryObject = (ObjectDataAccessObject) iterator.next();

                String libName = (String) libraryObject.getColumnObject("FUNCTION_LIB_NAME");

                if ((DataLayerUtil.object2Int(libraryObject.getColumnObject("DISPLAY_IND")).intValue() == 1)
                        && (!libName.equalsIgnoreCase(QuanotroObjectType.MAPPING.toString()))) {
                    ResourceDataObject library = new ResourceDataObject();

                    library.setRowid((String) libraryObject.getColumnObject("ROWID_CL_FUNCTION_LIB"));
                    library.setResourceName(libName);

                    libraries.put(library.getRowid().trim(), library);
                }
            }

            iterator = functionDataObjects.iterator();

            while (iterator.hasNext()) {
                ObjectDataAccessObject functionObject = (ObjectDataAccessObject) iterator.next();
                ResourceDataObject function = new ResourceDataObject();

                function.setRowid((String) functionObject.getColumnObject("ROWID_CL_FUNCTION"));
                function.setResourceName((String) functionObject.getColumnObject("FUNCTION_NAME"));
                function.setParentName((String) functionObject.getColumnObject("ROWID_CL_FUNCTION_LIB"));
                function.setResourceType(QuanotroObjectType.CLEANSE_FUNCTION.toString());
                functions.put(function.getRowid(), function);

                String libraryId = function.getParentName().trim();

                ResourceDataObject library = (ResourceDataObject) libraries.get(libraryId);

                if (library != null) {
                    String name = QuanotroObjectType.makeQuanotroObjectName(library.getResourceName(), function
                            .getResourceName());

                    function.setResourceName(function.getResourceName());
                    function.setResourceUid(QuanotroObjectType.CLEANSE_FUNCTION.makeUid(name));

                    library.getChildren().add(function);
                }
            }

            // Assigned only after both queries and the join have succeeded, so a
            // DataAccessException leaves the previous libraryList in place. The HashMap gives
            // libraries in no fixed order; callers sort afterwards.
            libraryList = new ArrayList();
            libraryList.addAll(libraries.values());
        } catch (DataAccessException exc) {
            throw new ReposException(exc, "Couldn't load the cleanse libraries.", log, connectionData.toString());
        }
    }

    // ~ Database Modification
    // ==========================================================================================

    /**
     * Update the changed security matrix grid to database.
     * 
     * @param resourcesNeedToBeCommit
     *            ResourceDataObjects to secure
     * @param resourcesNeedToBeDelete
     *            uids of the resources to remove
     * @throws DataAccessException
     */
    public static void updateSamResources(ConnectionData connectionData, List resourcesNeedToBeCommit,
            List resourcesNeedToBeDelete) throws DataAccessException {
        // Everything runs on one connection with a single commit at the end. First come column
        // mappings and column resources for secured tables, then one mapping row per resource by
        // type. Resource rows follow by three routes: joined to their mapping rows, by a known
        // mapping key for base objects and metadata tables, or with a null mapping. Chunked
        // deletes come last. Any SQLException rolls back the whole set and is rethrown as
        // DataAccessException.
        log.debug("begin to commit resources");

        PreparedStatement columnStmt = null;
        PreparedStatement commitStmt = null;
        PreparedStatement commitStmtForMetaData = null;
        PreparedStatement commitStmtForUnmappedResources = null;

        Map resourseMappingStatements = null;

        try (Connection con = ((ConnectionDataDetails) connectionData).getDatabaseConnection();) {
            try {
                // The sequence settings must be read before any SQL text is built, including the
                // prepared mapping statements, because every builder embeds them.
                try (Statement stat = con.createStatement();
                        ResultSet rs = stat.executeQuery("select * from C_REPOS_SEQUENCE where KEY_TYPE = 1");) {
                    if (rs.next()) {
                        numericInd = rs.getString("NUMERIC_IND");
                        machineId = rs.getString("MACHINE_ID");
                    }

                    String insertColumnsSql = getInsertColumnsSql(connectionData, false);
                    String insertColumnsMappingSql = getInsertColumnsMappingSql(connectionData, false);
                    String commitSql = getCommitSql(connectionData);

                    resourseMappingStatements = getResourceMappingStatements(connectionData, con);
                    
                    commitStmt = con.prepareStatement(commitSql);

                    if (!resourcesNeedToBeCommit.isEmpty()) {
                        int i = 0;

                        // Only base objects, dependent objects and remote packages get column
                        // resources. Pass 0 inserts a mapping row per column, matched by padded
                        // rowid against ROWID_TABLE. Pass 1 inserts the column resources joined to
                        // those rows, so it has to come second. Example: a base object named T1
                        // yields a resource T1|<column> for each of its columns.
                        for (int iteration = 0; iteration < 2; iteration++) {
                            if (iteration == 1) {
                                DBUtil.closeQuietly(columnStmt);
                            }

                            columnStmt = con.prepareStatement((iteration == 0 ? insertColumnsMappingSql
                                    : insertColumnsSql));
                            i = 0;

                            Iterator iter = resourcesNeedToBeCommit.iterator();

                            while (iter.hasNext()) {
                                ResourceDataObject dataObject = (ResourceDataObject) iter.next();
                                String type = dataObject.getResourceType();

                                if ((type.equals(QuanotroObjectType.BASE_OBJECT.toString()))
                                        || (type.equals(QuanotroObjectType.DEPENDENT_OBJECT.toString()))
                                        || (type.equals(QuanotroObjectType.REMOTE_PACKAGE.toString()))) {
                                    i++;

                                    String parentName = dataObject.getResourceName() + '|';

                                    String preffix = QuanotroObjectType.COLUMN.toString() + '.' + parentName;

                                    if (iteration == 0) {
                                        columnStmt.setString(1, StringUtil.padRowid(dataObject.getRowid()));
                                    } else {
                                        columnStmt.setString(1, parentName);
                                        columnStmt.setString(2, preffix);
                                        columnStmt.setString(3, StringUtil.padRowid(dataObject.getRowid()));
                                    }

                                    columnStmt.addBatch();

                                    if (i % COMMIT_BATCH_SIZE == 0) {
                                        columnStmt.executeBatch();
                                    }
                                }
                            }

                            if (i % COMMIT_BATCH_SIZE != 0) {
                                columnStmt.executeBatch();
                            }
                        }

                        // The second phase queues one mapping row per resource whose type has a
                        // statement in resourseMappingStatements. Types without one, such as the
                        // singleton resources, are collected as unmapped. Here i counts every
                        // resource, mapped or not, so flushes follow the total count.
                        i = 0;
                        List unmappedResourcesList = new ArrayList();

                        Map idMap = new HashMap();

                        Iterator commitIter = resourcesNeedToBeCommit.iterator();
                        while (commitIter.hasNext()) {

                            i++;

                            ResourceDataObject dataObject = (ResourceDataObject) commitIter.next();

                            String resourceType = dataObject.getResourceType();
                            PreparedStatement resourceMappingStatement = (PreparedStatement) resourseMappingStatements
                                    .get(resourceType);

                            if (resourceMappingStatement != null) {
                                // Mappings are keyed by their function rowid, so securing a
                                // mapping inserts a mapping row with ROWID_CL_FUNCTION set to that
                                // function.
                                if (resourceType.equals(QuanotroObjectType.MAPPING.toString())) {
                                    resourceMappingStatement.setString(1, dataObject.getFunctionRowidForMapping());
                                } else if (QuanotroObjectType.HISTORY.getTypeName().equals(resourceType)
                                        || QuanotroObjectType.RAW.getTypeName().equals(resourceType)
                                        || QuanotroObjectType.XREF.getTypeName().equals(resourceType)
                                        || QuanotroObjectType.XREF_HISTORY.getTypeName().equals(resourceType)
                                        || QuanotroObjectType.BASE_OBJECT.getTypeName().equals(resourceType)) {
                                    // Use sequence key for metadata objects
                                    String pk = ChangeUtil
                                            .generateNewRowId((AbstractConnectionData) connectionData, 1);

                                    // The generated key becomes ROWID_SAM_RESOURCE_MAPPING and the
                                    // object's rowid goes to ROWID_TABLE, matching the two
                                    // parameters of getMetadataMappingSql. idMap keeps the key so
                                    // the metadata phase can find exactly this row.
                                    resourceMappingStatement.setString(1, pk);
                                    resourceMappingStatement.setString(2, dataObject.getRowid());
                                    idMap.put(dataObject, pk); // For metadata resources, keep the mapping key in a
                                                               // separate map
                                } else {
                                    // Other mapped types bind only their own rowid; the mapping
                                    // key comes from the sequence inside the SQL.
                                    resourceMappingStatement.setString(1, dataObject.getRowid());
                                }

                                resourceMappingStatement.addBatch();
                            } else {
                                unmappedResourcesList.add(dataObject);
                            }
                            if (i % COMMIT_BATCH_SIZE == 0) {
                                executeBatchResourceMappingStatements(resourseMappingStatements);
                            }
                        }

                        if (i % COMMIT_BATCH_SIZE != 0) {
                            executeBatchResourceMappingStatements(resourseMappingStatements);
                        }

                        // The third phase inserts, through commitStmt, a resource row for each
                        // mapping row that carries the object's rowid in the column its type uses.
                        // Base objects and metadata tables, which are handled through idMap, and
                        // the five singleton types are skipped here and inserted in later phases.
                        i = 0;

                        Iterator resourceIter = resourcesNeedToBeCommit.iterator();
                        while (resourceIter.hasNext()) {

                            ResourceDataObject dataObject = (ResourceDataObject) resourceIter.next();
                            String resourceName = QuanotroObjectType.getQuanotroObjectName(dataObject.getResourceUid());

                            String resourceType = dataObject.getResourceType();

                            if (!QuanotroObjectType.HISTORY.getTypeName().equals(resourceType)
                                    && !QuanotroObjectType.RAW.getTypeName().equals(resourceType)
                                    && !QuanotroObjectType.XREF.getTypeName().equals(resourceType)
                                    && !QuanotroObjectType.XREF_HISTORY.getTypeName().equals(resourceType)
                                    && !QuanotroObjectType.BASE_OBJECT.getTypeName().equals(resourceType)
                                    && !QuanotroObjectType.AUDIT_TABLE.getTypeName().equals(resourceType)
                                    && !QuanotroObjectType.BATCH_GROUP.getTypeName().equals(resourceType)
                                    && !QuanotroObjectType.METADATA_MANAGER.getTypeName().equals(resourceType)
                                    && !QuanotroObjectType.SAM_RESOURCE_METADATA.getTypeName().equals(resourceType)
                                    && !QuanotroObjectType.USER.getTypeName().equals(resourceType)) {
                                i++;

                                // SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR,
                                // STATUS_STR, GROUP_IND
                                commitStmt.setString(1, resourceName);
                                commitStmt.setString(2, dataObject.getResourceUid());
                                commitStmt.setString(3, dataObject.getResourceType());
                                commitStmt.setString(4, "SECURE");
                                commitStmt.setInt(5, 0);

                                // Dependent objects and packages match on ROWID_TABLE. A mapping
                                // matches ROWID_CL_FUNCTION by its function rowid, the same value
                                // phase two wrote, and a cleanse function matches by its own
                                // rowid.
                                if (QuanotroObjectType.PACKAGE.getTypeName().equals(resourceType)
                                        || QuanotroObjectType.REMOTE_PACKAGE.getTypeName().equals(resourceType)
                                        || QuanotroObjectType.DEPENDENT_OBJECT.getTypeName().equals(resourceType)) {
                                    commitStmt.setString(6, dataObject.getRowid());
                                    commitStmt.setString(7, "");
                                } else {
                                    if (QuanotroObjectType.MAPPING.getTypeName().equals(resourceType)) {
                                        commitStmt.setString(6, "");
                                        commitStmt.setString(7, dataObject.getFunctionRowidForMapping());
                                    } else if (QuanotroObjectType.CLEANSE_FUNCTION.getTypeName().equals(resourceType)) {
                                        commitStmt.setString(6, "");
                                        commitStmt.setString(7, dataObject.getRowid());
                                    } else {
                                        commitStmt.setString(6, "");
                                        commitStmt.setString(7, "");
                                    }
                                }

                                // Parameter 8 matches a match rule set by its ROWID_MATCH_SET, and
                                // parameters 9 to 11 do the same for the three hierarchy types.
                                // Every parameter that does not apply gets an empty string.
                                commitStmt
                                        .setString(8, QuanotroObjectType.MATCH_RULE_SET.getTypeName().equals(
                                                resourceType) ? dataObject.getRowid() : "");

                                commitStmt.setString(9, QuanotroObjectType.HM_PROFILE.getTypeName().equals(
                                        resourceType) ? dataObject.getRowid() : ""); // for HM profile

                                commitStmt.setString(10, QuanotroObjectType.HM_HIERARCHY.getTypeName().equals(
                                        resourceType) ? dataObject.getRowid() : ""); // for HM hierarchy type

                                commitStmt.setString(11, QuanotroObjectType.HM_RELATIONSHIP_TYPE.getTypeName().equals(
                                        resourceType) ? dataObject.getRowid() : ""); // for HM Relationship type
                                            
                                commitStmt.addBatch();

                                // The counter advances only for rows added to the batch, so the
                                // trailing flush sends whatever is left.
                                if (i % COMMIT_BATCH_SIZE == 0) {
                                    commitStmt.executeBatch();
                                }
                            }
                        }

                        if (i % COMMIT_BATCH_SIZE != 0) {
                            commitStmt.executeBatch();
                        }

                        // commitStmt is closed here because the same variable is reused for the
                        // delete statements below. clearBatch and close failures are only logged.
                        try {
                            try {
                                commitStmt.clearBatch();
                            } catch (SQLException closeException) {
                                log.warn(closeException);
                            }

                            commitStmt.close();
                        } catch (SQLException closeException) {
                            log.warn(closeException);
                        }

                        String commitSqlForMetaData = getCommitSqlForMetaData(connectionData);
                        commitStmtForMetaData = con.prepareStatement(commitSqlForMetaData);

                        i = 0;

                        // The fourth phase inserts, for each base object or metadata table
                        // recorded in idMap, the resource row that points at the mapping key
                        // generated in phase two. Parameter 6 is that key, stored as the
                        // resource's mapping rowid, and parameter 7, the padded key, selects the
                        // mapping row, so one row is inserted per object. idMap is a HashMap, so
                        // the insert order is not the input order.
                        Iterator metaIter = idMap.keySet().iterator();

                        while (metaIter.hasNext()) {

                            i++;

                            ResourceDataObject dataObject = (ResourceDataObject) metaIter.next();
                            String resourceName = QuanotroObjectType.getQuanotroObjectName(dataObject.getResourceUid());

                            dataObject.getResourceUid();

                            String rowid = (String) idMap.get(dataObject);

                            // SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR,
                            // GROUP_IND, ROWID_SAM_RESOURCE_MAPPING, then the mapping rowid to select
                            commitStmtForMetaData.setString(1, resourceName);
                            commitStmtForMetaData.setString(2, dataObject.getResourceUid());
                            commitStmtForMetaData.setString(3, dataObject.getResourceType());
                            commitStmtForMetaData.setString(4, "SECURE");
                            commitStmtForMetaData.setInt(5, 0);
                            commitStmtForMetaData.setString(6, rowid);
                            commitStmtForMetaData.setString(7, StringUtil.padRowid(rowid));

                            commitStmtForMetaData.addBatch();

                            if (i % COMMIT_BATCH_SIZE == 0) {
                                commitStmtForMetaData.executeBatch();
                            }

                        }

                        if (i % COMMIT_BATCH_SIZE != 0) {
                            commitStmtForMetaData.executeBatch();
                        }

                        // Now add those resources which have no mappings
                        String commitSqlForUnmappedResources = getCommitSqlForUnmappedResources(connectionData);
                        // Resources whose type has no mapping statement are inserted here with a
                        // null mapping rowid, one row each.
                        commitStmtForUnmappedResources = con.prepareStatement(commitSqlForUnmappedResources);
                        i = 0;

                        Iterator unmappedIter = unmappedResourcesList.iterator();
                        while (unmappedIter.hasNext()) {
                            i++;

                            ResourceDataObject dataObject = (ResourceDataObject) unmappedIter.next();
                            String resourceName = QuanotroObjectType.getQuanotroObjectName(dataObject.getResourceUid());

                            commitStmtForUnmappedResources.setString(1, resourceName);
                            commitStmtForUnmappedResources.setString(2, dataObject.getResourceUid());
                            commitStmtForUnmappedResources.setString(3, dataObject.getResourceType());
                            commitStmtForUnmappedResources.setString(4, "SECURE");
                            commitStmtForUnmappedResources.setInt(5, 0);
                            commitStmtForUnmappedResources.setString(6, null);
                            commitStmtForUnmappedResources.addBatch();

                            if (i % COMMIT_BATCH_SIZE == 0) {
                                commitStmtForUnmappedResources.executeBatch();
                            }
                        }

                        if (i % COMMIT_BATCH_SIZE != 0) {
                            commitStmtForUnmappedResources.executeBatch();
                        }
                    }

                    if (!resourcesNeedToBeDelete.isEmpty()) {
                        // Deletes run in chunks of 900 uids, each with two statements: first the
                        // mapping rows found through the resources' uids, then the resource rows.
                        // The order matters because the first delete's subquery reads
                        // C_REPOS_SAM_RESOURCE. Example: 1900 uids give 1900/900 + 1 = 3 chunks,
                        // covering [0,900), [900,1800) and [1800,1900).
                        int maxNum = resourcesNeedToBeDelete.size();
                        int countForEach = 900; // uids per delete statement
                        int loops = (maxNum % countForEach == 0) ? maxNum / countForEach : maxNum / countForEach + 1;

                        List partOfResourcesNeedToBeDelete;
                        for (int j = 0; j < loops; j++) {
                            int begin = j * countForEach;
                            int end = ((j + 1) * countForEach) > maxNum ? maxNum : ((j + 1) * countForEach);
                            partOfResourcesNeedToBeDelete = resourcesNeedToBeDelete.subList(begin, end);
                            String deleteSql = constructDeleteSql(partOfResourcesNeedToBeDelete);
                            commitStmt = con.prepareStatement(deleteSql);
                            commitStmt.execute();

                            try {
                                commitStmt.close();
                            } catch (SQLException closeException) {
                                log.warn(closeException);
                            }

                            String deleteUnmappedResourcesSql = constructDeleteSqlForUnmappedResources(partOfResourcesNeedToBeDelete);
                            commitStmt = con.prepareStatement(deleteUnmappedResourcesSql);
                            commitStmt.execute();

                            try {
                                commitStmt.close();
                            } catch (SQLException closeException) {
                                log.warn(closeException);
                            }

                        }
                    }

                    // The single commit for all phases; this method issues no earlier commit.
                    con.commit();
                }

            } catch (SQLException sqlException) {
                // Any SQL failure rolls the transaction back. If the rollback itself fails, its
                // message is added to the error text, but the original SQLException is still the
                // one processed into the DataAccessException.
                DatabaseType databaseType = connectionData.getDatabaseType();

                try {
                    if (con != null) {
                        con.rollback();
                    }
                } catch (SQLException ex) {
                    throw new DataAccessException(databaseType.processSQLException(sqlException),
                            "Unable to update the desired data access objects due to JDBC exception. "
                                    + ("Unable to rollback transaction " + ex.getMessage()), log);
                }

                throw new DataAccessException(databaseType.processSQLException(sqlException),
                        "Unable to update the desired data access objects due to JDBC exception.", log);
            } finally {
                DBUtil.closeQuietly(commitStmt);
                DBUtil.closeQuietly(columnStmt);
                DBUtil.closeQuietly(commitStmtForMetaData);
                DBUtil.closeQuietly(commitStmtForUnmappedResources);

                // Shared statements appear under several keys, so some are closed more than once;
                // under JDBC, closing an already closed statement has no effect.
                if (resourseMappingStatements != null) {
                    Iterator iter = resourseMappingStatements.keySet().iterator();

                    while (iter.hasNext()) {
                        PreparedStatement statement = (PreparedStatement) resourseMappingStatements.get(iter.next());
                        DBUtil.closeQuietly(statement);
                    }
                }
            }
        } catch (SQLException closeException) {
            // A failure while try-with-resources closes the connection is logged, not thrown.
            log.error(closeException);
        }

        ReposObjectControlAdapter.oldCommitWarning(connectionData);
        log.debug("after commit resources");
    }

    public static void updateSamResources(ConnectionData connectionData, List resourcesNeedToBeCommit,
            List resourcesNeedToBeDelete, MrmRepository repos) throws DataAccessException {
        // Applies the same change to an in-memory MrmRepository instead of the database. For each
        // uid to delete, every object the DependenceAnalyzer reports as dependent on that SAM
        // resource is removed first, then the resource itself, and the column resources of the
        // affected base or dependent object are refreshed. Uids with no SAM resource in the
        // repository are skipped.
        for (String resourceToDelUid : (List<String>) resourcesNeedToBeDelete) {
            MrmSamResource mrmResource = repos.findSamResourceByUid(resourceToDelUid);

            if (mrmResource != null) {
                String[] guidUid = mrmResource.getGlobalUid(repos);
                Set<GlobalId> set = new HashSet<GlobalId>();
                set.add(new GlobalId(guidUid));
                DependenceAnalyzer analyzer = new DependenceAnalyzer(repos);
                List<GlobalId> list = analyzer.findDependents(set);

                for (GlobalId globalId : list) {
                    String[] guid = globalId.toArray();
                    Object ho = repos.findObjectByGlobalUid(globalId.toArray());
                    GlobalUidUtil.removeObject(ho, guid, repos);
                }

                SamUtil.removeSamResource(repos, null, mrmResource);
                QuanotroObjectProvider ho = repos.findObjectByQuanotroObjectUid(resourceToDelUid);
                // update the column resources of the parent object
                if (ho instanceof MrmBaseObject) {
                    SamUtil.updateBaseObjectColumns(repos, null, (MrmBaseObject) ho);
                } else if (ho instanceof MrmDependentObject) {
                    SamUtil.updateDependentObjectColumns(repos, null, (MrmDependentObject) ho);
                }
            }
        }

        // For each resource to secure, an existing SAM resource with the same rowid is removed
        // first, so securing again replaces rather than adds. A new resource is then created for
        // the object with two newly generated rowids and stored, and the object's column resources
        // are refreshed.
        for (ResourceDataObject resourceDo : (List<ResourceDataObject>) resourcesNeedToBeCommit) {
            MrmSamResource mrmResource = repos.findSamResourceById(resourceDo.getRowid());

            if (mrmResource != null) {
                repos.getSamResources().remove(mrmResource);
                QuanotroObjectProvider ho = repos.findObjectByQuanotroObjectUid(((ReposSamResourceDataObject) mrmResource
                        .getDataObject()).getUid());

                if (ho instanceof MrmBaseObject) {
                    SamUtil.updateBaseObjectColumns(repos, null, (MrmBaseObject) ho);
                } else if (ho instanceof MrmDependentObject) {
                    SamUtil.updateDependentObjectColumns(repos, null, (MrmDependentObject) ho);
                }
            }

            QuanotroObjectProvider ho = repos.findObjectByQuanotroObjectUid(resourceDo.getResourceUid());
            mrmResource = SamUtil.createResource(repos, ChangeUtil.generateNewRowId(), ChangeUtil.generateNewRowId(),
                    ho);
            repos.store(mrmResource);

            if (ho instanceof MrmBaseObject) {
                SamUtil.updateBaseObjectColumns(repos, null, (MrmBaseObject) ho);
            } else if (ho instanceof MrmDependentObject) {
                SamUtil.updateDependentObjectColumns(repos, null, (MrmDependentObject) ho);
            }
        }
    }

    /**
     * 
     * @param resourseMappingStatements
     * @throws SQLException
     * 
     */
    private static void executeBatchResourceMappingStatements(Map resourseMappingStatements) throws SQLException {
        // Flushes every statement in the map. Several types share one statement: the table
        // statement under three keys, the metadata statement under five and the function statement
        // under two. Such a statement is executed once per key, with an empty batch after the
        // first call.
        Iterator iter = resourseMappingStatements.keySet().iterator();

        while (iter.hasNext()) {
            PreparedStatement statement = (PreparedStatement) resourseMappingStatements.get(iter.next());
            statement.executeBatch();
        }
    }

    /**
     * 
     * @param connectionData
     * @param resourceType
     * @return String
     * 
     */
    private static String getResourceMappingSql(ConnectionData connectionData, String resourceType) {
        // Builds an insert of one mapping row. Its key comes from the repository sequence through
        // convert_key with numericInd and machineId, and its single parameter fills the rowid
        // column chosen for the type; for a match rule set that column is ROWID_MATCH_SET. The
        // ORACLE branch uses c_repos_seq.nextval, and every other type uses NEXTVAL FOR
        // C_REPOS_SEQ.
        StringBuffer insertResourceMappingSql = new StringBuffer();
        String resourceRowidColumnName = getResourceMappingColumnName(resourceType);

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            insertResourceMappingSql.append(
                    "INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ").append(
                    resourceRowidColumnName).append(") ");
            insertResourceMappingSql.append(" VALUES (convert_key(c_repos_seq.nextval, ");
            insertResourceMappingSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertResourceMappingSql.append(" ?)");
        } else {
            insertResourceMappingSql.append(
                    "INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ").append(
                    resourceRowidColumnName).append(") ");
            insertResourceMappingSql.append(" VALUES (convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            insertResourceMappingSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertResourceMappingSql.append(" ?)");
        }

        return insertResourceMappingSql.toString();
    }

    private static String getMetadataMappingSql(ConnectionData connectionData, String resourceType) {
        // Both the mapping key and ROWID_TABLE are parameters, so the caller knows the key and can
        // later select the mapping row by it; the arguments play no part in the text.
        return "INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ROWID_TABLE) VALUES (?, ?)";
    }

    /**
     * Prepares the resource mapping insert statements.
     * 
     * @return Map of siperianobjecttype statements.
     */
    private static Map getResourceMappingStatements(ConnectionData connectionData, Connection con) throws SQLException {

        // Prepares seven statements and files them under fourteen type names, so callers look a
        // statement up by resource type. Base objects use the metadata statement rather than the
        // table statement, which is why updateSamResources generates their keys itself and writes
        // their resource rows in the metadata phase. The caller must close the statements;
        // updateSamResources does so in its finally block.
        HashMap preparedStatements = new HashMap();

        PreparedStatement tableStatement = con.prepareStatement(getResourceMappingSql(connectionData,
                QuanotroObjectType.BASE_OBJECT.getTypeName()));
        PreparedStatement metadataStatement = con.prepareStatement(getMetadataMappingSql(connectionData,
                QuanotroObjectType.BASE_OBJECT.getTypeName()));
        PreparedStatement functionStatement = con.prepareStatement(getResourceMappingSql(connectionData,
                QuanotroObjectType.CLEANSE_FUNCTION.getTypeName()));
        PreparedStatement matchRuleSetStatement = con.prepareStatement(getResourceMappingSql(connectionData,
                QuanotroObjectType.MATCH_RULE_SET.getTypeName()));

        PreparedStatement hmProfileStatement = con.prepareStatement(getResourceMappingSql(connectionData,
                QuanotroObjectType.HM_PROFILE.getTypeName()));

        PreparedStatement hmHierarchyTypeStatement = con.prepareStatement(getResourceMappingSql(connectionData,
                QuanotroObjectType.HM_HIERARCHY.getTypeName()));

        PreparedStatement hmRelationshipTypeStatement = con.prepareStatement(getResourceMappingSql(connectionData,
                QuanotroObjectType.HM_RELATIONSHIP_TYPE.getTypeName()));
        preparedStatements.put(QuanotroObjectType.BASE_OBJECT.getTypeName(), metadataStatement);
        preparedStatements.put(QuanotroObjectType.DEPENDENT_OBJECT.getTypeName(), tableStatement);
        preparedStatements.put(QuanotroObjectType.PACKAGE.getTypeName(), tableStatement);
        preparedStatements.put(QuanotroObjectType.REMOTE_PACKAGE.getTypeName(), tableStatement);
        preparedStatements.put(QuanotroObjectType.HISTORY.getTypeName(), metadataStatement);
        preparedStatements.put(QuanotroObjectType.RAW.getTypeName(), metadataStatement);
        preparedStatements.put(QuanotroObjectType.XREF.getTypeName(), metadataStatement);
        preparedStatements.put(QuanotroObjectType.XREF_HISTORY.getTypeName(), metadataStatement);
        preparedStatements.put(QuanotroObjectType.CLEANSE_FUNCTION.getTypeName(), functionStatement);
        preparedStatements.put(QuanotroObjectType.MAPPING.getTypeName(), functionStatement);
        preparedStatements.put(QuanotroObjectType.MATCH_RULE_SET.getTypeName(), matchRuleSetStatement);
        preparedStatements.put(QuanotroObjectType.HM_PROFILE.getTypeName(), hmProfileStatement);
        preparedStatements.put(QuanotroObjectType.HM_HIERARCHY.getTypeName(), hmHierarchyTypeStatement);
        preparedStatements.put(QuanotroObjectType.HM_RELATIONSHIP_TYPE.getTypeName(), hmRelationshipTypeStatement);
          
        return preparedStatements;
    }

    private static String getInsertColumnsSql(ConnectionData connectionData, boolean useTableName) {
        // Builds an INSERT ... SELECT that creates one COLUMN resource per column of a table,
        // joined to that column's mapping row on ROWID_COLUMN, so it runs after the
        // getInsertColumnsMappingSql insert. Parameter 1 is the name prefix and parameter 2 the
        // uid prefix, each joined to COLUMN_NAME with ||. Parameter 3 is the table name or table
        // rowid, according to useTableName.
        StringBuffer insertColumnsSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            insertColumnsSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, ROWID_SAM_RESOURCE_MAPPING, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");
            insertColumnsSql.append(" SELECT convert_key(c_repos_seq.nextval, ");
            insertColumnsSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsSql
                    .append(
                            " ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.DISPLAY_NAME, ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_SAM_RESOURCE_MAPPING.ROWID_SAM_RESOURCE_MAPPING, 'COLUMN', 'SECURE', 0")
                    .append(" FROM C_REPOS_COLUMN, C_REPOS_SAM_RESOURCE_MAPPING WHERE C_REPOS_COLUMN.").append(
                            useTableName ? "TABLE_NAME" : "ROWID_TABLE").append("= ? AND ");
            insertColumnsSql.append(" C_REPOS_SAM_RESOURCE_MAPPING.ROWID_COLUMN = C_REPOS_COLUMN.ROWID_COLUMN ");
        } else {
            insertColumnsSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, ROWID_SAM_RESOURCE_MAPPING, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");
            insertColumnsSql.append(" SELECT convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            insertColumnsSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsSql
                    .append(
                            " ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.DISPLAY_NAME, ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_SAM_RESOURCE_MAPPING.ROWID_SAM_RESOURCE_MAPPING, 'COLUMN', 'SECURE', 0")
                    .append(" FROM C_REPOS_COLUMN, C_REPOS_SAM_RESOURCE_MAPPING WHERE C_REPOS_COLUMN.").append(
                            useTableName ? "TABLE_NAME" : "ROWID_TABLE").append("= ? AND ");
            insertColumnsSql.append(" C_REPOS_SAM_RESOURCE_MAPPING.ROWID_COLUMN = C_REPOS_COLUMN.ROWID_COLUMN ");

        }

        return insertColumnsSql.toString();
    }

    @SuppressWarnings("unused")
    private static String getInsertColumnsSql2(ConnectionData connectionData) {
        StringBuffer insertColumnsSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            insertColumnsSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, QUANOTRO_OBJECT_ROWID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");
            insertColumnsSql.append(" SELECT convert_key(c_repos_seq.nextval, ");
            insertColumnsSql.append(numericInd + ", '" + machineId + "'), ");
            insertColumnsSql
                    .append(
                            " ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.DISPLAY_NAME, ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.ROWID_COLUMN, 'COLUMN', 'SECURE', 0")
                    .append(" FROM C_REPOS_COLUMN WHERE C_REPOS_COLUMN.TABLE_NAME = ?");
        } else {
            insertColumnsSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, QUANOTRO_OBJECT_ROWID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");
            insertColumnsSql.append(" SELECT convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            insertColumnsSql.append(numericInd + ", '" + machineId + "'), ");
            insertColumnsSql
                    .append(
                            " ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.DISPLAY_NAME, ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.ROWID_COLUMN, 'COLUMN', 'SECURE', 0")
                    .append(" FROM C_REPOS_COLUMN WHERE C_REPOS_COLUMN.TABLE_NAME = ?");
        }

        return insertColumnsSql.toString();
    }

    private static String getInsertColumnsMappingSql(ConnectionData connectionData, boolean useTableName) {
        // Creates one mapping row per column of the table given by the single parameter, each with
        // a sequence key and the column's ROWID_COLUMN; useTableName picks TABLE_NAME or
        // ROWID_TABLE as the filter column.
        StringBuffer insertColumnsMappingSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            insertColumnsMappingSql.append("INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ROWID_COLUMN)");
            insertColumnsMappingSql.append(" SELECT convert_key(c_repos_seq.nextval, ");
            insertColumnsMappingSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsMappingSql.append(" C_REPOS_COLUMN.ROWID_COLUMN");
            insertColumnsMappingSql.append(" FROM C_REPOS_COLUMN WHERE C_REPOS_COLUMN.")
                    .append(useTableName ? "TABLE_NAME" : "ROWID_TABLE").append("= ?");

        } else {
            insertColumnsMappingSql.append("INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ROWID_COLUMN)");
            insertColumnsMappingSql.append(" SELECT convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            insertColumnsMappingSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsMappingSql.append(" C_REPOS_COLUMN.ROWID_COLUMN");
            insertColumnsMappingSql.append(" FROM C_REPOS_COLUMN WHERE C_REPOS_COLUMN.")
                    .append(useTableName ? "TABLE_NAME" : "ROWID_TABLE").append("= ?");
        }

        return insertColumnsMappingSql.toString();
    }

    /**
     * Insert statement for a single column resource. Parameters: resource name, display name, uid, mapping rowid.
     * 
     * @return String
     * 
     */
    private static String getInsertColumnSql(ConnectionData connectionData) {
        // Values form for a single column whose mapping key the caller has already generated, so
        // no join is needed.
        StringBuffer insertColumnsSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            insertColumnsSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, ROWID_SAM_RESOURCE_MAPPING, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");
            insertColumnsSql.append(" VALUES (convert_key(c_repos_seq.nextval, ");
            insertColumnsSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsSql.append(" ?, ?, ?, ?, 'COLUMN', 'SECURE', 0)");
        } else {
            insertColumnsSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, ROWID_SAM_RESOURCE_MAPPING, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");
            insertColumnsSql.append(" VALUES (convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            insertColumnsSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsSql.append(" ?, ?, ?, ?, 'COLUMN', 'SECURE', 0)");
        }

        return insertColumnsSql.toString();
    }

    /**
     * 
     * @return String
     * 
     */
    private static String getInsertColumnMappingSql(ConnectionData connectionData) {
        // Both the key and ROWID_COLUMN are bound, because updateColumnsSecureResourceData
        // generates the key itself and reuses it in the column resource row.
        StringBuffer insertColumnsMappingSql = new StringBuffer();
        insertColumnsMappingSql.append("INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ROWID_COLUMN)");
        insertColumnsMappingSql.append(" VALUES (?, ?)");

        return insertColumnsMappingSql.toString();
    }

    private static String getCommitSql(ConnectionData connectionData) {
        // Inserts one resource row per mapping row whose ROWID_TABLE, ROWID_CL_FUNCTION,
        // ROWID_MATCH_SET or one of the three hierarchy rowids equals the bound value. Parameters
        // 1 to 5 are copied into each row, and the mapping key comes from the matched row. If no
        // mapping row matches, nothing is inserted for that resource.
        StringBuffer commitSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            commitSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");
            commitSql.append(" SELECT convert_key(c_repos_seq.nextval, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql
                    .append(
                            " ? , ? , ? , ? , ?, m.ROWID_SAM_RESOURCE_MAPPING FROM C_REPOS_SAM_RESOURCE_MAPPING m WHERE ")
                    .append(
                            "m.ROWID_TABLE=? OR m.ROWID_CL_FUNCTION=? OR m.ROWID_MATCH_SET=? OR m.ROWID_HM_PROFILE=? OR m.ROWID_HM_HIERARCHY_TYPE=? OR m.ROWID_HM_RELATIONSHIP_TYPE=?");
        } else {
            commitSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");
            commitSql.append(" SELECT convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql
                    .append(
                            " ? , ? , ? , ? , ?, m.ROWID_SAM_RESOURCE_MAPPING FROM C_REPOS_SAM_RESOURCE_MAPPING m WHERE ")
                    .append(
                            "m.ROWID_TABLE=? OR m.ROWID_CL_FUNCTION=? OR m.ROWID_MATCH_SET=? OR m.ROWID_HM_PROFILE=? OR m.ROWID_HM_HIERARCHY_TYPE=? OR m.ROWID_HM_RELATIONSHIP_TYPE=?");
        }

        return commitSql.toString();
    }

    /**
     * Statement preparation used to save Metadata Objects to the Database. Parameters: SAM_RESOURCE_NAME,
     * QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING and the mapping
     * rowid to select.
     */
    private static String getCommitSqlForMetaData(ConnectionData connectionData) {
        // Same column list, but ROWID_SAM_RESOURCE_MAPPING is bound directly as parameter 6. The
        // SELECT only requires that the mapping row named by parameter 7 exists: with no match,
        // nothing is inserted.
        StringBuffer commitSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            commitSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");
            commitSql.append(" SELECT convert_key(c_repos_seq.nextval, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql.append(" ? , ? , ? , ? , ?, ? FROM C_REPOS_SAM_RESOURCE_MAPPING m WHERE ").append(
                    "m.ROWID_SAM_RESOURCE_MAPPING=?");
        } else {
            commitSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");
            commitSql.append(" SELECT convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql.append(" ? , ? , ? , ? , ?, ? FROM C_REPOS_SAM_RESOURCE_MAPPING m WHERE ").append(
                    "m.ROWID_SAM_RESOURCE_MAPPING=?");
        }

        return commitSql.toString();
    }

    /**
     * Statement preparation used to save resources without a mapping. Parameters: SAM_RESOURCE_NAME,
     * QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING.
     */
    private static String getCommitSqlForUnmappedResources(ConnectionData connectionData) {
        // Values form, so exactly one row is inserted per execution whether or not any mapping row
        // exists.
        StringBuffer commitSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            commitSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");
            commitSql.append(" VALUES (convert_key(c_repos_seq.nextval, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql.append(" ? , ? , ? , ? , ?, ?)");
        } else {
            commitSql
                    .append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");
            commitSql.append(" VALUES (convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql.append(" ? , ? , ? , ? , ?, ?)");
        }

        return commitSql.toString();
    }

    /**
     * 
     * @param resourceType
     * @return String
     * 
     */
    private static String getResourceMappingColumnName(String resourceType) {
        // Table-like types, meaning base and dependent objects, both package types and the four
        // metadata tables, map to ROWID_TABLE. Cleanse functions and mappings map to
        // ROWID_CL_FUNCTION, and match rule sets and the three hierarchy types to their own
        // columns. Any other type returns null.
        String resourceRowidColumnName = null;

        if ((resourceType.equals(QuanotroObjectType.BASE_OBJECT.getTypeName()))
                || (resourceType.equals(QuanotroObjectType.DEPENDENT_OBJECT.getTypeName()))
                || (resourceType.equals(QuanotroObjectType.PACKAGE.getTypeName()))
                || (resourceType.equals(QuanotroObjectType.REMOTE_PACKAGE.getTypeName()))
                || (resourceType.equals(QuanotroObjectType.HISTORY.getTypeName()))
                || (resourceType.equals(QuanotroObjectType.RAW.getTypeName()))
                || (resourceType.equals(QuanotroObjectType.XREF.getTypeName()))
                || (resourceType.equals(QuanotroObjectType.XREF_HISTORY.getTypeName()))) {
            resourceRowidColumnName = "ROWID_TABLE";
        } else if ((resourceType.equals(QuanotroObjectType.CLEANSE_FUNCTION.getTypeName()))
                || (resourceType.equals(QuanotroObjectType.MAPPING.getTypeName()))) {
            resourceRowidColumnName = "ROWID_CL_FUNCTION";
        } else if (resourceType.equals(QuanotroObjectType.MATCH_RULE_SET.getTypeName())) {
            resourceRowidColumnName = "ROWID_MATCH_SET";
        } else if (resourceType.equals(QuanotroObjectType.HM_PROFILE.getTypeName())) {
            resourceRowidColumnName = "ROWID_HM_PROFILE";
        } else if (resourceType.equals(QuanotroObjectType.HM_HIERARCHY.getTypeName())) {
            resourceRowidColumnName = "ROWID_HM_HIERARCHY_TYPE";
        } else if (resourceType.equals(QuanotroObjectType.HM_RELATIONSHIP_TYPE.getTypeName())) {
            resourceRowidColumnName = "ROWID_HM_RELATIONSHIP_TYPE";
        }

        return resourceRowidColumnName;
    }

    /**
     * 
     * @param resourcesNeedToBeDelete
     * @return String
     * 
     */
    private static String constructDeleteSql(List resourcesNeedToBeDelete) {
        // Deletes the mapping rows referenced by resources with the given uids, through a subquery
        // on C_REPOS_SAM_RESOURCE, so it must run before those resources are deleted. Uids are
        // inlined as string literals with single quotes doubled: [U1, a'b] gives IN
        // ('U1','a''b')). An empty list would leave IN () empty; every caller checks for that
        // first.
        StringBuffer deleteSql = new StringBuffer();
        deleteSql.append("DELETE FROM C_REPOS_SAM_RESOURCE_MAPPING WHERE ROWID_SAM_RESOURCE_MAPPING IN (");
        deleteSql.append("SELECT ROWID_SAM_RESOURCE_MAPPING FROM C_REPOS_SAM_RESOURCE WHERE QUANOTRO_OBJECT_UID IN (");
        boolean isFirst = true;

        Iterator iter = resourcesNeedToBeDelete.iterator();

        while (iter.hasNext()) {
            String uid = (String) iter.next();

            if (!isFirst) {
                deleteSql.append(",");
            }

            deleteSql.append("'" + String.valueOf(uid).replace("'", "''") + "'");
            isFirst = false;
        }

        deleteSql.append("))");

        return deleteSql.toString();
    }

    /**
     * 
     * @param resourcesNeedToBeDelete
     * @return String
     * 
     */
    private static String constructDeleteSqlForUnmappedResources(List resourcesNeedToBeDelete) {
        // Deletes every C_REPOS_SAM_RESOURCE row with a listed uid, whatever its mapping, quoting
        // uids as constructDeleteSql does. updateSamResources runs it right after the mapping
        // delete for the same chunk.
        StringBuffer deleteSql = new StringBuffer();
        deleteSql.append("DELETE FROM C_REPOS_SAM_RESOURCE WHERE QUANOTRO_OBJECT_UID IN (");
        boolean isFirst = true;
        Iterator iter = resourcesNeedToBeDelete.iterator();

        while (iter.hasNext()) {
            String uid = (String) iter.next();

            if (!isFirst) {
                deleteSql.append(",");
            }

            deleteSql.append("'" + String.valueOf(uid).replace("'", "''") + "'");
            isFirst = false;
        }

        deleteSql.append(")");

        return deleteSql.toString();
    }

    /**
     * 
     * @param connectionData
     * @return boolean
     * 
     */
    private boolean isHmEnabled(ConnectionData connectionData) throws ReposException, DataAccessException {
        // Hierarchy management counts as enabled whenever Hierarchy.rboExist is true for the
        // connection; the answer is not cached in this class.
        return Hierarchy.rboExist(connectionData);
    }

    /**
     * Comparator for sorting resources by display name, or by resource name when a display name is missing.
     */
    private Comparator<ResourceDataObject> resourceComparator = new Comparator<ResourceDataObject>() {

        @Override
        public int compare(ResourceDataObject sourceColumn1, ResourceDataObject sourceColumn2) {
            // Falls back to resource names whenever either display name is null, so in a mixed
            // list some pairs compare by display name and others by name. Example: (display
            // "Beta", name "A") against (display null, name "B") compares "A" with "B". Both
            // comparisons use String.compareTo and are case-sensitive.
            if (sourceColumn1.getDisplayName() == null || sourceColumn2.getDisplayName() == null) {
                return sourceColumn1.getResourceName().compareTo(sourceColumn2.getResourceName());
            } else {
                return sourceColumn1.getDisplayName().compareTo(sourceColumn2.getDisplayName());
            }
        }
    };

    private static final Logger log = Logger.getLogger(QuanotroResources.class);

    // ~ RepositoryChangeListener methods
    // ===============================================================================
    /**
     * Called when a database is removed. Nothing to do here.
     * 
     * @param databaseId
     */
    @Override
    public void onDatabaseRemoved(String databaseId) throws Exception {
    }

    /**
     * Called when there's a repository change.
     */
    @Override
    public void onRepositoryChange(String databaseId, Timestamp currentDbDate) throws Exception {
        // The timestamp is ignored. Every change event runs the full reload in validateUpdate for
        // that database, which returns at once when the database was never loaded.
        validateUpdate(databaseId);
    }

    public static void init() {
        // Registers the singleton with RepositoryChangeMonitor, so change events reach
        // onRepositoryChange.
        QuanotroResources thisObject = QuanotroResources.getInstance();
        RepositoryChangeMonitor.addListener(thisObject, true);
    }

    private void loadBesHierarchies(ConnectionData connectionData) throws ReposException {
        // Reads CO_CS_CONFIG rows whose CONFIG_TYPE equals COMPOSITE_OBJECTS, lets COConfig expose
        // each configuration's hierarchies, and makes one resource per hierarchy, named by its
        // name with its label as display name. Status is set here from samResourcesMap, so that
        // map must already be current. Secured items take the SAM primary key as rowid; unsecured
        // ones get none.
        besHierarchies = new ArrayList<ResourceDataObject>();
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            List<ReposCoCsConfigDataObject> dataObjects = dataAccessManager
                    .loadDataObjects(DataObjectType.CO_CS_CONFIG, new QueryCriteriaSimple("CONFIG_TYPE",
                            ComparisonOperator.EQUALS, "COMPOSITE_OBJECTS"));

            for (ReposCoCsConfigDataObject dataObject : dataObjects) {
                COConfig coCsConfig = new COConfig();
                coCsConfig.setDataObject(dataObject);

                Collection<COHierarchy> coHierarchies = coCsConfig.getCoHierarchies();
                for (COHierarchy coHierarchy : coHierarchies) {
                    ResourceDataObject resourceDataObject = new ResourceDataObject();
                    String name = coHierarchy.getName();
                    resourceDataObject.setResourceName(name);
                    resourceDataObject.setDisplayName(coHierarchy.getLabel());
                    resourceDataObject.setResourceType(QuanotroObjectType.CO_HIERARCHY.toString());

                    String uid = QuanotroObjectType.CO_HIERARCHY.makeUid(name);
                    resourceDataObject.setResourceUid(uid);

                    if (samResourcesMap.containsKey(uid)) {
                        resourceDataObject.setStatus("SECURE");
                        ReposSamResource samResource = samResourcesMap.get(uid);
                        resourceDataObject.setRowid(samResource.getPrimaryKey());
                    } else {
                        resourceDataObject.setStatus("PRIVATE");
                    }

                    besHierarchies.add(resourceDataObject);
                }
            }

        } catch (DataAccessException e) {
            throw new ReposException(e,
                    "Couldn't load the table repository objects due to data access exception.", log, connectionData + "");
        }
    }

}
