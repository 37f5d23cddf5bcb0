/*
 * Reports whether the date input is missing or null, writing true or false under the output key
 * value on every call. The constructor declares the input date and the output value, matching the
 * keys that cleanse uses.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Date;
import java.util.Map;

/**
 * This function implements a determination of whether a date is null. 
 * 
 */
public class IsDateNullFunction implements CleanseFunctionWithDescriptor {
    /**
     * Created once per instance and filled by the constructor. getDescriptor returns this same
     * object on every call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    IsDateNullFunction(){
        descriptor.setName("Is Date Null"); //$NON-NLS-1$
        descriptor.setDescription("Checks whether a given date is null."); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("date"); //$NON-NLS-1$
        parameter.setDescription ("The date."); //$NON-NLS-1$
        parameter.setType ("date"); //$NON-NLS-1$
        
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
        // The cast requires a java.util.Date or null, even though only nullness matters. Other
        // types throw ClassCastException.
        Date date = (Date) input.get("date"); //$NON-NLS-1$
        // Both an absent key and a null entry give true. Any date, including the epoch instant,
        // gives false.
        boolean value = (date == null);

        output.put("value", value); //$NON-NLS-1$
    }
}
