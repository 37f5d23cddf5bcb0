/*
 * Declares the persistence and property operations that repository objects offer beyond
 * ReposObject. These include saving and removing through a ConnectionData, with overloads that
 * also receive an MrmRepository, and reading and writing string properties by name. Objects can
 * also be copied and can supply a HubObject for a given MrmRepository.
 */
package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * ReposObjectControl:  Additional ReposObject Control methods.
 *
 */
public interface ReposObjectControl {
    public void commit(ConnectionData conData)
        throws ReposException;

    public void delete(ConnectionData conData)
        throws ReposException;

    public void setProperty(String propertyName, String value);

    public String getProperty(String propertyName);
    
    // Returns a copy of this repository object.
    public ReposObject duplicate();
    public HubObject getHubObject(MrmRepository mrmRepository);
    void commit(ConnectionData conData, MrmRepository mrmRepository) throws ReposException;
    void delete(ConnectionData conData, MrmRepository mrmRepository) throws ReposException;
}
