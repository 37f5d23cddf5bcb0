/*
 * Sums up to five optional inputs, "float1" to "float5", into a "total" output. The descriptor
 * lists those five float inputs and the single float output.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Each input is cast to Number, so any numeric box (Long, Integer, Double, and so on) is accepted
 * and widened with doubleValue. A non-numeric value throws ClassCastException. Null inputs are
 * skipped rather than treated as zero, and additions run in order from 1 to 5. For example,
 * float1=1.5, float3=2L and the rest null gives 3.5. If every input is null, hasValue stays false
 * and no "total" key is written, so an empty sum is not reported as 0.0. The total is autoboxed to
 * Double.
 */
public class AddFloatsFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;AddFloatsFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Add Floats");descriptor.setDescription("Adds floating-point numbers.");Parameter parameter;parameter=new Parameter();parameter.setName("float1");parameter.setDescription("The first floating-point number to add.");parameter.setType("float");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("float2");parameter.setDescription("The second floating-point number to add.");parameter.setType("float");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("float3");parameter.setDescription("The third floating-point number to add.");parameter.setType("float");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("float4");parameter.setDescription("The fourth floating-point number to add.");parameter.setType("float");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("float5");parameter.setDescription("The fifth floating-point number to add.");parameter.setType("float");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("total");parameter.setDescription("The total.");parameter.setType("float");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){Number number1,number2,number3,number4,number5;number1=(Number)inputValues.get("float1");number2=(Number)inputValues.get("float2");number3=(Number)inputValues.get("float3");number4=(Number)inputValues.get("float4");number5=(Number)inputValues.get("float5");double total=0.0;boolean hasValue=false;if(number1!=null){total=total+number1.doubleValue();hasValue=true;}if(number2!=null){total=total+number2.doubleValue();hasValue=true;}if(number3!=null){total=total+number3.doubleValue();hasValue=true;}if(number4!=null){total=total+number4.doubleValue();hasValue=true;}if(number5!=null){total=total+number5.doubleValue();hasValue=true;}if(hasValue)output.put("total",total);}}
