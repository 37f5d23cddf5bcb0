/*
 * Joins up to six optional strings, read from the keys "string1" to "string6", into one string
 * written under "string". The parts are joined in key order with nothing between them. The
 * constructor registers six inputs and one output on the descriptor, and their names must match
 * the keys cleanse reads. Null inputs are skipped rather than rendered. When all six are null, the
 * output map is left untouched.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Concatenates given strings.
 * 
 */

public class ConcatenateFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Package-private, so only code in this package can create the function. Each instance fills
     * its own descriptor once, here.
     */
    ConcatenateFunction() {
        descriptor.setName("Concatenate");
        descriptor.setDescription("Concatenates the string inputs");

        Parameter parameter = new Parameter();
        parameter.setName("string1");
        parameter.setDescription("The first string to concatenate.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("string2");
        parameter.setDescription("The second string to concatenate.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("string3");
        parameter.setDescription("The third string to concatenate.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("string4");
        parameter.setDescription("The fourth string to concatenate.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("string5");
        parameter.setDescription("The fifth string to concatenate.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("string6");
        parameter.setDescription("The 6th string to concatenate.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);

        // The output parameter is named "string" although the inputs are numbered, and cleanse
        // writes to that same key.
        parameter = new Parameter();
        parameter.setName("string");
        parameter.setDescription("The concatenated string.");
        parameter.setType("string");
        descriptor.getOutputs().add(parameter);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        String string1 = (String) input.get("string1");
        String string2 = (String) input.get("string2");
        String string3 = (String) input.get("string3");
        String string4 = (String) input.get("string4");
        String string5 = (String) input.get("string5");
        String string6 = (String) input.get("string6");

        // When every input is null, nothing is put into the output, so callers see the key absent
        // rather than mapped to null. The single-input functions in this package differ: they
        // write null.
        if (string1 != null || string2 != null || string3 != null || string4 != null || string5 != null
                || string6 != null) {
            StringBuffer buffer = new StringBuffer();
            // Each part is appended only when present, so gaps close up: string1 "Ann", string2
            // null and string3 "Lee" give "AnnLee".
            if (string1 != null)
                buffer.append(string1);
            if (string2 != null)
                buffer.append(string2);
            if (string3 != null)
                buffer.append(string3);
            if (string4 != null)
                buffer.append(string4);
            if (string5 != null)
                buffer.append(string5);
            if (string6 != null)
                buffer.append(string6);
            output.put("string", buffer.toString());
        }
    }

}
