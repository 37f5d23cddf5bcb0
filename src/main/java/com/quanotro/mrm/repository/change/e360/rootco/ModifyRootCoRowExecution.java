package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.rootco.RowProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies a modify change to an existing root CO row by writing the change's properties onto the
 * row's proxy.
 */
public class ModifyRootCoRowExecution extends XMLUpsertExecution<ModifyRootCoRow, RootCo> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyRootCoRow change) {
        try {
            MrmRepository repos = context.getRepository();
            String uid = change.getId();

            QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(uid);
            // The cast assumes the uid names a row; any other object type fails here with a
            // ClassCastException rather than being reported through registerUnexpectedException.
            RowProxy proxy = (RowProxy) MrmRepository.getDataObject(object);

            MrmIntrospector.setProperties(change.getObjectType(), proxy, change.getProperties(), repos);
            return true;
        }
        catch (MrmIntrospectionException e) {
            // Introspection failures are recorded on the context and reported as a false result
            // instead of propagating.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    /**
     * No pre-check is done; every change of this kind is accepted.
     */
    @Override
    public boolean validate(ExecutionContext context,
                            Change change) throws Exception {
        return true;
    }
}
