/*
 * Rounds one optional floating-point input to a whole number and writes it as a long. The
 * constructor declares one float input and one integer output, and cleanse uses those same names
 * as map keys.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * @see java.lang.Math#rint(double)
 */
public class RoundFunction implements CleanseFunctionWithDescriptor {

    /**
     * Descriptor
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Constructor
     */
    RoundFunction() {

        // Initialize the descriptor
        this.descriptor.setName("Round");
        this.descriptor.setDescription("Returns the rounded value of a floating-point number.");

        // The output is typed integer because cleanse stores the rounded double as a long.
        Parameter parameter = new Parameter();
        parameter.setName("float");
        parameter.setDescription("The floating-point number to convert.");
        parameter.setType("float");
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
        // Returns the shared descriptor instance itself, so any change made through it affects
        // every later caller.
        return this.descriptor;
    }

    /**
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#cleanse(java.util.Map, java.util.Map, java.util.Map)
     */
    public void cleanse(Map context, Map input, Map output) {

        // Read the input parameters
        Number number = (Number) input.get("float");

        // A missing input writes no output. Math.rint rounds ties to the even neighbour, so 2.5
        // gives 2, 3.5 gives 4 and -1.5 gives -2. The cast to long then turns NaN into 0 and
        // clamps values beyond the long range to Long.MIN_VALUE or Long.MAX_VALUE.
        if (number != null) {
            // Perform the operation
            double result = Math.rint(number.doubleValue());

            // Write the output parameters
            output.put("integer", (long) result);
        }

    }

}
