/*
 * Bundles what one repository transaction needs: the connection data, a target repository and a
 * source repository copied from it, and an ExecutionResult. beginTransaction starts a ServerCache
 * transaction, remembers whether this call started a new one, saves the connection's
 * use-DB-transaction flag and switches it off. commitTransaction and rollbackTransaction act only
 * when this context started the transaction: they finish the cache transaction, restore the saved
 * flag and clear the marker. setRepository must run before getSourceRepository or
 * getTargetRepository return anything but null.
 */
package com.quanotro.mrm.repository.runtime.changes;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionResult;

import org.apache.log4j.Logger;

/**
 * Class MetTransactionContext has all data needed for MetTransaction(source and target
 * mrm repository, connection data etc).
 */
public class MetTransactionContext {
    private static final Logger LOG = Logger.getLogger(MetTransactionContext.class);

    private ConnectionData connectionData;
    private MrmRepository sourceRepository;
    private MrmRepository targetRepository;
    private ExecutionResult executionResult = new ExecutionResult();
    private boolean isNewTransaction = false;
    private boolean connectionDataInitialIsUseDbTx = false;

    public MetTransactionContext(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    /**
     * Sets the given repository as target repository and a clone of it as source repository.
     */

    public void setRepository(MrmRepository repository) throws ReposException {
        this.targetRepository = repository;
        // The source is taken from the target at the time of this call, by clone(true).
        this.sourceRepository = targetRepository.clone(true);
    }


    public MrmRepository getSourceRepository() {
        return sourceRepository;
    }

    public MrmRepository getTargetRepository() {
        return targetRepository;
    }

    public ExecutionResult getExecutionResult() {
        return executionResult;
    }

    public void setExecutionResult(ExecutionResult executionResult) {
        this.executionResult = executionResult;
    }

    public ConnectionData getConnectionData() {
        return connectionData;
    }

    public boolean isNewTransaction() {
        return isNewTransaction;
    }

    public void setNewTransaction(boolean isNewTransaction) {
        this.isNewTransaction = isNewTransaction;
    }

    public void beginTransaction() {
        try {
            LOG.debug("Starting new transaction");
            // False means an already running cache transaction was joined; commit and rollback
            // then do nothing.
            this.isNewTransaction = ServerCache.startTransaction();

            // Saved before switching off so commit or rollback can put the original value back.
            connectionDataInitialIsUseDbTx = connectionData.isUseDBTx();
            connectionData.setUseDBTx(false);
        } catch (Exception e) {
            throw new RuntimeException("Unable to start cache transaction ", e);
        }
    }

    public void commitTransaction() {
        if (isNewTransaction) {
            LOG.debug("Committing transaction");

            try {
                ServerCache.commitTransaction();
                // The flag is restored only after the cache commit succeeds; if the commit throws,
                // the flag stays off and isNewTransaction stays true.
                connectionData.setUseDBTx(connectionDataInitialIsUseDbTx);

                // Cleared so a second commit or a later rollback does nothing.
                this.isNewTransaction = false;
            } catch (Exception e) {
                throw new RuntimeException("Error commiting cache transaction ", e);
            }
        }
    }

    public void rollbackTransaction() {
        if (isNewTransaction) {
            LOG.debug("Rolling back transaction");

            try {
                ServerCache.rollbackTransaction();
                // As in commit, the flag is restored and the marker cleared only when the cache
                // rollback succeeds.
                connectionData.setUseDBTx(connectionDataInitialIsUseDbTx);

                this.isNewTransaction = false;
            } catch (Exception e) {
                throw new RuntimeException("Error on rollback cache transaction ", e);
            }
        }
    }
}
