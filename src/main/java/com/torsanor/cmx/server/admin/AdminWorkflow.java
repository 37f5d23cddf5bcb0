/*
 * Remote EJB contract for administering workflow engines and BPM adapters: listing them, checking
 * names, committing and deleting them, checking provider connection details and asking whether a
 * provider is licensed.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.quanotro.mrm.workflow.BpmAdapterName;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface AdminWorkflow
{

    /**
     * The lookups, name checks, validation and licence check take no ConnectionData, while each
     * commit and delete takes one and each delete returns a ConnectionData.
     */
    public List<ReposWorkflowEngine> getAllWorkflows() throws AccessException, ReposException;

    public boolean doesWorkflowNameExist(String workflowEngineName) throws AccessException, ReposException;

    public boolean validateWorkflowIdentity(BpmAdapterName provider, String providerUrl, String username, String password, String processName,
            String processVersionString) throws AccessException, ReposException;

    /**
     * Overload that adds a strict flag to the check of provider, URL, credentials, process name
     * and version string done by the six-argument form.
     */
    public boolean validateWorkflowIdentity(BpmAdapterName provider, String providerUrl, String username, String password, String processName,
            String processVersionString, boolean strict) throws AccessException, ReposException;

    public ConnectionData deleteWorkflow(ConnectionData cnxData, ReposWorkflowEngine reposWorkflowEngine) throws AccessException, ReposException;

    public ReposWorkflowEngine commitWorkflow(ConnectionData cnxData, ReposWorkflowEngine reposWorkflowEngine) throws AccessException, ReposException;

    public boolean isWorkflowLicensed(BpmAdapterName provider) throws AccessException, ReposException;

    public List<ReposBpmAdapter> getAllBpmAdapters() throws AccessException, ReposException;

    /**
     * Mirrors deleteWorkflow for adapters: it takes the caller's ConnectionData and returns a
     * ConnectionData.
     */
    public ConnectionData deleteBpmAdapter(ConnectionData cnxData, ReposBpmAdapter reposBpmAdapter) throws AccessException, ReposException;

    public ReposBpmAdapter commitBpmAdapter(ConnectionData cnxData, ReposBpmAdapter reposBpmAdapter) throws AccessException, ReposException;

    public boolean doesBpmAdapterNameExist(String reposBpmAdapterName) throws AccessException, ReposException;

}
