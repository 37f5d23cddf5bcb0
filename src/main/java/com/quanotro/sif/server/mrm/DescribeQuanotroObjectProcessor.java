/*
 * Answers describe requests by turning each uid in the request into a metadata object and tagging
 * that object with the caller's privileges. The type of each uid is parsed from the uid string and
 * selects both how the object is built and how it is authorized. getRequestedResourceList stores
 * the request in describeRequest, and getOptionalResourceList then reads that field, so the two
 * must be called in that order. process rebuilds each object through MetaDataFactory or the
 * repository classes and calls addPrivileges, which maps request uids to authorization uids and
 * copies the granted privileges onto the metadata. canExecuteRequest lets requests that only name
 * workflow engines skip the inherited check.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataMatchColumn;
import com.quanotro.sif.message.metadata.MetaDataMatchRule;
import com.quanotro.sif.message.metadata.MetaDataTable;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectRequest;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectResponse;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * DescribeQuanotroObjectProcessor executes <code>DescribeQuanotroObjectRequest</code> request. This request returns
 * the metadata of the requested objects, for example objects of the following types:
 * <ul>
 * <li> Base Object
 * <li> Dependent Object
 * <li> Staging Object
 * <li> Mapping
 * <li> Cleanse Function
 * <li> Query Group
 * <li> Match Rule Set
 * <li> Match Rule
 * <li> Match Column
 * <li> Match Key
 * <li> Relationship
 * <li> Workflow engine
 * </ul>
 */
public class DescribeQuanotroObjectProcessor
        extends RequestProcessorAdaptor {
    /**
     * Request name, passed as context to the SIP-14123 and SIP-14159 errors.
     */
    public static final String DESCRIBESIPERIANOBJECT_REQUEST = "DescribeQuanotroObject";
    /**
     * Timer shared across process: started on entry, lapped as "Validation" and "Data" for each
     * uid, and closed with a total.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.DescribeQuanotroObject");
    private static final Logger log = Logger.getLogger(DescribeQuanotroObjectProcessor.class);

    // Request
    private DescribeQuanotroObjectRequest describeRequest = null;

    /**
     * Describe only reads metadata, so READ is the privilege it declares.
     */
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    // List of QuanotroObjectTypes for which we don't check authorization
    private static Set<QuanotroObjectType> noAuthzRequired = new HashSet<QuanotroObjectType>();

    static {
        // Uids of these types add nothing to the required resource list, so no authorization is
        // asked for them there; getOptionalResourceList and addPrivileges are not affected by this
        // set.
        noAuthzRequired.add(QuanotroObjectType.HM_CONFIGURATION);
        noAuthzRequired.add(QuanotroObjectType.HM_SANDBOX);
        noAuthzRequired.add(QuanotroObjectType.MATCH_PATH_COMPONENT);
        noAuthzRequired.add(QuanotroObjectType.QUERY);
        noAuthzRequired.add(QuanotroObjectType.QUERY_GROUP);
        noAuthzRequired.add(QuanotroObjectType.RELATIONSHIP);
        noAuthzRequired.add(QuanotroObjectType.SYSTEM);
    }

    /**
     * Returns a list of resources to authorize. Note, we're lazily populating describeRequest here. When this method is
     * called, we know that we're processing describeRequest, so it's OK to do it here.
     */
    protected List getRequestedResourceList(QuanotroRequest request) {
        // Filled with SecureResource entries, one per uid or several per match column or key, and
        // none for types in noAuthzRequired.
        ArrayList resourceList = new ArrayList();

        // Only a DescribeQuanotroObjectRequest can be authorized here; anything else fails with
        // SIP-14123 before the field is touched.
        if (!(request instanceof DescribeQuanotroObjectRequest)) {
            throw new SipRuntimeException("SIP-14123",
                    DescribeQuanotroObjectProcessor.DESCRIBESIPERIANOBJECT_REQUEST, null, null);
        }

        // Kept in the field because getOptionalResourceList reads describeRequest directly;
        // calling that method first would dereference a null field.
        describeRequest = (DescribeQuanotroObjectRequest) request;

        try {
            Iterator iter = describeRequest.getUids().iterator();

            while (iter.hasNext()) {
                String resourceId = (String) iter.next();
                // The type comes from the uid string itself, so one request can mix many types.
                QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(resourceId);

                if (noAuthzRequired.contains(objectType)) {
                    continue;
                } else if (objectType.equals(QuanotroObjectType.MATCH_COLUMN)
                    || objectType.equals(QuanotroObjectType.MATCH_KEY)) {
                    // Add resources for columns = [base object] + [base object.column]
                    MetaDataMatchColumn metaDataMatchColumn;

                    // Match columns and match keys go through the same factory method, which
                    // differs only in the final flag: false for a column, true for a key.
                    if (objectType.equals(QuanotroObjectType.MATCH_COLUMN)) {
                        metaDataMatchColumn = MetaDataFactory.createMetaDataMatchColumn(connectionData, resourceId,
                                false);
                    } else {
                        metaDataMatchColumn = MetaDataFactory.createMetaDataMatchColumn(connectionData, resourceId, true);
                    }

                    // Each column is authorized with its base object as parent; for a column id
                    // whose first name segment is PARTY, the parent resource is built from
                    // BASE_OBJECT.makeUid("PARTY").
                    List columnIds = metaDataMatchColumn.getColumns();
                    Iterator columnIdIter = columnIds.iterator();

                    while (columnIdIter.hasNext()) {
                        String columnId = (String) columnIdIter.next();
                        String tableName = QuanotroObjectType.getQuanotroObjectNameSegment(columnId, 0);
                        String tableId = QuanotroObjectType.BASE_OBJECT.makeUid(tableName);
                        String columnUid = makeResourceUid(columnId);
                        String tableUid = makeResourceUid(tableId);
                        resourceList.add(new SecureResource(columnUid, tableUid));
                    }
                } else if (objectType.equals(QuanotroObjectType.MATCH_RULE)) {
                    // add secure resource for MatchRuleSet
                    MetaDataMatchRule metaDataMatchRule = MetaDataFactory.createMetaDataMatchRule(connectionData,
                            resourceId);
                    // A match rule is not authorized on its own uid but on the uid of the match
                    // rule set that owns it.
                    String matchRuleSetId = metaDataMatchRule.getMatchRuleSetUid();
                    String matchRuleSetUid = makeResourceUid(matchRuleSetId);
                    resourceList.add(new SecureResource(matchRuleSetUid));
                } else if (objectType.equals(QuanotroObjectType.BATCH_GROUP)) {
                    // The uid is built from the literal "BATCH_GROUP" rather than from resourceId,
                    // so every batch group is checked against one shared resource.
                    String batchGroupId = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");
                    String batchGroupUid = makeResourceUid(batchGroupId);
                    resourceList.add(new SecureResource(batchGroupUid));
                } else {
                    // All remaining types are authorized on their own uid.
                    String resourceUid = makeResourceUid(resourceId);
                    resourceList.add(new SecureResource(resourceUid));
                }
            }
        } catch (ReposException e) {
            // A repository failure is rethrown unchecked and keeps its error code, main message
            // and full message chain.
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(),
                    SipRuntimeException.getAllMessages(e), e);
        }

        return resourceList;
    }

    /**
     * Returns a list of optional resources to authorize. The optional list contains only columns as parent is optional
     * for them. Relies on describeRequest having been set by getRequestedResourceList.
     */
    protected List getOptionalResourceList(QuanotroRequest request) {
        // Only base objects, dependent objects, packages and remote packages add entries here, one
        // per qualifying column; uids of any other type add nothing.
        ArrayList optionalList = new ArrayList();
        Iterator iter = describeRequest.getUids().iterator();

        while (iter.hasNext()) {
            String resourceId = (String) iter.next();
            QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(resourceId);

            if (objectType.equals(QuanotroObjectType.BASE_OBJECT)
                || objectType.equals(QuanotroObjectType.DEPENDENT_OBJECT)
                || objectType.equals(QuanotroObjectType.PACKAGE)
                || objectType.equals(QuanotroObjectType.REMOTE_PACKAGE)) {
                String resourceUid = makeResourceUid(resourceId);

                // Columns are loaded again from the repository for each requested table uid.
                List columnList = MetaDataFactory.createMetaDataTableColumnList(connectionData, resourceId);
                Iterator columnIter = columnList.iterator();

                while (columnIter.hasNext()) {
                    MetaDataTableColumn metaDataColumn = (MetaDataTableColumn) columnIter.next();

                    if (objectType.equals(QuanotroObjectType.PACKAGE)) {
                        // find the ultimate parent of each of these.
                        ReposPackage pkg = getPackage(resourceId);
                        // A package column is authorized on its ultimate parent column, the column
                        // of the underlying table, and not on the package itself.
                        ReposColumn column = pkg.getColumnByPhysicalName(metaDataColumn.getName());
                        ReposColumn parentColumn;

                        try {
                            parentColumn = column.getUltimateParentColumn(connectionData);
                        } catch (ReposException e) {
                            // Each column should have a parent. If we're here, something's wrong.
                            throw SipRuntimeException.appendContext(null, e);
                        }

                        // get the parent's type.
                        ReposTable parentTable = parentColumn.getOwningTable();

                        // The condition also admits non-system columns of other tables, but the
                        // inner else skips those, so only parents that are base or dependent
                        // objects produce a resource.
                        if (parentTable.getType().equals(TableType.BASE_OBJECT)
                            || parentTable.getType().equals(TableType.DEPENDENT_OBJECT)
                            || !metaDataColumn.isSystemColumn()) {
                            // The column uid is built from the parent table's and parent column's
                            // physical names, so it names the underlying table column and not the
                            // package column.
                            String columnUid = makeResourceUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(
                                    parentTable.getPhysicalName(), parentColumn.getPhysicalName())));
                            String parentUid;

                            if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
                                parentUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(
                                        parentTable.getPhysicalName()));
                            } else if (parentTable.getType().equals(TableType.DEPENDENT_OBJECT)) {
                                parentUid = makeResourceUid(QuanotroObjectType.DEPENDENT_OBJECT.makeUid(
                                        parentTable.getPhysicalName()));
                            } else {
                                continue;
                            }

                            optionalList.add(new SecureResource(columnUid, parentUid));
                        }
                    } else {
                        // For base objects, dependent objects and remote packages, the column is
                        // paired with the requested object's uid as its parent.
                        String columnUid = makeResourceUid(metaDataColumn.getUid());
                        optionalList.add(new SecureResource(columnUid, resourceUid));
                    }
                }
            }
        }

        return optionalList;
    }

    /**
     * Execute the DescribeQuanotroObjectRequest request.
     * 
     * @param request the describe request
     * @exception SipRuntimeException
     * @return The QuanotroResponse instance relevant to the request.
     */
    public QuanotroResponse process(final QuanotroRequest request) {
        // Timing begins before validation; each uid then laps and restarts the timer.
        perfLog.start();

        DescribeQuanotroObjectResponse response = new DescribeQuanotroObjectResponse();
        ArrayList resultList = new ArrayList();
        Iterator iter = null;
        String uid = null;
        Object metaDataObject = null;
        // process builds metadata with this local value, while addPrivileges and the resource-list
        // methods use the connectionData field.
        ConnectionData connectionData = getConnectionData();
        QuanotroObjectType objectType = null;

        // Check which type of DescribeQuanotroObject request is comming in.
        if (request instanceof DescribeQuanotroObjectRequest) {
            // Sets the shared field again, so it holds this request even if the resource-list
            // methods ran for it earlier.
            describeRequest = (DescribeQuanotroObjectRequest) request;
            iter = describeRequest.getUids().iterator();

            while (iter.hasNext()) {
                uid = (String) iter.next();
                objectType = QuanotroObjectType.getQuanotroObjectType(uid);
                perfLog.debugLapTime("Validation");
                perfLog.start();
                log.debug("describe: " + uid);

                try {
                    // The four table-like types are built with the optional access decisions;
                    // every other type is built from the uid alone.
                    if (objectType.equals(QuanotroObjectType.BASE_OBJECT)) {
                        metaDataObject = MetaDataFactory.createMetaDataBaseObject(connectionData, uid,
                                getOptionalAccessDecisions());
                    } else if (objectType.equals(QuanotroObjectType.DEPENDENT_OBJECT)) {
                        metaDataObject = MetaDataFactory.createMetaDataDependentObject(connectionData, uid,
                                getOptionalAccessDecisions());
                    } else if (objectType.equals(QuanotroObjectType.PACKAGE)) {
                        metaDataObject = MetaDataFactory.createMetaDataPackage(connectionData, uid,
                                getOptionalAccessDecisions());
                    } else if (objectType.equals(QuanotroObjectType.REMOTE_PACKAGE)) {
                        metaDataObject = MetaDataFactory.createMetaDataRemotePackage(connectionData, uid,
                                getOptionalAccessDecisions());
                    } else if (objectType.equals(QuanotroObjectType.STAGING_TABLE)) {
                        metaDataObject = MetaDataFactory.createMetaStagingTable(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.SYSTEM)) {
                        metaDataObject = MetaDataFactory.createMetaDataSystem(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.MAPPING)) {
                        metaDataObject = MetaDataFactory.createMetaDataMapping(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.CLEANSE_FUNCTION)) {
                        metaDataObject = MetaDataFactory.createMetaDataCleanseFunction(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.QUERY_GROUP)) {
                        metaDataObject = MetaDataFactory.createMetaDataQueryGroup(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.QUERY)) {
                        metaDataObject = MetaDataFactory.createMetaDataQuery(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.MATCH_RULE_SET)) {
                        metaDataObject = MetaDataFactory.createMetaDataMatchRuleSet(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.MATCH_RULE)) {
                        metaDataObject = MetaDataFactory.createMetaDataMatchRule(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.MATCH_COLUMN)) {
                        metaDataObject = MetaDataFactory.createMetaDataMatchColumn(connectionData, uid, false);
                    } else if (objectType.equals(QuanotroObjectType.MATCH_PATH_COMPONENT)) {
                        metaDataObject = MetaDataFactory.createMetaDataMatchPathComponent(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.MATCH_KEY)) {
                        metaDataObject = MetaDataFactory.createMetaDataMatchColumn(connectionData, uid, true);
                    } else if (objectType.equals(QuanotroObjectType.RELATIONSHIP)) {
                        metaDataObject = MetaDataFactory.createMetaDataRelationship(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.BATCH_GROUP)) {
                        metaDataObject = MetaDataFactory.createMetaDataBatchGroup(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.HM_PROFILE)) {
                        // Hierarchy profile, sandbox and configuration objects come straight from
                        // repository lookups instead of MetaDataFactory.
                        metaDataObject = ReposHmProfile.getHmProfileByUid(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.HM_SANDBOX)) {
                        metaDataObject = ReposHmSandbox.getHmSandboxByUid(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.HM_CONFIGURATION)) {
                        metaDataObject = ReposHmConfig.getInstanceSif(connectionData, uid);
                    } else if (objectType.equals(QuanotroObjectType.WORKFLOW_ENGINE)) {
                        // the workflow engine object.
                        metaDataObject = MetaDataFactory.createMetaDataWorkflowEngine(connectionData, uid);
                    }
                    // objects we won't handle yet.
                    else if (objectType.equals(QuanotroObjectType.ROLE)) {
                        // ROLE fails with SIP-14267 naming the type, and any type not listed above
                        // fails with SIP-14133; either error ends the whole request with no
                        // partial response.
                        throw new SipRuntimeException("SIP-14267", (Object) objectType.getTypeName(), (Object) null);
                    } else {
                        throw new SipRuntimeException("SIP-14133", null, null, null);
                    }

                } catch (DataAccessException e) {
                    // Data-layer failures are wrapped in SIP-14159 with the request name and every
                    // nested message.
                    throw new SipRuntimeException("SIP-14159", DESCRIBESIPERIANOBJECT_REQUEST,
                            SipRuntimeException.getAllMessages(e), e);
                } catch (ReposException e) {
                    throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(),
                            SipRuntimeException.getAllMessages(e), e);
                }

                perfLog.debugLapTime("Data");
                // The cast requires every object built above, the repository objects included, to
                // be a MetaDataBase, or it throws ClassCastException.
                addPrivileges(request, objectType, (MetaDataBase) metaDataObject);
                // Results keep the order of the uids in the request.
                resultList.add(metaDataObject);
            }
        } else {
            // A request of any other class is rejected with the same SIP-14123 error used during
            // authorization.
            throw new SipRuntimeException("SIP-14123",
                    DescribeQuanotroObjectProcessor.DESCRIBESIPERIANOBJECT_REQUEST, null, null);
        }

        // Create the response.
        response.setMessage("Successfully retrieved meta data.");
        // The list holds one metadata object per uid, built in order.
        response.setMetaDataObjectList(resultList);

        // Logs the time from the last restart; the per-uid laps were logged inside the loop.
        perfLog.debugTotalTime();
        return response;
    }

    /**
     * Collects the secure resources for one object, asks SAManager for the user's privileges on
     * them, and writes the non-NONE privileges onto the object and its columns. Types not handled
     * below, such as QUERY or MATCH_RULE, leave every map empty, so the lookup is made with an
     * empty list and nothing is copied.
     */
    private void addPrivileges(QuanotroRequest request, QuanotroObjectType objectType, MetaDataBase metaDataObject) {
        metaDataObject.getUid();
        Map privilegesMap = new HashMap();
        // this resource map contains a mapping of request resource uids to metadata objects.
        Map resourceMap = new HashMap();
        // this resource map contains a mapping of the request resource uids to the authorization
        // system resource uids. Some of the objects are parent-dependent--base object and columns,
        // packages and columns. The request uids are not the same as the authorization system uids.
        Map uidMap = new HashMap();
        List resourceList = new ArrayList();
        // Authorization uid of the object itself; it is the key for the object in both maps, and
        // the parent of non-package columns.
        String fullUid = makeResourceUid(metaDataObject.getUid());

        if (objectType.equals(QuanotroObjectType.BASE_OBJECT) || objectType.equals(QuanotroObjectType.DEPENDENT_OBJECT)
            || objectType.equals(QuanotroObjectType.PACKAGE)
            || objectType.equals(QuanotroObjectType.REMOTE_PACKAGE)) {
            // These four types are built as MetaDataTable, so they carry a column list.
            MetaDataTable metaDataTable = (MetaDataTable) metaDataObject;

            // add the base object itself.
            resourceList.add(new SecureResource(fullUid));
            // For the table itself, the request uid and the secure uid are the same.
            resourceMap.put(fullUid, metaDataObject);
            uidMap.put(fullUid, fullUid);

            List columns = metaDataTable.getColumns();
            String fullColumnUid;
            String parentUid;
            // Marker value in uidMap meaning "grant every privilege without asking", tested by
            // length in the loop below.
            String emptyUid = "";

            for (Iterator iter = columns.iterator(); iter.hasNext();) {
                MetaDataTableColumn metaDataColumn = (MetaDataTableColumn) iter.next();

                if (objectType.equals(QuanotroObjectType.PACKAGE)) {
                    ReposPackage pkg = getPackage(metaDataObject.getUid());
                    // Package columns are looked up by physical name so that their ultimate parent
                    // can be found, as in getOptionalResourceList.
                    ReposColumn column = pkg.getColumnByPhysicalName(metaDataColumn.getName());
                    ReposColumn parentColumn;

                    try {
                        parentColumn = column.getUltimateParentColumn(connectionData);
                    } catch (ReposException e) {
                        // Each column should have a parent. If we're here, something's wrong.
                        throw SipRuntimeException.appendContext(null, e);
                    }

                    // get the parent's type.
                    ReposTable parentTable = parentColumn.getOwningTable();

                    // Same filter as getOptionalResourceList: only parents that are base or
                    // dependent objects reach resourceList, and every other column takes the empty
                    // marker.
                    if (parentTable.getType().equals(TableType.BASE_OBJECT)
                        || parentTable.getType().equals(TableType.DEPENDENT_OBJECT)
                        || !metaDataColumn.isSystemColumn()) {
                        fullColumnUid = makeResourceUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(
                                parentTable.getPhysicalName(), parentColumn.getPhysicalName())));

                        if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
                            parentUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(
                                    parentTable.getPhysicalName()));
                        } else if (parentTable.getType().equals(TableType.DEPENDENT_OBJECT)) {
                            parentUid = makeResourceUid(QuanotroObjectType.DEPENDENT_OBJECT.makeUid(
                                    parentTable.getPhysicalName()));
                        } else {
                            // Non-system columns whose parent is neither a base nor a dependent
                            // object are keyed by their own uid and later receive every privilege.
                            uidMap.put(metaDataColumn.getUid(), emptyUid);
                            resourceMap.put(metaDataColumn.getUid(), metaDataColumn);
                            continue;
                        }

                        resourceList.add(new SecureResource(fullColumnUid, parentUid));
                    } else {
                        // system column whose parent is neither a base nor a dependent object.
                        uidMap.put(metaDataColumn.getUid(), emptyUid);
                        // Keyed by the column's own uid, because the empty marker makes the later
                        // loop look the column up under its request uid.
                        resourceMap.put(metaDataColumn.getUid(), metaDataColumn);
                        continue;
                    }
                } else {
                    // Outside packages, the column's own uid is authorized with the table's full
                    // uid as parent.
                    fullColumnUid = makeResourceUid(metaDataColumn.getUid());
                    resourceList.add(new SecureResource(fullColumnUid, fullUid));
                }

                // resourceMap is keyed by the secure uid while uidMap is keyed by the request uid;
                // the loop below joins the two.
                resourceMap.put(fullColumnUid, metaDataColumn);
                uidMap.put(metaDataColumn.getUid(), fullColumnUid);
            }
        } else if (objectType.equals(QuanotroObjectType.MAPPING)
            || objectType.equals(QuanotroObjectType.CLEANSE_FUNCTION)
            || objectType.equals(QuanotroObjectType.MATCH_RULE_SET)
            || objectType.equals(QuanotroObjectType.HM_PROFILE)) {
            // These types are authorized on their own uid alone, with no columns.
            resourceList.add(new SecureResource(fullUid));
            resourceMap.put(fullUid, metaDataObject);
            uidMap.put(fullUid, fullUid);
        } else if (objectType.equals(QuanotroObjectType.BATCH_GROUP)) {
            // As in getRequestedResourceList, the shared BATCH_GROUP resource is checked rather
            // than the object's uid.
            String batchGroupId = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");
            String batchGroupUid = makeResourceUid(batchGroupId);
            resourceList.add(new SecureResource(batchGroupUid));
            // Keyed by fullUid, not batchGroupUid, so the lookup by secure uid below misses and
            // the fallback to the request uid finds the object.
            resourceMap.put(fullUid, metaDataObject);
            uidMap.put(fullUid, batchGroupUid);
        }

        // Get the users resources for this list of resources.
        privilegesMap = SAManager.SamUtilities.getUserResources(userProfile, resourceList, null, true);

        // privileges are a list and we're accumulating here. traverse mapping and take the correct privileges.
        Iterator resourceIter = uidMap.keySet().iterator();
        // Each key of uidMap is a request uid; its value is the secure uid whose privileges apply,
        // or the empty marker.
        String requestedResourceUid;
        String secureResourceUid;
        MetaDataBase resourceMetaData; // meta data object.
        List privileges;

        while (resourceIter.hasNext()) {
            requestedResourceUid = (String) resourceIter.next();

            // this would be FULL uid for the metadata object-- METADATA:REPOS/....
            secureResourceUid = (String) uidMap.get(requestedResourceUid);

            // if the secureResourceUid is empty, we set the privileges to ALL.
            if (secureResourceUid.length() == 0) {
                // Objects carrying the marker skip SAManager's answer and receive the full
                // privilege list.
                resourceMetaData = (MetaDataBase) resourceMap.get(requestedResourceUid);
                copyPrivilegeValues(resourceMetaData, PrivilegeType.getAllPrivileges());
                continue;
            }

            // Finds the table itself and non-package columns; for a batch group it returns null
            // and the next step recovers.
            resourceMetaData = (MetaDataBase) resourceMap.get(secureResourceUid);

            // if no metadata is mapped to the secure resource uid, fall back to the requested resource uid.
            if (resourceMetaData == null) {
                resourceMetaData = (MetaDataBase) resourceMap.get(requestedResourceUid);
            }

            // Privileges are read under the secure uid, so two request uids that map to one secure
            // resource receive the same list.
            privileges = (List) privilegesMap.get(secureResourceUid);
            copyPrivilegeValues(resourceMetaData, privileges);
        }
    }

    private void copyPrivilegeValues(MetaDataBase resourceMetaData, Collection privileges) {
        // Values are appended to the object's own list as strings; NONE is dropped, so an object
        // granted only NONE keeps an empty list.
        List privilegeValues = resourceMetaData.getPrivileges();
        Iterator iter = privileges.iterator();

        while (iter.hasNext()) {
            PrivilegeType privilegeType = (PrivilegeType) iter.next();

            if (!privilegeType.equals(PrivilegeType.NONE)) {
                privilegeValues.add(privilegeType.toString());
            }
        }
    }

    /**
     * overridden so we can let anyone get their workflow info.
     */
    protected boolean canExecuteRequest(final QuanotroRequest request)
            throws ReposException, DataAccessException {
        // The cast assumes a describe request; any other request class throws ClassCastException
        // here.
        DescribeQuanotroObjectRequest describeRequest = (DescribeQuanotroObjectRequest) request;
        // Starts true, so a request with no uids also returns true without the inherited check.
        boolean describesWorkflowOnly = true;

        for (Object uidObject : describeRequest.getUids()) {
            QuanotroObjectType type = QuanotroObjectType.getQuanotroObjectType(uidObject.toString());

            // Types are compared by type name; the first uid that is not a workflow engine sends
            // the request to the full check.
            if (!QuanotroObjectType.WORKFLOW_ENGINE.getTypeName().equals(type.getTypeName())) {
                describesWorkflowOnly = false;
                break;
            }
        }

        if (describesWorkflowOnly) {
            return true;
        }

        // Requests naming anything besides workflow engines get the inherited permission check.
        return super.canExecuteRequest(request);
    }
}
