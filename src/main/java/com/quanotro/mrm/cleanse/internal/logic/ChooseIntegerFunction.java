/*
 * Picks one of two integer inputs according to a boolean input and writes it under the output key
 * integer. The constructor declares the inputs boolean, trueInteger and falseInteger and the
 * output integer, matching the keys that cleanse reads and writes. cleanse reads all three inputs,
 * branches on the boolean and always puts the result.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Used to choose between two integers based on a boolean value.
 * 
 */
public class ChooseIntegerFunction implements CleanseFunctionWithDescriptor {
    /**
     * Created once per instance and filled by the constructor. getDescriptor returns this same
     * object on every call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    ChooseIntegerFunction(){
        descriptor.setName("Choose Integer"); //$NON-NLS-1$
        descriptor.setDescription("Using a Boolean choose between two integers"); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("boolean"); //$NON-NLS-1$
        parameter.setDescription ("The boolean to use for the decision."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("trueInteger"); //$NON-NLS-1$
        parameter.setDescription ("The integer to output for true"); //$NON-NLS-1$
        parameter.setType ("integer"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("falseInteger"); //$NON-NLS-1$
        parameter.setDescription ("The integer to output for false"); //$NON-NLS-1$
        parameter.setType ("integer"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("integer"); //$NON-NLS-1$
        parameter.setDescription ("The integer."); //$NON-NLS-1$
        parameter.setType ("integer"); //$NON-NLS-1$
        
        descriptor.getOutputs().add(parameter);
    }
    
    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map context, Map input, Map output) {
        Boolean b = (Boolean)input.get("boolean"); //$NON-NLS-1$
        // The casts require Long values or null, even for the branch that is not chosen. An
        // Integer or any other type stored here throws ClassCastException.
        Long trueInteger = (Long)input.get("trueInteger"); //$NON-NLS-1$
        Long falseInteger = (Long)input.get("falseInteger"); //$NON-NLS-1$
        // Null by default, so a missing or null boolean yields an explicit null output.
        Long integer = null;
        if (b != null){
            // b is unboxed only after the null check above, so no NullPointerException arises
            // here. For example, boolean=true, trueInteger=7 and falseInteger=9 gives 7.
            if (b){
                integer = trueInteger;
            } else {
                integer = falseInteger;
            }
        }
        // Written on every call, even when the value is null.
        output.put("integer", integer); //$NON-NLS-1$
    }
}
