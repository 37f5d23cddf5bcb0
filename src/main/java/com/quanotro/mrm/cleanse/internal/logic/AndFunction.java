/*
 * Combines up to five optional boolean inputs with AND and writes the result only when at least
 * one input was present. The constructor builds a descriptor whose input names value1 to value5
 * and output name value are the same keys that cleanse reads from the input map and writes to the
 * output map. cleanse checks the inputs in order and lets each non-null one replace the running
 * result while that result is still true.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * This function implements a boolean AND of between 1 and 5 boolean
 * parameters (null values are skipped; evaluation stops at the first false value).
 * 
 */
public class AndFunction implements CleanseFunctionWithDescriptor {
    /**
     * Built once per instance and filled by the constructor. getDescriptor hands out this same
     * object on every call, so a change made through it is seen by every later caller.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    /**
     * Package-private, so instances are created only from within this package. Each parameter name
     * declared here must match a key read or written in cleanse, or that input or output is never
     * connected.
     */
    AndFunction(){
        descriptor.setName("And"); //$NON-NLS-1$
        descriptor.setDescription("Applies a boolean AND to all the non-null parameters."); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("value1"); //$NON-NLS-1$
        parameter.setDescription ("The first value."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("value2"); //$NON-NLS-1$
        parameter.setDescription ("The second value."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("value3"); //$NON-NLS-1$
        parameter.setDescription ("The third value."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("value4"); //$NON-NLS-1$
        parameter.setDescription ("The fourth value."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("value5"); //$NON-NLS-1$
        parameter.setDescription ("The fifth value."); //$NON-NLS-1$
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
        Boolean value1 = (Boolean)input.get("value1"); //$NON-NLS-1$
        Boolean value2 = (Boolean)input.get("value2"); //$NON-NLS-1$
        Boolean value3 = (Boolean)input.get("value3"); //$NON-NLS-1$
        Boolean value4 = (Boolean)input.get("value4"); //$NON-NLS-1$
        Boolean value5 = (Boolean)input.get("value5"); //$NON-NLS-1$
        // Starts at true, the identity for AND, so a single present input decides the result on
        // its own.
        boolean value = true;
        boolean hasValue = false;
        
        if (value1 != null) {
            value = value1;
            hasValue = true;
        }
        // Once value is false, every later check fails on value and the remaining inputs are
        // skipped. For example, value1=true, value2=null, value3=false and value4=true gives
        // false, and value4 is never assigned.
        if (value && value2 != null){
            value = value2;
            hasValue = true;
        }
        if (value && value3 != null){
            value = value3;
            hasValue = true;
        }
        if (value && value4 != null){
            value = value4;
            hasValue = true;
        }
        if (value && value5 != null){
            value = value5;
            hasValue = true;
        }
        
        // When all five inputs are null or absent, nothing is put, so the output map has no value
        // key at all rather than a null entry.
        if (hasValue){
            output.put("value", value); //$NON-NLS-1$        
        }
    }
}
