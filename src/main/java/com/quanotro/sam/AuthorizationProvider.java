package com.quanotro.sam;

import java.util.List;
import java.util.Map;

/**
 * A SAM provider that decides whether a user holds a privilege on secure resources.
 */
public interface AuthorizationProvider {

    /**
     * Decides on each resource of the list.
     *
     * @param resourceList the {@link SecureResource}s
     * @param privilegeType the name of the privilege, e.g. "READ"
     * @param userProfile the profile of the user
     * @return the decisions keyed by resource uid, or null when this provider can not decide
     */
    public Map<String, AuthorizationDecision> isAccessAllowed(List resourceList, String privilegeType,
            UserProfile userProfile);
}
