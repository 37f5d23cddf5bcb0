/*
 * Reports whether the "integer" input is missing by writing a Boolean under "value". The
 * descriptor declares one integer input and one boolean output.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * The input is cast straight to Long, so it must be a Long or null; any other object type makes
 * the cast throw ClassCastException before a result is written. A null or absent key gives true,
 * any Long gives false, and the output is written on every normal return.
 */
public class IsIntegerNullFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;IsIntegerNullFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Is Integer Null");descriptor.setDescription("Checks whether a given integer is null.");Parameter parameter;parameter=new Parameter();parameter.setName("integer");parameter.setDescription("The string.");parameter.setType("integer");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("value");parameter.setDescription("The output value.");parameter.setType("boolean");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){Long number;Boolean value;number=(Long)inputValues.get("integer");value=number==null;output.put("value",value);}}
