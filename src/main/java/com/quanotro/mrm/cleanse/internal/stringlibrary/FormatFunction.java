/*
 * Applies StringUtil.formatString to the "string" input, using the "format" input, and writes the
 * result under "string". The constructor declares the two inputs and one output on the descriptor,
 * and their names match the keys cleanse reads.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.torsanor.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Formats a string.
 */

public class FormatFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    FormatFunction() {
        descriptor.setName("Format");
        descriptor.setDescription("Formats a string according to a formatting string");

        Parameter parameter = new Parameter();
        parameter.setName("string");
        parameter.setDescription("The string to convert.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("format");
        parameter.setDescription("The formatting string.");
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
        // A value under "format" that is not a String fails this cast with ClassCastException
        // before any null check.
        String format = (String) input.get("format");

        // Both values must be present to format. If format is null, "abc" is written unchanged as
        // "abc". If string is null, null is written.
        if (string != null && format != null) {
            string = StringUtil.formatString(string, format);
        }

        output.put("string", string);
    }

}
