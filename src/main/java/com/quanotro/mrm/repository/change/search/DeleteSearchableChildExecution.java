/*
 * Removes a searchable child from its parent. The child is found by the change's id, and
 * updateLastUpdate is applied to it while it is still attached. Its parent, cast to
 * SearchableComposite, then drops it.
 */
package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class applies a deletion of a searchable child
 * to the repository.
 */
public class DeleteSearchableChildExecution extends
      SearchableCOChangeExecution<DeleteSearchableChild> {
   
   @Override
   public boolean applyToRepository(ExecutionContext context, DeleteSearchableChild change) {
      MrmRepository repository = context.getRepository();
      String objectUid = change.getId();
      // The method catches nothing, so any lookup or cast failure propagates to the caller.
      SearchableChild object = (SearchableChild) repository.findObjectByQuanotroObjectUid(objectUid);
      updateLastUpdate(object);
      ((SearchableComposite<?, ?>)object.getParent()).removeSearchableChild(object);
      return true;
   }
}
