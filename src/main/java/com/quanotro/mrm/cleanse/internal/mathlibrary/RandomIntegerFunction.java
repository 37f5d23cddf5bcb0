/*
 * Produces a pseudo-random long between a minimum and a maximum, inclusive at both ends. Missing
 * bounds fall back to 1 and 100, the defaults stated in the descriptor's parameter descriptions.
 * cleanse scales Math.random by the size of the span, truncates the result, and shifts it up by
 * the minimum.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * @see java.lang.Math#random()
 */
public class RandomIntegerFunction implements CleanseFunctionWithDescriptor {

    /**
     * Descriptor
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Constructor
     */
    RandomIntegerFunction() {

        // Initialize the descriptor
        this.descriptor.setName("Random Integer");
        this.descriptor.setDescription("Returns a random integer.");

        // The defaults written in these descriptions are applied in cleanse, not by the
        // descriptor, so both places must change together.
        Parameter parameter = new Parameter();
        parameter.setName("minValue");
        parameter.setDescription("The minimum value, defaults to 1.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("maxValue");
        parameter.setDescription("The maximum value, defaults to 100.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("integer");
        parameter.setDescription("The integer.");
        parameter.setType("integer");
        this.descriptor.getOutputs().add(parameter);
    }

    /**
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#getDescriptor()
     */
    public CleanseFunctionDescriptor getDescriptor() {
        return this.descriptor;
    }

    /**
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#cleanse(java.util.Map, java.util.Map, java.util.Map)
     */
    public void cleanse(Map context, Map input, Map output) {

        // Read the input parameters
        Number minNumber = (Number) input.get("minValue");
        // Bounds are read as Number and converted with longValue, so a fractional bound such as
        // 2.7 becomes 2.
        Number maxNumber = (Number) input.get("maxValue");

        // Minimum possible value
        long min = 1;
        // With no bounds given, Math.random times 100 lies below 100 and truncates to 0 through
        // 99, and adding 1 gives 1 through 100.
        if (minNumber != null) {
            min = minNumber.longValue();
        }

        // Maximum possible value
        long max = 100;
        // Trace for min 5 and max 7: the span is 3, so a random of 0.5 becomes 1.5, truncates to
        // 1, and adding 5 gives 6. For this span the result is always 5, 6 or 7.
        if (maxNumber != null) {
            max = maxNumber.longValue();
        }

        // Random value between 0.0 and 1.0
        double random = Math.random();

        // Random value between 0.0 and (max - min + 1)
        random *= 1.0 + (max - min);

        // Truncate to a long
        long value = (long) random;

        // Random long between min and max inclusive
        value += min;

        // Write the output parameters
        output.put("integer", value);
    }

}
