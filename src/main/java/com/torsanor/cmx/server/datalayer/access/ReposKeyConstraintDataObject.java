package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * DataObject interface for retrieving/setting data for the "C_REPOS_KEY_CONSTRAINT" table.
 */
public interface ReposKeyConstraintDataObject extends DataObject {

	/** Set the value for the C_REPOS_KEY_CONSTRAINT.ROW_ID column. */
	public void setPrimaryKey(String rowId);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.ROW_ID column. */
    public String getRowId();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.ROW_ID column. */
    public void setRowId(String s);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.CREATE_DATE column. */
    public Timestamp getCreateDate();

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.CREATOR column. */
    public String getCreator();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.CREATOR column. */
    public void setCreator(String s);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.LAST_UPDATE_DATE column. */
    public Timestamp getLastUpdateDate();

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.UPDATED_BY column. */
    public String getUpdatedBy();

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.KEY_CONSTRAINT_NAME column. */
    public String getKeyConstraintName();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.KEY_CONSTRAINT_NAME column. */
    public void setKeyConstraintName(String s);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.CONSTRAINT_TABLE_ROW_ID column. */
    public String getConstraintTableRowId();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.CONSTRAINT_TABLE_ROW_ID column. */
    public void setConstraintTableRowId(String s);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.PARENT_TABLE_ROW_ID column. */
    public String getParentTableRowId();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.PARENT_TABLE_ROW_ID column. */
    public void setParentTableRowId(String s);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.ENFORCED_INDICATOR column. */
    public Integer getEnforcedIndicator();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.ENFORCED_INDICATOR column. */
    public void setEnforcedIndicator(Integer n);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.ENFORCED_METHOD column. */
    public String getEnforcedMethod();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.ENFORCED_METHOD column. */
    public void setEnforcedMethod(String s);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.INDEX_ON_FK_INDICATOR column. */
    public Integer getIndexOnFkIndicator();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.INDEX_ON_FK_INDICATOR column. */
    public void setIndexOnFkIndicator(Integer n);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.DESCRIPTION column. */
    public String getDescription();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.DESCRIPTION column. */
    public void setDescription(String s);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.CONSTRAINT_TYPE column. */
    public String getConstraintType();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.CONSTRAINT_TYPE column. */
    public void setConstraintType(String s);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.CASCADE_DELETE_INDICATOR column. */
    public Integer getCascadeDeleteIndicator();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.CASCADE_DELETE_INDICATOR column. */
    public void setCascadeDeleteIndicator(Integer n);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.CASCADE_UPDATE_INDICATOR column. */
    public Integer getCascadeUpdateIndicator();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.CASCADE_UPDATE_INDICATOR column. */
    public void setCascadeUpdateIndicator(Integer n);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.SYSTEM_INDICATOR column. */
    public Integer getSystemIndicator();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.SYSTEM_INDICATOR column. */
    public void setSystemIndicator(Integer n);

    /** Retrieve the value for the C_REPOS_KEY_CONSTRAINT.CASCADE_UNMERGE_ON_PARENT_IND column. */
    public Boolean getCascadeUnmergeOnParentIndicator();

    /** Set the value for the C_REPOS_KEY_CONSTRAINT.CASCADE_UNMERGE_ON_PARENT_IND column. */
    public void setCascadeUnmergeOnParentIndicator(Boolean b);

}
