package com.quanotro.mrm.workflow;

/**
 * Which task of a workflow a task lineage search returns for each workflow found.
 */
public enum TaskPositionEnum {

    /**
     * The latest task of the workflow in which the searched user took part, i.e. the user's
     * position in the workflow.
     */
    USER,

    /** The current (latest) task of each workflow, whoever holds it. */
    CURRENT
}
