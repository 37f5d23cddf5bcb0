/*
 * Adds a composite-object configuration to the in-memory repository. The introspector builds a
 * COConfig, generateConfig is run on it, and its data object gets a new primary key and the
 * COMPOSITE_OBJECTS type. The config is then registered through addCoCsConfig. No database call is
 * made here. Introspection and data-access exceptions are both registered as unexpected
 * exceptions, and the method then returns false.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.COConfigProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddCOConfigExecution extends COChangeExecution<AddCOConfig> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddCOConfig change) {

        try {
            MrmRepository repository = context.getRepository();

            COConfigProxy coConfigProxy = (COConfigProxy) MrmIntrospector.createObject(change.getObjectType(),
                change.getProperties(),
                repository);

            COConfig coConfig = coConfigProxy.getCoConfig();
            // Runs before the data object is read and given its key and type.
            coConfig.generateConfig();
            
            ReposCoCsConfigDataObject reposCoCsConfigDataObject = coConfig.getDataObject();
            // The key is set through setPrimaryKey here, where the bundle execution uses setRowId.
            reposCoCsConfigDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
            reposCoCsConfigDataObject.setType("COMPOSITE_OBJECTS");
            
            repository.addCoCsConfig(coConfig);

            return true;
        } catch (MrmIntrospectionException | DataAccessException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
