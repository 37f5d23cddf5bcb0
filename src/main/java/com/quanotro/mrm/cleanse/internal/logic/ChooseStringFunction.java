/*
 * Picks one of two string inputs according to a boolean input and writes it under the output key
 * string. The constructor declares the inputs boolean, trueString and falseString and the output
 * string, the keys that cleanse uses. cleanse reads all three inputs, branches on the boolean and
 * always puts the chosen value.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Used to choose between two strings based on a boolean value.
 * 
 */
public class ChooseStringFunction implements CleanseFunctionWithDescriptor {
    /**
     * Created once per instance and filled by the constructor. getDescriptor returns this same
     * object on every call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    ChooseStringFunction(){
        descriptor.setName("Choose String"); //$NON-NLS-1$
        descriptor.setDescription("Using a Boolean choose between two strings"); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("boolean"); //$NON-NLS-1$
        parameter.setDescription ("The boolean to use for the decision."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("trueString"); //$NON-NLS-1$
        parameter.setDescription ("The string to output for true"); //$NON-NLS-1$
        parameter.setType ("string"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("falseString"); //$NON-NLS-1$
        parameter.setDescription ("The string to output for false"); //$NON-NLS-1$
        parameter.setType ("string"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("string"); //$NON-NLS-1$
        parameter.setDescription ("The string."); //$NON-NLS-1$
        parameter.setType ("string"); //$NON-NLS-1$
        
        descriptor.getOutputs().add(parameter);
    }
    
    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map context, Map input, Map output) {
        // Each cast requires that type or null. A non-String candidate throws ClassCastException
        // even if it would not have been chosen.
        Boolean b = (Boolean)input.get("boolean"); //$NON-NLS-1$
        String trueString = (String)input.get("trueString"); //$NON-NLS-1$
        String falseString = (String)input.get("falseString"); //$NON-NLS-1$
        // Stays null when the boolean is missing or null, and the key is still written.
        String string = null;
        if (b != null){
            // Unboxing happens only after the null check. For example, boolean=false,
            // trueString="yes" and falseString="no" writes "no"; an absent falseString would write
            // null.
            if (b){
                string = trueString;
            } else {
                string = falseString;
            }
        }
        // Put on every call, so the output always holds a string entry.
        output.put("string", string); //$NON-NLS-1$
    }
}
