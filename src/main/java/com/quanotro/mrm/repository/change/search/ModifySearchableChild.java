package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Change to modify an existing searchable child.
 */
public class ModifySearchableChild extends ChangeToModify {
   /** The class version id */
   private static final long serialVersionUID = 1L;
   
   /**
    * This type string selects the child branch of the timestamp update in the modify execution.
    */
   @Override
   public String getObjectType() {    
      return "SearchableChild";
   }   
   
}
