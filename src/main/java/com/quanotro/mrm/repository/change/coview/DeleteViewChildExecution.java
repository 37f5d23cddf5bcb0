/*
 * Removes a 'one' or 'many' view child from the node that holds it. The child is found by the
 * change's id, and its own parent reference picks the node it is removed from. So the change needs
 * no parent id, and a normal return is always true.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewChild;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Delete view child execution.
 */
abstract class DeleteViewChildExecution<CHANGE extends DeleteViewChild> extends ViewChangeExecution<CHANGE> {

  @Override
  public boolean applyToRepository(final ExecutionContext context, final CHANGE change) {
    MrmRepository repository = context.getRepository();
    String objectUid = change.getId();
    ViewChild<?> object = (ViewChild<?>) repository.findObjectByQuanotroObjectUid(objectUid);
    ViewNode<?, ?> parent = object.getParent();
    parent.removeViewChild(object);
    return true;
  }
}
