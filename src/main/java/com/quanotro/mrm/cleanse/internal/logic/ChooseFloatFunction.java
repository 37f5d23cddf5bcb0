/*
 * Picks one of two floating-point inputs according to a boolean input and writes it under the
 * output key float. The constructor declares the inputs boolean, trueFloat and falseFloat and the
 * output float, the same keys that cleanse uses. cleanse converts both candidates through
 * NumUtil.doubleObject before it looks at the boolean, then puts the chosen one.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.torsanor.util.NumUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Used to choose between two floating-point numbers based on a boolean value.
 * 
 */
public class ChooseFloatFunction implements CleanseFunctionWithDescriptor {
    /**
     * Created once per instance and filled by the constructor. getDescriptor returns this same
     * object on every call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    ChooseFloatFunction(){
        descriptor.setName("Choose Float"); //$NON-NLS-1$
        descriptor.setDescription("Using a Boolean choose between two floating-point numbers"); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("boolean"); //$NON-NLS-1$
        parameter.setDescription ("The boolean to use for the decision."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("trueFloat"); //$NON-NLS-1$
        parameter.setDescription ("The floating-point number to output for true"); //$NON-NLS-1$
        parameter.setType ("float"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("falseFloat"); //$NON-NLS-1$
        parameter.setDescription ("The floating-point number to output for false"); //$NON-NLS-1$
        parameter.setType ("float"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("float"); //$NON-NLS-1$
        parameter.setDescription ("The floating-point number."); //$NON-NLS-1$
        parameter.setType ("float"); //$NON-NLS-1$
        
        descriptor.getOutputs().add(parameter);
    }
    
    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map context, Map input, Map output) {
        // The cast requires a Boolean or null. Any other type throws ClassCastException.
        Boolean inputBoolean = (Boolean) input.get("boolean"); //$NON-NLS-1$
        // Both candidates are converted before the boolean is checked, so NumUtil.doubleObject
        // runs on the unchosen input as well.
        Double trueFloat = NumUtil.doubleObject(input.get("trueFloat")); //$NON-NLS-1$
        Double falseFloat = NumUtil.doubleObject(input.get("falseFloat")); //$NON-NLS-1$

        // The conditional picks trueFloat for TRUE and falseFloat for FALSE. For example,
        // boolean=false, trueFloat=1.5 and falseFloat=2.5 writes 2.5.
        if (inputBoolean != null) {
            output.put("float", inputBoolean ? trueFloat : falseFloat); //$NON-NLS-1$
        } else {
            // A missing or null boolean still writes the key, mapped to null, so the output always
            // has a float entry.
            output.put("float", null); //$NON-NLS-1$
        }
    }
}
