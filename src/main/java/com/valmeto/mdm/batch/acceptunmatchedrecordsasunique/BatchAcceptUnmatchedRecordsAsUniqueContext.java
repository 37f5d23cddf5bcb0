/*
 * Holds the settings for one batch accept-unmatched-records-as-unique run: callers set connection
 * data, BO name, assigned-only flag, job rowid, block table and max block, and the other getters
 * derive values from those. Each checked getter throws IllegalStateException when its value was
 * never set, and each object setter rejects null with IllegalArgumentException, so setters must
 * run before those getters. Repository, user rowid, BO, database id and user name are looked up
 * lazily from the connection data on first call and then cached. Block size and thread count are
 * read from application properties on every call.
 */
package com.valmeto.mdm.batch.acceptunmatchedrecordsasunique;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * Context for batch accept unmatched records as unique
 */
class BatchAcceptUnmatchedRecordsAsUniqueContext {
    
    /**
     * Source for every lazily cached lookup below; once a cache is filled, a later
     * setConnectionData call does not refresh it.
     */
    private ConnectionData connectionData;
    private String boName;
    /**
     * Boxed so that null can mean not yet set; the setter takes a primitive, so once set it can
     * never go back to null.
     */
    private Boolean assignedRecordsOnly;
    private String rowidJob;
    
    private String blockTable;
    /**
     * Primitive with no unset check, so getMaxBlock returns 0 if setMaxBlock was never called.
     */
    private long maxBlock;
     
    private MrmRepository repository;
    private String rowidUser;
    private MrmBaseObject bo;
    private String databaseID;
    private String username;

    ConnectionData getConnectionData() {
        if (connectionData == null) {
            throw new IllegalStateException("Connection data is not set");
        }
        return connectionData;
    }

    void setConnectionData(ConnectionData connectionData) {
        if (connectionData == null) {
            throw new IllegalArgumentException("Connection data is null");
        }

        this.connectionData = connectionData;
    }

    String getBOName() {
        if (boName == null) {
            throw new IllegalStateException("BO name is not set");
        }
        
        return boName;
    }

    void setBOName(String boName) {
        if (boName == null) {
            throw new IllegalArgumentException("BO name is null");
        }
        
        this.boName = boName;
    }

    boolean isAssignedRecordsOnly() {
        if (assignedRecordsOnly == null) {
            throw new IllegalStateException("Assigned records only is not set");
        }
        
        return assignedRecordsOnly;
    }

    void setAssignedRecordsOnly(boolean assignedRecordsOnly) {
        this.assignedRecordsOnly = assignedRecordsOnly;
    }

    String getRowidJob() {
        if (rowidJob == null) {
            throw new IllegalStateException("Rowid job is not set");
        }
        
        return rowidJob;
    }

    void setRowidJob(String rowidJob) {
        if (rowidJob == null) {
            throw new IllegalArgumentException("Rowid job is null");
        }
        this.rowidJob = rowidJob;
    }

    String getBlockTable() {
        if (blockTable == null) {
            throw new IllegalStateException("Block table is not set");
        }
        return blockTable;
    }

    void setBlockTable(String blockTable) {
        if (blockTable == null) {
            throw new IllegalArgumentException("Block table is null");            
        }
        this.blockTable = blockTable;
    }

    long getMaxBlock() {
        return maxBlock;
    }

    void setMaxBlock(long maxBlock) {
        this.maxBlock = maxBlock;
    }

    @Override
    public String toString() {
        // Goes through the checked getters, so calling it before the BO name, the assigned-only
        // flag and the job rowid are set throws IllegalStateException instead of printing nulls.
        final StringBuilder builder = new StringBuilder();
        builder.append("BatchAcceptUnmatchedRecordsAsUniqueContext [getBOName()=");
        builder.append(getBOName());
        builder.append(", isAssignedRecordsOnly()=");
        builder.append(isAssignedRecordsOnly());
        builder.append(", getRowidJob()=");
        builder.append(getRowidJob());
        builder.append("]");
        return builder.toString();
    }

    int getBlockSize() {
        final String property = "cmx.server.batch.acceptunmatchedrecordsasunique.block_size";
        // Read on each call and falls back to 250 when the property is absent.
        return AppProperties.getInstance().getIntProperty(property, 250);
    }

    int getThreadCount() {
        final String property = "cmx.server.batch.acceptunmatchedrecordsasunique.threads_per_job";
        // Same pattern, falling back to 20 threads.
        return AppProperties.getInstance().getIntProperty(property, 20);
    }

    MrmRepository getRepository() {
        // Loaded once on first use; a ReposException is rethrown wrapped in the unchecked
        // SipRuntimeException.
        if (repository == null ) {
            try {
                repository = MetaDataUtils.getMrmRepository(getConnectionData());
            } catch (ReposException e) {
                throw new SipRuntimeException("", null, null, e);
            }
        }
        return repository;
    }

    String getRowidUser() {
        if (rowidUser == null) {
            // The user rowid is the connected user's primary key.
            rowidUser = getConnectionData().getConnectedUser().getPrimaryKey();
        }
        return rowidUser;
    }

    MrmBaseObject getBO() {
        if (bo == null) {
            // Resolved by name through the cached repository, so this and getRowidTable need both
            // connection data and BO name set.
            bo = getRepository().findBaseObjectByName(getBOName());
        }
        return bo;
    }

    String getRowidTable() {
        return getBO().getId();
    }

    String getDatabaseID() {
        if (databaseID == null) {
            databaseID = getConnectionData().getDatabaseId();
        }
        return databaseID;
    }

    String getUsername() {
        if (username == null) {
            username = getConnectionData().getConnectedUser().getUserName();
        }
        return username;
    }
}
