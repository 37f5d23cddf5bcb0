/*
 * Removes a view root, found by the change's id, from the parent object the root reports. Nothing
 * is caught here, so a normal return always reports true.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Delete view root execution.
 */
public class DeleteViewRootExecution extends ViewChangeExecution<DeleteViewRoot> {

  @Override
  public boolean applyToRepository(final ExecutionContext context, final DeleteViewRoot change) {
    MrmRepository repository = context.getRepository();
    String objectUid = change.getId();
    ViewRoot object = (ViewRoot) repository.findObjectByQuanotroObjectUid(objectUid);
    object.getParent().removeViewRoot(object);
    return true;
  }
}
