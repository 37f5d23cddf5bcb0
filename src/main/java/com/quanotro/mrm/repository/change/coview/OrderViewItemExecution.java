/*
 * Shared base for the reorder executions. Validation looks up the change's target by id. When none
 * is found, it creates an error keyed by the subclass prefix plus "noView", tags it with the
 * change id and target id, and fails; otherwise it passes.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Base execution class for sorting of view configuration elements.
 */
abstract class OrderViewItemExecution<CHANGE extends OrderViewItem> extends ViewChangeExecution<CHANGE> {

  @Override
  public boolean validate(final ExecutionContext context, final Change change) throws Exception {
    OrderViewItem orderChange = (OrderViewItem) change;
    MrmRepository repos = context.getRepository();
    // A null result passes this cast, so a missing target reaches the null check below.
    ViewNode<?, ?> viewNode = (ViewNode<?, ?>) repos.findObjectByQuanotroObjectUid(orderChange.getId());
    if (viewNode == null) {
      ChangeError error = context.createError(getErrorPrefix() + "noView");
      error.setSourceActionId(orderChange.getChangeId());
      error.getParameters().add(orderChange.getId());
      return false;
    }
    return true;
  }

  /**
   * Returns the text prefix for errors.
   */
  abstract String getErrorPrefix();

}
