/*
 * Writes a modify change's properties onto an existing icon, located by the change id and accessed
 * as a COIconProxy through MrmIntrospector. Validation is inherited unchanged from
 * COChangeExecution.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.introspection.COIconProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyCOIconExecution extends COChangeExecution<ModifyCOIcon> {
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyCOIcon change) {
        try {
            MrmRepository repository = context.getRepository();
            String iconUid = change.getId();
            QuanotroObjectProvider iconObject = repository.findObjectByQuanotroObjectUid(iconUid);
            // The cast assumes the id names an icon; only introspection failures are caught, so a
            // mismatch propagates.
            COIconProxy coIconProxy = (COIconProxy)MrmRepository.getDataObject(iconObject);
            MrmIntrospector.setProperties(change.getObjectType(), coIconProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }
        
        // False signals the introspection error already registered above.
        return false;
    }
}
