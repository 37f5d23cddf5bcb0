package com.quanotro.mrm.repository.change.extensions;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.ExtensionsConfigProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Creates the extensions configuration, gives it a fresh row id and the EXTENSIONS type, and
 * registers it with the repository.
 */
public class AddExtensionsConfigExecution extends ExtensionsChangeExecution<AddExtensionsConfig> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddExtensionsConfig change) {
        try {
            MrmRepository repos = context.getRepository();
            ExtensionsConfigProxy coConfigProxy = (ExtensionsConfigProxy) MrmIntrospector.createObject(
                    change.getObjectType(), change.getProperties(), repos);
            ExtensionsConfig extensionsConfig = coConfigProxy.getExtensionsConfig();
            // The config is generated before its data object is read, so the stored row reflects
            // the created properties.
            extensionsConfig.generateConfig();

            ReposCoCsConfigDataObject reposCoCsConfigDataObject = extensionsConfig.getDataObject();
            // A new row id is generated for every add, so applying the change twice gives two
            // rows.
            reposCoCsConfigDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
            reposCoCsConfigDataObject.setType("EXTENSIONS");
            repos.addCoCsConfig(extensionsConfig);
            return true;
        }
        catch (MrmIntrospectionException | DataAccessException mrme) {
            // Both introspection and data access failures are recorded on the context and reported
            // as a false result.
            registerUnexpectedException(context, change, mrme);
            return false;
        }

    }


}
