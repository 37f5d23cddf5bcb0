/*
 * Stand-in for the application server's admin client, which can't be had here:
 * the configuration service. Only the operations the project calls are declared.
 */
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Reads and changes the configuration of an application server. Changes are made within a
 * session and written by {@link #save(Session, boolean)}.
 */
public interface ConfigService {

    /**
     * Finds configuration objects.
     *
     * @param session the session
     * @param scope the object to search under, or null for the whole configuration
     * @param pattern the kind of object to find
     * @param query a further filter, or null
     * @return the objects found, never null
     * @throws ConnectorException if the server cannot be reached
     * @throws ConfigServiceException if the service fails the request
     */
    ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query)
            throws ConnectorException, ConfigServiceException;

    /**
     * Lists the templates of a kind of configuration object.
     *
     * @param session the session
     * @param type the kind of object, e.g. DataSource
     * @return the templates, never null
     * @throws ConnectorException if the server cannot be reached
     * @throws ConfigServiceException if the service fails the request
     */
    ObjectName[] queryTemplates(Session session, String type) throws ConnectorException, ConfigServiceException;

    /**
     * Reads an attribute of a configuration object.
     *
     * @param session the session
     * @param object the object
     * @param attributeName the attribute
     * @return the value
     * @throws ConnectorException if the server cannot be reached
     * @throws ConfigServiceException if the service fails the request
     */
    Object getAttribute(Session session, ObjectName object, String attributeName)
            throws ConnectorException, ConfigServiceException;

    /**
     * Creates a configuration object under a parent.
     *
     * @param session the session
     * @param parent the parent object
     * @param attributeName the parent's attribute that holds the new object
     * @param type the type of the new object, empty for the attribute's own type
     * @param attributes the new object's attributes
     * @return the new object
     * @throws ConnectorException if the server cannot be reached
     * @throws ConfigServiceException if the service fails the request
     */
    ObjectName createConfigData(Session session, ObjectName parent, String attributeName, String type,
            AttributeList attributes) throws ConnectorException, ConfigServiceException;

    /**
     * Creates a configuration object under a parent from a template.
     *
     * @param session the session
     * @param parent the parent object
     * @param attributeName the parent's attribute that holds the new object
     * @param attributes the new object's attributes, over those of the template
     * @param template the template
     * @return the new object
     * @throws ConnectorException if the server cannot be reached
     * @throws ConfigServiceException if the service fails the request
     */
    ObjectName createConfigDataByTemplate(Session session, ObjectName parent, String attributeName,
            AttributeList attributes, ObjectName template) throws ConnectorException, ConfigServiceException;

    /**
     * Adds a value to a list attribute of a configuration object.
     *
     * @param session the session
     * @param object the object
     * @param attributeName the list attribute
     * @param value the value to add
     * @param index where to add it, -1 for the end
     * @throws ConnectorException if the server cannot be reached
     * @throws ConfigServiceException if the service fails the request
     */
    void addElement(Session session, ObjectName object, String attributeName, Object value, int index)
            throws ConnectorException, ConfigServiceException;

    /**
     * Deletes a configuration object.
     *
     * @param session the session
     * @param object the object
     * @throws ConnectorException if the server cannot be reached
     * @throws ConfigServiceException if the service fails the request
     */
    void deleteConfigData(Session session, ObjectName object) throws ConnectorException, ConfigServiceException;

    /**
     * Writes the session's changes to the configuration.
     *
     * @param session the session
     * @param overwriteOnConflict whether to overwrite changes made meanwhile by others
     * @throws ConnectorException if the server cannot be reached
     * @throws ConfigServiceException if the service fails the request
     */
    void save(Session session, boolean overwriteOnConflict) throws ConnectorException, ConfigServiceException;
}
