/*
 * ORs up to five optional boolean inputs, "value1" to "value5", into one "value" output. Null
 * inputs are skipped, and the result is written only when at least one input was present.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * All five inputs are cast to Boolean up front, so a wrong type throws even if that input would
 * later be skipped. The running value starts false and each later input is consulted only while it
 * is still false, which stops the scan at the first true. For example, value1=null, value2=false,
 * value3=true gives false, then true, and value4 and value5 are ignored, so the output is true.
 * hasValue can only be false when every input is null. An input is skipped only after a true has
 * already set hasValue. So all-null inputs leave the output absent, and all-false inputs give
 * false.
 */
public class OrFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;OrFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Or");descriptor.setDescription("Applies a boolean OR to all the non-null parameters.");Parameter parameter;parameter=new Parameter();parameter.setName("value1");parameter.setDescription("The first value.");parameter.setType("boolean");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("value2");parameter.setDescription("The second value.");parameter.setType("boolean");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("value3");parameter.setDescription("The third value.");parameter.setType("boolean");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("value4");parameter.setDescription("The fourth value.");parameter.setType("boolean");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("value5");parameter.setDescription("The fifth value.");parameter.setType("boolean");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("value");parameter.setDescription("The output value.");parameter.setType("boolean");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){Boolean value1,value2,value3,value4,value5;value1=(Boolean)inputValues.get("value1");value2=(Boolean)inputValues.get("value2");value3=(Boolean)inputValues.get("value3");value4=(Boolean)inputValues.get("value4");value5=(Boolean)inputValues.get("value5");boolean value=false;boolean hasValue=false;if(value1!=null){value=value1.booleanValue();hasValue=true;}if(!value)if(value2!=null){value=value2.booleanValue();hasValue=true;}if(!value)if(value3!=null){value=value3.booleanValue();hasValue=true;}if(!value)if(value4!=null){value=value4.booleanValue();hasValue=true;}if(!value)if(value5!=null){value=value5.booleanValue();hasValue=true;}if(hasValue)output.put("value",value);}}
