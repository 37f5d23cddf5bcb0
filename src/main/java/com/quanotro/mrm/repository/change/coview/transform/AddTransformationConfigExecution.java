/*
 * Applies an AddTransformationConfig change. It builds a TransformationConfig through
 * MrmIntrospector, has it generate its configuration, and then fills in its backing
 * ReposCoCsConfigDataObject with a new row id and the type "TRANSFORMATIONS". Finally it adds the
 * config to the repository. The result is true on success and false when either introspection or
 * data access fails.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TransformationConfigProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link AddTransformationConfig}
 */
public class AddTransformationConfigExecution extends TransformChangeExecution<AddTransformationConfig> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, AddTransformationConfig change) {
        try {
            MrmRepository repository = context.getRepository();
            TransformationConfigProxy proxy = (TransformationConfigProxy) MrmIntrospector
                    .createObject(change.getObjectType(), change.getProperties(), repository);
            // This config is the container that the other add executions later fill through
            // repository.getTransformationConfig().
            TransformationConfig object = proxy.getTransformationConfig();
            // generateConfig is called before the data object is read, so the data object is taken
            // from a config that has already been generated.
            object.generateConfig();

            ReposCoCsConfigDataObject reposCoCsConfigDataObject = object.getDataObject();
            // Each applied change gets a fresh row id from ChangeUtil.generateNewRowId as the data
            // object's primary key.
            reposCoCsConfigDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
            // The data object is tagged "TRANSFORMATIONS" and its key is set before addCoCsConfig
            // hands the config to the repository.
            reposCoCsConfigDataObject.setType("TRANSFORMATIONS");
            repository.addCoCsConfig(object);
        } catch (MrmIntrospectionException | DataAccessException e) {
            // Both checked exception types are reported the same way through the inherited handler
            // and yield false.
            registerUnexpectedException(context, change, e);
            return false;
        }

        return true;
    }
}
