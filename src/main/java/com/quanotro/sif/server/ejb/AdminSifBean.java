package com.quanotro.sif.server.ejb;

import com.quanotro.common.SipException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sif.autogen.JmsEventSchemaGenerator;
import com.quanotro.sif.autogen.SifObjectGenerator;
import com.quanotro.sif.autogen.SifObjectStatus;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.mrm.GetQuanotroObjectCompatibilityProcessor;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSifObjectStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigClientBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigSchemaBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Stateless;

import org.apache.log4j.Logger;

/**
 * Bean of the generated ORS-specific objects: the SIF API of an ORS and its JMS event schema. The
 * <code>ors</code> argument of its methods names the kind of generated objects, as the server's
 * own callers pass it: {@link JmsEventSchemaGenerator#JMS_EVENT_GENERATED_OBJECT_TYPE} for the
 * event schema, anything else for the SIF API. A generated object is out of sync when it is new or
 * its checksum differs from the one stored at the last generation, or when it was generated and no
 * longer exists.
 */
@Stateless(name = "AdminSifBean")
public class AdminSifBean extends AbstractSipSessionBean implements AdminSif {
    private static final Logger LOG = Logger.getLogger(AdminSifBean.class);

    /** The object types that a SIF API holds and keeps checksums of. */
    private static final List<QuanotroObjectType> API_OBJECT_TYPES = Arrays.asList(QuanotroObjectType.BASE_OBJECT,
            QuanotroObjectType.PACKAGE, QuanotroObjectType.REMOTE_PACKAGE, QuanotroObjectType.MAPPING,
            QuanotroObjectType.CLEANSE_FUNCTION);

    /**
     * Generates the objects and records the logical name they were generated under in the ORS
     * config. Without a map of selected objects, every secure object is generated, the ones out
     * of sync as changed.
     */
    @Override
    public void generateOrsSpecificObjects(ConnectionData connectionData, String ors, String logicalName,
                                           Map mapActivTime) throws SipException {
        try {
            // Inside the try, so a refused access also goes through handleException.
            checkOrsAccess(connectionData);
            String type = getGeneratedObjectType(ors);
            if (JmsEventSchemaGenerator.JMS_EVENT_GENERATED_OBJECT_TYPE.equals(type)) {
                new JmsEventSchemaGenerator().generate(connectionData, logicalName);
            } else {
                // The raw map is taken as uid to changed flag; its entries are not checked here.
                Map<String, Boolean> selectedUids = mapActivTime;
                if (selectedUids == null) {
                    selectedUids = new HashMap<String, Boolean>();
                    for (Map.Entry<MetaDataBase, SifObjectStatus> entry : getApiObjectStatus(connectionData).entrySet()) {
                        SifObjectStatus status = entry.getValue();
                        // NOT_SECURE objects are not generated and DELETED ones no longer exist;
                        // the flag is true for NEW and UPDATED.
                        if (!SifObjectStatus.NOT_SECURE.equals(status) && !SifObjectStatus.DELETED.equals(status)) {
                            selectedUids.put(entry.getKey().getUid(), !SifObjectStatus.UP_TO_DATE.equals(status));
                        }
                    }
                }
                new SifObjectGenerator().generate(connectionData, logicalName, selectedUids);
            }
            // Runs after generation, so the config gets the new logical name only when generation
            // returned without error.
            DataAccessManager dam = new DataAccessManager(connectionData);
            ReposSifOrsConfigDataObject config = dam.loadDataObject(DataObjectType.SIF_ORS_CONFIG, byType(type));
            // Only an existing config whose name differs is changed; no config row is created
            // here. logicalName must not be null.
            if (config != null && !logicalName.equals(config.getLogicalName())) {
                config.setLogicalName(logicalName);
                // The Java name follows the logical name, as verifyLogicalName compares Java
                // names.
                config.setJavaName(SifObjectGenerator.makeJavaName(logicalName));
                dam.commit(config);
            }
        } catch (Throwable t) {
            // Every Throwable, errors included, leaves as the exception handleException returns.
            throw handleException(t);
        }
    }

    /**
     * Returns the ORS config of the generated objects, null when they were never configured.
     */
    @Override
    public ReposSifOrsConfigDataObject getOrsConfigData(ConnectionData connectionData, String ors) throws SipException {
        try {
            checkOrsAccess(connectionData);
            return new DataAccessManager(connectionData).loadDataObject(DataObjectType.SIF_ORS_CONFIG,
                    byType(getGeneratedObjectType(ors)));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Saves an ORS config; a change under the caller's write lock.
     */
    @Override
    public void commitOrsConfigData(ConnectionData connectionData, ReposSifOrsConfigDataObject ors) throws SipException {
        try {
            checkOrsAccess(connectionData);
            // Checked after access and before anything is written.
            checkWriteLock(connectionData);
            // Here the ors parameter is the config row itself; it is saved as given.
            new DataAccessManager(connectionData).commit(ors);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the row holding the generated client jar.
     */
    @Override
    public ReposSifOrsConfigClientBlobDataObject getClientJar(ConnectionData connectionData, String ors) throws SipException {
        try {
            checkOrsAccess(connectionData);
            return new DataAccessManager(connectionData).loadDataObject(DataObjectType.SIF_ORS_CONFIG_CLIENT_BLOB,
                    byType(getGeneratedObjectType(ors)));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the row holding the generated schema.
     */
    @Override
    public ReposSifOrsConfigSchemaBlobDataObject getSchemaXsd(ConnectionData connectionData, String ors) throws SipException {
        try {
            checkOrsAccess(connectionData);
            return new DataAccessManager(connectionData).loadDataObject(DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB,
                    byType(getGeneratedObjectType(ors)));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the logical name itself when no other ORS generates the same kind of objects under
     * its Java name, else the name with the lowest number appended that is free.
     */
    @Override
    public String verifyLogicalName(ConnectionData connectionData, String ors, String logicalName) throws SipException {
        try {
            checkOrsAccess(connectionData);
            String type = getGeneratedObjectType(ors);
            Set<String> javaNames = new HashSet<String>();
            // The master database, databases that cannot be reached, and the caller's own ORS are
            // skipped, so an ORS keeps its own current name.
            for (ReposDatabase database : ReposDatabase.getAllDatabases().values()) {
                if (database.isMasterDatabase() || !database.canConnectToDatabase()
                        || database.getDatabaseId().equals(connectionData.getDatabaseId())) {
                    continue;
                }
                // The database's own connection data is used, with a user supplied when it names
                // none.
                ConnectionData conn = ReposUser.createBogusUserIfUserEmpty(database.getConnection());
                ReposSifOrsConfigDataObject config = new DataAccessManager(conn).loadDataObject(
                        DataObjectType.SIF_ORS_CONFIG, byType(type));
                if (config != null && config.getJavaName() != null) {
                    // Java names are lower-cased on both sides, so names that differ only in case
                    // collide.
                    javaNames.add(config.getJavaName().toLowerCase());
                }
            }
            String name = logicalName;
            // Tries logicalName, then logicalName1, logicalName2 and so on; with the Java names of
            // "Api" and "Api1" taken, "Api" gives "Api2".
            for (int i = 1; javaNames.contains(SifObjectGenerator.makeJavaName(name).toLowerCase()); i++) {
                name = logicalName + i;
            }
            return name;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the objects of the kind that are new, changed or deleted since the last generation.
     */
    @Override
    public List<MetaDataBase> getOutOfSyncObjects(ConnectionData connectionData, String ors) throws SipException {
        try {
            checkOrsAccess(connectionData);
            String type = getGeneratedObjectType(ors);
            Map<MetaDataBase, SifObjectStatus> statuses;
            if (JmsEventSchemaGenerator.JMS_EVENT_GENERATED_OBJECT_TYPE.equals(type)) {
                List<MetaDataBase> objects = new ArrayList<MetaDataBase>();
                // The event schema covers packages and remote packages only.
                objects.addAll(MetaDataFactory.createMetaDataPackageList(connectionData, null, false));
                objects.addAll(MetaDataFactory.createMetaDataRemotePackageList(connectionData, null));
                MetaDataFactory.filterSecureObjects(connectionData, null, objects);
                // After filtering every remaining object counts as secure, hence no uid set.
                statuses = getStatus(connectionData, type, objects, null);
            } else {
                statuses = getApiObjectStatus(connectionData);
            }
            List<MetaDataBase> outOfSync = new ArrayList<MetaDataBase>();
            for (Map.Entry<MetaDataBase, SifObjectStatus> entry : statuses.entrySet()) {
                // UP_TO_DATE and NOT_SECURE objects are left out.
                if (SifObjectStatus.NEW.equals(entry.getValue()) || SifObjectStatus.UPDATED.equals(entry.getValue())
                        || SifObjectStatus.DELETED.equals(entry.getValue())) {
                    outOfSync.add(entry.getKey());
                }
            }
            return outOfSync;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns every object of the SIF API with its status; objects not secured are NOT_SECURE,
     * objects generated before that no longer exist are DELETED.
     */
    @Override
    public Map<MetaDataBase, SifObjectStatus> getApiObjects(ConnectionData connectionData) throws SipException {
        try {
            checkOrsAccess(connectionData);
            return getApiObjectStatus(connectionData);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Removes the generated API of the given logical name: its ORS config row and the checksums
     * of its objects; a change under the caller's write lock.
     */
    @Override
    public void removeApi(ConnectionData connectionData, String apiName) throws SipException {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            DataAccessManager dam = new DataAccessManager(connectionData);
            // Configs are matched by logical name, so every kind generated under that name is
            // removed.
            List<ReposSifOrsConfigDataObject> configs = dam.loadDataObjects(DataObjectType.SIF_ORS_CONFIG,
                    new QueryCriteriaSimple("LOGICAL_NAME", ComparisonOperator.EQUALS, apiName));
            for (ReposSifOrsConfigDataObject config : configs) {
                // Checksums are selected by generated object type alone; every checksum of that
                // kind in this ORS goes.
                List<ReposSifObjectStateDataObject> states = dam.loadDataObjects(DataObjectType.SIF_OBJECT_STATE,
                        byType(config.getGeneratedObjectType()));
                for (ReposSifObjectStateDataObject state : states) {
                    state.markAsDeleted();
                }
                // Checksums are committed before the config, so a failure between the two commits
                // leaves the config with no checksums.
                dam.commit(states);
                config.markAsDeleted();
                dam.commit(config);
            }
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    private static String getGeneratedObjectType(String ors) {
        // Only the exact event schema type is kept; any other value, null included, means the SIF
        // API.
        return JmsEventSchemaGenerator.JMS_EVENT_GENERATED_OBJECT_TYPE.equals(ors) ? ors
                : SifObjectGenerator.SIF_API_GENERATED_OBJECT_TYPE;
    }

    private static QueryCriteria byType(String generatedObjectType) {
        return new QueryCriteriaSimple("GENERATED_OBJECT_TYPE", ComparisonOperator.EQUALS, generatedObjectType);
    }

    /**
     * The objects of the SIF API as its generator loads them: base objects always, the others
     * only when they are secure resources.
     */
    private Map<MetaDataBase, SifObjectStatus> getApiObjectStatus(ConnectionData connectionData) throws DataAccessException, ReposException {
        // The order here is the order of the returned map: base objects, packages, remote
        // packages, mappings, cleanse functions, then deleted ones.
        List<MetaDataBase> objects = new ArrayList<MetaDataBase>();
        objects.addAll(MetaDataFactory.createMetaDataBaseObjectList(connectionData));
        objects.addAll(MetaDataFactory.createMetaDataPackageList(connectionData, null, false));
        objects.addAll(MetaDataFactory.createMetaDataRemotePackageList(connectionData, null));
        objects.addAll(MetaDataFactory.createMetaDataMappingList(connectionData, null));
        objects.addAll(MetaDataFactory.createMetaDataCleanseFunctionList(connectionData, null));
        // Base objects need not be in this set; getStatus never marks them NOT_SECURE.
        Set<String> secureUids = MetaDataFactory.getSecureResourceUidSet(connectionData);
        return getStatus(connectionData, SifObjectGenerator.SIF_API_GENERATED_OBJECT_TYPE, objects, secureUids);
    }

    /**
     * Compares the objects with the checksums stored for the kind of generated objects.
     *
     * @param secureUids the uids of secure objects, null when every given object is secure
     */
    private Map<MetaDataBase, SifObjectStatus> getStatus(ConnectionData connectionData, String type,
            List<MetaDataBase> objects, Set<String> secureUids) throws DataAccessException {
        // A uid stored twice keeps the last checksum loaded.
        Map<String, String> checksums = new HashMap<String, String>();
        List<ReposSifObjectStateDataObject> states = new DataAccessManager(connectionData).loadDataObjects(
                DataObjectType.SIF_OBJECT_STATE, byType(type));
        for (ReposSifObjectStateDataObject state : states) {
            checksums.put(state.getObjectUid(), state.getChecksum());
        }
        // Keeps the order of the given objects, with deleted objects last.
        Map<MetaDataBase, SifObjectStatus> result = new LinkedHashMap<MetaDataBase, SifObjectStatus>();
        Set<String> uids = new HashSet<String>();
        for (MetaDataBase object : objects) {
            // Recorded for every listed object, NOT_SECURE ones too, so none of them is also
            // reported as DELETED.
            uids.add(object.getUid());
            String stored = checksums.get(object.getUid());
            // Checked before the checksum: an object not secured is NOT_SECURE even when a
            // checksum was stored for it.
            if (secureUids != null && !QuanotroObjectType.BASE_OBJECT.equals(QuanotroObjectType.getQuanotroObjectType(object.getUid()))
                    && !secureUids.contains(object.getUid())) {
                result.put(object, SifObjectStatus.NOT_SECURE);
            } else if (stored == null) {
                result.put(object, SifObjectStatus.NEW);
            } else if (!stored.equals(GetQuanotroObjectCompatibilityProcessor.checksum(object))) {
                result.put(object, SifObjectStatus.UPDATED);
            } else {
                result.put(object, SifObjectStatus.UP_TO_DATE);
            }
        }
        for (String uid : checksums.keySet()) {
            // A stored uid no longer listed is DELETED; checksums of parts of objects are left
            // out.
            if (!uids.contains(uid) && isApiObjectUid(uid, type)) {
                // The deleted object is a stub holding only its uid and the name taken from the
                // uid.
                MetaDataBase deleted = new MetaDataBase();
                deleted.setUid(uid);
                deleted.setName(QuanotroObjectType.getQuanotroObjectName(uid));
                result.put(deleted, SifObjectStatus.DELETED);
            }
        }
        LOG.debug("Status of " + result.size() + " " + type + " objects in " + connectionData.getDatabaseId());
        return result;
    }

    /**
     * Whether a stored checksum belongs to an object of the kind; the SIF API also keeps checksums
     * of match columns and rule sets, which are parts of base objects.
     */
    private static boolean isApiObjectUid(String uid, String type) {
        QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(uid);
        // For the event schema only package and remote package checksums count.
        if (JmsEventSchemaGenerator.JMS_EVENT_GENERATED_OBJECT_TYPE.equals(type)) {
            return QuanotroObjectType.PACKAGE.equals(objectType) || QuanotroObjectType.REMOTE_PACKAGE.equals(objectType);
        }
        return API_OBJECT_TYPES.contains(objectType);
    }
}
