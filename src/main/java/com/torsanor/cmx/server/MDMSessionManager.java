package com.torsanor.cmx.server;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.infinispan.Cache;

/**
 * MDM Session manager. Maintains MDM specific session dictionary keyed by session id.<br>
 * Stored session data basically Map (string/ object) represents arbitrary data structure which should be associated with session id. <br>
 * <br>
 * <b>Note:</b> all the stored objects <b>must</b> be Serializable, because they're stored in cache which could be persisted...
 * 
 */
public class MDMSessionManager
{
    /**
     * In seconds, matching TIME_UNIT: 60 * 30 = 1800.
     */
    public static final int DEFAULT_SESSION_TIMEOUT = 60 * 30; // 30minutes
    public static final int INITIAL_SESSION_ATTRIBUTES_CAPACITY = 50;

    private static final String SESSION_TIMEOUT_ATTR = "mdm.session.timeout";
    public static final String SECURITY_CREDENTIALS_SESSION_ATTR = "SecurityCredentials";
    public static final String REPOS_USER_SESSION_ATTR = "ReposUser";
    
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    private int defaultSessionTimeout;
    /**
     * Storage for the session. 
     */
    private Cache<String, Map<String, Serializable>> sessionStorage;

    @Override
    public String toString()
    {
        return "MDMSessionManager. Cache is " + sessionStorage.toString();
    }

    MDMSessionManager(Cache<String, Map<String, Serializable>> sessionStorage, int sessionTimeout)
    {
        this.sessionStorage = sessionStorage;
        this.defaultSessionTimeout = sessionTimeout;
    }

    /**
     * Returns all the valid sessions.
     * 
     * @return Iterable<String>
     */
    public Iterable<String> getAllSessions()
    {
        // A live view of the cache keys; sessions may expire while it is being iterated.
        return sessionStorage.keySet();
    }
    
    /**
     * Adds the session to the cache session storage.
     * 
     * @param sessionID String
     * @throws MDMSessionException
     */
    public void registerSession(String sessionID) throws MDMSessionException
    {
        registerSession(sessionID, defaultSessionTimeout);
    }

    /**
     * Adds the session to the cache session storage with given timeout (seconds).
     * 
     * @param sessionID String
     * @param sessionTimeout int (seconds)
     * @throws MDMSessionException
     */
    public void registerSession(String sessionID, int sessionTimeout) throws MDMSessionException
    {
        // The check and the put are two separate cache calls, so two registrations racing on the
        // same id can both get past the check.
        if (sessionStorage.containsKey(sessionID))
            throw new MDMSessionException(String.format("Session %s already exists.", sessionID));

        // Each session gets its own attribute map, and its timeout is stored inside it so later
        // replaces can restore the same idle period.
        Map<String, Serializable> data = new HashMap<>(INITIAL_SESSION_ATTRIBUTES_CAPACITY);
        data.put(SESSION_TIMEOUT_ATTR, sessionTimeout);

        // Lifespan -1 means the entry never expires by age; it is evicted only after
        // sessionTimeout seconds without access.
        sessionStorage.put(sessionID, data, -1, TIME_UNIT, sessionTimeout, TIME_UNIT);
    }

    /**
     * Checks whether or not given session ID does exist. Returns true if yes.
     * 
     * @param sessionId String
     * @return boolean
     */
    public boolean isSessionValid(String sessionId)
    {
        return sessionStorage.containsKey(sessionId);
    }

    /**
     * Removes the session id and returns removed session data.
     * 
     * @param sessionID
     * @return Map<String, Serializable>
     * @throws MDMSessionException
     */
    public Map<String, Serializable> invalidateSession(String sessionID) throws MDMSessionException
    {
        // The check comes first so an unknown id raises MDMSessionException rather than returning
        // null.
        assertSessionValid(sessionID);

        return sessionStorage.remove(sessionID);
    }

    /**
     * Asserts the provided session ID does exist.
     * 
     * @param sessionID
     * @throws MDMSessionException
     */
    public void assertSessionValid(String sessionID) throws MDMSessionException
    {
        if (!sessionStorage.containsKey(sessionID))
            throw new MDMSessionException(String.format("Session ID %s is not valid.", sessionID));
    }

    /**
     * Sets session timeout.
     * 
     * @param sessionID
     * @param timeout int (seconds)
     * @throws MDMSessionException
     */
    public void setSessionTimeout(String sessionID, int timeout) throws MDMSessionException
    {
        // Fails with MDMSessionException for an unknown id, before anything is written.
        Map<String, Serializable> data = getSessionAttributes(sessionID);
        replaceInternal(sessionID, data, timeout);
    }

    /**
     * Session timeout refresh.
     * 
     * @param sessionID
     * @throws MDMSessionException
     */
    public void refreshSessionTimeout(String sessionID) throws MDMSessionException
    {
        Map<String, Serializable> data = getSessionAttributes(sessionID);
        replaceInternal(sessionID, data, getSessionTimeout(data));
    }

    private void replaceInternal(String sessionID, Map<String, Serializable> data, int timeout) throws MDMSessionException
    {
        // The timeout is written into the map before the replace, so a later refresh reads back
        // this value.
        data.put(SESSION_TIMEOUT_ATTR, timeout);
        // replace only writes when the key still exists, so a session that expired or was
        // invalidated after the copy is not recreated.
        sessionStorage.replace(sessionID, data, -1, TIME_UNIT, timeout, TIME_UNIT);
    }

    private boolean replaceInternal(String sessionID, Map<String, Serializable> expected, Map<String, Serializable> data, int timeout)
    {
        data.put(SESSION_TIMEOUT_ATTR, timeout);
        return sessionStorage.replace(sessionID, expected, data, -1, TIME_UNIT, timeout, TIME_UNIT);
    }

    /**
     * MDM session attribute set. All attributes are stored under session entry. The new value is stored and the previous value, if any,
     * is returned.
     * 
     * @param sessionID
     * @param attrName
     * @param value
     * @return Serializable
     * @throws MDMSessionException
     */
    public Serializable putSessionAttribute(String sessionID, String attrName, Serializable value) throws MDMSessionException
    {
        Map<String, Serializable> sessionAttributes;
        Map<String, Serializable> expected;
        Serializable old;
        do
        {
            sessionAttributes = getSessionAttributes(sessionID);
            expected = new HashMap<String, Serializable>(sessionAttributes);
            old = sessionAttributes.put(attrName, value);

            // Writing the map back also resets the idle timer, so setting an attribute counts as
            // session activity.
        }
        while (!replaceInternal(sessionID, expected, sessionAttributes, getSessionTimeout(sessionAttributes)));

        return old;
    }

    /**
     * Returns the timeout stored in the session attributes, or the default one if none is stored.
     */
    private int getSessionTimeout(Map<String, Serializable> sessionAttributes)
    {
        // The cast assumes nothing else stored a non-Integer value under this key.
        Integer timeout = (Integer) sessionAttributes.get(SESSION_TIMEOUT_ATTR);

        // Falls back to the manager default when the attribute is absent.
        return timeout != null ? timeout : defaultSessionTimeout;
    }

    /**
     * MDM session attribute get.
     * 
     * @param sessionId
     * @param attrName
     * @return Serializable
     * @throws MDMSessionException
     */
    public Serializable getSessionAttribute(String sessionId, String attrName) throws MDMSessionException
    {
        return getSessionAttributes(sessionId).get(attrName);
    }

    /**
     * MDM session attribute removal. 
     * 
     * @param sessionID
     * @param attrName
     * @return Serializable (the removed attribute)
     * @throws MDMSessionException
     */
    public Serializable removeSessionAttribute(String sessionID, String attrName) throws MDMSessionException
    {
        Map<String, Serializable> sessionAttributes;
        Map<String, Serializable> expected;
        Serializable attr;
        do
        {
            sessionAttributes = getSessionAttributes(sessionID);
            expected = new HashMap<String, Serializable>(sessionAttributes);
            attr = sessionAttributes.remove(attrName);
        }
        while (!replaceInternal(sessionID, expected, sessionAttributes, getSessionTimeout(sessionAttributes)));

        return attr;
    }

    /**
     * Returns a copy of all session attributes for given session id.
     * 
     * @param sessionID
     * @return Map<String, Serializable>
     * @throws MDMSessionException
     */
    public Map<String, Serializable> getSessionAttributes(String sessionID) throws MDMSessionException
    {
        assertSessionValid(sessionID);

        // The cached map is copied, so callers changing the result do not touch the cache until
        // replaceInternal writes it back.
        return new HashMap<String, Serializable>(sessionStorage.get(sessionID));
    }
}
