package com.torsanor.cmx.server.jmx;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.exception.ConnectorException;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Builds a SOAP connection to the administration service of a WebSphere server. Each with-method
 * sets one connection setting and returns the builder, so the settings can be chained before
 * createAdminClient.
 */
public class WASAdminClientBuilder {

    /**
     * Logs only host, port and the security flag; the user name and password are never written to
     * the log.
     */
    private static final Logger LOG = Logger.getLogger(WASAdminClientBuilder.class);

    /** Name of the SOAP client settings file looked for in the cmx home directory. */
    public static final String SOAP_CLIENT_PROPS = "soap.client.props";

    /**
     * All settings stay null, or false, until their with-method is called; the builder keeps them
     * between calls, so one builder can create several clients.
     */
    private String host;
    private String port;
    private String cmxhome;
    private boolean securityEnabled;
    private String username;
    private String password;

    /**
     * Sets the host the administration service runs on.
     */
    public WASAdminClientBuilder withHost(String host) {
        this.host = host;
        return this;
    }

    /**
     * Sets the SOAP connector port of the administration service.
     */
    public WASAdminClientBuilder withPort(String port) {
        this.port = port;
        return this;
    }

    /**
     * Sets the cmx home directory, where the SOAP client settings file is looked for when
     * security is enabled.
     */
    public WASAdminClientBuilder withCmxhome(String cmxhome) {
        this.cmxhome = cmxhome;
        return this;
    }

    /**
     * Sets whether administrative security is enabled on the server, so the connection has to
     * authenticate.
     */
    public WASAdminClientBuilder withSecurityEnabled(boolean securityEnabled) {
        this.securityEnabled = securityEnabled;
        return this;
    }

    /**
     * Sets the user the connection authenticates as when security is enabled.
     */
    public WASAdminClientBuilder withUsername(String username) {
        this.username = username;
        return this;
    }

    /**
     * Sets the password of the user the connection authenticates as when security is enabled.
     */
    public WASAdminClientBuilder withPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Connects to the administration service with the settings given so far. The user name and
     * password are passed only when security is enabled, together with the SOAP client settings
     * file of the cmx home when that file exists.
     */
    public AdminClient createAdminClient() throws ConnectorException {
        Properties connectProps = new Properties();
        // Properties rejects null values, so createAdminClient fails with a NullPointerException
        // when withHost or withPort was never called.
        connectProps.setProperty(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
        connectProps.setProperty(AdminClient.CONNECTOR_HOST, host);
        connectProps.setProperty(AdminClient.CONNECTOR_PORT, port);
        // Always sent, as "true" or "false", so the connector is told explicitly when security is
        // off.
        connectProps.setProperty(AdminClient.CONNECTOR_SECURITY_ENABLED, String.valueOf(securityEnabled));
        // Credentials and the settings file are only sent when security is enabled; with security
        // off they are ignored even when set.
        if (securityEnabled) {
            // Properties rejects null values, so missing credentials are left out and the server
            // refuses the connection.
            if (username != null) {
                connectProps.setProperty(AdminClient.USERNAME, username);
            }
            if (password != null) {
                connectProps.setProperty(AdminClient.PASSWORD, password);
            }
            if (cmxhome != null) {
                // A relative cmx home is resolved against the working directory of the server
                // process.
                File soapProps = new File(cmxhome, SOAP_CLIENT_PROPS);
                // A missing file, or a directory of that name, leaves the setting out rather than
                // failing the connection.
                if (soapProps.isFile()) {
                    // The connector takes the settings file as a URL, so the path is passed in
                    // file: URI form.
                    connectProps.setProperty(AdminClient.CONNECTOR_SOAP_CONFIG, soapProps.toURI().toString());
                }
            }
        }
        LOG.debug("Connecting to the WebSphere administration service at " + host + ":" + port
                + ", security enabled: " + securityEnabled);
        // Each call opens a new client; closing or reusing it is up to the caller.
        return AdminClientFactory.createAdminClient(connectProps);
    }
}
