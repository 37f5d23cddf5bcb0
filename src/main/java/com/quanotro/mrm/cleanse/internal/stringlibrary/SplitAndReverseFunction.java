package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.torsanor.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Splits a string around a character and returns the two reversed. Ex: "Lastname, Firstname" becomes "Firstname
 * Lastname". As a special case, a null [inputSeparator] will result in splitting around the space character.
 * 
 */

public class SplitAndReverseFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    SplitAndReverseFunction() {
        descriptor.setName("Split and Reverse");
        descriptor
                .setDescription("Divides the input string into two parts and reverses their order.");

        Parameter parameter = new Parameter();
        parameter.setName("string");
        parameter.setDescription("The string to convert.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("inputSeparator");
        parameter.setDescription("The string that separates the two parts in the input. It defaults to a space.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("outputSeparator");
        parameter.setDescription("The string to insert between the two parts of the output. It defaults to a space");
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
        String inputSeparator = (String) input.get("inputSeparator");
        String outputSeparator = (String) input.get("outputSeparator");

        // A null separator defaults to a space, but an empty string is passed to split as given.
        if (inputSeparator == null) {
            inputSeparator = " ";
        }
        if (outputSeparator == null) {
            outputSeparator = " ";
        }

        if (string != null) {
            String[] splitData = StringUtil.split(string, inputSeparator);
            // When split returns null, the input string is output unchanged.
            if (splitData != null) {
                // split cuts at the first separator only and answers both parts, so a second
                // separator stays in the second part. With the default separators, "Smith John"
                // becomes "John Smith".
                string = splitData[1] + outputSeparator + splitData[0];
            }
        }

        output.put("string", string);
    }

}
