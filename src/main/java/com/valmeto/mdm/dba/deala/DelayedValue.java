package com.valmeto.mdm.dba.deala;

/**
 * Represents delayed values. Several sub-classes extend the DelayedValue to support various use cases for delayed values.
 */
public abstract class DelayedValue
{
    /**
     * True once the value can be read through getRealizedValue.
     */
    public abstract boolean isRealized();
    public abstract Object getRealizedValue();
}
