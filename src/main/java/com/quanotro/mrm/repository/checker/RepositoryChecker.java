/*
 * Validates a whole repository in three passes and returns the first broken rule as a ChangeError.
 * The first pass checks packages for put-enable consistency. The second checks the delta-type and
 * raw-data-retention settings of every base object's staging tables. The third checks whether
 * staging columns with a lookup have a lookup system set. Each pass returns at its first failure,
 * so a later pass runs only when the earlier ones found nothing.
 */
package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

public class RepositoryChecker {
  
  public ChangeError check(MrmRepository repos) {

    // first, check that packages which are not put enabled have only read only columns,
    // and that put enabled packages are not based on a custom query
    ChangeError error = null;
    for (MrmPackage pkg : repos.getPackages()) {
      
      // System packages are exempt from both package rules.
      if (pkg.isSystemObject()) {
        // system objects won't match these tests
        continue;
      }
      
      // A package with put disabled needs every column to be read-only; for example, one writable
      // column X in package P yields pkg.col.readonly with parameters P and X.
      if (BooleanUtil.isFalse(pkg.getTable().getPutEnabledIndicator())) {
        for (MrmColumn col : pkg.getColumns()) {
          if (BooleanUtil.isFalse(col.getColumn().getReadOnlyIndicator())) {
            error = new ChangeError();
            error.setErrorId("pkg.col.readonly");
            error.getParameters().add(pkg.getName());
            error.getParameters().add(col.getName());
            return error;            
          }
        }
      }
      
      // A put-enabled package must be based on a query that is not custom, found through the
      // package's query id.
      if (BooleanUtil.isTrue(pkg.getTable().getPutEnabledIndicator())) {
        MrmQuery query = repos.findQueryById(pkg.getQueryId());
        if (query.isCustom()) {
          error = new ChangeError();
          error.setErrorId("pkg.puttable.custom");
          error.getParameters().add(pkg.getName());
          return error;            
        }
      }
    }
    

    for (MrmBaseObject bo : repos.getBaseObjects()) {
      for (MrmTable table : bo.getStagingTables()) {
        // Delta types 1 and 3 are exempt; for any other delta type, a staging table may not carry
        // a delta detection column.
        if (!UberUtil.safeEqual(table.getTable().getDeltaType(), 1) &&
          !UberUtil.safeEqual(table.getTable().getDeltaType(), 3)) {
          String columnName = null;
          // The loop does not stop at the first flagged column, so the error reports the last
          // flagged column in list order.
          for (MrmColumn i : table.getColumns()) {
            // check if any change delta detection column.
            if (BooleanUtil.isTrue(i.getColumn().getDeltaIndicator())) {
              columnName = i.getName();
            }
          }
          // return an error if a delta detection column exists for any other delta type
          if (columnName != null) {
            error = new ChangeError();
            error.setErrorId("met_migration_delta_detection_column_extra");
            error.getParameters().add(columnName);
            error.getParameters().add(table.getName());
            return error;
          }
        }
        
        // Retention length is checked only when no unit is set: a length of 5 without a unit
        // fails, while null or 0 without a unit passes.
        if (table.getTable().getRawDataRetentionUnitCode() == null) {
          Integer length = table.getTable().getRawDataRetentionLength();
          // return an error if a positive length is set without a unit
          if (length != null && length.intValue() > 0) {
            error = new ChangeError();
            error.setErrorId("met_migration_rawDataRentationLength_extra");
            error.getParameters().add(table.getName());
            return error;
          }
        }
      } 
    }

    // A lookup on PKEY_SRC_OBJECT needs a lookup system, any other lookup must not have one
    for (MrmBaseObject i : repos.getBaseObjects()) {
      for (MrmTable j : i.getStagingTables()) {
        for (MrmColumn col : j.getColumns()) {
          String rowidLookup = col.getColumn().getLookupColumnRowId();
          if (rowidLookup != null) {
            MrmColumn colLookup = repos.findColumnById(rowidLookup);
            // The lookup target is identified by the referenced column's name: a lookup onto
            // PKEY_SRC_OBJECT needs a lookup system row id, and any other lookup must have none.
            if (colLookup.getName().equals("PKEY_SRC_OBJECT")) {
              if (col.getColumn().getLookupSystemRowId() == null) {
                error = new ChangeError();
                error.setErrorId("lookupColumn.missing.system");
                error.getParameters().add(j.getName());
                error.getParameters().add(col.getName());
                return error;
              }
            } else {
              if (col.getColumn().getLookupSystemRowId() != null) {
                error = new ChangeError();
                error.setErrorId("lookupColumn.system.must.be.null");
                error.getParameters().add(j.getName());
                error.getParameters().add(col.getName());
                return error;
              }
            }
          }
        }
      } 
    }
    // error is only assigned just before a return, so reaching this line means every rule passed
    // and null is returned.
    return error;
  }

}
