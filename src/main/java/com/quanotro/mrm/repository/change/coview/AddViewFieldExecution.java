/*
 * Adds a view field to an existing view node. The introspector turns the change's type and
 * properties into a field proxy, the parent node is found by the change's parent id, and the field
 * is attached to it. An introspection failure is recorded on the context and yields false.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.ViewFieldProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Add view field execution.
 */
public class AddViewFieldExecution extends ViewChangeExecution<AddViewField> {

  @Override
  public boolean applyToRepository(final ExecutionContext context, final AddViewField change) {
    try {
      MrmRepository repository = context.getRepository();
      ViewFieldProxy proxy = (ViewFieldProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(),
          repository);
      String parentUid = change.getParentId();
      // The parent must already exist in the repository under this uid.
      ViewNode<?, ?> parent = (ViewNode<?, ?>) repository.findObjectByQuanotroObjectUid(parentUid);
      parent.addViewField(proxy.getViewField());
      return true;

    } catch (MrmIntrospectionException e) {
      registerUnexpectedException(context, change, e);
      return false;
    }
  }
}
