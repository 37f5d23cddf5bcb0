/*
 * Describes one request for loading base object rows: identifying keys, lock flag, extra values,
 * input type, rowid query and backfill usage type, which DataLoaderUtil fills before calling the
 * loader.
 */
package com.valmeto.mdm.api.loader;

import com.valmeto.mdm.backfill.BackfillUsageType;

import java.util.List;

public interface SifApiInput {

   String getSourceKey();
   String getRowidObject();
   void setRowidObject(String rowidObject);
   String getRowidXref();
   Long getInteractionId();
   boolean isLockBeforeLoad();
   String getRowidSystem();
   List<? extends Object> getExtraValues();
   void setExtraValues(List<? extends Object> values);
   InputType getInputType();
   String getRowidQuery();
   /**
    * In SifApiInputImpl this wraps the text from getRowidQuery in a ROWID_OBJECT IN clause.
    */
   String getWhere();
   void setRowidQuery(String where);
   void setInputType(InputType type);
   void setBackfillUsageType(BackfillUsageType e);
   BackfillUsageType getBackfillUsageType();
}
