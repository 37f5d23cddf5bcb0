/*
 * Exposes the two RepositoryLogging calls through an EJB remote interface, redeclaring the
 * inherited methods unchanged so they appear on the remote view. The change-list application
 * methods in AdminRepositoryInternal take this type as a parameter.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionItemDataObject;

import javax.ejb.Remote;

/**
 * Remote interface for repository logging.
 */
@Remote
public interface RepositoryLoggingEjb extends RepositoryLogging {

    @Override
    public void commitChangeListLoggingObject(ConnectionData connectionData, ReposMetChangeExecutionDataObject changeListLogging) throws DataAccessException;

    @Override
    public void commitChangeListItemLoggingObject(ConnectionData connectionData, ReposMetChangeExecutionItemDataObject changeListItemLogging) throws DataAccessException;

}
