/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the container of the presentation parameters of a task.
 */
package com.activevos.api.humantask.b4p.tsst;

import com.activevos.api.humantask.b4p.trt.TPresentationParamValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Container of the presentation parameters of a task.
 */
public class PropertyValues implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TPresentationParamValue> propertyValue;

    /**
     * Creates an empty PropertyValues.
     */
    public PropertyValues() {
        super();
    }

    /**
     * Returns the live list of presentation parameters; changes to it change this object.
     *
     * @return the presentation parameters, never null
     */
    public List<TPresentationParamValue> getPropertyValue() {
        if (propertyValue == null) {
            propertyValue = new ArrayList<TPresentationParamValue>();
        }
        return propertyValue;
    }
}
