package com.quanotro.common.security;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Callback handler that answers a login module's name and password callbacks with a fixed user
 * name and password. Subclasses answer further callbacks by overriding {@link #handle(Callback)}.
 */
public class CallbackHandlerBean implements CallbackHandler {

    private final String username;

    private final String password;

    /**
     * Creates a handler for the given credentials.
     *
     * @param username the user name given to name callbacks
     * @param password the password given to password callbacks; null is given as an empty password
     */
    public CallbackHandlerBean(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Handles each callback in turn with {@link #handle(Callback)}.
     */
    @Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        // The first unsupported callback ends the loop, and callbacks before it have already been
        // answered.
        for (Callback callback : callbacks) {
            handle(callback);
        }
    }

    /**
     * Sets the user name on a NameCallback and the password on a PasswordCallback.
     *
     * @param callback the callback to answer
     * @throws UnsupportedCallbackException for any other kind of callback
     */
    protected void handle(Callback callback) throws UnsupportedCallbackException {
        // A subclass handling more callback types checks its own types first and passes the rest
        // here.
        if (callback instanceof NameCallback) {
            ((NameCallback) callback).setName(username);
        } else if (callback instanceof PasswordCallback) {
            ((PasswordCallback) callback).setPassword(password == null ? new char[0] : password.toCharArray());
        } else {
            throw new UnsupportedCallbackException(callback);
        }
    }
}
