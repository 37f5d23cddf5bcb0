/*
 * Stand-in for the application server's admin client, which can't be had here:
 * a connection to a server's administration service. The project only passes it on to
 * ConfigServiceProxy, so it declares no operations; the constants name the connection settings
 * that AdminClientFactory takes.
 */
package com.ibm.websphere.management;

/**
 * A client connection to an application server's administration service.
 */
public interface AdminClient {

    /** Setting: the connector type. */
    String CONNECTOR_TYPE = "connector.type";

    /** Connector type value for a SOAP connection. */
    String CONNECTOR_TYPE_SOAP = "SOAP";

    /** Setting: the host of the administration service. */
    String CONNECTOR_HOST = "connector.host";

    /** Setting: the connector port of the administration service. */
    String CONNECTOR_PORT = "connector.port";

    /** Setting: whether the connection authenticates ("true" or "false"). */
    String CONNECTOR_SECURITY_ENABLED = "connector.security.enabled";

    /** Setting: the user the connection authenticates as. */
    String USERNAME = "username";

    /** Setting: the password of that user. */
    String PASSWORD = "password";

    /** Setting: the location of the SOAP client settings file. */
    String CONNECTOR_SOAP_CONFIG = "connector.soap.config";
}
