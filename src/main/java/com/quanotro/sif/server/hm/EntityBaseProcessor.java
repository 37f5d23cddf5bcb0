/*
 * Static helpers that turn hierarchy-management request parameters into repository objects and
 * apply read security to them. getHmConfig resolves and validates the configuration. The other
 * resolvers look up entity types, hierarchies, relationship types and direction filters from it,
 * and throw a coded SipRuntimeException on a null or unknown uid. Class-level checks walk the
 * tables and required columns of a type's display super package, and column-level checks map a
 * package column to its base-object column uid. Each permission decision comes from the string-uid
 * overload, which sends one READ query to SAManager for a single resource scoped by the
 * connection's database id.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.hierarchy.HmIdClassPair;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirectionFilter;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceHistoryTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposHistoryTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRawTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * All members are static and keep no state between calls; the only shared data is the per-call
 * access cache built in hideColumnValues.
 */
public class EntityBaseProcessor {

    private static final Logger log = Logger.getLogger(EntityBaseProcessor.class);

    /**
     * this method will return a collection of entity's to retrieve, based on
     * user {@link ReposUser} and security constraints
     *
     * @return {@link ArrayList}
     * @throws ReposException
     */
    static Collection getEntityKeys(List entityKeys, String requestName, ReposHmConfig hmConfig,
            RequestProcessorAdaptor processor) throws ReposException {
        // Sized to the input, but the result can be smaller because entities the user cannot read
        // are skipped.
        Collection entityIdPairs = new ArrayList(entityKeys.size());
        Iterator it = entityKeys.iterator();
        while (it.hasNext()) {
            QuanotroObjectRecordKey keyPair = (QuanotroObjectRecordKey) it.next();
            String uid = keyPair.getQuanotroObjectUid();
            // A null uid aborts the whole request instead of skipping that key.
            if (uid == null)
                throw new SipRuntimeException("SIP-14244", requestName, null, null);

            ReposBoClass reposBoClass = hmConfig.getBoClassByUid(uid);
            if (reposBoClass == null)
                throw new SipRuntimeException("SIP-14245", (Object) new Object[] { requestName, uid }, (Object) null);

            // The state assertion runs before the permission check, so it can fail the request
            // even for an entity the user could not read.
            if (processor.isStateSpecifiedInRequest()) {
                processor.assertStateManagementEnabled(reposBoClass.getSuperPackageForDisplay(), uid);
            }

            // --- admin users skip the permission check
            if (!processor.isAdminUser()) {
                // An unreadable entity is silently dropped rather than failing the request; only
                // an empty final result raises an error.
                if (!hasReadAccess(processor.getConnectionData(), processor.getUserProfile(), reposBoClass))
                    continue;
            }

            // The rowid is resolved against the parent table of the display super package and is
            // paired with the entity class's primary key.
            ReposTable reposTable = reposBoClass.getSuperPackageForDisplay().getParentTable();
            String rowid = processor.getRowid(reposTable, keyPair.getRecordKey());
            entityIdPairs.add(new HmIdClassPair(rowid, reposBoClass.getPrimaryKey(), true));
        }

        // Reached both when every key was filtered out and when the input list was empty.
        if (entityIdPairs.isEmpty())
            throw new SipRuntimeException("SIP-14229", requestName, null, null);
        return entityIdPairs;
    }

    /**
     * returns a {@link List} of hierarchies for the given uids, or null if no
     * uids are given
     */
    static List getHierarchyList(ReposHmConfig hmConfig, List hierarchyUids, String requestName) {
        // Returns null, not an empty list, for a null or empty input, so callers must check for
        // null.
        if (hierarchyUids == null || hierarchyUids.isEmpty())
            return null;

        List list = new ArrayList();
        Iterator it = hierarchyUids.iterator();
        while (it.hasNext()) {
            String hierarchyUid = (String) it.next();
            // A null entry aborts the request and reports the request name; an unknown uid reports
            // the uid itself.
            if (hierarchyUid == null)
                throw new SipRuntimeException("SIP-14237", requestName, null, null);

            ReposHierarchy hierachy = hmConfig.getHierarchyByUid(hierarchyUid);
            if (hierachy == null)
                throw new SipRuntimeException("SIP-15024", (Object) hierarchyUid, (Object) null);
            list.add(hierachy);
        }
        return list;
    }

    /**
     * returns a {@link List} of relationship types for the given uids, or null
     * if no uids are given
     */
    static List getRelTypeList(ReposHmConfig hmConfig, List relTypeUids, String requestName) {
        // Same contract as getHierarchyList: null for no input, and an exception for a null or
        // unknown entry.
        if (relTypeUids == null || relTypeUids.isEmpty())
            return null;

        List list = new ArrayList();
        Iterator it = relTypeUids.iterator();
        while (it.hasNext()) {
            String relTypeUid = (String) it.next();
            if (relTypeUid == null)
                throw new SipRuntimeException("SIP-14235", requestName, null, null);

            ReposRelationshipType relType = hmConfig.getRelationshipTypeByUid(relTypeUid);
            if (relType == null)
                throw new SipRuntimeException("SIP-15025", (Object) relTypeUid, (Object) null);
            list.add(relType);
        }
        return list;
    }

    /**
     * Mutates the given records in place. One cache spans all records in the call, so each
     * distinct type and column pair reaches SAManager once, however many records share it.
     */
    static void hideColumnValues(Collection<Record> recs, ReposHmConfig hmConfig, ConnectionData connectionData,
            UserProfile userProfile) throws ReposException {
        Map<String, Boolean> accessCache = new HashMap<String, Boolean>();
        for (Record rec : recs) {
            String typeUid = rec.getQuanotroObjectUid();
            for (Field field : rec.getFields()) {
                String colName = field.getName();
                // These three columns are never masked, whatever the user's privileges.
                if ("ROW_NUM".equals(colName))
                    continue;
                if ("PKEY_SRC_OBJECT".equals(colName))
                    continue;
                if ("ROWID_SYSTEM".equals(colName))
                    continue;

                Boolean isRead = hasReadAccess(typeUid, colName, hmConfig, connectionData, userProfile, accessCache);
                if (!isRead) {
                    // The value is nulled instead of the field being removed, so every record
                    // keeps its full field list.
                    field.setValue(null);
                }
            }
        }
    }

    private static Boolean hasReadAccess(String typeUid, String colName, ReposHmConfig hmConfig,
            ConnectionData connectionData, UserProfile userProfile, Map<String, Boolean> accessCache)
            throws ReposException {

        // Type uid and column name are joined with a pipe, e.g. type "T1" and column "NAME" give
        // the key "T1|NAME".
        String key = typeUid + '|' + colName;
        Boolean access = accessCache.get(key);
        if (access != null) {
            return access.booleanValue();
        }

        ReposHmClass hmType = null;
        // Only uids of the entity-type kind resolve as entity classes; any other uid is looked up
        // as a relationship type.
        if (QuanotroObjectType.HM_ENTITY_TYPE.equals(QuanotroObjectType.getQuanotroObjectType(typeUid))) {
            hmType = hmConfig.getBoClassByUid(typeUid);
        } else {
            hmType = hmConfig.getRelationshipTypeByUid(typeUid);
        }

        ReposColumn col = hmType.getSuperPackageForDisplay().getColumnByPhysicalName(colName);
        // A column missing from the super package is denied, and that denial is cached like any
        // other result.
        if (col != null) {
            access = hasReadAccess(connectionData, userProfile, col);
        } else {
            log.warn("Can not found column: " + colName + " on superpackage of " + hmType.getDisplayName() + " key: "
                    + key);
            access = Boolean.FALSE;
        }

        // Allowed and denied results are both cached, so repeated misses also cost only one
        // lookup.
        accessCache.put(key, access);

        return access.booleanValue();
    }

    static List filterHierarchyTypes(ReposHmConfig hmConfig, Collection hierTypes, ConnectionData connectionData,
            UserProfile userProfile) throws ReposException {
        List result = new ArrayList();

        // A null or empty selection means every hierarchy in the configuration; a new list is
        // built so that removals never touch the caller's collection.
        if (hierTypes == null || hierTypes.isEmpty()) {
            result.addAll(hmConfig.getHierarchies());
        } else {
            result.addAll(hierTypes);
        }

        // Administrators are detected from the connected user here, whereas getEntityKeys asks the
        // request processor.
        ReposUser user = connectionData.getConnectedUser();
        if (user != null && user.isAdministrator()) {
            return result;
        }

        Iterator hierIt = result.iterator();
        while (hierIt.hasNext()) {
            ReposHierarchy hierType = (ReposHierarchy) hierIt.next();

            // A hierarchy is checked only by its own uid, with no owner resource.
            boolean access = hasReadAccess(connectionData, userProfile,
                    QuanotroObjectType.HM_HIERARCHY.makeUid(hierType.getCode()), null);

            if (!access) {
                hierIt.remove();
            }
        }

        return result;
    }

    public static List filterRelTypes(ReposHmConfig hmConfig, Collection relTypes, ConnectionData connectionData,
            UserProfile userProfile) throws ReposException {
        List result = new ArrayList();

        // Same pattern as filterHierarchyTypes: null or empty selects all relationship types of
        // the configuration.
        if (relTypes == null || relTypes.isEmpty()) {
            result.addAll(hmConfig.getRelationshipTypes());
        } else {
            result.addAll(relTypes);
        }

        ReposUser user = connectionData.getConnectedUser();
        if (user != null && user.isAdministrator()) {
            return result;
        }

        Iterator rtIt = result.iterator();
        while (rtIt.hasNext()) {
            ReposRelationshipType relType = (ReposRelationshipType) rtIt.next();

            // A relationship type stays only if its class, both of its entity classes and its own
            // uid are readable; because of short-circuiting, the remaining queries are skipped
            // after the first denial.
            boolean access = hasReadAccess(connectionData, userProfile, relType)
                    && hasReadAccess(connectionData, userProfile, relType.getBoClass1())
                    && hasReadAccess(connectionData, userProfile, relType.getBoClass2())
                    && hasReadAccess(connectionData, userProfile,
                            QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(relType.getCode()), null);

            if (!access) {
                rtIt.remove();
            }
        }

        return result;
    }

    /**
     * Check to see if user has read access to the given hierarchy class
     *
     * @throws ReposException
     */
    static boolean hasReadAccess(ConnectionData connectionData, UserProfile userProfile, ReposHmClass hmType)
            throws ReposException {

        // The first non-system base-object table of the package query names the resources checked
        // below; without one, access is denied.
        String boTableName = null;

        for (ReposTable table : hmType.getSuperPackageForDisplay().getQueryForPackage().getTables()) {
            if ((table instanceof ReposBaseObject) && !table.isSystem()) {
                boTableName = table.getPhysicalName();
                break;
            }
        }

        if (boTableName == null) {
            return false;
        }

        // Every non-system table in the package query must be readable, or the class is denied.
        for (ReposTable table : hmType.getSuperPackageForDisplay().getQueryForPackage().getTables()) {
            if (table.isSystem())
                continue;

            String tabUid = null;

            if (table instanceof ReposBaseObject) {
                // Base-object, raw, history and cross-reference history uids are all built from
                // the base-object table name, not from the table's own name.
                tabUid = QuanotroObjectType.BASE_OBJECT.makeUid(boTableName);
            } else if (table instanceof ReposRawTable) {
                tabUid = QuanotroObjectType.RAW.makeUid(boTableName);
            } else if (table instanceof ReposHistoryTable) {
                tabUid = QuanotroObjectType.HISTORY.makeUid(boTableName);
            } else if (table instanceof ReposCrossReferenceTable) {
                // A cross-reference table is checked by the physical name of its parent table,
                // looked up by rowid.
                ReposTable xREFtableName = ReposTable.getTableByRowId(connectionData, table.getParentRowId());
                tabUid = QuanotroObjectType.XREF.makeUid(xREFtableName.getPhysicalName());
            } else if (table instanceof ReposCrossReferenceHistoryTable) {
                tabUid = QuanotroObjectType.XREF_HISTORY.makeUid(boTableName);
            } else if (table instanceof ReposPackage) {
                // A package is checked by its own physical name; table types not listed here
                // produce no uid and are not checked.
                tabUid = QuanotroObjectType.PACKAGE.makeUid(table.getPhysicalName());
            }

            if (tabUid != null) {
                if (!hasReadAccess(connectionData, userProfile, tabUid, null)) {
                    return false;
                }
            }
        }

        // After the tables, each required display column is checked.
        List<ReposColumn> l = hmType.getSuperPackageForDisplay().getColumnsByPhysicalNames(
                hmType.getRequiredColumnNames(false));

        for (ReposColumn col : l) {
            ReposColumn uCol = col.getUltimateParentColumn(connectionData);

            // Only columns whose ultimate parent is owned by a base-object table are checked;
            // columns without an ultimate parent are skipped.
            if (uCol != null) {
                if (uCol.getOwningTable() instanceof ReposBaseObject) {
                    if (!hasReadAccess(connectionData, userProfile, col)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks read access to the base object column behind the given package
     * column; columns of system tables are always readable.
     *
     * @throws ReposException
     */
    private static boolean hasReadAccess(ConnectionData connectionData, UserProfile userProfile, ReposColumn pkgCol)
            throws ReposException {

        // The check applies to the parent column, not to the package column passed in.
        ReposColumn col = pkgCol.getParentColumn(connectionData);

        if (col.getOwningTable().isSystem()) {
            return true;
        }

        ReposTable reposTable;

        // A parent column still owned by a package is traced to the package's parent table, so the
        // uid names the underlying table.
        if (col.getOwningTable().getType().equals(TableType.PACKAGE)) {
            reposTable = ReposTable.getTableByRowId(connectionData, col.getOwningTable().getParentRowId());
        } else {
            reposTable = col.getOwningTable();
        }

        // Removes the table type's suffix, e.g. with suffix "_S" the name "ABC_S" becomes "ABC".
        final String tablePhysicalName = reposTable.getPhysicalName().replace(reposTable.getType().getTableSuffix(), "");

        String tabUid = QuanotroObjectType.BASE_OBJECT.makeUid(tablePhysicalName);
        String colUid = QuanotroObjectType.COLUMN.makeUid(tablePhysicalName, col.getPhysicalName());

        // The column uid is sent with the base-object table uid as its owner resource.
        return hasReadAccess(connectionData, userProfile, colUid, tabUid);
    }

    private static boolean hasReadAccess(ConnectionData connectionData, UserProfile userProfile, String uid,
            String ownerUid) {

        // Both the resource and the owner uids are prefixed with the connection's database id.
        final String orsId = connectionData.getDatabaseId();
        final SecureResource resource = new SecureResource(SAManager.SamUtilities.makeResourceUid(orsId, uid));

        if (ownerUid != null) {
            resource.setOwnerUid(SAManager.SamUtilities.makeResourceUid(orsId, ownerUid));
        }

        final List<SecureResource> resList = Collections.singletonList(resource);

        // A null or empty result map counts as a denial.
        final Map privs = SAManager.getInstance().isAccessAllowed(resList, PrivilegeType.READ, userProfile);
        if (privs == null || privs.isEmpty()) {
            return false;
        }

        // Only one resource was sent, so the first decision is the only one; a null or disallowed
        // decision means no access.
        AuthorizationDecision access = (AuthorizationDecision) privs.values().iterator().next();
        if (access == null || !access.isAllowed()) {
            return false;
        }
        return true;
    }

    /**
     * Entries are direction rowids. A null or empty list returns null, and any rowid without a
     * matching filter aborts the request.
     */
    static List getRelDirectionList(List relDirections) throws ReposException {
        if (relDirections == null || relDirections.isEmpty())
            return null;

        List list = new ArrayList();
        Iterator it = relDirections.iterator();
        while (it.hasNext()) {
            String rowid = (String) it.next();
            RelDirectionFilter relDir = RelDirectionFilter.getInstance(rowid);
            if (relDir == null)
                throw new SipRuntimeException("SIP-15026", (Object) rowid, (Object) null);
            list.add(relDir);
        }
        return list;
    }

    /**
     * this method is responsible for initializing the repository object used in
     * this request
     */
    static ReposHmConfig getHmConfig(String hmConfigUid, String requestName, ConnectionData connectionData) {

        // A null uid fails before any repository lookup.
        if (hmConfigUid == null)
            throw new SipRuntimeException("SIP-14232", requestName, null, null);

        ReposHmConfig hmConfig;
        // Lookup exceptions and a null result are all reported with the same code.
        try {
            hmConfig = ReposHmConfig.getInstance(connectionData, hmConfigUid);
        } catch (DataAccessException de) {
            throw new SipRuntimeException("SIP-14233", requestName, null, null);
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14233", requestName, null, null);
        }
        if (hmConfig == null) {
            throw new SipRuntimeException("SIP-14233", requestName, null, null);
        }

        // The configuration's sandbox must be active; otherwise the request fails with the
        // configuration uid.
        if (!hmConfig.getSandbox().isActive()) {
            throw new SipRuntimeException("SIP-14266", hmConfigUid, null, null);
        }

        return hmConfig;
    }

}
