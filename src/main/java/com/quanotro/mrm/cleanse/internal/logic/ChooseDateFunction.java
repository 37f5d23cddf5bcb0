/*
 * Picks one of two date inputs according to a boolean input and writes it under the output key
 * date. The constructor declares the inputs boolean, trueDate and falseDate and the single output
 * date, matching the keys that cleanse reads and writes.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Date;
import java.util.Map;

/**
 * Used to choose between two dates based on a boolean value.
 * 
 */
public class ChooseDateFunction implements CleanseFunctionWithDescriptor {
    /**
     * Created once per instance and filled by the constructor. getDescriptor returns this same
     * object on every call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    ChooseDateFunction(){
        descriptor.setName("Choose Date"); //$NON-NLS-1$
        descriptor.setDescription("Using a Boolean choose between two dates"); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("boolean"); //$NON-NLS-1$
        parameter.setDescription ("The boolean to use for the decision."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("trueDate"); //$NON-NLS-1$
        parameter.setDescription ("The date to output for true"); //$NON-NLS-1$
        parameter.setType ("date"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("falseDate"); //$NON-NLS-1$
        parameter.setDescription ("The date to output for false"); //$NON-NLS-1$
        parameter.setType ("date"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("date"); //$NON-NLS-1$
        parameter.setDescription ("The date."); //$NON-NLS-1$
        parameter.setType ("date"); //$NON-NLS-1$
        
        descriptor.getOutputs().add(parameter);
    }
    
    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map context, Map input, Map output) {
        // Each cast requires the stored value to be of that type or null. Any other type throws
        // ClassCastException before a choice is made.
        Boolean b = (Boolean)input.get("boolean"); //$NON-NLS-1$
        Date trueDate = (Date)input.get("trueDate"); //$NON-NLS-1$
        Date falseDate = (Date)input.get("falseDate"); //$NON-NLS-1$
        // Stays null when the boolean is missing, so the output key is still written but mapped to
        // null.
        Date date = null;
        if (b != null){
            // b is unboxed only after the null check above. The chosen date may itself be null:
            // for example, boolean=true with trueDate absent gives date=null.
            if (b){
                date = trueDate;
            } else {
                date = falseDate;
            }
        }
        // Put on every call, so downstream steps always find a date key, possibly mapped to null.
        output.put("date", date); //$NON-NLS-1$
    }
}
