/*
 * Generic repository step that adds a filter set under a MetaFieldFilter. The introspector builds
 * the filter-set object from the change's object type and properties. The parent is found by the
 * change's parent UID, and the subclass hook setFilterSet attaches the set to it. Only the
 * in-memory repository is changed here. An introspection failure is registered as an unexpected
 * exception and gives false.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.AbstractFilterSetProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public abstract class AddAbstractFilterSetExecution<F extends AbstractFilterSet, T extends ChangeWithProperties> extends COChangeExecution<T> {

    @SuppressWarnings("unchecked")
    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        try {
            MrmRepository repository = context.getRepository();

            AbstractFilterSetProxy<F> allowProxy = (AbstractFilterSetProxy<F>) MrmIntrospector.createObject(change.getObjectType(),
                change.getProperties(),
                repository);

            F filterSet = allowProxy.getFilterSet();
            String parentUid = change.getParentId();
            // The parent must be a MetaFieldFilter; only MrmIntrospectionException is caught, so a
            // parent of another type would propagate a ClassCastException.
            MetaFieldFilter dataFilter = (MetaFieldFilter) repository.findObjectByQuanotroObjectUid(parentUid);

            setFilterSet(dataFilter, filterSet);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
    /**
     * Each subclass decides where on the parent filter the new set is stored.
     */
    abstract void setFilterSet(MetaFieldFilter dataFilter, F filterSet);
}
