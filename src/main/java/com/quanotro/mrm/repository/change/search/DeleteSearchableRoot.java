package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Form of change which is used to delete a searchable root.
 */
public class DeleteSearchableRoot extends ChangeToDelete {

   /** The class version id */
   private static final long serialVersionUID = 1L;
   
   /**
    * The object to delete is found by the change id, not by this type name.
    */
   @Override
   public String getObjectType() {     
      return "SearchableRoot";
   }   
}
