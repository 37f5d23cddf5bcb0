/*
 * Parses text into a floating-point number. cleanse starts from the input "default" as converted
 * by one NumUtil helper, and replaces it with the parsed "string" only when another helper accepts
 * the text. The result goes out as a Double under "float", with "isValid" recording whether the
 * string was used.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.torsanor.util.NumUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class ParseFloatFunction implements CleanseFunctionWithDescriptor {
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    ParseFloatFunction() {
        descriptor.setName("Parse Float");
        descriptor.setDescription("Parses a string into a float.");

        com.quanotro.mrm.cleanse.api.Parameter parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("string");
        parameter.setDescription("The string to convert.");
        parameter.setType("string");
        descriptor.getInputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("default");
        parameter
            .setDescription("The value to use if the string is not a valid float. If not specified, defaults to NULL");
        parameter.setType("float");
        descriptor.getInputs().add(parameter);

        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("float");
        parameter.setDescription("The parsed float.");
        parameter.setType("float");
        descriptor.getOutputs().add(parameter);
        parameter = new com.quanotro.mrm.cleanse.api.Parameter();
        parameter.setName("isValid");
        parameter.setDescription("Was the string a valid float?");
        parameter.setType("boolean");
        descriptor.getOutputs().add(parameter);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        String inputString = (String) input.get("string");
        // The default is converted before validation, so it is the output whenever the string is
        // absent or rejected.
        Double doubleObject = NumUtil.doubleObject(input.get("default"));

        boolean isValid = false;
        // Validation uses the NumUtil imported from com.torsanor.util, while parsing uses
        // com.quanotro.common.util.NumUtil. A change to either class's notion of a number affects
        // this result.
        if (inputString != null && NumUtil.isDouble((String) input.get("string"))) {
            doubleObject =  com.quanotro.common.util.NumUtil.parseDouble(inputString);
            isValid = true;
        }
        // The descriptor types this output "float", but the value stored is held in a Double.
        output.put("float", doubleObject);
        output.put("isValid", isValid);
    }
}
