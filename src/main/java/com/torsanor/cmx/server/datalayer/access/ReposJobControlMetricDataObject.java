package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface definition for the ReposJobControlMetricDataAccessObject object.
 */
public interface ReposJobControlMetricDataObject 
  extends DataObject
{


  
  /**
   * Sets the identifying primary key of the ReposJobControlMetricDataObject data object.
   * @param key String
   */
  public void setPrimaryKey( String key );
  
  /**
   * Gets the data stored in the JobMetricTypeCode attribute.
   * @return String
   */
  public String getJobMetricTypeCode();

  /**
   * Gets the data stored in the MetricValue attribute.
   * @return Integer
   */
  public Integer getMetricValue();

}
