/*
 * Creates a lookup from the change's properties and adds it directly to the repository's top-level
 * CO configuration, so the change's parent id plays no part. Validation only requires a correct
 * hub object and a BE name not yet in use.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COLookupProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a new COLookup.
 */
public class AddCOLookupExecution extends COChangeExecution<AddCOLookup> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddCOLookup change) {
        try {
            MrmRepository repository = context.getRepository();
            COLookupProxy coLookupProxy = (COLookupProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(),
                    repository);
            COLookup coLookup = coLookupProxy.getCoLookup();
            repository.getCOConfig().addCoLookup(coLookup);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        // The checks are joined with &&, so the name-uniqueness check and its error are skipped
        // when the hub object check already fails. The superclass validate is not called here.
        ChangeWithProperties changeWithPorperties = (ChangeWithProperties) change;
        return validateHubObjectCorrectness(context, changeWithPorperties) 
                && validateBeNameIsUnique(context, changeWithPorperties);
    }
}
