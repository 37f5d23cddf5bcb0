/*
 * Returns details of the current session's user: id, username, administrator flag, roles,
 * external-authentication flag and, for locally authenticated users, password expiry.
 * Administrators on a non-master connection get every role in the repository. Non-administrators
 * get only the role names from the inherited user profile. Repository errors are rethrown as
 * SipRuntimeException with all nested messages joined by newlines.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.ReposUserDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.DateUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.AuthenticateResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * A rather interesting class which simply returns information about the session the client has established to the
 * repository. Seems to contain what is considered important with respect to SIP operation, such as: user id, username,
 * access to the roles, administrator, external-authentication enabled, and, if relevant, password expires and password
 * expiration date.
 * 
 * 
 */
public class AuthenticateProcessor extends RequestProcessorAdaptor {

    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Authenticate");

    @Override
    public PrivilegeType getPrivilegeType() {
        // No privilege is needed, so any connected client can ask about its own session.
        return PrivilegeType.NONE;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        AuthenticateResponse response = new AuthenticateResponse();

        try {
            ReposUser user = getConnectionData().getConnectedUser();
            // Without a connected user the empty response is returned as is, with no id, name or
            // roles set.
            if (user == null) {
                return response;
            }

            response.setUserId(user.getPrimaryKey());
            response.setUsername(user.getUserName());

            if (user.isAdministrator()) {
                response.setAdministrator(true);
                // On a master connection an administrator is flagged but gets no role uids.
                if (!getConnectionData().isMaster()) {
                    List roles = ReposSamRole.getAllRoles(getConnectionData());
                    for (Iterator iter = roles.iterator(); iter.hasNext();) {
                        ReposSamRole role = (ReposSamRole) iter.next();
                        String roleName = role.getName();
                        response.addRole(QuanotroObjectType.ROLE.makeUid(roleName));
                    }
                }
            } else {
                response.setAdministrator(false);
                // A null role list is allowed and leaves the response without roles.
                List roleNames = userProfile.getUserRoleNames();

                if (roleNames != null) {
                    for (Iterator it = roleNames.iterator(); it.hasNext();) {
                        String roleName = (String) it.next();
                        response.addRole(QuanotroObjectType.ROLE.makeUid(roleName));
                    }
                }
            }
            perfLog.debug("Validation");

            perfLog.start();
            boolean extAuthentication = user.isExternallyAuthenticated();
            response.setExternalAuthentication(extAuthentication);
            if (!extAuthentication) {
                ReposUserDataObject userData = user.getUserDataObject();
                // An indicator of 0 means the user has no private password settings, so the expiry
                // rules come from the global user's data instead.
                if (userData.getPrivatePasswordSettingsIndicator().intValue() == 0) {
                    userData = user.getGlobalUser().getUserDataObject();
                }
                if (userData.getPasswordExpiresIndicator().intValue() == 1) {
                    response.setPasswordExpires(true);
                    // The last change date always comes from the user's own data object, even when
                    // the expiry settings came from the global user.
                    Calendar c = DateUtil.getGregorianCalendar(user.getUserDataObject()
                            .getLastPasswordChangeDate());
                    // The expiration date is the last change plus the expiry days: a last change
                    // followed by 90 days gives an expiration exactly 90 calendar days later.
                    c.add(Calendar.DATE, userData.getDaysToPasswordExpiry());
                    response.setPasswordExpirationDate(c.getTime());
                } else {
                    response.setPasswordExpires(false);
                }
            }
            perfLog.debugLapTime("Data");

        } catch (ReposException e) {
            // The error code is kept, and every nested message is joined with newlines into one
            // text.
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(),
                    SipRuntimeException.getAllMessages(e, "\n"), null, null);
        }

        perfLog.debugTotalTime();
        return response;
    }
}
