package com.torsanor.cmx.server.datalayer.repository;

/**
 * The client interface for a generic repository object.
 *
 * This interface will be implemented by derived repository
 * "value" object classes that subsequently also define their own
 * class-specific set of set/get methods. The getPrimaryKey
 * method can be used to get the primary key of the object.
 */
public interface ReposObject {
    /**
     * This method gets the primary key of the repository object.
     *
     * @return The primary key name of the repository object.
     */
    public String getPrimaryKey();
}
