/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the operational data of a task instance. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.b4p.trt;

import java.io.Serializable;

/**
 * Operational data of a task instance: its input message and, once set, its output message.
 */
public class TOperational implements Serializable {

    private static final long serialVersionUID = 1L;

    private TMessage input;
    private TMessage output;

    /**
     * Creates an empty TOperational.
     */
    public TOperational() {
        super();
    }

    /**
     * Returns the input.
     *
     * @return the input
     */
    public TMessage getInput() {
        return input;
    }

    /**
     * Sets the input.
     *
     * @param input the input
     */
    public void setInput(TMessage input) {
        this.input = input;
    }

    /**
     * Returns the output.
     *
     * @return the output
     */
    public TMessage getOutput() {
        return output;
    }

    /**
     * Sets the output.
     *
     * @param output the output
     */
    public void setOutput(TMessage output) {
        this.output = output;
    }
}
