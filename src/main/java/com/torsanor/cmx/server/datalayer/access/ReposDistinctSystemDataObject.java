package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data object for a repository distinct-system row. Create date, last update date and updated-by
 * can be read but not set here, so callers cannot assign them through this interface.
 */
public interface ReposDistinctSystemDataObject extends DataObject {

  /**
   * Sets the primary key for the object. This does not load any other attribute from storage.
   */
  public void setPrimaryKey(String key);

    /**
     * Get the value of the instance variable mTableRowId.
     * Note: required attribute.
     *
     * @return the value of the instance variable mTableRowId.
     */
    public String getTableRowId();

    /**
     * Set the value of the instance variable mTableRowId.
     * Note: required attribute.
     *
     * @param argTableRowId the new value for the instance variable mTableRowId.
     */
    public void setTableRowId(String argTableRowId);

    /**
     * Get the value of the instance variable mSystemRowId.
     * Note: required attribute.
     *
     * @return the value of the instance variable mSystemRowId.
     */
    public String getSystemRowId();

    /**
     * Set the value of the instance variable mSystemRowId.
     * Note: required attribute.
     *
     * @param argSystemRowId the new value for the instance variable mSystemRowId.
     */
    public void setSystemRowId(String argSystemRowId);

    /**
     * Get the value of the instance variable mCreateDate.
     * Note: required attribute.
     *
     * @return the value of the instance variable mCreateDate.
     */
    public Timestamp getCreateDate();

    /**
     * Get the value of the instance variable mCreator.
     * Note: required attribute.
     *
     * @return the value of the instance variable mCreator.
     */
    public String getCreator();

    /**
     * Set the value of the instance variable mCreator.
     * Note: required attribute.
     *
     * @param argCreator the new value for the instance variable mCreator.
     */
    public void setCreator(String argCreator);

    /**
     * Get the value of the instance variable mLastUpdateDate.
     * Note: required attribute.
     *
     * @return the value of the instance variable mLastUpdateDate.
     */
    public Timestamp getLastUpdateDate();

    /**
     * Get the value of the instance variable mUpdatedBy.
     * Note: required attribute.
     *
     * @return the value of the instance variable mUpdatedBy.
     */
    public String getUpdatedBy();

    /**
     * Get the value of the instance variable mDistinctSystemIndicator.
     * Note: optional attribute.
     *
     * @return the value of the instance variable mDistinctSystemIndicator.
     */
    public Boolean getDistinctSystemIndicator();

    /**
     * Set the value of the instance variable mDistinctSystemIndicator.
     * Note: optional attribute.
     *
     * @param argDistinctSystemIndicator the new value for the instance variable mDistinctSystemIndicator.
     */
    public void setDistinctSystemIndicator(Boolean argDistinctSystemIndicator);

    /**
     * Get the value of the instance variable mAutoRulesOnlyIndicator.
     * Note: optional attribute.
     *
     * @return the value of the instance variable mAutoRulesOnlyIndicator.
     */
    public Boolean getAutoRulesOnlyIndicator();

    /**
     * Set the value of the instance variable mAutoRulesOnlyIndicator.
     * Note: optional attribute.
     *
     * @param argAutoRulesOnlyIndicator the new value for the instance variable mAutoRulesOnlyIndicator.
     */
    public void setAutoRulesOnlyIndicator(Boolean argAutoRulesOnlyIndicator);

}
