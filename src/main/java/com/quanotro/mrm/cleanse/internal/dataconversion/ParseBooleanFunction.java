/*
 * Parses text into a Boolean by exact match against two configurable strings. cleanse compares
 * "string" with "trueString" and "falseString" (defaulting to "true" and "false") and writes the
 * match, or the caller's "default", under "boolean". It reports under "isValid" whether a match
 * was found; the constructor's descriptor declares these same keys.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class ParseBooleanFunction implements CleanseFunctionWithDescriptor {
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    ParseBooleanFunction() {
        descriptor.setName("Parse Boolean");
        descriptor.setDescription("Parses a string into an boolean.");

        com.quanotro.mrm.cleanse.api.Parameter parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("string");
        parameter.setDescription("The string to convert.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("trueString");
        parameter.setDescription("The string that will represent a true value, defaults to 'true'");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("falseString");
        parameter.setDescription("The string that will represent a false value, defaults to 'false'");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("default");
        parameter
            .setDescription("The value to use if the string is not a valid boolean. If not specified, defaults to NULL");
        parameter.setType("boolean");
        descriptor.getInputs().add(parameter);

        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("boolean");
        parameter.setDescription("The parsed boolean.");
        parameter.setType("boolean");
        descriptor.getOutputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("isValid");
        parameter.setDescription("Was the string a valid boolean?");
        parameter.setType("boolean");
        descriptor.getOutputs().add(parameter);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Comparison uses case-sensitive equals, so "TRUE" does not match the default "true". For
     * example, string "yes" with trueString "yes" gives TRUE and isValid true, while string
     * "maybe" with default FALSE gives FALSE and isValid false.
     */
    public void cleanse(Map context, Map input, Map output) {
        String string = (String) input.get("string");
        String trueString = (String) input.get("trueString");
        String falseString = (String) input.get("falseString");
        Boolean defaultValue = (Boolean) input.get("default");
        if (trueString == null) {
            trueString = "true";
        }
        if (falseString == null) {
            falseString = "false";
        }
        Boolean booleanObject = null;
        boolean isValid = false;
        if (string != null) {
            try {
                // True is checked first, so if trueString and falseString are equal, a match
                // yields TRUE.
                if (string.equals(trueString)) {
                    booleanObject = Boolean.TRUE;
                    isValid = true;
                } else if (string.equals(falseString)) {
                    booleanObject = Boolean.FALSE;
                    isValid = true;
                }
            } catch (NumberFormatException e) {
                // ignore, send back nulls
            }
        }
        // The fallback never changes isValid, so a caller can tell a real match from a substituted
        // default. With no default, both an unmatched input and a null input leave "boolean" null.
        if (booleanObject == null) {
            booleanObject = defaultValue;
        }
        output.put("boolean", booleanObject);
        // isValid is autoboxed, so the map holds a Boolean.
        output.put("isValid", isValid);
    }
}
