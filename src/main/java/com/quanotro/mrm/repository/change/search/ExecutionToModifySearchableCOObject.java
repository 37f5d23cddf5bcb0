/*
 * Base for executions that modify an existing searchable object by writing the change's properties
 * onto it. The object is found by the change's id. Its data object is fetched through
 * MrmRepository.getDataObject and cast to MrmPropertyAccess, and MrmIntrospector.setProperties
 * applies the properties for the change's object type. Afterwards updateLastUpdate runs for roots,
 * children and fields. Subclasses only fix the change type and may add validation.
 */
package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Generic execution for modifying a searchable CO config object.
 * This is done generically as a simple property set.
 *
 * @param <T> the specific type of change
 */
abstract class ExecutionToModifySearchableCOObject<T extends ChangeToModify>
      extends SearchableCOChangeExecution<T> {
   
   @Override
   public boolean applyToRepository(ExecutionContext context, T change) {
      try {
         MrmRepository repository = context.getRepository();
         String objectUid = change.getId();         
         QuanotroObjectProvider object = repository.
               findObjectByQuanotroObjectUid(objectUid);
         
         MrmPropertyAccess mrmPropertyAccess = (MrmPropertyAccess) MrmRepository.getDataObject(object);
         MrmIntrospector.setProperties(change.getObjectType(), 
            mrmPropertyAccess, change.getProperties(), repository);
         
         // The branch is chosen by the change's object type string, not by the object's class. A
         // ModifySearchableCOConfig change therefore matches none of the three, and only its
         // properties are set.
         if ("SearchableRoot".equals(change.getObjectType())) {
            updateLastUpdate((SearchableRoot) object);
         } else if ("SearchableChild".equals(change.getObjectType())) {
            updateLastUpdate((SearchableChild) object);
         } else if ("SearchableField".equals(change.getObjectType())) {
            updateLastUpdate((SearchableField) object);
         }
         return true;
      } catch (MrmIntrospectionException ex) {
         registerUnexpectedException(context, change, ex);
      }
      return false;      
   }   
}
