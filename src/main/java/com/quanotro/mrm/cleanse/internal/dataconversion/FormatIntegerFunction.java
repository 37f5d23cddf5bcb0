/*
 * Formats a whole number as text in a chosen base. cleanse reads "integer" and an optional "base"
 * as Long values and writes the result of Long.toString under "string", or null when "integer" is
 * missing.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class FormatIntegerFunction implements CleanseFunctionWithDescriptor {
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    FormatIntegerFunction() {
        descriptor.setName("Format Integer");
        descriptor.setDescription("Converts an Integer to a String");

        com.quanotro.mrm.cleanse.api.Parameter parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("integer");
        parameter.setDescription("The integer to format.");
        parameter.setType("integer");
        descriptor.getInputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("base");
        parameter.setDescription("The base of the number to use. If not specified, defaults to base 10.");
        parameter.setType("integer");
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

    public void cleanse(Map context, Map input, Map output) {
        // Both inputs must be Long objects despite the "integer" type name; an Integer here throws
        // ClassCastException.
        Long integer = (Long) input.get("integer");
        Long baseObject = (Long) input.get("base");

        String string = null;
        if (integer != null) {
            int base = 10;
            if (baseObject != null) {
                // intValue keeps only the low 32 bits of the base.
                base = baseObject.intValue();
            }
            // For example, 255 in base 16 gives "ff" and -10 in base 2 gives "-1010". A base
            // outside 2 to 36 is treated as 10 by Long.toString.
            string = Long.toString(integer.longValue(), base);
        }
        output.put("string", string);
    }
}
