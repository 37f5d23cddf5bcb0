package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Change to add a searchable field to a searchable root or 
 * searchable child.
 */
public class AddSearchableField extends ChangeToAdd {
   
   /** The class version id */
   private static final long serialVersionUID = 1L;
   
   /**
    * This name must match the field object type in the introspector and the modify execution's
    * type checks.
    */
   @Override
   public String getObjectType() {    
      return "SearchableField";
   }
   
}
