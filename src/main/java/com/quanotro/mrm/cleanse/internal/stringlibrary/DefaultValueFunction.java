/*
 * Copies the input under "string" to the output under the same key, substituting the
 * "defaultValue" input only when "string" is null or absent. The constructor declares both inputs
 * and the one output on the descriptor.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Returns a string if it's not null or a default string otherwise.
 * 
 */

public class DefaultValueFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    DefaultValueFunction() {
        descriptor.setName("Default Value");
        descriptor.setDescription("Returns the given string if it's not NULL or the default value it if is.");

        Parameter parameter = new Parameter();
        parameter.setName("string");
        parameter.setDescription("The string.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("defaultValue");
        parameter.setDescription("The default value.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("string");
        parameter.setDescription("The input string if it's not null or the default value.");
        parameter.setType("string");
        descriptor.getOutputs().add(parameter);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        String string = (String) input.get("string");
        // Read even when string is non-null, so a value under "defaultValue" that is not a String
        // throws ClassCastException at this cast either way.
        String defaultValue = (String) input.get("defaultValue");

        // Only null triggers the default: an empty string "" is kept as "" even when defaultValue
        // is "N/A". If defaultValue is also null, null is written.
        if (string == null) {
            string = defaultValue;
        }

        output.put("string", string);
    }

}
