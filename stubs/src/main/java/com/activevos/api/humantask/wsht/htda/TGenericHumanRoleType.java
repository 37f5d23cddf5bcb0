/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the roles a user can play for a task. Only the role the project asks for is present.
 */
package com.activevos.api.humantask.wsht.htda;

/**
 * Role a user plays for a task, used to select tasks.
 */
public enum TGenericHumanRoleType {

    /** The user is one of the task's potential owners. */
    POTENTIAL_OWNERS
}
