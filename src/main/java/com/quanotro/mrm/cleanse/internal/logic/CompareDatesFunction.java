/*
 * Compares two date inputs and reports their ordering as five boolean outputs. The constructor
 * declares the inputs value1 and value2 and the outputs equal, greaterThan, greaterOrEqual,
 * lessThan and lessOrEqual, the keys that cleanse reads and writes. cleanse derives all five flags
 * from a single compareTo result, so the flags always agree with each other.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Date;
import java.util.Map;

/**
 * Used to compare two dates. Outputs whether the values are equal,
 * greater than or less than. If value1 -- value2 > 0 then value1 > value2.
 * If value1 -- value2 < 0 then value1 < value2. 
 * 
 */
public class CompareDatesFunction implements CleanseFunctionWithDescriptor {
    /**
     * Created once per instance and filled by the constructor. getDescriptor returns this same
     * object on every call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    /**
     * Package-private constructor. Each output name declared here must match a key put in cleanse,
     * or that output stays unconnected.
     */
    CompareDatesFunction(){
        descriptor.setName("Compare Dates"); //$NON-NLS-1$
        descriptor.setDescription("Compares two dates."); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("value1"); //$NON-NLS-1$
        parameter.setDescription ("The first value."); //$NON-NLS-1$
        parameter.setType ("date"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("value2"); //$NON-NLS-1$
        parameter.setDescription ("The second value."); //$NON-NLS-1$
        parameter.setType ("date"); //$NON-NLS-1$
        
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
        // The casts require java.util.Date or null. Other types throw ClassCastException.
        Date value1 = (Date)input.get("value1"); //$NON-NLS-1$
        Date value2 = (Date)input.get("value2"); //$NON-NLS-1$
        // If either date is absent or null, none of the five keys is written. A missing flag
        // therefore means no comparison was made, not that the answer was false.
        if (value1 != null && value2 != null){
            // Date.compareTo orders by millisecond instant, so only the sign of the result
            // matters. For example, with value1 one day before value2 the result is negative,
            // which makes lessThan and lessOrEqual true and the other three false.
            int result = value1.compareTo(value2);
            // Equality means the same millisecond, so two dates on the same day but at different
            // times are not equal.
            output.put("equal", result == 0); //$NON-NLS-1$
            output.put("greaterThan", result > 0); //$NON-NLS-1$
            output.put("greaterOrEqual", result >= 0); //$NON-NLS-1$
            output.put("lessThan", result < 0); //$NON-NLS-1$
            output.put("lessOrEqual", result <= 0); //$NON-NLS-1$
        }
    }
}
