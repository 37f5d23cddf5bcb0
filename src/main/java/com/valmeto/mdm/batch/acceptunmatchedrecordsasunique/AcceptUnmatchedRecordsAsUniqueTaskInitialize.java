/*
 * Carries the settings a worker needs to rebuild the batch context on its own side.
 * storeRequiredContextInformation copies values from the job's context into fields, some of them
 * inherited from TaskInitialize. createContextInstance later turns those fields back into a fresh
 * context with its own connection.
 */
package com.valmeto.mdm.batch.acceptunmatchedrecordsasunique;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.valmeto.mdm.batchcontroller.TaskInitialize;

public class AcceptUnmatchedRecordsAsUniqueTaskInitialize extends TaskInitialize {

    private static final long serialVersionUID = 1L;
    private boolean m_assignedRecordsOnly;
    private String m_boName;
    private long m_maxBlock;

    /**
     * Reads the block table name and max block, so it must run after the block table exists and
     * those values have been set on the context.
     */
    void storeRequiredContextInformation(final BatchAcceptUnmatchedRecordsAsUniqueContext context) {
        m_user = context.getUsername();
        m_databaseId = context.getDatabaseID();
        m_assignedRecordsOnly = context.isAssignedRecordsOnly();
        m_referenceTable = context.getBlockTable();
        m_boName = context.getBOName();
        m_maxBlock = context.getMaxBlock();
        m_rowidJob = context.getRowidJob();
    }
    
    /**
     * Looks up the user and the database from the stored name and id, and attaches the user to the
     * database's connection data before the new context receives it.
     */
    BatchAcceptUnmatchedRecordsAsUniqueContext createContextInstance() throws ReposException {
        ReposUser reposUser = ReposUser.getUser(m_user, false);
        ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(m_databaseId, false);
        ConnectionData connectionData = reposDatabase.getConnection();
        connectionData.setConnectedUser(reposUser);

        BatchAcceptUnmatchedRecordsAsUniqueContext context = new BatchAcceptUnmatchedRecordsAsUniqueContext();
        context.setConnectionData(connectionData);
        context.setAssignedRecordsOnly(m_assignedRecordsOnly);
        context.setBlockTable(m_referenceTable);
        context.setBOName(m_boName);
        context.setMaxBlock(m_maxBlock);
        context.setRowidJob(m_rowidJob);
        return context;
    }
}
