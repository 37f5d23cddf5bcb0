/*
 * Adds a BES metadata bundle. The introspector builds the bundle from the change's properties, and
 * its config data object gets a fresh row id and the BES_METADATA_BUNDLE type. The bundle is
 * appended to the repository's CoCs config list, and its data object is committed when the context
 * applies changes to the database.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.BesMetadataBundleProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddBesMetadataBundleExecution extends BesMetadataBundleChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws MrmIntrospectionException, DataAccessException {

        AddBesMetadataBundle add = (AddBesMetadataBundle) change;
        MrmRepository repos = context.getRepository();
        BesMetadataBundleProxy proxy = (BesMetadataBundleProxy) MrmIntrospector.createObject(change.getObjectType(),
            add.getProperties(), repos);
        BesMetadataBundle bundle = proxy.getBesMetadataBundle();
        ReposCoCsConfigDataObject dataObject = bundle.getDataObject();
        // The row id and type are set before the in-memory add and the commit, so both see the
        // same data object.
        dataObject.setRowId(ChangeUtil.generateNewRowId());
        dataObject.setType("BES_METADATA_BUNDLE");
        repos.getCoCsConfigs().add(bundle);
        
        if (context.isApplyToDatabase()) {
            AbstractConnectionData connd = context.getConnectionData();
            DataAccessManager dam = new DataAccessManager(connd);
            // The data object is committed directly here rather than through a separate
            // persistence step.
            dam.commit(dataObject);
        }        

        // Always returns true once no exception has been thrown.
        return true;
    }
}
