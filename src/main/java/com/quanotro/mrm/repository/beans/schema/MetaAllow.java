/*
 * Filter set named "Allow" that reports its object type as CO_ALLOW; all other behaviour comes
 * from AbstractFilterSet.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

public class MetaAllow extends AbstractFilterSet
{
    @Override
    public String getName()
    {
        return "Allow";
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository)
    {
        return QuanotroObjectType.CO_ALLOW;
    }
}
