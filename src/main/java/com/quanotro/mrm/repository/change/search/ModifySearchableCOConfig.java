package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Change to modify an existing searchable CO configuration.
 */
public class ModifySearchableCOConfig extends ChangeToModify {
   /** The class version id */
   private static final long serialVersionUID = 1L;
   
   /**
    * The configuration is modified through the generic property-set execution.
    */
   @Override
   public String getObjectType() {    
      return "SearchableCOConfiguration";
   }   
   
}
