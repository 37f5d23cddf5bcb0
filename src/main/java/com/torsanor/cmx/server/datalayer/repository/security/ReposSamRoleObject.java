/*
 * Extends ReposObject with a name getter; ReposSamRoleGroup implements it.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.repository.ReposObject;

public interface ReposSamRoleObject extends ReposObject {

    public String getName();
}
