/*
 * Modifies an existing component instance in two steps. applyToRepository sets the change's
 * properties on a proxy around the repository instance. applyToDatabase repeats that, regenerates
 * the instance's config data and commits its data object through context.getDam(). Validation
 * merges the change's type and config_data with the instance's current values before checking
 * them.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.MrmComponentInstanceProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import org.apache.commons.lang.StringUtils;

public class ModifyComponentInstanceExecution extends ComponentInstanceChangeExecution<ModifyComponentInstance> {
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyComponentInstance change) {
        try {
            MrmRepository repository = context.getRepository();
            // The proxy is built directly around the instance, rather than obtained from
            // MrmRepository.getDataObject as in the other modify executions.
            MrmComponentInstance componentInstance = (MrmComponentInstance)repository.findObjectByQuanotroObjectUid(change.getId());
            MrmComponentInstanceProxy componentInstanceProxy = new MrmComponentInstanceProxy(componentInstance);
            MrmIntrospector.setProperties(change.getObjectType(), componentInstanceProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }

        return false;
    }

    @Override
    public boolean applyToDatabase(ExecutionContext context, ModifyComponentInstance change) {
        try {
            MrmRepository repository = context.getRepository();
            MrmComponentInstance componentInstance = (MrmComponentInstance)repository.findObjectByQuanotroObjectUid(change.getId());
            MrmComponentInstanceProxy componentInstanceProxy = new MrmComponentInstanceProxy(componentInstance);
            // The order matters: properties first, then regenerateConfigData, then commit, so the
            // commit sees both the new properties and the regenerated data.
            MrmIntrospector.setProperties(change.getObjectType(), componentInstanceProxy, change.getProperties(), repository);
            regenerateConfigData(componentInstance);
            ReposComponentInstanceDataObject reposComponentInstanceDataObject = componentInstance.getDataObject();
            context.getDam().commit(reposComponentInstanceDataObject);
            return true;
        } catch (MrmIntrospectionException | DataAccessException e) {
            registerUnexpectedException(context, change, e);
        }

        return false;
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        ChangeWithProperties changeWithProperties = (ChangeWithProperties) change;
        String configType = (String) changeWithProperties.getProperty("type");
        String configData = (String)changeWithProperties.getProperty("config_data");
        // The instance is looked up only to fill gaps in the change; when none exists, validation
        // passes without checking type or data.
        MrmComponentInstance componentInstance = (MrmComponentInstance) context.getRepository().findObjectByQuanotroObjectUid(
                changeWithProperties.getId());
        if (componentInstance != null) {
            // Blank means null, empty or whitespace, so a change carrying only config_data, for
            // example, is validated against the instance's current type name.
            if (StringUtils.isBlank(configType)) {
                configType = componentInstance.getTypeName();
            }
            if (StringUtils.isBlank(configData)) {
                // A missing config_data falls back to the instance's stored config data, turned
                // into a String.
                configData = new String(componentInstance.getConfigData());
            }
            return validateConfigTypeAndData(context, configType, configData);
        }
        return true;
    }
}
