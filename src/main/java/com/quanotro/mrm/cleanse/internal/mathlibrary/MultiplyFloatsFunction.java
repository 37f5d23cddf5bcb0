/*
 * Multiplies together whichever of five optional numeric inputs are present, producing a double.
 * The constructor fills the descriptor once with five float inputs and one float output. The
 * cleanse method uses those same names as map keys, so a rename must be made in both places.
 * Missing inputs are skipped rather than treated as zero, and no output is written when all five
 * are absent.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class MultiplyFloatsFunction implements CleanseFunctionWithDescriptor {

    /**
     * Descriptor
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Constructor
     */
    MultiplyFloatsFunction() {

        // Initialize the descriptor
        this.descriptor.setName("Multiply Floats");
        this.descriptor.setDescription("Multiplies floating-point numbers.");

        // Inputs are appended in order float1 to float5. These names are the keys that cleanse
        // reads from the input map.
        Parameter parameter = new Parameter();
        parameter.setName("float1");
        parameter.setDescription("The first floating-point number to multiply.");
        parameter.setType("float");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("float2");
        parameter.setDescription("The second floating-point number to multiply.");
        parameter.setType("float");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("float3");
        parameter.setDescription("The third floating-point number to multiply.");
        parameter.setType("float");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("float4");
        parameter.setDescription("The fourth floating-point number to multiply.");
        parameter.setType("float");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("float5");
        parameter.setDescription("The fifth floating-point number to multiply.");
        parameter.setType("float");
        this.descriptor.getInputs().add(parameter);

        // The single output name must match the key that cleanse writes into the output map.
        parameter = new Parameter();
        parameter.setName("product");
        parameter.setDescription("The product.");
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
        // Each value is cast to Number, so any Number subclass works. A value of any other type
        // throws ClassCastException here.
        Number number2 = (Number) input.get("float2");
        Number number3 = (Number) input.get("float3");
        Number number4 = (Number) input.get("float4");
        Number number5 = (Number) input.get("float5");

        // Multiply the input parameters
        double product = 1.0;
        // The product starts at 1.0, the multiplicative identity, so this flag is what
        // distinguishes an empty call from inputs whose product is 1.
        boolean hasValue = false;
        if (number1 != null) {
            // Trace for inputs 2, null, 1.5, null, -4: the product goes 2.0, 3.0, -12.0. Under
            // double arithmetic, a result too large becomes infinity, and zero times infinity
            // gives NaN.
            product *= number1.doubleValue();
            hasValue = true;
        }
        if (number2 != null) {
            product *= number2.doubleValue();
            hasValue = true;
        }
        if (number3 != null) {
            product *= number3.doubleValue();
            hasValue = true;
        }
        if (number4 != null) {
            product *= number4.doubleValue();
            hasValue = true;
        }
        if (number5 != null) {
            product *= number5.doubleValue();
            hasValue = true;
        }

        // With no input present, nothing is written to the output map. Otherwise the product is
        // stored as a boxed Double.
        if (hasValue) {
            // Write the output parameters
            output.put("product", product);
        }
    }
}
