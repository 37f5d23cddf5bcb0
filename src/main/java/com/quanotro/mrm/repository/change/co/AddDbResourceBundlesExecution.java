/*
 * Builds a database bundle configuration from the change properties and prepares its data object
 * before registering it with the repository through addCoCsConfig. A fake row id is swapped for a
 * newly generated one, and the type is set to DB_RESOURCE_BUNDLES. Introspection failures are
 * registered as errors and give false.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.valmeto.mdm.sequence.SequenceManager;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.DbResourceBundlesProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddDbResourceBundlesExecution extends DbResourceBundleExecution<AddDbResourceBundles> {
    @Override
    public boolean applyToRepository(ExecutionContext context, AddDbResourceBundles change) {

        try {

            MrmRepository repository = context.getRepository();
            DbResourceBundlesProxy proxy = (DbResourceBundlesProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            DbBundleConfig dbBundleConfig = proxy.getConfig();

            ReposCoCsConfigDataObject dataObject = dbBundleConfig.getDataObject();
            // Only a row id that SequenceManager reports as fake is replaced; any other row id is
            // kept.
            if (SequenceManager.isFakeRowid(dataObject.getRowId())) {
                dataObject.setRowId(ChangeUtil.generateNewRowId());
            }
            // The type is overwritten on every call, whatever the change properties held.
            dataObject.setType("DB_RESOURCE_BUNDLES");

            repository.addCoCsConfig(dbBundleConfig);

            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }
        return false;

    }

}
