/*
 * Reports whether the boolean input is missing or null, writing true or false under the output key
 * value on every call. The constructor declares the input boolean and the output value, the keys
 * that cleanse reads and writes.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * This function implements a determination of whether a boolean is null. 
 * 
 */
public class IsBooleanNullFunction implements CleanseFunctionWithDescriptor {
    /**
     * Created once per instance and filled by the constructor. getDescriptor returns this same
     * object on every call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    IsBooleanNullFunction(){
        descriptor.setName("Is Boolean Null"); //$NON-NLS-1$
        descriptor.setDescription("Checks whether a given boolean is null."); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("boolean"); //$NON-NLS-1$
        parameter.setDescription ("The boolean."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("value"); //$NON-NLS-1$
        parameter.setDescription ("The output value."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getOutputs().add(parameter);
    }
    
    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map context, Map input, Map output) {
        // The cast requires a Boolean or null, even though only nullness is checked. Any other
        // type throws ClassCastException.
        Boolean b = (Boolean)input.get("boolean"); //$NON-NLS-1$

        // An absent key and a key mapped to null both give true, because Map.get returns null in
        // both cases.
        boolean value = (b == null);

        output.put("value", value); //$NON-NLS-1$
    }
}
