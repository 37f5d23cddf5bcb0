/*
 * Builds the in-memory MrmRepository metadata model, either from a database connection through a
 * RepositoryDataRetriever or from a RawRepository snapshot, and places database loads in the
 * shared ServerCache. The public loadRepository overloads check the cache first under a static
 * read lock. On a miss they create the retriever field, optionally record the keys of non-master
 * hierarchy sandbox objects in the exclusion sets, and call loadRepositoryInternal. That method
 * reads each object type through the retriever and links the rows into tables, constraints,
 * queries, match and validation rules and other structures using maps keyed by id, so the
 * retriever field and the exclusion sets must be set before it runs. Loaded repositories are also
 * stored per database id and change date in a static holder, which API requests can reuse.
 */
package com.quanotro.mrm.repository.loader;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposAmActionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmActionLibDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmActionLibParamDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmRuleActionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmRulesetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMatchServerDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDataSecurityFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposLogicalConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleUserRelDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteResponse;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.appserver.LocalExecution;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.bes.generator.BESGenerator;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.schema.AmActionLib;
import com.quanotro.mrm.repository.beans.schema.AmRule;
import com.quanotro.mrm.repository.beans.schema.AmRuleset;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CoCsConfig;
import com.quanotro.mrm.repository.beans.schema.CustomCosXsd;
import com.quanotro.mrm.repository.beans.schema.DSDataSecurityFilter;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseMatchServer;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmCustomGuiFunc;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.beans.schema.RepositoryList;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.domain.DomainConfig;
import com.quanotro.mrm.repository.beans.schema.e360.ComponentInstanceFactory;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.RawRepository;
import com.quanotro.mrm.repository.util.RepositoryDataRetriever;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.mrm.util.BackfillUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Loads a repository meta model from a database repository or from a raw repository.
 */
public class RepositoryLoader {

    private static final Logger LOG = Logger.getLogger(RepositoryLoader.class);

    /**
     * Static, non-fair read/write lock shared by every loader instance. Cache lookups in
     * loadRepository hold the read lock, and storing or replacing a freshly loaded repository
     * holds the write lock, so within this class a lookup never runs while a put is in progress.
     */
    private final static ReadWriteLock CACHE_LOCK = new ReentrantReadWriteLock(false);

    /** The library adapter. */
    private LibraryAdapter libraryAdapter = new LibraryAdapter();

    /** The mapping loader. */
    private MappingLoader mappingLoader = new MappingLoader();

    /**
     * Holds the trimmed primary keys of tables and packages reported by sandbox deletion in
     * doFilterOutSendboxes. loadRepositoryInternal skips these tables and does not log "couldn't
     * find base object" for rules owned by them. The set belongs to the instance and nothing here
     * clears it, so keys pile up across loads made with the same loader.
     */
    private Set<String> exclusionTablesSet = new HashSet<>();

    /**
     * Holds the trimmed primary keys of query groups taken from sandbox deletion responses. Groups
     * whose key is in this set are not created, which means they never enter groupMap.
     */
    private Set<String> exclusionQueryGroupsSet = new HashSet<>();

    /**
     * Holds the trimmed primary keys of queries taken from sandbox deletion responses. Matching
     * query rows are skipped before the duplicate check, so they never reach queryMap and their
     * SQL lines are dropped as well.
     */
    private Set<String> exclusionQueriesSet = new HashSet<>();

    /** The retriever. */
    private RepositoryDataRetriever retriever;

    /**
     * Component name used with ServerCache, together with the ConnectionData and
     * CACHE_COMPONENT_KEY, to address the stored repository. The exact string is part of the cache
     * address, so changing it makes lookups miss every entry stored under the old value.
     */
    public static String CACHE_COMPONENT_NAME = "MRMREpository";

    /**
     * Fixed entry key within the cache component. Each ConnectionData therefore has a single
     * repository slot, which autonomousPut and put overwrite.
     */
    public static String CACHE_COMPONENT_KEY = "FIRST";

    /**
     * Process-wide store of repositories keyed by database id, where each value maps the last
     * change date seen at load time to the repository loaded at that date. loadAndStore replaces
     * the whole inner map, so each database id keeps one date at most. checkLocalVault returns an
     * entry only when its date equals the retriever's current last change date.
     */
    private static Map<String, Map<Timestamp, Object>> repositoryHolder = new ConcurrentHashMap<>();

    /**
     * Load a repository from a connection data.
     * 
     * @param connectionData The connection data.
     * @return The loaded repository.
     * @throws ReposException Thrown if a problem occurs retrieving repository data.
     */
    public MrmRepository loadRepository(ConnectionData connectionData) throws ReposException {
        // Filters out sandboxes by default and passes on to the next overload, which also turns on
        // cache use and cloning.
        return loadRepository(connectionData, true);
    }

    /**
     * Load a repository from a connection data.
     * 
     * @param connectionData The connection data.
     * @param filterOutSandboxes Whether objects of non-master hierarchy sandboxes are excluded.
     * @return The loaded repository.
     * @throws ReposException Thrown if a problem occurs retrieving repository data.
     */
    public MrmRepository loadRepository(ConnectionData connectionData, boolean filterOutSandboxes)
            throws ReposException {
        // Turns on the cache, cloning and deep cloning by default. Callers get the result of
        // clone(true) rather than the instance held by ServerCache.
        return loadRepository(connectionData, filterOutSandboxes, true, true, true);
    }

    /**
     * Returns the repository for a connection. When fromCache is set it tries ServerCache first,
     * and it loads from the database when fromCache is off or the cache misses. After a database
     * load with fromCache set, the repository is stored with autonomousPut. Without fromCache, and
     * outside local execution, the database id's cache is cleared with brainWashCache before a
     * plain put, and the backfill flag is cached too. The clone flag decides whether the caller
     * gets the stored instance or a copy. deep applies only on a cache hit, because a fresh load
     * is cloned with true.
     */
    public MrmRepository loadRepository(ConnectionData connectionData, boolean filterOutSandboxes, boolean fromCache,
            boolean clone, boolean deep) throws ReposException {
        // True when the app server name equals LocalExecution's type name. In that case the
        // registration name is not looked up, and with fromCache false nothing is written to the
        // cache at all.
        boolean localExecution = (LocalExecution.getTypeName().equals(AppServerType.getInstance().getAppServerName()));
        LOG.debug("Start loading MET repository for " + connectionData.getDatabaseId());
        long startTime = System.currentTimeMillis();
        if (fromCache) {
            LOG.debug("Try to load MET repository from cache for " + connectionData.getDatabaseId());
            MrmRepository repos = null;
            CACHE_LOCK.readLock().lock();
            try {
                // The lookup is keyed by component name, connectionData and the fixed key. A null
                // result means a miss and falls through to the database load below. The read lock
                // is released in finally so a failed lookup cannot leave writers blocked.
                repos = (MrmRepository) ServerCache.getServerCache().get(ServerCache.CacheType.ALWAYS_ENABLE,
                        CACHE_COMPONENT_NAME, connectionData, CACHE_COMPONENT_KEY);
            } finally {
                CACHE_LOCK.readLock().unlock();
            }
            if (repos != null) {
                // getUsers is called on the cached instance before any cloning. Its return value
                // is not used.
                repos.getUsers();
                if (clone) {
                    // The cached object stays in ServerCache untouched, and the caller receives
                    // the clone built with the requested depth.
                    repos = repos.clone(deep);
                }
                LOG.debug("Met repository for " + connectionData.getDatabaseId() + " loaded from cache in "
                        + (System.currentTimeMillis() - startTime) + " ms");
                return repos;
            }
        }

        LOG.debug("Load MET repository from database for " + connectionData.getDatabaseId());
        // A new retriever bound to this connection replaces any earlier one held by the instance.
        // loadRepositoryInternal, the loadInternalRepository lookup and the helper loaders all
        // read through this field.
        retriever = new RepositoryDataRetriever(connectionData);

        // A SipException from sandbox filtering is only logged at debug level, and the load goes
        // on. Keys gathered before the failure stay in the exclusion sets and still take effect.
        try {
            if (filterOutSandboxes) {
                doFilterOutSendboxes(connectionData);
            }
        } catch (SipException e1) {
            LOG.debug("Filtering out sandboxes failed.", e1);
        }

        // May return a repository stored earlier for the same database id and change date when the
        // current request is an API request; otherwise it runs the full load.
        MrmRepository repository = loadRepositoryInternal();
        repository.getReposSettings().setDatabaseId(connectionData.getDatabaseId());
        repository.getUsers();

        ReposDatabase reposDatabase = null;
        // The registration name comes from ReposDatabase only outside local execution. Any
        // exception from the lookup is logged as a warning and leaves the registration name unset,
        // so the load does not fail.
        try {
            if (!localExecution) {
                reposDatabase = ReposDatabase.getDatabaseById(connectionData.getDatabaseId());
            }
        } catch (Exception ignored) {
            LOG.warn(ignored.getMessage(), ignored);
        }
        if (reposDatabase != null) {
            repository.getReposSettings().setRegistrationName(reposDatabase.getDisplayName());
        }
        LOG.debug("Met repository for " + connectionData.getDatabaseId() + " loaded from database in "
                + (System.currentTimeMillis() - startTime) + " ms");
        long putStartTime = System.currentTimeMillis();
        LOG.debug("Met repository for " + connectionData.getDatabaseId() + " put in cache started");
        // The clone is taken before the cache put. The cache keeps the original repository object,
        // while the caller gets clone(true) whenever clone is set.
        MrmRepository result = clone ? repository.clone(true) : repository;

        // Computed outside the write lock, so the lock is not held during this call. The value is
        // cached only in the branch where fromCache is false and execution is not local.
        Boolean isBackfillNeeded = BackfillUtil.loadBackfillNeeded(repository, connectionData);
        CACHE_LOCK.writeLock().lock();
        try {
            // With fromCache the new repository fills the slot through autonomousPut. Otherwise,
            // outside local execution, cached data for the database id is cleared first with
            // brainWashCache and then replaced. Under local execution with fromCache false, the
            // cache is left unchanged.
            if (fromCache) {
                ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.ALWAYS_ENABLE, CACHE_COMPONENT_NAME,
                        connectionData, CACHE_COMPONENT_KEY, repository);
            } else if (!localExecution) {
                ServerCache.getServerCache().brainWashCache(connectionData.getDatabaseId());
                ServerCache.getServerCache().put(ServerCache.CacheType.ALWAYS_ENABLE, CACHE_COMPONENT_NAME,
                        connectionData, CACHE_COMPONENT_KEY, repository);
                BackfillUtil.putInCacheBackfillNeeded(connectionData, isBackfillNeeded);
            }
        } finally {
            CACHE_LOCK.writeLock().unlock();;
        }
        LOG.debug("Met repository for " + connectionData.getDatabaseId() + " put in cache done is "
                + (System.currentTimeMillis() - putStartTime) + " ms");
        LOG.debug("Met repository for " + connectionData.getDatabaseId() + " total loading from database time "
                + (System.currentTimeMillis() - startTime) + " ms");
        return result;
    }

    /**
     * For each hierarchy profile, every non-master sandbox is passed to Hierarchy.deleteSandbox
     * with a request built with true as its third argument. The relationship tables, packages,
     * query groups and queries in the response are then recorded by trimmed primary key. The first
     * SipException stops the walk and reaches loadRepository, which logs it.
     */
    private void doFilterOutSendboxes(ConnectionData connectionData) throws SipException {
        List<ReposHmProfile> hmProfiles = ReposHmProfile.getHmProfiles(connectionData);
        for (ReposHmProfile reposHmProfile : hmProfiles) {
            List<ReposHmSandbox> sanboxesList = reposHmProfile.getHmSandboxes();
            for (ReposHmSandbox reposHmSandbox : sanboxesList) {
                if (!reposHmSandbox.isMaster()) {
                    HmSandboxDeleteRequest request = new HmSandboxDeleteRequest(reposHmProfile, reposHmSandbox, true);
                    HmSandboxDeleteResponse response = Hierarchy.deleteSandbox(connectionData, request);
                    for (ReposTable table : response.getHmRelTables()) {
                        exclusionTablesSet.add(table.getPrimaryKey().trim());
                    }

                    for (ReposPackage packageTable : response.getPackages()) {
                        exclusionTablesSet.add(packageTable.getPrimaryKey().trim());
                    }

                    for (ReposQueryGroup queryGroup : response.getQueryGroups()) {
                        exclusionQueryGroupsSet.add(queryGroup.getPrimaryKey().trim());
                    }

                    for (ReposQuery query : response.getQueries()) {
                        exclusionQueriesSet.add(query.getPrimaryKey().trim());
                    }
                }
            }

        }
    }

    /**
     * Builds a new repository by running the normal load over a RawRepository taken from oldRepos.
     * Afterwards it copies the registration name, database id, database type, description and last
     * change date from oldRepos. Because the retriever field is replaced, a later load on the same
     * loader reads this raw data unless a new retriever is set.
     */
    public MrmRepository cloneRepository(MrmRepository oldRepos, boolean deepClone) throws ReposException {
        // The API-request flag is turned off during the load, so checkLocalVault returns null and
        // the raw data is always processed instead of a stored repository being returned. The
        // finally block sets the flag back to true only if it was true on entry.
        Boolean isApiRequest = MetaDataUtils.isApiRequest();

        try {
            // deepClone is passed straight to getRawRepository, which decides how much of oldRepos
            // the snapshot carries. The object count is logged to show the size of what will be
            // rebuilt.
            RawRepository rawRepository = oldRepos.getRawRepository(deepClone);
            LOG.debug("Raw repository " + oldRepos.getDescription() + " size: " + rawRepository.getObjectsCount());
            retriever = new RepositoryDataRetriever(rawRepository);

            if (isApiRequest) {
                MetaDataUtils.setApiRequest(false);
            }

            MrmRepository repository = loadRepositoryInternal();
            repository.getReposSettings().setRegistrationName(oldRepos.getReposSettings().getRegistrationName());
            repository.getReposSettings().setDatabaseId(oldRepos.getReposSettings().getDatabaseId());
            repository.setDatabaseType(oldRepos.getDatabaseType());
            repository.setDescription(oldRepos.getDescription());
            repository.setLastChangeDate(oldRepos.getLastChangeDate());
            return repository;
        } catch (DataAccessException ex) {
            // DataAccessException from the snapshot or the load becomes a ReposException with the
            // same message, so callers handle a single checked type.
            throw new ReposException(ex, ex.getMessage());
        } finally {
            if (isApiRequest) {
                MetaDataUtils.setApiRequest(true);
            }
        }
    }

    /**
     * Fills the given repository in place from rawRepos instead of creating a new one. It then
     * sets the registration name, database id, description, last change date and the database
     * type, which is mapped from its database representation. Lists the load clears first, such as
     * the SIF ORS configs, are replaced, while most other collections are appended to. The
     * ReposException is printed and rethrown unchanged.
     */
    public void loadRepository(MrmRepository repository, RawRepository rawRepos) throws ReposException {
        try {
            retriever = new RepositoryDataRetriever(rawRepos);
            repository = loadRepositoryInternal(repository);
            repository.getReposSettings().setRegistrationName(rawRepos.getRegistrationName());
            repository.getReposSettings().setDatabaseId(rawRepos.getDatabaseId());
            repository.setDatabaseType(DatabaseType.mapFromDatabaseRepresentation(rawRepos.getDatabaseType()));
            repository.setDescription(rawRepos.getDescription());
            repository.setLastChangeDate(rawRepos.getLastChangeDate());
        } catch (ReposException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Load a repository.
     * 
     * @return The created repository.
     * @throws ReposException Thrown if a problem occurs retrieving repository data.
     */
    private MrmRepository loadRepositoryInternal() throws ReposException {
        // Starts from an empty MrmRepository. The two-argument overload lets a caller pass a
        // repository to be filled in place.
        return loadRepositoryInternal(new MrmRepository());
    }

    /**
     * Wraps the whole load in a Supplier handed to loadInternalRepository, which may return a
     * stored repository instead of running it. Inside, each DataObjectType is read through the
     * retriever and turned into model objects in a fixed order: later steps look up tables,
     * constraints, queries and rules created by earlier ones. DataAccessException and
     * ReposException inside become SipRuntimeException, which the outer catch turns back into
     * ReposException.
     */
    private MrmRepository loadRepositoryInternal(MrmRepository repository) throws ReposException {
        try {
            return loadInternalRepository(() -> {
                try {
                    // The change date is read before the objects: a load that overlaps a change
                    // keeps the older date, so the change monitor loads the repository again.
                    Timestamp lastChangeDate = retriever.getLastChangeDate();
                    // The first seven object types are read before any linking, so every table,
                    // column and system-related row is in memory before tableMap is built.
                    List<ReposSystemDataObject> systems = retriever.loadDataObjects(DataObjectType.SYSTEM);
                    List<ReposTableDataObject> tables = retriever.loadDataObjects(DataObjectType.TABLE);
                    List<ReposColumnDataObject> columns = retriever.loadDataObjects(DataObjectType.COLUMN);
                    List<ReposSysColTrustDataObject> sysColumnsTrust = retriever
                            .loadDataObjects(DataObjectType.SYS_COL_TRUST);
                    List<ReposDistinctSystemDataObject> distinctSystems = retriever
                            .loadDataObjects(DataObjectType.DISTINCT_SYSTEM);
                    List<ReposGoldenSourceSystemDataObject> goldenSourceSystems = retriever
                            .loadDataObjects(DataObjectType.GOLDEN_SOURCE_SYSTEM);
                    List<ReposMatchPopulationDataObject> matchPopulations = retriever
                            .loadDataObjects(DataObjectType.MATCH_POPULATION);

                    // Holds every table that is not excluded, keyed by getId(). Columns, distinct
                    // and golden source systems, match rule sets, match columns, root path
                    // components, key match rules and validation rules are attached through it. A
                    // child whose owner is missing, either excluded or unknown, is therefore
                    // dropped or logged rather than causing a failure.
                    Map<String, MrmTable> tableMap = new HashMap<>();
                    // Only a database-backed retriever sets the description, using the connection
                    // data's string form. For raw repositories the description is set afterwards
                    // by the caller.
                    if (retriever.isDatabase()) {
                        ConnectionData connd = retriever.getConnectionData();
                        repository.setDescription(connd.toString());
                    }
                    repository.setDatabaseType(retriever.getDatabaseType());
                    // Load match populations
                    for (ReposMatchPopulationDataObject dataObject : matchPopulations) {
                        MrmMatchPopulation population = new MrmMatchPopulation(dataObject);
                        repository.getReposSettings().getMatchPopulations().add(population);
                    }
                    // load tables
                    for (int i = 0; i < tables.size(); i++) {

                        ReposTableDataObject tableDataObject = tables.get(i);

                        // Both sides are trimmed, which matches how doFilterOutSendboxes stored
                        // the keys. Excluded tables are never put into tableMap, so their children
                        // and rules cannot find them later.
                        if (exclusionTablesSet.contains(tableDataObject.getPrimaryKey().trim())) {
                            continue;
                        }

                        MrmTable table;
                        // The numeric type chooses the model class: 1 gives MrmBaseObject, 4
                        // MrmDependentObject, 8 MrmPackage, and any other value a plain MrmTable.
                        // Later steps depend on this choice, for example the instanceof
                        // MrmBaseObject checks for match and validation rules and the type 1 test
                        // for message queue rules.
                        if (1 == tableDataObject.getType().intValue()) {
                            table = new MrmBaseObject();
                        } else
                            if (4 == tableDataObject.getType().intValue()) {
                                table = new MrmDependentObject();
                            } else
                                if (8 == tableDataObject.getType().intValue()) {
                                    table = new MrmPackage();
                                } else {
                                    table = new MrmTable();
                                }
                        table.setTable(tableDataObject);
                        tableMap.put(table.getId(), table);
                    }
                    // A second pass builds the table tree. Packages (type 8), tables with no
                    // parent id, and tables whose parent is not in tableMap become top-level;
                    // every other table is appended to its parent's child list. For example, if
                    // parent A is excluded, its child B becomes top-level. The order follows
                    // HashMap iteration, not load order.
                    Iterator<MrmTable> tableIterator = tableMap.values().iterator();
                    List<MrmTable> topTables = new ArrayList<>();
                    while (tableIterator.hasNext()) {
                        MrmTable table = tableIterator.next();
                        int type = table.getTable().getType();
                        String parentId = table.getParentId();
                        if (type == 8) {
                            topTables.add(table);
                        } else if (parentId == null) {
                            topTables.add(table);
                        } else {
                            MrmTable parentTable = tableMap.get(parentId);
                            if (parentTable == null) {
                                topTables.add(table);
                            } else {
                                parentTable.getChildTables().add(table);
                            }
                        }
                    }
                    // Only top-level tables are passed to addTableToRepository. In this method,
                    // child tables are added only to their parent's child list.
                    for (MrmTable topTable : topTables) {
                        repository.addTableToRepository(topTable);
                    }
                    // Load columns.
                    for (ReposColumnDataObject columnDataObject : columns) {
                        MrmColumn column = new MrmColumn();
                        column.setColumn(columnDataObject);
                        // Columns are matched to tables by the column's table id. Columns of
                        // excluded or unknown tables are silently dropped.
                        MrmTable table = tableMap.get(column.getTableId());
                        if (table != null) {
                            table.getColumns().add(column);
                        }
                    }
                    // Load systems.
                    for (ReposSystemDataObject systemDataObject : systems) {
                        MrmSystem system = new MrmSystem();
                        system.setSystem(systemDataObject);
                        repository.getSystems().add(system);
                    }

                    for (ReposDistinctSystemDataObject systemObject : distinctSystems) {
                        MrmTable table = tableMap.get(systemObject.getTableRowId().trim());
                        // A distinct system row is attached only when its table is a base object
                        // and at least one of its two indicators is set. Rows with both indicators
                        // false, or rows for a table that is missing or not a base object, are
                        // ignored.
                        if (table instanceof MrmBaseObject && (systemObject.getDistinctSystemIndicator()
                                || systemObject.getAutoRulesOnlyIndicator())) {
                            ((MrmBaseObject) table).getDistinctSystems().add(new MrmDistinctSystem((systemObject)));
                        }
                    }

                    for (ReposGoldenSourceSystemDataObject systemObject : goldenSourceSystems) {
                        MrmTable table = tableMap.get(systemObject.getTableId().trim());
                        // Every golden source row that belongs to a base object is registered with
                        // the repository. Only a row with its golden source indicator set becomes
                        // that object's golden source system, and if several are set, the last one
                        // processed wins.
                        if (table instanceof MrmBaseObject) {
                            MrmBaseObject bo = (MrmBaseObject) table;
                            MrmGoldenSourceSystem mrmGoldenSourceSystem = new MrmGoldenSourceSystem(bo, systemObject);
                            if (mrmGoldenSourceSystem.getGoldenSourceSystemDataObject().getGoldenSourceIndicator()) {
                                bo.setGoldenSourceSystem(mrmGoldenSourceSystem);
                            }

                            repository.addGoldenSourceSystemsToRepository(mrmGoldenSourceSystem);
                        }
                    }


                    List<ReposSequenceDataObject> sequences = retriever.loadDataObjects(DataObjectType.SEQUENCE);
                    for (ReposSequenceDataObject sequenceDataObject : sequences) {
                        MrmSequence sequence = new MrmSequence();
                        sequence.setSequence(sequenceDataObject);
                        repository.getSequences().add(sequence);
                    }

                    // Load constraints.
                    List<ReposKeyConstraintDataObject> constraints = retriever
                            .loadDataObjects(DataObjectType.KEY_CONSTRAINT);

                    List<ReposKeyConstraintColumnDataObject> constraintColumns = retriever
                            .loadDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN);
                    // Constraint columns are sorted by row id and then by column sequence before
                    // the append loop below, so each constraint gets its columns in sequence
                    // order.
                    Collections.sort(constraintColumns, REPOS_KEY_CONSTRAINT_COLUMN_COMPARATOR);

                    // Maps each trimmed constraint primary key to the model constraint. Only
                    // constraints that were actually created get an entry, so columns of skipped
                    // constraints find nothing here.
                    Map<String, MrmKeyConstraint> constraintMap = new HashMap<>();

                    // Each row is dispatched by type. Primary keys, indexes and unique keys go to
                    // the table found by findTableById, and rows whose table cannot be found are
                    // skipped before entering constraintMap. Foreign keys go to the repository
                    // without a table check, and IM rows are skipped. Any other type throws a
                    // plain RuntimeException, which is not one of the exceptions wrapped below and
                    // so leaves loadRepositoryInternal unchanged.
                    for (ReposKeyConstraintDataObject constraintDataObject : constraints) {
                        String type = constraintDataObject.getConstraintType();
                        if (MrmKeyConstraint.TYPE_PRIMARY_KEY.equals(type)) {
                            MrmPrimaryKey primaryKey = new MrmPrimaryKey();
                            primaryKey.setKeyConstraint(constraintDataObject);
                            MrmTable table = repository.findTableById(constraintDataObject.getConstraintTableRowId());
                            if (table == null) {
                                continue;
                            }
                            // The first primary key found for a table becomes its primary key, and
                            // any later ones are kept as extra primary keys, in retrieval order.
                            if (table.getPrimaryKey() == null) {
                                table.setPrimaryKey(primaryKey);
                            } else {
                                table.getExtraPrimaryKeys().add(primaryKey);
                            }
                            constraintMap.put(constraintDataObject.getPrimaryKey().trim(), primaryKey);
                        } else if (MrmKeyConstraint.TYPE_UNIQUE_INDEX.equals(type)
                                || MrmKeyConstraint.TYPE_NONUNIQUE_INDEX.equals(type)) {
                            MrmIndex index = new MrmIndex();
                            index.setKeyConstraint(constraintDataObject);
                            MrmTable table = repository.findTableById(constraintDataObject.getConstraintTableRowId());
                            if (table == null) {
                                continue;
                            }
                            table.getIndexes().add(index);
                            constraintMap.put(constraintDataObject.getPrimaryKey().trim(), index);
                        } else if (MrmKeyConstraint.TYPE_FOREIGN_KEY.equals(type)) {
                            MrmForeignKey foreignKey = new MrmForeignKey();
                            foreignKey.setKeyConstraint(constraintDataObject);
                            repository.getForeignKeys().add(foreignKey);
                            constraintMap.put(constraintDataObject.getPrimaryKey().trim(), foreignKey);
                        } else if (MrmKeyConstraint.TYPE_UNIQUE_KEY.equals(type)) {
                            MrmUniqueKey uk = new MrmUniqueKey();
                            uk.setKeyConstraint(constraintDataObject);
                            MrmTable table = repository.findTableById(constraintDataObject.getConstraintTableRowId());
                            if (table == null) {
                                continue;
                            }
                            table.getUniqueKeys().add(uk);
                            constraintMap.put(constraintDataObject.getPrimaryKey().trim(), uk);
                        } else if (DataObjectType.IM.toString().equals(type)) {
                            // IM constraints are skipped here
                            continue;
                        } else {
                            throw new RuntimeException("Unknown constraint type '" + type + "'");
                        }
                    }

                    // Each column is looked up by its own trimmed primary key, so it is attached
                    // only if that key equals the key of a constraint created above. Because the
                    // list was sorted first, the columns arrive in sequence order.
                    for (ReposKeyConstraintColumnDataObject constraintColumnDataObject : constraintColumns) {
                        MrmKeyConstraint constraint = constraintMap
                                .get(constraintColumnDataObject.getPrimaryKey().trim());
                        if (constraint != null) {
                            constraint.getKeyConstraintColumns().add(constraintColumnDataObject);
                        }
                    }

                    // Must run after the constraint loop, because logical constraints attach only
                    // to foreign keys that findForeignKeyById can already find in the repository.
                    addLogicalConstraints(repository);

                    // Load queries.
                    List<ReposQueryGroupDataObject> queryGroups = retriever
                            .loadDataObjects(DataObjectType.QUERY_GROUP);
                    List<ReposQuery2DataObject> queries = retriever.loadDataObjects(DataObjectType.QUERY2);
                    List<ReposQuerySqlDataObject> querySql = retriever.loadDataObjects(DataObjectType.QUERY_SQL);

                    // query groups by row id
                    Map<String, MrmQueryGroup> groupMap = new HashMap<>();
                    // loading query groups
                    for (ReposQueryGroupDataObject groupDataObject : queryGroups) {
                        // Excluded groups are neither added to the repository nor entered in
                        // groupMap, which is the map queries use to find their group.
                        if (exclusionQueryGroupsSet.contains(groupDataObject.getPrimaryKey().trim())) {
                            continue;
                        }

                        MrmQueryGroup group = new MrmQueryGroup();
                        group.setQueryGroup(groupDataObject);
                        repository.getQueryGroups().add(group);
                        groupMap.put(groupDataObject.getPrimaryKey().trim(), group);
                    }

                    // Keyed by trimmed query primary key. Only the first row for a key is kept and
                    // later duplicates are skipped, so a query appears once in its group and its
                    // SQL lines attach to that single instance.
                    Map<String, MrmQuery> queryMap = new HashMap<>();
                    // loading queries
                    for (ReposQuery2DataObject queryDataObject : queries) {

                        String key = queryDataObject.getPrimaryKey().trim();
                        if (exclusionQueriesSet.contains(key)) {
                            continue;
                        }

                        if (queryMap.get(key) != null) {
                            continue;
                        }
                        MrmQuery query = new MrmQuery();
                        query.setQuery(queryDataObject);
                        MrmQueryGroup group = groupMap.get(queryDataObject.getQueryGroupRowId().trim());
                        group.getQueries().add(query);
                        queryMap.put(key, query);
                    }

                    // loading query SQL
                    for (ReposQuerySqlDataObject sqlDataObject : querySql) {
                        // SQL lines are matched by trimmed row id and appended in retrieval order.
                        // Lines for excluded, duplicate-skipped or unknown queries are dropped.
                        MrmQuery query = queryMap.get(sqlDataObject.getRowId().trim());
                        if (query != null) {
                            query.getQuerySql().add(sqlDataObject);
                        }

                    }

                    // Load System Column Trust
                    for (ReposSysColTrustDataObject trustDO : sysColumnsTrust) {
                        repository.getSysColumnTrust().add(new MrmSystemColumnTrust(trustDO));
                    }

                    // Load Match Rule Sets
                    List<ReposMatchRuleSetDataObject> matchRuleSets = retriever
                            .loadDataObjects(DataObjectType.MATCH_RULE_SET);

                    // Every rule set goes into ruleSetMap under its trimmed row id, even when its
                    // table is missing, so its rules are still linked to it. An error is logged
                    // only when the table is neither a base object nor in the exclusion set.
                    HashMap<String, MrmMatchRuleSet> ruleSetMap = new HashMap<>();
                    for (ReposMatchRuleSetDataObject matchRuleSetDataObject : matchRuleSets) {
                        MrmMatchRuleSet ruleset = new MrmMatchRuleSet();
                        ruleset.setMatchRuleSet(matchRuleSetDataObject);
                        MrmTable table = tableMap.get(ruleset.getMatchRuleSet().getTableRowId().trim());
                        if (table instanceof MrmBaseObject) {
                            MrmBaseObject bo = (MrmBaseObject) table;
                            bo.getMatchRuleSets().add(ruleset);
                        } else if (!exclusionTablesSet.contains(ruleset.getMatchRuleSet().getTableRowId().trim())) {
                            LOG.error(
                                    "Couldn't find base object '" + ruleset.getMatchRuleSet().getTableRowId() + "'");
                        }
                        ruleSetMap.put(ruleset.getRowid().trim(), ruleset);
                    }

                    // Load Match Rules
                    List<ReposMatchRuleDataObject> matchRules = retriever.loadDataObjects(DataObjectType.MATCH_RULE);
                    HashMap<String, MrmMatchRule> ruleMap = new HashMap<>();
                    // All rules enter ruleMap, including those whose rule set is unknown. This
                    // lets their components attach even though the rule itself is not reachable
                    // from any set.
                    for (ReposMatchRuleDataObject matchRuleDataAccessObject : matchRules) {
                        MrmMatchRule rule = new MrmMatchRule();
                        rule.setMatchRule(matchRuleDataAccessObject);
                        String ruleSetId = rule.getMatchRule().getMatchRuleSetRowId().trim();
                        MrmMatchRuleSet ruleset = ruleSetMap.get(ruleSetId);
                        if (ruleset != null) {
                            ruleset.getRules().add(rule);
                        }
                        ruleMap.put(rule.getRowid().trim(), rule);
                    }

                    // Load Match Rule Components
                    List<ReposMatchRuleComponentDataObject> ruleComponents = retriever
                            .loadDataObjects(DataObjectType.MATCH_RULE_COMPONENT);
                    // Components are attached by the trimmed match rule row id. Components of
                    // unknown rules are ignored.
                    for (ReposMatchRuleComponentDataObject dataAccessObject : ruleComponents) {
                        MrmMatchRuleComponent ruleComponent = new MrmMatchRuleComponent();
                        ruleComponent.setRuleComponent(dataAccessObject);
                        String ruleId = ruleComponent.getRuleComponent().getMatchRuleRowId().trim();
                        MrmMatchRule rule = ruleMap.get(ruleId);
                        if (rule != null) {
                            rule.getComponents().add(ruleComponent);
                        }
                    }

                    // Sorting happens after all rules are attached, using the natural order of the
                    // rule numbers. Sets with no rules are unaffected.
                    for (MrmMatchRuleSet set : ruleSetMap.values()) {
                        Collections.sort(set.getRules(), MATCH_RULE_COMPARATOR);
                    }

                    // Load Match Columns
                    List<ReposMatchColumnDataObject> matchColumns = retriever
                            .loadDataObjects(DataObjectType.MATCH_COLUMN);
                    // Sorted by sequence, with a null sequence counted as 0, so match columns are
                    // added to each base object in sequence order. The sort is stable, so equal
                    // sequences keep retrieval order.
                    Collections.sort(matchColumns, REPOS_MATCH_COLUMN_COMPARATOR);

                    // Keyed by the untrimmed match column row id. Source columns below must use
                    // exactly the same string to be linked.
                    Map<String, MrmMatchColumn> mapMatchColumns = new HashMap<>();
                    for (ReposMatchColumnDataObject matchColumn : matchColumns) {
                        MrmMatchColumn mcol = new MrmMatchColumn();
                        mcol.setMatchColumn(matchColumn);
                        mapMatchColumns.put(mcol.getRowid(), mcol);
                        MrmTable table = tableMap.get(mcol.getOwningTableId());
                        if (table instanceof MrmBaseObject) {
                            MrmBaseObject bo = (MrmBaseObject) table;
                            bo.getMatchColumns().add(mcol);
                        } else if (!exclusionTablesSet.contains(mcol.getOwningTableId().trim())) {
                            LOG.error("Couldn't find base object '" + mcol.getOwningTableId() + "'");
                        }
                    }

                    // Load Match Source Columns (Match Column Source Columns)
                    Map<String, MrmMatchColumnSourceColumn> mapSourceColumns = new HashMap<>();
                    List<ReposMatchColumnSourceColumnDataObject> matchSourceColumns = retriever
                            .loadDataObjects(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
                    // A source column is attached only when its match column is known. It is also
                    // recorded under "matchColumnRowid-columnRowid"; for example, match column M1
                    // with column C7 is recorded as "M1-C7".
                    for (ReposMatchColumnSourceColumnDataObject matchSourceColumn : matchSourceColumns) {
                        MrmMatchColumnSourceColumn scol = new MrmMatchColumnSourceColumn();
                        scol.setMatchSourceColumn(matchSourceColumn);
                        MrmMatchColumn mcol = mapMatchColumns.get(scol.getMatchColumnRowid());
                        if (mcol != null) {
                            mcol.getMatchSourceColumns().add(scol);
                            String key = scol.getMatchColumnRowid() + "-" + scol.getColumnRowid();
                            mapSourceColumns.put(key, scol);
                        }
                    }

                    // Load Match Path Components
                    Map<String, MrmMatchPathComponent> mapPathComponents = new HashMap<>();
                    List<ReposMatchPathComponentDataObject> matchPathComponents = retriever
                            .loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT);
                    List<MrmMatchPathComponent> components = new ArrayList<>();
                    // Components without a parent row id are roots attached to their owner base
                    // object. The rest are collected and linked to their parent in a second pass,
                    // after every component is in mapPathComponents, so a child may come before
                    // its parent in the retrieved list.
                    for (ReposMatchPathComponentDataObject dataObject : matchPathComponents) {
                        MrmMatchPathComponent matchPathComponent = new MrmMatchPathComponent();
                        matchPathComponent.setMatchPathComponent(dataObject);
                        MrmTable table = tableMap.get(matchPathComponent.getOwnerTableId());

                        if (dataObject.getParentComponentRowId() == null) {
                            if (table instanceof MrmBaseObject) {
                                MrmBaseObject bo = (MrmBaseObject) table;
                                bo.getMatchPathComponents().add(matchPathComponent);
                            } else if (!exclusionTablesSet.contains(matchPathComponent.getOwnerTableId())) {
                                LOG.error("Expecting base object when loading match path components");
                            }
                        } else {
                            components.add(matchPathComponent);
                        }
                        mapPathComponents.put(matchPathComponent.getId(), matchPathComponent);
                    }

                    for (MrmMatchPathComponent component : components) {
                        MrmMatchPathComponent parentComponent = mapPathComponents
                                .get(component.getParentPathComponentId());
                        parentComponent.getChildComponents().add(component);
                    }

                    // Load Match Path Filters
                    List<ReposMatchPathComponentFilterDataObject> matchPathFilters = retriever
                            .loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT_FILTER);
                    for (ReposMatchPathComponentFilterDataObject matchPathFilter : matchPathFilters) {
                        MrmMatchPathComponentFilter filter = new MrmMatchPathComponentFilter();
                        filter.setFilter(matchPathFilter);
                        // Filters attach by path component id, which can be a root or a child.
                        // Filters of unknown components are dropped.
                        MrmMatchPathComponent pathComponent = mapPathComponents.get(filter.getPathComponentId());
                        if (pathComponent != null) {
                            pathComponent.getFilters().add(filter);
                        }
                    }

                    // Load Primary Key Match Rules
                    List<ReposKeyMatchDataObject> primaryKeyMatchRules = retriever
                            .loadDataObjects(DataObjectType.KEY_MATCH);
                    // Key match rules attach only to base objects, by trimmed table row id. Rules
                    // for any other kind of table, or for a missing table, are ignored without a
                    // log entry.
                    for (ReposKeyMatchDataObject primaryKeyMatchRule : primaryKeyMatchRules) {
                        MrmTable table = tableMap.get(primaryKeyMatchRule.getTableRowId().trim());
                        if (table instanceof MrmBaseObject) {
                            MrmBaseObject baseObject = (MrmBaseObject) table;
                            baseObject.getPrimaryKeyMatchRules().add(new MrmPrimaryKeyMatchRule(primaryKeyMatchRule));
                        }
                    }

                    // Load Validation Rules (SVRs)
                    Map<String, MrmValidationRule> mapRules = new HashMap<>();
                    List<ReposValidationRule2DataObject> validationRules = retriever
                            .loadDataObjects(DataObjectType.VALIDATION_RULE2);
                    // Only the first row per rowid is used; later rows with the same rowid are
                    // skipped entirely. An error is logged when the owner is not a base object and
                    // the untrimmed owner id is not in the exclusion set. The rule still goes into
                    // mapRules, so its columns and SQL columns attach anyway.
                    for (ReposValidationRule2DataObject validationRule : validationRules) {
                        MrmValidationRule rule = new MrmValidationRule();
                        rule.setRule(validationRule);
                        String key = rule.getRowid();
                        if (mapRules.get(key) == null) {
                            MrmTable table = tableMap.get(rule.getOwnerRowid());
                            if (table instanceof MrmBaseObject) {
                                MrmBaseObject bo = (MrmBaseObject) table;
                                bo.getValidationRules().add(rule);
                            } else if (!exclusionTablesSet.contains(rule.getOwnerRowid())) {
                                LOG.error("Couldn't find base object '" + rule.getOwnerRowid() + "'");
                            }
                            mapRules.put(key, rule);
                        }
                    }

                    // Load Validation Rule Columns
                    List<ReposValidationRuleColumnDataObject> validationRuleColumns = retriever
                            .loadDataObjects(DataObjectType.VALIDATION_RULE_COLUMN);
                    // Rule columns attach by rule rowid to the first instance kept in mapRules.
                    // Columns of unknown rules are dropped.
                    for (ReposValidationRuleColumnDataObject validationRuleColumn : validationRuleColumns) {
                        MrmValidationRuleColumn ruleColumn = new MrmValidationRuleColumn();
                        ruleColumn.setRuleColumn(validationRuleColumn);
                        MrmValidationRule rule = mapRules.get(ruleColumn.getRuleRowid());
                        if (rule != null) {
                            rule.getColumns().add(ruleColumn);
                        }
                    }

                    // Load Validation Rule Sql
                    List<ReposValidationRuleSqlColumnDataObject> sqlColumns = retriever
                            .loadDataObjects(DataObjectType.VALIDATION_RULE_SQL_COLUMN);
                    // SQL columns attach by rule id in the same way, and rows for unknown rules
                    // are dropped.
                    for (ReposValidationRuleSqlColumnDataObject dataObject : sqlColumns) {
                        MrmValidationSqlColumn sqlColumn = new MrmValidationSqlColumn();
                        sqlColumn.setSqlColumn(dataObject);
                        MrmValidationRule rule = mapRules.get(sqlColumn.getRuleId());
                        if (rule != null) {
                            rule.getSqlColumns().add(sqlColumn);
                        }
                    }

                    // load cleanse match servers
                    List<ReposCleanseMatchServerDataObject> cleanseMatchServers = retriever
                            .loadDataObjects(DataObjectType.CLEANSE_MATCH_SERVER);
                    for (ReposCleanseMatchServerDataObject dataObject : cleanseMatchServers) {
                        MrmCleanseMatchServer server = new MrmCleanseMatchServer();
                        server.setCleanseMatchServer(dataObject);
                        repository.getCleanseMatchServers().add(server);
                    }

                    // load component instances
                    List<ReposComponentInstanceDataObject> componentInstances = retriever
                            .loadDataObjects(DataObjectType.COMPONENT_INSTANCE);
                    for (ReposComponentInstanceDataObject dataObject : componentInstances) {
                        // The concrete instance class is chosen by the factory from the row's type
                        // name. The data object is set before the instance is added, so
                        // addComponentInstance sees a filled instance.
                        MrmComponentInstance instance = ComponentInstanceFactory.create(dataObject.getTypeName());
                        instance.setDataObject(dataObject);
                        repository.addComponentInstance(instance);
                    }

                    // load mappings.
                    repository.getMappings().addAll(mappingLoader.loadMappings(retriever));

                    // Libraries with a null type code or a null name are not wrapped or added to
                    // the repository. The createError calls pass a null error list, so nothing is
                    // recorded for them.
                    List<FunctionLibrary> libraries = libraryAdapter.loadLibraries(retriever, repository);
                    for (FunctionLibrary library : libraries) {
                        if (library.getTypeCode() == null) {
                            createError("C_REPOS_CL_FUNCTION_LIB", "TYPE_CODE", String.valueOf(library.getTypeCode()), null);
                            continue;
                        }
                        if (library.getName() == null) {
                            createError("C_REPOS_CL_FUNCTION_LIB", "FUNCTION_LIB_NAME", String.valueOf(library.getTypeCode()), null);
                            continue;
                        }

                        MrmCleanseLibrary cl = new MrmCleanseLibrary(library);
                        
                        repository.getCleanseLibraries().add(cl);

                    }

                    List<ReposCleanseListItemDataObject> cleanseList = retriever
                            .loadDataObjects(DataObjectType.CLEANSE_LIST_ITEM);

                    // When a library's type code equals "javaClass", compared with
                    // UberUtil.safeEqual, its jar bytes are fetched by row id and stored under the
                    // library name. Each function of type "list" collects every cleanse list item
                    // whose primary key equals the function's trimmed row id, so the whole item
                    // list is scanned once for each list function.
                    for (MrmCleanseLibrary cl : repository.getCleanseLibraries()) {
                        FunctionLibrary library = cl.getFunctionLibrary();
                        if (UberUtil.safeEqual(library.getTypeCode(), "javaClass")) {
                            byte[] array = libraryAdapter.getLibraryJarFile(retriever, library.getRowid());
                            repository.getJarBytesForLibrary().put(library.getName(), array);
                        }

                        for (Function function : library.getFunctions()) {
                            if (function.getTypeCode().equals("list")) {
                                for (ReposCleanseListItemDataObject dataObject : cleanseList) {
                                    if (dataObject.getPrimaryKey().equals(function.getRowid().trim())) {
                                        function.getCleanseItemList().add(dataObject);
                                    }
                                }
                            }
                        }
                    }

                    // load database version
                    List<ReposDatabaseVersionDataObject> dbVersionList = retriever
                            .loadDataObjects(DataObjectType.DATABASE_VERSION);
                    // Only the first database version row is used. An empty list leaves the
                    // release setting unchanged.
                    if (!dbVersionList.isEmpty()) {
                        ReposDatabaseVersionDataObject dbVersionDO = dbVersionList.get(0);
                        MrmRepositorySetting reposSetting = repository.getReposSettings();
                        reposSetting.setDbRelease(dbVersionDO);
                    }
                    // A non-null database id from the retriever overrides any id already on the
                    // settings. A null id leaves the existing value in place.
                    if (retriever.getDatabaseId() != null) {
                        repository.getReposSettings().setDatabaseId(retriever.getDatabaseId());
                    }

                    // load SIF ORS config
                    List<ReposSifOrsConfigDataObject> sifOrsConfigList = retriever
                            .loadDataObjects(DataObjectType.SIF_ORS_CONFIG);
                    // The list is cleared first because a repository passed in by the caller may
                    // already hold entries, and the new rows replace them instead of adding to
                    // them.
                    repository.getReposSettings().getSifOrsConfigList().clear();
                    if (sifOrsConfigList != null && !sifOrsConfigList.isEmpty()) {
                        repository.getReposSettings().getSifOrsConfigList().addAll(sifOrsConfigList);
                    }

                    List<ReposVirtualSchemaChangeDataObject> decoupled = retriever
                            .loadDataObjects(DataObjectType.VIRTUAL_SCHEMA_CHANGE);

                    if (decoupled != null) {
                        repository.getDecoupled().addAll(decoupled);
                    }

                    // The last argument is true only when no sandbox objects were excluded during
                    // this loader's lifetime.
                    HmLoader.loadHmObjects(retriever, repository, exclusionTablesSet.isEmpty());

                    List<ReposMessageQueueRule2DataObject> mqRuleRecs = retriever
                            .loadDataObjects(DataObjectType.MESSAGE_QUEUE_RULE2);
                    List<ReposMessageQueueRuleColumnDataObject> ruleColumns = retriever
                            .loadDataObjects(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN);
                    List<ReposMessageQueueRuleSystemDataObject> ruleSystems = retriever
                            .loadDataObjects(DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM);

                    // Builds rule objects by joining the rule rows with their system and column
                    // rows.
                    Collection<MrmMqRule> mqRules = MrmMqRule.createInstances(mqRuleRecs, ruleSystems, ruleColumns);

                    // A rule is attached to its owner only when findTableById finds it and its
                    // table type is 1, which is the type that makes an MrmBaseObject, so the cast
                    // is safe in this path. Rules with a missing owner or an owner of another type
                    // go to the junk list.
                    for (MrmMqRule mqRule : mqRules) {
                        String ownerId = ((ReposMessageQueueRule2DataObject) mqRule.getDataObject()).getOwningTableRowId();
                        MrmTable bo = repository.findTableById(ownerId);
                        if (bo != null && bo.getTableType() == 1) {
                            ((MrmBaseObject) bo).getMessageQueueRules().add(mqRule);
                        } else {
                            // rules without a base object owner are kept aside
                            repository.getJunk().add(mqRule);
                        }
                    }

                    // get SAM data
                    loadSamData(retriever, repository);

                    // load custom GUI functions
                    List<MrmCustomGuiFunc> custFuncs = MrmCustomGuiFunc
                            .createInstances(retriever.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION));
                    // The raw List cast lets the MrmCustomGuiFunc list be added to the
                    // repository's collection despite its declared element type.
                    repository.getCustomGuiFuncs().addAll((List) custFuncs);

                    // Load job group
                    List<ReposJobGroupItemDataObject> jobGroupsItems = retriever
                            .loadDataObjects(DataObjectType.JOB_GROUP_ITEM);

                    List<ReposJobGroupDataAccessObject> jobs = retriever
                            .loadDataObjects(DataObjectType.JOB_GROUP);
                    // Each job group's own item list is set to null before wrapping. Items are
                    // then attached from the separate JOB_GROUP_ITEM rows through
                    // findJobGroupById, which only works because all groups were added first.
                    // Items whose group is not found are dropped.
                    for (ReposJobGroupDataAccessObject jobGroupDao : jobs) {
                        jobGroupDao.setJobGroupItems(null);
                        MrmJobGroup jobGroup = new MrmJobGroup();
                        jobGroup.setJobGroup(jobGroupDao);
                        repository.getJobGroups().add(jobGroup);
                    }
                    for (ReposJobGroupItemDataObject i : jobGroupsItems) {
                        MrmJobGroup jobgroup = repository.findJobGroupById(i.getRowidJobGroup());
                        if (jobgroup != null) {
                            jobgroup.getJobGroupItems().add(i);
                        }
                    }

                    // Load table object
                    List<ReposTableObjectDataObject> jobList = retriever.loadDataObjects(DataObjectType.TABLE_OBJECT);
                    // Rows for which BooleanUtil.isFalse returns true are removed through the
                    // iterator before the rest are added. Removing them this way, rather than
                    // through the list, avoids a ConcurrentModificationException.
                    for (Iterator<ReposTableObjectDataObject> iterator = jobList.iterator(); iterator.hasNext();) {
                        ReposTableObjectDataObject tableObjectDo = iterator.next();
                        if (BooleanUtil.isFalse(tableObjectDo.getValidIndicator())) {
                            iterator.remove();
                        }
                    }
                    repository.getTableObjects().addAll(jobList);

                    List<ReposVirtualSchemaChangeDataObject> changes = retriever
                            .loadDataObjects(DataObjectType.VIRTUAL_SCHEMA_CHANGE);
                    for (ReposVirtualSchemaChangeDataObject i : changes) {
                        if (!BooleanUtil.isTrue(i.getCleanupInd())) {
                            repository.getDecoupled().add(i);
                        }
                    }

                    // Load AM rules, rulesets and action libraries
                    loadAmData(retriever, repository);

                    // Load Insight Manager Data
                    loadInsightManagerData(retriever, repository);

                    // Load Subject Areas
                    List<ReposSubjectAreaDataObject> subjectAreasObjects = retriever.loadDataObjects(DataObjectType.SUBJECT_AREA);
                    for (ReposSubjectAreaDataObject subjectAreaObject : subjectAreasObjects) {
                        DSSubjectArea subjectArea = new DSSubjectArea();
                        subjectArea.setDataObject(subjectAreaObject);
                        repository.getSubjectAreas().add(subjectArea);
                    }

                    // Load Task Assignment Configs
                    List<ReposTaskAssignmentConfDataObject> taskAssignmentConfObjects = retriever
                            .loadDataObjects(DataObjectType.TASK_ASSIGNMENT_CONF);
                    for (ReposTaskAssignmentConfDataObject taskAssignmentConfObject : taskAssignmentConfObjects) {
                        DSTaskAssignmentConfig taskAssignmentConf = new DSTaskAssignmentConfig();
                        taskAssignmentConf.setDataObject(taskAssignmentConfObject);
                        repository.getTaskAssignmentConfigs().add(taskAssignmentConf);
                    }

                    // Runs after queries and tables are loaded, because it reads the query groups
                    // and packages already in the repository.
                    loadCustomQueryColumns(retriever, repository);

                    List<ReposDataSecurityFilterDataObject> dataSecurityFilters = retriever
                            .loadDataObjects(DataObjectType.DATA_SECURITY_FILTER);
                    for (ReposDataSecurityFilterDataObject dataObject : dataSecurityFilters) {
                        DSDataSecurityFilter mrmDataSecurityFilter = new DSDataSecurityFilter(dataObject);
                        repository.addReposDataSecurityFilterMrmObj(mrmDataSecurityFilter);
                    }

                    List<ReposCoCsConfigDataObject> configDataObjects = retriever
                            .loadDataObjects(DataObjectType.CO_CS_CONFIG);
                    // Each config row is turned into a typed bean by createCoCsConfig, so an
                    // unknown type raises ReposException, which the catch below wraps. BES
                    // defaults are generated only when at least one config row exists, and only
                    // after all configs are added.
                    if (configDataObjects != null && !configDataObjects.isEmpty()) {
                        for (ReposCoCsConfigDataObject configDataObject : configDataObjects) {
                            String type = configDataObject.getType();
                            CoCsConfig coCsConfig = RepositoryLoader.createCoCsConfig(type);
                            coCsConfig.setDataObject(configDataObject);
                            repository.addCoCsConfig(coCsConfig);
                        }
                        BESGenerator generator = new BESGenerator();
                        generator.generateDefaults(repository);
                    }
                    // Uses the date read before any object was loaded, not a fresh read, so a
                    // change made during the load leaves the repository marked with the older
                    // date.
                    repository.setLastChangeDate(lastChangeDate);
                    repository.setXsdRepository(retriever.getXsdRepository());
                    return repository;

                } catch (DataAccessException | ReposException exc) {
                    LOG.error("Couldn't load repository meta data.", exc);
                    // The error code of the cause is kept so the outer catch can rebuild a
                    // ReposException with it. The retriever's string form is passed as a parameter
                    // of the error.
                    throw new SipRuntimeException(exc.getErrorCode(), "Couldn't load repository meta data.",
                            retriever.toString());
                }
            });
        } catch (DataAccessException | SipRuntimeException e) {
            // Both caught types are cast to SipErrorCoded to get their error code. The original
            // exception is kept as the cause.
            throw new ReposException(((SipErrorCoded) e).getErrorCode(), new Object[0], e.getMessage(), e);
        }

    }

    /**
     * Maps a configuration type string to a new, empty config bean. Twelve types are recognised,
     * matched case-sensitively, and any other value throws ReposException with code SIP-50019. A
     * null type makes the string switch throw NullPointerException.
     */
    public static CoCsConfig createCoCsConfig(String type) throws ReposException {
        CoCsConfig coCsConfig;
        switch (type) {
            case "COMPOSITE_OBJECTS":
                coCsConfig = new COConfig();
                break;
            case "WRITE_CO":
                coCsConfig = new WriteCOConfig();
                break;
            case "SEARCHABLE_CO":
                coCsConfig = new SearchableCOConfig();
                break;
            case "CUSTOM_XML_SCHEMA":
                coCsConfig = new CustomCosXsd();
                break;
            case "CO_VIEWS":
                coCsConfig = new ViewConfig();
                break;
            case "TRANSFORMATIONS":
                coCsConfig = new TransformationConfig();
                break;
            case "TASKS":
                coCsConfig = new TaskConfig();
                break;
            case "EXTENSIONS":
                coCsConfig = new ExtensionsConfig();
                break;
            case "DB_RESOURCE_BUNDLES":
                coCsConfig = new DbBundleConfig();
                break;
            case "BES_METADATA_BUNDLE":
                coCsConfig = new BesMetadataBundle();
                break;
            case "INFRASTRUCTURE":
                coCsConfig = new InfrastructureConfig();
                break;
            case "DOMAIN":
                coCsConfig = new DomainConfig();
                break;
            default:
                throw new ReposException("SIP-50019", type, "Unknown CO/CS configuration type: " + type, null);

        }
        return coCsConfig;
    }

    /**
     * Attaches each logical constraint to the foreign key found by its key constraint row id. Rows
     * whose foreign key is not found are ignored, and a null list adds nothing.
     */
    private void addLogicalConstraints(MrmRepository repository) throws DataAccessException {
        List<ReposLogicalConstraintDataObject> logicalConstraints = retriever.loadDataObjects(DataObjectType.LOGICAL_CONSTRAINT);
        if (logicalConstraints != null)
            for (ReposLogicalConstraintDataObject logicalConstraint : logicalConstraints) {
                MrmForeignKey fk = repository.findForeignKeyById(logicalConstraint.getRowidKeyConstraint());
                if (fk != null) {
                    fk.getLogicalConstraints().add(logicalConstraint);
                }
            }
    }

    /**
     * Insight Manager data is loaded only for a database-backed retriever. For a raw repository
     * the IM repository is left as it is.
     */
    private static void loadInsightManagerData(RepositoryDataRetriever retriever, MrmRepository repository)
            throws DataAccessException {

        if (!retriever.isDatabase()) {
            return;
        }
        repository.getImRepository().init(retriever.loadDataObjects(DataObjectType.IM));
    }

    /**
     * Builds SAM resources from the resource, group and mapping rows, with the mappings first
     * turned into a map, and builds roles from the role, group, user and privilege rows. Both
     * results are appended to the repository's existing lists.
     */
    private void loadSamData(RepositoryDataRetriever retriever, MrmRepository repository) throws DataAccessException {
        List<ReposSamResourceDataObject> resources = retriever.loadDataObjects(DataObjectType.SAM_RESOURCE);
        List<ReposSamResourceGroupDataObject> resourceGroups = retriever
                .loadDataObjects(DataObjectType.SAM_RESOURCE_GROUP);
        List<ReposSamResourceMappingDataObject> resourceMappings = retriever
                .loadDataObjects(DataObjectType.SAM_RESOURCE_MAPPING);

        Map<String, ReposSamResourceMappingDataObject> resourceMapping = ReposUtil
                .convertDataObjectCollectionToMap(resourceMappings);
        Map<String, MrmSamResource> resMap = MrmSamResource.createInstances(resources, resourceGroups, resourceMapping);
        repository.getSamResources().addAll(resMap.values());

        List<ReposSamRoleDataObject> roles = retriever.loadDataObjects(DataObjectType.SAM_ROLE);
        List<ReposSamRoleGroupDataObject> roleGroups = retriever.loadDataObjects(DataObjectType.SAM_ROLE_GROUP);
        List<ReposSamRoleUserRelDataObject> roleUsers = retriever.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL);
        List<ReposSamRolePrivsDataObject> roleResources = retriever.loadDataObjects(DataObjectType.SAM_ROLE_PRIVS);
        Map<String, MrmSamRole> roleMap = MrmSamRole.createInstances(roles, roleGroups, roleUsers, roleResources);
        repository.getSamRoles().addAll(roleMap.values());
    }

    /**
     * Unlike loadSamData, this builds new RepositoryList instances and replaces the repository's
     * SAM resources and roles with them, so earlier entries are discarded instead of appended to.
     * It reads from the retriever parameter, not the field, so it does not depend on an earlier
     * load by this loader.
     */
    public void reloadSamData(RepositoryDataRetriever retriever, MrmRepository repository) throws DataAccessException {
        RepositoryList<MrmSamResource> samResources = new RepositoryList<>(repository);
        RepositoryList<MrmSamRole> samRoles = new RepositoryList<>(repository);

        List<ReposSamResourceDataObject> resources = retriever.loadDataObjects(DataObjectType.SAM_RESOURCE);
        List<ReposSamResourceGroupDataObject> resourceGroups = retriever
                .loadDataObjects(DataObjectType.SAM_RESOURCE_GROUP);
        List<ReposSamResourceMappingDataObject> resourceMappings = retriever
                .loadDataObjects(DataObjectType.SAM_RESOURCE_MAPPING);

        Map<String, ReposSamResourceMappingDataObject> resourceMapping = ReposUtil
                .convertDataObjectCollectionToMap(resourceMappings);
        Map<String, MrmSamResource> resMap = MrmSamResource.createInstances(resources, resourceGroups, resourceMapping);
        samResources.addAll(resMap.values());
        repository.setSamResources(samResources);

        List<ReposSamRoleDataObject> roles = retriever.loadDataObjects(DataObjectType.SAM_ROLE);
        List<ReposSamRoleGroupDataObject> roleGroups = retriever.loadDataObjects(DataObjectType.SAM_ROLE_GROUP);
        List<ReposSamRoleUserRelDataObject> roleUsers = retriever.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL);
        List<ReposSamRolePrivsDataObject> roleResources = retriever.loadDataObjects(DataObjectType.SAM_ROLE_PRIVS);
        Map<String, MrmSamRole> roleMap = MrmSamRole.createInstances(roles, roleGroups, roleUsers, roleResources);
        samRoles.addAll(roleMap.values());
        repository.setSamRoles(samRoles);
    }

    /**
     * AM data is read only from a database-backed retriever. The rule rows are used twice: once to
     * build rules with their actions, and again to build rulesets, while action libraries are
     * built from their library, parameter and action rows.
     */
    private void loadAmData(RepositoryDataRetriever retriever, MrmRepository repository) throws DataAccessException {

        if (!retriever.isDatabase()) {
            return;
        }

        // Load Rules
        List<ReposAmRuleDataObject> ruleDataObjs = retriever.loadDataObjects(DataObjectType.AM_RULE);
        List<ReposAmRuleActionDataObject> ruleActionDataObjs = retriever.loadDataObjects(DataObjectType.AM_RULE_ACTION);
        List<AmRule> rules = AmRule.createInstances(ruleDataObjs, ruleActionDataObjs);
        repository.getAmRules().addAll(rules);

        // Load Rulesets
        List<ReposAmRulesetDataObject> rulesetDataObjs = retriever.loadDataObjects(DataObjectType.AM_RULESET);;
        List<AmRuleset> rulesets = AmRuleset.createInstances(rulesetDataObjs, ruleDataObjs);
        repository.getAmRulesets().addAll(rulesets);

        // Load Action Libs
        List<ReposAmActionLibDataObject> actionLibObjs = retriever.loadDataObjects(DataObjectType.AM_ACTION_LIB);
        List<ReposAmActionLibParamDataObject> actionLibParamObjs = retriever.loadDataObjects(DataObjectType.AM_ACTION_LIB_PARAM);
        List<ReposAmActionDataObject> actionObjs = retriever.loadDataObjects(DataObjectType.AM_ACTION);
        List<AmActionLib> actionLibs = AmActionLib.createInstances(actionLibObjs, actionLibParamObjs, actionObjs);
        repository.getAmActionLibs().addAll(actionLibs) ;
    }

    /**
     * Appends an SQL comment line listing the result columns to each custom query. A custom query
     * backing a package gets the package's column names. Any other custom query is parsed by
     * ReposCustomQuery against the retriever's connection data, and any exception leaves a fixed
     * failure marker instead.
     */
    private void loadCustomQueryColumns(RepositoryDataRetriever retriever, MrmRepository repos) {
        Map<String, MrmQuery> customQueries = new HashMap<>();

        for (MrmQueryGroup mrmQueryGroup : repos.getQueryGroups()) {
            for (MrmQuery mrmQuery : mrmQueryGroup.getQueries()) {
                if (mrmQuery.isCustom()) {
                    customQueries.put(mrmQuery.getRowid(), mrmQuery);
                }
            }
        }

        for (MrmPackage mrmPackage : repos.getPackages()) {
            // A package whose query is custom gets the package's column names joined by commas;
            // for example, columns ID and NAME produce "ID,NAME". The query is then removed from
            // the map so it is not parsed again in the next loop.
            MrmQuery query = customQueries.get(mrmPackage.getQueryId());
            if (query != null) {
                String columns = StringUtils.join(getPackageColumns(mrmPackage).iterator(), ",");
                addCommentToQuery(query, columns);
                customQueries.remove(mrmPackage.getQueryId());
            }
        }

        for (MrmQuery mrmQuery : customQueries.values()) {
            String sqlString = mrmQuery.getSqlString();
            // SQL strings starting with '{' are not executed
            if (sqlString.startsWith("{")) {
                continue;
            }

            try {
                ReposCustomQuery reposQuery = new ReposCustomQuery();
                reposQuery.setSql(sqlString);
                reposQuery.loadColumnsFromSQL(retriever.getConnectionData());
                List<String> columns = new ArrayList<>();
                for (ReposColumn column : reposQuery.getColumns()) {
                    columns.add(column.getPhysicalName());
                }
                addCommentToQuery(mrmQuery, StringUtils.join(columns.iterator(), ","));
            } catch (Exception x) {
                addCommentToQuery(mrmQuery, "/*--failed to execute--*/");
            }
        }
    }

    private void addCommentToQuery(MrmQuery query, String comment) {
        List<ReposQuerySqlDataObject> querySqls = query.getQuerySql();
        for (ReposQuerySqlDataObject querySql : querySqls) {
            if (querySql.getSqlDetail().startsWith("/*--")) {
                return;
            }
        }

        ReposQuerySqlDataObject sqlLine = new ReposQuerySqlDataAccessObject();
        comment = "/*--" + comment + "--*/";
        sqlLine.setSqlDetail(comment);
        sqlLine.setSqlSeq(query.getQuerySql().size() + 1);
        query.getQuerySql().add(sqlLine);
    }

    /**
     * Collects the package's column names in the order of its column list.
     */
    private List<String> getPackageColumns(MrmPackage pkg) {
        List<String> columns = new ArrayList<>();
        for (MrmColumn i : pkg.getColumns()) {
            columns.add(i.getName());
        }
        return columns;
    }

    /**
     * Does nothing when errors is null. Otherwise it appends a SIP-PV-10001 error whose parameters
     * are table, column and value, in that order.
     */
    private void createError(String table, String column, String value, List<ValidationError> errors) {
        if (errors == null) {
            return;
        }

        ValidationError error = new ValidationError();

        error.setErrorId("SIP-PV-10001");
        error.getParameters().add(table);
        error.getParameters().add(column);
        error.getParameters().add(value);

        errors.add(error);
    }

    // sorts key constraint columns by constraint row id, then by column sequence
    private static final Comparator<ReposKeyConstraintColumnDataObject> REPOS_KEY_CONSTRAINT_COLUMN_COMPARATOR = new Comparator<ReposKeyConstraintColumnDataObject>() {

        @Override
        public int compare(ReposKeyConstraintColumnDataObject col0, ReposKeyConstraintColumnDataObject col1) {
            // Orders first by constraint row id. Within the same row id, ties are broken by column
            // sequence difference; for example, ("K1",2), ("K1",1), ("K0",5) sort to K0/5, K1/1,
            // K1/2.
            int compare = col0.getRowId().compareTo(col1.getRowId());
            if (compare == 0) {
                compare = col0.getColumnSequence().intValue() - col1.getColumnSequence().intValue();
            }
            return compare;
        }
    };

    /**
     * Orders match columns by sequence, with a null sequence treated as 0. For example, sequences
     * null, 3 and 1 sort as null, 1, 3. Both arguments are cast to
     * ReposMatchColumnDataAccessObject, so any other implementation throws ClassCastException.
     */
    public static final Comparator<ReposMatchColumnDataObject> REPOS_MATCH_COLUMN_COMPARATOR = new Comparator<ReposMatchColumnDataObject>() {

        @Override
        public int compare(ReposMatchColumnDataObject arg0, ReposMatchColumnDataObject arg1) {
            ReposMatchColumnDataAccessObject obj0 = (ReposMatchColumnDataAccessObject) arg0;
            ReposMatchColumnDataAccessObject obj1 = (ReposMatchColumnDataAccessObject) arg1;
            return getSequnce(obj0) - getSequnce(obj1);
        }

        int getSequnce(ReposMatchColumnDataAccessObject obj) {
            return obj.getSequence() != null ? obj.getSequence().intValue() : 0;
        }
    };

    /**
     * Compares rule numbers with their own compareTo. Match rule sets are sorted with it after all
     * their rules are attached.
     */
    private static final Comparator<MrmMatchRule> MATCH_RULE_COMPARATOR = new Comparator<MrmMatchRule>() {

        @Override
        public int compare(MrmMatchRule rule1, MrmMatchRule rule2) {
            return rule1.getMatchRule().getRuleNumber().compareTo(rule2.getMatchRule().getRuleNumber());
        }
    };

    /**
     * Double-checked lookup. checkLocalVault is tried without a lock, then again inside
     * synchronized on the static repositoryHolder, so only one load at a time runs this section
     * across all loaders and databases. With a database id, the supplier runs through loadAndStore
     * and its result is stored. Without one, the supplier runs directly and nothing is stored.
     */
    protected <MrmRepository> MrmRepository loadInternalRepository(Supplier<MrmRepository> process) throws DataAccessException {
        MrmRepository repository = (MrmRepository) checkLocalVault();
        if (repository != null) {
            return repository;
        }

        synchronized (repositoryHolder) {
            repository = (MrmRepository) checkLocalVault();
            if (repository != null) {
                return repository;
            }
            return (MrmRepository) Optional.ofNullable(retriever.getDatabaseId())
                    .map(dbId -> {
                        try {
                            return loadAndStore(dbId, process);
                        } catch (DataAccessException e) {
                            // A DataAccessException from inside the lambda, which cannot throw
                            // checked exceptions, is carried out as a SipRuntimeException with the
                            // same error code. loadRepositoryInternal turns it back into a
                            // ReposException.
                            throw new SipRuntimeException(e.getErrorCode());
                        }
                    })
                    .orElseGet(() -> process.get());
        }
    }

    // Loads the repository and stores it for the database id, keyed by the last change date.
    private <MrmRepository> Object loadAndStore(String dbId, Supplier<MrmRepository> process) throws DataAccessException {
        // If the retriever reports no last change date, the current time is used as the key. A
        // later checkLocalVault matches that entry only if getLastChangeDate returns exactly the
        // same timestamp.
        Timestamp current = Optional.ofNullable(retriever.getLastChangeDate())
                .orElseGet(() -> new Timestamp(System.currentTimeMillis()));
        // A new single-entry map replaces any earlier one for the database id, so the holder keeps
        // only the most recent load for each database.
        Map<Timestamp, Object> store = new HashMap<>();
        store.put(current, process.get());
        repositoryHolder.put(retriever.getDatabaseId(), store);

        return store.get(current);
    }

    // For API requests, returns the stored repository matching the current last change date, if any.
    private MrmRepository checkLocalVault() throws DataAccessException {
        // Only API requests reuse stored repositories. For any other request this always returns
        // null, and the caller runs the full load.
        if (MetaDataUtils.isApiRequest() ) {
            Map<Timestamp, Object> holder = repositoryHolder.get(retriever.getDatabaseId());
            if (holder != null) {
                MrmRepository repository = (MrmRepository) holder.get(retriever.getLastChangeDate());
                if (repository != null) {
                    return repository;
                }
            }
        }
        return null;
    }

}
