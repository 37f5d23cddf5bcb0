package com.quanotro.sam;

/**
 * A SAM provider that builds the user profile of a request from its credentials.
 */
public interface UserProfileProvider {

    /**
     * Builds the profile.
     *
     * @param securityCredential the credentials of the request
     * @return the profile, or null when this provider does not handle the credentials
     */
    public UserProfile createUserProfile(SecurityCredential securityCredential);
}
