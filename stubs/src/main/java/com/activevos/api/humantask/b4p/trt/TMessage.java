/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * a task input or output message. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.b4p.trt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A task input or output message, made of parts.
 */
public class TMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TPart> part;

    /**
     * Creates an empty TMessage.
     */
    public TMessage() {
        super();
    }

    /**
     * Returns the live list of parts of the message; changes to it change this object.
     *
     * @return the parts of the message, never null
     */
    public List<TPart> getPart() {
        if (part == null) {
            part = new ArrayList<TPart>();
        }
        return part;
    }
}
