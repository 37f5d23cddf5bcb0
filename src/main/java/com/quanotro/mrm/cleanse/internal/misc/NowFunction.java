/*
 * Cleanse function with no inputs and one date output that reports the moment it runs. The
 * constructor declares that output on the descriptor, and cleanse writes a fresh Date under the
 * same name.
 */
package com.quanotro.mrm.cleanse.internal.misc;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Date;
import java.util.Map;

public class NowFunction implements CleanseFunctionWithDescriptor {
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    NowFunction() {
        descriptor.setName("Now");
        descriptor.setDescription("Outputs the system date");

        Parameter parameter = new Parameter();
        parameter.setName("date");
        parameter.setDescription("The current date.");
        parameter.setType("date");
        descriptor.getOutputs().add(parameter);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#getDescriptor()
     */
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.cleanse.api.CleanseFunction#cleanse(java.util.Map, java.util.Map, java.util.Map)
     */
    public void cleanse(Map context, Map input, Map output) {

        // The context and input maps are ignored, and each call writes a new Date taken from the
        // system clock at that moment.
        output.put("date", new Date());
    }
}
