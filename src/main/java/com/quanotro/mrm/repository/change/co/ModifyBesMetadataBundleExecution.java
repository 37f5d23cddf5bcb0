/*
 * Modifies the repository's single BES metadata bundle. The change's properties are written
 * through the bundle's proxy by MrmIntrospector. When the context asks for database application,
 * the bundle's data object is then committed through a DataAccessManager on the context's
 * connection data. Unlike the CO executions in this package, apply receives a plain Change and
 * lets introspection and data access exceptions propagate to the caller.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.BesMetadataBundleProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution of ModifyBesMetadataBundle change
 */
public class ModifyBesMetadataBundleExecution extends BesMetadataBundleChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change)
    throws MrmIntrospectionException, DataAccessException {
        MrmRepository repository = context.getRepository();
        // No uid lookup is needed, because the repository holds the bundle directly.
        BesMetadataBundle besMetadataBundle = repository.getBesMetadataBundle();
        BesMetadataBundleProxy proxy = (BesMetadataBundleProxy) MrmRepository.getDataObject(besMetadataBundle);
        // Any change that is not a ModifyBesMetadataBundle throws ClassCastException here. The
        // properties have not yet been written at this point, because the type is read from the
        // uncast change.
        ModifyBesMetadataBundle modify = (ModifyBesMetadataBundle) change;
        MrmIntrospector.setProperties(change.getObjectType(), proxy, modify.getProperties(), repository);
        // Without database application, only the repository objects are changed by this method.
        if (context.isApplyToDatabase()) {
            // Save to database
            AbstractConnectionData connd = context.getConnectionData();
            // A new DataAccessManager is built for each commit from the context's connection data.
            DataAccessManager dam = new DataAccessManager(connd);
            dam.commit(besMetadataBundle.getDataObject());
        }
        return true;
    }
}
