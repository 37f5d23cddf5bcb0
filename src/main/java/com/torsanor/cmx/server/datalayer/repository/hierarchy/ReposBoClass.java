package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaHmNodeTypesForNodeObject;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaNodeTypeRowidNotIn;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmEntityType;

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
 * Contains information about an entity type (BO class) as defined in the entity type settings of
 * the Hierarchy Manager. An entity type is backed by one row of C_RBO_BO_CLASS and is linked to
 * the node objects (entity base objects) that hold records of it through rows of C_REPOS_HM_NODE.
 * Records of the node object tell their entity type through the column of the node object's key
 * constraint to C_RBO_BO_CLASS, which holds either the entity type's rowid or its code.
 */
public class ReposBoClass extends ReposHmClass {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(ReposBoClass.class);

    /** Name of the package through which entity type rows are written. */
    static final String PKG_RBO_ENTITY_TYPE = "PKG_RBO_ENTITY_TYPE";

    /**
     * The underlying entity type data object.
     */
    private ReposHmBoClassDataObject boClassDataObj = null;

    /**
     * The node object whose records are of this entity type, or null when it is not known.
     */
    private ReposNodeObject nodeObject = null;

    /**
     * The HM node rows that link this entity type to node objects; null until loaded.
     */
    private List<ReposHmNodeDataObject> hmNodeDataObjectList = null;

    /**
     * Wraps an entity type data object, with no packages, node object or HM nodes.
     */
    private ReposBoClass(ReposHmBoClassDataObject boClassDataObject) {
        // A null data object throws NullPointerException here, so boClassDataObj is never null
        // once an instance exists.
        super(null, boClassDataObject.getSettings());
        this.boClassDataObj = boClassDataObject;
    }

    /**
     * Wraps an entity type data object together with the HM node that links it to its node
     * object; the node is committed with the entity type.
     */
    public ReposBoClass(ReposHmBoClassDataObject boClassDataObject, ReposHmNodeDataObject hmNode) {
        this(boClassDataObject);
        // With this constructor the list is never null; a null node leaves it empty, and commit
        // then writes only the entity type row.
        this.hmNodeDataObjectList = new ArrayList<ReposHmNodeDataObject>();
        if (hmNode != null) {
            this.hmNodeDataObjectList.add(hmNode);
        }
    }

    /**
     * Wraps an entity type data object and loads the HM nodes that link it to node objects.
     */
    public ReposBoClass(ConnectionData connData, ReposHmBoClassDataObject boClassDataObject) throws DataAccessException {
        this(boClassDataObject);
        loadHmNodes(connData);
    }

    /**
     * Full load used when building the hierarchy model: the entity type with its usage type
     * packages and the node object whose records are of this type.
     */
    ReposBoClass(ConnectionData connData, HmUsageTypePackages hmUsgTypePackages, ReposHmBoClassDataObject boClassDataObject,
            ReposNodeObject nodeObject) throws DataAccessException {
        super(hmUsgTypePackages, boClassDataObject.getSettings());
        this.boClassDataObj = boClassDataObject;
        this.nodeObject = nodeObject;
        loadHmNodes(connData);
    }

    /**
     * Loads the HM nodes of this entity type. Does nothing if this entity type does not exist yet.
     */
    private void loadHmNodes(ConnectionData connData) throws DataAccessException {
        // An entity type with no rowid has no HM nodes to query, so the list keeps its current
        // value, null after the private constructor.
        if ((boClassDataObj == null) || (boClassDataObj.getRowid() == null)) {
            return;
        }
        // The rowid is trimmed because rowid values may come back padded, as isOfType also allows
        // for.
        hmNodeDataObjectList = new DataAccessManager(connData).loadDataObjects(DataObjectType.HM_NODE,
                new QueryCriteriaSimple("ROWID_NODE_TYPE", ComparisonOperator.EQUALS, boClassDataObj.getRowid().trim()));
    }

    /**
     * Builds the SIF metadata for this entity type: its uid, made from the code, and its code,
     * display name, description and rowid.
     */
    MetaDataHmEntityType sifObject() {
        MetaDataHmEntityType result = new MetaDataHmEntityType();
        // The uid is derived from the code, so changing the code also changes the uid.
        result.setUid(QuanotroObjectType.HM_ENTITY_TYPE.makeUid(this.getCode()));
        result.setName(this.getCode());
        result.setDisplayName(this.getDisplayName());
        result.setDescription(this.getDescription());
        result.setPrimaryKey(this.getPrimaryKey());
        return result;
    }

    /**
     * Get the reference to the data object from which all this information is derived.
     */
    public ReposHmBoClassDataObject getBoClassDataObject() {
        return boClassDataObj;
    }

    @Override
    public String getPrimaryKey() {
        return boClassDataObj.getPrimaryKey();
    }

    @Override
    public String getCode() {
        return boClassDataObj.getCode();
    }

    @Override
    public void setCode(String code) {
        boClassDataObj.setCode(code);
    }

    @Override
    public String getDisplayName() {
        return boClassDataObj.getDisplayName();
    }

    @Override
    public void setDisplayName(String name) {
        boClassDataObj.setDisplayName(name);
    }

    @Override
    public String getDescription() {
        // A missing description is given as an empty string, so callers and commit never see null.
        return boClassDataObj.getDescription() == null ? "" : boClassDataObj.getDescription();
    }

    /**
     * Determines if this HM class is for Entities or Relationships; always true for an entity
     * type.
     */
    @Override
    public boolean isForEntities() {
        return true;
    }

    @Override
    public String getRowidParentObject() {
        return nodeObject == null ? null : nodeObject.getPrimaryKey();
    }

    /**
     * Checks whether records refer to this entity type by its code rather than by its rowid: the
     * code is used when the key constraint of the node object points at a column of
     * C_RBO_BO_CLASS other than ROWID_OBJECT.
     */
    private boolean usesCodeColumnForBoClass() {
        // Needs the node object; it is set only by the full-load constructor and by commit, and a
        // null node object throws NullPointerException here.
        return !"ROWID_OBJECT".equals(nodeObject.getParentNodeTypeColumn().getPhysicalName());
    }

    @Override
    public String getHmClassColumnNameFromDisplayPkg() {
        return nodeObject.getChildNodeTypeColumn(this.getSuperPackageForDisplay()).getPhysicalName();
    }

    @Override
    public String getHmClassColumnNameFromPutPkg() {
        ReposPackage putPkg = this.getSuperPackageForPut();
        // Without a put package there is no type column, and getRequiredColumnNames then leaves it
        // out for the put package.
        if (putPkg == null) {
            return null;
        }
        ReposColumn col = nodeObject.getChildNodeTypeColumn(putPkg);
        return col == null ? null : col.getPhysicalName();
    }

    @Override
    public String getHmClassColumnValue() {
        // The value written into the type column is the one isOfType compares against: the code
        // when the key constraint points at a code column, otherwise the rowid.
        if (this.usesCodeColumnForBoClass()) {
            return this.getCode();
        }
        return this.getPrimaryKey();
    }

    @Override
    public Set getRequiredColumnNames(boolean inPutPkg) {
        Set result = new HashSet();
        // ROWID_OBJECT is always required, and the type column is added only when one is found.
        result.add("ROWID_OBJECT");
        String typeColumn = inPutPkg ? this.getHmClassColumnNameFromPutPkg() : this.getHmClassColumnNameFromDisplayPkg();
        if (typeColumn != null) {
            result.add(typeColumn);
        }
        return result;
    }

    /**
     * Determines if the given record of the node object is of this entity type. A code is
     * compared exactly, a rowid after trimming, because rowid columns may come back padded.
     */
    @Override
    public boolean isOfType(ObjectDataObject record) throws DataAccessException {
        Object typeObj = record.getColumnObject(this.getHmClassColumnNameFromDisplayPkg());
        if (typeObj == null) {
            return false;
        }
        String typeVal = typeObj.toString();
        if (this.usesCodeColumnForBoClass()) {
            // A code is compared without trimming, so "ABC " does not match "ABC".
            return typeVal.equals(this.getCode());
        }
        // Both sides are trimmed, so a rowid read as "12  " matches "12".
        return typeVal.trim().equals(this.getPrimaryKey().trim());
    }

    /**
     * Sets the settings string for this object.
     */
    @Override
    protected void updateProperties(String settings) {
        boClassDataObj.setSettings(settings);
    }

    @Override
    public void commitSettings(ConnectionData connData) throws SipException {
        log.debug("Committing settings of " + this.toString());
        ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded(connData, PKG_RBO_ENTITY_TYPE);
        List colUpdates = new ArrayList();
        // Only SETTINGS is written, so code, display name and active indicator stay as stored.
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("SETTINGS"), null, boClassDataObj.getSettings() });
        ReposHmBase.commitRbo(connData, pkg, boClassDataObj, this, colUpdates);
    }

    /**
     * Commits the entity type and its HM nodes to the database. The entity type row is written
     * through its package and read back by code; nodes given with the entity type then point at
     * the committed row.
     */
    @Override
    public ReposHmBase commit(ConnectionData connData) throws SipException {
        log.debug("Committing " + this.toString());
        ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded(connData, PKG_RBO_ENTITY_TYPE);
        List colUpdates = new ArrayList();
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("BO_CLASS_CODE"), null, this.getCode() });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("DISPLAY_NAME"), null, this.getDisplayName() });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("BO_CLASS_DESC"), null, this.getDescription() });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("SETTINGS"), null, boClassDataObj.getSettings() });
        Boolean active = boClassDataObj.getActiveIndicator();
        // A missing active indicator is written as active; only an explicit FALSE, as set by
        // delete, makes the row inactive.
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("ACTIVE_IND"), null,
                BooleanUtil.asInteger(active == null || active.booleanValue()) });
        ReposHmBase.commitRbo(connData, pkg, boClassDataObj, this, colUpdates);

        DataAccessManager dam = new DataAccessManager(connData);
        // The row is found by the code just written rather than by rowid, so this also works for a
        // new entity type that had no rowid yet.
        DataObject dataObj = dam.loadDataObject(DataObjectType.HM_BO_CLASS, new QueryCriteriaSimple("BO_CLASS_CODE",
                ComparisonOperator.EQUALS, this.getCode()));
        if (dataObj == null) {
            throw new DataAccessException("Unable to load Entity Type from the database: " + this.toString());
        }
        ReposHmBoClassDataObject newDataObj = (ReposHmBoClassDataObject) dataObj;

        // Nodes given with a new entity type were built before its rowid was known.
        if (hmNodeDataObjectList != null && !hmNodeDataObjectList.isEmpty()) {
            for (ReposHmNodeDataObject curNode : hmNodeDataObjectList) {
                if (curNode.isNew()) {
                    // Only new nodes get the rowid; existing nodes keep the node type they were
                    // loaded with.
                    curNode.setRowidNodeType(newDataObj.getRowid());
                }
            }
            dam.commit(hmNodeDataObjectList);
        }

        // A new object is returned, with its HM nodes reloaded from the database; callers should
        // use it instead of this one, which keeps its old data object.
        ReposBoClass newBoClass = new ReposBoClass(connData, newDataObj);
        // The loading constructor does not set the node object, so it is carried over from this
        // instance.
        newBoClass.nodeObject = this.nodeObject;
        newBoClass.setReferences(ReferenceInfo.loadReferences(connData, newBoClass));
        return newBoClass;
    }

    /**
     * Inactivates the entity type in the database: its code and display name get a delete prefix,
     * its HM packages and HM nodes are deleted.
     */
    @Override
    public void delete(ConnectionData connData) throws SipException {
        log.debug("Inactivating " + this.toString());
        ReposObjectControlAdapter.oldCommitWarning(connData);

        String delPrefix = this.getDeletePrefix();
        // The prefixed code is written by the commit below and is also the code it reads the row
        // back by; calling delete twice adds the prefix twice.
        this.setCode(delPrefix + this.getCode());
        this.setDisplayName(delPrefix + this.getDisplayName());
        boClassDataObj.setActiveIndicator(Boolean.FALSE);
        // HM packages are deleted before the nodes and before the entity type row is written
        // inactive.
        ReposHmPackage.deleteHmPackageDataObjects(connData, this);

        if (hmNodeDataObjectList == null) {
            // For an entity type without a rowid nothing is loaded and the list stays null, so no
            // nodes are deleted.
            loadHmNodes(connData);
        }
        if (hmNodeDataObjectList != null && !hmNodeDataObjectList.isEmpty()) {
            for (ReposHmNodeDataObject curNode : hmNodeDataObjectList) {
                curNode.markAsDeleted();
            }
            new DataAccessManager(connData).commit(hmNodeDataObjectList);
            // Cleared so that the commit below, which commits non-empty node lists, does not write
            // the deleted nodes again.
            hmNodeDataObjectList.clear();
        }

        this.commit(connData);
    }

    @Override
    public HubObject getHubObject(MrmRepository repository) {
        HmEntityType hmEntityType = (HmEntityType) ReposObjectControlAdapter.createMrmObject(boClassDataObj);
        if (boClassDataObj.isNew()) {
            // A new entity type gets a generated rowid here, which its new nodes below take as
            // their node type.
            boClassDataObj.setPrimaryKey(ChangeUtil.generateNewRowId());
            repository.getHmEntityTypes().add(hmEntityType);
        }
        if (hmNodeDataObjectList != null) {
            for (ReposHmNodeDataObject curNode : hmNodeDataObjectList) {
                if (curNode.isNew()) {
                    // A node that already has a primary key keeps it; only a missing one is
                    // generated.
                    if (curNode.getPrimaryKey() == null) {
                        curNode.setPrimaryKey(ChangeUtil.generateNewRowId());
                    }
                    curNode.setRowidNodeType(boClassDataObj.getPrimaryKey());
                    // Only new nodes are added to the repository's node list, but every node is
                    // attached to the entity type.
                    repository.getHmNodes().add(curNode);
                }
                hmEntityType.getHmNodes().add(curNode);
            }
        }
        return hmEntityType;
    }

    @Override
    public ReposHmBase commit(ConnectionData connData, MrmRepository repository) throws SipException {
        log.debug("Committing " + this.toString());
        HubObject hubObject = this.getHubObject(repository);
        if (!boClassDataObj.isNew()) {
            // An existing entity type replaces the data object of the repository's copy; if none
            // is found under that rowid, the repository is left unchanged.
            HmEntityType oldHubObject = repository.findHmEntityTypeById(boClassDataObj.getPrimaryKey());
            if (oldHubObject != null) {
                oldHubObject.setDataObject(hubObject.getDataObject());
            }
        }
        // After this, the data object counts as existing, so a second call takes the update path
        // instead of adding it again.
        if (boClassDataObj.isNew()) {
            boClassDataObj.forceExisting();
        }
        return this;
    }

    @Override
    public void delete(ConnectionData connData, MrmRepository repository) throws SipException {
        super.delete(connData, repository);
    }

    /**
     * Loads the entity types with the given rowids, keyed by primary key. Null or empty input
     * returns an empty map without querying.
     */
    static Map loadBoClasses(ConnectionData connData, Collection boClassRowids) throws DataAccessException {
        Map result = new HashMap();
        if ((boClassRowids == null) || boClassRowids.isEmpty()) {
            return result;
        }
        DataAccessManager manager = new DataAccessManager(connData);
        InComparison comp = new InComparison(new SimpleColumn("C_RBO_BO_CLASS", "ROWID_OBJECT"),
                (String[]) boClassRowids.toArray(new String[] {}));
        List objs = manager.loadDataObjects(DataObjectType.HM_BO_CLASS, new QueryCriteriaSimple(comp));
        Iterator objIt = objs.iterator();
        while (objIt.hasNext()) {
            ReposBoClass boClass = new ReposBoClass(connData, (ReposHmBoClassDataObject) objIt.next());
            // Rowids with no matching row are simply missing from the map.
            result.put(boClass.getPrimaryKey(), boClass);
        }
        return result;
    }

    /**
     * Loads the active entity types of the node object with the given rowid, ordered by code.
     */
    static List<ReposBoClass> loadBoClasses(ConnectionData connData, String rowidNodeObject) throws DataAccessException {
        List<ReposBoClass> result = new ArrayList<ReposBoClass>();
        if (rowidNodeObject == null) {
            return result;
        }
        DataAccessManager dam = new DataAccessManager(connData);
        List objs = dam.loadDataObjects(DataObjectType.HM_BO_CLASS, new QueryCriteriaHmNodeTypesForNodeObject(rowidNodeObject));
        // A node type appears once per node row of the node object, so duplicates are dropped.
        Set<String> seen = new HashSet<String>();
        Iterator objIt = objs.iterator();
        while (objIt.hasNext()) {
            ReposHmBoClassDataObject curObj = (ReposHmBoClassDataObject) objIt.next();
            // The first occurrence of each node type is kept, so the query's ordering by code is
            // preserved.
            if (seen.add(curObj.getPrimaryKey())) {
                result.add(new ReposBoClass(connData, curObj));
            }
        }
        return result;
    }

    /**
     * Find active entity types that are in the database, but are not linked to any node object.
     */
    public static List getOrphans(ConnectionData connData) throws DataAccessException {
        List result = new ArrayList();
        DataAccessManager dam = new DataAccessManager(connData);
        List nodes = dam.loadDataObjects(DataObjectType.HM_NODE);
        Set<String> rowidSet = new HashSet<String>();
        for (int i = 0; i < nodes.size(); i++) {
            // The set holds each node type once, however many nodes refer to it.
            rowidSet.add(((ReposHmNodeDataObject) nodes.get(i)).getRowidNodeType());
        }
        String[] rowids = rowidSet.toArray(new String[rowidSet.size()]);
        // Excludes only node types referenced by at least one HM node, so every entity type
        // returned has no node at all.
        List types = dam.loadDataObjects(DataObjectType.HM_BO_CLASS, new QueryCriteriaNodeTypeRowidNotIn(rowids));
        for (int i = 0; i < types.size(); i++) {
            result.add(new ReposBoClass(connData, (ReposHmBoClassDataObject) types.get(i)));
        }
        return result;
    }

    @Override
    public String toString() {
        return "Entity Type: " + super.toString();
    }

    /**
     * Equality goes through the data object, but hashCode uses the primary key; the two agree only
     * while the data object's equality follows its key.
     */
    @Override
    public boolean equals(Object that) {
        if ((that == null) || !(that instanceof ReposBoClass)) {
            return false;
        }
        return boClassDataObj.equals(((ReposBoClass) that).getBoClassDataObject());
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when the primary key is still null, as for a new entity
        // type that was never saved.
        return this.getPrimaryKey().hashCode();
    }
}
