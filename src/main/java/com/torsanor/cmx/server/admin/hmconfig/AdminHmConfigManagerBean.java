package com.torsanor.cmx.server.admin.hmconfig;

import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.runtime.changes.MetTransactionContext;
import com.quanotro.mrm.repository.runtime.changes.MetTransactionUtil;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sif.server.RequestRouter;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.HmObjectGenerator;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReferenceInfo;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmForeignKey;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposNodeObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.hierarchy.config.BlobAddRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobAddRequestProcessor;
import com.torsanor.cmx.server.hierarchy.config.BlobAddResponse;
import com.torsanor.cmx.server.hierarchy.config.BlobRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobRequestProcessor;
import com.torsanor.cmx.server.hierarchy.config.BlobResponse;
import com.torsanor.cmx.server.hierarchy.config.CheckCommonHmPkgRequest;
import com.torsanor.cmx.server.hierarchy.config.HmObjectType;
import com.torsanor.cmx.server.hierarchy.config.HmPackageCommitRequest;
import com.torsanor.cmx.server.hierarchy.config.HmPackageGetRequest;
import com.torsanor.cmx.server.hierarchy.config.HmPackageGetResponse;
import com.torsanor.cmx.server.hierarchy.config.RBORequest;
import com.torsanor.cmx.server.hierarchy.config.RBORequestProcessor;
import com.torsanor.cmx.server.hierarchy.config.RBOResponse;
import com.torsanor.cmx.server.hierarchy.config.RevertBORequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.ejb.Stateless;

/**
 * Bean of the hierarchies tool: profiles, entity and relationship types, the base objects that
 * hold hierarchy data (node and relationship objects), their packages and the icon blobs of an
 * ORS. Hierarchy management is a licensed feature: every call first asks
 * {@link RequestRouter#checkHmEnabled()}, which refuses it (SIP-14206) without a licence for it.
 */
@Stateless(name = "AdminHmConfigManagerBean")
public class AdminHmConfigManagerBean extends AbstractSipSessionBean implements AdminHmConfigManager {

    /**
     * Checks the caller and its access to the ORS, then the licence of the feature.
     */
    private void checkHierarchyCaller(ConnectionData connectionData) throws AccessException, ReposException {
        // ORS access is checked before the licence, so a caller without access to the ORS is
        // refused before the licence is consulted.
        checkOrsAccess(connectionData);
        RequestRouter.checkHmEnabled();
    }

    /**
     * Checks as {@link #checkHierarchyCaller} does and that the schema is locked for the caller.
     */
    private void checkHierarchyChange(ConnectionData connectionData) throws AccessException, ReposException {
        // The write lock is checked only after the caller and the licence have passed, so
        // read-only callers never need the lock.
        checkHierarchyCaller(connectionData);
        checkWriteLock(connectionData);
    }

    /**
     * Returns the stored blobs (entity icons) the request asks for.
     */
    @Override
    public BlobResponse getHmBlobs(ConnectionData connectionData, BlobRequest blobRequest) throws SipException {
        try {
            checkHierarchyCaller(connectionData);
            return new BlobRequestProcessor(connectionData, blobRequest).process();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Stores the blob of the request.
     */
    @Override
    public BlobAddResponse addBlob(ConnectionData connectionData, BlobAddRequest addBlobRequest) throws SipException {
        try {
            checkHierarchyChange(connectionData);
            return new BlobAddRequestProcessor(connectionData, addBlobRequest).process();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Deletes a stored blob.
     */
    @Override
    public void deleteObject(ConnectionData connectionData, ReposHmBlobDataObject dataObject) throws SipException {
        try {
            checkHierarchyChange(connectionData);
            // The blob is marked first so that the commit that follows removes its row instead of
            // storing it.
            dataObject.markAsDeleted();
            new DataAccessManager(connectionData).commit(dataObject);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the hierarchies, entity or relationship types the request asks for.
     */
    @Override
    public RBOResponse getHMObjects(ConnectionData connectionData, RBORequest rboRequest) throws SipException {
        try {
            checkHierarchyCaller(connectionData);
            return new RBORequestProcessor(connectionData, rboRequest).process();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the objects of the type that belong to the class of the given rowid: the entity or
     * relationship types of a node or relationship object, or the node or relationship objects
     * that hold an entity or relationship type. Other types belong to no class.
     */
    @Override
    public List getHmObjects(ConnectionData connectionData, HmObjectType hmClassType, String classRowid)
        throws SipException
    {
        try {
            checkHierarchyCaller(connectionData);
            // Rowids are compared trimmed on both sides, here and at each match below. A null
            // classRowid fails here and reaches handleException like any other error.
            String rowid = classRowid.trim();
            List result = new ArrayList();
            for (Iterator it = loadHmObjects(connectionData, hmClassType).iterator(); it.hasNext();) {
                Object hmObject = it.next();
                List classes = null;
                // Entity and relationship types belong to the object named by their parent rowid,
                // so they are matched directly and skip the class loop below.
                if (hmObject instanceof ReposHmClass) {
                    String parent = ((ReposHmClass) hmObject).getRowidParentObject();
                    if (parent != null && parent.trim().equals(rowid)) {
                        result.add(hmObject);
                    }
                    continue;
                } else if (hmObject instanceof ReposNodeObject) {
                    classes = ((ReposNodeObject) hmObject).getNodeTypes();
                } else if (hmObject instanceof ReposRelationshipObject) {
                    classes = ((ReposRelationshipObject) hmObject).getRelationshipTypes();
                }
                // classes stays null for profiles, hierarchies and icons, and may be null from the
                // getters. A null iterator ends the loop at once, so such objects are never added.
                for (Iterator classIt = classes == null ? null : classes.iterator(); classIt != null && classIt.hasNext();) {
                    if (((ReposHmClass) classIt.next()).getPrimaryKey().trim().equals(rowid)) {
                        result.add(hmObject);
                        // The break adds an object only once, even when it holds the same class
                        // more than once.
                        break;
                    }
                }
            }
            return result;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns all objects of the type.
     */
    @Override
    public List getHmObjects(ConnectionData connectionData, HmObjectType hmType) throws SipException {
        try {
            checkHierarchyCaller(connectionData);
            return loadHmObjects(connectionData, hmType);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns all profiles, with what refers to them when loadAll is set.
     */
    @Override
    public SortedSet getAllHmProfiles(ConnectionData connectionData, boolean loadAll) throws SipException {
        try {
            checkHierarchyCaller(connectionData);
            return ReposHmProfile.getAllHmProfiles(connectionData, loadAll);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the packages of an entity or relationship type in a profile.
     */
    @Override
    public HmPackageGetResponse getHmPackageInfo(ConnectionData connectionData, HmPackageGetRequest getRequest)
        throws SipException
    {
        try {
            checkHierarchyCaller(connectionData);
            return getRequest.process(connectionData);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the objects that refer to the given object.
     */
    @Override
    public SortedSet loadReferences(ConnectionData connectionData, ReposHmBase hmObject) throws SipException {
        try {
            checkHierarchyCaller(connectionData);
            return ReferenceInfo.loadReferences(connectionData, hmObject);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Stores the object; callers keep the returned one.
     */
    @Override
    public ReposHmBase commitObject(ConnectionData connectionData, ReposHmBase hmObject) throws SipException {
        try {
            checkHierarchyChange(connectionData);
            return hmObject.commit(connectionData);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Deletes the object.
     */
    @Override
    public void deleteObject(ConnectionData connectionData, ReposHmBase hmObject) throws SipException {
        try {
            checkHierarchyChange(connectionData);
            hmObject.delete(connectionData);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Deletes the packages of the class in the profile in the master sandbox.
     */
    @Override
    public void deleteMasterSandboxHmPackages(ConnectionData connectionData, ReposHmProfile profile,
                                              ReposHmClass hmClass) throws SipException {
        try {
            checkHierarchyChange(connectionData);
            ReposHmPackage.deleteHmPackageDataObjects(connectionData, profile,
                    ReposHmSandbox.getMasterSandbox(connectionData), hmClass);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the common columns of the request that some package of the profile lacks.
     */
    @Override
    public Set checkCommonHmPackageColumns(ConnectionData connectionData, CheckCommonHmPkgRequest commonValuesRequest)
        throws SipException
    {
        try {
            checkHierarchyCaller(connectionData);
            return commonValuesRequest.process(connectionData);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Applies the package changes to the repository of the ORS in one metadata transaction.
     */
    @Override
    public void commitHmPackages(ConnectionData connectionData, HmPackageCommitRequest commitRequest)
        throws SipException
    {
        try {
            checkHierarchyChange(connectionData);
            // The inner try rolls the metadata transaction back on any failure, including a
            // failing commitMetTransaction. It then rethrows so the outer catch still reports it
            // through handleException.
            MetTransactionContext context = MetTransactionUtil.startMetTransaction(connectionData);
            try {
                // The changes go to the source repository of the transaction context, so they take
                // effect only with commitMetTransaction.
                commitRequest.process(connectionData, context.getSourceRepository());
                MetTransactionUtil.commitMetTransaction(context);
            } catch (Throwable t) {
                context.rollbackTransaction();
                throw t;
            }
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Copies a profile, with its packages, under a new name.
     */
    @Override
    public ReposHmProfile createCopy(ConnectionData connectionData, ReposHmProfile hmProfile, String newProfileName)
        throws SipException
    {
        try {
            checkHierarchyChange(connectionData);
            return hmProfile.createCopy(connectionData, newProfileName);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the rowids of the foreign keys of the table that the hierarchy objects of the type
     * hold: the entity type key of a node object; the hierarchy, relationship type and entity keys
     * of a relationship object. Other types hold none.
     */
    @Override
    public List getForeignKeyRowids(ConnectionData connectionData, ReposTable table, HmObjectType objectType)
        throws SipException
    {
        try {
            checkHierarchyCaller(connectionData);
            // The table rowid is trimmed so it matches the trimmed rowids stored on node and
            // relationship objects.
            String rowidTable = table.getPrimaryKey().trim();
            List rowids = new ArrayList();
            if (HmObjectType.HM_NODE_OBJECT.equals(objectType)) {
                for (Iterator it = ReposNodeObject.getAllNodeObjects(connectionData).iterator(); it.hasNext();) {
                    ReposHmNodeObjectDataObject node = ((ReposNodeObject) it.next()).getReposHmNodeObjectDataObject();
                    if (rowidTable.equals(node.getRowidTable().trim())) {
                        addRowid(rowids, node.getRowidKeyConstraint());
                    }
                }
            } else if (HmObjectType.HM_RELATIONSHIP_OBJECT.equals(objectType)) {
                for (Iterator it = ReposRelationshipObject.getAllRelationshipObjects(connectionData).iterator(); it.hasNext();) {
                    ReposRelationshipObject relObject = (ReposRelationshipObject) it.next();
                    ReposHmRelationshipObjectDataObject rel = relObject.getReposHmRelationshipObjectDataObject();
                    if (rowidTable.equals(rel.getRowidTable().trim())) {
                        // Foreign key relationship objects carry no hierarchy or relationship type
                        // key, so these can be null; addRowid drops nulls. Duplicate rowids across
                        // objects are kept.
                        addRowid(rowids, rel.getRowidFkHierarchy());
                        addRowid(rowids, rel.getRowidFkRelType());
                        for (Iterator fkIt = relObject.getForeignKeys().iterator(); fkIt.hasNext();) {
                            addRowid(rowids, ((ReposHmForeignKey) fkIt.next()).getForeignKeyDataObject().getRowidKeyConstraint());
                        }
                    }
                }
            }
            return rowids;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Turns the base objects of the request back into plain base objects.
     */
    @Override
    public void revertHmObject(ConnectionData connectionData, RevertBORequest rvrtRequest) throws SipException {
        try {
            checkHierarchyChange(connectionData);
            // A ConnectionData that is not an AbstractConnectionData fails this cast and is
            // reported through handleException.
            rvrtRequest.process((AbstractConnectionData) connectionData);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the master sandbox.
     */
    @Override
    public ReposHmSandbox getMasterSandbox(ConnectionData connectionData) throws SipException {
        try {
            checkHierarchyCaller(connectionData);
            return ReposHmSandbox.getMasterSandbox(connectionData);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the relationship objects of a sandbox.
     */
    @Override
    public List getRelationshipObjectsInSandbox(ConnectionData connectionData, String merDimensionRowid)
        throws SipException
    {
        try {
            checkHierarchyCaller(connectionData);
            return ReposRelationshipObject.getRelationshipObjectsInSandbox(connectionData, merDimensionRowid);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Marks the table as holding hierarchy data and stores it, as reverting an object clears the
     * mark.
     */
    @Override
    public void setHmIndicator(ConnectionData connectionData, ReposTable table) throws SipException {
        try {
            checkHierarchyChange(connectionData);
            markAsHmTable(connectionData, table);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Turns a base object into an entity base object: adds its foreign key to the entity type
     * table, marks it as holding hierarchy data and, with createDimension, registers the node
     * object that makes it an entity object of the hierarchy configuration.
     */
    @Override
    public void createConvertEntityBo(ConnectionData connectionData, ReposTable table, ConstraintInfo fkConstraintinfo,
                                      boolean createDimension) throws SipException {
        try {
            checkHierarchyChange(connectionData);
            // The constraint is stored first because the node object records its primary key.
            ReposKeyConstraint constraint = createConstraint(connectionData, table, fkConstraintinfo);
            // Without createDimension only the foreign key and the hierarchy mark are stored.
            if (createDimension) {
                ReposHmNodeObjectDataObject node = (ReposHmNodeObjectDataObject) new DataAccessManager(connectionData)
                        .createDataObject(DataObjectType.HM_NODE_OBJECT);
                node.setRowidTable(table.getPrimaryKey());
                node.setRowidKeyConstraint(constraint.getPrimaryKey());
                new ReposNodeObject(node).commit(connectionData);
            }
            markAsHmTable(connectionData, table);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Turns a base object into a relationship base object: adds its foreign keys (to the
     * hierarchy table, to the relationship type table and, in the given order, to the entity
     * tables it relates), marks it as holding hierarchy data and, with createDimension, registers
     * the relationship object of the master sandbox with those keys.
     */
    @Override
    public void createConvertRelationshipBo(ConnectionData connectionData, ReposTable table, ConstraintInfo fromInfo,
                                            ConstraintInfo toInfo, ConstraintInfo fromLinkInfo,
                                            ConstraintInfo toLinkInfo, boolean createDimension) throws SipException {
        try {
            checkHierarchyChange(connectionData);
            DataAccessManager manager = new DataAccessManager(connectionData);
            ReposHmRelationshipObjectDataObject rel = (ReposHmRelationshipObjectDataObject) manager
                    .createDataObject(DataObjectType.HM_RELATIONSHIP_OBJECT);
            // FALSE marks this as a converted relationship object. Foreign key relationship
            // objects from createForeignKeyRelationship set TRUE.
            rel.setFkRelIndicator(Boolean.FALSE);
            rel.setRowidTable(table.getPrimaryKey());
            rel.setRowidSandbox(ReposHmSandbox.getMasterSandbox(connectionData).getPrimaryKey());
            ReposRelationshipObject relObject = new ReposRelationshipObject(rel);
            // seq numbers only the entity keys, in the order given; hierarchy and relationship
            // type keys take no number. Example: fromInfo to the hierarchy table, toInfo to the
            // relationship type table, then two entity links, gives the entity keys seq 1 and 2.
            int seq = 1;
            for (ConstraintInfo info : new ConstraintInfo[] {fromInfo, toInfo, fromLinkInfo, toLinkInfo}) {
                // A null ConstraintInfo is skipped without using a sequence number.
                if (info == null) {
                    continue;
                }
                ReposKeyConstraint constraint = createConstraint(connectionData, table, info);
                // Parent table names are compared ignoring case, so any spelling of the hierarchy
                // or relationship type table name is recognised.
                if (HmObjectGenerator.C_RBO_HIERARCHY.equalsIgnoreCase(info.getParentTableName())) {
                    rel.setRowidFkHierarchy(constraint.getPrimaryKey());
                } else if (HmObjectGenerator.C_RBO_REL_TYPE.equalsIgnoreCase(info.getParentTableName())) {
                    rel.setRowidFkRelType(constraint.getPrimaryKey());
                } else {
                    // Every other parent table is looked up by name and recorded as an entity
                    // table of the relationship.
                    String entityTable = ReposTable.getTableByName(connectionData, info.getParentTableName()).getPrimaryKey();
                    relObject.getForeignKeys().add(newForeignKey(manager, seq++, entityTable, constraint));
                }
            }
            // Without createDimension the constraints and the hierarchy mark are still stored, but
            // the relationship object built above is dropped.
            if (createDimension) {
                relObject.commit(connectionData);
            }
            markAsHmTable(connectionData, table);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Relates the rows of an entity base object to the parent entity its foreign key columns point
     * at: adds the foreign key (child columns paired in order with the parent columns) and
     * registers a foreign key relationship object of the master sandbox for it.
     */
    @Override
    public void createForeignKeyRelationship(ConnectionData connectionData, ReposTable table, Set parentColumns,
                                             Set childColumns) throws SipException {
        try {
            checkHierarchyChange(connectionData);
            ReposTable parentTable = null;
            ReposKeyConstraint constraint = null;
            // Parent and child columns are paired in the sets' iteration order, and pairing stops
            // at the shorter set. Example: two parent and three child columns make a two-column
            // key, and the third child column is ignored.
            Iterator childIt = childColumns.iterator();
            for (Iterator parentIt = parentColumns.iterator(); parentIt.hasNext() && childIt.hasNext();) {
                ReposColumn parent = (ReposColumn) parentIt.next();
                ReposColumn child = (ReposColumn) childIt.next();
                // The parent table comes from the first parent column only. Later parent columns
                // are looked up by physical name in that same table.
                if (constraint == null) {
                    parentTable = ReposTable.getTableByRowId(connectionData, parent.getMetaData().getOwningTableRowId());
                    constraint = ReposKeyConstraint.createForeignKeyConstraint(table, parentTable);
                }
                // Both columns are resolved by physical name in the tables loaded here, not taken
                // from the passed column objects.
                constraint.addConstraintColumnInfo(table.getColumnByPhysicalName(child.getPhysicalName()),
                        parentTable.getColumnByPhysicalName(parent.getPhysicalName()));
            }
            // An empty set leaves constraint null, and the call fails before anything is stored.
            if (constraint == null) {
                throw new ReposException("A foreign key relationship needs a parent and a child column.");
            }
            // The constraint is stored before the relationship object, which records its primary
            // key.
            constraint.commit(connectionData);

            DataAccessManager manager = new DataAccessManager(connectionData);
            ReposHmRelationshipObjectDataObject rel = (ReposHmRelationshipObjectDataObject) manager
                    .createDataObject(DataObjectType.HM_RELATIONSHIP_OBJECT);
            rel.setFkRelIndicator(Boolean.TRUE);
            rel.setRowidTable(table.getPrimaryKey());
            rel.setRowidSandbox(ReposHmSandbox.getMasterSandbox(connectionData).getPrimaryKey());
            ReposRelationshipObject relObject = new ReposRelationshipObject(rel);
            // A foreign key relationship has exactly one entity key, the parent table, with
            // sequence 1.
            relObject.getForeignKeys().add(newForeignKey(manager, 1, parentTable.getPrimaryKey(), constraint));
            relObject.commit(connectionData);
            markAsHmTable(connectionData, table);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the relationship records of the relationship objects of the master sandbox.
     */
    @Override
    public List getHMRelationshipObjects(ConnectionData connectionData) throws SipException {
        try {
            checkHierarchyCaller(connectionData);
            return ReposRelationshipObject.loadHmRelationshipObjects(connectionData,
                    ReposHmSandbox.getMasterSandbox(connectionData).getPrimaryKey());
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Loads all objects of a type: profiles, hierarchies, entity and relationship types, node and
     * relationship objects, or the entity icons.
     */
    private List loadHmObjects(ConnectionData connectionData, HmObjectType type) throws SipException {
        // Profiles come as a sorted set and are copied into a list, keeping their order.
        if (HmObjectType.HM_PROFILES.equals(type)) {
            return new ArrayList(ReposHmProfile.getAllHmProfiles(connectionData, false));
        } else if (HmObjectType.HM_NODE_OBJECT.equals(type)) {
            return ReposNodeObject.getAllNodeObjects(connectionData);
        } else if (HmObjectType.HM_RELATIONSHIP_OBJECT.equals(type)) {
            return ReposRelationshipObject.getAllRelationshipObjects(connectionData);
        } else if (HmObjectType.HM_ENTITY_ICONS.equals(type)) {
            return new ArrayList(new BlobRequestProcessor(connectionData, BlobRequest.getInstanceForIcons(false)).process().getBlobInfo());
        }
        // Every type not handled above, including null, falls through to the relationship types in
        // the last branch.
        DataObjectType rboType;
        if (HmObjectType.HM_HIERARCHY.equals(type)) {
            rboType = DataObjectType.HM_HIERARCHY;
        } else if (HmObjectType.HM_NODE_TYPE.equals(type)) {
            rboType = DataObjectType.HM_BO_CLASS;
        } else {
            rboType = DataObjectType.HM_RELATIONSHIP_TYPE;
        }
        RBORequest request = new RBORequest(RBORequest.RBORequestType.TYPE_ALL_RECORDS, rboType);
        return new ArrayList(new RBORequestProcessor(connectionData, request).process().getRboObjects());
    }

    /**
     * Stores the foreign key a conversion describes: the constraint already attached to it, or a
     * new one from the named child column to the named column of the parent table.
     */
    private ReposKeyConstraint createConstraint(ConnectionData connectionData, ReposTable table, ConstraintInfo info)
        throws ReposException
    {
        // A constraint already attached to the info is returned as it is. It is not stored again,
        // and the info's system flag is not applied to it.
        if (info.getKeyConstraint() != null) {
            return info.getKeyConstraint();
        }
        ReposTable parentTable = ReposTable.getTableByName(connectionData, info.getParentTableName());
        ReposKeyConstraint constraint = ReposKeyConstraint.createForeignKeyConstraint(table, parentTable,
                info.getConstraintColName(), info.getParentColName());
        // The system flag is set before the commit so that it is stored with the new constraint.
        constraint.setAsSystemConstraint(info.isSystemConstraint());
        constraint.commit(connectionData);
        return constraint;
    }

    /**
     * A foreign key row of a relationship object: the sequence of the entity, its table and the
     * key to it.
     */
    private ReposHmForeignKey newForeignKey(DataAccessManager manager, int seq, String entityTable,
                                            ReposKeyConstraint constraint) throws SipException {
        ReposHmRelObjectFksDataObject fk = (ReposHmRelObjectFksDataObject) manager
                .createDataObject(DataObjectType.HM_REL_OBJECT_FKS);
        fk.setSeq(Integer.valueOf(seq));
        fk.setRowidTable(entityTable);
        fk.setRowidKeyConstraint(constraint.getPrimaryKey());
        return new ReposHmForeignKey(fk);
    }

    /**
     * Sets the hierarchy mark of the table and stores the table with its relationships.
     */
    private void markAsHmTable(ConnectionData connectionData, ReposTable table) throws ReposException {
        table.setHmIndicator(true);
        // Relationships are populated only for base objects, before the commit that stores them
        // with the table.
        if (table instanceof ReposBaseObject) {
            table.populateTableRelationships(connectionData);
        }
        table.commit(connectionData);
    }

    /**
     * Adds a trimmed rowid, unless it is null.
     */
    private static void addRowid(List rowids, String rowid) {
        // Rowids are trimmed so callers can compare them with trimmed primary keys.
        if (rowid != null) {
            rowids.add(rowid.trim());
        }
    }
}
