/*
 * Divides the "dividend" input by the "divisor" input as doubles and writes the "quotient". The
 * descriptor declares those two float inputs and one float output.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Any numeric box is accepted and widened with doubleValue. If either input is null, or the
 * divisor equals 0.0, the method returns without writing a quotient, so callers see a missing key
 * rather than an infinity or NaN. Because -0.0 == 0.0 is true in Java, a negative-zero divisor is
 * also skipped. For example, 7 and 2 give 3.5, autoboxed to Double.
 */
public class DivideFloatsFunction implements CleanseFunctionWithDescriptor {private CleanseFunctionDescriptor descriptor;DivideFloatsFunction(){descriptor=new CleanseFunctionDescriptor();descriptor.setName("Divide Floats");descriptor.setDescription("Divides two floating-point numbers.");Parameter parameter;parameter=new Parameter();parameter.setName("dividend");parameter.setDescription("The number that will be divided.");parameter.setType("float");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("divisor");parameter.setDescription("The number that will be used to divide.");parameter.setType("float");descriptor.getInputs().add(parameter);parameter=new Parameter();parameter.setName("quotient");parameter.setDescription("The quotient.");parameter.setType("float");descriptor.getOutputs().add(parameter);}public CleanseFunctionDescriptor getDescriptor(){return descriptor;}public void cleanse(Map context,Map inputValues,Map output){Number dividend,divisor;dividend=(Number)inputValues.get("dividend");divisor=(Number)inputValues.get("divisor");double dividendValue,divisorValue;if(dividend==null||divisor==null)return;dividendValue=dividend.doubleValue();divisorValue=divisor.doubleValue();if(divisorValue==0.0)return;output.put("quotient",dividendValue/divisorValue);}}
