/*
 * Modifies an existing lookup filter by setting the change's properties on its
 * COLookupFilterProxy. When the run writes to the database outside a simulation, the filter values
 * are then converted to rowids. Validation adds a field check whenever the change touches the
 * column property.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COLookupFilterProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyCOLookupFilterExecution extends COChangeExecution<ModifyCOLookupFilter> {
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyCOLookupFilter change) {
        try {
            MrmRepository repository = context.getRepository();
            String filterUid = change.getId();
            QuanotroObjectProvider fieldObject = repository.findObjectByQuanotroObjectUid(filterUid);
            COLookupFilterProxy lookupFilterProxy = (COLookupFilterProxy)MrmRepository.getDataObject(fieldObject);
            MrmIntrospector.setProperties(change.getObjectType(), lookupFilterProxy, change.getProperties(), repository);
            
            // Conversion runs after setProperties so it works on the updated values, and it is
            // skipped both in simulations and in repository-only runs.
            if (context.isApplyToDatabase() && ! context.isSimulating()) {
                convertFilterValuesToRowids(repository, lookupFilterProxy);
            }
            
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }
        
        return false;
    }
    
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        boolean validation = super.validate(context, change);
        ChangeWithProperties changeWithProperties = (ChangeWithProperties) change;
        // The field check applies only when the inherited validation passed and a column value is
        // supplied; a change without column skips it.
        if (validation && changeWithProperties.getProperty("column") != null) {
            validation = validateCoField(context, changeWithProperties);
        }
        // False if either check failed.
        return validation;
    }
}
