package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.AssignableTaskInfo;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;

/**
 * Request for the users who can be assigned tasks of the given types and subject areas.
 */
public class GetAssignableUsersForTasksRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    /** The task types and subject areas to find users for. */
    private ArrayList<AssignableTaskInfo> assignableTaskInfoList = new ArrayList<AssignableTaskInfo>();

    /**
     * Creates an empty instance.
     */
    public GetAssignableUsersForTasksRequest() {
    }

    /**
     * Returns the task types and subject areas to find users for.
     *
     * @return the task types and subject areas to find users for
     */
    public ArrayList<AssignableTaskInfo> getAssignableTaskInfoList() {
        // Returns the stored list itself, so callers add entries to it directly.
        return assignableTaskInfoList;
    }

    /**
     * Sets the task types and subject areas to find users for.
     *
     * @param assignableTaskInfoList
     *            the task types and subject areas to find users for
     */
    public void setAssignableTaskInfoList(ArrayList<AssignableTaskInfo> assignableTaskInfoList) {
        // Passing null replaces the initial empty list, after which the getter returns null.
        this.assignableTaskInfoList = assignableTaskInfoList;
    }
}
