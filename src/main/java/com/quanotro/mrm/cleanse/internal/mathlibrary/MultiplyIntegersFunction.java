/*
 * Multiplies together whichever of five optional numeric inputs are present, producing a long. The
 * constructor fills the descriptor once with five integer inputs and one integer output. The
 * cleanse method uses those same names as map keys, so a rename must be made in both places.
 * Missing inputs are skipped rather than treated as zero, and no output is written when all five
 * are absent.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class MultiplyIntegersFunction implements CleanseFunctionWithDescriptor {

    /**
     * Descriptor
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Constructor
     */
    MultiplyIntegersFunction() {

        // Initialize the descriptor
        this.descriptor.setName("Multiply Integers");
        this.descriptor.setDescription("Multiplies integers.");

        // Inputs are appended in order integer1 to integer5. These names are the keys that cleanse
        // reads from the input map.
        Parameter parameter = new Parameter();
        parameter.setName("integer1");
        parameter.setDescription("The first integer to multiply.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("integer2");
        parameter.setDescription("The second integer to multiply.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("integer3");
        parameter.setDescription("The third integer to multiply.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("integer4");
        parameter.setDescription("The fourth integer to multiply.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("integer5");
        parameter.setDescription("The fifth integer to multiply.");
        parameter.setType("integer");
        this.descriptor.getInputs().add(parameter);

        // The single output name must match the key that cleanse writes into the output map.
        parameter = new Parameter();
        parameter.setName("product");
        parameter.setDescription("The product.");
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
        // longValue drops fractional parts before multiplying, so inputs 2.5 and 2.5 give 2 times
        // 2, which is 4. A non-Number value throws ClassCastException.
        Number number2 = (Number) input.get("integer2");
        Number number3 = (Number) input.get("integer3");
        Number number4 = (Number) input.get("integer4");
        Number number5 = (Number) input.get("integer5");

        // Multiply the input parameters
        long product = 1L;
        // The product starts at 1, the multiplicative identity, so this flag is what distinguishes
        // an empty call from inputs whose product is 1.
        boolean hasValue = false;
        if (number1 != null) {
            // Trace for inputs 3, null, -2, 7, null: the product goes 3, -6, -42. Java long
            // multiplication wraps around without error when the result exceeds the long range.
            product *= number1.longValue();
            hasValue = true;
        }
        if (number2 != null) {
            product *= number2.longValue();
            hasValue = true;
        }
        if (number3 != null) {
            product *= number3.longValue();
            hasValue = true;
        }
        if (number4 != null) {
            product *= number4.longValue();
            hasValue = true;
        }
        if (number5 != null) {
            product *= number5.longValue();
            hasValue = true;
        }

        // Write the output parameters
        if (hasValue) {
            // The product is stored as a boxed Long, and only when at least one input was present.
            output.put("product", product);
        }
    }
}
