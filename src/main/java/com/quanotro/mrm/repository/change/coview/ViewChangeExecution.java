/*
 * Common base for the view change executions. Each one works on the repository's view
 * configuration and answers true to isToResetCompositeObjectsXSD; none of the subclasses here
 * overrides either method.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Base class for view change executions: configuration, root, child, or field.
 */
abstract class ViewChangeExecution<T extends BasicChange> extends XMLUpsertExecution<T, ViewConfig> {

  @Override
  public boolean isToResetCompositeObjectsXSD() {
    return true;
  }

  @Override
  protected ViewConfig getConfig(final ExecutionContext context, final T change) {
    return context.getRepository().getViewConfig();
  }
}
