package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response to a {@link GetAssignableUsersForTasksRequest}: the users who can be assigned the tasks.
 */
public class GetAssignableUsersForTasksResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** The UIDs of the users who can be assigned the tasks. */
    private List<String> userUids = new ArrayList<String>();

    /**
     * Creates an empty instance.
     */
    public GetAssignableUsersForTasksResponse() {
    }

    /**
     * Returns the UIDs of the users who can be assigned the tasks.
     *
     * @return the UIDs of the users who can be assigned the tasks
     */
    public List<String> getUserUids() {
        // Starts as an empty ArrayList and is non-null unless null is set.
        return userUids;
    }

    /**
     * Sets the UIDs of the users who can be assigned the tasks.
     *
     * @param userUids
     *            the UIDs of the users who can be assigned the tasks
     */
    public void setUserUids(List<String> userUids) {
        // Takes any List and keeps it as is. If that list is unmodifiable, adding through
        // getUserUids throws UnsupportedOperationException.
        this.userUids = userUids;
    }
}
