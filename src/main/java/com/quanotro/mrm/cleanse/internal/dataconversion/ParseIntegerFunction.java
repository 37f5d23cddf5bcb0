/*
 * Parses text into a whole number in a chosen base. cleanse reads "string", an optional "base" and
 * an optional "default", and tries Long.parseLong. It writes the parsed value or the fallback
 * under "integer", plus the parse outcome under "isValid".
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class ParseIntegerFunction implements CleanseFunctionWithDescriptor {
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    ParseIntegerFunction() {
        descriptor.setName("Parse Integer");
        descriptor
            .setDescription("Parses a string into an integer, the optional \"base\" parameter can be used to parse a number that's not in decimal.");

        com.quanotro.mrm.cleanse.api.Parameter parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("string");
        parameter.setDescription("The string to convert.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("base");
        parameter.setDescription("The base of the number represented in the string. If not specified, defaults to base 10.");
        parameter.setType("integer");
        descriptor.getInputs().add(parameter);

        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("default");
        parameter
            .setDescription("The value to use if the string is not a valid integer. If not specified, defaults to NULL");
        parameter.setType("integer");
        descriptor.getInputs().add(parameter);

        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("integer");
        parameter.setDescription("The parsed integer.");
        parameter.setType("integer");
        descriptor.getOutputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("isValid");
        parameter.setDescription("Was the string a valid integer?");
        parameter.setType("boolean");
        descriptor.getOutputs().add(parameter);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        String string = (String) input.get("string");
        // If present, "base" and "default" must be Long objects; an Integer throws
        // ClassCastException.
        Long baseObject = (Long) input.get("base");
        Long defaultValue = (Long) input.get("default");

        Long longObject = null;
        boolean isValid = false;
        if (string != null) {
            int base = 10;
            if (baseObject != null) {
                // Truncated to int by keeping the low 32 bits; a missing base means decimal.
                base = baseObject.intValue();
            }
            try {
                // Accepts an optional leading sign but no spaces. For example, "ff" in base 16
                // gives 255 and "-101" in base 2 gives -5. "12" in base 2, a value beyond the long
                // range, or a base outside 2 to 36 throws NumberFormatException and leaves isValid
                // false.
                long parsedValue = Long.parseLong(string, base);
                longObject = parsedValue;
                isValid = true;
            } catch (NumberFormatException e) {
                // ignore, send back nulls
            }
        }
        // The default fills in only after a null input or a failed parse and never sets isValid,
        // so a caller can tell a parsed value from the default by isValid alone.
        if (longObject == null) {
            longObject = defaultValue;
        }
        output.put("integer", longObject);
        output.put("isValid", isValid);
    }
}
