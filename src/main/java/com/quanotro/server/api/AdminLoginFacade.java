package com.quanotro.server.api;

import javax.ejb.Remote;

/**
 * Remote interface of the login checks the administration tools make before they open.
 */
@Remote
public interface AdminLoginFacade {

    /**
     * Tells whether the user may use the tool.
     *
     * @param userName the user name
     * @param toolName the tool name
     * @return true when the user may use the tool
     */
    Boolean isUserAllowedToUseTool(String userName, String toolName);

    /**
     * Returns the timeline granularity configured for an ORS.
     *
     * @param databaseId the ORS id
     * @return the granularity code
     */
    int getTimelineGranularity(String databaseId);

    /**
     * Checks a user's password.
     *
     * @param userName the user name
     * @param password the password
     * @return true when the credentials are valid
     */
    Boolean authenticateUser(String userName, String password);
}
