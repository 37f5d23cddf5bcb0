package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface provides the definition of the methods available used to
 * access HM relationship type data through the Repository view.
 */
public interface ReposHmRelationshipTypeDataObject extends DataObject {
    /**
     * Set the primary key for this data object.
     * @param primaryKey Primary key value to populate this object
     */
    public void setPrimaryKey(java.lang.String primaryKey);
    /**
     * Value for the "rowid" database column.
     *
     * @return Value of field.
     */
    public java.lang.String getRowid();
    /**
     * Set value for the "rowid" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setRowid(java.lang.String newValue);
    /**
     * Value for the "code" database column.
     *
     * @return Value of field.
     */
    public java.lang.String getCode();
    /**
     * Set value for the "code" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setCode(java.lang.String newValue);
    /**
     * Value for the "display_name" database column.
     *
     * @return Value of field.
     */
    public java.lang.String getDisplayName();
    /**
     * Set value for the "display_name" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setDisplayName(java.lang.String newValue);
    /**
     * Value for the "description" database column.
     *
     * @return Value of field.
     */
    public java.lang.String getDescription();
    /**
     * Set value for the "description" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setDescription(java.lang.String newValue);
    /**
     * Value for the "direction_indicator" database column.
     *
     * @return Value of field.
     */
    public java.lang.Integer getDirectionIndicator();
    /**
     * Set value for the "direction_indicator" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setDirectionIndicator(java.lang.Integer newValue);
    /**
     * Value for the "settings" database column.
     *
     * @return Value of field.
     */
    public java.lang.String getSettings();
    /**
     * Set value for the "settings" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setSettings(java.lang.String newValue);
    /**
     * Value for the "rowid_bo_class1" database column.
     *
     * @return Value of field.
     */
    public java.lang.String getRowidBoClass1();
    /**
     * Set value for the "rowid_bo_class1" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setRowidBoClass1(java.lang.String newValue);
    /**
     * Value for the "rowid_bo_class2" database column.
     *
     * @return Value of field.
     */
    public java.lang.String getRowidBoClass2();
    /**
     * Set value for the "rowid_bo_class2" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setRowidBoClass2(java.lang.String newValue);
    /**
     * Value for the "foreign_key_rel_indicator" database column.
     *
     * @return Value of field.
     */
    public java.lang.Integer getForeignKeyRelIndicator();
    /**
     * Set value for the "foreign_key_rel_indicator" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setForeignKeyRelIndicator(java.lang.Integer newValue);
    /**
     * Value for the "rel_start_date" database column.
     *
     * @return Value of field.
     */
    public java.sql.Timestamp getRelStartDate();
    /**
     * Set value for the "rel_start_date" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setRelStartDate(java.sql.Timestamp newValue);
    /**
     * Value for the "rel_end_date" database column.
     *
     * @return Value of field.
     */
    public java.sql.Timestamp getRelEndDate();
    /**
     * Set value for the "rel_end_date" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setRelEndDate(java.sql.Timestamp newValue);
    /**
     * Value for the "active_indicator" database column.
     *
     * @return Value of field.
     */
    public java.lang.Boolean getActiveIndicator();
    /**
     * Set value for the "active_indicator" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setActiveIndicator(java.lang.Boolean newValue);
    /**
     * Value for the "create_date" database column.
     *
     * @return Value of field.
     */
    public java.sql.Timestamp getCreateDate();
    /**
     * Value for the "creator" database column.
     *
     * @return Value of field.
     */
    public java.lang.String getCreator();
    /**
     * Set value for the "creator" database column.
     *
     * @param newValue Value to set for the field
     */
    public void setCreator(java.lang.String newValue);
    /**
     * Value for the "last_update_date" database column.
     *
     * @return Value of field.
     */
    public java.sql.Timestamp getLastUpdateDate();
    /**
     * Value for the "updated_by" database column.
     *
     * @return Value of field.
     */
    public java.lang.String getUpdatedBy();
}
