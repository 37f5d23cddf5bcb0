/*
 * Reports whether the "string" input is null by writing a Boolean under "value". The descriptor
 * declares one string input and one boolean output.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Only null counts here, so an empty string gives false. Use the empty-string function when ""
 * should also count. The cast requires a String or null; any other type throws ClassCastException
 * before the output is written.
 */
public class IsStringNullFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;IsStringNullFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Is String Null");descriptor.setDescription("Checks whether a given string is null.");Parameter parameter;parameter=new Parameter();parameter.setName("string");parameter.setDescription("The string.");parameter.setType("string");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("value");parameter.setDescription("The output value.");parameter.setType("boolean");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){String string;Boolean value;string=(String)inputValues.get("string");value=string==null;output.put("value",value);}}
