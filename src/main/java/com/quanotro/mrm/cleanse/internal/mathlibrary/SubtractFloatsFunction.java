/*
 * Implements a cleanse function that subtracts one numeric input from another as doubles. The
 * constructor fills a descriptor with two float inputs and one float output, and getDescriptor
 * hands that descriptor out. cleanse reads the inputs by those same names and writes the result
 * under the declared output name.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class SubtractFloatsFunction implements CleanseFunctionWithDescriptor {
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    SubtractFloatsFunction() {
        descriptor.setName("Subtract Floats");
        descriptor.setDescription("Subtract a floating-point number from another.");

        Parameter parameter = new Parameter();
        parameter.setName("float1");
        parameter.setDescription("The first number, defaults to 0.");
        parameter.setType("float");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("float2");
        parameter.setDescription("The second number.");
        parameter.setType("float");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("difference");
        parameter.setDescription("The difference.");
        parameter.setType("float");
        descriptor.getOutputs().add(parameter);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        // Any Number subtype is accepted here, and a value that is not a Number throws
        // ClassCastException.
        Number number1 = (Number) input.get("float1");
        Number number2 = (Number) input.get("float2");

        // Without float2 nothing is written to output at all, while a missing float1 is treated as
        // 0. For example, float1 absent and float2 2.5 gives -2.5.
        if (number2 != null) {
            double first = 0.0;
            if (number1 != null) {
                first = number1.doubleValue();
            }
            double second = number2.doubleValue();
            output.put("difference", first - second);
        }
    }
}
