/*
 * Wraps String.toUpperCase as a cleanse function. The constructor describes one string input and
 * one string output, both keyed "string". cleanse reads that key from the input map and writes the
 * converted value under the same key in the output map.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class UppercaseFunction implements CleanseFunctionWithDescriptor {
    
    /**
     * Filled once in the constructor; getDescriptor hands out this same object each time.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    UppercaseFunction() {
        descriptor.setName("Uppercase");
        descriptor.setDescription("Converts a string to uppercase.");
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

    @SuppressWarnings("rawtypes")
    public void cleanse(final Map context, final Map input, final Map output) {
        String string = (String) input.get("string");
        // A missing or null input is passed through to the output as null.
        if (string != null) {
            // toUpperCase with no argument uses the default locale, so results can differ between
            // locales.
            string = string.toUpperCase();
        }
        output.put("string", string);
    }

}
