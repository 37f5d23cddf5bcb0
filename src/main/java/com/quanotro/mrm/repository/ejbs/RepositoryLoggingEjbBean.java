package com.quanotro.mrm.repository.ejbs;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionItemDataObject;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

/**
 * Commits the execution log of a change list, each entry in a transaction of its own so that the
 * log survives the rollback of the change list it describes. Its only business interface is
 * {@link RepositoryLoggingEjb}, so it is bound under its bare name as well
 * (<code>java:global/quanotro-mrm/quanotro-ejb/RepositoryLoggingEjb</code>).
 */
@Stateless(name = "RepositoryLoggingEjb")
@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
public class RepositoryLoggingEjbBean extends AbstractSipSessionBean implements RepositoryLoggingEjb {

    /**
     * Stateless beans are pooled and reused across calls, so this delegate must hold no per-call
     * state.
     */
    private final RepositoryLogging repositoryLogging = new RepositoryLoggingImpl();

    /**
     * Commits the log entry of a change list execution.
     */
    @Override
    public void commitChangeListLoggingObject(ConnectionData connectionData,
            ReposMetChangeExecutionDataObject changeListLogging) throws DataAccessException {
        try {
            // Inside the try, so a refused user leaves through handleDataAccessException like any
            // other failure.
            checkConnectedUser(connectionData);
            repositoryLogging.commitChangeListLoggingObject(connectionData, changeListLogging);
        } catch (Throwable t) {
            // Throwable, Errors included, is caught; whatever handleDataAccessException returns is
            // thrown, so that is the one exit for failures.
            throw handleDataAccessException(t);
        }
    }

    /**
     * Commits the log entry of one change of a change list execution.
     */
    @Override
    public void commitChangeListItemLoggingObject(ConnectionData connectionData,
            ReposMetChangeExecutionItemDataObject changeListItemLogging) throws DataAccessException {
        try {
            checkConnectedUser(connectionData);
            // The entry is committed in this method's own REQUIRES_NEW transaction, not the
            // caller's.
            repositoryLogging.commitChangeListItemLoggingObject(connectionData, changeListItemLogging);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }
}
