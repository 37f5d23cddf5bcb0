/*
 * Removes a searchable field from its parent composite. The field is located by the change's id,
 * and updateLastUpdate is applied before removal. The parent obtained from the field, cast to
 * SearchableComposite, then removes it.
 */
package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class applies a deletion of a searchable field
 * to the repository.
 */
public class DeleteSearchableFieldExecution extends
      SearchableCOChangeExecution<DeleteSearchableField> {
   
   @Override
   public boolean applyToRepository(ExecutionContext context, DeleteSearchableField change) {
      MrmRepository repository = context.getRepository();
      String objectUid = change.getId();
      SearchableField object = (SearchableField) repository.findObjectByQuanotroObjectUid(objectUid);
      updateLastUpdate(object);
      ((SearchableComposite<?, ?>)object.getParent()).removeSearchableField(object);
      // Nothing is caught here, so a failed lookup or cast propagates instead of returning false.
      return true;
   }   
}
