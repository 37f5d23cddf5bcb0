/*
 * Holds an in-memory index of repository objects keyed by object name, built from data access
 * objects and queried to tell whether a name denotes a table or a view. init copies each data
 * access object into an immutable IMReposEntry and stores it under its object name. containsTable
 * and containsView then look the name up and compare the stored type string with the matching enum
 * constant's database value. The two nested enums map their constants to those stored strings and
 * back.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposIMDataAccessObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMRepository
    implements Serializable
{
    /**
     * Keyed by exact object name, so lookups are case-sensitive, and an entry whose name repeats
     * replaces the earlier one.
     */
    private final Map<String, IMReposEntry> entries;

    public IMRepository()
    {
        entries = new HashMap<>();
    }

    /**
     * Adds entries without clearing existing ones, so calling it twice merges both lists; when
     * names repeat, the last object in list order wins.
     */
    public void init(List<ReposIMDataAccessObject> reposIMDataAccessObjects)
    {
        for (ReposIMDataAccessObject reposIMDataAccessObject : reposIMDataAccessObjects) {
            IMReposEntry imReposEntry =
                new IMReposEntry(reposIMDataAccessObject.getID(), reposIMDataAccessObject.getObjectName(),
                    reposIMDataAccessObject.getObjectType(), reposIMDataAccessObject.getObjectScope(),
                    reposIMDataAccessObject.getImProjectID());
            entries.put(imReposEntry.getObjectName(), imReposEntry);
        }
    }

    public boolean containsTable(String tableName)
    {
        IMReposEntry imReposEntry = entries.get(tableName);
        // Needs both a matching name and a type string equal to "TABLE"; a name stored with type
        // "VIEW" gives false here and true from containsView.
        return imReposEntry != null && IMObjectType.TABLE.getDbValue().equals(imReposEntry.getObjectType());
    }
    
    public boolean containsView(String viewName)
    {
        IMReposEntry imReposEntry = entries.get(viewName);
        return imReposEntry != null && IMObjectType.VIEW.getDbValue().equals(imReposEntry.getObjectType());
    }

    public Collection<IMReposEntry> getEntries()
    {
        // Read-only view backed by the live map, so entries added by later init calls show through
        // it.
        return Collections.unmodifiableCollection(entries.values());
    }

    /**
     * Immutable snapshot of one repository object; equality and hash use only objectName, the same
     * value the map is keyed by.
     */
    public static class IMReposEntry
        implements Serializable
    {
        private final String entryID;
        private final String objectName;
        private final String objectType;
        private final String objectScope;
        private final int projectID;

        public IMReposEntry(String entryID, String objectName, String objectType, String objectScope, Integer projectID)
        {
            this.entryID = entryID;
            this.objectName = objectName;
            this.objectType = objectType;
            this.objectScope = objectScope;
            // A missing project id is stored as -1, so getProjectID never has to unbox a null.
            this.projectID = projectID == null ? -1 : projectID;
        }

        public String getEntryID()
        {
            return entryID;
        }

        public String getObjectName()
        {
            return objectName;
        }

        public String getObjectType()
        {
            return objectType;
        }

        public String getObjectScope()
        {
            return objectScope;
        }

        public int getProjectID()
        {
            return projectID;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
    
            IMReposEntry that = (IMReposEntry)o;
    
            return objectName != null ? objectName.equals(that.objectName) : that.objectName == null;
        }
    
        @Override
        public int hashCode()
        {
            return objectName != null ? objectName.hashCode() : 0;
        }
    }

    public enum IMObjectScope
    {
        ALL("ALL"),
        PROJECT("PROJECT"),
        /**
         * FOREVER is stored as "EVER", so its constant name differs from its stored value.
         */
        FOREVER("EVER"),
        ;

        private final String dbValue;

        IMObjectScope(String dbValue)
        {
            this.dbValue = dbValue;
        }

        public String getDbValue()
        {
            return dbValue;
        }
        
        /**
         * Returns null for null input or for any string that does not exactly match a stored
         * value, including one that differs only in case.
         */
        public static IMObjectScope resolveByDbValue(String dbValue)
        {
            if (dbValue != null) {
                for (IMObjectScope imObjectScope : values()) {
                    if (imObjectScope.getDbValue().equals(dbValue)) return imObjectScope;
                }
            }
            return null;
        }
    }

    public enum IMObjectType
    {
        TABLE("TABLE"),
        VIEW("VIEW"),
        PACKAGE("PACKAGE"),
        /**
         * The stored value contains a space where the constant name has an underscore.
         */
        PACKAGE_BODY("PACKAGE BODY"),
        ;

        private final String dbValue;

        IMObjectType(String dbValue)
        {
            this.dbValue = dbValue;
        }

        public String getDbValue()
        {
            return dbValue;
        }

        public static IMObjectType resolveByDbValue(String dbValue) {
            if (dbValue != null) {
                for (IMObjectType imObjectType : values()) {
                    if (imObjectType.getDbValue().equals(dbValue)) return imObjectType;
                }
            }
            return null;
        }
    }
}
