package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;
import java.util.Set;

/**
 * The interface for working with a data object which represents a row
 * from the C_REPOS_JOB_GROUP_CONTROL table.
 */
public interface ReposJobGroupControlDataObject
        extends DataObject {

    /**
     * Set the primary key for retrieving the data object.
     * @param primaryKey the sequence number to use to retrieve the
     * data from the database.
     */
    public void setPrimaryKey(String primaryKey);

    /**
     * @return The row id of the table record (the primary key).
     */
    public String getRowid();

    /**
     * @param rowid The row id of the table record (the primary key).
     */
    public void setRowid(String rowid);

    /**
     * @return The row id of the C_REPOS_JOB_GROUP table record associated with
     * this record.
     */
    public String getRowidJobGroup();

    /**
     * @param rowidJobGroup The row id of the C_REPOS_JOB_GROUP table record
     * associated with this record.
     */
    public void setRowidJobGroup(String rowidJobGroup);

    /**
     * @return The starting date for the job group execution.
     */
    public Timestamp getStartRunDate();

    /**
     * @param startRunDate The starting date for the job group execution.
     */
    public void setStartRunDate(Timestamp startRunDate);

    /**
     * @return The ending date for the job group execution.
     */
    public Timestamp getEndRunDate();

    /**
     * @param endRunDate The ending date for the job group execution.
     */
    public void setEndRunDate(Timestamp endRunDate);

    /**
     * @return The run status for the job group execution.
     */
    public Integer getRunStatus();

    /**
     * @param runStatus The run status for the job group execution.
     */
    public void setRunStatus(Integer runStatus);

    /**
     * @return Any additional text associated with the job groups exectuion
     * status.
     */
    public String getStatusMessage();

    /**
     * @param statusMessage Any additional text associated with the job groups
     * exectuion status.
     */
    public void setStatusMessage(String statusMessage);

    /**
     * @return The date when the record was inserted into the database.
     */
    public Timestamp getCreateDate();

    /**
     * @return The user who created the record.
     */
    public String getCreator();

    /**
     * @param creator The user who created the record.
     */
    public void setCreator(String creator);

    /**
     * @return The date when the record was last updated.
     */
    public Timestamp getLastUpdateDate();

    /**
     * @return The user who last updated the record.
     */
    public String getUpdatedBy();
    
    /**
     * @return the Job Group Control Parameters.
     */
    public Set getJobGroupControlParams();

    /**
     * @param jobGroupControlParams the Job Group Parameters to set.
     */
    public void setJobGroupControlParams(Set jobGroupControlParams);

    /**
     * Adds a new job group control parameter to the collection of params.
     * @param jobGroupControlParam the new job group parameter to add.
     */
    public void addJobGroupControlParam(
            ReposJobGroupControlParamDataObject jobGroupControlParam);

    /**
     * Updates the Job Group Parameters from the Job Group Control Parameter
     * Entity Beans primary keys.
     * This method needs to be called by any object which insert job group
     * control details into the database so the job group control parameters
     * get inserted into the correct job group control details.
     */
    public void updateJobGroupControlParamParentPrimaryKeys();
}
