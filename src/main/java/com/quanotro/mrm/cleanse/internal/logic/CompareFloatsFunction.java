/*
 * Compares two numeric inputs as doubles and reports their ordering as five boolean outputs. The
 * constructor declares the inputs value1 and value2 and the outputs equal, greaterThan,
 * greaterOrEqual, lessThan and lessOrEqual, matching the keys that cleanse uses. cleanse converts
 * both inputs with NumUtil.doubleValue and derives every flag from one Double.compareTo result.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.torsanor.util.NumUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Used to compare two floating-point numbers. Outputs whether the values are equal,
 * greater than or less than. If value1 -- value2 > 0 then value1 > value2.
 * If value1 -- value2 < 0 then value1 < value2.
 * 
 */
public class CompareFloatsFunction implements CleanseFunctionWithDescriptor {
    /**
     * Created once per instance and filled by the constructor. getDescriptor returns this same
     * object on every call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    /**
     * Package-private constructor. The input and output names declared here must match the keys
     * read and written in cleanse.
     */
    CompareFloatsFunction(){
        descriptor.setName("Compare Floats"); //$NON-NLS-1$
        descriptor.setDescription("Compares two floating-point values."); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("value1"); //$NON-NLS-1$
        parameter.setDescription ("The first value."); //$NON-NLS-1$
        parameter.setType ("float"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("value2"); //$NON-NLS-1$
        parameter.setDescription ("The second value."); //$NON-NLS-1$
        parameter.setType ("float"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("equal"); //$NON-NLS-1$
        parameter.setDescription ("Are values equal."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getOutputs().add(parameter);

        parameter = new Parameter();
        parameter.setName ("greaterThan"); //$NON-NLS-1$
        parameter.setDescription ("Is value1 greater than value2."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getOutputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("greaterOrEqual"); //$NON-NLS-1$
        parameter.setDescription ("Is value1 greater than or equal to value2."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getOutputs().add(parameter);

        parameter = new Parameter();
        parameter.setName ("lessThan"); //$NON-NLS-1$
        parameter.setDescription ("Is value1 less than value2."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getOutputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("lessOrEqual"); //$NON-NLS-1$
        parameter.setDescription ("Is value1 less than or equal to value2."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getOutputs().add(parameter);

    }
    
    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map context, Map input, Map output) {
        // The comparison runs only when both keys are present in the input map. With either key
        // missing, none of the five outputs is written.
        if (input.containsKey("value1") && input.containsKey("value2")) {
            // Both inputs go through NumUtil.doubleValue and are held as Double so that
            // Double.compareTo can order them.
            Double value1 = NumUtil.doubleValue(input.get("value1")); //$NON-NLS-1$
            Double value2 = NumUtil.doubleValue(input.get("value2")); //$NON-NLS-1$

            // Double.compareTo gives a total order, unlike ==. NaN equals NaN and sorts above
            // every other value, and -0.0 sorts below 0.0. For example, 2.5 against 3.0 gives a
            // negative result, so lessThan and lessOrEqual are true.
            int result = value1.compareTo(value2);
            // All five flags come from the one result, so exactly one of equal, greaterThan and
            // lessThan is true.
            output.put("equal", result == 0); //$NON-NLS-1$
            output.put("greaterThan", result > 0); //$NON-NLS-1$
            output.put("greaterOrEqual", result >= 0); //$NON-NLS-1$
            output.put("lessThan", result < 0); //$NON-NLS-1$
            output.put("lessOrEqual", result <= 0); //$NON-NLS-1$
        }
    }
}
