/*
 * Stand-in for a class of the maker's separate data-director application, which can't be had here:
 * the interface of workflow adapters that can name the users a task may be assigned to.
 */
package com.infa.mdm.quanotro.adapter;

import com.valmeto.mdm.bpm.interfaces.data.IApplicationContext;
import com.valmeto.mdm.bpm.interfaces.taskdef.ITaskType;

import java.util.List;

/**
 * A workflow adapter that can name the users a task may be assigned to.
 */
public interface AssignableUserProvider {

    /**
     * Returns the users a task of the given type may be assigned to.
     *
     * @param context the application context
     * @param taskType the task type
     * @param subjectAreaUID the subject area of the task
     * @return the user names
     */
    List<String> getAssignableTaskUsers(IApplicationContext context, ITaskType taskType, String subjectAreaUID);
}
