package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * This class is used to hold on to the OSID, Username, job and table row ids for the current Thread where the user exit
 * code is running so that the same information can be made available to the QuanotroThreadLocal running in the server (SIF Service)
 * instance that will also be running in the same Thread where the UE code is running.
 *
 */

public class UserExitThreadLocal {

    /**
     * Each value is per thread; a value set on one thread is not seen by another, and pooled
     * threads keep it until resetThreadLocals() is called.
     */
    private static final ThreadLocal<String> m_databaseId = new ThreadLocal<String>();
    private static final ThreadLocal<String> m_userId = new ThreadLocal<String>();
    private static final ThreadLocal<String> m_jobRowId = new ThreadLocal<String>();
    private static final ThreadLocal<String> m_tableRowId = new ThreadLocal<String>();

    public UserExitThreadLocal() {
    }

    private static UserExitThreadLocal ourInstance = new UserExitThreadLocal();

    public static UserExitThreadLocal getInstance() {
        return ourInstance;
    }

    /**
     * Only the database id and user id are set; job and table row ids keep any earlier value on
     * this thread.
     */
    public static void setThreadLocals(String databaseId, String userId) {
        setThreadLocalDatabaseId(databaseId);
        setThreadLocalUserId(userId);
    }

    public static void setThreadLocals(String databaseId, String userId, String jobRowId, String tableRowId) {
        setThreadLocals(databaseId, userId);
        setThreadLocalJobRowId(jobRowId);
        setThreadLocalTableRowId(tableRowId);
    }

    public static ReposUser getThreadLocalReposUser() throws ReposException {

        // This check on the holder is always true; when no user id is set on this thread, a null
        // name is passed to getUser.
        if (m_userId != null) {
            return ReposUser.getUser(m_userId.get(), false);
        } else
            return null;

    }

    public static void setThreadLocalDatabaseId(String databaseId) {
        m_databaseId.set(databaseId);
    }

    public static String getThreadLocalDatabaseId() {
        return m_databaseId.get();
    }

    public static void setThreadLocalUserId(String userId) {
        m_userId.set(userId);
    }

    public static String getThreadLocalUserId() {
        return m_userId.get();
    }

    public static void setThreadLocalJobRowId(String jobRowId) {
        m_jobRowId.set(jobRowId);
    }

    public static String getThreadLocalJobRowId() {
        return m_jobRowId.get();
    }

    public static void setThreadLocalTableRowId(String tableRowId) {
        m_tableRowId.set(tableRowId);
    }

    public static String getThreadLocalTableRowId() {
        return m_tableRowId.get();
    }

    /**
     * Clears all four values for the current thread only.
     */
    public static void resetThreadLocals() {
        setThreadLocalDatabaseId(null);
        setThreadLocalUserId(null);
        setThreadLocalJobRowId(null);
        setThreadLocalTableRowId(null);
    }
}
