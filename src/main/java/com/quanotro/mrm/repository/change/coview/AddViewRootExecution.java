/*
 * Adds a view root to the repository's view configuration. The introspector builds the root from
 * the change's type and properties, and it is appended to the config the repository returns.
 * Validation runs the inherited validateBeNameIsUnique check on the change's properties.
 * Introspection failures are recorded on the context and yield false.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.ViewRootProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Add view root execution.
 */
public class AddViewRootExecution extends ViewChangeExecution<AddViewRoot> {

  @Override
  public boolean applyToRepository(final ExecutionContext context, final AddViewRoot change) {
    try {
      MrmRepository repository = context.getRepository();
      ViewRootProxy proxy = (ViewRootProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(),
          repository);
      ViewRoot object = proxy.getViewRoot();
      // Unlike children and fields, a root is not attached to a parent looked up by id; it goes
      // straight to the repository's view config.
      repository.getViewConfig().addViewRoot(object);
      return true;
    } catch (MrmIntrospectionException e) {
      registerUnexpectedException(context, change, e);
      return false;
    }
  }

  @Override
  public boolean validate(final ExecutionContext context, final Change change) throws Exception {
    return validateBeNameIsUnique(context, (ChangeWithProperties) change);
  }
}
