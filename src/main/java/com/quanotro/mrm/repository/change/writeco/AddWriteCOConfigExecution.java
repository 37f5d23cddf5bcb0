/*
 * Applies an add-configuration change. It builds the configuration through the introspector, runs
 * generateConfig, stamps the backing data row with a fresh row id and the "WRITE_CO" type, and
 * then registers the configuration with the repository. Introspection or data-access failures go
 * to registerUnexpectedException and yield false.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.WriteCOConfigProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddWriteCOConfigExecution extends WriteCOChangeExecution<AddWriteCOConfig> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddWriteCOConfig change) {
        try {
            MrmRepository repository = context.getRepository();

            WriteCOConfigProxy proxy = (WriteCOConfigProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);
            WriteCOConfig object = proxy.getWriteCOConfig();

            // Runs before the data object is read, so the row is keyed and typed only after
            // generateConfig has run.
            object.generateConfig();

            ReposCoCsConfigDataObject reposCoCsConfigDataObject = object.getDataObject();
            // The primary key and type are set before addCoCsConfig, so the repository receives a
            // row that already carries both.
            reposCoCsConfigDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
            reposCoCsConfigDataObject.setType("WRITE_CO"); //$NON-NLS-1$

            repository.addCoCsConfig(object);
            return true;
        } catch (MrmIntrospectionException | DataAccessException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
	
}
