/*
 * Rounds the "float" input down to a whole number and writes it as an integer output.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * A null input writes nothing. Math.floor rounds toward negative infinity rather than toward zero,
 * so 2.7 gives 2 but -2.5 gives -3. The result is then cast to long, where NaN becomes 0 and
 * out-of-range values clamp to the long limits.
 */
public class FloorFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;FloorFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Floor");descriptor.setDescription("Returns the integer part of the floating-point number.");Parameter parameter;parameter=new Parameter();parameter.setName("float");parameter.setDescription("The floating-point number to convert.");parameter.setType("float");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("integer");parameter.setDescription("The integer.");parameter.setType("integer");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){Number number;number=(Number)inputValues.get("float");if(number==null)return;double floor=Math.floor(number.doubleValue());output.put("integer",(long)floor);}}
