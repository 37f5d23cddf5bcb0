/*
 * Creates a composite view configuration from the change's properties and stores it in the
 * repository. The introspector builds a proxy, and the config generates its content. Its backing
 * data object then gets a fresh row id and the type "CO_VIEWS" before it is added. Introspection
 * and data-access failures are both recorded on the context and give a false result.
 */
package com.quanotro.mrm.repository.change.coview;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.ViewConfigProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Implementation class for adding a Composite View Configuration.
 */
public class AddViewConfigExecution extends ViewChangeExecution<AddViewConfig> {

  @Override
  public boolean applyToRepository(final ExecutionContext context, final AddViewConfig change) {
    try {
      MrmRepository repository = context.getRepository();
      ViewConfigProxy proxy = (ViewConfigProxy) MrmIntrospector.createObject(
          change.getObjectType(), change.getProperties(), repository);
      ViewConfig object = proxy.getViewConfig();
      object.generateConfig();
      ReposCoCsConfigDataObject reposCoCsConfigDataObject = object.getDataObject();
      // The setter replaces any primary key the properties may have set, so each added config gets
      // a new row id.
      reposCoCsConfigDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
      // The type is set after generation and before the config is added to the repository.
      reposCoCsConfigDataObject.setType("CO_VIEWS");
      repository.addCoCsConfig(object);

      return true;
    } catch (MrmIntrospectionException
             | DataAccessException e) {
      registerUnexpectedException(context, change, e);
      return false;
    }
  }
}
