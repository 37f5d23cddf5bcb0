package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * The caller check of the hub's administration calls: they are made by administrators, or by the
 * server itself under its placeholder user.
 */
public final class AdminAccess {

    private AdminAccess() {
    }

    /**
     * Refuses a connected user who is not an administrator.
     *
     * @param user the connected user, already checked to be given and enabled
     * @return the user
     * @throws AccessException when the user is not an administrator
     */
    public static ReposUser checkAdministrator(ReposUser user) throws AccessException {
        // The server's placeholder user passes without the administrator check. The user is
        // dereferenced, so it must not be null.
        if (!ReposUser.isBogusUser(user) && !user.isAdministrator()) {
            throw new AccessException(AccessStatus.UNKNOWN, "User " + user.getUserName() + " is not an administrator.");
        }
        return user;
    }

    /**
     * Refuses a connected user who is neither the given user nor an administrator.
     *
     * @param user the connected user, already checked to be given and enabled
     * @param subject the user the call is about
     * @return the connected user
     * @throws AccessException when the connected user is another user and not an administrator
     */
    public static ReposUser checkSelfOrAdministrator(ReposUser user, ReposUser subject) throws AccessException {
        // Names are compared case-sensitively. A null subject goes straight to the administrator
        // check.
        if (subject != null && user.getUserName().equals(subject.getUserName())) {
            return user;
        }
        return checkAdministrator(user);
    }
}
