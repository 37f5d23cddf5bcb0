/*
 * Compares two long-integer inputs and reports their ordering as five boolean outputs. The
 * constructor declares the inputs value1 and value2 and the outputs equal, greaterThan,
 * greaterOrEqual, lessThan and lessOrEqual, the keys that cleanse reads and writes. cleanse
 * computes one compareTo result and derives every flag from its sign.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Used to compare two integer values. Outputs whether the values are equal,
 * greater than or less than. If value1 -- value2 > 0 then value1 > value2.
 * If value1 -- value2 < 0 then value1 < value2. 
 * 
 */
public class CompareIntegersFunction implements CleanseFunctionWithDescriptor {
    /**
     * Created once per instance and filled by the constructor. getDescriptor returns this same
     * object on every call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    /**
     * Package-private constructor. The names declared here must match the keys used in cleanse.
     */
    CompareIntegersFunction(){
        descriptor.setName("Compare Integers"); //$NON-NLS-1$
        descriptor.setDescription("Compares two integer values."); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("value1"); //$NON-NLS-1$
        parameter.setDescription ("The first value."); //$NON-NLS-1$
        parameter.setType ("integer"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("value2"); //$NON-NLS-1$
        parameter.setDescription ("The second value."); //$NON-NLS-1$
        parameter.setType ("integer"); //$NON-NLS-1$
        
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
        // The casts require Long or null. An Integer or any other type throws ClassCastException.
        Long value1 = (Long)input.get("value1"); //$NON-NLS-1$
        Long value2 = (Long)input.get("value2"); //$NON-NLS-1$
        // Both values must be non-null. Otherwise the output map receives none of the five keys.
        if (value1 != null && value2 != null){
            // Long.compareTo compares numerically without subtracting, so extreme values cannot
            // overflow. For example, 5 against 12 gives a negative result: lessThan and
            // lessOrEqual are true, and equal, greaterThan and greaterOrEqual are false.
            int result = value1.compareTo(value2);
            // All flags are derived from the same result, so exactly one of equal, greaterThan and
            // lessThan is true.
            output.put("equal", result == 0); //$NON-NLS-1$
            output.put("greaterThan", result > 0); //$NON-NLS-1$
            output.put("greaterOrEqual", result >= 0); //$NON-NLS-1$
            output.put("lessThan", result < 0); //$NON-NLS-1$
            output.put("lessOrEqual", result <= 0); //$NON-NLS-1$
        }
    }
}
