/*
 * Removes a view field from its node. The field is found by the change's id, and its parent, cast
 * to a view node, drops it. No exception is caught here, so a normal return always reports true.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Delete view field execution.
 */
public class DeleteViewFieldExecution extends ViewChangeExecution<DeleteViewField> {

  @Override
  public boolean applyToRepository(final ExecutionContext context, final DeleteViewField change) {
    MrmRepository repository = context.getRepository();
    String objectUid = change.getId();
    ViewField object = (ViewField) repository.findObjectByQuanotroObjectUid(objectUid);
    ((ViewNode<?, ?>) object.getParent()).removeViewField(object);
    return true;
  }
}
