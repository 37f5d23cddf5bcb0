/*
 * Creates a searchable root from the change's properties and attaches it directly to the
 * repository's searchable configuration, since the change carries no parent uid for roots. Unlike
 * the child and field additions, updateLastUpdate runs on the new root before it is added.
 * Validation delegates to validateSearchableRoot in the base class and uses only the change's
 * properties.
 */
package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.SearchableRootProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class applies an addition of a searchable root to the
 * repository.
 */
public class AddSearchableRootExecution extends
      SearchableCOChangeExecution<AddSearchableRoot> {

   /**
    * Add a new searchable root.
    */   
   @Override
   public boolean applyToRepository(ExecutionContext context, AddSearchableRoot change) {
      try {
         MrmRepository repository = context.getRepository();
         
         SearchableRootProxy proxy = (SearchableRootProxy) MrmIntrospector.
               createObject(change.getObjectType(), change.getProperties(), repository);      
         
         SearchableRoot object = proxy.getSearchableRoot();
         updateLastUpdate(object);
         
         // Assumes the repository already holds a searchable configuration. Only introspection
         // failures are caught and turned into a false result.
         repository.getSearchableCOConfig().addSearchableRoot(object);
         return true;
      } catch (MrmIntrospectionException ex) {
         registerUnexpectedException(context, change, ex);
      }      
      return false;
   }
   
   @Override
   public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) {
      return validateSearchableRoot(context, (ChangeWithProperties) change);
   }   
}
