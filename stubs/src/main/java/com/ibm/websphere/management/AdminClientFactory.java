/*
 * Stand-in for the application server's admin client, which can't be had here:
 * the factory of connections to a server's administration service. No such server exists, so
 * every connection attempt fails with ConnectorException, which the callers handle.
 */
package com.ibm.websphere.management;

import java.util.Properties;

import com.ibm.websphere.management.exception.ConnectorException;

/**
 * Creates connections to an application server's administration service.
 */
public final class AdminClientFactory {

    private AdminClientFactory() {
    }

    /**
     * Connects to the administration service that the settings name.
     *
     * @param connectProps the connection settings (see the AdminClient constants)
     * @return never: no administration service can be reached here
     * @throws ConnectorException always, naming the host and port that could not be reached
     */
    public static AdminClient createAdminClient(Properties connectProps) throws ConnectorException {
        // The real factory opens a connection to the administration service these settings name.
        throw new ConnectorException("No administration service at "
                + connectProps.getProperty(AdminClient.CONNECTOR_HOST) + ":"
                + connectProps.getProperty(AdminClient.CONNECTOR_PORT));
    }
}
