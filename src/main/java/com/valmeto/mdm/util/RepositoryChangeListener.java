/*
 * Callbacks the repository monitor makes when a database's change date moves or the database is
 * removed.
 */
package com.valmeto.mdm.util;

import java.sql.Timestamp;

public interface RepositoryChangeListener {
    void onRepositoryChange(String databaseId, Timestamp changeDate) throws Exception;
    void onDatabaseRemoved(String databaseId)throws Exception;
}
