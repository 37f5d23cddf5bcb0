/*
 * Parses text into a Date with a SimpleDateFormat pattern. cleanse reads "string", an optional
 * "format" (default "yyyy-MM-dd") and an optional "default". It writes the parsed date or the
 * fallback under "date", and whether parsing succeeded under "isValid".
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ParseDateFunction implements CleanseFunctionWithDescriptor {
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    ParseDateFunction() {
        descriptor.setName("Parse Date");
        descriptor.setDescription("Parses a string to get a date.");

        com.quanotro.mrm.cleanse.api.Parameter parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("string");
        parameter.setDescription("The string to convert.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("format");
        parameter
            .setDescription("The format to use when parsing (see the SimpleDateFormat in java for details on the date format), defaults to yyyy-MM-dd.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("default");
        parameter.setDescription("The value to use if the string is not a valid date. If not specified, defaults to NULL");
        parameter.setType("date");
        descriptor.getInputs().add(parameter);

        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("date");
        parameter.setDescription("The parsed date.");
        parameter.setType("date");
        descriptor.getOutputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("isValid");
        parameter.setDescription("Was the string a valid date?");
        parameter.setType("boolean");
        descriptor.getOutputs().add(parameter);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        String string = (String) input.get("string");
        String format = (String) input.get("format");
        // If present, this must be a Date object; any other type throws ClassCastException before
        // parsing starts.
        Date defaultValue = (Date) input.get("default");
        if (format == null) {
            format = "yyyy-MM-dd";
        }

        Date date = null;
        boolean isValid = false;
        if (string != null) {
            try {
                // A new formatter is made per call because SimpleDateFormat is not thread-safe. It
                // is lenient by default, so out-of-range fields roll over instead of failing, and
                // parse(String) ignores any text after a prefix that matches the pattern.
                SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                date = dateFormat.parse(string);
                // Set only after parse returns. A bad pattern (IllegalArgumentException) or
                // unparsable text (ParseException) skips this line and leaves date null.
                isValid = true;
            } catch (IllegalArgumentException e) {
                // ignore, send back nulls
            } catch (ParseException e) {
                // ignore, send back nulls
            }
        }
        // The default replaces only a failed or absent parse and leaves isValid false, so callers
        // can tell a parsed date from a substituted one.
        if (date == null) {
            date = defaultValue;
        }
        output.put("date", date);
        output.put("isValid", isValid);
    }
}
