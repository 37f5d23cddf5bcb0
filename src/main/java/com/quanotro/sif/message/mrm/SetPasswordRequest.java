package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request to change the password of the user. The current password is the password of the
 * request.
 */
public class SetPasswordRequest extends QuanotroRequest {

    /**
     * Fixed so serialized requests stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /** The new password. */
    private Password newPassword;

    /**
     * Creates an empty instance.
     */
    public SetPasswordRequest() {
    }

    /**
     * Returns the new password.
     *
     * @return the new password
     */
    public Password getNewPassword() {
        return newPassword;
    }

    /**
     * Sets the new password.
     *
     * @param newPassword
     *            the new password
     */
    public void setNewPassword(Password newPassword) {
        // No check here; a null new password is stored as given.
        this.newPassword = newPassword;
    }
}
