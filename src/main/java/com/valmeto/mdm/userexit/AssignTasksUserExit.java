package com.valmeto.mdm.userexit;

/**
 * Java user exit that assigns tasks to users in place of the hub's task assignment.
 */
public interface AssignTasksUserExit {

    /**
     * Called to assign tasks.
     *
     * @param userExitContext
     *            the context of the assignment
     * @param maxTasks
     *            the most tasks to assign to one user
     * @throws Exception
     *             to fail the assignment
     */
    void processAssignTasks(UserExitContext userExitContext, int maxTasks) throws Exception;
}
