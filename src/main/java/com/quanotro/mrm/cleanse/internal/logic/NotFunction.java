/*
 * Negates a single boolean input. The same key "value" is used for the input and the output.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * A null or absent input returns early without writing anything, so the output map has no "value"
 * key rather than a null one. Otherwise the Boolean is unboxed, negated and boxed back. A
 * non-Boolean input makes the cast throw ClassCastException.
 */
public class NotFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;NotFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Not");descriptor.setDescription("Applies a boolean NOT to the value provided.");Parameter parameter;parameter=new Parameter();parameter.setName("value");parameter.setDescription("The value.");parameter.setType("boolean");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("value");parameter.setDescription("The output value.");parameter.setType("boolean");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){Boolean value;value=(Boolean)inputValues.get("value");if(value==null)return;output.put("value",!value);}}
