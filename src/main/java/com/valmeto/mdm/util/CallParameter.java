/*
 * Holds one call parameter: its direction, its value and an Integer type code, with the direction
 * defaulting to IN.
 */
package com.valmeto.mdm.util;

public class CallParameter {

	public static enum Direction { 
		IN,
		OUT,
		INOUT 	
	}
	
	private Direction direction = Direction.IN;
	private Object value;
	Integer type;

	public CallParameter(Direction aDirection, Object aValue, Integer aType) {
		setDirection(aDirection);
		setValue(aValue);
		setType(aType);
	}

	public Direction getDirection() {
		return direction;
	}

	/**
	 * set the direction
	 * default is IN
	 * @param aDirection
	 */
	public void setDirection(Direction aDirection) {
		// A null direction is ignored, so passing null to the constructor keeps the IN default.
		if(aDirection != null)
			this.direction = aDirection; 
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object aValue) {
		this.value = aValue;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer aType) {
		this.type = aType;
	}

}
