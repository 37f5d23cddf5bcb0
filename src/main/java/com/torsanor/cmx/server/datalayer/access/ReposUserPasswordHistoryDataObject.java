package com.torsanor.cmx.server.datalayer.access;

/**
 * Repository Data Access class for ReposUserPasswordHistory data objects: one earlier password of
 * a user, kept so that it cannot be reused too soon. The primary key is the row id of the user.
 */
public interface ReposUserPasswordHistoryDataObject extends DataObject {

    /**
     * The hashed password, with its salt at the end.
     */
    public String getPassword();

    /**
     * Expects the stored form that getPassword returns, the hash followed by its salt.
     */
    public void setPassword(String password);
}
