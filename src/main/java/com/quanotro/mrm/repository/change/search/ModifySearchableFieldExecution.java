/*
 * Validates a modification to a searchable field by resolving the field it targets and passing
 * that field to the shared field check. Applying the change is left to the generic
 * property-setting base.
 */
package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * This class applies a modification to the properties of an existing searchable
 * field.
 */
public class ModifySearchableFieldExecution extends 
        ExecutionToModifySearchableCOObject<ModifySearchableField> {
   @Override
   public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
      String fieldPath = QuanotroObjectType.getQuanotroObjectName(change.getId());
      // The object name separates path segments with '|', but the lookup is given a dotted path.
      // For example, Customer|Address becomes Customer.Address before COUtil.getNode searches the
      // configuration.
      fieldPath = fieldPath.replace("|", ".");
      SearchableField searchableField = (SearchableField) COUtil.getNode(
         context.getRepository().getSearchableCOConfig(), fieldPath);
      
      return validateSearchableField(context, (ChangeWithProperties) change, searchableField); 
   }
   
}
