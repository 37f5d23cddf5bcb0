package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.repository.ReposObject;

/**
 * Represents a repository object that also has a name.
 */
public interface ReposUserObject extends ReposObject {

    
    /**
     * Name of the object, alongside its repository identity.
     */
    public String getName();
    
}
