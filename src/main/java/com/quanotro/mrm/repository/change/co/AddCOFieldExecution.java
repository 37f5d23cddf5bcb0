/*
 * Adds a field to a simple composite object. The parent COSimple is found by the change's parent
 * UID, and ProxyHelper builds the field proxy against it from the change's properties. Filter
 * values are converted to row ids only on a real database run. Validation runs the superclass
 * checks first, then the field-specific check.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COFieldProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.ProxyHelper;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddCOFieldExecution extends COChangeExecution<AddCOField> {

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public boolean applyToRepository(ExecutionContext context, AddCOField change) {
        try {
            MrmRepository repository = context.getRepository();
            String parentUid = change.getParentId();

            COSimple coSimple = (COSimple) repository.findObjectByQuanotroObjectUid(parentUid);
            // The proxy is built against the parent coSimple, and no separate add call follows in
            // this method.
            COFieldProxy coFieldProxy = ProxyHelper.createCOFieledProxy(change.getProperties(), coSimple, repository);

            // The conversion is skipped when simulating or when only the in-memory repository is
            // changed.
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
    public boolean validate(ExecutionContext context, Change change) throws Exception
    {
        boolean validation = super.validate(context, change);
        ChangeWithProperties changeWithProperties = (ChangeWithProperties) change;
        // Thanks to &&, validateCoField runs only when the superclass validation passed.
        validation = validation && validateCoField(context, changeWithProperties);
        return validation;
    }

}
