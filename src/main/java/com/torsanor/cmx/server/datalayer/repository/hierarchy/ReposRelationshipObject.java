package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaAllHmRelationships;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Hub repository metadata wrapper for relationship objects.
 */
public class ReposRelationshipObject extends ReposHmObject {
    private static final long serialVersionUID = 1L;

    /** Used for logging messages. */
    private static final Logger log =
        Logger.getLogger(ReposRelationshipObject .class);

    /**
     * The DataObject for this relationship object.
     */
    private ReposHmRelationshipObjectDataObject relObjectDataObject = null;

    /**
     * If using explicit  constraints to reference hierarchies,  this
     * is the constraint.
     */
    private ReposKeyConstraint hierarchyConstraint = null;

    /**
     * If using explicit constraints to reference relationship types, this
     * is the constraint.
     */
    private ReposKeyConstraint relTypeConstraint = null;

    /**
     * The foreign keys for this relationship object.
     */
    private List<ReposHmForeignKey> foreignKeys = null;

    /**
     * The relationship types associated with this relationship object.
     */
    private List<ReposRelationshipType> relationshipTypes = null;

    /**
     * The HM sandbox this object exists in.
     */
    private ReposHmSandbox sandbox = null;

    /**
     * Constructor.
     *
     * @param relObjectDataObject the DataObject associated with this
     * object.
     *
    **/
    public ReposRelationshipObject(ReposHmRelationshipObjectDataObject relObjectDataObject) {
        this.relObjectDataObject = relObjectDataObject;

        // create initial lists
        foreignKeys = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Constructor. This will also call loadAssociatedData().
     *
     * @param connData the database connection to use.
     *
     * @param relObjectDataObject the DataObject for this object.
     *
     * @throws DataAccessException if a problem occurs retrieving data
     * from the database.
     *
     * @throws ReposException if a problem occurs.
    **/
    private ReposRelationshipObject(ConnectionData connData,
        ReposHmRelationshipObjectDataObject relObjectDataObject)
        throws DataAccessException, ReposException {
        this(relObjectDataObject);

        // load the data
        loadAssociatedData(connData);
    }

    /**
     * Loads data associated with the database object represented by this
     * object.
     *
     * @param connData the database connection to use.
     *
     * @throws DataAccessException if a problem occurs retrieving data from
     * the database.
     *
     * @throws ReposException if a problem occurs getting a table by
     * rowid.
    **/
    public void loadAssociatedData(ConnectionData connData)
        throws DataAccessException, ReposException {
        // create the table this is represented by
        this.table = ReposBaseObject.getBaseObject(connData , relObjectDataObject.getRowidTable());

        // load the hm sandbox
        sandbox = ReposHmSandbox.getHmSandboxByRowid(connData,
            relObjectDataObject.getRowidSandbox());

        //load ReposColumn constraints associated with this object
        if (relObjectDataObject.getRowidFkHierarchy() != null ) {
            hierarchyConstraint = ReposKeyConstraint.getConstraint(connData,
                relObjectDataObject.getRowidFkHierarchy());
            hierarchyConstraint.loadTablesIntoConstraint(connData);
        }
        if (relObjectDataObject.getRowidFkRelType() != null ) {
            relTypeConstraint = ReposKeyConstraint.getConstraint(connData,
                relObjectDataObject.getRowidFkRelType());
            relTypeConstraint.loadTablesIntoConstraint(connData);
        }

        // load the foreign keys
        foreignKeys = Collections.synchronizedList(ReposHmForeignKey.getForeignKeysForRelationshipObject(
            connData , relObjectDataObject.getRowid()));

        // load the relationship types
        loadRelationshipTypes(connData);
    }

    /**
     * Loads the relationship types associated with this object.
     *
     * @param connData the database connection to use.
     *
     * @throws DataAccessException if a problem occurs retrieving data
     * from the database.
    **/
    public void loadRelationshipTypes(ConnectionData connData) throws DataAccessException {
        relationshipTypes = Collections.synchronizedList(ReposRelationshipType.loadRelTypes(connData,
            relObjectDataObject.getRowid()));
    }


    /**
     * Returns the relationship types associated with this object.
     *
     * @return the relationship types.
    **/
    public List<ReposRelationshipType> getRelationshipTypes() {
        return relationshipTypes;
    }

    /**
     * Determines if there are relationship types associated with this
     * object.
     *
     * @return <code>true</code> if there are relationship types,
     * <code>false</code> otherwise.
    **/
    boolean hasRelationshipTypes() {
        // check for an empty list
        if (getRelationshipTypes().isEmpty() == true) {
            return false;
        }
        return true;
    }

    /**
     * Determines if the specified relationship type is one of
     * the relationship types associated with this object.
     *
     * @param relType the relationship type to check for.
     *
     * @return <code>true</code> if this object contains the specified
     * relationship type, <code>false</code> otherwise.
    **/
    boolean hasRelationshipType(ReposRelationshipType relType) {
        return getRelationshipTypes().contains(relType);
    }

    /**
     * Gets the primary key for this object.
     *
     * @return the primary key.
    **/
    @Override
    public String getPrimaryKey() {
        return relObjectDataObject.getPrimaryKey();
    }

    @Override
    public String toString() {
        return "Relationship Object: Rowid="+getPrimaryKey()+", Table="+relObjectDataObject.getRowidTable()
        +", Sandbox="+relObjectDataObject.getRowidSandbox()+", FKEY HIERARCHY="+relObjectDataObject.getRowidFkHierarchy()
        +", FKEY REL_TYPE="+relObjectDataObject.getRowidFkRelType();
    }


    /**
     * Determines if the two objects are equal.
     *
     * @param that the other object to compare to.
     *
     * @return <code>true</code> if the objects are equal,
     * <code>false</code> otherwise.
    **/
    @Override
    public boolean equals(Object that) {
        // Equality and hashCode depend only on the primary key, which must be non-null; a new
        // object without a key fails here.
        if ((that != null) && (that instanceof ReposRelationshipObject)) {
            return relObjectDataObject.getPrimaryKey().equals(
                ((ReposRelationshipObject)that).getPrimaryKey());
        }
        return false;
    }

    /**
     * Gets a hash code for this object.
     *
     * @return the hash code.
    **/
    @Override
    public int hashCode() {
        return getPrimaryKey().hashCode();
    }

    ////////////////////////////
    // Comparable Interface
    ////////////////////////////
    /**
     * Compares objects so that they may be sorted. Sorting is based off
     * of the display names of the tables.
     *
     * @param that the other object to compare to.
     *
     * @return an <CODE>int</CODE> less than, equal to or greater than
     * zero depending on whether the first object is less than,
     * equal to, or greater than the second object.
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
    **/
    @Override
    public int compareTo(Object that) {
        // Throws a ClassCastException for other types and a NullPointerException if either table
        // is unset. The ordering ignores case, so it may call objects equal that equals() does
        // not.
        ReposRelationshipObject tempObj = (ReposRelationshipObject)that;

        // return a compare of the display name of the tables
        return table.getDisplayName().compareToIgnoreCase(tempObj.getTable().getDisplayName());
    }

    /**
     * Gets the DataObject for the relationship object.
     *
     * @return the DataObject.
    **/
    public ReposHmRelationshipObjectDataObject getReposHmRelationshipObjectDataObject() {
        return relObjectDataObject;
    }

    public ReposKeyConstraint getHierarchyConstraint() {
        return this.hierarchyConstraint;
    }

    public ReposKeyConstraint getRelTypeConstraint() {
        return this.relTypeConstraint;
    }

    public List getForeignKeys() {
    	return this.foreignKeys;
    }

    public ReposHmForeignKey getForeignKey(int i) {
    	// Returns null for an index out of range instead of throwing.
    	if ((i<this.foreignKeys.size())&&(i>=0)) {
    		return this.foreignKeys.get(i);
    	}
    	else {
    		return null;
    	}
    }


    @Override
    public ReposHmBase commit(ConnectionData connData) throws SipException {
        log.debug("Committing "+toString());
        ReposObjectControlAdapter.oldCommitWarning(connData);

        DataAccessManager dam = new DataAccessManager(connData);
        // commit the data object
        dam.commit(relObjectDataObject);

        // reload the relationship object in case of keys
        ReposHmRelationshipObjectDataObject dataObj = (ReposHmRelationshipObjectDataObject)
            dam.loadDataObject(DataObjectType.HM_RELATIONSHIP_OBJECT,
                          new QueryCriteriaSimple("ROWID_RELATIONSHIP_OBJECT",
                    ComparisonOperator.EQUALS, relObjectDataObject.getPrimaryKey()));
        // Treats a row that cannot be read back right after its commit as a failure, rather than
        // keeping the stale data object.
        if (dataObj == null) {
            throw new DataAccessException(
                "Unable to load relationship object from the database: "+toString());
        }
        relObjectDataObject = dataObj;

        // commit all the foreign keys
        for (int i = 0; i < foreignKeys.size(); i++) {
            ReposHmForeignKey fkey = foreignKeys.get(i);
            fkey.getForeignKeyDataObject().setRowidRelationshipObject(relObjectDataObject.getPrimaryKey());
            fkey.commit(connData);
        }

        ReposObjectControlAdapter.oldCommitWarning(connData);

        // if we don't have a table reload the relationship object data
        if (table == null) {
            loadAssociatedData(connData);
        }

        // return the relationship object
        return this;
    }

    @Override
    public HubObject getHubObject(MrmRepository repository) {

       // New objects get a generated rowid before conversion, so the produced hub object always
       // carries a primary key.
       if (relObjectDataObject.isNew()) {
           relObjectDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
       }

       HmRelationshipObject hmRelationshipObject = (HmRelationshipObject)
       ReposObjectControlAdapter.createMrmObject(this.relObjectDataObject);

       // add the foreign keys
       if (hmRelationshipObject.getRelObjectFks().isEmpty()) {
           for (int i = 0; i < foreignKeys.size(); i++) {
               hmRelationshipObject.getRelObjectFks().add(foreignKeys.get(i).getForeignKeyDataObject());
           }
       }

       return hmRelationshipObject;
    }

    @Override
    public ReposHmBase commit(ConnectionData connData, MrmRepository repository) throws SipException {

        log.debug("Committing "+toString());

        HubObject hubObject = this.getHubObject(repository);

        // Existing objects are updated in the repository; a new object is added to it and flipped
        // to existing, so a second commit would update it.
        if (!relObjectDataObject.isNew()) {
            ReposObjectControlAdapter.updateReposObject(repository, hubObject);
        }

        if (relObjectDataObject.isNew()) {
            repository.getHmRelationshipObjects().add((HmRelationshipObject) hubObject);
            relObjectDataObject.forceExisting();
        }

        return this;
    }


    /**
     * Deletes hub objects in the database.
     *
     * @param connData the database connection to use.
     *
     * @throws SipException if an error occurs.
    **/
    @Override
    public void delete(ConnectionData connData) throws SipException {
        log.debug("Inactivating "+toString());

        ReposObjectControlAdapter.oldCommitWarning(connData);

        // inactive the relationship object
        relObjectDataObject.markAsDeleted();

        // inactive the foreign keys
        for (int i = 0; i < foreignKeys.size(); i++) {
            ReposHmForeignKey dataObject = foreignKeys.get(i);
            dataObject.delete(connData);
        }

        // Relies on loadRelationshipTypes() having run; relationshipTypes stays null after the
        // single-argument constructor.
        for (ReposHmBase hmObject : getRelationshipTypes()) {
            hmObject.delete(connData);
        }

        DataAccessManager dataAccessManager = new DataAccessManager(connData);
        dataAccessManager.commit(relObjectDataObject);
        ReposObjectControlAdapter.oldCommitWarning(connData);
    }

    @Override
    public void delete(ConnectionData connData, MrmRepository repository) throws SipException {

        super.delete(connData, repository);

        if (this.hierarchyConstraint != null) {
            MrmForeignKey rboFk = repository.findForeignKeyById(this.hierarchyConstraint.getPrimaryKey());
            if (rboFk != null) {
                repository.getForeignKeys().remove(rboFk);
            }
        }

        if (this.relTypeConstraint != null) {
            MrmForeignKey fk = repository.findForeignKeyById(this.relTypeConstraint.getPrimaryKey());
            if (fk != null) {
                repository.getForeignKeys().remove(fk);
            }
        }

        // remove the foreign keys
        for (ReposHmForeignKey hmFk: foreignKeys) {
            MrmForeignKey fkToRemove = repository.findForeignKeyById(hmFk.getKeyConstraint().getPrimaryKey());
            // A missing repository entry is skipped rather than treated as an error.
            if (fkToRemove != null && HmUtil.isRBOForeignKey(repository, fkToRemove)) {
                repository.getForeignKeys().remove(fkToRemove);
            }
        }
    }

    public ReposHmSandbox getSandbox() {
        return sandbox;
    }

    @Override
    public boolean isValidPackage(ReposPackage pkg, boolean forPut) throws ReposException {
        if (!super.isValidPackage(pkg, forPut)) {
            return false;
        }

        // Determine which FK columns are not in the package
        Map nodeCols = getChildNodeColumns(pkg);
        // A valid package must expose exactly two child node columns; fewer means at least one
        // foreign key column is absent from the package.
        if (nodeCols.size() != 2) {
            return false;
        }

        if (forPut) {
            // Determine if any FK columns are read-only
            Iterator colIt = nodeCols.values().iterator();
            while (colIt.hasNext()) {
                ReposColumn col = (ReposColumn)colIt.next();
                if (col.isReadOnly()) {
                    return false;
                }
            }
        }

        // Determine which REL_TYPE/HIERARCHY columns are not in the package (or are read-only)
        if (forPut && isFkRelType()) {
            return true;
        }
        // Both the relationship type and the hierarchy column must be present in the package; for
        // a put neither may be read-only.
        ReposColumn col = getChildRelTypeColumn(pkg);
        if (col == null) {
            return false;
        }
        if (forPut && col.isReadOnly()) {
            return false;
        }
        col = getChildHierarchyColumn(pkg);
        if (col == null) {
            return false;
        }
        if (forPut && col.isReadOnly()) {
            return false;
        }

        return true;
    }

    public boolean isFkRelType() {
        return relObjectDataObject.getFkRelIndicator();
    }

    public ReposColumn getChildRelTypeColumn() {
        if (isFkRelType()) {
            return null;
        }
        // Only reached when relationship types are held by constraint; relTypeConstraint must then
        // be loaded, or a NullPointerException follows. The first constraint column is taken as
        // the single child column.
        return (relTypeConstraint.getConstraintColumns().get(0));
    }

    ReposColumn getChildRelTypeColumn(ReposPackage pkg) {
        if (pkg == null) {
            return null;
        }
        if (isFkRelType()) {
            return pkg.getColumnByPhysicalName("ROWID_REL_TYPE");
        }
        return getPkgColumn(pkg, getChildRelTypeColumn());
    }

    private ReposColumn getPkgColumn(ReposPackage pkg, ReposColumn tableCol) {
        if ((pkg == null) || (tableCol == null)) {
            return null;
        }
        return pkg.getColumnByParentRowId(tableCol.getPrimaryKey());
    }

    public ReposColumn getChildHierarchyColumn() {
        if (isFkRelType()) {
            return null;
        }
        // Same precondition as for the relationship type column: hierarchyConstraint must be
        // loaded when the indicator is off.
        return (hierarchyConstraint.getConstraintColumns().get(0));
    }

    ReposColumn getChildHierarchyColumn(ReposPackage pkg) {
        if (pkg == null) {
            return null;
        }
        if (isFkRelType()) {
            return pkg.getColumnByPhysicalName("ROWID_HIERARCHY");
        }
        return getPkgColumn(pkg, getChildHierarchyColumn());
    }

    public Map getChildNodeColumns() {
        Map result = new HashMap();

        for (int index = 0; index < foreignKeys.size(); index++) {
            ReposHmForeignKey curKey = foreignKeys.get(index);
            // Keys are node sequence numbers, so two foreign keys with the same sequence leave
            // only the last one's column.
            result.put(curKey.getNodeSeq(), curKey.getChildNodeColumn());
        }

        // Special case for REL_TYPE: since there is no correlation to the node seq,
        // add a pseudo node seq of 1 (if not already used), and then 2 (if 1 is already used)
        if (isFkRelType() && (result.size() == 1)) {
            // Uses the relation table of the first foreign key; the size check above guarantees at
            // least one key exists.
            ReposColumn addnlCol = foreignKeys.get(0).getRelTable().getColumnByPhysicalName("ROWID_OBJECT");
            Integer seq = Integer.valueOf(1);
            if (result.get(seq) == null) {
                result.put(seq, addnlCol);
            }
            else {
                result.put(2, addnlCol);
            }
        }

        return result;
    }

    Map getChildNodeColumns(ReposPackage pkg) {
        Map result = new HashMap();

        if (pkg == null) {
            return result;
        }
        Iterator entryIt = getChildNodeColumns().entrySet().iterator();
        while (entryIt.hasNext()) {
            Map.Entry curEntry = (Map.Entry)entryIt.next();
            Object seqNum = curEntry.getKey();
            ReposColumn tableCol = (ReposColumn)curEntry.getValue();
            List pkgCols = pkg.getColumns();
            for (int index = 0; index < pkgCols.size(); index++) {
                ReposColumn curCol = (ReposColumn)pkgCols.get(index);
                // Special case for REL_TYPE: the pkg col will be ROWID_OBJECT
                if (curCol.getPhysicalName().equals("ROWID_OBJECT")) {
                    if (isFkRelType() && "ROWID_OBJECT".equals(tableCol.getPhysicalName())) {
                        result.put(seqNum, curCol);
                        break;
                    }
                    continue;
                }
                // Parent ids are trimmed before comparison, so padding on the stored id does not
                // stop a match; a null parent id never equals the table column key.
                String parentId = StringUtils.trim(curCol.getParentColumnId());
                if (tableCol.getPrimaryKey().equals(parentId)) {
                    result.put(seqNum, curCol);
                    break;
                }
            }
        }

        return result;
    }

    ReposColumn getParentRelTypeColumn() {
        if (isFkRelType()) {
            return null;
        }
        // Returns the referenced parent column, the first of the constraint's parent columns.
        return (relTypeConstraint.getParentColumns().get(0));
    }

    ReposColumn getParentHierarchyColumn() {
        if (isFkRelType()) {
            return null;
        }
        return (hierarchyConstraint.getParentColumns().get(0));
    }

    public String getHierarchyTypeRowidByKey(ReposHmConfig hmConfig, String key) {
        // Does not check isFkRelType(); hierarchyConstraint must be set, or this throws a
        // NullPointerException.
        ReposColumn column = hierarchyConstraint.getParentColumns().get(0);
        // If the constraint references ROWID_OBJECT, the key already is the rowid. Otherwise it is
        // treated as a hierarchy code and resolved through the config, returning null when no
        // match is found.
        boolean usesRowid = column.getPhysicalName().equals("ROWID_OBJECT");

        if (usesRowid) {
            return key;
        }
        ReposHierarchy hierarchy = hmConfig.getHierarchyByCode(key);
        return (hierarchy == null) ? null : hierarchy.getPrimaryKey();
    }

    public String getRelationshipTypeRowidByKey(ReposHmConfig hmConfig, String key) {
        // Same rule as the hierarchy lookup: relTypeConstraint must be set, and a key that is not
        // a rowid is resolved as a code.
        ReposColumn column = relTypeConstraint.getParentColumns().get(0);
        boolean usesRowid = column.getPhysicalName().equals("ROWID_OBJECT");

        if (usesRowid) {
            return key;
        }
        ReposRelationshipType relType = hmConfig.getRelationshipTypeByCode(key);
        return (relType == null) ? null : relType.getPrimaryKey();
    }


    ///////////////////////////////////////////////////////////////////////
    //  STATIC LOADING METHODS
    ///////////////////////////////////////////////////////////////////////

    /**
     * Loads a ReposRelationshipObject for the given rowid.
     *
     * @param connData connection data to use.
     *
     * @param rowidRelObject row id of the relationship object to load.
     *
     * @return a ReposRelationshipObject representing the given ROWID.
     *
     * @throws DataAccessException if an error occurs and the data cannot be
     * loaded from the database.
     * @throws ReposException if there is no HmRelationshipObject with the
     * specified ROWID.
    **/
    public static ReposRelationshipObject getInstance(ConnectionData connData,
        String rowidRelObject) throws DataAccessException, ReposException
    {
        DataAccessManager mgr = new DataAccessManager(connData);

        QueryCriteria qry = new QueryCriteriaSimple("ROWID_RELATIONSHIP_OBJECT", ComparisonOperator.EQUALS, rowidRelObject);
        ReposHmRelationshipObjectDataObject relObj = (ReposHmRelationshipObjectDataObject) mgr.loadDataObject(DataObjectType.HM_RELATIONSHIP_OBJECT, qry);
        // A missing row is reported as a ReposException with the object kind and rowid, not as a
        // DataAccessException.
        if (relObj == null) {
            throw new ReposException("SIP-15203", new Object[] {"HM Relationship Object", rowidRelObject}, null, null );
        }

        return new ReposRelationshipObject(connData, relObj);
    }

    /**
     * Gets a list of all relationship objects in the database.
     *
     * @param connData the database connection to use.
     *
     * @return the List of all ReposRelationshipObjects.
     *
     * @throws DataAccessException if an error occurs and the data cannot be
     * loaded from the database.
     *
     * @throws ReposException if an error occurs getting the relationship objects.
    **/
    public static List getAllRelationshipObjects(ConnectionData connData)
        throws DataAccessException, ReposException {
        // create a data access manager
        DataAccessManager dam = new DataAccessManager(connData);
        List relObjects = dam.loadDataObjects(DataObjectType.HM_RELATIONSHIP_OBJECT);

        List resultList = new ArrayList();
        // create the relationship objects from the data objects
        for (int i = 0; i < relObjects.size(); i++) {
            // create the relationship object instance
            resultList.add(new ReposRelationshipObject(connData,
                (ReposHmRelationshipObjectDataObject)relObjects.get(i)));
        }
        return resultList;
    }

    /**
     * Gets a list of all relationship objects associated with the
     * specified sandbox rowid.
     *
     * @param connData the database connection to use.
     *
     * @param sandboxRowid the rowid of the HM sandbox.
     *
     * @return the List of all ReposRelationshipObjects.
     *
     * @throws DataAccessException if an error occurs and the data cannot be
     * loaded from the database.
     *
     * @throws ReposException if an error occurs getting the relationship objects.
    **/
    public static List getRelationshipObjectsInSandbox(ConnectionData connData,
        String sandboxRowid) throws DataAccessException, ReposException {
        // create a data access manager
        DataAccessManager dam = new DataAccessManager(connData);
        List relObjects = dam.loadDataObjects(DataObjectType.HM_RELATIONSHIP_OBJECT,
            new QueryCriteriaSimple("ROWID_HM_SANDBOX",
            ComparisonOperator.EQUALS, sandboxRowid));

        List resultList = new ArrayList();

        // create the relationship objects from the data objects
        for (int i = 0; i < relObjects.size(); i++) {
            // create the relationship object instance
            resultList.add(new ReposRelationshipObject(
                connData,
                (ReposHmRelationshipObjectDataObject)relObjects.get(i)));
        }
        return resultList;
    }

    /**
     * Given a sandbox, load the HM_RELATIONSHIP records to get the
     * hierarchyId's and relationshipTypeId's, and return a Map of hierId ->
     * Set (relTypeId's).
     * 
     * @param connData the database connection to use
     * @param rowidHmSandbox the sandbox rowid to load for
     * @return the Map of hierId -> Set (relTypeId's).
     * @throws DataAccessException if a database error occurs
    **/
    static Map loadHierarchyToRelTypeMap(ConnectionData connData,
        String rowidHmSandbox) throws DataAccessException {

        Map result = new HashMap();

        List relUsage = loadHmRelationshipObjects(connData, rowidHmSandbox);
        for (int index = 0; index < relUsage.size(); index++) {
            ReposHmRelationshipDataObject curObj =
                (ReposHmRelationshipDataObject)relUsage.get(index);

            // Get the rel type, get the relationshipTypeId, and get the Set
            // for hierarchyId
            String hierId = curObj.getRowidHierarchy().trim();
            String relTypeId = curObj.getRowidRelType().trim();
            Set relTypes = (Set)result.get(hierId);
            if (relTypes == null) {
                relTypes = new HashSet();
                result.put(hierId, relTypes);
            }

            // Add the relationshipTypeId
            relTypes.add(relTypeId);
        }

        return result;
    }

    public static List loadHmRelationshipObjects(ConnectionData connData,
        String rowidHmSandbox) throws DataAccessException {

        DataAccessManager mgr = new DataAccessManager(connData);
        // Step 1: Load all HM_RELATIONSHIP_OBJECT records for this sandbox
        List relObjs = mgr.loadDataObjects(DataObjectType.HM_RELATIONSHIP_OBJECT,
            new QueryCriteriaSimple("ROWID_HM_SANDBOX",
                ComparisonOperator.EQUALS, rowidHmSandbox));
        // Returns early so an IN query with an empty list is never built.
        if (relObjs.isEmpty()) {
            return new ArrayList();
        }

        // Step 2: Load all HM_RELATIONSHIP records for the given relationship
        // objects
        String[] relObjIds = ReposUtil.getArrayOfDataObjectKeys(relObjs);
        QueryCriteria qryCrit = new QueryCriteriaSimple(
            new InComparison(
                new SimpleColumn("ROWID_RELATIONSHIP_OBJECT"),
                relObjIds));
        return mgr.loadDataObjects(DataObjectType.HM_RELATIONSHIP, qryCrit);
    }

    /**
     * Gets the set of ReposRelationshipObjects and their associated
     * ReposRelationshipTypes. The Map is keyed on the relationship type rowid
     * so that the relationship object can be retrieved via the type rowid.
     *
     * @param connData        the database connection to use
     * @param rowidSandbox    the rowid of the HM Sandbox to get relationships from
     *
     * @return                Map of relationship type rowid to ReposRelationshipObject
     *
     * @throws DataAccessException if an error occurs getting a relationship object
     *                        from the database.
     *
     * @throws ReposException if an error occurs getting the relationship objects.
     *
    **/
    public static Map loadAll(ConnectionData connData, String rowidSandbox)
        throws DataAccessException, ReposException {

        Map result = new HashMap();

        // Step 1: Get all the relationship objects
        List relObjects = getRelationshipObjectsInSandbox(connData, rowidSandbox);

        // Step 2: For each relationship object, loop through the list of
        // relationship types and populate the map
        for (int index = 0; index < relObjects.size(); index++) {
            ReposRelationshipObject curObj =
                (ReposRelationshipObject)relObjects.get(index);

            // Step 3: loop through the list of relationship types and populate
            // the map
            for (int count = 0; count < curObj.getRelationshipTypes().size(); count++) {
                ReposRelationshipType relTypeObj =
                    curObj.getRelationshipTypes().get(count);
                // If one relationship type appears under several relationship objects, the last
                // one loaded wins.
                result.put(relTypeObj.getPrimaryKey(), curObj);
            }
        }
        return result;
    }

    /**
     * Get a relationship object instance by relationship type rowid - based off
     * the Map from loadAll().
     * 
     * @param rowidRelType rowid of HmRelationshipType node
     * @param relTypeToRelObj
     *            Map of relationship types to relationship objects returned from 
     *            {@link #loadAll(ConnectionData, String)}
     * @return ReposRelationshipObject or <CODE>null</CODE> if it doesn't exist
     */
    static ReposRelationshipObject
        getInstance(String rowidRelType, Map relTypeToRelObj) {

        // The rowid is trimmed to match map keys; a null rowid throws.
        return (ReposRelationshipObject)relTypeToRelObj.get(rowidRelType.trim());
    }

    /**
     * Gets a light weight list of all relationship objects in the database.
     *
     * @param connData the database connection to use.
     *
     * @return the List of all ReposRelationshipObjects.
     *
     * @throws ReposException if an error occurs getting the relationship objects.
    **/
    public static List getAllRelationshipObjectsLight(ConnectionData connData)
        throws ReposException {

        return ReposTable.getTables(connData, new QueryCriteriaAllHmRelationships());
    }
    
    /**
     * Returns either true/false after checking if table is of type base object and versioning
     * is enabled
     *
     * @return  true if the table is a base object with versioning enabled
     */
    public Boolean isVersioningInd() {
        // Any table that is not a base object reports false, and so does an unset table.
        if (table instanceof ReposBaseObject) {
            return ((ReposBaseObject)table).isVersioningEnabled();
        } else {
            return false;
        }
    }

}
