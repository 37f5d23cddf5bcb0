/*
 * Stand-in for a class of the maker's separate data-director application, which can't be had here:
 * the configuration of one data-director application as IDDConfigReader reads it from its
 * archive. Only what the project reads, the task definitions, is kept.
 */
package com.infa.mdm.quanotro.dsiconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The configuration of one data-director application.
 */
public class BddApplication {

    private final List<Element> tasks;

    /**
     * Creates the configuration.
     *
     * @param tasks the task definitions
     */
    public BddApplication(List<Element> tasks) {
        this.tasks = Collections.unmodifiableList(new ArrayList<Element>(tasks));
    }

    /**
     * Returns the task definitions of the application.
     *
     * @return the task definitions, never null
     */
    public List<Element> getTasks() {
        return tasks;
    }
}
