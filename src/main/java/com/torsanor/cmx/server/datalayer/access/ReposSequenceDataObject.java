package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Sequence data object: the getters and setters map to columns of the sequence table. Create date,
 * last update date and updated by have getters only.
 */
public interface ReposSequenceDataObject extends DataObject
{
    public void setPrimaryKey( String primaryKey );
    public Integer getKeyType();
    public void setKeyType( Integer newValue );
    public Timestamp getCreateDate();
    public String getCreator();
    public void setCreator( String newValue );
    public Timestamp getLastUpdateDate();
    public String getUpdatedBy();

    /**
     * Getter for database column: KEY_COUNT
     */
    public Float getKeyCount();

    /**
     * Setter for database column: KEY_COUNT
     */
    public void setKeyCount( Float data );

    /**
     * Getter for database column: NUMERIC_INDICATOR
     */
    public Integer getNumericIndicator();

    /**
     * Setter for database column: NUMERIC_INDICATOR
     */
    public void setNumericIndicator( Integer data );

    /**
     * Getter for database column: MACHINE_ID
     */
    public String getMachineId();

    /**
     * Setter for database column: MACHINE_ID
     */
    public void setMachineId( String data );

    /**
     * Getter for database column: ENFORCED_INDICATOR
     */
    public Boolean getEnforcedIndicator();

    /**
     * Setter for database column: ENFORCED_INDICATOR
     */
    public void setEnforcedIndicator( Boolean data );

    /**
     * Getter for database column: SEQUENCE_NAME
     */
    public String getSequenceName();

    /**
     * Setter for database column: SEQUENCE_NAME
     */
    public void setSequenceName( String data );

}
