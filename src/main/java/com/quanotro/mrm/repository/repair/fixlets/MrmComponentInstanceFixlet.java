/*
 * Provides shared helpers for repairing stored component instances. Each helper parses the id
 * string, looks the instance up, and if it exists queues a change on the context's change list
 * rather than writing anything itself. tryToFixComponentInstance re-encodes the instance's config
 * data through the E360Config registered for its type name. If any step of that re-encoding raises
 * DataAccessException, it falls back to deleteComponentInstance. An id with no matching instance,
 * or a type with no config, queues nothing.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.ComponentInstanceId;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.E360Config;
import com.quanotro.mrm.repository.beans.schema.e360.E360ConfigFactory;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.co.DeleteComponentInstance;
import com.quanotro.mrm.repository.change.co.ModifyComponentInstance;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMrmComponentInstance;
import com.quanotro.mrm.repository.repair.RepairContext;

public abstract class MrmComponentInstanceFixlet extends RepositoryFixlet
{
    /**
     * The delete change is aimed using the instance's own uid and its parent's uid, both resolved
     * against the context's repository.
     */
    protected void deleteComponentInstance( RepairContext context, String id ) {
        MrmRepository repository = context.getRepository();
        
        MrmComponentInstance mrmComponentInstance = 
        	context.getRepository().getComponentInstance(ComponentInstanceId.parse(id));
        
        if (mrmComponentInstance != null) {
            // This local ChangeList only gathers the change before it is merged into the context's
            // list.
            ChangeList cl = new ChangeList();
            ChangeToDelete change = new DeleteComponentInstance();
            
            change.setId(mrmComponentInstance.getQuanotroObjectUid(repository));
            change.setParentId(mrmComponentInstance.getParentQuanotroObjectUid(repository));
        
            cl.getChanges().add(change);
            
            context.getChangeList().getChanges().addAll(cl.getChanges());
        }
    }

    void tryToFixComponentInstance( RepairContext context, String id ) {
    	MrmRepository repository = context.getRepository();
    	
    	MrmComponentInstance mrmComponentInstance = 
        	context.getRepository().getComponentInstance(ComponentInstanceId.parse(id));
        
        if (mrmComponentInstance != null) {
            ChangeList cl = new ChangeList();
            ModifyComponentInstance change = new ModifyComponentInstance();
            
            change.setId(mrmComponentInstance.getQuanotroObjectUid(repository));
            change.setParentId(mrmComponentInstance.getParentQuanotroObjectUid(repository));
        
            String typeName = mrmComponentInstance.getTypeName();
            E360Config<Object> config = E360ConfigFactory.get(typeName);
            
            // Without a config for the type name, the data cannot be re-encoded, so no modify
            // change is queued.
            if (config != null) {
                try {
                    byte[] configData = mrmComponentInstance.getConfigData();
                    
                    E360Config.Result<Object> read = config.read(configData);
                    Object object = read.getObject();
                    
                    // When read yields no object, tryToFixE360Xml is given the raw bytes to
                    // produce one, and its result is written back unchanged.
                    if (object == null) {
                        object = CheckMrmComponentInstance.tryToFixE360Xml(typeName, mrmComponentInstance.getName(), config, configData);
                    }

                    byte[] data = config.write(object);

                    // The written bytes are turned into a String with the platform default charset
                    // and stored as the config_data property.
                    change.setProperty("config_data", new String(data));
            
                    cl.getChanges().add(change);
                    
                    context.getChangeList().getChanges().addAll(cl.getChanges());
                } catch (DataAccessException e) {
                    deleteComponentInstance(context, id);
                }
            }
            
        }
	}
}
