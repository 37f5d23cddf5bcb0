package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Repository Data Access class for ReposUserMergeAssignments data objects: one row of
 * C_REPOS_USER_MERGE_ASSIGNMENTS assigns a record of a base object to a user for merging.
 */
public interface ReposUserMergeAssignmentsDataObject extends DataObject {

    /**
     * The primary key is the row id of the base object table.
     */
    public void setPrimaryKey(String rowIdValue);

    /**
     * Holds ROWID_TABLE, the row id of the base object table.
     */
    public String getRowId();

    /**
     * This holds the same row id that setPrimaryKey takes.
     */
    public void setRowId(String rowId);

    /**
     * Holds ROWID_USER, the row id of the user the record is assigned to.
     */
    public String getUserRowId();

    public void setUserRowId(String userRowId);

    /**
     * Holds ROWID_OBJECT, the row id of the assigned record.
     */
    public String getObjectRowId();

    public void setObjectRowId(String objectRowId);

    /**
     * The dates and the updater have no setter here, so callers can only read them. Only the
     * creator can be set.
     */
    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String creator);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();
}
