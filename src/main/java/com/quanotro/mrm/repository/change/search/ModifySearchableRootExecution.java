package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class applies a modification to the properties of an existing searchable
 * root.
 */
public class ModifySearchableRootExecution extends 
        ExecutionToModifySearchableCOObject<ModifySearchableRoot> {
   
   /**
    * The proxy argument is ignored; only the change properties are validated.
    */
   @Override
   public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) {
      return validateSearchableRoot(context, (ChangeWithProperties) change);
   }   
   
}
