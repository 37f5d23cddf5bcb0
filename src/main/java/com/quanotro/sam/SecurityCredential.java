package com.quanotro.sam;

/**
 * Credentials of a request, with the ORS they are presented for and the name of the application
 * that signed the request, if any. The user profile providers build a {@link UserProfile} from
 * them.
 */
public class SecurityCredential extends BaseSecurityCredential {

    /**
     * This is separate from the base class value; each class in the hierarchy has its own stream
     * version.
     */
    private static final long serialVersionUID = 1L;

    private String databaseId;

    private String applicationName;

    /**
     * Creates empty credentials.
     */
    public SecurityCredential() {
    }

    /**
     * Returns the ORS id, or null for the master database.
     */
    public String getDatabaseId() {
        return databaseId;
    }

    /**
     * Sets the ORS id.
     */
    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    /**
     * Returns the name of the application whose certificate signs the request, or null.
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Sets the application name.
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Names the user, ORS and application only; the password and payload are never printed.
     */
    @Override
    public String toString() {
        // The string is built here rather than by calling super, so any field added must keep the
        // password and payload out.
        return getClass().getSimpleName() + "[username=" + getUsername() + ", databaseId=" + databaseId
                + ", applicationName=" + applicationName + "]";
    }
}
