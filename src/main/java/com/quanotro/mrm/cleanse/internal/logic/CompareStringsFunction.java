/*
 * Compares two string inputs, optionally ignoring case, and reports their ordering as five boolean
 * outputs. The constructor declares the inputs value1, value2 and caseSensitive and the outputs
 * equal, greaterThan, greaterOrEqual, lessThan and lessOrEqual, matching the keys that cleanse
 * uses. cleanse chooses compareTo or compareToIgnoreCase from the caseSensitive flag and derives
 * every output from that one result.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Used to compare two String values. Outputs whether the values are equal,
 * greater than or less than. If value1 -- value2 > 0 then value1 > value2.
 * If value1 -- value2 < 0 then value1 < value2. 
 * 
 */
public class CompareStringsFunction implements CleanseFunctionWithDescriptor {
    /**
     * Created once per instance and filled by the constructor. getDescriptor returns this same
     * object on every call.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();
    
    /**
     * Package-private constructor. caseSensitive is declared as an input here and read by cleanse
     * under the same key.
     */
    CompareStringsFunction(){
        descriptor.setName("Compare Strings"); //$NON-NLS-1$
        descriptor.setDescription("Compares two string values."); //$NON-NLS-1$
        
        Parameter parameter = new Parameter();
        parameter.setName ("value1"); //$NON-NLS-1$
        parameter.setDescription ("The first value."); //$NON-NLS-1$
        parameter.setType ("string"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("value2"); //$NON-NLS-1$
        parameter.setDescription ("The second value."); //$NON-NLS-1$
        parameter.setType ("string"); //$NON-NLS-1$
        
        descriptor.getInputs().add(parameter);
        
        parameter = new Parameter();
        parameter.setName ("caseSensitive"); //$NON-NLS-1$
        parameter.setDescription ("Should the comparison be case-sensitive, defaults to 'true'."); //$NON-NLS-1$
        parameter.setType ("boolean"); //$NON-NLS-1$
        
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
        String value1 = (String)input.get("value1"); //$NON-NLS-1$
        String value2 = (String)input.get("value2"); //$NON-NLS-1$
        // Starts as true, so a missing or null caseSensitive input gives a case-sensitive
        // comparison.
        boolean caseSensitive = true;
        // The cast requires a Boolean or null. Other types throw ClassCastException.
        Boolean caseSensitiveObject = (Boolean)input.get("caseSensitive"); //$NON-NLS-1$
        if (caseSensitiveObject != null){
            caseSensitive = caseSensitiveObject;
        }
        // With either string null or absent nothing is written; a caseSensitive value on its own
        // never produces output.
        if (value1 != null && value2 != null){
            int result = 0;
            if (caseSensitive){
                // String.compareTo orders by UTF-16 code unit, so uppercase letters sort before
                // lowercase ones. For example, "apple" against "Banana" compares 'a' (97) with 'B'
                // (66), giving a positive result and greaterThan true.
                result = value1.compareTo(value2);
            } else {
                // compareToIgnoreCase folds the case of each character first. The same pair then
                // compares 'a' with 'b', giving a negative result and lessThan true. "ABC" against
                // "abc" is equal here but not in the branch above.
                result = value1.compareToIgnoreCase(value2);
            }
            // All five flags come from the single result, so exactly one of equal, greaterThan and
            // lessThan is true.
            output.put("equal", result == 0); //$NON-NLS-1$
            output.put("greaterThan", result > 0); //$NON-NLS-1$
            output.put("greaterOrEqual", result >= 0); //$NON-NLS-1$
            output.put("lessThan", result < 0); //$NON-NLS-1$
            output.put("lessOrEqual", result <= 0); //$NON-NLS-1$
        }
    }
}
