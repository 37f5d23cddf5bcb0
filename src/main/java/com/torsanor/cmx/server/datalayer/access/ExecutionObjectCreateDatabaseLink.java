/*
 * Declares an execution object that creates a database link, configured only through setters: link
 * name, credentials, database, server, server instance and database type. It exposes no getters or
 * outputs.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

public interface ExecutionObjectCreateDatabaseLink extends DataAccessExecutionObject {

    public void setLinkName(String linkName);

    public void setUserName(String userName);

    public void setPassword(String password);

    public void setDatabase(String database);

    public void setServer(String server);

    public void setServerInstance(String serverInstance);

    public void setDatabaseType(DatabaseType databaseType);

}
