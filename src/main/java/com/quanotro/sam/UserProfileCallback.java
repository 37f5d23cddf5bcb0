package com.quanotro.sam;

import javax.security.auth.callback.Callback;

/**
 * JAAS callback through which a login module obtains the user profile being authenticated, so it
 * can read the payload and store the validated user in it.
 */
public class UserProfileCallback implements Callback {

    /**
     * Null until the callback handler sets it; a login module must have the handler fill it before
     * reading.
     */
    private UserProfile userProfile;

    /**
     * Creates the callback; the callback handler fills in the profile.
     */
    public UserProfileCallback() {
    }

    /**
     * Returns the profile set by the callback handler.
     */
    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Sets the profile.
     */
    public void setUserProfile(UserProfile userProfile) {
        // The profile is held by reference, so what the login module stores in it is seen by the
        // caller.
        this.userProfile = userProfile;
    }
}
