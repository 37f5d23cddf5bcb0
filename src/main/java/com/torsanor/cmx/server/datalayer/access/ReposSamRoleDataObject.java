package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This data object represents a Role defined for an exchange repository within the cMX Server.
 * The <code>C_REPOS_SAM_ROLE</code> table is the table that is used to load the object.
 */
public interface ReposSamRoleDataObject extends DataObject
{
    /**
     * Declared here so callers can set the key through this interface; the implementation also
     * sets the row id.
     */
    public void setPrimaryKey(String primaryKey);

    /**
     * This returns the primary key of this object.
     *
     * @return The row id of this Role.
     */
    public String getRowId();


    /**
     * This sets the primary key of this object.
     *
     * @param aRowId The new row id.
     */
    public void setRowId(String aRowId);

    /**
     * This returns the create date of this Role.
     *
     * @return The create date of this Role.
     */
    public Timestamp getCreateDate();

    /**
     * This returns the create user of this Role.
     *
     * @return The create user of this Role.
     */
    public String getCreator();

    /**
     * This sets the create user of this Role.
     *
     * @param aCreator The value to change the column to contain.
     */
    public void setCreator(String aCreator);

    /**
     * Get the date this object was last updated.
     *
     * @return The date that this object was last updated.
     */
    public Timestamp getLastUpdateDate();

    /**
     * This returns the update user of this Role.
     *
     * @return The update user of this Role.
     */
    public String getUpdatedBy();

    /**
     * This returns the repository role name of this Role.
     *
     * @return The role name of this Role.
     */
    public String getName();

    /**
     * This sets the repository role name of this Role.
     *
     * @param aName The value to change the column to contain.
     */
    public void setName(String aName);

    /**
     * This returns the description of the repository's role.
     *
     * @return The description of the role.
     */
    public String getDescription();

    /**
     * This sets the description of the repository's role.
     *
     * @param aDescription The value to change the column to contain.
     */
    public void setDescription(String aDescription);

    /**
     * This returns the external name of the repository's role.
     *
     * @return The external name of the role.
     */
    public String getExternalRoleName();

    /**
     * This sets the external name of the repository's role.
     *
     * @param aExternalRoleName The value to change the column to contain.
     */
    public void setExternalRoleName(String aExternalRoleName);

}
