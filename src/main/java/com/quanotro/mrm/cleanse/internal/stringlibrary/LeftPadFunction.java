/*
 * Reads a string, a target length and a pad character from the input map, and fills in defaults
 * for the last two. All three go to StringUtil.frontPad, and its result is written under "string".
 * The constructor declares these three inputs, typing "length" as integer, plus one output.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.torsanor.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Left pads a string to a length.
 * 
 */

public class LeftPadFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    LeftPadFunction() {
        descriptor.setName("Left Pad");
        descriptor.setDescription("Adds characters at the beginning of a string.");

        Parameter parameter = new Parameter();
        parameter.setName("string");
        parameter.setDescription("The string to convert.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("length");
        parameter.setDescription("The minimum length of the string.");
        parameter.setType("integer");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("character");
        parameter.setDescription("The character to use for padding (default to space).");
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
        int length = 0;

        // The length must arrive as a Long; an Integer fails this cast with ClassCastException.
        // intValue keeps only the low 32 bits, so 4294967301 becomes 5. A missing length stays 0.
        Long lengthObject = (Long) input.get("length");
        if (lengthObject != null) {
            length = lengthObject.intValue();
        }

        char padCharacter = ' ';
        String padString = (String) input.get("character");
        // Only the first character of the "character" input is used, so "xyz" pads with 'x'. A
        // null or empty value keeps the space default.
        if (padString != null && padString.length() > 0) {
            padCharacter = padString.charAt(0);
        }

        // A null string skips frontPad and is written as null.
        if (string != null) {
            string = StringUtil.frontPad(string, length, padCharacter);
        }

        output.put("string", string);
    }

}
