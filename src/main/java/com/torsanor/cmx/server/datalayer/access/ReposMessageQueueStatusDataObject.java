package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/***********************************************************************************************************************
 * This Object holds the data for the <code>C_REPOS_MESSAGE_QUEUE_STATUS</code> table.
 **********************************************************************************************************************/
public interface ReposMessageQueueStatusDataObject extends DataObject
{
    /*******************************************************************************************************************
     * Sets the primary key to be the given value.  The primary key value is the same as the rowId.
     * 
     * @param value The new primary key and rowId value.
     ******************************************************************************************************************/
    public void setPrimaryKey ( String value );

    /*******************************************************************************************************************
     * Gets the current value of the rowId, which is the primary key.
     * 
     * @return The current value of the rowId property, which is the primary key.
     ******************************************************************************************************************/
    public String getRowId ();

    /*******************************************************************************************************************
     * Sets the current value of the rowId, which is the primary key.
     * 
     * @param value The new value for rowId and the primary key.
     ******************************************************************************************************************/
    public void setRowId ( String value );

    /*******************************************************************************************************************
     * Gets the current value of the dataChangesMonitorIndicator field from the object.
     * 
     * @return The current value of the dataChangesMonitorIndicator field (possibly null).
     ******************************************************************************************************************/
    public Integer getDataChangesMonitorIndicator ();

    /*******************************************************************************************************************
     * Sets the value of the dataChangesMonitorIndicator field in the object.
     * 
     * @param value The new value for the dataChangesMonitorIndicator field of this object.
     ******************************************************************************************************************/
    public void setDataChangesMonitorIndicator ( Integer value );

    /*******************************************************************************************************************
     * Returns the message receive timeout value attached to this object.
     *
     * @return The message receive timeout value.
     ******************************************************************************************************************/
    public Integer getMessageReceiveTimeout ();

    /*******************************************************************************************************************
     * Sets the message receive timeout value attached to this object.
     *
     * @param value A message receive timeout value.
     ******************************************************************************************************************/
    public void setMessageReceiveTimeout ( Integer value );

    /*******************************************************************************************************************
     * Returns the message check interval value attached to this object.
     *
     * @return The message check interval value.
     ******************************************************************************************************************/
    public Integer getMessageCheckInterval ();

    /*******************************************************************************************************************
     * Sets the message check interval value attached to this object.
     *
     * @param messageCheckInterval The message check interval value.
     ******************************************************************************************************************/
    public void setMessageCheckInterval ( Integer messageCheckInterval );

    /*******************************************************************************************************************
     * Returns the message receive batch size that this message queue should use for each message sync
     * exchange.
     ******************************************************************************************************************/
    public Integer getMessageReceiveBatchSize ();

    /*******************************************************************************************************************
     * Sets the message receive batch size that this message queue should use for each message sync
     * exchange.
     *
     * @param messageReceiveBatchSize The message receive batch size to use for the given message queue.
     ******************************************************************************************************************/
    public void setMessageReceiveBatchSize ( Integer messageReceiveBatchSize );

    /*******************************************************************************************************************
     * Returns the date when this object was created.
     *
     * @return The date this object was created (possibly null).
     ******************************************************************************************************************/
    public Timestamp getCreateDate ();

    /*******************************************************************************************************************
     * Gets the user who created this record.
     *
     * @return The user who created this object (possibly null).
     ******************************************************************************************************************/
    public String getCreator ();

    /*******************************************************************************************************************
     * Sets the user who created this record.
     *
     * @param value The user who created this object.
     ******************************************************************************************************************/
    public void setCreator ( String value );

    /*******************************************************************************************************************
     * Returns the date when this object was last updated.
     *
     * @return The date this object was last updated.
     ******************************************************************************************************************/
    public Timestamp getLastUpdateDate ();

    /*******************************************************************************************************************
     * Returns the user who last updated this record.
     *
     * @return The user who last updated this object.
     ******************************************************************************************************************/
    public String getUpdatedBy ();

    /*******************************************************************************************************************
     * Gets the out-of-sync check interval attached to this object.  This value indicates how often a message
     * queue should check if it's out of sync with the server.
     *
     * @return The out-of-sync check interval.
     ******************************************************************************************************************/
    public Integer getOutOfSyncCheckInterval ();

    /*******************************************************************************************************************
     * Sets the out-of-sync check interval attached to this object.  This value indicates how often a message
     * queue should check if it's out of sync with the server.
     *
     * @param value The out-of-sync check interval.
     ******************************************************************************************************************/
    public void setOutOfSyncCheckInterval ( Integer value );
}
