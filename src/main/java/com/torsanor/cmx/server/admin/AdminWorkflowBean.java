package com.torsanor.cmx.server.admin;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.mrm.server.TaskAssignmentManager;
import com.quanotro.mrm.workflow.ActiveVOSHelper;
import com.quanotro.mrm.workflow.BpmAdapterName;
import com.quanotro.mrm.workflow.activevos2.ActiveVOSUri;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;

import java.net.URL;
import java.util.List;

import javax.ejb.Stateless;

import org.apache.log4j.Logger;

/**
 * Bean of the workflow engines and BPM adapters registered in the master database
 * ({@link ReposWorkflowEngine}, {@link ReposBpmAdapter}). Only administrators change them; the
 * lookups take no connection and so have no caller to check.
 */
@Stateless(name = "AdminWorkflowBean")
public class AdminWorkflowBean extends AbstractSipSessionBean implements AdminWorkflow {
    private static final Logger LOG = Logger.getLogger(AdminWorkflowBean.class);

    /**
     * Returns every registered workflow engine.
     */
    @Override
    public List<ReposWorkflowEngine> getAllWorkflows() throws AccessException, ReposException {
        try {
            return ReposWorkflowEngine.getWorkflowEngines();
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Tells whether a workflow engine of that name (ignoring case) is registered.
     */
    @Override
    public boolean doesWorkflowNameExist(String workflowEngineName) throws AccessException, ReposException {
        try {
            return ReposWorkflowEngine.getWorkflowEngine(workflowEngineName) != null;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Checks the credentials against the workflow engine, strictly.
     *
     * @see #validateWorkflowIdentity(BpmAdapterName, String, String, String, String, String, boolean)
     */
    @Override
    public boolean validateWorkflowIdentity(BpmAdapterName provider, String providerUrl, String username,
                                            String password, String processName, String processVersionString)
        throws AccessException, ReposException
    {
        // Callers without a strict flag always get the licence check.
        return validateWorkflowIdentity(provider, providerUrl, username, password, processName, processVersionString,
                true);
    }

    /**
     * Checks that the user can log in to the engine at the URL. Only the external (ActiveVOS)
     * engines have an identity of their own; the built-in engine accepts any. Strict validation
     * also requires the adapter to be licensed. The process name and version are not checked: the
     * engine client has no call for them.
     */
    @Override
    public boolean validateWorkflowIdentity(BpmAdapterName provider, String providerUrl, String username,
                                            String password, String processName, String processVersionString,
                                            boolean strict) throws AccessException, ReposException
    {
        try {
            if (provider == null) {
                // A null provider matches neither ActiveVOS constant, so without this check a
                // non-strict call would accept it as the built-in engine.
                throw new AccessException(AccessStatus.INVALID_PARAM, LOG);
            }
            // The licence is checked before the provider type, so under strict mode an unlicensed
            // built-in engine is also rejected.
            if (strict && !TaskAssignmentManager.getInstance().isWorkflowLicensed(provider)) {
                return false;
            }
            if (!BpmAdapterName.ACTIVEVOS.equals(provider) && !BpmAdapterName.BE_ACTIVEVOS.equals(provider)) {
                // Non-ActiveVOS providers are accepted without contacting any server or looking at
                // the URL or the credentials.
                return true;
            }
            // A null or malformed URL throws here, and the exception goes through
            // handleAccessRepos like any other failure.
            URL url = new URL(providerUrl);
            ActiveVOSUri uri = new ActiveVOSUri();
            // Only the protocol, host and port of the URL are passed on. Any path or query in it
            // is dropped.
            uri.setProtocol(url.getProtocol());
            uri.setHost(url.getHost());
            uri.setPort(String.valueOf(url.getPort() < 0 ? url.getDefaultPort() : url.getPort()));
            uri.setUser(username);
            uri.setPassword(password);
            // The password is left out of this message.
            LOG.debug("Validating " + username + " at " + providerUrl + " for process " + processName + " "
                    + processVersionString);
            return new ActiveVOSHelper().authenticateUser(uri);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Deletes the workflow engine; the ORS databases that use it switch to the built-in engine.
     */
    @Override
    public ConnectionData deleteWorkflow(ConnectionData cnxData, ReposWorkflowEngine reposWorkflowEngine)
        throws AccessException, ReposException
    {
        try {
            // The administrator check runs before the delete, so a refused caller changes nothing.
            checkAdministrator(cnxData);
            reposWorkflowEngine.delete(cnxData);
            return cnxData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Saves the workflow engine.
     */
    @Override
    public ReposWorkflowEngine commitWorkflow(ConnectionData cnxData, ReposWorkflowEngine reposWorkflowEngine)
        throws AccessException, ReposException
    {
        try {
            // Committing needs the same administrator check as deleting.
            checkAdministrator(cnxData);
            reposWorkflowEngine.commit(cnxData);
            return reposWorkflowEngine;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Tells whether the adapter may be used under the licence.
     */
    @Override
    public boolean isWorkflowLicensed(BpmAdapterName provider) throws AccessException, ReposException {
        try {
            // This lookup takes no connection, so it is open to any caller of the bean.
            return TaskAssignmentManager.getInstance().isWorkflowLicensed(provider);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Returns every registered BPM adapter.
     */
    @Override
    public List<ReposBpmAdapter> getAllBpmAdapters() throws AccessException, ReposException {
        try {
            return ReposBpmAdapter.getBpmAdapters();
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Deletes the BPM adapter together with the workflow engines built on it.
     */
    @Override
    public ConnectionData deleteBpmAdapter(ConnectionData cnxData, ReposBpmAdapter reposBpmAdapter)
        throws AccessException, ReposException
    {
        try {
            checkAdministrator(cnxData);
            reposBpmAdapter.delete(cnxData);
            return cnxData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Saves the BPM adapter.
     */
    @Override
    public ReposBpmAdapter commitBpmAdapter(ConnectionData cnxData, ReposBpmAdapter reposBpmAdapter)
        throws AccessException, ReposException
    {
        try {
            // Adapters are saved under the same administrator check as workflow engines.
            checkAdministrator(cnxData);
            reposBpmAdapter.commit(cnxData);
            return reposBpmAdapter;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Tells whether a BPM adapter of that name is registered.
     */
    @Override
    public boolean doesBpmAdapterNameExist(String reposBpmAdapterName) throws AccessException, ReposException {
        try {
            // A null result means no adapter of that name, and any lookup failure is rethrown
            // instead of being reported as false.
            return ReposBpmAdapter.getBpmAdapterByName(reposBpmAdapterName) != null;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Workflow configuration is for administrators (and the server's own calls).
     */
    private void checkAdministrator(ConnectionData cnxData) throws AccessException {
        // The connection is resolved to its user first, and the administrator rule is applied to
        // that user.
        AdminAccess.checkAdministrator(checkConnectedUser(cnxData));
    }
}
