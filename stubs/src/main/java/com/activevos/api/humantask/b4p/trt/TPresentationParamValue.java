/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * one presentation parameter of a task. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.b4p.trt;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * One presentation parameter of a task: its name, XML type and value.
 */
public class TPresentationParamValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private QName type;
    private String value;

    /**
     * Creates an empty TPresentationParamValue.
     */
    public TPresentationParamValue() {
        super();
    }

    /**
     * Returns the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the type.
     *
     * @return the type
     */
    public QName getType() {
        return type;
    }

    /**
     * Sets the type.
     *
     * @param type the type
     */
    public void setType(QName type) {
        this.type = type;
    }

    /**
     * Returns the value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value the value
     */
    public void setValue(String value) {
        this.value = value;
    }
}
