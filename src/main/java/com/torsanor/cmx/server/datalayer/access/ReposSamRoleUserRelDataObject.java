/*
 * Typed access to one role-user relation row, which holds its own id, a role id and a user id; the
 * dates and updated-by have getters only.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Typesafe interface for C_REPOS_SAM_ROLE_USER_REL table definition
 */
public interface ReposSamRoleUserRelDataObject
    extends DataObject
{

    void setPrimaryKey(String primaryKey);
    String getRowId();
    /**
     * In the implementation, a differing row id also replaces the primary key and marks the row
     * changed.
     */
    void setRowId(String value);
    Timestamp getCreateDate();
    String getCreator();
    void setCreator(String value);
    Timestamp getLastUpdateDate();
    String getUpdatedBy();
    String getSamRoleRowId();
    void setSamRoleRowId(String value);
    String getUserRowId();
    void setUserRowId(String value);
}
