/*
 * Creates a searchable child from the change's properties and attaches it under the parent named
 * by the change's parent uid. The parent is looked up by that uid and cast to SearchableComposite,
 * the common type that can hold children. updateLastUpdate is called on the new child after it is
 * attached. Only MrmIntrospectionException is caught; it is registered against the change and
 * false is returned.
 */
package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.SearchableChildProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class applies an addition of a searchable child to the
 * repository.
 */
public class AddSearchableChildExecution extends SearchableCOChangeExecution<AddSearchableChild> {
   
   /**
    * Add a new searchable child.  
    */
   @Override
   public boolean applyToRepository(ExecutionContext context, AddSearchableChild change) {
      try {
         MrmRepository repository = context.getRepository();
         String parentUid = change.getParentId();
         
         SearchableChildProxy proxy = (SearchableChildProxy) MrmIntrospector.
               createObject(change.getObjectType(), change.getProperties(), repository);
         
         // A uid that resolves to anything other than a composite raises a ClassCastException,
         // which is not caught here.
         SearchableComposite<?, ?> parent = (SearchableComposite<?, ?>) repository.
               findObjectByQuanotroObjectUid(parentUid);
         SearchableChild child = proxy.getSearchableChild();
         parent.addSearchableChild(child);
         updateLastUpdate(child);
         return true;
      } catch (MrmIntrospectionException ex) {
         registerUnexpectedException(context, change, ex);
      }
      return false;
   }   
}
