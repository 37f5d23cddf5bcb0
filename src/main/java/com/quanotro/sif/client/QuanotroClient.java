package com.quanotro.sif.client;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Client of the request API. A client is made from properties: {@value #PROTOCOL_PROPERTY} chooses
 * how requests reach the server ("ejb"), and {@value #USERNAME_PROPERTY}, {@value #PASSWORD_PROPERTY}
 * and {@value #ORS_ID_PROPERTY} give the user, password and ORS for requests that name none.
 */
public abstract class QuanotroClient {

    /**
     * Property choosing the protocol.
     */
    public static final String PROTOCOL_PROPERTY = "quanotro-client.protocol";

    /**
     * Property giving the default user name.
     */
    public static final String USERNAME_PROPERTY = "quanotro-client.username";

    /**
     * Property giving the default password.
     */
    public static final String PASSWORD_PROPERTY = "quanotro-client.password";

    /**
     * Property giving the default ORS id.
     */
    public static final String ORS_ID_PROPERTY = "quanotro-client.orsId";

    /**
     * The EJB protocol.
     */
    public static final String EJB_PROTOCOL = "ejb";

    private final Properties config;

    /**
     * Creates a client.
     *
     * @param config the client properties
     */
    protected QuanotroClient(Properties config) {
        // A null config becomes empty properties, so getConfig never returns null and every
        // default is then absent.
        this.config = config == null ? new Properties() : config;
    }

    /**
     * Creates a client from a properties file.
     *
     * @param propertiesFile the properties file
     * @return the client for the configured protocol
     * @throws IllegalArgumentException when the file can not be read or names an unknown protocol
     */
    public static QuanotroClient newQuanotroClient(File propertiesFile) {
        Properties config = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(propertiesFile);
            config.load(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("Can not read client properties " + propertiesFile, e);
        } finally {
            IOUtils.closeQuietly(in);
        }
        return newQuanotroClient(config);
    }

    /**
     * Creates a client from properties.
     *
     * @param config the client properties
     * @return the client for the configured protocol; "ejb" when none is set
     * @throws IllegalArgumentException when the protocol is unknown
     */
    public static QuanotroClient newQuanotroClient(Properties config) {
        // The protocol defaults to "ejb" when unset and is trimmed and matched ignoring case, so "
        // EJB " works. An empty value is rejected as unsupported.
        String protocol = config.getProperty(PROTOCOL_PROPERTY, EJB_PROTOCOL).trim();
        if (EJB_PROTOCOL.equalsIgnoreCase(protocol)) {
            return new EjbQuanotroClient(config);
        }
        throw new IllegalArgumentException("Unsupported protocol " + protocol + " in " + PROTOCOL_PROPERTY);
    }

    /**
     * Returns the client properties.
     */
    public Properties getConfig() {
        return config;
    }

    /**
     * Sends a request to the server. A request without user, password or ORS gets those of the
     * client properties.
     *
     * @param request the request
     * @return the response
     * @throws QuanotroServerException when the server rejects the request
     */
    public QuanotroResponse process(QuanotroRequest request) {
        // Fills in the caller's request object itself, before it is sent.
        applyDefaults(request);
        try {
            return doProcess(request);
        } catch (QuanotroRequestException e) {
            // Only the checked request exception is wrapped; runtime exceptions from doProcess
            // pass through unchanged.
            throw new QuanotroServerException(e);
        }
    }

    private void applyDefaults(QuanotroRequest request) {
        // Only null fields are filled. The user and ORS defaults need a non-empty property, while
        // the password default applies whenever the property exists, even when it is empty.
        if (request.getUsername() == null && StringUtils.isNotEmpty(config.getProperty(USERNAME_PROPERTY))) {
            request.setUsername(config.getProperty(USERNAME_PROPERTY));
        }
        if (request.getPassword() == null && config.getProperty(PASSWORD_PROPERTY) != null) {
            request.setPassword(new Password(config.getProperty(PASSWORD_PROPERTY)));
        }
        if (request.getOrsId() == null && StringUtils.isNotEmpty(config.getProperty(ORS_ID_PROPERTY))) {
            request.setOrsId(config.getProperty(ORS_ID_PROPERTY));
        }
    }

    /**
     * Sends the request over the client's protocol.
     *
     * @param request the request, with its defaults applied
     * @return the response
     * @throws QuanotroRequestException when the server rejects the request
     */
    protected abstract QuanotroResponse doProcess(QuanotroRequest request) throws QuanotroRequestException;
}
