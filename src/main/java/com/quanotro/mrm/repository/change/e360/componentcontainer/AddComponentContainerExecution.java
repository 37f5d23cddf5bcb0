/*
 * Creates a new top-level component container instance. The introspector's proxy yields the
 * container, whose configuration is generated. Its data object is stamped with a fresh primary key
 * plus the container's type and instance names, and the container is added to the repository.
 * Duplicate instance names are rejected by the inherited validation, and the inherited upsert path
 * later commits the data object.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.e360.AddXmlComponentInstanceExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ComponentContainerProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a new component container instance to the repository.
 */
public class AddComponentContainerExecution<T extends ChangeWithProperties, C extends ComponentContainer, P extends ComponentContainerProxy<C>> extends AddXmlComponentInstanceExecution<T, C> {

    @SuppressWarnings("unchecked")
    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        try {
            MrmRepository repository = context.getRepository();
            // The cast is unchecked, so the change's object type must produce the subclass's proxy
            // type; for example, AddContainerCoViewExecution expects a ContainerCoViewProxy.
            P containerProxy = (P)MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            C containerCoView = containerProxy.getComponentContainer();
            // Configuration is generated here, before the data object is read and stamped, and the
            // upsert post-processor generates it again at commit time.
            containerCoView.generateConfig();
            ReposComponentInstanceDataObject reposCoCsConfigDataObject = containerCoView.getDataObject();
			// A freshly generated row id becomes the primary key, so the new instance does not
			// reuse an existing key.
			reposCoCsConfigDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
			reposCoCsConfigDataObject.setTypeName(containerCoView.getTypeName());
			reposCoCsConfigDataObject.setInstanceName(containerCoView.getInstanceName());
            repository.addComponentInstance(containerCoView);
            return true;
        } catch (MrmIntrospectionException | DataAccessException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
