package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Extracts a substring from a string.
 * 
 */

public class SubstringFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    SubstringFunction() {
        descriptor.setName("Substring");
        descriptor.setDescription("Extracts a substring from a string.");

        Parameter parameter = new Parameter();
        parameter.setName("string");
        parameter.setDescription("The string to convert.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("start");
        parameter.setDescription("The one-based index of the start of the string.");
        parameter.setType("integer");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("length");
        parameter.setDescription("The length of the substring.");
        parameter.setType("integer");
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

    /**
     * The "start" and "length" inputs are cast to Long.
     */
    public void cleanse(Map context, Map input, Map output) {
        String string = (String) input.get("string");
        // Start is one-based, and a missing start becomes 0, which is clamped to the first
        // character below.
        int start = 0;

        Long startObject = (Long) input.get("start");
        if (startObject != null) {
            start = startObject.intValue();
        }

        // A missing length is 0. Since j then equals i, the result is "", not one character.
        int length = 0;
        Long lengthObject = (Long) input.get("length");
        if (lengthObject != null) {
            length = lengthObject.intValue();
        }

        // A null or empty string skips the slicing and is written back as it is.
        if (string != null && string.length() > 0) {
            int i = start - 1;
            // if the start is before the start of the string, start at 0
            if (i < 0) {
                i = 0;
            }
            // if the start is after the end of the string, leave the output unset
            else if (i >= string.length()) {
                // Here the output key is not written at all, so callers see an absent key rather
                // than null.
                return;
            }

            // i + length may overflow for very large lengths, which then takes the j < i branch.
            int j = i + length;
            // the end will be at least one character after the start
            if (j < i) {
                j = i + 1;
            }
            // the end will be at most the end of the string
            else if (j > string.length()) {
                // The length is clamped: "abcdef" with start 3 and length 10 gives "cdef".
                j = string.length();
            }

            // now that i and j are sane, return the substring
            string = string.substring(i, j);
        }

        output.put("string", string);
    }

}
