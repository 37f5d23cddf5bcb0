/*
 * Declares the accessors of one SAM role privs record: its row id and primary key, audit fields,
 * the role and resource row ids it refers to, and seven Boolean privilege flags for create, read,
 * update, merge, delete, design and execute.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Identifies a 'sam role privs' repository object.
 * 
 */
public interface ReposSamRolePrivsDataObject extends DataObject
    {
       
    public void setPrimaryKey(String primaryKey);

    public String getRowId();

    public void setRowId(String rowId);

    /**
     * Create date, last update date and updated-by have getters only here; creator is the sole
     * audit field with a setter.
     */
    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String creator);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

    public String getSamRoleRowId();

    public void setSamRoleRowId(String samRoleRowId);

    public String getSamResourceRowId();

    public void setSamResourceRowId(String samResourceRowId);

    /**
     * The flags are Boolean objects, so each may be null as well as true or false.
     */
    public Boolean getPrivilegeCreateInd();

    public void setPrivilegeCreateInd(Boolean privilegeCreateInd);

    public Boolean getPrivilegeReadInd();

    public void setPrivilegeReadInd(Boolean privilegeReadInd);

    public Boolean getPrivilegeUpdateInd();

    public void setPrivilegeUpdateInd(Boolean privilegeUpdateInd);

    public Boolean getPrivilegeMergeInd();

    public void setPrivilegeMergeInd(Boolean privilegeMergeInd);

    public Boolean getPrivilegeDeleteInd();

    public void setPrivilegeDeleteInd(Boolean privilegeDeleteInd);

    public Boolean getPrivilegeDesignInd();

    public void setPrivilegeDesignInd(Boolean privilegeDesignInd);

    public Boolean getPrivilegeExecuteInd();

    public void setPrivilegeExecuteInd(Boolean privilegeExecuteInd);

	}
