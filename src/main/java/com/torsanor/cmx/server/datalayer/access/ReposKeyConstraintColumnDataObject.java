package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * DataObject interface for retrieving/setting data for the "C_REPOS_KEY_CONSTRAINT_COLUMN" table.
 * 
 */
public interface ReposKeyConstraintColumnDataObject extends DataObject {
	/** Set the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.ROW_ID column. */
	public void setPrimaryKey(String rowId);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.ROW_ID column. */
    public String getRowId();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.ROW_ID column. */
    public void setRowId(String s);


    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.COLUMN_SEQUENCE column. */
    public Integer getColumnSequence();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.COLUMN_SEQUENCE column. */
    public void setColumnSequence(Integer n);


    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.CREATE_DATE column. */
    public Timestamp getCreateDate();


    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.CREATOR column. */
    public String getCreator();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.CREATOR column. */
    public void setCreator(String s);


    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.LAST_UPDATE_DATE column. */
    public Timestamp getLastUpdateDate();


    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.UPDATED_BY column. */
    public String getUpdatedBy();


    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.CONSTRAINT_COLUMN_ROW_ID column. */
    public String getConstraintColumnRowId();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.CONSTRAINT_COLUMN_ROW_ID column. */
    public void setConstraintColumnRowId(String s);


    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.PARENT_COLUMN_ROW_ID column. */
    public String getParentColumnRowId();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT_COLUMN.PARENT_COLUMN_ROW_ID column. */
    public void setParentColumnRowId(String s);


}
