package com.quanotro.sam.authn.jaas;

import com.quanotro.common.security.CallbackHandlerBean;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.UserProfileCallback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Call back handler that provides a valid username and password to the login context. In addition, exposes the
 * UserProfile to the UserProfileCallback.
 */
public final class QuanotroCallbackHandler extends CallbackHandlerBean {

    private final UserProfile userProfile;

    /**
     * Reads the username and password from the profile straight away, so a null profile fails
     * here.
     */
    public QuanotroCallbackHandler(UserProfile userProfile) {
        super(userProfile.getUsername(), userProfile.getPassword());
        this.userProfile = userProfile;
    }

    @Override
    protected void handle(Callback callback) throws UnsupportedCallbackException {
        // The profile is handed to UserProfileCallback; every other callback goes to the username
        // and password handling of the base class.
        if (callback instanceof UserProfileCallback) {
            final UserProfileCallback userProfileCallback = (UserProfileCallback) callback;
            userProfileCallback.setUserProfile(userProfile);
        } else {
            super.handle(callback);
        }
    }
}
