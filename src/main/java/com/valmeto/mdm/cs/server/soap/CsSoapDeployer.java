package com.valmeto.mdm.cs.server.soap;

import com.valmeto.mdm.util.RepositoryChangeListener;

import java.sql.Timestamp;

/**
 * Installs or uninstalls SOAP services for CS when a database gets discovered or disappeared.
 */
public class CsSoapDeployer implements RepositoryChangeListener {

    @Override
    public void onDatabaseRemoved(String databaseId) throws Exception {
        // services are deployed under "BEServices/<orsId>"
        CsAxisManager.getInstance().undeployService(CsAxisManager.BE_SERVICES + "/" + databaseId);
    }

    @Override
    public void onRepositoryChange(String orsId, Timestamp newAvailableUntilDate) throws Exception {
        CsAxisManager.getInstance().deployService(orsId);
    }
}
