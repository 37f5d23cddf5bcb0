/*
 * Contract for persisting change-list execution records against the database named by the
 * connection data: one call commits an execution object, the other an execution item object.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionItemDataObject;

/**
 * Logging of change lists.
 */
public interface RepositoryLogging {

    public void commitChangeListLoggingObject(ConnectionData connectionData, ReposMetChangeExecutionDataObject changeListLogging) throws DataAccessException;

    public void commitChangeListItemLoggingObject(ConnectionData connectionData, ReposMetChangeExecutionItemDataObject changeListItemLogging) throws DataAccessException;

}
