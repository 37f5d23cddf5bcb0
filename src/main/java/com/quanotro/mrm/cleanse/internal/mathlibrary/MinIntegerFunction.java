/*
 * Computes the smallest of up to five optional numeric inputs as a long. The constructor fills the
 * descriptor once with five integer inputs and one integer output. The cleanse method uses those
 * same names as map keys, so a rename must be made in both places. Missing or null inputs are
 * skipped, and no output is written when all five are absent.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * @see java.lang.Math#min(long,long)
 */
public class MinIntegerFunction implements CleanseFunctionWithDescriptor {

    /**
     * Descriptor
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Constructor
     */
    MinIntegerFunction() {

        // Initialize the descriptor
        this.descriptor.setName("Min Integer");
        this.descriptor.setDescription("Returns the minimum integer value.");

        // Inputs are appended in order integer1 to integer5. These names are the keys that cleanse
        // reads from the input map.
        Parameter parameter = new Parameter();
        parameter.setName("integer1");
        parameter.setDescription("The first integer.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("integer2");
        parameter.setDescription("The second integer.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("integer3");
        parameter.setDescription("The third integer.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("integer4");
        parameter.setDescription("The fourth integer.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("integer5");
        parameter.setDescription("The fifth integer.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        // The single output name must match the key that cleanse writes into the output map.
        parameter = new Parameter();
        parameter.setName("min");
        parameter.setDescription("The minimum.");
        parameter.setType("integer");
        this.descriptor.getOutputs().add(parameter);
    }

    /**
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#getDescriptor()
     */
    public CleanseFunctionDescriptor getDescriptor() {
        // Returns the shared descriptor instance itself, so any change made through it affects
        // every later caller.
        return this.descriptor;
    }

    /**
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#cleanse(java.util.Map, java.util.Map, java.util.Map)
     */
    public void cleanse(Map context, Map input, Map output) {

        // Read the input parameters
        Number number1 = (Number) input.get("integer1");
        // Any Number subclass is accepted. longValue drops the fractional part of floating inputs,
        // so -3.7 is compared as -3. A non-Number value throws ClassCastException.
        Number number2 = (Number) input.get("integer2");
        Number number3 = (Number) input.get("integer3");
        Number number4 = (Number) input.get("integer4");
        Number number5 = (Number) input.get("integer5");

        // Find the min
        long min = Long.MAX_VALUE;
        // Needed because min alone cannot tell an empty call from a call whose smallest input
        // really is Long.MAX_VALUE.
        boolean hasValue = false;
        if (number1 != null) {
            // Trace for inputs 8, null, -3.7, 2, null: the running min goes 8, -3, -3. The first
            // present value always replaces the Long.MAX_VALUE start.
            min = Math.min(min, number1.longValue());
            hasValue = true;
        }
        if (number2 != null) {
            min = Math.min(min, number2.longValue());
            hasValue = true;
        }
        if (number3 != null) {
            min = Math.min(min, number3.longValue());
            hasValue = true;
        }
        if (number4 != null) {
            min = Math.min(min, number4.longValue());
            hasValue = true;
        }
        if (number5 != null) {
            min = Math.min(min, number5.longValue());
            hasValue = true;
        }

        // With no input present, nothing is written to the output map. Otherwise the result is
        // stored as a boxed Long.
        if (hasValue) {
            // Write the output parameters
            output.put("min", min);
        }
    }
}
