/*
 * Applies a modify change to an existing view object: a root, child, config or field. The object
 * is found by the change's id, and its data object is used as property access. The introspector
 * then writes the change's properties onto it under the change's object type. An introspection
 * failure is recorded on the context and the method returns false; the subclasses only fix the
 * change type.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Class for modifying a view object: a view root/child, configuration or field.
 */
abstract class ExecutionToModifyViewObject<T extends ChangeToModify> extends ViewChangeExecution<T> {

  @Override
  public boolean applyToRepository(final ExecutionContext context, final T change) {
    try {
      MrmRepository repository = context.getRepository();
      String objectUid = change.getId();
      QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(objectUid);
      MrmPropertyAccess mrmPropertyAccess = (MrmPropertyAccess) MrmRepository.getDataObject(object);
      MrmIntrospector.setProperties(change.getObjectType(), mrmPropertyAccess, change.getProperties(), repository);
      return true;
    } catch (MrmIntrospectionException e) {
      registerUnexpectedException(context, change, e);
      return false;
    }
  }
}
