/*
 * Remote interface with two calls, one for foreign-key tests and one for uniqueness tests. Each
 * takes a connection and a test execution object and returns an object of the same type.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique;

import javax.ejb.Remote;

/**
 * Remote interface for repository testing.
 */
@Remote
public interface RepositoryTestingEjb {

    public ExecutionObjectTestFK executeTestFK(ConnectionData connectionData, ExecutionObjectTestFK executionObjectTestFK) throws DataAccessException;
    
    public ExecutionObjectTestUnique executeTestUnique(ConnectionData connectionData, ExecutionObjectTestUnique executionObjectTestUnique) throws DataAccessException;
}
