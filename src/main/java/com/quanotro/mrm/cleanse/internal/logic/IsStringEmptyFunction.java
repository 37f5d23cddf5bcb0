/*
 * Reports whether the "string" input is null or has no characters. The result is a Boolean under
 * "value", and the descriptor declares one string input and one boolean output.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * The null test comes first so that length() is never called on null. No trimming is done, so ""
 * gives true but " " (length 1) gives false. A non-String input makes the cast throw
 * ClassCastException. Every normal return writes the output, so callers can rely on "value" being
 * present.
 */
public class IsStringEmptyFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;IsStringEmptyFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Is String Empty");descriptor.setDescription("Checks whether a given string is null or empty (its length is 0).");Parameter parameter;parameter=new Parameter();parameter.setName("string");parameter.setDescription("The string.");parameter.setType("string");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("value");parameter.setDescription("The output value.");parameter.setType("boolean");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){String string;Boolean value;string=(String)inputValues.get("string");value=string==null||string.length()==0;output.put("value",value);}}
