package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;

/**
 * Request to register users with the ORS.
 */
public class RegisterUsersRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    /** The names of the users. */
    private ArrayList<String> users = new ArrayList<String>();

    /**
     * Creates an empty instance.
     */
    public RegisterUsersRequest() {
    }

    /**
     * Returns the names of the users.
     *
     * @return the names of the users
     */
    public ArrayList<String> getUsers() {
        // Returns the live list, so names added to it are sent with this request.
        return users;
    }

    /**
     * Sets the names of the users.
     *
     * @param users
     *            the names of the users
     */
    public void setUsers(ArrayList<String> users) {
        // Replaces the list by reference. Duplicate and null names are kept as given.
        this.users = users;
    }
}
