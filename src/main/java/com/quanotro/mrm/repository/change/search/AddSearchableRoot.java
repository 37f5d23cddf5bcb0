package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Change to add a searchable root to the searchable configuration.
 */
public class AddSearchableRoot extends ChangeToAdd {
   
   /** The class version id */
   private static final long serialVersionUID = 1L;
   
   /**
    * This name must match the root object type in the introspector and the modify execution's type
    * checks.
    */
   @Override
   public String getObjectType() {    
      return "SearchableRoot";
   }   
}
