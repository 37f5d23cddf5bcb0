/*
 * Declares the typed view of a job metric row. The row id, creation date, last update date and
 * updated-by can only be read, while the metric type code, metric value and creator can also be
 * set.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposJobMetricDataObject extends DataObject {

    /**
     * In ReposJobMetricDataAccessObject this also stores the key as the row id, which has no
     * setter of its own.
     */
    public void setPrimaryKey(String pk);

    public String getRowId();

	//   getJobMetricTypeCode()
    public String getJobMetricTypeCode();

    public void setJobMetricTypeCode(String value);

	//   getMetricValue()
    public Integer getMetricValue();

    /**
     * The implementation marks the object changed only when the value differs, so setting 5 over 5
     * leaves the status alone, while setting null over 5 marks it changed.
     */
    public void setMetricValue(Integer value);

	//   getCreateDate()
    public Timestamp getCreateDate();

	//   getCreator()
    public String getCreator();

    public void setCreator(String value);

	//   getLastUpdateDate()
    public Timestamp getLastUpdateDate();

	//   getUpdatedBy()
    public String getUpdatedBy();
 
}
