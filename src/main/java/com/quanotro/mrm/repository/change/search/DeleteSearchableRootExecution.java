/*
 * Removes a searchable root from the configuration that owns it. The root is located by the
 * change's id, and its parent then removes it.
 */
package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class applies a deletion of a searchable root
 * to the repository.
 */
public class DeleteSearchableRootExecution extends SearchableCOChangeExecution<DeleteSearchableRoot> {
   
   @Override
   public boolean applyToRepository(ExecutionContext context, DeleteSearchableRoot change) {
      MrmRepository repository = context.getRepository();
      String objectUid = change.getId();
      
      SearchableRoot object = (SearchableRoot) repository.findObjectByQuanotroObjectUid(objectUid);
      // The static type of getParent already offers removeSearchableRoot, so no cast is needed.
      // Nothing is caught here.
      object.getParent().removeSearchableRoot(object);
      return true;
   }   
}
