/*
 * Computes the largest of up to five optional numeric inputs as a long. The constructor fills the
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
 * @see java.lang.Math#max(long,long)
 */
public class MaxIntegerFunction implements CleanseFunctionWithDescriptor {

    /**
     * Descriptor
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Constructor
     */
    MaxIntegerFunction() {

        // Initialize the descriptor
        this.descriptor.setName("Max Integer");
        this.descriptor.setDescription("Returns the maximum integer value.");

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
        parameter.setName("max");
        parameter.setDescription("The maximum.");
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
        // so 9.8 is compared as 9. A non-Number value throws ClassCastException.
        Number number2 = (Number) input.get("integer2");
        Number number3 = (Number) input.get("integer3");
        Number number4 = (Number) input.get("integer4");
        Number number5 = (Number) input.get("integer5");

        // Find the max
        long max = Long.MIN_VALUE;
        // Needed because max alone cannot tell an empty call from a call whose largest input
        // really is Long.MIN_VALUE.
        boolean hasValue = false;
        if (number1 != null) {
            // Trace for inputs 4, 9.8, null, -1, null: the running max goes 4, 9, 9. The first
            // present value always replaces the Long.MIN_VALUE start.
            max = Math.max(max, number1.longValue());
            hasValue = true;
        }
        if (number2 != null) {
            max = Math.max(max, number2.longValue());
            hasValue = true;
        }
        if (number3 != null) {
            max = Math.max(max, number3.longValue());
            hasValue = true;
        }
        if (number4 != null) {
            max = Math.max(max, number4.longValue());
            hasValue = true;
        }
        if (number5 != null) {
            max = Math.max(max, number5.longValue());
            hasValue = true;
        }

        // With no input present, nothing is written to the output map. Otherwise the result is
        // stored as a boxed Long.
        if (hasValue) {
            // Write the output parameters
            output.put("max", max);
        }
    }
}
