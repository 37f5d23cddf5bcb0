/*
 * Reports whether the "float" input is missing. It puts a Boolean under "value", and the
 * descriptor built in the constructor declares one float input and one boolean output for callers
 * to inspect.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.torsanor.util.NumUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * The input is passed through NumUtil.doubleObject rather than cast, so the check depends on that
 * conversion. "value" is true exactly when the conversion yields null, and false for any value it
 * turns into a Double. A result is always written, so the "value" key is present after every call
 * that returns normally.
 */
public class IsFloatNullFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;IsFloatNullFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Is Float Null");descriptor.setDescription("Checks whether a given float is null.");Parameter parameter;parameter=new Parameter();parameter.setName("float");parameter.setDescription("The float.");parameter.setType("float");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("value");parameter.setDescription("The output value.");parameter.setType("boolean");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){Double number;Boolean value;number=NumUtil.doubleObject(inputValues.get("float"));value=number==null;output.put("value",value);}}
