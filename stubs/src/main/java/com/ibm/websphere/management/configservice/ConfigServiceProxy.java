/*
 * Stand-in for the application server's admin client, which can't be had here:
 * the client-side proxy of the configuration service. No application server can be reached
 * from here, so every request fails with ConnectorException, the exception the project handles
 * for an unreachable server; nothing is read or changed.
 */
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Configuration service reached through an admin client.
 */
public class ConfigServiceProxy implements ConfigService {

    private final AdminClient adminClient;

    /**
     * Creates the proxy over an admin client.
     *
     * @param adminClient the admin client
     * @throws InstanceNotFoundException if the server has no configuration service
     * @throws ConnectorException if no admin client is given
     */
    public ConfigServiceProxy(AdminClient adminClient) throws InstanceNotFoundException, ConnectorException {
        if (adminClient == null) {
            throw new ConnectorException("No admin client to reach the configuration service through");
        }
        this.adminClient = adminClient;
    }

    /**
     * The failure of every request: no server can be reached.
     */
    private ConnectorException unreachable(String request) {
        // The real proxy sends each request through the admin client to the server's configuration
        // service.
        return new ConnectorException("No application server can be reached through " + adminClient
                + "; " + request + " not carried out");
    }

    /** Fails: no server can be reached. */
    @Override
    public ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query)
            throws ConnectorException, ConfigServiceException {
        throw unreachable("query for " + pattern);
    }

    /** Fails: no server can be reached. */
    @Override
    public ObjectName[] queryTemplates(Session session, String type)
            throws ConnectorException, ConfigServiceException {
        throw unreachable("query for templates of " + type);
    }

    /** Fails: no server can be reached. */
    @Override
    public Object getAttribute(Session session, ObjectName object, String attributeName)
            throws ConnectorException, ConfigServiceException {
        throw unreachable("read of " + attributeName + " of " + object);
    }

    /** Fails: no server can be reached. */
    @Override
    public ObjectName createConfigData(Session session, ObjectName parent, String attributeName, String type,
            AttributeList attributes) throws ConnectorException, ConfigServiceException {
        throw unreachable("creation of " + attributeName + " under " + parent);
    }

    /** Fails: no server can be reached. */
    @Override
    public ObjectName createConfigDataByTemplate(Session session, ObjectName parent, String attributeName,
            AttributeList attributes, ObjectName template) throws ConnectorException, ConfigServiceException {
        throw unreachable("creation of " + attributeName + " under " + parent + " from " + template);
    }

    /** Fails: no server can be reached. */
    @Override
    public void addElement(Session session, ObjectName object, String attributeName, Object value, int index)
            throws ConnectorException, ConfigServiceException {
        throw unreachable("addition to " + attributeName + " of " + object);
    }

    /** Fails: no server can be reached. */
    @Override
    public void deleteConfigData(Session session, ObjectName object)
            throws ConnectorException, ConfigServiceException {
        throw unreachable("deletion of " + object);
    }

    /** Fails: no server can be reached. */
    @Override
    public void save(Session session, boolean overwriteOnConflict)
            throws ConnectorException, ConfigServiceException {
        throw unreachable("save of " + session);
    }
}
