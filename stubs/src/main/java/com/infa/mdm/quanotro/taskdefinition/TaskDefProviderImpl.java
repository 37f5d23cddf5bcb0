/*
 * Stand-in for a class of the maker's separate data-director application, which can't be had here:
 * the provider of the task definitions read from an application's configuration.
 */
package com.infa.mdm.quanotro.taskdefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Provides the task definitions read from an application's configuration.
 */
public class TaskDefProviderImpl implements TaskDefProvider {

    private final List<Element> tasks;

    /**
     * Creates the provider over task definitions.
     *
     * @param tasks the task definitions, as BddApplication.getTasks() gives them; null for none
     */
    public TaskDefProviderImpl(List<Element> tasks) {
        this.tasks = tasks == null ? Collections.<Element>emptyList()
                : Collections.unmodifiableList(new ArrayList<Element>(tasks));
    }
}
