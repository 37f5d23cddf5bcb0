/*
 * Produces a pseudo-random double in the range from 0.0 inclusive to 1.0 exclusive using
 * Math.random, and writes it under the output key named float. It takes no inputs, and the
 * descriptor declares only that one output.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * @see java.lang.Math#random()
 */
public class RandomFloatFunction implements CleanseFunctionWithDescriptor {

    /**
     * Descriptor
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Constructor
     */
    RandomFloatFunction() {

        // Initialize the descriptor
        this.descriptor.setName("Random Float");
        this.descriptor.setDescription("Returns a random floating-point number greater or equal to 0 and less than 1.0.");

        // No inputs are declared. cleanse ignores both the context and input maps and writes the
        // output on every call, so results vary from call to call.
        Parameter parameter = new Parameter();
        parameter.setName("float");
        parameter.setDescription("The number.");
        parameter.setType("float");
        this.descriptor.getOutputs().add(parameter);

    }

    /**
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#getDescriptor()
     */
    public CleanseFunctionDescriptor getDescriptor() {
        // Returns the same descriptor object on each call, so changes made through it are seen by
        // every later caller.
        return this.descriptor;
    }

    /**
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#cleanse(java.util.Map, java.util.Map, java.util.Map)
     */
    public void cleanse(Map context, Map input, Map output) {

        // Calculate a random number
        double random = Math.random();

        // Write the output parameters
        output.put("float", random);
    }

}
