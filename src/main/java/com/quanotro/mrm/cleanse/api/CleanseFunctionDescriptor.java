package com.quanotro.mrm.cleanse.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a cleanse function: its name, its description and its input and output
 * {@link Parameter}s in order. The parameter lists are live; callers add to them directly.
 */
public class CleanseFunctionDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    /**
     * Starts empty so addInput works on a new descriptor; after setInputs(null), addInput throws a
     * NullPointerException.
     */
    private List<Parameter> inputs = new ArrayList<Parameter>();
    private List<Parameter> outputs = new ArrayList<Parameter>();

    /**
     * Creates a descriptor with no parameters.
     */
    public CleanseFunctionDescriptor() {
    }

    /**
     * @return the function name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the function name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the input parameters, in order (the list itself, not a copy)
     */
    public List getInputs() {
        // Raw type; the element type is not checked.
        return inputs;
    }

    /**
     * @param inputs the input parameters
     */
    public void setInputs(List inputs) {
        // The given list is stored as is, so later changes to it show here. It must be
        // serializable for the descriptor to serialize.
        this.inputs = inputs;
    }

    /**
     * @return the output parameters, in order (the list itself, not a copy)
     */
    public List getOutputs() {
        return outputs;
    }

    /**
     * @param outputs the output parameters
     */
    public void setOutputs(List outputs) {
        this.outputs = outputs;
    }

    /**
     * Appends an input parameter.
     *
     * @param parameter the parameter
     */
    public void addInput(Parameter parameter) {
        inputs.add(parameter);
    }

    /**
     * Appends an output parameter.
     *
     * @param parameter the parameter
     */
    public void addOutput(Parameter parameter) {
        outputs.add(parameter);
    }
}
