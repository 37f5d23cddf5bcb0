package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link Link2Request}: the id of the new group.
 */
public class Link2Response extends QuanotroResponse {

    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** The id of the group the records were linked into. */
    private String groupId;

    /**
     * Creates an empty instance.
     */
    public Link2Response() {
    }

    /**
     * Returns the id of the group the records were linked into.
     *
     * @return the id of the group the records were linked into
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Sets the id of the group the records were linked into.
     *
     * @param groupId
     *            the id of the group the records were linked into
     */
    public void setGroupId(String groupId) {
        // Held as text and null until set, so a response that was never filled in names no group.
        this.groupId = groupId;
    }
}
