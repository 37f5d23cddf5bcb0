/*
 * Sums up to five optional inputs, "integer1" to "integer5", into a "total" output. The descriptor
 * lists those five integer inputs and the single integer output.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Inputs are cast to Number and read with longValue, so a Double input loses its fraction (2.9
 * becomes 2) before it is added. Null inputs are skipped: 3, null, -5 gives -2. Addition is plain
 * long arithmetic, so overflow wraps without error, and Long.MAX_VALUE plus 1 gives
 * Long.MIN_VALUE. When all five inputs are null, no "total" key is written at all. The total is
 * autoboxed to Long.
 */
public class AddIntegersFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;AddIntegersFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Add Integers");descriptor.setDescription("Adds integers.");Parameter parameter;parameter=new Parameter();parameter.setName("integer1");parameter.setDescription("The first integer to add.");parameter.setType("integer");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("integer2");parameter.setDescription("The second integer to add.");parameter.setType("integer");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("integer3");parameter.setDescription("The third integer to add.");parameter.setType("integer");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("integer4");parameter.setDescription("The fourth integer to add.");parameter.setType("integer");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("integer5");parameter.setDescription("The fifth integer to add.");parameter.setType("integer");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("total");parameter.setDescription("The total.");parameter.setType("integer");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){Number number1,number2,number3,number4,number5;number1=(Number)inputValues.get("integer1");number2=(Number)inputValues.get("integer2");number3=(Number)inputValues.get("integer3");number4=(Number)inputValues.get("integer4");number5=(Number)inputValues.get("integer5");long total=0;boolean hasValue=false;if(number1!=null){total+=number1.longValue();hasValue=true;}if(number2!=null){total+=number2.longValue();hasValue=true;}if(number3!=null){total+=number3.longValue();hasValue=true;}if(number4!=null){total+=number4.longValue();hasValue=true;}if(number5!=null){total+=number5.longValue();hasValue=true;}if(hasValue)output.put("total",total);}}
