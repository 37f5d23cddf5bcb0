/*
 * Holds one field condition: an operator and its operand array, with the single-value constructor
 * giving EQUALS over a one-element array.
 */
package com.valmeto.mdm.sss;

public class FieldCondition
{
	public static enum OPERATOR {EQUALS, BETWEEN, IN};
	
	private OPERATOR operator;
	private Object[] values;
	
	public FieldCondition(Object value)
	{
		this(OPERATOR.EQUALS, new Object[]{value});
	}
	
	public FieldCondition(OPERATOR operator, Object[] values)
	{
		this.operator = operator;
		this.values = values;
	}
	
	public OPERATOR getOperator()
	{
		return operator;
	}
	
	public Object[] getValues()
	{
		return values;
	}
}
