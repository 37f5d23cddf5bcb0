/*
 * Remote EJB contract that returns the application configuration list for a connection and answers
 * a set of feature-flag queries, plus a workflow view timeout and a hub server home directory
 * returned as strings.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.config.SystemException;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface ApplicationConfigEjb
{
    List<ApplicationConfigDTO> getApplicationList(ConnectionData connData) throws SystemException;

    boolean isEntity360ViewEnabled();

    boolean isResetPasswordMenuEnabled();

    boolean isDataViewEnabled();

    boolean isNewMatchAndXrefViewsEnabled();

    boolean isWorkflowViewEnabled();

    String getWorkflowViewTimeout();

    boolean isDataViewTaskManagerEnabled();
    
    String getHubServerHomeDir();
}
