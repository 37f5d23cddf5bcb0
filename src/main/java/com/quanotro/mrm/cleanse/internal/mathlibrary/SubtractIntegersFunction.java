/*
 * Implements a cleanse function that subtracts one numeric input from another using long
 * arithmetic. The constructor declares two integer inputs and one integer output on the
 * descriptor, and getDescriptor returns it. cleanse reads the inputs by those names and stores the
 * result under the output name.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class SubtractIntegersFunction implements CleanseFunctionWithDescriptor {
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    SubtractIntegersFunction() {
        descriptor.setName("Subtract Integers");
        descriptor.setDescription("Subtract an integer from another.");

        Parameter parameter = new Parameter();
        parameter.setName("integer1");
        parameter.setDescription("The first number, defaults to 0.");
        parameter.setType("integer");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("integer2");
        parameter.setDescription("The second number.");
        parameter.setType("integer");
        descriptor.getInputs().add(parameter);

        parameter = new Parameter();
        parameter.setName("difference");
        parameter.setDescription("The difference.");
        parameter.setType("integer");
        descriptor.getOutputs().add(parameter);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        Number number1 = (Number) input.get("integer1");
        Number number2 = (Number) input.get("integer2");

        // A missing integer2 leaves output untouched, while a missing integer1 counts as 0L.
        if (number2 != null) {
            long first = 0L;
            if (number1 != null) {
                // longValue drops any fraction, so 7.9 becomes 7.
                first = number1.longValue();
            }
            long second = number2.longValue();
            // Long subtraction wraps on overflow, so Long.MIN_VALUE minus 1 yields Long.MAX_VALUE,
            // and the result is stored boxed as a Long.
            output.put("difference", first - second);
        }
    }
}
