/*
 * Converts the "string" input with StringUtil.toTitleCase and writes the result under the same
 * key. The constructor declares one input and one output on the descriptor, and their names match
 * the keys cleanse uses.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.torsanor.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Converts a string to titlecase.
 */

public class TitlecaseFunction implements CleanseFunctionWithDescriptor {

    /**
     * Each instance owns its own descriptor, and getDescriptor returns this same object rather
     * than a copy.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    TitlecaseFunction() {
        descriptor.setName("Titlecase");
        descriptor.setDescription("Converts a string to titlecase.");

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

        // A null input skips the conversion and is put into the output as null, so the key is
        // always written.
        if (string != null) {
            string = StringUtil.toTitleCase(string);
        }

        output.put("string", string);
    }

}
