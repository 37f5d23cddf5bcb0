package com.valmeto.mdm.userexit;

import java.util.List;

/**
 * Java user exit that names the users a task may be assigned to, in place of the task configuration.
 */
public interface GetAssignableUsersForTaskUserExit {

    /**
     * Called to find the users a task may be assigned to.
     *
     * @param userExitContext
     *            the context of the call
     * @param taskType
     *            the task type
     * @param rowidSubjectArea
     *            the subject area (or business entity) of the task
     * @return the names of the users; null or empty for none
     */
    List<String> processGetAssignableUsersForTask(UserExitContext userExitContext, String taskType,
            String rowidSubjectArea);
}
