package com.quanotro.mrm.cleanse.beans.graph;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.ObjectBean;

import java.io.Serializable;

/**
 *  This bean contains all of the information to describe a function, variable, or constant.
 */
public class GraphComponent extends ObjectBean implements Serializable {
    /**
     * Values stored in type; only one of function, constantValue or condition is expected to be
     * meaningful for a given type.
     */
    public static final int FUNCTION_CALL = 1;
    public static final int CONSTANT = 2;
    public static final int CONDITION = 3;

    /**
     * Values stored in displayState for the size of the component's icon on the graph.
     */
    public static final char STANDARD_DISPLAY = 'S';
    public static final char COMPACT_DISPLAY = 'C';
    public static final char EXPANDED_DISPLAY = 'X';

    private String rowid;
    private int x; // The horizontal position of the icon that represents this component on the graph.
    private int y; // The vertical position of the icon that represents this component on the graph.
    private int type; // The type of this component.
    private String constantType; // The type of the constant value.
    private Object constantValue; // The constant value (if this Object represents a constant).
    private Function function; // The function that this Object represents.
    private Condition condition; // The condition object (if this Object represents a condition).
    private char displayState; // The state of the icon representing this component on the data graph.
    private boolean loggingIndicator; // Indicates if a function logging should be activated for this function.

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public int getX() {
        return x;
    }

    /**
     * Every setter except setRowid marks the bean dirty so the change is persisted.
     */
    public void setX(int x) {
        this.x = x;
        setDirty(true);
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
        setDirty(true);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        setDirty(true);
    }

    public String getConstantType() {
        return constantType;
    }

    public void setConstantType(String constantType) {
        this.constantType = constantType;
        setDirty(true);
    }

    public Object getConstantValue() {
        return constantValue;
    }

    public void setConstantValue(Object constantValue) {
        this.constantValue = constantValue;
        setDirty(true);
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
        setDirty(true);
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
        setDirty(true);
    }

    public char getDisplayState() {
        return displayState;
    }

    public void setDisplayState(char displayState) {
        this.displayState = displayState;
        setDirty(true);
    }

    public boolean getLoggingIndicator() {
        return loggingIndicator;
    }

    public void setLoggingIndicator(boolean loggingIndicator) {
        this.loggingIndicator = loggingIndicator;
        setDirty(true);
    }
}
