package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Change to add a new searchable configuration to the repository.
 */
public class AddSearchableCOConfig extends ChangeToAdd {
   
   /** The class version id */
   private static final long serialVersionUID = 1L;
   
   /**
    * The type name returned here picks the proxy class the introspector builds, so it must match
    * the name the introspector knows.
    */
   @Override
   public String getObjectType() {
      // Add, modify and delete changes for the whole configuration all share this string.
      return "SearchableCOConfiguration";
   }   
}
