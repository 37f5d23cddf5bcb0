/*
 * Filter set named "Deny" that reports its object type as CO_DENY; all other behaviour comes from
 * AbstractFilterSet.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

public class MetaDeny extends AbstractFilterSet
{
    @Override
    public String getName()
    {
        return "Deny";
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository)
    {
        return QuanotroObjectType.CO_DENY;
    }
}
