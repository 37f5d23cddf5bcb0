/*
 * Extends ReposObject with name and type getters; ReposSamResourceGroup implements it.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.repository.ReposObject;

public interface ReposSamResourceObject extends ReposObject {

    public String getName();

    public String getType();
}
