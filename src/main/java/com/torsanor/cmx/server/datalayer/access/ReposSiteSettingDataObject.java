package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Defines the requirements of a ReposSiteSetting DataAccessObject without specifying the
 * medium of persistence or the means to persist it.
 */
public interface ReposSiteSettingDataObject
    extends DataObject
{
    // Common methods.
    public void setPrimaryKey(java.lang.String primaryKey);

    // Specific value methods.

    /**
     * @return java.lang.String Unique key for this table.
     */
    public String getSettingCode();

    /**
     * @param value Unique key for this table.
     */
    public void setSettingCode(java.lang.String value);

    /**
     * @return java.sql.Timestamp Denotes when this object was created in the database.
     */
    public Timestamp getCreateDate();

    /**
     * @return java.lang.String User ID who created this record.
     */
    public String getCreator();

    /**
     * @param value User ID who created this record.
     */
    public void setCreator(java.lang.String value);

    /**
     * @return java.sql.Timestamp Denotes when this object was last updated in the database.
     */
    public Timestamp getLastUpdateDate();

    /**
     * @return java.lang.String User ID who last updated this record.
     */
    public String getUpdatedBy();

    /**
     * @return java.lang.String Stores the setting data.
     */
    public String getValue();

    /**
     * @param value Stores the setting data.
     */
    public void setValue(java.lang.String value);

    /**
     * @return java.lang.String Description data for this setting.
     */
    public String getDescription();

    /**
     * @param value Description data for this setting.
     */
    public void setDescription(java.lang.String value);

}
