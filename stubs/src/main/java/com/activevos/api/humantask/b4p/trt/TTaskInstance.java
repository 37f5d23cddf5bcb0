/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * a task instance as the engine reports it. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.b4p.trt;

import java.io.Serializable;

/**
 * A task instance: its identifier, context, operational data and the data of the process activity that made it.
 */
public class TTaskInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private TContextData context;
    private TOperational operational;
    private TPeopleActivityData peopleActivityData;

    /**
     * Creates an empty TTaskInstance.
     */
    public TTaskInstance() {
        super();
    }

    /**
     * Returns the identifier.
     *
     * @return the identifier
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the identifier.
     *
     * @param identifier the identifier
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the context.
     *
     * @return the context
     */
    public TContextData getContext() {
        return context;
    }

    /**
     * Sets the context.
     *
     * @param context the context
     */
    public void setContext(TContextData context) {
        this.context = context;
    }

    /**
     * Returns the operational.
     *
     * @return the operational
     */
    public TOperational getOperational() {
        return operational;
    }

    /**
     * Sets the operational.
     *
     * @param operational the operational
     */
    public void setOperational(TOperational operational) {
        this.operational = operational;
    }

    /**
     * Returns the people activity data.
     *
     * @return the people activity data
     */
    public TPeopleActivityData getPeopleActivityData() {
        return peopleActivityData;
    }

    /**
     * Sets the people activity data.
     *
     * @param peopleActivityData the people activity data
     */
    public void setPeopleActivityData(TPeopleActivityData peopleActivityData) {
        this.peopleActivityData = peopleActivityData;
    }
}
