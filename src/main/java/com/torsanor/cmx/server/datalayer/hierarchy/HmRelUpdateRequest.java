/*
 * Describes an update to an existing hierarchy relationship. The add-request superclass is built
 * with the new relationship type, while the original type and its display and put packages are
 * kept so callers can compare against the stored record. Delete flags are set separately after
 * construction.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public class HmRelUpdateRequest extends HmRelAddRequest {
  private ReposPackage origSuperPackageDisplay = null;
  private ReposPackage origSuperPackagePut = null;
  private ReposRelationshipType origRelationshipType = null;
  private boolean isDeleteRequest = false;
  private boolean deleteAsSMOS = false;

  /**
   * origRelType is dereferenced right away, so it must not be null. The relationship rowid is set
   * after the superclass constructor runs.
   */
  public HmRelUpdateRequest(ReposHmConfig reposHmConfig, List colValues, String relationshipRowid, ReposRelationshipType origRelType, ReposRelationshipType newRelType)
  {
    super(reposHmConfig, colValues, true, newRelType);
    this.origSuperPackageDisplay = origRelType.getSuperPackageForDisplay();
    this.origSuperPackagePut = origRelType.getSuperPackageForPut();
    setRelationshipRowid(relationshipRowid);
    this.origRelationshipType = origRelType;
  }

  boolean isForeignKeyRel() {
    return this.origRelationshipType.isForeignKeyRel();
  }

  ReposRelationshipType getOrigRelType() {
    return this.origRelationshipType;
  }

  ReposPackage getSuperPackageForDisplayOrig() {
    return this.origSuperPackageDisplay;
  }

  ReposPackage getSuperPackageForPutOrig()
  {
    return this.origSuperPackagePut;
  }

  @Override
  protected StringBuffer toStringPrefix()
  {
    return new StringBuffer("Update Rel Request: Rel Rowid=").append(getRelationshipRowid()).append(", ");
  }

  /**
   * A column counts as changed only if it is in hmColNamesFromPut, the request supplies it, and
   * the original row holds a non-null value. Both values are turned into strings and trimmed, so
   * "A " and "A" compare equal.
   */
  boolean primaryColsChanged(ObjectDataObject origRel) throws DataAccessException {
    for (Iterator colIt = this.hmColNamesFromPut.iterator(); colIt.hasNext(); ) {
      String curColName = (String)colIt.next();
      if (getColValuesMap().containsKey(curColName)) {
        String curColVal = ObjectUtils.toString(getColumnValue(curColName)).trim();
        if (origRel.getColumnObject(curColName) != null)
        {
          String origColVal = ObjectUtils.toString(origRel.getColumnObject(curColName)).trim();
          if (!curColVal.equals(origColVal)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Every put-package column must have a parent column, because getParentColumn is dereferenced
   * for each one. Each kept column maps to a three-slot array: supplied columns reuse the
   * request's own array, and the others get {column, null, original value}.
   */
  Map mergedColumnValues(ObjectDataObject origRel) throws ReposException, DataAccessException {
    Map colValues = new HashMap();
    for (Iterator colIt = getSuperPackageForPut().getColumns().iterator(); colIt.hasNext(); ) {
      ReposColumn curCol = (ReposColumn)colIt.next();
      String curColName = curCol.getPhysicalName();
      if (curCol.getParentColumn().isSystemColumn()) {
        continue;
      }
      Object[] curVals = (Object[])getColValuesMap().get(curColName);
      if (curVals == null) {
        curVals = new Object[] { curCol, null, origRel.getColumnObject(curColName) };
      }

      // A null in slot 2 becomes an empty string. For supplied columns this writes into the array
      // held in the request's own map.
      if (curVals[2] == null) {
        curVals[2] = "";
      }
      colValues.put(curColName, curVals);
    }
    return colValues;
  }

  public boolean isDeleteRequest()
  {
    return isDeleteRequest;
  }

  public void setDeleteRequest(boolean isDeleteRequest)
  {
    this.isDeleteRequest = isDeleteRequest;
  }

  public boolean isDeleteAsSMOS()
  {
    return deleteAsSMOS;
  }

  public void setDeleteAsSMOS(boolean deleteAsSMOS)
  {
    this.deleteAsSMOS = deleteAsSMOS;
  }
}
