/*
 * Applies the regular expression under "expression" to the "string" input and takes the first
 * match found. Either the whole match or the capture group numbered by "group" is written under
 * "string". The constructor declares the three inputs and the one output on the descriptor.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the first string matching a regular expression.
 */

public class RegularExpressionFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    RegularExpressionFunction() {
        descriptor.setName("Regular Expression");
        descriptor.setDescription("Extracts a match in a regular expression.");

        Parameter parameter = new Parameter();
        parameter.setName("string");
        parameter.setDescription("The string to convert.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("expression");
        parameter.setDescription("The regular expression to use.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("group");
        parameter.setDescription("The group to extract, defaults to 0.");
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

    public void cleanse(Map context, Map input, Map output) {
        String string = (String) input.get("string");
        String expression = (String) input.get("expression");
        // The group number must arrive as a Long. A missing value stays 0, which in
        // java.util.regex means the whole match.
        Long groupObject = (Long) input.get("group");
        int group = 0;

        if (groupObject != null) {
            group = groupObject.intValue();
        }

        // if there is an expression and a string...
        if (string != null && expression != null) {
            // The pattern is compiled on every call. An invalid expression throws
            // PatternSyntaxException out of cleanse, and no output is written.
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(string);

            // if not found, set the string to an empty string
            if (!matcher.find()) {
                // No match gives "" rather than null, which keeps a failed match apart from a
                // missing input, written as null.
                string = "";
            }
            // otherwise find the group
            else {
                // For "Order 42-17" and "(\d+)-(\d+)", group 2 gives "17" and group 0 gives
                // "42-17". A group number above the group count throws IndexOutOfBoundsException,
                // and a group that took no part in the match yields null.
                string = matcher.group(group);
            }
        }

        output.put("string", string);
    }

}
