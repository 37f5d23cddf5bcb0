/*
 * Commits change-list logging objects through the data layer without an EJB. Each method builds a
 * DataAccessManager for the given connection and commits the one object passed in.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionItemDataObject;

/**
 * Default non-ejb implementation of repository logging.
 */
public class RepositoryLoggingImpl implements RepositoryLogging {

    @Override
    public void commitChangeListLoggingObject(ConnectionData connectionData, ReposMetChangeExecutionDataObject changeListLogging) throws DataAccessException {
        // A manager is created per call and not kept, so the two commit methods do not depend on
        // each other.
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        dataAccessManager.commit(changeListLogging);
    }

    @Override
    public void commitChangeListItemLoggingObject(ConnectionData connectionData, ReposMetChangeExecutionItemDataObject changeListItemLogging) throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        dataAccessManager.commit(changeListItemLogging);      
    }

}
