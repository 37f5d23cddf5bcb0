package com.quanotro.server.api;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.vers.TimelineGranularity;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sam.authn.jaas.QuanotroLoginModule;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.tool.ToolInfo;

import javax.ejb.Stateless;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Bean of the checks the administration tools make before they open: the user's password, the
 * user's tools and the timeline granularity of an ORS.
 */
@Stateless(name = "AdminLoginFacadeBean")
public class AdminLoginFacadeBean extends AbstractSipSessionBean implements AdminLoginFacade {
    private static final Logger LOG = Logger.getLogger(AdminLoginFacadeBean.class);

    /**
     * Tells whether the tool with the programmatic name is among the tools of the user.
     */
    @Override
    public Boolean isUserAllowedToUseTool(String userName, String toolName) {
        try {
            ReposUser user = ReposUser.getUser(userName, false);
            // An unknown user gives false, not an error.
            return Boolean.valueOf(user != null && ToolInfo.getInstance(user).isToolProgrammaticName(toolName));
        } catch (ReposException e) {
            // Repository failures become runtime exceptions, so callers can tell them from a
            // refusal.
            throw SipRuntimeException.createNotExternalized(e.getMessage(), null, e);
        }
    }

    /**
     * Returns the id of the timeline granularity stored for the ORS, -1 when none is stored.
     */
    @Override
    public int getTimelineGranularity(String databaseId) {
        try {
            ReposDatabase database = ReposDatabase.getDatabaseById(databaseId);
            if (database == null) {
                throw new ReposException("There is no ORS with the id " + databaseId + ".");
            }
            ConnectionData connectionData = ReposUser.createBogusUserIfUserEmpty(database.getConnection());
            ReposDatabaseVersionDataObject version = database.getDatabaseVersion(connectionData);
            // The granularity is null when no version row exists. It must be classed as
            // INCORRECT_GRANULARITY, since intValue is only reached otherwise.
            Integer granularity = version == null ? null : version.getTimelineGranularity();
            return TimelineGranularity.getTimelineGranularity(granularity) == TimelineGranularity.INCORRECT_GRANULARITY
                    ? -1 : granularity.intValue();
        } catch (ReposException e) {
            throw SipRuntimeException.createNotExternalized(e.getMessage(), null, e);
        }
    }

    /**
     * Tells whether the password is the user's; refused credentials (wrong name or password,
     * disabled or locked account, expired password) give false.
     */
    @Override
    public Boolean authenticateUser(String userName, String password) {
        try {
            // A non-null result from loginUser means the credentials were accepted.
            return Boolean.valueOf(QuanotroLoginModule.LoginHelper.loginUser(userName, password, false) != null);
        } catch (AccessException e) {
            // A refusal is logged with the user name and status only, never the password, and is
            // answered with false.
            LOG.info("Authentication of " + userName + " refused: " + e.getStatus());
            return Boolean.FALSE;
        } catch (LoginException e) {
            LOG.info("Authentication of " + userName + " refused: " + e.getMessage());
            return Boolean.FALSE;
        } catch (ReposException e) {
            // Repository failures are thrown, not reported as a refusal.
            throw SipRuntimeException.createNotExternalized(e.getMessage(), null, e);
        }
    }
}
