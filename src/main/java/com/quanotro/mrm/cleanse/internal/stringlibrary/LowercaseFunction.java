/*
 * Lowercases the input under "string" and writes it under the same key, passing null through as
 * null. The constructor declares one input and one output.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Converts a string to lowercase.
 * 
 */

public class LowercaseFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    LowercaseFunction() {
        descriptor.setName("Lowercase");
        descriptor.setDescription("Converts a string to lowercase.");

        Parameter parameter = new Parameter();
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

    public void cleanse(Map context, Map input, Map output) {
        String string = (String) input.get("string");

        if (string != null) {
            // toLowerCase() with no argument follows the JVM's default locale, so results can
            // differ between machines; under a Turkish locale "TITLE" becomes "tıtle", with a
            // dotless i.
            string = string.toLowerCase();
        }

        // Null is put explicitly, so the output key is present even when there was no input.
        output.put("string", string);
    }

}
