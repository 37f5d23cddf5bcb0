/*
 * Mutable holder for a loader request, filled either through the chained constructors or through
 * setters. Fields start empty, with inputType AUTO, lockBeforeLoad false and usage type UNKNOWN,
 * so callers set only what their lookup needs. A non-null rowid object passes through
 * MetaDataUtils.getFormatedRowidObject in both the constructor and setRowidObject, so either path
 * stores the same formatted form. The rowid query is kept raw, and getWhere turns it into a clause
 * for a larger SQL statement.
 */
package com.valmeto.mdm.api.loader;

import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.util.MetaDataUtils;

import java.util.Collections;
import java.util.List;

public class SifApiInputImpl implements SifApiInput {
   private String sourceKey = null;
   private String rowidObject = null;
   private String rowidXref = null;
   private String rowidSystem = null;
   private Long interactionId = null;
   private boolean lockBeforeLoad = false;
   private List<? extends Object> extraValues = null;
   private InputType inputType = InputType.AUTO;
   //rowid query that getWhere wraps into a ROWID_OBJECT IN clause
   private String where = null;
   private BackfillUsageType usageType = BackfillUsageType.UNKNOWN;

   public SifApiInputImpl() {
      super();
   }

   /**
    * DataLoaderUtil.findBaseObjectByRecordKey uses this to carry the loader's lock setting,
    * leaving every other field at its default.
    */
   public SifApiInputImpl(boolean lockBeforeLoad) {
      super();
      this.lockBeforeLoad = lockBeforeLoad;
   }

   public SifApiInputImpl(String sourceKey, String rowidObject, String rowid,
                          Long interactionId, String rowidSystem) {
      super();
      this.sourceKey = sourceKey;
      // Null is stored as is; any other value is formatted the same way setRowidObject does it.
      this.rowidObject = (rowidObject == null) ? null : MetaDataUtils.getFormatedRowidObject(rowidObject);
      // The parameter named rowid is the xref rowid that getRowidXref returns.
      this.rowidXref = rowid;
      this.interactionId = interactionId;
      this.rowidSystem = rowidSystem;
   }

   public SifApiInputImpl(String sourceKey, String rowidObject, String rowid,
                          Long interactionId, String rowidSystem, boolean lockBeforeLoad) {
      // Each longer constructor delegates to the next shorter one and then sets only its one extra
      // field.
      this(sourceKey, rowidObject, rowid, interactionId, rowidSystem);
      this.lockBeforeLoad = lockBeforeLoad;
   }

   public SifApiInputImpl(String sourceKey, String rowidObject,
                          String rowid, Long interactionId, String rowidSystem,
                          boolean lockBeforeLoad, InputType inputType) {

      this(sourceKey, rowidObject, rowid, interactionId, rowidSystem, lockBeforeLoad);
      this.inputType = inputType;
   }

   @Override
   public String getSourceKey() {
      return sourceKey;
   }

   @Override
   public String getRowidObject() {
      return rowidObject;
   }

   @Override
   public String getRowidXref() {
      return rowidXref;
   }

   @Override
   public Long getInteractionId() {
      return interactionId;
   }

   @Override
   public boolean isLockBeforeLoad() {
      return lockBeforeLoad;
   }

   @Override
   public String getRowidSystem() {
      return rowidSystem;
   }

   @Override
   public List<? extends Object> getExtraValues() {
      // Callers get an empty immutable list instead of null, so they can iterate without a null
      // check.
      List<? extends Object> v = Collections.emptyList();
      return extraValues == null ? v : extraValues;
   }

   @Override

   public void setExtraValues(List<? extends Object> values) {
      // The list reference is kept as given; passing null makes getExtraValues fall back to the
      // empty list.
      extraValues = values;
   }

   @Override
   public InputType getInputType() {
      return inputType;
   }

    @Override
    public String getRowidQuery() {
        // Returns the raw query text; getWhere returns the same text wrapped.
        return where;
    }

    @Override
   public void setRowidQuery(String where) {
      this.where = where;

   }

   @Override
   public void setInputType(InputType inputType) {
      this.inputType = inputType;
   }

   @Override
   public void setRowidObject(String rowidObject) {
      this.rowidObject =  (rowidObject == null) ? null : MetaDataUtils.getFormatedRowidObject(rowidObject);
   }

   @Override
   public void setBackfillUsageType(BackfillUsageType usageType ) {
       // A null argument is stored as given; UNKNOWN is only the starting value.
       this.usageType = usageType;
   }

   @Override
   public BackfillUsageType getBackfillUsageType() {
      return this.usageType;
   }

   @Override
   public String getWhere() {
      // For example, a stored query SELECT ROWID_OBJECT FROM T yields " ROWID_OBJECT IN ( SELECT
      // ROWID_OBJECT FROM T) ", with the leading and trailing spaces kept for concatenation.
      return new StringBuilder(" ROWID_OBJECT IN ( ").append(where).append(") ").toString();
   }
}
