package com.quanotro.mrm.repository.ejbs;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

/**
 * Runs the data tests of a change list (foreign keys, uniqueness) against the database of a
 * connection and hands the tested object back with its outcome. The tests commit or run outside
 * a transaction on their own connection, so the methods run without a container transaction.
 */
@Stateless(name = "RepositoryTestingEjb")
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class RepositoryTestingEjbBean extends AbstractSipSessionBean implements RepositoryTestingEjb {

    /**
     * Runs the foreign key test.
     */
    @Override
    public ExecutionObjectTestFK executeTestFK(ConnectionData connectionData, ExecutionObjectTestFK executionObjectTestFK)
            throws DataAccessException {
        try {
            // Inside the try so that a refused user is converted by handleDataAccessException too.
            checkConnectedUser(connectionData);
            // A new manager per call, built from the caller's connection data, so each test runs
            // against that connection's database.
            new DataAccessManager(connectionData).execute(executionObjectTestFK);
            // The outcome is set on the object by execute; callers read it from the returned
            // object.
            return executionObjectTestFK;
        } catch (Throwable t) {
            // Every failure, Errors included, leaves through handleDataAccessException.
            throw handleDataAccessException(t);
        }
    }

    /**
     * Runs the uniqueness test.
     */
    @Override
    public ExecutionObjectTestUnique executeTestUnique(ConnectionData connectionData,
            ExecutionObjectTestUnique executionObjectTestUnique) throws DataAccessException {
        try {
            checkConnectedUser(connectionData);
            new DataAccessManager(connectionData).execute(executionObjectTestUnique);
            return executionObjectTestUnique;
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }
}
