package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Response to an {@link AuthenticateRequest}: who the user is, the UIDs of the roles of the
 * user and when the password expires.
 */
public class AuthenticateResponse extends QuanotroResponse {

    /**
     * Fixed at 1 so that serialized responses stay readable across compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 1L;

    /** Id of the user. */
    private String userId;

    /** Name of the user. */
    private String username;

    /** Flag telling whether the user is an administrator. */
    private boolean administrator;

    /** UIDs of the roles of the user, e.g. "ROLE.MANAGER". */
    private List<String> roleNames = new ArrayList<String>();

    /** Flag telling whether the user is authenticated outside the hub. */
    private boolean externalAuthentication;

    /** Flag telling whether the password of the user expires. */
    private boolean passwordExpires;

    /** Date the password of the user expires. */
    private Date passwordExpirationDate;

    /**
     * Creates an empty instance.
     */
    public AuthenticateResponse() {
    }

    /**
     * Returns the id of the user.
     *
     * @return the id of the user
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the id of the user.
     *
     * @param userId the id of the user
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the name of the user.
     *
     * @return the name of the user
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the name of the user.
     *
     * @param username the name of the user
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the flag telling whether the user is an administrator.
     *
     * @return the flag telling whether the user is an administrator
     */
    public boolean isAdministrator() {
        // Both flags default to false, so an empty instance reads as a non-administrator whose
        // password does not expire.
        return administrator;
    }

    /**
     * Sets the flag telling whether the user is an administrator.
     *
     * @param administrator the flag telling whether the user is an administrator
     */
    public void setAdministrator(boolean administrator) {
        this.administrator = administrator;
    }

    /**
     * Returns the UIDs of the roles of the user, e.g. "ROLE.MANAGER".
     *
     * @return the UIDs of the roles of the user, e.g. "ROLE.MANAGER"
     */
    public List<String> getRoleNames() {
        // Returns the live list, not a copy, so a caller that changes it changes this response.
        return roleNames;
    }

    /**
     * Sets the UIDs of the roles of the user, e.g. "ROLE.MANAGER".
     *
     * @param roleNames the UIDs of the roles of the user, e.g. "ROLE.MANAGER"
     */
    public void setRoleNames(List<String> roleNames) {
        // Keeps the caller's list itself, so later changes to that list show here; addRole writes
        // into it, so it must be non-null and modifiable for addRole to work.
        this.roleNames = roleNames;
    }

    /**
     * Returns the flag telling whether the user is authenticated outside the hub.
     *
     * @return the flag telling whether the user is authenticated outside the hub
     */
    public boolean isExternalAuthentication() {
        return externalAuthentication;
    }

    /**
     * Sets the flag telling whether the user is authenticated outside the hub.
     *
     * @param externalAuthentication the flag telling whether the user is authenticated outside the hub
     */
    public void setExternalAuthentication(boolean externalAuthentication) {
        this.externalAuthentication = externalAuthentication;
    }

    /**
     * Returns the flag telling whether the password of the user expires.
     *
     * @return the flag telling whether the password of the user expires
     */
    public boolean isPasswordExpires() {
        return passwordExpires;
    }

    /**
     * Sets the flag telling whether the password of the user expires.
     *
     * @param passwordExpires the flag telling whether the password of the user expires
     */
    public void setPasswordExpires(boolean passwordExpires) {
        this.passwordExpires = passwordExpires;
    }

    /**
     * Returns the date the password of the user expires.
     *
     * @return the date the password of the user expires
     */
    public Date getPasswordExpirationDate() {
        // Null on an empty instance and set independently of passwordExpires; nothing here keeps
        // the two consistent.
        return passwordExpirationDate;
    }

    /**
     * Sets the date the password of the user expires.
     *
     * @param passwordExpirationDate the date the password of the user expires
     */
    public void setPasswordExpirationDate(Date passwordExpirationDate) {
        this.passwordExpirationDate = passwordExpirationDate;
    }

    /**
     * Adds the UID of a role of the user.
     *
     * @param roleUid the UID of the role, e.g. "ROLE.MANAGER"
     */
    public void addRole(String roleUid) {
        // Duplicates are kept: adding the same UID twice leaves it in the list twice.
        roleNames.add(roleUid);
    }
}
