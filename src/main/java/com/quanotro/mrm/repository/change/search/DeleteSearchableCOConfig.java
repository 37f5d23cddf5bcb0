package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Change to delete the entire searchable CO configuration from the repository.
 */
public class DeleteSearchableCOConfig extends ChangeToDelete {

   /** The class version id */
   private static final long serialVersionUID = 1L;
   
   /**
    * This uses the same object type string as the add and modify changes for the configuration.
    */
   @Override
   public String getObjectType() {        
      return "SearchableCOConfiguration";
   }
}
