/*
 * Applies an AddInfrastructureConfig change. It creates the configuration from the change's
 * properties, generates its content, gives its backing data object a new row id and the type
 * INFRASTRUCTURE, and then adds it to the repository. Introspection and data-access errors are
 * both recorded on the context and make the method return false.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.InfrastructureConfigProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddInfrastructureConfigExecution extends InfrastructureChangeExecution<AddInfrastructureConfig> {

	@Override
	public boolean applyToRepository(ExecutionContext context, AddInfrastructureConfig change) {
		try {
			MrmRepository repository = context.getRepository();
			InfrastructureConfigProxy coConfigProxy = (InfrastructureConfigProxy) MrmIntrospector.createObject(
					change.getObjectType(), change.getProperties(), repository);
			InfrastructureConfig infrastructureConfig = coConfigProxy.getInfrastructureConfig();
			infrastructureConfig.generateConfig();

			ReposCoCsConfigDataObject reposCoCsConfigDataObject = infrastructureConfig.getDataObject();
			// Each added configuration gets a freshly generated row id as its primary key, not an
			// id taken from the change.
			reposCoCsConfigDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
			// The type tag marks this row as the infrastructure configuration among the
			// repository's config rows.
			reposCoCsConfigDataObject.setType("INFRASTRUCTURE");

			// The configuration is added only after its key and type are set, so the repository
			// receives a fully prepared object.
			repository.addCoCsConfig(infrastructureConfig);
			return true;
		} catch (MrmIntrospectionException | DataAccessException e) {
			registerUnexpectedException(context, change, e);
			return false;
		}
	}

}
