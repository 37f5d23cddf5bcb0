/*
 * Computes the smallest of up to five optional numeric inputs as a double. The constructor fills
 * the descriptor once with five float inputs and one float output. The cleanse method reads and
 * writes under those same names, so renaming a parameter in one place needs the same change in the
 * other. Missing or null inputs are skipped, and no output is written when all five are absent.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * @see java.lang.Math#min(double,double)
 */
public class MinFloatFunction implements CleanseFunctionWithDescriptor {

    /**
     * Descriptor
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Constructor
     */
    MinFloatFunction() {

        // Initialize the descriptor
        this.descriptor.setName("Min Float");
        this.descriptor.setDescription("Returns the minimum floating-point value.");

        // Inputs are appended in order float1 to float5. These names are the keys that cleanse
        // looks up in the input map.
        Parameter parameter = new Parameter();
        parameter.setName("float1");
        parameter.setDescription("The first floating-point number.");
        parameter.setType("float");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("float2");
        parameter.setDescription("The second floating-point number.");
        parameter.setType("float");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("float3");
        parameter.setDescription("The third floating-point number.");
        parameter.setType("float");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("float4");
        parameter.setDescription("The fourth floating-point number.");
        parameter.setType("float");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("float5");
        parameter.setDescription("The fifth floating-point number.");
        parameter.setType("float");
        this.descriptor.getInputs().add(parameter);

        // The single output name must match the key that cleanse writes into the output map.
        parameter = new Parameter();
        parameter.setName("min");
        parameter.setDescription("The minimum.");
        parameter.setType("float");
        this.descriptor.getOutputs().add(parameter);
    }

    /**
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#getDescriptor()
     */
    public CleanseFunctionDescriptor getDescriptor() {
        // Returns the same descriptor object on each call, not a copy, so changes made through it
        // are seen by every later caller.
        return this.descriptor;
    }

    /**
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#cleanse(java.util.Map, java.util.Map, java.util.Map)
     */
    public void cleanse(Map context, Map input, Map output) {

        // Read the input parameters
        Number number1 = (Number) input.get("float1");
        // Each value is cast to Number, so Integer, Long or Double inputs all work. A value of any
        // other type throws ClassCastException here.
        Number number2 = (Number) input.get("float2");
        Number number3 = (Number) input.get("float3");
        Number number4 = (Number) input.get("float4");
        Number number5 = (Number) input.get("float5");

        // Find the min
        double min = Double.MAX_VALUE;
        // Tracks whether any input was present, because min alone cannot tell an empty call from a
        // call whose smallest input equals the Double.MAX_VALUE starting value.
        boolean hasValue = false;
        if (number1 != null) {
            // Trace for inputs 2.5, null, -4, 10, null: the running min goes 2.5, -4.0, -4.0. A
            // NaN input makes the result NaN, since Math.min returns NaN when either argument is
            // NaN.
            min = Math.min(min, number1.doubleValue());
            hasValue = true;
        }
        if (number2 != null) {
            min = Math.min(min, number2.doubleValue());
            hasValue = true;
        }
        if (number3 != null) {
            min = Math.min(min, number3.doubleValue());
            hasValue = true;
        }
        if (number4 != null) {
            min = Math.min(min, number4.doubleValue());
            hasValue = true;
        }
        if (number5 != null) {
            min = Math.min(min, number5.doubleValue());
            hasValue = true;
        }

        // With no input present, the output map is left untouched rather than given a null or
        // default value. Otherwise the result is stored as a boxed Double.
        if (hasValue) {
            // Write the output parameters
            output.put("min", min);
        }

    }

}
