/*
 * Supplies the repository's view configuration as the config that this XML delete execution works
 * on.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.change.XMLDeleteExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Delete view's configuration execution.
 */
public class DeleteViewConfigExecution extends XMLDeleteExecution<DeleteViewConfig, ViewConfig> {

  @Override
  protected ViewConfig getConfig(final ExecutionContext context, final DeleteViewConfig change) {
    return context.getRepository().getViewConfig();
  }
}
