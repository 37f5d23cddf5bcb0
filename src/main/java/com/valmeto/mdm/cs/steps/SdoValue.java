/*
 * Pairs a value with a set flag, so an explicitly set null differs from NOT_SET, whose value is
 * null and flag false.
 */
package com.valmeto.mdm.cs.steps;

import org.apache.commons.lang.ObjectUtils;

/**
 * Value or NOT SET state.
 */
public class SdoValue {

    public static final SdoValue NOT_SET = new SdoValue(null, false);

    private final Object value;
    private final boolean set;

    public SdoValue(Object value, boolean set) {

        this.value = value;
        this.set = set;
    }

    public Object getValue() {

        return value;
    }

    public boolean isSet() {

        return set;
    }

    @Override
    public String toString() {

        // Yields null, not "null", when the value is null.
        return ObjectUtils.toString(value, null);
    }
}
