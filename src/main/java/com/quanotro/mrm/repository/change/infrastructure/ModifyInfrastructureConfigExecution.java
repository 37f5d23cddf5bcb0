/*
 * Applies a ModifyInfrastructureConfig change by writing the change's properties onto the proxy
 * data object of the repository's current infrastructure configuration, through the introspector.
 * The change's id is not used to find the target. An introspection failure is recorded on the
 * context and the method returns false.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.InfrastructureConfigProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyInfrastructureConfigExecution
		extends InfrastructureChangeExecution<ModifyInfrastructureConfig> {

	@Override
	public boolean applyToRepository(ExecutionContext context, ModifyInfrastructureConfig change) {
		try {
			MrmRepository repository = context.getRepository();
			// The configuration is taken straight from the repository, so this change always
			// targets the one configuration the repository returns.
			InfrastructureConfig infrastructureConfig = repository.getInfrastructureConfig();
			InfrastructureConfigProxy configProxy = (InfrastructureConfigProxy) MrmRepository
					.getDataObject(infrastructureConfig);
			MrmIntrospector.setProperties(change.getObjectType(), configProxy, change.getProperties(), repository);
			return true;
		} catch (MrmIntrospectionException e) {
			registerUnexpectedException(context, change, e);
			return false;
		}
	}

}
