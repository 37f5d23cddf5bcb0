/*
 * Simple BENodeTransformation that holds a name, a type and the given input and output lists, with
 * no function or status output.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.util.List;

/**
 * Virtual transformation bean
 * 
 */
public class VirtualTransformation implements BENodeTransformation {

    private final String name;
    private List<InOut> inputs;
    private List<InOut> outputs;
    private String type;

    public VirtualTransformation(String name, List<InOut> inputs, List<InOut> outputs) {
        // Defaults the type to direct.
        this("direct", name, inputs, outputs);
    }

    public VirtualTransformation(String type, String name, List<InOut> inputs, List<InOut> outputs) {
        super();
        this.type = type;
        this.name = name;
        // The lists are stored as passed, not copied.
        this.inputs = inputs;
        this.outputs = outputs;
    }

    @Override
    public List<InOut> getInputs() {
        return inputs;
    }

    @Override
    public List<InOut> getOutputs() {
        return outputs;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getFunction() {
        // This getter and both status getters return null.
        return null;
    }

    @Override
    public String getStatusOutput() {
        return null;
    }

    @Override
    public String getStatusSuccess() {
        return null;
    }

    @Override
    public String toString() {
        // The name is exposed only through toString.
        return "VirtualTransformation{" + name + '}';
    }
}
