/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * one part of a task message. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.b4p.trt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One part of a task message; its content is a list of XML elements or values.
 */
public class TPart implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Object> content;

    /**
     * Creates an empty TPart.
     */
    public TPart() {
        super();
    }

    /**
     * Returns the live list of contents of the part; changes to it change this object.
     *
     * @return the contents of the part, never null
     */
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return content;
    }
}
