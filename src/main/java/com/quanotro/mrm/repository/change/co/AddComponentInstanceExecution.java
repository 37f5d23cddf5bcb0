/*
 * Executes an add-component-instance change in two phases. applyToRepository builds the instance
 * from the change properties, gives its data object a fresh primary key, moves that data object
 * into a typed instance from ComponentInstanceFactory, and adds the typed instance to the
 * in-memory repository. applyToDatabase rebuilds the proxy only to read an id, fetches the
 * instance held by the repository under that id, regenerates its config data and commits its data
 * object. validate checks that the instance name is unused and that the config type and data are
 * acceptable.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.ComponentInstanceFactory;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.MrmComponentInstanceProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddComponentInstanceExecution extends ComponentInstanceChangeExecution<AddComponentInstance> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddComponentInstance change) {
        try {
            MrmRepository repository = context.getRepository();

            MrmComponentInstanceProxy componentInstanceProxy = (MrmComponentInstanceProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(),
                    repository);
            MrmComponentInstance componentInstance = componentInstanceProxy.getMrmComponentInstance();

            // make sure we have a new unique rowid
            ReposComponentInstanceDataObject reposComponentInstanceDataObject = componentInstance.getDataObject();
            // The same data object is handed to the typed instance below, so the new key carries
            // over to what the repository stores.
            reposComponentInstanceDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
            
            // create a typed instance for the component type
            MrmComponentInstance instance = ComponentInstanceFactory.create(reposComponentInstanceDataObject.getTypeName());
            // Only the data object moves across; the introspected instance itself is never added
            // to the repository.
            instance.setDataObject(reposComponentInstanceDataObject);
            
            // Failures in the factory or in this call are not caught here; only introspection
            // exceptions are.
            repository.addComponentInstance(instance);

            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }
        return false;
    }

    @Override
    public boolean applyToDatabase(ExecutionContext context, AddComponentInstance change) {

        try {
            MrmRepository repository = context.getRepository();

            MrmComponentInstanceProxy componentInstanceProxy = (MrmComponentInstanceProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(),
                    repository);
            MrmComponentInstance componentInstance = componentInstanceProxy.getMrmComponentInstance();

            // and persist to database
            componentInstance = repository.getComponentInstance(componentInstance.getId());

            // Config data is regenerated on the repository's instance before its data object is
            // committed through the context's getDam(), so the regenerated data is part of the
            // commit.
            regenerateConfigData(componentInstance);
            ReposComponentInstanceDataObject ro = componentInstance.getDataObject();
            context.getDam().commit(ro);

            return true;
        } catch (com.quanotro.mrm.repository.introspection.MrmIntrospectionException | DataAccessException e) {
            registerUnexpectedException(context, change, e);
        }
        return false;
    }

	@Override
	public boolean validate(ExecutionContext context, Change change)
			throws Exception {
        ChangeWithProperties changeWithProperties = (ChangeWithProperties)change;
	    
		boolean valid = true;	 
        MrmRepository mrmRepository = context.getRepository();

        String objectName = (String) changeWithProperties.getProperty("name");
        MrmComponentInstance instance = mrmRepository.findComponentInstanceByInstanceName(objectName);
	    // A duplicate name marks the change invalid and records an error carrying the change's
	    // object name, but the method goes on to the config checks.
	    if (instance != null){
            valid = false;
            ChangeError error = context.createError("e360.duplicated_instance_name");
            error.getParameters().add(change.getObjectName());        
        }
		// Because validateConfigTypeAndData comes first in the expression, it always runs, so a
		// duplicate name and a config problem can both be reported for the same change.
		return validateConfigTypeAndData(context, (String)changeWithProperties.getProperty("type"), (String)changeWithProperties.getProperty("config_data")) && valid;
	}

}
