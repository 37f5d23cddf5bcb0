package com.torsanor.cmx.server.jmx;

/**
 * A datasource definition on an application server that can be created on or deleted from the
 * server through its management interface.
 */
public interface DataSource {

    /**
     * Creates this datasource on the application server.
     */
    void create() throws DataSourceException;

    /**
     * Deletes this datasource from the application server.
     */
    void delete() throws DataSourceException;
}
