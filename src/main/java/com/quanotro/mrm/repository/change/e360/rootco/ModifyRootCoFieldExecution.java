package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.rootco.FieldProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies a modify change to an existing root CO field by writing the change's properties onto the
 * field's proxy.
 */
public class ModifyRootCoFieldExecution extends XMLUpsertExecution<ModifyRootCoField, RootCo> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyRootCoField change) {
        try {
            MrmRepository repos = context.getRepository();
            String uid = change.getId();

            QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(uid);
            // The cast assumes the uid names a field; any other object type fails here with a
            // ClassCastException rather than being reported through registerUnexpectedException.
            FieldProxy proxy = (FieldProxy) MrmRepository.getDataObject(object);

            // Properties are set through the introspector by object type name, so the property
            // names in the change must match what that type accepts.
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
     * No pre-check is done; every change of this kind is accepted for execution.
     */
    @Override
    public boolean validate(ExecutionContext context,
                            Change change) throws Exception {
        return true;
    }
}
