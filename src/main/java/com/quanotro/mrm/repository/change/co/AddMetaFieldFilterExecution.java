/*
 * Adds a field filter to the simple CO named by the change's parent uid. The filter is built from
 * the change properties through the introspector, and the parent is found in the repository by its
 * object uid. validateObject ignores the proxy and checks the change with validateFieldFilter.
 * Introspection failures are registered and give false.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.meta.AddMetaFieldFilter;
import com.quanotro.mrm.repository.introspection.MetaFieldFilterProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddMetaFieldFilterExecution extends COChangeExecution<AddMetaFieldFilter> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddMetaFieldFilter change) {
       
        try {
            MrmRepository repository = context.getRepository();
            
            MetaFieldFilterProxy dataFilterProxy = (MetaFieldFilterProxy)MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            MetaFieldFilter dataFilter = dataFilterProxy.getDataFilter();
            
            String parentUid = change.getParentId();
            // The cast requires the parent uid to name a COSimple; any other object type throws
            // ClassCastException, which this method does not catch.
            COSimple<?, ?> coSimple = (COSimple<?, ?>) repository.findObjectByQuanotroObjectUid(parentUid);
            coSimple.addFieldFilter(dataFilter);
            
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }
        return false;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // The proxy argument is unused; the field-filter check works from the change alone.
        return validateFieldFilter(context, change);
    }
    
}
