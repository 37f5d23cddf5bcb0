/*
 * Rounds the "float" input up to a whole number and writes it as an integer output.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * A null input writes nothing. Math.ceil rounds toward positive infinity, so 2.1 gives 3 and -2.1
 * gives -2, and the result is then cast to long. By Java's cast rules, NaN becomes 0, and values
 * beyond the long range are clamped to Long.MAX_VALUE or Long.MIN_VALUE.
 */
public class CeilingFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;CeilingFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Ceiling");descriptor.setDescription("Returns the smallest integer that is greater or equal to a floating-point number .");Parameter parameter;parameter=new Parameter();parameter.setName("float");parameter.setDescription("The floating-point number to convert.");parameter.setType("float");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("integer");parameter.setDescription("The integer.");parameter.setType("integer");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){Number number;number=(Number)inputValues.get("float");if(number==null)return;double ceiling=Math.ceil(number.doubleValue());output.put("integer",(long)ceiling);}}
