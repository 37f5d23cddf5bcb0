/*
 * Adds a 'one' or 'many' child node under an existing view node. The introspector turns the
 * change's object type and properties into a proxy, the parent is found by the change's parent id,
 * and the proxy's view node is attached to that parent. An introspection failure is recorded on
 * the context and the method returns false.
 */
package com.quanotro.mrm.repository.change.coview;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewNodeElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewChild;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.ViewNodeProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Add view child execution.
 */
abstract class AddViewChildExecution<ELEMENT extends ViewNodeElement, CHANGE extends AddViewChild> extends
    ViewChangeExecution<CHANGE> {

  @Override
  public boolean applyToRepository(final ExecutionContext context, final CHANGE change) {
    try {
      MrmRepository repository = context.getRepository();
      // This cast is unchecked; each concrete subclass fixes ELEMENT to the matching 'one' or
      // 'many' element type.
      ViewNodeProxy<ELEMENT, ?> proxy = (ViewNodeProxy<ELEMENT, ?>) MrmIntrospector.createObject(change.getObjectType(),
          change.getProperties(), repository);
      String parentUid = change.getParentId();
      // The parent must already be in the repository under this uid.
      ViewNode<?, ?> parent = (ViewNode<?, ?>) repository.findObjectByQuanotroObjectUid(parentUid);
      parent.addViewChild((ViewChild) proxy.getViewNode());
      return true;
    } catch (MrmIntrospectionException e) {
      registerUnexpectedException(context, change, e);
      return false;
    }
  }
}
