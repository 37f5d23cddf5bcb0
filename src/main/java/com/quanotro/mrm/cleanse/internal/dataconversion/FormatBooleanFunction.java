/*
 * Formats a Boolean as text. The constructor describes three inputs (the value and two replacement
 * strings) and one output, and cleanse reads those keys from the input map and writes the chosen
 * string under "string". Callers may omit either replacement string to get "true" or "false".
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class FormatBooleanFunction implements CleanseFunctionWithDescriptor {
    /**
     * Filled in once by the constructor and returned as the same object by every getDescriptor
     * call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    FormatBooleanFunction() {
        descriptor.setName("Format Boolean");
        descriptor.setDescription("Converts a Boolean to a String");

        com.quanotro.mrm.cleanse.api.Parameter parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("boolean");
        parameter.setDescription("The boolean to format.");
        parameter.setType("boolean");
        descriptor.getInputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("trueString");
        parameter.setDescription("The string to output for true, defaults to 'true'");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("falseString");
        parameter.setDescription("The string to output for false, defaults to 'false'");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("string");
        parameter.setDescription("The formatted string.");
        parameter.setType("string");
        descriptor.getOutputs().add(parameter);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * A null or absent "boolean" yields a null "string" whatever the replacements are. For
     * example, boolean TRUE with trueString "Y" gives "Y", and FALSE with no falseString gives
     * "false".
     */
    public void cleanse(Map context, Map input, Map output) {
        Boolean b = (Boolean) input.get("boolean");
        String trueString = (String) input.get("trueString");
        String falseString = (String) input.get("falseString");
        // Only a missing or null entry falls back to the default; any other string, even one with
        // no characters, is used as given.
        if (trueString == null) {
            trueString = "true";
        }
        if (falseString == null) {
            falseString = "false";
        }
        String string = null;
        if (b != null) {
            if (b.booleanValue()) {
                string = trueString;
            } else {
                string = falseString;
            }
        }
        output.put("string", string);
    }
}
