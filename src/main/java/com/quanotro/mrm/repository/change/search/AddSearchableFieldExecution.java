/*
 * Adds a searchable field under a parent composite in the same way as a child addition. The
 * introspector builds the field from the change's properties, and the parent is found by the
 * change's parent uid. The field is added to that parent, and updateLastUpdate is then applied to
 * the field. Validation happens separately in validateObject, which delegates to the shared field
 * check in the base class.
 */
package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.SearchableFieldProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class applies an addition of a searchable field to the
 * repository.
 */
public class AddSearchableFieldExecution extends SearchableCOChangeExecution<AddSearchableField> {
   
   @Override
   public boolean applyToRepository(ExecutionContext context, AddSearchableField change) {
      try {
         MrmRepository repository = context.getRepository();
         String parentUid = change.getParentId();
         
         SearchableFieldProxy proxy = (SearchableFieldProxy) MrmIntrospector.
               createObject(change.getObjectType(), change.getProperties(), repository);
         
         SearchableComposite<?, ?> parent = (SearchableComposite<?, ?>) repository.
               findObjectByQuanotroObjectUid(parentUid);
         SearchableField field = proxy.getSearchableField();
         parent.addSearchableField(field);
         updateLastUpdate(field);
         return true;
      } catch (MrmIntrospectionException ex) {
         registerUnexpectedException(context, change, ex);
      }
      return false;
   }
   
   @Override
   public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy)
      throws Exception {
      // Passes null as the existing field because an addition has no earlier field to compare
      // with, while the modify execution passes the field it resolves. The proxy argument is
      // ignored.
      return validateSearchableField(context, (ChangeWithProperties) change, null);
   }
}
