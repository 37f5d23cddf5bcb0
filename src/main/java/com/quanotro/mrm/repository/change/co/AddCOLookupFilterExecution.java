/*
 * Attaches a lookup filter, built from the change's properties, to the COReferenceOne node named
 * by the parent uid. When the change is really written to the database, the filter's values are
 * then converted to rowids. Validation runs the inherited checks and then the lookup filter check.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.COLookupFilter;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COLookupFilterProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a lookup filter to a {@link COReferenceOne} node.
 */
public class AddCOLookupFilterExecution extends COChangeExecution<AddCOLookupFilter> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddCOLookupFilter change) {

        try {
            MrmRepository repository = context.getRepository();
            String parentUid = change.getParentId();
            COReferenceOne referenceOne = (COReferenceOne) repository.findObjectByQuanotroObjectUid(parentUid);
            COLookupFilterProxy coLookupFilterProxy = (COLookupFilterProxy) MrmIntrospector.createObject(change.getObjectType(), change
                    .getProperties(), repository);
            COLookupFilter coLookupFilter = coLookupFilterProxy.getLookupFilter();
            referenceOne.addLookupFilter(coLookupFilter);

            // The conversion runs only when the context writes to the database and is not
            // simulating; in a simulation or a repository-only run the filter keeps its values as
            // given. It runs after the filter has been attached to its parent.
            if (context.isApplyToDatabase() && !context.isSimulating()) {
                convertFilterValuesToRowids(repository, coLookupFilter);
            }

            return true;

        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);

            return false;
        }

    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        boolean validation = super.validate(context, change);
        ChangeWithProperties changeWithProperties = (ChangeWithProperties) change;
        // validateLookupFilter is skipped once the inherited validation has failed, so its errors
        // appear only for changes that passed the earlier checks.
        validation = validation && validateLookupFilter(context, changeWithProperties);
        return validation;
    }
}
