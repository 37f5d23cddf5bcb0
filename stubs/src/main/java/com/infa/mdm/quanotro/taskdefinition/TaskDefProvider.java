/*
 * Stand-in for a class of the maker's separate data-director application, which can't be had here:
 * the provider of an application's task definitions. The project only keeps and hands on
 * providers, so it declares no operations.
 */
package com.infa.mdm.quanotro.taskdefinition;

/**
 * Provides the task definitions of one data-director application.
 */
public interface TaskDefProvider {
}
