/*
 * Performs integer division of "dividend" by "divisor", writing both "quotient" and "remainder".
 * The descriptor declares two integer inputs and two integer outputs.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Inputs are read with longValue, so fractional values are truncated first. A null input or a zero
 * divisor returns before either output is written, which means the two outputs are always present
 * together or both absent. Java long division truncates toward zero, and the remainder takes the
 * sign of the dividend. For example, -7 and 2 give quotient -3 and remainder -1. Long.MIN_VALUE
 * divided by -1 overflows to Long.MIN_VALUE with remainder 0.
 */
public class DivideIntegersFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;DivideIntegersFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Divide Integers");descriptor.setDescription("Divides two integers.");Parameter parameter;parameter=new Parameter();parameter.setName("dividend");parameter.setDescription("The number that will be divided.");parameter.setType("integer");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("divisor");parameter.setDescription("The number that will be used to divide.");parameter.setType("integer");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("quotient");parameter.setDescription("The quotient.");parameter.setType("integer");descriptor.getOutputs().add(parameter);parameter=new Parameter();parameter.setName("remainder");parameter.setDescription("The remainder.");parameter.setType("integer");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){Number dividend,divisor;dividend=(Number)inputValues.get("dividend");divisor=(Number)inputValues.get("divisor");long dividendValue,divisorValue;if(dividend==null||divisor==null)return;dividendValue=dividend.longValue();divisorValue=divisor.longValue();if(divisorValue==0L)return;output.put("quotient",dividendValue/divisorValue);output.put("remainder",dividendValue%divisorValue);}}
