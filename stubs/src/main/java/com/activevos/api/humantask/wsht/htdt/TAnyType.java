/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * free XML content sent as task output.
 */
package com.activevos.api.humantask.wsht.htdt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Free XML content, such as a task's output document.
 */
public class TAnyType implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Object> content;

    /**
     * Creates an empty TAnyType.
     */
    public TAnyType() {
        super();
    }

    /**
     * Returns the live list of contents: XML elements or values; changes to it change this object.
     *
     * @return the contents: XML elements or values, never null
     */
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return content;
    }
}
