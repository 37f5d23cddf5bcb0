package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.QueryCriteriaHmPkgColumns;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposNodeObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This Sip Response object contains results from a retrieve HM Packages request.
 *
 * NOTE: Stores all of the HM related objects and returns the matching MRM Packages.
 */
public class HmPackageGetResponse extends SipResponse
  {
  /**
   * Set by loadMrmPackages to the first filtered MRM package holding the first label column; once
   * set it is never replaced.
   */
  private ReposPackage dispPkg = null;
  private ReposPackage putPkg = null;
  private Collection dispPkgs = new ArrayList(); 
  private Collection putPkgs = new ArrayList(); 
  /**
   * Keyed by package usage type, so a later HM package with the same usage type replaces an
   * earlier one.
   */
  private Map hmPkgs = new HashMap();
  /**
   * Keyed by HM package rowid; each value is a List of column package data objects in arrival
   * order.
   */
  private Map hmPkgCols = new HashMap();
  private List commonPkgColNames = new ArrayList();
  
  
  /**
   * Sets the HM Package Data Objects for this response. 
   */
  void setHmPackageDataObjects(Collection hmPkgDataObjs)
    {
    Iterator objIt = hmPkgDataObjs.iterator();
    while(objIt.hasNext())
      {
      ReposHmPackageDataObject curObj = 
              (ReposHmPackageDataObject)objIt.next();
      // The usage type rowid is trimmed before lookup, so padded database values still match.
      HmUsageTypePackages.PackageUsageType usgType = HmUsageTypePackages.getPackageUsageType(
                                       curObj.getRowidHmPkgUsageType().trim());
      hmPkgs.put(usgType, curObj);
      }
    }


  /**
   * Sets the HM Column Package Data Objects for this sip response. 
   */
  void setHmColumnPackageDataObjects(List hmColPkgDataObjs)
    {
    Iterator objIt = hmColPkgDataObjs.iterator();
    while(objIt.hasNext())
      {
      ReposHmColumnPackageDataObject curObj = 
              (ReposHmColumnPackageDataObject)objIt.next();
      // Rows are grouped by their HM package rowid, keeping input order so the first column stays
      // first.
      List curCols = (List)hmPkgCols.get(curObj.getRowidHmPackage());
      if (curCols == null)
        {
        curCols = new ArrayList();
        hmPkgCols.put(curObj.getRowidHmPackage(), curCols);
        }
      curCols.add(curObj);
      }
    }


  /**
   * All HmColumnPackageDataObjects have been set into this response. This method returns 
   * the HmColumnPackage data objects for the Package which has the  
   * PackageUsageTyp passed. 
   */
  public List getColumnsForUsageType(HmUsageTypePackages.PackageUsageType usageType)
    {
    ReposHmPackageDataObject pkgDataObj = 
      (ReposHmPackageDataObject)hmPkgs.get(usageType);
    List result = null;
    if (pkgDataObj != null)
      {
      // The HM package rowid links the usage type to its column list in hmPkgCols.
      result = (List)hmPkgCols.get(pkgDataObj.getRowid());
      }
    if (result == null)
      {
      // Never returns null, so callers can call isEmpty() directly.
      return Collections.EMPTY_LIST;
      }
    return Collections.unmodifiableList(result);
    }


  /**
   * Given the response object data set, load into memory the specified MRM packages 
   * which can be used by display and put transactions.  The parentTable for the 
   * packages will be populated into the packages.  
   */
  void loadMrmPackages(ConnectionData connData, boolean forBoClass, 
        String parentTableRowid, String hmObjectRowid, boolean returnAllPkgs) 
            throws ReposException, DataAccessException
    {
    
    // load all of the mrm packages for the entity/relationship type id,
    // and its parent tables
    List mrmPkgs = ReposPackage.getPackages(connData);
    // Iterates backwards so remove(i) does not shift the indices still to be visited.
    for (int i=mrmPkgs.size()-1; i>=0; i--)
      {
      ReposPackage pkg = (ReposPackage)mrmPkgs.get(i);
      String pkgParentRowid = pkg.getParentRowId();
      // Packages with no parent or a different parent table are dropped; the parent rowid is
      // trimmed before comparing.
      if ((pkgParentRowid == null) || 
          (!pkgParentRowid.trim().equals(parentTableRowid)))
        {
        mrmPkgs.remove(i);
        }
      }
    ReposPackage.loadParentTablesIntoPackages(connData, mrmPkgs );      

    
    // get the first column for the display usage type.  
    List displayCols = getColumnsForUsageType(HmUsageTypePackages.PKG_USG_TYPE_LABEL);
    String dispColumnId = getFirstColumnRowid(displayCols);

    // get the first column for the put usage type.  If the put usage was not 
    // specified, default it to the add usage type
    List putCols = getColumnsForUsageType(HmUsageTypePackages.PKG_USG_TYPE_PUT);
    // An empty put list falls back to the add usage type.
    if (putCols.isEmpty())
      {
      putCols = getColumnsForUsageType(HmUsageTypePackages.PKG_USG_TYPE_ADD);
      }
    String putColumnId = getFirstColumnRowid(putCols);
    
    // locate the MRM display and put packages.  No exception is thrown 
    // if they aren't found.
    ReposHmObject hmObj = null;   // Load the HM node/relation object
    Iterator pkgIt = mrmPkgs.iterator();
    while (pkgIt.hasNext())
      {
      ReposPackage curPkg = (ReposPackage)pkgIt.next();
      
      // Only the first matching package is taken for each of display and put; later matches are
      // ignored.
      if ((dispColumnId != null) && (dispPkg == null) && 
          (curPkg.getColumnByRowId(dispColumnId) != null))
        {
        dispPkg = curPkg;
        }
      
      if ((putColumnId != null) && (putPkg == null) && 
          (curPkg.getColumnByRowId(putColumnId) != null))
        {
        putPkg = curPkg;
        }
      
      // The HM object is loaded lazily, so the extra query only runs when all packages are wanted
      // and at least one package survived the filter.
      if (returnAllPkgs)
        {
        // load the HM obj the first time we need it. Otherwise, don't 
        // perform the additional DB query.
        if (hmObj == null)
          {
          if (forBoClass)
            {
            // load as a node object
            hmObj = ReposNodeObject.getInstance(connData,hmObjectRowid);
            }
          else 
            {
            // load as a relationship object
            hmObj = ReposRelationshipObject.getInstance(connData,hmObjectRowid);
            }
          }

        // if the package is valid for the entity/rel type then 
        // add it to the matching set.
        if (hmObj.isValidPackage(curPkg, false))
          {
          dispPkgs.add(curPkg);
          }
  
        // Each package is checked separately for display and put validity, so one package may land
        // in both collections or in neither.
        if (hmObj.isValidPackage(curPkg, true))
          {
          putPkgs.add(curPkg);
          }
        }
      }
    }
  
  /**
   * This method loads the common HM package column names for this hm object.
   */
  void loadCommonPkgColumns(ConnectionData connData, boolean forBoClass, 
                 boolean returnAllPkgs, String profileId, String sandboxId) 
                     throws DataAccessException, ReposException
    {
    // Common columns are only needed when all packages were asked for.
    if (!returnAllPkgs)
      {
      return;
      }
    
    List commonCols = getColumnsForUsageType(HmUsageTypePackages.PKG_USG_TYPE_COMMON);
    // If COMMON columns are already set in this response, we 
    // don't need to load them from the DB
    if (commonCols.isEmpty())
      {
      // create an hm column package query criteria which limits the returned
      // objects to the common columns for this entity type
      QueryCriteria qryCrit = 
        QueryCriteriaHmPkgColumns.getInstanceForUsageType(
            profileId, sandboxId, 
            HmUsageTypePackages.PKG_USG_TYPE_COMMON.getUsageTypeRowid(), 
            forBoClass);
      
      // get the common columns
      commonCols = 
        (new DataAccessManager(connData)).
          loadDataObjects(DataObjectType.HM_COLUMN_PACKAGE, qryCrit);
      }
    
    // now get the first package's columns only.  
    String rowidHmPkg = null;
    Iterator objIt = commonCols.iterator();
    while(objIt.hasNext())
      {
      ReposHmColumnPackageDataObject curObj = 
              (ReposHmColumnPackageDataObject)objIt.next();
      // Only rows from the first HM package seen are used; rows from any other package are
      // skipped.
      if ((rowidHmPkg != null) &&
          (!rowidHmPkg.equals(curObj.getRowidHmPackage())))
        {
        continue;
        }
      
      rowidHmPkg = curObj.getRowidHmPackage();
      
      // load the common columns
      ReposColumn curCol = 
              ReposColumn.getColumn(connData, curObj.getRowidColumn());
      // Each common column costs one repository lookup, and names are added in query order.
      commonPkgColNames.add(curCol.getPhysicalName());
      }
    }
  
 
  
  /**
   * Given a list of hm column package data objects returns the first
   * column's rowid.   Returns null if no columns are
   * specified in the list.
   */
  private String getFirstColumnRowid(List columns)
    {
    // Only the first entry counts, so the ordering of the list decides which package is matched.
    if (columns.isEmpty())
      {
      return null;
      }
    
    return 
      ((ReposHmColumnPackageDataObject)columns.get(0)).getRowidColumn();
    }


  /** 
   * Returns the mrm package associated with the display usage type, 
   * null if there is not a package. 
   */
  public ReposPackage getDisplayPackage()
    {
    return dispPkg;
    }

    
    
  /** 
   * Returns the mrm package associated with the put usage type, 
   * null if there is not a package. 
   */
  public ReposPackage getPutPackage()
    {
    return putPkg;
    }

    
    
  /** 
   * Returns the mrm packages which should be used during display of 
   * records.
   *     
   * This collection is only populated if all packages were asked for.   
   */
  public Collection getDisplayPackages()
    {
    // Stays empty unless loadMrmPackages ran with returnAllPkgs set to true.
    return dispPkgs;
    }

    
    
  /** 
   * Returns the mrm packages which should be used during put and add
   * transactions.
   */
  public Collection getPutPackages()
    {
    return putPkgs;
    }

    
    
  /** 
   * Returns the physical names for the HM Common columns.
   */
  public List getCommonHmPkgColNames()
    {
    return commonPkgColNames;
    }

    
    
  /**
   * Prints the current state of this response Object.  
   */
  public String toString()
    {
    StringBuffer result = new StringBuffer("HmPackageGetResponse: ");
    result.append("Num HM Pkgs=").
      append(hmPkgs.size()).
      append(", Num HM Pkg Cols=").append(hmPkgCols.size()).
      append(", MRM Display Pkg=").append(dispPkg).
      append(", MRM Put Pkg=").append(putPkg);
    
    return result.toString();
    }


    
  }
