package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Repository configuration for a column that can be customized.
 */

public interface ReposColumnDataObject extends DataObject {

    /**
     * Sets the key that identifies this column's repository row; getRowId reads the same primary
     * key back.
     */
    public void setPrimaryKey(String value);


    /*
     * Primary Key
    */
    public String getRowId();


    /**Create Date
     */
    public Timestamp getCreateDate();


    /**Creator
     */
    public String getCreator();
    /**
     * The creator can be set here, but the create date, last update date and updater have getters
     * only in this interface.
     */
    public void setCreator(String value);


    /**
     * Last Update Date
     * 
     */
    public Timestamp getLastUpdateDate();


    /**
     * Update By
     */
    public String getUpdatedBy();


    /**Owning Table Row ID
     */
    public String getOwningTableRowId();
    /**
     * Together with the owning table name, this links the column to the table that holds it.
     */
    public void setOwningTableRowId(String value);


    /**Owning Table Name
     */
    public String getOwningTableName();
    public void setOwningTableName(String value);


    /**Column Name
     */
    public String getColumnName();
    public void setColumnName(String value);


    /**Display Name
     */
    public String getDisplayName();
    public void setDisplayName(String value);


    /**Column Description
     */
    public String getDescription();
    public void setDescription(String value);


    /**Parent Column Row ID
     */
    public String getParentColumnRowId();
    /**
     * Points at another column's row ID; the parent relation is kept as a row ID string, not as an
     * object reference.
     */
    public void setParentColumnRowId(String value);


    /**Display Order
     */
    public Integer getSequence();
    /**
     * Sequence is a boxed Integer, so null is possible and means no display order has been set.
     */
    public void setSequence(Integer value);


    /**Data Type
     */
    public String getDataType();
    public void setDataType(String value);


    /**Data Length
     */
    public Integer getDataLength();
    public void setDataLength(Integer value);


    /**Data Precision
     */
    public Integer getDataPrecision();
    /**
     * Precision and scale are kept apart from the data length; each is a boxed Integer and may be
     * null.
     */
    public void setDataPrecision(Integer value);


    /**Data Scale
     */
    public Integer getDataScale();
    public void setDataScale(Integer value);


    /**Nullable
     */
    public Integer getIsNullable();
    /**
     * Flags like this one are Integer, not Boolean, so callers must agree on which integer values
     * stand for true and false.
     */
    public void setIsNullable(Integer value);


    /**Data Default
     */
    public String getDataDefault();
    public void setDataDefault(String value);


    /**Multiple Values Indicator
     */
    public Integer getMultipleValuesIndicator();
    public void setMultipleValuesIndicator(Integer value);


    /**Lookup Column Row ID
     */
    public String getLookupColumnRowId();
    public void setLookupColumnRowId(String value);


    /**Lookup System Row ID
     */
    public String getLookupSystemRowId();
    public void setLookupSystemRowId(String value);

    /**Allow Null Foreign Key
     */
    public Integer getLookupAllowNullForeignKey();
    /**
     * Applies to the lookup set by the lookup column and lookup system row IDs above.
     */
    public void setLookupAllowNullForeignKey(Integer value);


    /**Display Indicator
     */
    public Integer getDisplayIndicator();
    public void setDisplayIndicator(Integer value);


    /**Display Length
     */
    public Integer getDisplayLength();
    public void setDisplayLength(Integer value);


    /**Trust Indicator
     */
    public Integer getTrustIndicator();
    public void setTrustIndicator(Integer value);


    /**System column indicator
     */
    public Integer getSystemIndicator();
    public void setSystemIndicator(Integer value);


    /**Read Only Indicator
     */
    public Integer getReadOnlyIndicator();
    public void setReadOnlyIndicator(Integer value);


    /**Primary Key Indicator
     */
    public Integer getPrimaryKeyIndicator();
    public void setPrimaryKeyIndicator(Integer value);


    /**Default Constraint Name
     */
    public String getDefaultContraintName();
    /**
     * The name is spelled "Contraint" in both accessors; any caller or mapping must use that exact
     * spelling.
     */
    public void setDefaultContraintName(String value);


    /**Delta Indicator
     */
    public Integer getDeltaIndicator();
    public void setDeltaIndicator(Integer value);


    /**Update Null Allowed
     */
    public Integer getUpdateNullAllowedIndicator();
    public void setUpdateNullAllowedIndicator(Integer value);


    /**Route Validate
     */
    public Integer getValidationIndicator();
    public void setValidationIndicator(Integer value);


    /**Dirty Indicator Validate
     */
    public Integer getDirtyValidationIndicator();
    public void setDirtyValidationIndicator(Integer value);


    /**Dirty Indicator
     */
    public Integer getDirtyControlIndicator();
    public void setDirtyControlIndicator(Integer value);


    /**External ID
     */
    public String getExternalId();
    public void setExternalId(String value);


    /**External ID Column Indicator
     */
    public Boolean getExternalUidIndicator();
    /**
     * Unlike most indicators here, this one and the two that follow are Boolean and may be null.
     */
    public void setExternalUidIndicator(Boolean value);


    /**Ignore Null on Merge
     */
    public Boolean getMergeUpdateNullAllowIndicator();
    /**
     * The field is named for allowing null on a merge update, but its label reads "Ignore Null on
     * Merge"; check the caller before relying on either meaning.
     */
    public void setMergeUpdateNullAllowIndicator(Boolean value);
        

    /**System Column
     */
    public Boolean getPutSystemColumnIndicator();
    public void setPutSystemColumnIndicator(Boolean value);


    /**Null Indicator Sequence
     */
    public Integer getNullIndicatorSeq();
    /**
     * A boxed Integer order value for the null indicator; null means none has been set.
     */
    public void setNullIndicatorSeq(Integer value);


    /**Case Insensitive Index Indicator
     */
    public Integer getCaseInsensitiveIndexIndicator();
    public void setCaseInsensitiveIndexIndicator(Integer value);
    

}
