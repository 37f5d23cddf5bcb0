/*
 * Passes the "string" input to StringUtil.frontBackPad with a fixed second argument of 1 and
 * writes the result under "string". No length or character is read from the input here, unlike the
 * left and right pad functions. The constructor declares one input and one output.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.torsanor.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Pads a string.
 * 
 */

public class PadFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    PadFunction() {
        descriptor.setName("Pad");
        descriptor.setDescription("Adds a space at the beginning and the end of a string.");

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

        // A null input skips frontBackPad and is written to the output as null.
        if (string != null) {
            string = StringUtil.frontBackPad(string, 1);
        }

        output.put("string", string);
    }

}
