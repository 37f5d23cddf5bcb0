/*
 * Hierarchy-management packages are named column subsets of a base table, each tied to a profile,
 * a sandbox, a usage type and either a BO class or a relationship type. Most static operations
 * (delete, add-if-needed, sync, create, copy, column create/delete) come in two forms. One writes
 * records through DataAccessManager commits or bulk deletes; the other edits the HmPackage list of
 * an in-memory MrmRepository under keys from ChangeUtil. Sync methods load the current records,
 * keep those still wanted, delete the rest and create the missing ones. Instances wrap one package
 * record and copy their columns from a super package resolved through a map shared between
 * constructions.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectBulkProcess;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.I18N;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ComparisonRepresentation;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmPackage;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.server.MetaDataFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents one stored package as a ReposPackage whose parent table, physical name and column
 * definitions come from its super package, with the columns kept in the order of the package's
 * column records.
 */
public class ReposHmPackage
  extends ReposPackage
{
  /**
   * Column names of the package record; TYPE_IND tells whether the class key is in ROWID_BO_CLASS
   * (entity) or ROWID_REL_TYPE (relationship).
   */
  public static final String ROWID_HM_PKG_USG_TYPE = "ROWID_HM_PKG_USG_TYPE";
  public static final String ROWID_HM_PKG = "ROWID_HM_PKG";
  public static final String TYPE_IND = "TYPE_IND";
  /**
   * Value stored in TYPE_IND for packages tied to a BO class (ROWID_BO_CLASS is set).
   */
  public static final Integer PKG_TYPE_ENTITY = new Integer(1);
  /**
   * Value stored in TYPE_IND for packages tied to a relationship type (ROWID_REL_TYPE is set).
   */
  public static final Integer PKG_TYPE_RELATIONSHIP = new Integer(2);
  /**
   * Backing record; the constructor trims its usage-type rowid and its class rowid in place, so
   * comparisons made later against trimmed keys can match.
   */
  private ReposHmPackageDataObject pkgDataObject = null;
  /**
   * Set once by findSuperPackage during construction; it supplies the column definitions, parent
   * table and physical name of this package.
   */
  private ReposPackage superPackage = null;
  /**
   * Built on the first call of getPhysicalColumnNamesList and reused afterwards, so it does not
   * reflect columns added after that call.
   */
  private List hmColNamesList = null;
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Bulk-deletes the database package records of one class in the given profile and sandbox; the
   * class filter comes from QueryCriteriaHmPackages.setFilter.
   */
  public static void deleteHmPackageDataObjects(ConnectionData connData, ReposHmProfile hmProfile, ReposHmSandbox hmSandbox, ReposHmClass hmClass)
    throws DataAccessException
  {
    oldCommitWarning(connData);
    QueryCriteriaHmPackages qryCrit = new QueryCriteriaHmPackages(hmProfile, hmSandbox);
    qryCrit.setFilter(hmClass);
    deleteHmPackageDataObjects(connData, qryCrit);
  }
  
  /**
   * Removes from the repository each package whose profile, sandbox and class key all match and
   * whose type agrees with hmClass.isForEntities(). For example, an entity package whose
   * ROWID_BO_CLASS equals the key of a relationship-type hmClass is kept, because the type check
   * fails. connData is not read.
   */
  public static void deleteHmPackageDataObjects(ConnectionData connData, ReposHmProfile hmProfile, ReposHmSandbox hmSandbox, ReposHmClass hmClass, MrmRepository repository)
  {
    Iterator<HmPackage> hmPackageIt = repository.getHmPackages().iterator();
    while (hmPackageIt.hasNext())
    {
      HmPackage hmPackage = hmPackageIt.next();
      
      // The type indicator picks which column holds the class key: ROWID_BO_CLASS for entity
      // packages, ROWID_REL_TYPE for every other type.
      String rowidHmClass = hmPackage.getHmPackage().getTypeIndicator().intValue() == PKG_TYPE_ENTITY.intValue() ? hmPackage.getHmPackage().getRowidBoClass() : hmPackage.getHmPackage().getRowidRelationshipType();
      // Both sides of each key comparison are trimmed, so keys that differ only in surrounding
      // whitespace still match.
      if ((hmPackage.getHmPackage().getRowidHmProfile().trim().equals(hmProfile.getPrimaryKey().trim())) && (hmPackage.getHmPackage().getRowidHmSandbox().trim().equals(hmSandbox.getPrimaryKey().trim())) && (rowidHmClass.trim().equals(hmClass.getPrimaryKey().trim())) && (((hmPackage.getHmPackage().getTypeIndicator().intValue() == PKG_TYPE_ENTITY.intValue()) && (hmClass.isForEntities())) || ((hmPackage.getHmPackage().getTypeIndicator().intValue() == PKG_TYPE_RELATIONSHIP.intValue()) && (!hmClass.isForEntities()))))
      {
        // Removing through the iterator lets the loop delete entries from the list it is walking
        // without a ConcurrentModificationException.
        hmPackageIt.remove();
      }
    }
  }
  
  /**
   * Removes every repository package of the profile, whatever its sandbox, type or class.
   */
  public static void deleteHmPackageDataObjects(ConnectionData connData, ReposHmProfile hmProfile, MrmRepository repository)
  {
    Iterator<HmPackage> hmPackageIt = repository.getHmPackages().iterator();
    while (hmPackageIt.hasNext())
    {
      HmPackage hmPackage = hmPackageIt.next();
      if (hmPackage.getHmPackage().getRowidHmProfile().trim().equals(hmProfile.getPrimaryKey().trim())) {
        hmPackageIt.remove();
      }
    }
  }
  
  /**
   * A null collection is a no-op. Otherwise each record is marked deleted and committed
   * separately, so a failure part way through leaves the earlier deletions committed.
   */
  public static void deleteHmPackageDataObjects(ConnectionData connectionData, Collection hmPkgDataObjs)
    throws DataAccessException
  {
    if (hmPkgDataObjs == null) {
      return;
    }
    oldCommitWarning(connectionData);
    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    Iterator objIt = hmPkgDataObjs.iterator();
    while (objIt.hasNext())
    {
      DataObject curObj = (DataObject)objIt.next();
      curObj.markAsDeleted();
      dataAccessManager.commit(curObj);
    }
  }
  
  /**
   * Deletes by primary key through the repository lookup rather than through the passed objects
   * themselves, so only the keys of the objects matter.
   */
  public static void deleteHmPackageDataObjects(ConnectionData connectionData, Collection hmPkgDataObjs, MrmRepository repository)
  {
    if (hmPkgDataObjs == null) {
      return;
    }
    Iterator objIt = hmPkgDataObjs.iterator();
    while (objIt.hasNext())
    {
      DataObject curObj = (DataObject)objIt.next();
      deleteHmPackageDataObject(connectionData, curObj.getPrimaryKey(), repository);
    }
  }
  
  /**
   * Finds the repository wrapper for the rowid and removes it from the repository's package list.
   */
  public static void deleteHmPackageDataObject(ConnectionData connectionData, String rowidHmPackage, MrmRepository repository)
  {
    HmPackage hmPackage = repository.findHmPackageById(rowidHmPackage);
    repository.getHmPackages().remove(hmPackage);
  }
  
  /**
   * Bulk-deletes every package record whose ROWID_BO_CLASS equals the class key, across all
   * profiles and sandboxes.
   */
  public static void deleteHmPackageDataObjects(ConnectionData connData, ReposBoClass boClass)
    throws DataAccessException
  {
    oldCommitWarning(connData);
    ComparisonRepresentation comp = new Comparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_BO_CLASS"), ComparisonOperator.EQUALS, boClass.getPrimaryKey());
    
    deleteHmPackageDataObjects(connData, new QueryCriteriaSimple(comp));
  }
  
  /**
   * Only entity-type packages are removed; a relationship package carrying the same BO class rowid
   * stays in the repository.
   */
  public static void deleteHmPackageDataObjectsForBoClass(ConnectionData connData, String rowidBoClass, MrmRepository repository)
    throws DataAccessException
  {
    Iterator<HmPackage> hmPackageIt = repository.getHmPackages().iterator();
    while (hmPackageIt.hasNext())
    {
      HmPackage hmPackage = hmPackageIt.next();
      if ((hmPackage.getHmPackage().getTypeIndicator().intValue() == PKG_TYPE_ENTITY.intValue()) && (hmPackage.getHmPackage().getRowidBoClass().trim().equals(rowidBoClass.trim()))) {
        hmPackageIt.remove();
      }
    }
  }
  
  /**
   * Bulk-deletes every package record whose ROWID_REL_TYPE equals the relationship type key,
   * across all profiles and sandboxes.
   */
  public static void deleteHmPackageDataObjects(ConnectionData connData, ReposRelationshipType relType)
    throws DataAccessException
  {
    oldCommitWarning(connData);
    ComparisonRepresentation comp = new Comparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_REL_TYPE"), ComparisonOperator.EQUALS, relType.getPrimaryKey());
    
    deleteHmPackageDataObjects(connData, new QueryCriteriaSimple(comp));
  }
  
  /**
   * Packages without a relationship rowid, such as entity packages, are skipped by the null check;
   * no type check is made beyond that.
   */
  public static void deleteHmPackageDataObjectsForRelationshipType(ConnectionData connData, String rowidRelType, MrmRepository repository)
    throws DataAccessException
  {
    Iterator<HmPackage> hmPackageIt = repository.getHmPackages().iterator();
    while (hmPackageIt.hasNext())
    {
      HmPackage hmPackage = hmPackageIt.next();
      if ((hmPackage.getHmPackage().getRowidRelationshipType() != null) && (hmPackage.getHmPackage().getRowidRelationshipType().trim().equals(rowidRelType.trim()))) {
        hmPackageIt.remove();
      }
    }
  }
  
  /**
   * Shared end point of the query-based deletes: a single bulk delete of HM_PACKAGE records
   * matching the criteria.
   */
  private static void deleteHmPackageDataObjects(ConnectionData connData, QueryCriteria qryCrit)
    throws DataAccessException
  {
    oldCommitWarning(connData);
    DataAccessManager manager = new DataAccessManager(connData);
    DataObjectBulkProcess bulkProcess = manager.createDataObjectBulkDelete(DataObjectType.HM_PACKAGE, qryCrit);
    manager.commitBulkProcess(bulkProcess);
  }
  
  /**
   * Makes sure each profile/BO-class pair has a package in the master sandbox, creating a
   * label-usage package for each missing pair. For example, profiles {P1, P2}, class {B1} and an
   * existing P1/B1 package yield one new package, P2/B1.
   */
  static void addHmPackagesIfNeeded(ConnectionData connData, Set profileIds, Set boClassIds)
    throws DataAccessException
  {
    // A null or empty set means there are no pairs, so the method returns before the master
    // sandbox is loaded.
    if ((profileIds == null) || (boClassIds == null) || (profileIds.isEmpty()) || (boClassIds.isEmpty())) {
      return;
    }
    ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);
    DataAccessManager manager = new DataAccessManager(connData);
    QueryCriteriaHmPackages qryCrit = new QueryCriteriaHmPackages(masterSbox);
    qryCrit.setFilterBOClasses(boClassIds);
    qryCrit.setFilterProfiles(profileIds);
    List curHmPkgDO = manager.loadDataObjects(DataObjectType.HM_PACKAGE, qryCrit);
    Set existingPkgs = new HashSet();
    Iterator pkgIt = curHmPkgDO.iterator();
    while (pkgIt.hasNext())
    {
      ReposHmPackageDataObject curDO = (ReposHmPackageDataObject)pkgIt.next();
      // Existing pairs are keyed as trimmed profile rowid, a tab and trimmed BO class rowid. The
      // lookup below builds its key from the untrimmed profile id and class key, so a match needs
      // those values to have no surrounding whitespace.
      existingPkgs.add(curDO.getRowidHmProfile().trim() + "\t" + curDO.getRowidBoClass().trim());
    }
    // Pairs are built from the loaded class objects, not from the raw ids, so each created package
    // gets a class with a display name for its description.
    Collection boClasses = ReposBoClass.loadBoClasses(connData, boClassIds).values();
    Iterator profIt = profileIds.iterator();
    while (profIt.hasNext())
    {
      String profileRowid = (String)profIt.next();
      Iterator boIt = boClasses.iterator();
      while (boIt.hasNext())
      {
        ReposBoClass boClass = (ReposBoClass)boIt.next();
        if (!existingPkgs.contains(profileRowid + "\t" + boClass.getPrimaryKey()))
        {
          // Packages added here always use the label usage type.
          createHmPackage(manager, connData, HmUsageTypePackages.PKG_USG_TYPE_LABEL, boClass, profileRowid, masterSbox);
        }
      }
    }
  }
  
  /**
   * Same pair check as the database form, but the existing pairs are read from the database
   * through DataAccessManager, while new packages are added only to the repository.
   */
  static void addHmPackagesIfNeeded(ConnectionData connData, Set profileIds, Set boClassIds, MrmRepository repository)
    throws DataAccessException
  {
    if ((profileIds == null) || (boClassIds == null) || (profileIds.isEmpty()) || (boClassIds.isEmpty())) {
      return;
    }
    ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);
    DataAccessManager manager = new DataAccessManager(connData);
    QueryCriteriaHmPackages qryCrit = new QueryCriteriaHmPackages(masterSbox);
    qryCrit.setFilterBOClasses(boClassIds);
    qryCrit.setFilterProfiles(profileIds);
    List curHmPkgDO = manager.loadDataObjects(DataObjectType.HM_PACKAGE, qryCrit);
    Set existingPkgs = new HashSet();
    Iterator pkgIt = curHmPkgDO.iterator();
    while (pkgIt.hasNext())
    {
      ReposHmPackageDataObject curDO = (ReposHmPackageDataObject)pkgIt.next();
      existingPkgs.add(curDO.getRowidHmProfile().trim() + "\t" + curDO.getRowidBoClass().trim());
    }
    Collection boClasses = ReposBoClass.loadBoClasses(connData, boClassIds).values();
    Iterator profIt = profileIds.iterator();
    while (profIt.hasNext())
    {
      String profileRowid = (String)profIt.next();
      Iterator boIt = boClasses.iterator();
      while (boIt.hasNext())
      {
        ReposBoClass boClass = (ReposBoClass)boIt.next();
        if (!existingPkgs.contains(profileRowid + "\t" + boClass.getPrimaryKey()))
        {
          createHmPackage(connData, HmUsageTypePackages.PKG_USG_TYPE_LABEL, boClass, profileRowid, masterSbox, repository);
        }
      }
    }
  }
  
  /**
   * Brings the packages of one class in a profile and sandbox into line with a map from usage type
   * to column list. Usage types with a non-empty list keep one existing package or get a new one;
   * all other packages are deleted. For example, a map {A:[c1], B:[]} with existing A and B
   * packages keeps A, deletes B and returns a set holding the A record. Column rows are not
   * written here.
   */
  public static Set syncHmPackages(ConnectionData connData, ReposHmProfile profile, ReposHmSandbox sandbox, ReposHmClass hmClass, Map hmPackages)
    throws DataAccessException
  {
    Set usgTypeIds = new HashSet();
    Iterator entryIt = hmPackages.entrySet().iterator();
    while (entryIt.hasNext())
    {
      Map.Entry entry = (Map.Entry)entryIt.next();
      List cols = (List)entry.getValue();
      // An empty column list means that usage type needs no package.
      if (!cols.isEmpty()) {
        usgTypeIds.add(((HmUsageTypePackages.PackageUsageType)entry.getKey()).getUsageTypeRowid());
      }
    }
    Set result = new HashSet();
    DataAccessManager manager = new DataAccessManager(connData);
    QueryCriteriaHmPackages qryCrit = new QueryCriteriaHmPackages(profile, sandbox);
    qryCrit.setFilter(hmClass);
    List delObjs = manager.loadDataObjects(DataObjectType.HM_PACKAGE, qryCrit);
    Iterator objIt = delObjs.iterator();
    while (objIt.hasNext())
    {
      ReposHmPackageDataObject curObj = (ReposHmPackageDataObject)objIt.next();
      String usgTypeId = curObj.getRowidHmPkgUsageType().trim();
      // The usage type id is removed after its first match, so a second existing package with the
      // same usage type stays in delObjs and is deleted.
      if (usgTypeIds.contains(usgTypeId))
      {
        usgTypeIds.remove(usgTypeId);
        result.add(curObj);
        // Removing kept records from delObjs leaves exactly the records to delete.
        objIt.remove();
      }
    }
    // Only package records are deleted here; column rows of those packages are not touched by this
    // call.
    deleteHmPackageDataObjects(connData, delObjs);
    Iterator utIt = usgTypeIds.iterator();
    while (utIt.hasNext())
    {
      String usgTypeId = (String)utIt.next();
      // Whatever usage type ids are left had no existing package, so each gets a newly committed
      // one.
      result.add(createHmPackage(manager, connData, HmUsageTypePackages.getPackageUsageType(usgTypeId), hmClass, profile, sandbox));
    }
    return result;
  }
  
  /**
   * Same selection as the database form; existing packages are still loaded from the database,
   * while deletions and creations go to the repository.
   */
  public static Set syncHmPackages(ConnectionData connData, ReposHmProfile profile, ReposHmSandbox sandbox, ReposHmClass hmClass, Map hmPackages, MrmRepository repository)
    throws DataAccessException
  {
    Set usgTypeIds = new HashSet();
    Iterator entryIt = hmPackages.entrySet().iterator();
    while (entryIt.hasNext())
    {
      Map.Entry entry = (Map.Entry)entryIt.next();
      List cols = (List)entry.getValue();
      if (!cols.isEmpty()) {
        usgTypeIds.add(((HmUsageTypePackages.PackageUsageType)entry.getKey()).getUsageTypeRowid());
      }
    }
    Set result = new HashSet();
    DataAccessManager manager = new DataAccessManager(connData);
    QueryCriteriaHmPackages qryCrit = new QueryCriteriaHmPackages(profile, sandbox);
    qryCrit.setFilter(hmClass);
    List delObjs = manager.loadDataObjects(DataObjectType.HM_PACKAGE, qryCrit);
    Iterator objIt = delObjs.iterator();
    while (objIt.hasNext())
    {
      ReposHmPackageDataObject curObj = (ReposHmPackageDataObject)objIt.next();
      String usgTypeId = curObj.getRowidHmPkgUsageType().trim();
      if (usgTypeIds.contains(usgTypeId))
      {
        usgTypeIds.remove(usgTypeId);
        result.add(curObj);
        objIt.remove();
      }
    }
    deleteHmPackageDataObjects(connData, delObjs, repository);
    Iterator utIt = usgTypeIds.iterator();
    while (utIt.hasNext())
    {
      String usgTypeId = (String)utIt.next();
      
      result.add(createHmPackage(connData, HmUsageTypePackages.getPackageUsageType(usgTypeId), hmClass, profile, sandbox, repository));
    }
    return result;
  }
  
  /**
   * Aligns a profile's master-sandbox packages with a set of relationship types. Relationship
   * packages outside the set are deleted, missing ones are created, and entity packages are
   * created for BO classes used by those types that have none. For example, set {R1, R2}, existing
   * R1, R3 and entity B1, with R1 and R2 using B1 and B2: R3 is deleted, R2 and B2 are created.
   */
  static void syncHmPackagesForProfile(ConnectionData connData, ReposHmProfile profile, Set<String> relTypeRowids)
    throws DataAccessException
  {
    oldCommitWarning(connData);
    ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);
    DataAccessManager manager = new DataAccessManager(connData);
    List hmPkgs = manager.loadDataObjects(DataObjectType.HM_PACKAGE, new QueryCriteriaHmPackages(profile, masterSbox));
    
    // A copy, so the caller's set stays unchanged; it ends up holding the relationship types that
    // still need a package.
    Set addRelTypePkgs = new HashSet(relTypeRowids);
    Set boClassIdsFound = new HashSet();
    Iterator objIt = hmPkgs.iterator();
    while (objIt.hasNext())
    {
      ReposHmPackageDataObject curHmPkg = (ReposHmPackageDataObject)objIt.next();
      // Integer.equals compares values; a record with a null or unknown type indicator matches
      // neither branch and is left alone.
      if (PKG_TYPE_ENTITY.equals(curHmPkg.getTypeIndicator()))
      {
        boClassIdsFound.add(curHmPkg.getRowidBoClass().trim());
      }
      else if (PKG_TYPE_RELATIONSHIP.equals(curHmPkg.getTypeIndicator()))
      {
        String rtRowid = curHmPkg.getRowidRelationshipType().trim();
        if (relTypeRowids.contains(rtRowid))
        {
          addRelTypePkgs.remove(rtRowid);
        }
        else
        {
          // Each unwanted relationship package is deleted and committed on its own during the
          // scan.
          curHmPkg.markAsDeleted();
          manager.commit(curHmPkg);
        }
      }
    }
    // All requested relationship types are loaded, not just the missing ones, because the BO
    // classes to cover are derived from the whole set.
    Map relTypes = ReposRelationshipType.loadRelTypes(connData, relTypeRowids);
    Iterator rtIt = addRelTypePkgs.iterator();
    while (rtIt.hasNext())
    {
      String rtRowid = (String)rtIt.next();
      // Looked up by the rowid exactly as given in relTypeRowids.
      ReposRelationshipType curRt = (ReposRelationshipType)relTypes.get(rtRowid);
      createHmPackage(manager, connData, HmUsageTypePackages.PKG_USG_TYPE_LABEL, curRt, profile, masterSbox);
    }
    Set addBoClassIds = ReposRelationshipType.getBoClassRowids(relTypes.values());
    // Classes that already have an entity package for this profile in the master sandbox, of any
    // usage type, get no new one.
    addBoClassIds.removeAll(boClassIdsFound);
    Collection addBoClasses = ReposBoClass.loadBoClasses(connData, addBoClassIds).values();
    Iterator boIt = addBoClasses.iterator();
    while (boIt.hasNext())
    {
      ReposBoClass boClass = (ReposBoClass)boIt.next();
      createHmPackage(manager, connData, HmUsageTypePackages.PKG_USG_TYPE_LABEL, boClass, profile, masterSbox);
    }
  }
  
  /**
   * Repository form of the profile sync; it also removes entity packages whose BO class is no
   * longer used by any of the given relationship types.
   */
  static void syncHmPackagesForProfile(ConnectionData connData, ReposHmProfile profile, Set relTypeRowids, MrmRepository repository)
    throws DataAccessException
  {
    ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);
    DataAccessManager manager = new DataAccessManager(connData);
    List hmPkgs = manager.loadDataObjects(DataObjectType.HM_PACKAGE, new QueryCriteriaHmPackages(profile, masterSbox));
    
    Set addRelTypePkgs = new HashSet(relTypeRowids);
    Set boClassIdsFound = new HashSet();
    Iterator objIt = hmPkgs.iterator();
    while (objIt.hasNext())
    {
      ReposHmPackageDataObject curHmPkg = (ReposHmPackageDataObject)objIt.next();
      if (PKG_TYPE_ENTITY.equals(curHmPkg.getTypeIndicator()))
      {
        boClassIdsFound.add(curHmPkg.getRowidBoClass().trim());
      }
      else if (PKG_TYPE_RELATIONSHIP.equals(curHmPkg.getTypeIndicator()))
      {
        String rtRowid = curHmPkg.getRowidRelationshipType().trim();
        if (relTypeRowids.contains(rtRowid))
        {
          addRelTypePkgs.remove(rtRowid);
        }
        else
        {
          deleteHmPackageDataObject(connData, curHmPkg.getPrimaryKey(), repository);
        }
      }
    }
    Map relTypes = ReposRelationshipType.loadRelTypes(connData, relTypeRowids);
    Iterator rtIt = addRelTypePkgs.iterator();
    while (rtIt.hasNext())
    {
      String rtRowid = (String)rtIt.next();
      ReposRelationshipType curRt = (ReposRelationshipType)relTypes.get(rtRowid);
      createHmPackage(connData, HmUsageTypePackages.PKG_USG_TYPE_LABEL, curRt, profile, masterSbox, repository);
    }
    Set addBoClassIds = ReposRelationshipType.getBoClassRowids(relTypes.values());
    addBoClassIds.removeAll(boClassIdsFound);
    Collection addBoClasses = ReposBoClass.loadBoClasses(connData, addBoClassIds).values();
    Iterator boIt = addBoClasses.iterator();
    while (boIt.hasNext())
    {
      ReposBoClass boClass = (ReposBoClass)boIt.next();
      createHmPackage(connData, HmUsageTypePackages.PKG_USG_TYPE_LABEL, boClass, profile, masterSbox, repository);
    }
    // boClassIdsFound holds only classes that had a package before this call, so entity packages
    // created just above are never candidates; the set is changed in place by the callee.
    deleteUnusedPackages(connData, relTypes, boClassIdsFound, repository);
  }
  
  /**
   * For each BO class in boClassIdsFound that none of the relationship types uses, removes its
   * entity packages from the repository in every profile and sandbox. For example, found {B1, B3}
   * and types using {B1, B2} remove the B3 packages only.
   */
  static void deleteUnusedPackages(ConnectionData connData, Map relTypes, Set boClassIdsFound, MrmRepository repository)
    throws DataAccessException
  {
    // This is the caller's set itself, not a copy, so the removeAll below changes it for the
    // caller too.
    Set boClassIdsToDelete = boClassIdsFound;
    boClassIdsToDelete.removeAll(ReposRelationshipType.getBoClassRowids(relTypes.values()));
    if (boClassIdsToDelete.isEmpty()) {
      return;
    }
    // Classes are loaded so deletion uses each loaded class's primary key.
    Map boClassesToDelete = ReposBoClass.loadBoClasses(connData, boClassIdsToDelete);
    Iterator boIt = boClassesToDelete.values().iterator();
    while (boIt.hasNext())
    {
      ReposBoClass boClass = (ReposBoClass)boIt.next();
      deleteHmPackageDataObjectsForBoClass(connData, boClass.getPrimaryKey(), repository);
    }
  }
  
  /**
   * Convenience form that passes the profile's primary key.
   */
  public static ReposHmPackageDataObject createHmPackage(DataAccessManager dbManager, ConnectionData connectionData, HmUsageTypePackages.PackageUsageType usageType, ReposHmClass hmClass, ReposHmProfile hmProfile, ReposHmSandbox hmSandbox)
    throws DataAccessException
  {
    return createHmPackage(dbManager, connectionData, usageType, hmClass, hmProfile.getPrimaryKey(), hmSandbox);
  }
  
  public static ReposHmPackageDataObject createHmPackage(ConnectionData connectionData, HmUsageTypePackages.PackageUsageType usageType, ReposHmClass hmClass, ReposHmProfile hmProfile, ReposHmSandbox hmSandbox, MrmRepository repository)
  {
    return createHmPackage(connectionData, usageType, hmClass, hmProfile.getPrimaryKey(), hmSandbox, repository);
  }
  
  /**
   * Creates and commits one package record. For entity classes it sets ROWID_BO_CLASS and type 1;
   * otherwise it sets ROWID_REL_TYPE and type 2, leaving the other class column unset. The
   * description is a localized template filled with the usage type's name and the class display
   * name.
   */
  public static ReposHmPackageDataObject createHmPackage(DataAccessManager dbManager, ConnectionData connectionData, HmUsageTypePackages.PackageUsageType usageType, ReposHmClass hmClass, String profileRowid, ReposHmSandbox hmSandbox)
    throws DataAccessException
  {
    oldCommitWarning(connectionData);
    // The record comes from the manager, is filled in below, and is committed only at the end.
    ReposHmPackageDataObject newHmPackage = (ReposHmPackageDataObject)dbManager.createDataObject(DataObjectType.HM_PACKAGE);
    if (hmClass.isForEntities())
    {
      newHmPackage.setDescription(I18N.getInstance().getParametrizedString("server.hm.package.entity.package.description", new String[] { usageType.getUsageTypeLocalizedName(), hmClass.getDisplayName() }));
      
      newHmPackage.setRowidBoClass(hmClass.getPrimaryKey());
      newHmPackage.setTypeIndicator(PKG_TYPE_ENTITY);
    }
    else
    {
      newHmPackage.setDescription(I18N.getInstance().getParametrizedString("server.hm.package.relationship.package.description", new String[] { usageType.getUsageTypeLocalizedName(), hmClass.getDisplayName() }));
      
      newHmPackage.setRowidRelationshipType(hmClass.getPrimaryKey());
      newHmPackage.setTypeIndicator(PKG_TYPE_RELATIONSHIP);
    }
    // The creator is the name of the user of the connection.
    newHmPackage.setCreator(connectionData.getConnectedUser().getName());
    newHmPackage.setRowidHmPkgUsageType(usageType.getUsageTypeRowid());
    newHmPackage.setRowidHmProfile(profileRowid);
    newHmPackage.setRowidHmSandbox(hmSandbox.getPrimaryKey());
    dbManager.commit(newHmPackage);
    return newHmPackage;
  }
  
  /**
   * Repository form of package creation; the key comes from ChangeUtil.generateNewRowId, and the
   * package is added to the repository rather than committed.
   */
  public static ReposHmPackageDataObject createHmPackage(ConnectionData connectionData, HmUsageTypePackages.PackageUsageType usageType, ReposHmClass hmClass, String profileRowid, ReposHmSandbox hmSandbox, MrmRepository repository)
  {
    ReposHmPackageDataObject newHmPackage = new ReposHmPackageDataAccessObject();
    newHmPackage.setPrimaryKey(ChangeUtil.generateNewRowId());
    if (hmClass.isForEntities())
    {
      newHmPackage.setDescription(I18N.getInstance().getParametrizedString("server.hm.package.entity.package.description", new String[] { usageType.getUsageTypeLocalizedName(), hmClass.getDisplayName() }));
      
      newHmPackage.setRowidBoClass(hmClass.getPrimaryKey());
      newHmPackage.setTypeIndicator(PKG_TYPE_ENTITY);
    }
    else
    {
      newHmPackage.setDescription(I18N.getInstance().getParametrizedString("server.hm.package.relationship.package.description", new String[] { usageType.getUsageTypeLocalizedName(), hmClass.getDisplayName() }));
      
      newHmPackage.setRowidRelationshipType(hmClass.getPrimaryKey());
      newHmPackage.setTypeIndicator(PKG_TYPE_RELATIONSHIP);
    }
    newHmPackage.setCreator(connectionData.getConnectedUser().getName());
    newHmPackage.setRowidHmPkgUsageType(usageType.getUsageTypeRowid());
    newHmPackage.setRowidHmProfile(profileRowid);
    newHmPackage.setRowidHmSandbox(hmSandbox.getPrimaryKey());
    
    HmPackage hmPackage = new HmPackage();
    hmPackage.setHmPackage(newHmPackage);
    // The new wrapper starts with no columns. createHmPackageColumn later finds it by this key, so
    // it must be added before its columns are created.
    repository.getHmPackages().add(hmPackage);
    return newHmPackage;
  }
  
  /**
   * Copies every package of the old profile in the sandbox to the new profile, then copies their
   * column rows. Packages go first so that the old-to-new rowid map is complete when the columns
   * are repointed.
   */
  static void copyHmPackages(DataAccessManager manager, ReposHmProfile oldProfile, ReposHmSandbox sandbox, String newProfileRowid)
    throws DataAccessException
  {
    oldCommitWarning(manager.getConnectionData());
    Map rowidMap = new HashMap();
    List oldHmPkgs = manager.loadDataObjects(DataObjectType.HM_PACKAGE, new QueryCriteriaHmPackages(oldProfile, sandbox));
    
    Iterator pkgIt = oldHmPkgs.iterator();
    while (pkgIt.hasNext())
    {
      ReposHmPackageDataObject oldHmPkg = (ReposHmPackageDataObject)pkgIt.next();
      ReposHmPackageDataObject newHmPkg = (ReposHmPackageDataObject)manager.createDataObject(DataObjectType.HM_PACKAGE);
      newHmPkg.setDescription(oldHmPkg.getDescription());
      newHmPkg.setTypeIndicator(oldHmPkg.getTypeIndicator());
      newHmPkg.setRowidRelationshipType(oldHmPkg.getRowidRelationshipType());
      newHmPkg.setRowidBoClass(oldHmPkg.getRowidBoClass());
      newHmPkg.setRowidHmPkgUsageType(oldHmPkg.getRowidHmPkgUsageType());
      newHmPkg.setRowidHmProfile(newProfileRowid);
      newHmPkg.setRowidHmSandbox(oldHmPkg.getRowidHmSandbox());
      manager.commit(newHmPkg);
      // Recorded after the commit; the column loop below resolves each column's package only
      // through this map.
      rowidMap.put(oldHmPkg.getRowid(), newHmPkg.getRowid());
    }
    List oldHmPkgCols = manager.loadDataObjects(DataObjectType.HM_COLUMN_PACKAGE, new QueryCriteriaHmPkgColumns(oldProfile, sandbox));
    
    Iterator colIt = oldHmPkgCols.iterator();
    while (colIt.hasNext())
    {
      ReposHmColumnPackageDataObject oldCol = (ReposHmColumnPackageDataObject)colIt.next();
      ReposHmColumnPackageDataObject newCol = (ReposHmColumnPackageDataObject)manager.createDataObject(DataObjectType.HM_COLUMN_PACKAGE);
      newCol.setRowidColumn(oldCol.getRowidColumn());
      // rowidMap.get yields null for a column whose package rowid is not among the copied
      // packages.
      newCol.setRowidHmPackage((String)rowidMap.get(oldCol.getRowidHmPackage()));
      newCol.setSequence(oldCol.getSequence());
      manager.commit(newCol);
    }
  }
  
  /**
   * Repository form of the copy, with columns copied alongside each package. New packages are
   * collected first and added after the loop, because adding to the list being iterated by the
   * for-each would throw ConcurrentModificationException.
   */
  static void copyHmPackages(ReposHmProfile oldProfile, String rowidSandbox, String newProfileRowid, MrmRepository repository)
  {
    List<HmPackage> newPackages = new ArrayList();
    for (HmPackage oldHmPackage : repository.getHmPackages())
    {
      ReposHmPackageDataObject oldHmPkgDo = oldHmPackage.getHmPackage();
      if ((oldHmPkgDo.getRowidHmProfile().trim().equals(oldProfile.getPrimaryKey().trim())) && (oldHmPkgDo.getRowidHmSandbox().trim().equals(rowidSandbox.trim())))
      {
        ReposHmPackageDataObject newHmPkgDo = new ReposHmPackageDataAccessObject();
        newHmPkgDo.setPrimaryKey(ChangeUtil.generateNewRowId());
        newHmPkgDo.setDescription(oldHmPkgDo.getDescription());
        newHmPkgDo.setTypeIndicator(oldHmPkgDo.getTypeIndicator());
        newHmPkgDo.setRowidRelationshipType(oldHmPkgDo.getRowidRelationshipType());
        newHmPkgDo.setRowidBoClass(oldHmPkgDo.getRowidBoClass());
        newHmPkgDo.setRowidHmPkgUsageType(oldHmPkgDo.getRowidHmPkgUsageType());
        newHmPkgDo.setRowidHmProfile(newProfileRowid);
        newHmPkgDo.setRowidHmSandbox(oldHmPkgDo.getRowidHmSandbox());
        
        HmPackage newHmPackage = new HmPackage(repository);
        newHmPackage.setHmPackage(newHmPkgDo);
        for (HmColumnPackage oldHmColumn : oldHmPackage.getPackageColumns())
        {
          ReposHmColumnPackageDataObject oldColDo = oldHmColumn.getColumnPackage();
          ReposHmColumnPackageDataObject newColDo = new ReposHmColumnPackageDataAccessObject();
          newColDo.setPrimaryKey(ChangeUtil.generateNewRowId());
          newColDo.setRowidColumn(oldColDo.getRowidColumn());
          
          // Each copied column points at the new package's generated key and keeps the old
          // sequence.
          newColDo.setRowidHmPackage(newHmPackage.getHmPackage().getPrimaryKey());
          newColDo.setSequence(oldColDo.getSequence());
          HmColumnPackage newHmColumn = new HmColumnPackage();
          newHmColumn.setDataObject(newColDo);
          newHmPackage.getPackageColumns().add(newHmColumn);
        }
        newPackages.add(newHmPackage);
      }
    }
    for (HmPackage hmPackage : newPackages) {
      repository.getHmPackages().add(hmPackage);
    }
  }
  
  /**
   * Loads the package records of the sandbox across all profiles and classes.
   */
  public static List getHmPackageDataObjects(ConnectionData connectionData, ReposHmSandbox sandbox)
    throws DataAccessException
  {
    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    
    return dataAccessManager.loadDataObjects(DataObjectType.HM_PACKAGE, new QueryCriteriaHmPackages(sandbox));
  }
  
  /**
   * Sequences are the list positions starting at 0; for example, columns [c1, c2] get sequences 0
   * and 1.
   */
  public static void createHmPackageColumns(DataAccessManager dbManager, ConnectionData connectionData, ReposHmPackageDataObject packageDO, List columns)
    throws DataAccessException
  {
    for (int colSeq = 0; colSeq < columns.size(); colSeq++)
    {
      ReposColumn curCol = (ReposColumn)columns.get(colSeq);
      createHmPackageColumn(dbManager, connectionData, packageDO, curCol, colSeq);
    }
  }
  
  /**
   * The package must already be in the repository, because each column looks its package up by
   * key.
   */
  public static void createHmPackageColumns(ConnectionData connectionData, ReposHmPackageDataObject packageDO, List columns, MrmRepository repository)
    throws DataAccessException
  {
    for (int colSeq = 0; colSeq < columns.size(); colSeq++)
    {
      ReposColumn curCol = (ReposColumn)columns.get(colSeq);
      createHmPackageColumn(connectionData, packageDO, curCol, colSeq, repository);
    }
  }
  
  /**
   * Creates and commits one column row linking the package to the column at the given sequence.
   */
  private static ReposHmColumnPackageDataObject createHmPackageColumn(DataAccessManager dbManager, ConnectionData connectionData, ReposHmPackageDataObject packageDO, ReposColumn reposColumn, int sequence)
    throws DataAccessException
  {
    oldCommitWarning(connectionData);
    ReposHmColumnPackageDataObject newCol = (ReposHmColumnPackageDataObject)dbManager.createDataObject(DataObjectType.HM_COLUMN_PACKAGE);
    newCol.setRowidColumn(reposColumn.getPrimaryKey());
    newCol.setRowidHmPackage(packageDO.getPrimaryKey());
    newCol.setSequence(sequence);
    newCol.setCreator(connectionData.getConnectedUser().getName());
    dbManager.commit(newCol);
    return newCol;
  }
  
  /**
   * Adds the column to the repository package found by the package's key, without committing
   * anything.
   */
  private static ReposHmColumnPackageDataObject createHmPackageColumn(ConnectionData connectionData, ReposHmPackageDataObject packageDO, ReposColumn reposColumn, int sequence, MrmRepository repository)
    throws DataAccessException
  {
    ReposHmColumnPackageDataObject newCol = new ReposHmColumnPackageDataAccessObject();
    newCol.setPrimaryKey(ChangeUtil.generateNewRowId());
    newCol.setRowidColumn(reposColumn.getPrimaryKey());
    newCol.setRowidHmPackage(packageDO.getPrimaryKey());
    newCol.setSequence(sequence);
    newCol.setCreator(connectionData.getConnectedUser().getName());
    
    HmColumnPackage hmColumn = new HmColumnPackage();
    hmColumn.setDataObject(newCol);
    HmPackage hmPackage = repository.findHmPackageById(packageDO.getPrimaryKey());
    hmPackage.getPackageColumns().add(hmColumn);
    return newCol;
  }
  
  /**
   * Bulk-deletes all column rows whose ROWID_HM_PKG is one of the given packages' keys; the
   * package records themselves stay. An empty collection returns before an empty IN list is built.
   */
  public static void deleteHmColumnPackageDataObjects(ConnectionData connData, Collection hmPkgDataObjs)
    throws DataAccessException
  {
    if ((hmPkgDataObjs == null) || (hmPkgDataObjs.isEmpty())) {
      return;
    }
    oldCommitWarning(connData);
    String[] hmPkgIds = ReposUtil.getArrayOfDataObjectKeys(hmPkgDataObjs);
    ComparisonRepresentation comp = new InComparison(new SimpleColumn("C_REPOS_HM_COL_PKG", "ROWID_HM_PKG"), hmPkgIds);
    
    DataAccessManager manager = new DataAccessManager(connData);
    DataObjectBulkProcess bulkProcess = manager.createDataObjectBulkDelete(DataObjectType.HM_COLUMN_PACKAGE, new QueryCriteriaSimple(comp));
    
    manager.commitBulkProcess(bulkProcess);
  }
  
  /**
   * Repository form: empties the column list of each given package while the packages themselves
   * stay.
   */
  public static void deleteHmColumnPackageDataObjects(ConnectionData connData, Collection hmPkgDataObjs, MrmRepository repository)
    throws DataAccessException
  {
    if ((hmPkgDataObjs == null) || (hmPkgDataObjs.isEmpty())) {
      return;
    }
    for (ReposHmPackageDataObject hmPkgDo : (Collection<ReposHmPackageDataObject>)hmPkgDataObjs)
    {
      HmPackage hmPackage = repository.findHmPackageById(hmPkgDo.getPrimaryKey());
      hmPackage.getPackageColumns().clear();
    }
  }
  
  /**
   * Builds a package from its record and column rows. hmPkgColumnsMap is keyed by package rowid
   * and gives the column rows in the order they are added. superPackageMap maps column rowids to
   * already resolved super packages and is filled here for later constructions.
   */
  public ReposHmPackage(ConnectionData connectionData, ReposHmPackageDataObject packageDataObject, Map superPackageMap, Map hmPkgColumnsMap)
    throws ReposException, DataAccessException
  {
    pkgDataObject = packageDataObject;
    // Trims in place on the passed record; only the class column that matches the type indicator
    // is trimmed.
    pkgDataObject.setRowidHmPkgUsageType(pkgDataObject.getRowidHmPkgUsageType().trim());
    if (isTypeEntity()) {
      pkgDataObject.setRowidBoClass(pkgDataObject.getRowidBoClass().trim());
    } else {
      pkgDataObject.setRowidRelationshipType(pkgDataObject.getRowidRelationshipType().trim());
    }
    // A fresh table metadata object is set up first, and findSuperPackage fills its parent table
    // and physical name later.
    ReposTableDataObject tableDataObject = new DataAccessManager().createDataObject(DataObjectType.TABLE);
    
    setMetaData(tableDataObject);
    // A package with no column rows cannot be built and fails with a ReposException that names the
    // package record.
    List hmColumns = (List)hmPkgColumnsMap.get(pkgDataObject.getRowid());
    if ((hmColumns == null) || (hmColumns.isEmpty())) {
      throw new ReposException("SIP-15205", new Object[] { toStringHmPackageDataObject() }, null, null);
    }
    // Only the first column decides the super package; every other column must also belong to it,
    // or the loop below throws.
    findSuperPackage(connectionData, ((ReposHmColumnPackageDataObject)hmColumns.get(0)).getRowidColumn(), superPackageMap);
    Iterator colIt = hmColumns.iterator();
    while (colIt.hasNext())
    {
      ReposHmColumnPackageDataObject colDataObject = (ReposHmColumnPackageDataObject)colIt.next();
      ReposColumn curColumn = superPackage.getColumnByRowId(colDataObject.getRowidColumn());
      if (curColumn == null) {
        throw new ReposException("SIP-15206", new Object[] { colDataObject.getRowidColumn(), colDataObject.getSequence(), toStringHmPackageDataObject(), toStringSuperPackage() }, null, null);
      }
      // A duplicate is added, not the super package's own column object.
      curColumn = (ReposColumn)curColumn.duplicate();
      addColumnInSequence(curColumn);
    }
  }
  
  /**
   * Describes the package as a metadata message: the uid comes from the primary key, and the
   * description serves as name, display name and description. The class code goes to the entity or
   * relationship field by type, and each column gets a sequence equal to its position.
   */
  MetaDataHmPackage sifObject(ConnectionData connData, ReposHmClass hmClass)
  {
    MetaDataHmPackage result = new MetaDataHmPackage();
    result.setUid(QuanotroObjectType.HM_PACKAGE.makeUid(getHmPackageDataObject().getPrimaryKey()));
    result.setName(getHmPackageDataObject().getDescription());
    result.setDisplayName(getHmPackageDataObject().getDescription());
    result.setDescription(getHmPackageDataObject().getDescription());
    if (isTypeEntity()) {
      result.setEntityTypeName(hmClass.getCode());
    } else {
      result.setRelTypeName(hmClass.getCode());
    }
    result.setUsageType(getHmPackageUsageType().getUsageTypeName());
    for (int index = 0; index < getColumns().size(); index++)
    {
      ReposColumn curCol = getColumns().get(index);
      MetaDataTableColumn tableCol = MetaDataFactory.createMetaDataTableColumn(connData, 
        curCol.getMetaData());
      // The message sequence is the column's position in this package, not the stored sequence
      // value.
      tableCol.setSequence(index);
      result.addColumn(tableCol);
    }
    return result;
  }
  
  /**
   * On a cache miss, loads the column, its owning table as a package and that package's parent
   * tables. It then maps every column of the package to it, so later packages whose first column
   * is in the same table reuse it. A missing owning package raises a ReposException.
   */
  private void findSuperPackage(ConnectionData connectionData, String rowidColumn, Map superPackageMap)
    throws ReposException
  {
    superPackage = ((ReposPackage)superPackageMap.get(rowidColumn));
    if (superPackage == null)
    {
      ReposColumn reposColumn = ReposColumn.getColumn(connectionData, rowidColumn);
      String superPackageRowid = reposColumn.getMetaData().getOwningTableRowId();
      superPackage = ReposPackage.getPackageByRowId(connectionData, superPackageRowid);
      if (superPackage == null) {
        throw new ReposException("SIP-15207", new Object[] { rowidColumn, superPackageRowid }, null, null);
      }
      List packages = new ArrayList();
      packages.add(superPackage);
      ReposPackage.loadParentTablesIntoPackages(connectionData, packages);
      Iterator colIt = superPackage.getColumns().iterator();
      while (colIt.hasNext())
      {
        ReposColumn curCol = (ReposColumn)colIt.next();
        superPackageMap.put(curCol.getPrimaryKey(), superPackage);
      }
    }
    // Runs on both cache hit and miss, so this package always takes the super package's parent
    // table and physical name.
    setNewParentTable(superPackage.getParentTable());
    setPhysicalName(superPackage.getPhysicalName());
  }
  
  /**
   * A null type indicator makes both isTypeEntity and isTypeRelationship return false.
   */
  public boolean isTypeEntity()
  {
    return PKG_TYPE_ENTITY.equals(pkgDataObject.getTypeIndicator());
  }
  
  public boolean isTypeRelationship()
  {
    return PKG_TYPE_RELATIONSHIP.equals(pkgDataObject.getTypeIndicator());
  }
  
  public ReposPackage getSuperPackage()
  {
    return superPackage;
  }
  
  public ReposHmPackageDataObject getHmPackageDataObject()
  {
    return pkgDataObject;
  }
  
  /**
   * Resolved from the usage-type rowid that the constructor trimmed.
   */
  public HmUsageTypePackages.PackageUsageType getHmPackageUsageType()
  {
    return HmUsageTypePackages.getPackageUsageType(getHmPackageDataObject().getRowidHmPkgUsageType());
  }
  
  /**
   * Matches columns by physical name, so the result has the same size and order as this package's
   * columns even when fromPkg is a different package.
   */
  public List getCorrespondingColumns(ReposPackage fromPkg)
  {
    List result = new ArrayList();
    Iterator colIt = getColumns().iterator();
    while (colIt.hasNext())
    {
      ReposColumn oldCol = (ReposColumn)colIt.next();
      result.add(fromPkg.getColumnByPhysicalName(oldCol.getPhysicalName()));
    }
    return result;
  }
  
  /**
   * Wrapped as unmodifiable so callers cannot change the cached list.
   */
  public List getPhysicalColumnNamesList()
  {
    if (hmColNamesList == null) {
      hmColNamesList = Collections.unmodifiableList(ReposColumn.buildColumnNameList(getColumns()));
    }
    return hmColNamesList;
  }
  
  /**
   * Returns the column names of putPackage that are absent from displayPkg. A null putPackage
   * gives the empty list, and a null displayPkg gives all of putPackage's names.
   */
  public static Collection getMissingColumnNames(ReposPackage displayPkg, ReposPackage putPackage)
  {
    List putColNames = Collections.EMPTY_LIST;
    List dispColNames = null;
    if (putPackage != null) {
      putColNames = ReposColumn.buildColumnNameList(putPackage.getColumns());
    }
    if (displayPkg != null) {
      dispColNames = ReposColumn.buildColumnNameList(displayPkg.getColumns());
    }
    if (dispColNames != null) {
      putColNames.removeAll(dispColNames);
    }
    return putColNames;
  }
  
  /**
   * Joins the localized rowid, usage-type and description texts with commas; used in exception
   * arguments and in toString.
   */
  private String toStringHmPackageDataObject()
  {
    return 
      I18N.stringf("hm.validation.error.reposhmpackage.rowid", new Object[] { getHmPackageDataObject().getRowid() }) + "," + I18N.stringf("hm.validation.error.reposhmpackage.rowid.usage.type", new Object[] { getHmPackageDataObject().getRowidHmPkgUsageType() }) + "," + I18N.stringf("hm.validation.error.reposhmpackage.desc", new Object[] { getHmPackageDataObject().getDescription() });
  }
  
  private String toStringSuperPackage()
  {
    return superPackage.getPhysicalName();
  }
  
  /**
   * Combines the package text, the super package's physical name and the BO class or relationship
   * rowid, chosen by type.
   */
  @Override
  public String toString()
  {
    StringBuffer result = new StringBuffer();
    result.append("HM Package: ").append(toStringHmPackageDataObject());
    result.append(", Super-Package=").append(toStringSuperPackage());
    if (isTypeEntity()) {
      result.append("Rowid Entity Type=").append(getHmPackageDataObject().getRowidBoClass());
    } else {
      result.append("Rowid Rel Type=").append(getHmPackageDataObject().getRowidRelationshipType());
    }
    return result.toString();
  }
}
