/*
 * Cleans the string read from the input map under "string" and writes the result to the output map
 * under the same key. Newlines, carriage returns and tabs are replaced with spaces, the result
 * goes through StringUtil.compressDuplicateCharacters, and the ends are trimmed.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.torsanor.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Compresses whitespace.
 */

public class CompressWhitespaceFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    CompressWhitespaceFunction() {
        descriptor.setName("Compress Whitespace");
        descriptor.setDescription("Converts any sequence of whitespace to a single space.");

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
            // These replacements run before compressDuplicateCharacters, so each of these
            // whitespace kinds is already a plain space when it runs; "a\t\nb" reaches it as "a
            // b".
            string = StringUtil.replace(string, "\n", " ");
            string = StringUtil.replace(string, "\r", " ");
            string = StringUtil.replace(string, "\t", " ");
            // trim() runs last, so a space left at either end by the replacements, as from
            // "\tabc\n", is removed.
            string = StringUtil.compressDuplicateCharacters(string).trim();
        }

        // A null input is written as null, so the output key is present even when there was no
        // string.
        output.put("string", string);
    }

}
