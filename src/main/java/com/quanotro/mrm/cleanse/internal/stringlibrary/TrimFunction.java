/*
 * Wraps String.trim as a cleanse function. The constructor fills a descriptor with one string
 * input and one string output, both named "string". cleanse reads that key from the input map and
 * writes the trimmed value under the same key in the output map.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class TrimFunction implements CleanseFunctionWithDescriptor {
    
    /**
     * Built once per instance in the constructor and returned as is by getDescriptor.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    TrimFunction() {
        descriptor.setName("Trim");
        descriptor.setDescription("Removes the white space at the beginning an dthe end of the input.");
        Parameter parameter;
        parameter = new Parameter();
        parameter.setName("string");
        parameter.setDescription("The string to convert.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);
        parameter = new Parameter();
        parameter.setName("string");
        parameter.setDescription("The converted string.");
        parameter.setType("string");
        descriptor.getOutputs().add(parameter);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(final Map context, final Map input, final Map output) {
        String string = (String) input.get("string");
        // A missing or null input is written to the output as null rather than skipped.
        if (string != null) {
            string = string.trim();
        }
        output.put("string", string);
    }

}
