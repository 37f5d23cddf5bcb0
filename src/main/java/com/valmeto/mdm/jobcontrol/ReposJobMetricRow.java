/*
 * Wraps one C_REPOS_JOB_METRIC row, which holds a metric type code and its value for the job named
 * by ROWID_JOB; each column is read and written by name.
 */
package com.valmeto.mdm.jobcontrol;

import com.valmeto.mdm.boc.RowWithSystemColumns;

/**
 * Model class providing a JavaBeans-like interface around the C_REPOS_JOB_METRIC table.
 * 
 */
public class ReposJobMetricRow extends RowWithSystemColumns {
  
  public ReposJobMetricRow() {
    setTableName("C_REPOS_JOB_METRIC");
  }
  
  
  public Object getRowidJob() {
    return get("ROWID_JOB" );
  }
  
  public void setRowidJob(Object jobId) {
    set("ROWID_JOB", jobId);
  }
  
  
  /**
   * Type codes are Long, the same numeric type as the JobMetricType constants.
   */
  public Long getMetricTypeCode() {
    return getLong("METRIC_TYPE_CODE" );
  }
  
  public void setMetricTypeCode(Long metricTypeCode) {
    set("METRIC_TYPE_CODE", metricTypeCode);
  }
  
  public Long getMetricValue() {
    return getLong("METRIC_VALUE" );
  }
  
  public void setMetricValue(Long metricValue) {
    set("METRIC_VALUE", metricValue);
  }
  
  
  
}
