/*
 * Applies a CO field modification. The field named by the change id is resolved, its data object
 * is cast to COFieldProxy, and it is updated by MrmIntrospector. Filter values are converted to
 * rowids only when the context applies to the database and is not simulating. Validation runs the
 * inherited checks first. Only if those pass and the change carries a column property does
 * validateCoField also run.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COFieldProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution of a CO field modification.
 */
public class ModifyCOFieldExecution extends COChangeExecution<ModifyCOField> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyCOField change) {
        try {
            MrmRepository repository = context.getRepository();
            String fieldUid = change.getId();
            QuanotroObjectProvider fieldObject = repository.findObjectByQuanotroObjectUid(fieldUid);
            COFieldProxy coFieldProxy = (COFieldProxy) MrmRepository.getDataObject(fieldObject);
            // Properties are written before any rowid conversion, so the conversion sees the new
            // values.
            MrmIntrospector.setProperties(change.getObjectType(), coFieldProxy, change.getProperties(), repository);
            // convert filter values to rowids before save
            if (context.isApplyToDatabase() && !context.isSimulating()) {
                convertFilterValuesToRowids(repository, coFieldProxy);
            }
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        boolean valid = super.validate(context, change);
        // The cast runs even when the inherited validation failed, so a change without properties
        // throws here in every case.
        ChangeWithProperties changeWithProperties = (ChangeWithProperties) change;
        // Example: base valid with a column property lets validateCoField decide. Base valid
        // without a column property returns true. Base invalid returns false without calling
        // validateCoField.
        if (valid) {
            if ((changeWithProperties).getProperty("column") != null) {
                valid = validateCoField(context, changeWithProperties);
            }
        }
        return valid;
    }
}
