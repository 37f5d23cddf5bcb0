/*
 * Creates a new hierarchy sandbox from a request. It first inserts the sandbox record. It then
 * mirrors the base-object tables behind the selected relationship types into new relationship
 * tables and staging tables, builds display and put queries and packages over those tables, and
 * copies role privileges onto them. Finally it records relationship objects, hierarchy links and
 * HM packages for the new sandbox. process() drives every step in a fixed order, because later
 * steps read the old-to-new primary-key maps that earlier steps fill in. Callers can use
 * deletePartial() to remove whatever a failed run left behind, and
 * getTablesMap()/getFKRelTypeTableMap() to read the table mappings afterwards.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmForeignKey;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.EnforcementType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.quanotro.common.SipException;
import com.quanotro.sam.common.ResourceDataObject;
import com.quanotro.sam.common.QuanotroResources;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SandboxCreator
{
    private static final Logger log = Logger.getLogger(SandboxCreator.class);

    private ConnectionData connData = null;
    private HmSandboxAddRequest request = null;
    /**
     * Created up front so process() can return it; insertSandboxRecord() puts the new sandbox into
     * it.
     */
    private HmSandboxAddResponse response = new HmSandboxAddResponse();

    /**
     * Stays null until insertSandboxRecord() succeeds, which is why the finally block in process()
     * and deletePartial() both check it before use.
     */
    private ReposHmSandbox newSandbox = null;
    
    /**
     * Relationship types whose tables are mirrored as ordinary rel tables; set in
     * createMrmReposObjects(), so code that reads it must run after that call.
     */
    private Set copyRelTypes = null;
    /**
     * Foreign-key relationship types found by filterFKRelTypes; each gets its own table in
     * createHmRelTablesFK(), and a non-empty set makes the sandbox non-promotable.
     */
    private Set copyRelTypesFK = new HashSet();
    /**
     * Primary key to table object, holding both old source tables and new mirror tables, so the PK
     * values in the maps below can be turned back into objects.
     */
    private Map hmRelTables = new HashMap();
    /**
     * Old base-object table PK to new rel table PK, filled only by createHmRelTables(); several
     * relationship types on the same base object share one entry.
     */
    private Map tablePKMap = new HashMap();
    /**
     * FK relationship type to the PK of its own new table; these tables are kept apart from
     * tablePKMap and merged in per call when queries are built.
     */
    private Map fkRelTypeTableMap = new HashMap();
    /**
     * FK relationship type to a map of old table column name to new column name; set only when
     * createHmRelTablesFK() adds the ROWID_OBJECT back-reference, and read when rewriting display
     * SQL.
     */
    private Map fkRelTypeColNamesMap = new HashMap();

    /**
     * Group that holds every query created for this sandbox; stays null until
     * createMrmReposObjects() creates it, and deletePartial() checks for that.
     */
    private ReposQueryGroup queryGroup = null;
    /**
     * Every query committed for the sandbox, kept so deletePartial() can remove them.
     */
    private Collection newQueries = new ArrayList();

    /**
     * Primary key to package object for both old and new packages, so privilege copying and HM
     * package creation can look packages up by key.
     */
    private Map hmPackages = new HashMap();
    /**
     * Old display package PK to the PK of the new display package created from it.
     */
    private Map packagePKMapDisplay = new HashMap();
    /**
     * Old display package PK to the new put package PK; keyed by the display package even when a
     * separate old put package exists.
     */
    private Map packagePKMapDispPut = new HashMap();
    /**
     * Old put package PK to the new put package PK; filled only for relationship types that have
     * their own put package.
     */
    private Map packagePKMapPutPut = new HashMap();
    /**
     * Shared numeric suffix for query and package names, starting at 1 and incremented after each
     * package, so a display package and its put package get consecutive numbers, e.g. 1 and 2.
     */
    private int packageNum = 1;

    /**
     * Only stores the connection and request; all work happens in process().
     */
    SandboxCreator(ConnectionData connectionData, HmSandboxAddRequest sandboxAddRequest)
    {
        this.connData = connectionData;
        this.request = sandboxAddRequest;
    }

    /**
     * Runs the creation steps in order and returns the response holding the new sandbox. Any
     * failure propagates to the caller after the finally block has marked the sandbox as errored.
     */
    HmSandboxAddResponse process()
        throws SipException
    {
        // Cleared only after every step succeeds; the finally block reads it to tell success from
        // failure.
        boolean setError = true;
        try {
            insertSandboxRecord();
            
            // Must run before addCommonRelObjects(), which subtracts copyRelTypes and
            // copyRelTypesFK from the parent's types; it also fills the package maps that
            // createHmPackages() relies on.
            createMrmReposObjects();

            // Links the relationship types that were not copied to the new sandbox, reusing the
            // parent's existing relationship tables.
            addCommonRelObjects();
            
            // Entity classes are processed first, then relationship types; both look up new
            // packages through getCorrespondingPackage().
            createHmPackages(request.getParentConfig().getBoClasses());
            createHmPackages(request.getParentConfig().getRelationshipTypes());
            
            // A sandbox that mirrors any FK relationship type is flagged as not promotable.
            if (!copyRelTypesFK.isEmpty()) {
                this.newSandbox.setPromotable(false);
            }

            setError = false;
            return response;
        } finally {
            // A commit is issued here only to save a state change made in this method: the error
            // status on failure, or the non-promotable flag. Otherwise no further commit happens
            // here.
            boolean needCommit = false;
            if (newSandbox != null && setError) {
                // There was an error during creation; mark the sandbox as errored.
                newSandbox.setStatusError();
                needCommit = true;
            }
            // This check also runs on failure, so a non-promotable sandbox that was already marked
            // errored is committed once, with both changes.
            if (newSandbox != null && !newSandbox.isPromotable()) {
                needCommit = true;
            }
            if (needCommit) {
                newSandbox.commit(connData);
            }
        }
    }

    /**
     * Relationship types of the parent configuration that were not selected for copying keep using
     * the parent's relationship tables. For each one, a new relationship object is created in the
     * new sandbox for the same table, copying the parent object's hierarchy and relationship-type
     * constraint references and its node FK records. Non-FK types that share a table share one new
     * object.
     */
    private void addCommonRelObjects()
        throws DataAccessException,
               ReposException
    {
        // Copy of the parent's relationship types minus both copied sets; these are the types
        // whose data is shared rather than mirrored.
        Set sameRelTypes = new HashSet(request.getParentConfig().getRelationshipTypes());
        sameRelTypes.removeAll(copyRelTypes);
        sameRelTypes.removeAll(copyRelTypesFK);
        
        Map relTypeToRelObj = 
            ReposRelationshipObject.loadAll(connData, request.getParentConfig().getSandbox().getPrimaryKey());
        
        DataAccessManager mgr = new DataAccessManager(connData);

        // Rel table rowid to the new relationship object already created for it; only non-FK types
        // are cached, so every FK type gets its own object.
        Map<String, ReposHmRelationshipObjectDataObject> trackRelObj = 
            new HashMap<String, ReposHmRelationshipObjectDataObject>();
        
        for (Iterator rtIt = sameRelTypes.iterator(); rtIt.hasNext();) {
            ReposRelationshipType oldRelType = (ReposRelationshipType) rtIt.next();
            ReposRelationshipObject oldRelObj = 
                (ReposRelationshipObject) relTypeToRelObj.get(
                        oldRelType.getPrimaryKey());

            // Trimmed so the same table always yields the same cache key in trackRelObj.
            String rowidTable = oldRelType.getSuperPackageForDisplay().getParentRowId().trim();
            ReposHmRelationshipObjectDataObject newRelObj = trackRelObj.get(rowidTable);
            // Only the first non-FK type on a table creates and commits the object and its FK
            // records; later types on that table reuse it and only add hierarchy links below.
            if (newRelObj == null) {
                newRelObj =
                    (ReposHmRelationshipObjectDataObject) mgr.createDataObject(
                            DataObjectType.HM_RELATIONSHIP_OBJECT);
                newRelObj.setFkRelIndicator(oldRelType.isForeignKeyRel());
                newRelObj.setRowidTable(rowidTable);
                newRelObj.setRowidSandbox(newSandbox.getPrimaryKey());
                if (oldRelObj.getHierarchyConstraint() != null) {
                    newRelObj.setRowidFkHierarchy(oldRelObj.getHierarchyConstraint().getPrimaryKey());
                }
                if (oldRelObj.getRelTypeConstraint() != null) {
                    newRelObj.setRowidFkRelType(oldRelObj.getRelTypeConstraint().getPrimaryKey());
                }
                mgr.commit(newRelObj);

                if (!oldRelType.isForeignKeyRel()) {
                    trackRelObj.put(rowidTable, newRelObj);
                }
                
                // Node FK records are copied with the parent object's sequence, node table and key
                // constraint, but point at the new relationship object.
                List oldFks = oldRelObj.getForeignKeys();
                for (int index = 0; index < oldFks.size(); index++) {
                    ReposHmForeignKey oldFk = (ReposHmForeignKey) oldFks.get(index);
                    ReposHmRelObjectFksDataObject newFkObj =
                        (ReposHmRelObjectFksDataObject) mgr.createDataObject(
                                DataObjectType.HM_REL_OBJECT_FKS);
                    newFkObj.setRowidRelationshipObject(newRelObj.getPrimaryKey());
                    newFkObj.setSeq(oldFk.getNodeSeq());
                    newFkObj.setRowidTable(oldFk.getForeignKeyDataObject().getRowidTable());
                    newFkObj.setRowidKeyConstraint(oldFk.getForeignKeyDataObject().getRowidKeyConstraint());

                    mgr.commit(newFkObj);
                }
            }
            
            // Runs for every shared type, whether or not the object was reused, so each type gets
            // its hierarchy link records.
            addHmRelRecords(oldRelType, newRelObj, mgr);
        }
    }

    
    /**
     * Rejects a name that is already in use by throwing SIP-15105 with that name, before anything
     * is written. Otherwise it adds the sandbox under the parent configuration's sandbox and
     * stores it in the response.
     */
    private void insertSandboxRecord()
        throws SipException
    {
        if (ReposHmSandbox.doesHmSandboxNameExist(connData, request.getSandboxName())) {
            throw new SipException("SIP-15105", 
                    request.getSandboxName(), null, null);
        }

        this.newSandbox =
            ReposHmSandbox.addSandbox(connData, request.getSandboxName(), request.getSandboxDesc(),
                    request.getParentConfig().getSandbox());
        response.setSandbox(this.newSandbox);
        log.debug("Added Sandbox Record for " + this.newSandbox.toString());
    }

    /**
     * Decides which relationship types to mirror, builds their tables, then builds the queries,
     * packages and privileges that sit on those tables.
     */
    private void createMrmReposObjects()
        throws ReposException,
               DataAccessException
    {
        // Create HM Relationship tables.
        if (request.canUseRelTypes()) {
            // Use the incoming list of Relationship Types
            this.copyRelTypes = request.getRelationshipTypes();
        } else {
            // Get the Relationship Types for the incoming list of HierarchyRelationships
            this.copyRelTypes = 
                request.getParentConfig().getHmClassesForHmDataObjects(
                        request.getRelationships());
        }
        
        // Find the FK rel types.
        ReposRelationshipType.filterFKRelTypes(this.copyRelTypes, this.copyRelTypesFK, true);
        
        // Non-FK tables are numbered from 1, and the returned next number carries on into the FK
        // tables, so all rel and staging table names in the sandbox use distinct suffixes.
        int nextTabNum = createHmRelTables();
        createHmRelTablesFK(nextTabNum);

        // Create a Query Group
        this.queryGroup = ReposQueryGroup.createQueryGroup(this.newSandbox.getQueryGroupName(),
                "Queries for " + this.newSandbox.getName() + " sandbox");
        this.queryGroup.commit(connData);

        // Display and put packages are built for both plain and FK relationship types, plain ones
        // first.
        List allRelTypes = new ArrayList(this.copyRelTypes);
        allRelTypes.addAll(this.copyRelTypesFK);
        
        // Called on the MRM packages of all copied types before any of them has its query read
        // below.
        ReposPackage.loadQueriesIntoPackages(connData, 
                new ArrayList(ReposHmClass.getMrmPackages(allRelTypes)));

        // Construct queries.
        log.debug("Adding MRM Queries and Packages for " + this.newSandbox.toString());
        for (Iterator relTypeIt = allRelTypes.iterator(); relTypeIt.hasNext();) {
            ReposRelationshipType relType = (ReposRelationshipType) relTypeIt.next();
            createDisplayMrmPackage(relType);

            createPutMrmPackage(relType);
        }

        // Runs last because it walks the package maps that the loop above fills.
        assignRoles();
    }

    /**
     * Copies SAM privileges from each old package to its new counterpart: first the display pairs,
     * then each new put package paired with the old package it mirrors.
     */
    private void assignRoles() throws ReposException, DataAccessException {
        log.debug("Adding new MRM packages to roles");
        for (Iterator packIt = packagePKMapDisplay.keySet().iterator(); packIt.hasNext();) {
            String oldPackPK = (String) packIt.next();
            String newPackPK = (String) packagePKMapDisplay.get(oldPackPK);
            replicatePackagePrivileges(oldPackPK, newPackPK);
        }

        // Iterates new put packages; the old package to copy from is found by reverse lookup.
        for (Iterator packIt = packagePKMapDispPut.values().iterator(); packIt.hasNext();) {
            String newPackPK = (String) packIt.next();
            // Prefer the old put package when one existed; otherwise fall back to the old display
            // package, whose key is the one packagePKMapDispPut is keyed by.
            String oldPackPK = (String) keyForValue(newPackPK, packagePKMapPutPut);
            if (oldPackPK == null) {
                oldPackPK = (String) keyForValue(newPackPK, packagePKMapDispPut);
            }
            replicatePackagePrivileges(oldPackPK, newPackPK);
        }

    }
    

    /**
     * Copies privileges for one package pair. If the old package has no SAM resource, nothing is
     * done. Otherwise the new package is registered as a SAM resource, and role privileges are
     * copied for the package and for each column of the old package under the new package's name.
     */
    private void replicatePackagePrivileges(String oldPackPK, String newPackPK) throws ReposException,
            DataAccessException {
        ReposPackage oldPack = (ReposPackage) hmPackages.get(oldPackPK);
        ReposPackage newPack = (ReposPackage) hmPackages.get(newPackPK);
        
        ReposSamResource oldPkgResource = ReposSamResource.getSamResource(connData, QuanotroObjectType.PACKAGE,
                oldPack.getPhysicalName());

        if (oldPkgResource == null) {
            // Package dont have any privileges to replicate
            return;
        }

        // Describes the new package as a SAM resource, using its physical name for the name and
        // UID and its primary key as rowid.
        ResourceDataObject rdo = new ResourceDataObject();
        rdo.setResourceName(newPack.getPhysicalName());
        rdo.setResourceUid(QuanotroObjectType.PACKAGE.makeUid(newPack.getPhysicalName()));
        rdo.setResourceType(QuanotroObjectType.PACKAGE.toString());
        rdo.setRowid(newPack.getPrimaryKey());

        // The new resource is passed in the first list; the second list is empty.
        QuanotroResources.updateSamResources(connData, Collections.singletonList(rdo), new ArrayList(0));

        replicateObjectPrivileges(QuanotroObjectType.PACKAGE, oldPack.getPhysicalName(), newPack.getPhysicalName());

        // Column resource names combine the package name with the column's physical name, so the
        // same column name is used on the new package side.
        for (Iterator it = oldPack.getColumns().iterator(); it.hasNext();) {
            ReposColumn column = (ReposColumn) it.next();
            String oldColumnName = QuanotroObjectType.makeQuanotroObjectName(oldPack.getPhysicalName(), column
                    .getPhysicalName());
            String newColumnName = QuanotroObjectType.makeQuanotroObjectName(newPack.getPhysicalName(), column
                    .getPhysicalName());
            replicateObjectPrivileges(QuanotroObjectType.COLUMN, oldColumnName, newColumnName);
        }
    }

    /**
     * Copies every role privilege row attached to the old resource onto the new one. Nothing is
     * copied unless both resources exist.
     */
    private void replicateObjectPrivileges(QuanotroObjectType type, String oldName, String newName)
            throws ReposException {

        ReposSamResource oldResource = ReposSamResource.getSamResource(connData, type, oldName);
        ReposSamResource newResource = ReposSamResource.getSamResource(connData, type, newName);

        if (oldResource == null || newResource == null) {
            return;
        }

        // The old resource key is trimmed before matching against ROWID_SAM_RESOURCE.
        QueryCriteria qc = new QueryCriteriaSimple("ROWID_SAM_RESOURCE", ComparisonOperator.EQUALS, oldResource
                .getPrimaryKey().trim());
        List rolePrivsList = ReposSamRolePrivs.getRolePrivs(connData, qc);
        for (Iterator it = rolePrivsList.iterator(); it.hasNext();) {
            ReposSamRolePrivs rolePrivs = (ReposSamRolePrivs) it.next();
            ReposSamRolePrivsDataObject dataObject = rolePrivs.getDataObject();
            // Forcing an insert and clearing the primary key before the commit makes it write a
            // new row for the new resource instead of updating the old privilege row.
            dataObject.forceInsert();
            dataObject.setPrimaryKey(null);
            dataObject.setSamResourceRowId(newResource.getPrimaryKey());
            rolePrivs.commit(connData);
        }
    }

    /**
     * Reverse lookup by linear scan over the entries; returns the key of the first entry whose
     * value equals the given value, or null if none does.
     */
    private static Object keyForValue(Object value, Map aMap) {
        for (Iterator entryIt = aMap.entrySet().iterator(); entryIt.hasNext();) {
            Map.Entry curEntry = (Map.Entry) entryIt.next();
            if (curEntry.getValue().equals(value)) {
                return curEntry.getKey();
            }
        }
        return null;
    }
    
    /**
     * Creates the sandbox's HM packages for each given class, copying each old HM package's usage
     * type. Columns are mapped onto the new MRM packages where those exist. For copied
     * relationship types, new ADD and PUT HM packages are added over the new put package.
     */
    private void createHmPackages(Collection hmClasses)
        throws DataAccessException
    {
        DataAccessManager dbManager = new DataAccessManager(connData);
        
        for (Iterator hmClassIt = hmClasses.iterator(); hmClassIt.hasNext();) {
            ReposHmClass curHmClass = (ReposHmClass) hmClassIt.next();
            
            for (Iterator hmPkgIt = 
                curHmClass.getHmUsageTypePackages().getHmPackages().iterator();
                hmPkgIt.hasNext();) {
                ReposHmPackage curHmPackage = 
                    (ReposHmPackage) hmPkgIt.next();
                
                // Relationship-type packages whose usage type is served by the MRM put package are
                // not copied one for one; their replacements are created from the new put package
                // after this loop.
                if (curHmPackage.isTypeRelationship() && 
                        HmUsageTypePackages.usesMrmPutPackage(curHmPackage.getHmPackageUsageType())) {
                    
                    continue;
                }
                
                ReposHmPackageDataObject newHmPackageDO = 
                    createHmPackage(
                            dbManager, curHmPackage.getHmPackageUsageType(), curHmClass);
                
                ReposHmPackage.createHmPackageColumns(
                        dbManager, connData, newHmPackageDO, 
                        getHmPackageColumns(curHmPackage, curHmClass));
            }

            // Passing false selects the put package; it is null for relationship types that were
            // not copied, so no ADD/PUT packages are added for them.
            ReposPackage newPutPackage = getCorrespondingPackage(curHmClass, false);
            if (!curHmClass.isForEntities() && newPutPackage != null) {
                ReposHmPackageDataObject newHmPackageDO = 
                    createHmPackage(
                            dbManager, HmUsageTypePackages.PKG_USG_TYPE_ADD, curHmClass);
                
                ReposHmPackage.createHmPackageColumns(
                        dbManager, connData, newHmPackageDO, 
                        newPutPackage.getNonSystemColumns());

                newHmPackageDO = 
                    createHmPackage(
                            dbManager, HmUsageTypePackages.PKG_USG_TYPE_PUT, curHmClass);
                ReposHmPackage.createHmPackageColumns(
                        dbManager, connData, newHmPackageDO, 
                        newPutPackage.getNonSystemColumns());
            }
        }
    }
    
    /**
     * Picks the column list for a new HM package. Entity packages keep their own columns.
     * Otherwise put-type usages take the new put package's non-system columns, and display usages
     * take the old package's columns matched against the new display package. If no new package
     * was created, the old columns are used.
     */
    private List getHmPackageColumns(
            ReposHmPackage oldHmPackage, 
            ReposHmClass hmClass)
    {
        if (oldHmPackage.isTypeEntity()) {
            return oldHmPackage.getColumns();
        }

        HmUsageTypePackages.PackageUsageType pkgType = oldHmPackage.getHmPackageUsageType();
        boolean isForDisplay = true;
        if (HmUsageTypePackages.usesMrmPutPackage(pkgType)) {
            isForDisplay = false;
        } else {
            isForDisplay = true;
        }

        ReposPackage newPackage = getCorrespondingPackage(hmClass, isForDisplay);
        
        if (newPackage == null) {
            return oldHmPackage.getColumns();
        }
        
        if (isForDisplay) {
            return oldHmPackage.getCorrespondingColumns(newPackage);
        } else {
            return newPackage.getNonSystemColumns();
        }
    }
    
    /**
     * Creates one HM package of the given usage type for the class, tied to the request's profile
     * and the new sandbox.
     */
    private ReposHmPackageDataObject createHmPackage(
            DataAccessManager dbManager, 
            HmUsageTypePackages.PackageUsageType usageType, ReposHmClass hmClass)
        throws DataAccessException
    {
        return ReposHmPackage.createHmPackage(dbManager, connData, 
                usageType, hmClass, 
                request.getProfile(), this.newSandbox);
    }

    /**
     * Creates a display query and package for a relationship type by copying the old display
     * package's SQL and rewriting its table names, and for FK types its column names, to point at
     * the mirror tables. The diagram properties are updated the same way. Runs once per old
     * display package; later types sharing that package return early.
     */
    private void createDisplayMrmPackage(ReposRelationshipType relType)
        throws ReposException
    {
        ReposPackage oldPackage = relType.getSuperPackageForDisplay();
        if (packagePKMapDisplay.containsKey(oldPackage.getPrimaryKey())) {
            // We have already created a package for this class
            return;
        }

        SelectStatementConstruct newSql = new SelectStatementConstruct();

        ReposQuery oldQuery = oldPackage.getQueryForPackage();
        Properties diagramProps = oldQuery.getDiagramStateProperties();
        // A space is appended so a name at the very end of the SQL still has a following
        // non-identifier character for the regex patterns below to match.
        String newSqlStr =
            oldQuery.getSelectStatementConstruct().toString() + " ";

        // retrieve the map of old fk column names to new fk column names.
        Map<Object,Object> colNamesMap = (Map) fkRelTypeColNamesMap.get(relType);
        // Column renaming applies only to FK relationship types whose ROWID_OBJECT back-reference
        // was added; it runs before table renaming, so patterns still use the old table name.
        if (colNamesMap != null) {
            String oldTableName =
                oldPackage.getParentTable().getPhysicalName();
            for (Map.Entry entry: colNamesMap.entrySet()) {
                String oldColName = (String) entry.getKey();
                String newColName = (String) entry.getValue();
                // Collapses an aliased select item such as "T.OLDCOL NEWCOL" into "T.NEWCOL". Each
                // match consumes the delimiter characters around it, so two occurrences separated
                // by one delimiter cannot both match in one pass; running the same replacement
                // twice catches the second.
                newSqlStr = newSqlStr.replaceAll(
                        "(?i)([^a-zA-Z0-9_])" + oldTableName + "\\." + oldColName + "\\s" +
                        newColName + "([^a-zA-Z0-9_])",
                        "$1" + oldTableName + "." + newColName + "$2");
                newSqlStr = newSqlStr.replaceAll(
                        "(?i)([^a-zA-Z0-9_])" + oldTableName + "\\." + oldColName + "\\s" +
                        newColName + "([^a-zA-Z0-9_])",
                        "$1" + oldTableName + "." + newColName + "$2");
                // Same rewrite for the form with an explicit AS keyword, e.g. "T.OLDCOL AS NEWCOL"
                // becomes "T.NEWCOL"; again applied twice because adjacent matches share a
                // delimiter.
                newSqlStr = newSqlStr.replaceAll(
                        "(?i)([^a-zA-Z0-9_])" + oldTableName + "\\." + oldColName + "\\sAS\\s" +
                        newColName + "([^a-zA-Z0-9_])",
                        "$1" + oldTableName + "." + newColName + "$2");
                newSqlStr = newSqlStr.replaceAll(
                        "(?i)([^a-zA-Z0-9_])" + oldTableName + "\\." + oldColName + "\\sAS\\s" +
                        newColName + "([^a-zA-Z0-9_])",
                        "$1" + oldTableName + "." + newColName + "$2");
                
                // Remaining bare references are renamed, except ROWID_OBJECT, whose plain
                // references are left as they are; only its aliased forms above are rewritten.
                if (!("ROWID_OBJECT".equalsIgnoreCase(oldColName))) {
                    newSqlStr = newSqlStr.replaceAll(
                            "(?i)([^a-zA-Z0-9_])" + oldTableName + "\\." + oldColName +
                                    "([^a-zA-Z0-9_])",
                            "$1" + oldTableName + "." + newColName + "$2");
                    newSqlStr = newSqlStr.replaceAll(
                            "(?i)([^a-zA-Z0-9_])" + oldTableName + "\\." + oldColName +
                                    "([^a-zA-Z0-9_])",
                            "$1" + oldTableName + "." + newColName + "$2");
                }
            }
        }

        // Starts from every rel table mirrored so far, so the SQL can be redirected for joins to
        // other copied tables, and adds this FK type's own table, which is not in tablePKMap.
        Map tempTablePKMap = new HashMap(this.tablePKMap);
        if (relType.isForeignKeyRel()) {
            tempTablePKMap.put(oldPackage.getParentTable().getPrimaryKey(),
                    this.fkRelTypeTableMap.get(relType));
        }
        
        // For each old/new table pair, the SQL table names and both diagram properties are
        // rewritten.
        for (Iterator tabIt = tempTablePKMap.keySet().iterator();
                tabIt.hasNext();) {
            String oldTabPK = (String) tabIt.next();
            String newTabPK = (String) tempTablePKMap.get(oldTabPK);
            
            String oldTabName =
                ((ReposBaseObject) hmRelTables.get(
                        oldTabPK)).getPhysicalName();
            String newTabName =
                ((ReposBaseObject) hmRelTables.get(
                        newTabPK)).getPhysicalName();

            // Case-insensitive whole-name replacement bounded by non-identifier characters; run
            // twice because each match consumes its delimiters, e.g. in "A,A " only the first A
            // matches on one pass.
            newSqlStr = newSqlStr.replaceAll(
                    "(?i)([^a-zA-Z0-9_])"+ oldTabName + "([^a-zA-Z0-9_])", "$1" + newTabName + "$2");
            newSqlStr = newSqlStr.replaceAll(
                    "(?i)([^a-zA-Z0-9_])"+ oldTabName + "([^a-zA-Z0-9_])", "$1" + newTabName + "$2");
            
            // The Components property refers to tables by primary key, so it is rewritten with the
            // PK pair.
            String property =
                (String) diagramProps.get("Components");
            if (property != null) {
                property = property.replaceAll(oldTabPK, newTabPK);
                diagramProps.put("Components", property);
            }
            
            // The Joins property refers to tables by display name, so the names are switched to
            // display names before rewriting it.
            oldTabName =
                ((ReposBaseObject) hmRelTables.get(
                        oldTabPK)).getDisplayName();
            newTabName =
                ((ReposBaseObject) hmRelTables.get(
                        newTabPK)).getDisplayName();
            
            property =
                (String) diagramProps.get("Joins");
            if (property != null) {
                property = property.replaceAll(oldTabName, newTabName);
                diagramProps.put("Joins", property);
            }
        }
        
        newSql.constructFromSqlStatement(newSqlStr);
        String qryDesc = "Display: Mirrors " +
            oldQuery.getName() + " query for " + newSandbox.getName() + " sandbox";
        // Keeps the description at most 100 characters; a longer one is cut and ends with "...".
        qryDesc = StringUtils.abbreviate(qryDesc, 100);
        ReposQuery newQuery = ReposQuery.createQuery(newSandbox.getQueryNamePrefix() + packageNum, 
                qryDesc,
                this.queryGroup, newSql, connData.getDatabaseType());
        newQuery.setDiagramStateProperties(diagramProps);

        // Tables without a mirror keep pointing at the original table.
        for (Iterator tabIt = oldQuery.getTables().iterator(); tabIt.hasNext();) {
            ReposTable curTable = (ReposTable) tabIt.next();
            ReposTable tempTable = getCorrespondingTable(curTable, tempTablePKMap);
            if (tempTable == null) {
                tempTable = curTable;
            }
            newQuery.addTable(tempTable);
        }

        // The parent table is always in tempTablePKMap, because every copied type's display parent
        // table is mirrored. Its mirror is added and made the query's primary table.
        ReposTable newTable = getCorrespondingTable(
                oldPackage.getParentTable(), tempTablePKMap);
        newQuery.addTable(newTable);
        newQuery.setPrimaryTableRowId(newTable.getPrimaryKey());
        newQuery.commit(connData);
        this.newQueries.add(newQuery);
        log.debug("Added query " + newQuery.getName() + " to mirror query " + oldQuery.getName());

        // The package uses the same numeric suffix as its query, and packageNum moves on only
        // after both exist.
        String packName = this.newSandbox.getPackageNamePrefix() + packageNum;
        ReposPackage newPackage =
            ReposPackage.createPackageFromQuery(connData, packName, packName, newQuery,
                    oldPackage.isPutEnabled());
        newPackage.setDescription("Display: Mirrors " + oldPackage.getPhysicalName() + " package for " +
                this.newSandbox.getName() + " sandbox");
        // The new display package keeps the old package's put-enabled setting.
        newPackage.setPutEnabled(oldPackage.isPutEnabled());
        newPackage.commit(connData);
        packageNum++;
        log.debug("Added display MRM package " + newPackage.getPhysicalName() +
                " to mirror package " + oldPackage.getPhysicalName());

        // Recording the package pair marks this display package as done, so the early return above
        // skips later relationship types that share it.
        this.hmPackages.put(oldPackage.getPrimaryKey(), oldPackage);
        this.hmPackages.put(newPackage.getPrimaryKey(), newPackage);
        this.packagePKMapDisplay.put(oldPackage.getPrimaryKey(), newPackage.getPrimaryKey());
    }
        
    /**
     * Builds a new put query and package for a relationship type: a plain select from the type's
     * mirror table listing the display package's columns that belong to its parent table. An old
     * put package, if any, is used only for naming and for the mapping used when copying
     * privileges.
     */
    private void createPutMrmPackage(ReposRelationshipType relType)
        throws ReposException
    {
        ReposPackage oldDisplayPackage = relType.getSuperPackageForDisplay();
        ReposPackage oldPutPackage = relType.getSuperPackageForPut();
        if (packagePKMapDispPut.containsKey(oldDisplayPackage.getPrimaryKey())) {
            // We have already created a package for this class
            return;
        }

        // The old put package is preferred for descriptions and privileges; the display package
        // stands in when there is none.
        ReposPackage oldPackage = null;
        if (oldPutPackage == null) {
            oldPackage = oldDisplayPackage;
        } else {
            oldPackage = oldPutPackage;
        }

        // Same table map as for display packages, including this FK type's own mirror table.
        Map tempTablePKMap = new HashMap(this.tablePKMap);
        if (relType.isForeignKeyRel()) {
            tempTablePKMap.put(oldPackage.getParentTable().getPrimaryKey(),
                    this.fkRelTypeTableMap.get(relType));
        }
        
        SelectStatementConstruct newSql = new SelectStatementConstruct();

        // The select is built from scratch instead of copying old SQL, so no joins to other tables
        // are carried over.
        ReposTable newTable = getCorrespondingTable(
                oldDisplayPackage.getParentTable(), tempTablePKMap);
        newSql.addToFromList(new Table(newTable.getPhysicalName()));

        // Only columns whose parent column is owned by the display package's parent table are
        // selected; columns joined in from other tables are left out.
        for (Iterator colIt = oldDisplayPackage.getColumns().iterator(); colIt.hasNext();) {
            ReposColumn curCol = (ReposColumn) colIt.next();
            if (curCol.getParentColumn(connData).getOwningTable().getPrimaryKey().equals(
                    oldDisplayPackage.getParentTable().getPrimaryKey())) {
                newSql.addToSelectList(new SimpleColumn(newTable.getPhysicalName(),
                        curCol.getPhysicalName()));
            }
        }

        String qryDesc = "PUT: Mirrors " +
            oldPackage.getQueryForPackage().getName() + " query for " + newSandbox.getName() + " sandbox";
        qryDesc = StringUtils.abbreviate(qryDesc, 100);
        ReposQuery newQuery = ReposQuery.createQuery(newSandbox.getQueryNamePrefix() + packageNum, 
                                  qryDesc,
                                  this.queryGroup, newSql, connData.getDatabaseType());

        newQuery.addTable(newTable);
        newQuery.setPrimaryTableRowId(newTable.getPrimaryKey());

        newQuery.commit(connData);
        this.newQueries.add(newQuery);
        log.debug("Added query " + newQuery.getName() + " to mirror query " +
                oldPackage.getQueryForPackage().getName());

        // Uses the same numeric suffix as the query just created.
        String packName = this.newSandbox.getPackageNamePrefix() + packageNum;
        ReposPackage newPackage = ReposPackage.createPackageFromQuery(connData, packName, 
                packName, newQuery, true);
        newPackage.setDescription("Put: Mirrors " + oldPackage.getPhysicalName() + " package for " +
                this.newSandbox.getName() + " sandbox");
        newPackage.setPutEnabled(true);
        
        newPackage.commit(connData);
        packageNum++;
        log.debug("Added put MRM package " + newPackage.getPhysicalName() +
                " to mirror package " + oldPackage.getPhysicalName());

        checkSandboxPromotable(oldPutPackage, newPackage);
        
        // Only a real old put package is recorded in packagePKMapPutPut; assignRoles() falls back
        // to the display key when it is missing.
        if (oldPutPackage != null) {
            this.hmPackages.put(oldPutPackage.getPrimaryKey(), oldPutPackage);
            this.packagePKMapPutPut.put(oldPutPackage.getPrimaryKey(), newPackage.getPrimaryKey());
        }
        this.hmPackages.put(oldDisplayPackage.getPrimaryKey(), oldDisplayPackage);
        this.hmPackages.put(newPackage.getPrimaryKey(), newPackage);
        // Keyed by the old display package, which is what the early return above and
        // getCorrespondingPackage() look up.
        this.packagePKMapDispPut.put(oldDisplayPackage.getPrimaryKey(), newPackage.getPrimaryKey());
    }
        
    private void checkSandboxPromotable(ReposPackage oldPutPackage, ReposPackage newPutPackage) {
        // Intentionally does nothing.
    }
    
    /**
     * Creates one mirror table per FK relationship type, numbered from nextTabNum. Columns come
     * from the type's display package, keeping only those owned by its base-object table. It then
     * adds a relationship object, copied FK constraints with their node FK records, an optional
     * back-reference FK to the old table, a unique key and a staging table.
     */
    private void createHmRelTablesFK(int nextTabNum)
        throws ReposException,
               DataAccessException
    {
        log.debug("Adding HM Rel tables (FK) for " + this.newSandbox.toString());
        DataAccessManager mgr = new DataAccessManager(connData);
        for (Iterator rtIt = this.copyRelTypesFK.iterator(); rtIt.hasNext();) {
            ReposRelationshipType curRelType = (ReposRelationshipType) rtIt.next();

            ReposPackage oldDisplayPackage = curRelType.getSuperPackageForDisplay();
            ReposBaseObject oldTable =
                (ReposBaseObject) oldDisplayPackage.getParentTable();
            
            // The table is created in memory here and committed once its columns have been added.
            ReposBaseObject newTable = createRelTable(oldTable, nextTabNum);

            Map colNamesAdded = new HashMap();
            
            // ROWID_OBJECT is skipped by name; a package column with another name whose parent
            // column is ROWID_OBJECT is still copied.
            for (Iterator colIt = oldDisplayPackage.getNonSystemColumns().iterator();
            colIt.hasNext();) {
                ReposColumn oldCol = 
                    (ReposColumn) colIt.next();
                if ("ROWID_OBJECT".equalsIgnoreCase(oldCol.getPhysicalName())) {
                    continue;
                }

                addColumnToFkRelBO(newTable, oldTable, oldCol, colNamesAdded);
            }
            
            // colNamesAdded values are new column names, so this checks whether a ROWID_BO1 column
            // was added yet and pulls it from the package by name if not; ROWID_BO2 is handled the
            // same way below.
            if (!colNamesAdded.containsValue("ROWID_BO1")) {
                ReposColumn oldCol = oldDisplayPackage.getColumnByPhysicalName("ROWID_BO1");
                addColumnToFkRelBO(newTable, oldTable, oldCol, colNamesAdded);
            }
            
            if (!colNamesAdded.containsValue("ROWID_BO2")) {
                ReposColumn oldCol = oldDisplayPackage.getColumnByPhysicalName("ROWID_BO2");
                addColumnToFkRelBO(newTable, oldTable, oldCol, colNamesAdded);
            }
            
            newTable.commit(connData);
            log.debug("Added HM Rel table " + newTable.getPhysicalName()
                    + " to mirror table " + oldTable.getPhysicalName());

            // FK relationship objects are committed at once and linked to the new table; their FK
            // records are committed as each constraint is created below.
            ReposHmRelationshipObjectDataObject relObj =
                (ReposHmRelationshipObjectDataObject) mgr.createDataObject(
                        DataObjectType.HM_RELATIONSHIP_OBJECT);
            relObj.setFkRelIndicator(Boolean.TRUE);
            relObj.setRowidTable(newTable.getPrimaryKey());
            relObj.setRowidSandbox(this.newSandbox.getPrimaryKey());
            mgr.commit(relObj);

            addHmRelRecords(curRelType, relObj, mgr);

            // Only single-column FKs to base objects are mirrored, and only when their column was
            // copied; colNamesAdded gives the new column name for the old one.
            List oldConstraints =
                ReposKeyConstraint.getForeignKeyConstraintsOnTable(connData, oldTable);
            ReposKeyConstraint.loadTablesIntoConstraints(connData, oldConstraints);
            
            for (Iterator consIt = oldConstraints.iterator(); consIt.hasNext();) {
                ReposKeyConstraint oldCons =
                    (ReposKeyConstraint) consIt.next();

                if (!(oldCons.getParentTable().getType().equals(TableType.BASE_OBJECT))) {
                    // Only FKs to base objects are copied.
                    continue;
                }

                String oldColName =
                    oldCons.getConstraintColumns().get(0).getPhysicalName();
                String newColName = (String) colNamesAdded.get(oldColName);
                if (newColName == null) {
                    // No new column corresponds to this FK's column; skip the FK.
                    continue;
                }
                
                ReposKeyConstraint newCons =
                    createFKConstraint(newTable, newColName, oldCons);
                
                newHmRelObjFks(mgr, curRelType, 
                        oldCons.getParentTable().getPrimaryKey(),
                        oldColName, newCons, relObj);
            }

            // Non-null only when a package column aliasing the old ROWID_OBJECT was copied, e.g.
            // ROWID_OBJECT mapped to ROWID_BO2.
            String newColName = (String) colNamesAdded.get("ROWID_OBJECT");
            boolean bo1IsFK = curRelType.isForeignKeyBO1(false);
            // If ROWID_OBJECT is carried as ROWID_BO2 while BO1 is the FK side, or as ROWID_BO1
            // while it is not, an FK from that column back to the old table's ROWID_OBJECT is
            // added.
            if (("ROWID_BO2".equals(newColName) && bo1IsFK) ||
                    "ROWID_BO1".equals(newColName) && !bo1IsFK) {
                // Add an FK from the column mirroring the old ROWID_OBJECT back to the old table.
                ReposKeyConstraint newCons = ReposKeyConstraint.createForeignKeyConstraint(newTable,
                        oldTable);
                // The back-reference uses RESTRICT enforcement and is committed as a system
                // constraint.
                newCons.setEnforcementType(EnforcementType.RESTRICT);
                ReposColumn parentCol = oldTable.getColumnByPhysicalName("ROWID_OBJECT");
                newCons.addConstraintColumnInfo(
                        newTable.getColumnByPhysicalName(newColName), parentCol);
                newCons.setLookupDisplayColumn(parentCol);
                
                fkConstraintIndexWorkaround(newCons, true);
                
                newHmRelObjFks(mgr, curRelType, 
                        oldTable.getPrimaryKey(),
                        "ROWID_OBJECT", newCons, relObj);

                // Recorded only in this branch, so createDisplayMrmPackage() rewrites column names
                // only for FK types that got the back-reference.
                this.fkRelTypeColNamesMap.put(curRelType, colNamesAdded);
            }

            // The unique key goes on the new column named after the type's PK column for FK
            // relationship types.
            ReposColumn uniqCol = newTable.getColumnByPhysicalName(
                    curRelType.getPKColumnForFKRelType(false).getPhysicalName());
            ReposKeyConstraint uniqCons =
                ReposKeyConstraint.createUniqueKeyConstraint(uniqCol, false);
            uniqCons.commit(connData);
            log.debug("Added FK constraints to table: " + newTable.getPhysicalName());

            createStagingTable(oldTable, newTable, nextTabNum);

            // The number is local, so FK tables continue after the plain ones without changing the
            // caller's counter.
            nextTabNum++;
            
            this.hmRelTables.put(oldTable.getPrimaryKey(), oldTable);
            this.hmRelTables.put(newTable.getPrimaryKey(), newTable);
            
            // The FK type maps to its own table rather than going through tablePKMap, so two FK
            // types on the same base object each get a table.
            this.fkRelTypeTableMap.put(curRelType, newTable.getPrimaryKey());
        }
    }

    /**
     * Copies one package column onto the new FK table, but only when its parent column belongs to
     * the old base-object table. The copy has its primary-key, read-only and system flags cleared
     * and its parent-column link removed. The old table column name is recorded against the new
     * column name.
     */
    private void addColumnToFkRelBO(ReposBaseObject newTable,
            ReposBaseObject oldTable, ReposColumn oldCol, Map colNamesAdded)
            throws ReposException {
        ReposColumn tableCol = oldCol.getParentColumn(connData);
        if (tableCol.getOwningTable().equals(oldTable)) {
            // This column came straight from our BO table.
            ReposColumnDataObject oldColDO =
                (ReposColumnDataObject) oldCol.getMetaData().duplicateAsNew();
            // Cleared so the copied column is an ordinary editable column of the new table.
            oldColDO.setPrimaryKeyIndicator(BooleanUtil.I_FALSE);
            oldColDO.setReadOnlyIndicator(BooleanUtil.I_FALSE);
            oldColDO.setSystemIndicator(BooleanUtil.I_FALSE);
            oldColDO.setParentColumnRowId(null);
            ReposColumn newCol = new ReposColumn(newTable, oldColDO);
            newTable.addColumnInSequence(newCol);
            // Keyed by the table column's name and valued by the package column's name, so a
            // ROWID_OBJECT column exposed as ROWID_BO2 maps ROWID_OBJECT to ROWID_BO2.
            colNamesAdded.put(tableCol.getPhysicalName(), newCol.getPhysicalName());
        }
    }

    /**
     * Mirrors the base-object table behind each plain relationship type once: duplicate non-system
     * columns, copied FKs to base objects, a relationship object with its FK records and hierarchy
     * links, and a staging table. It returns the next free table number; for example, three
     * distinct base objects give tables 1 to 3 and a return value of 4.
     */
    private int createHmRelTables()
        throws ReposException,
               DataAccessException
    {
        log.debug("Adding HM Rel tables for " + this.newSandbox.toString());
        Map relObjMap = new HashMap();
        DataAccessManager mgr = new DataAccessManager(connData);
        ReposHmRelationshipObjectDataObject relObj = null;
        
        int nextTabNum = 1;
        
        for (Iterator rtIt = this.copyRelTypes.iterator(); rtIt.hasNext();) {
            ReposRelationshipType oldRelType = (ReposRelationshipType) rtIt.next();
            ReposBaseObject oldTable =
                (ReposBaseObject) oldRelType.getSuperPackageForDisplay().getParentTable();
            
            // A base object already mirrored for an earlier type is not copied again; this type
            // only gets hierarchy link records on the existing relationship object.
            Object newTableRowid = this.tablePKMap.get(
                    oldTable.getPrimaryKey());
            if (newTableRowid != null) {
                // We have already created an HM Rel table for this Base Object
                relObj = (ReposHmRelationshipObjectDataObject) relObjMap.get(
                        newTableRowid);
                addHmRelRecords(oldRelType, relObj, mgr);
                continue;
            }
            
            ReposBaseObject newTable = createRelTable(oldTable, nextTabNum);

            for (Iterator colIt = oldTable.getNonSystemColumns().iterator();
            colIt.hasNext();) {
                ReposColumn oldCol = 
                    (ReposColumn) colIt.next();
                ReposColumn newCol = duplicateColumn(oldCol, newTable);
                newTable.addColumnInSequence(newCol);
            }
            newTable.commit(connData);
            log.debug("Added HM Rel table " + newTable.getPhysicalName()
                    + " to mirror table " + oldTable.getPhysicalName());

            // Built here but not committed until addHmConfigData(), so its hierarchy and
            // relationship-type constraint fields can be filled in first.
            relObj =
                (ReposHmRelationshipObjectDataObject) mgr.createDataObject(
                        DataObjectType.HM_RELATIONSHIP_OBJECT);
            relObjMap.put(newTable.getPrimaryKey(), relObj);
            relObj.setFkRelIndicator(Boolean.FALSE);
            relObj.setRowidTable(newTable.getPrimaryKey());
            relObj.setRowidSandbox(this.newSandbox.getPrimaryKey());

            // Node FK records are collected here uncommitted, because they can only reference the
            // relationship object after it is committed.
            List relObjFks = new ArrayList();
            List oldConstraits =
                ReposKeyConstraint.getForeignKeyConstraintsOnTable(connData, oldTable);
            ReposKeyConstraint.loadTablesIntoConstraints(connData, oldConstraits);
            ReposHmRelObjectFksDataObject relObjFk;
            for (Iterator consIt = oldConstraits.iterator(); consIt.hasNext();) {
                ReposKeyConstraint oldCons =
                    (ReposKeyConstraint) consIt.next();
                
                if (!(oldCons.getParentTable().getType().equals(TableType.BASE_OBJECT))) {
                    // Only FKs to base objects are copied.
                    continue;
                }
                
                ReposColumn oldCol =
                    oldCons.getConstraintColumns().get(0);
                String oldColName = oldCol.getPhysicalName();
                
                ReposKeyConstraint newCons =
                    createFKConstraint(newTable, oldColName, oldCons);
                
                // The FK on the hierarchy column and the one on the class column are stored on the
                // relationship object itself; any other FK becomes a node FK record if it maps to
                // a node sequence.
                if (oldColName.equals(oldRelType.getHierarchyColumnFromRelTable())) {
                    relObj.setRowidFkHierarchy(newCons.getPrimaryKey());
                } else if (oldColName.equals(
                        oldRelType.getHmClassColumnNameFromRelTable())) {
                    relObj.setRowidFkRelType(newCons.getPrimaryKey());
                } else {
                    relObjFk = newHmRelObjFks(mgr, oldRelType, 
                            oldCons.getParentTable().getPrimaryKey(),
                            oldColName, newCons, null);
                    if (relObjFk != null) {
                        relObjFks.add(relObjFk);
                    }
                }
            }

            // Commits the relationship object, then its node FK records, then its hierarchy links,
            // in that order.
            addHmConfigData(oldRelType, relObj, relObjFks, mgr);
            
            log.debug("Added FK constraints to table: " + newTable.getPhysicalName());

            createStagingTable(oldTable, newTable, nextTabNum);

            nextTabNum++;

            this.hmRelTables.put(oldTable.getPrimaryKey(), oldTable);
            this.hmRelTables.put(newTable.getPrimaryKey(), newTable);

            this.tablePKMap.put(oldTable.getPrimaryKey(), newTable.getPrimaryKey());
        }
        
        return nextTabNum;
    }

    /**
     * Builds a node FK record when the old column is a node column of the relationship type, and
     * returns null otherwise. With a relationship object it links and commits the record at once;
     * with null it returns the record uncommitted for the caller to link later.
     */
    private ReposHmRelObjectFksDataObject newHmRelObjFks(DataAccessManager mgr,
            ReposRelationshipType oldRelType, String nodeTableRowid,
            String oldColName,
            ReposKeyConstraint newCons,
            ReposHmRelationshipObjectDataObject newRelObj)
        throws DataAccessException
    {
        Integer seq = oldRelType.getNodeColumnSeqFromRelTable(oldColName);
        if (seq != null) {
            ReposHmRelObjectFksDataObject relObjFk =
                (ReposHmRelObjectFksDataObject) mgr.createDataObject(
                        DataObjectType.HM_REL_OBJECT_FKS);
            relObjFk.setSeq(seq);
            relObjFk.setRowidTable(nodeTableRowid);
            relObjFk.setRowidKeyConstraint(newCons.getPrimaryKey());
            if (newRelObj != null) {
                relObjFk.setRowidRelationshipObject(newRelObj.getPrimaryKey());
                mgr.commit(relObjFk);
            }
            return relObjFk;
        }
        
        return null;
    }

    /**
     * Commits the relationship object first and then each collected FK record pointing at its
     * rowid, so the records reference an existing object; hierarchy links are added last.
     */
    private void addHmConfigData(ReposRelationshipType oldRelType,
            ReposHmRelationshipObjectDataObject relObj, List relObjFks,
            DataAccessManager mgr) throws DataAccessException {
        mgr.commit(relObj);
        for (int index = 0; index < relObjFks.size(); index++) {
            ReposHmRelObjectFksDataObject relObjFk = (ReposHmRelObjectFksDataObject) relObjFks
                    .get(index);
            relObjFk.setRowidRelationshipObject(relObj.getRowid());
            mgr.commit(relObjFk);
        }
        addHmRelRecords(oldRelType, relObj, mgr);
    }

    /**
     * Writes one HM relationship record per parent-configuration hierarchy that uses the type,
     * linking the new relationship object, the hierarchy and the relationship type; writes nothing
     * if no hierarchy uses it.
     */
    private void addHmRelRecords(ReposRelationshipType oldRelType,
            ReposHmRelationshipObjectDataObject relObj, DataAccessManager mgr)
            throws DataAccessException {
        List hiers =
            request.getParentConfig().getHierarchies(oldRelType);
        for (int index = 0; index < hiers.size(); index++) {
            ReposHierarchy curHier = (ReposHierarchy) hiers.get(index);
            ReposHmRelationshipDataObject newRec =
                (ReposHmRelationshipDataObject) mgr.createDataObject(DataObjectType.HM_RELATIONSHIP);
            newRec.setRowidRelationshipObject(relObj.getPrimaryKey());
            newRec.setRowidHierarchy(curHier.getPrimaryKey());
            newRec.setRowidRelType(oldRelType.getPrimaryKey());
            mgr.commit(newRec);
        }
    }

    
    /**
     * Copies the old column's definition onto the new table through duplicateForTable.
     */
    private ReposColumn duplicateColumn(ReposColumn oldCol, ReposBaseObject newTable)
    {
        ReposColumn newCol = oldCol.duplicateForTable(newTable);
        newCol.setExternalId(newCol.getExternalId());
        
        return newCol;
    }

    /**
     * Recreates an old single-column FK on the new table, on the column with the given name. The
     * copy keeps the virtual/physical kind, the first parent column, the lookup display column and
     * the system flag.
     */
    private ReposKeyConstraint createFKConstraint(ReposBaseObject newTable,
            String colName, ReposKeyConstraint oldConstraint)
            throws ReposException {
        ReposKeyConstraint newCons = null;
        // A virtual old constraint yields a virtual copy; any other yields a regular FK
        // constraint.
        if (oldConstraint.isVirtual()) {
            newCons =
                ReposKeyConstraint.createVirtualForeignKeyConstraint(
                        newTable, oldConstraint.getParentTable());
        } else {
            newCons =
                ReposKeyConstraint.createForeignKeyConstraint(
                        newTable, oldConstraint.getParentTable());
        }
        newCons.addConstraintColumnInfo(
                newTable.getColumnByPhysicalName(colName),
                oldConstraint.getParentColumns().get(0));
        newCons.setLookupDisplayColumn(oldConstraint.getLookupDisplayColumn());
        
        fkConstraintIndexWorkaround(newCons, oldConstraint.isSystemConstraint());
        
        return newCons;
    }

    /**
     * Either way the constraint ends up committed; a system constraint needs a second commit after
     * the flag is set.
     */
    private void fkConstraintIndexWorkaround(
            ReposKeyConstraint fkConstraint, boolean isSystem)
        throws ReposException
    {
        // Commit the constraint as non-system first; system constraints are
        // then flagged and committed again.
        fkConstraint.setAsSystemConstraint(false);
        fkConstraint.commit(connData);
        if (isSystem) {
            fkConstraint.setAsSystemConstraint(true);
            fkConstraint.commit(connData);
        }                
    }

    /**
     * Creates an uncommitted base-object table named with the sandbox's rel table prefix plus the
     * number, e.g. prefix followed by 4. It copies history, HM indicator and storage spaces from
     * the old table; callers add columns and commit.
     */
    private ReposBaseObject createRelTable(ReposBaseObject oldTable, int nextTabNum)
            throws ReposException {
        String tableName =
            newSandbox.getRelTableNamePrefix() + nextTabNum;
        ReposBaseObject newTable = (ReposBaseObject) 
            ReposTable.createTable(TableType.BASE_OBJECT, tableName, tableName,
                    connData.getDatabaseType());
        newTable.setDescription("Mirrors " +  oldTable.getPhysicalName() + " table for " +
                this.newSandbox.getName() + " sandbox");
        newTable.setHistoryEnabled(oldTable.isHistoryEnabled());
        newTable.setHmIndicator(oldTable.getHmIndicator());
        newTable.setDataSpaceName(oldTable.getDataSpaceName());
        newTable.setIndexSpaceName(oldTable.getIndexSpaceName());
        return newTable;
    }

    /**
     * Adds a committed staging table that loads into the new rel table. It has the same numeric
     * suffix, the default source system, the old table's storage spaces and the staging columns
     * derived from the new table.
     */
    private void createStagingTable(ReposBaseObject oldTable, ReposBaseObject newTable,
            int nextTabNum) throws ReposException {
        String stagingTabName =
            newSandbox.getStagingTableNamePrefix() + nextTabNum;
        ReposStagingTable stagingTable = (ReposStagingTable) 
            ReposTable.createTable(TableType.STAGING, stagingTabName, stagingTabName,
                    connData.getDatabaseType());
        stagingTable.setDescription("Staging table for loading data from " +
                oldTable.getPhysicalName() + " into " + newTable.getPhysicalName() +
                " HM Rel table");
        stagingTable.setSourceSystem(ReposSystem.getDefaultSystem(connData));
        stagingTable.setParentTable(newTable);
        stagingTable.setParallelDegree(newTable.getParallelDegree());
        stagingTable.setDataSpaceName(oldTable.getDataSpaceName());
        stagingTable.setIndexSpaceName(oldTable.getIndexSpaceName());
        stagingTable.setParentTableColumns(
                newTable.getColumnsForStagingTables(),
                connData.getDatabaseType(), true);
        stagingTable.commit(connData);
        log.debug("Added staging table: " + stagingTable.getPhysicalName());
    }

    /**
     * Finds the new display or put package for a class by its old display package PK. It returns
     * null for relationship types that were not copied, or when no package was recorded. Entity
     * classes always go through the lookup.
     */
    private ReposPackage getCorrespondingPackage(
            ReposHmClass oldHmClass, boolean forDisplay)
    {
        if (!oldHmClass.isForEntities()
                && !this.copyRelTypes.contains(oldHmClass)
                && !this.copyRelTypesFK.contains(oldHmClass)) {
            return null;
        }

        String oldDisplayPackagePK = oldHmClass.getSuperPackageForDisplay().getPrimaryKey();
        String newPackageKey = null;
        if (forDisplay) {
            newPackageKey = (String) this.packagePKMapDisplay.get(oldDisplayPackagePK);
        } else {
            newPackageKey = (String) this.packagePKMapDispPut.get(oldDisplayPackagePK);
        }
        
        if (newPackageKey == null) {
            return null;
        }

        return (ReposPackage) this.hmPackages.get(newPackageKey);
    }
    
    /**
     * Maps an old table to its mirror through the given PK map and hmRelTables; returns null when
     * the table has no mirror.
     */
    private ReposTable getCorrespondingTable(ReposTable oldTable, Map tableMap)
    {
        String newTabKey = (String) tableMap.get(oldTable.getPrimaryKey());
        if (newTabKey == null) {
            return null;
        }
        return (ReposTable) this.hmRelTables.get(newTabKey);
    }

    /**
     * Turns tablePKMap into a map from old table object to new rel table object; covers plain
     * relationship types only.
     */
    Map getTablesMap()
    {
        Map result = new HashMap();
        for (Iterator keyIt = this.tablePKMap.keySet().iterator(); keyIt.hasNext();) {
            Object oldKey = keyIt.next();
            Object newKey = this.tablePKMap.get(oldKey);
            result.put(this.hmRelTables.get(oldKey),
                    this.hmRelTables.get(newKey));
        }
        return result;
    }

    /**
     * Turns fkRelTypeTableMap into a map from FK relationship type to its new table object.
     */
    Map getFKRelTypeTableMap() {
        Map result = new HashMap();
        for (Iterator rtIt = this.fkRelTypeTableMap.keySet().iterator();
        rtIt.hasNext();) {
            Object relType = rtIt.next();
            result.put(relType,
                    this.hmRelTables.get(this.fkRelTypeTableMap.get(relType)));
        }
        return result;
    }

    /**
     * Removes what a failed run created: the sandbox record, new display and put packages,
     * queries, the query group and the plain rel tables. An error deleting the sandbox is logged
     * and the remaining deletions still run.
     */
    void deletePartial()
    {
        if (this.newSandbox != null) {
            try {
                this.newSandbox.delete(this.connData);
            } catch (Exception ex) {
                log.error("Error deleting " + this.newSandbox.toString(), ex);
            }
        }
        // New package PKs are resolved to package objects through hmPackages before deletion.
        SandboxDeleter.deleteReposObjects(this.connData, 
                getReposObjects(this.packagePKMapDisplay.values(), this.hmPackages), 
                null);
        SandboxDeleter.deleteReposObjects(this.connData, 
                getReposObjects(this.packagePKMapDispPut.values(), this.hmPackages), 
                null);
        SandboxDeleter.deleteReposObjects(this.connData, this.newQueries, null);
        
        if (this.queryGroup != null) {
            SandboxDeleter.deleteReposObject(this.connData, this.queryGroup, null);
        }

        SandboxDeleter.deleteReposObjects(this.connData, 
                getReposObjects(this.tablePKMap.values(), this.hmRelTables), 
                null);
    }

    /**
     * Resolves keys to objects from the map; the keys are put into a set first, so a key listed
     * more than once yields one object.
     */
    private static Collection getReposObjects(Collection objectPKs, Map objectMap)
    {
        Set objPKs = new HashSet(objectPKs);
        List reposObjs = new ArrayList();
        for (Iterator objIt = objPKs.iterator(); objIt.hasNext();) {
            reposObjs.add(objectMap.get(objIt.next()));
        }
        return reposObjs;
    }
}
