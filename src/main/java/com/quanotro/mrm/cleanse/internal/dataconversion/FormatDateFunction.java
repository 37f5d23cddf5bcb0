/*
 * Formats a Date as text with a SimpleDateFormat pattern. cleanse reads "date" and an optional
 * "format" from the input map and writes the result, or null, under "string"; the constructor's
 * descriptor lists the same keys.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class FormatDateFunction implements CleanseFunctionWithDescriptor {
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    FormatDateFunction() {
        descriptor.setName("Format Date");
        descriptor.setDescription("Converts a Date to a String");

        com.quanotro.mrm.cleanse.api.Parameter parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("date");
        parameter.setDescription("The date to format.");
        parameter.setType("date");
        descriptor.getInputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("format");
        parameter
            .setDescription("The format to use when formatting (see the SimpleDateFormat in java for details on the date format), defaults to yyyy-MM-dd.");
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

    public void cleanse(Map context, Map input, Map output) {
        Date date = (Date) input.get("date");
        String format = (String) input.get("format");
        // A null or missing format falls back to "yyyy-MM-dd", the same default that
        // ParseDateFunction uses.
        if (format == null) {
            format = "yyyy-MM-dd";
        }
        // "string" is written even when null, so the output map has the key whenever cleanse
        // returns normally.
        String string = null;
        if (date != null) {
            try {
                // A new formatter is made per call because SimpleDateFormat is not thread-safe. A
                // malformed pattern makes this constructor throw IllegalArgumentException, which
                // is caught below, so "string" ends up null.
                SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                string = dateFormat.format(date);
            } catch (IllegalArgumentException e) {
                // ignore, send back a null
            }
        }
        output.put("string", string);
    }
}
