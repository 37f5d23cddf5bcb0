package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Change to add a searchable child to either a
 * searchable root or searchable child.
 */
public class AddSearchableChild extends ChangeToAdd {
   
   /** The class version id */
   private static final long serialVersionUID = 1L;
   
   /**
    * This name must match the child object type in the introspector and the modify execution's
    * type checks.
    */
   @Override
   public String getObjectType() {    
      return "SearchableChild";
   }
   
}
