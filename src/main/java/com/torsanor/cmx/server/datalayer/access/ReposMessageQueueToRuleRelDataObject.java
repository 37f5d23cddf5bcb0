package com.torsanor.cmx.server.datalayer.access;

/***********************************************************************************************************************
 * This Object holds the data for the
 * <code>C_REPOS_MQ_QUEUE_RULE_REL</code>
 * table.
 **********************************************************************************************************************/
public interface ReposMessageQueueToRuleRelDataObject extends DataObject {
    /*******************************************************************************************************************
     * Sets the primary key to be the given value.
     *
     * @param value The new primary key and rowId value.
     ******************************************************************************************************************/
    public void setPrimaryKey(String value);

    /*******************************************************************************************************************
     * Returns the value of the ROWID_MQ_QUEUE field from the object data.
     *
     * @return The current value of the ROWID_MQ_QUEUE field (possibly null).
     ******************************************************************************************************************/
    public String getRowId();

    /*******************************************************************************************************************
     * Sets the value of the ROWID_MQ_QUEUE field (which is the same as the primary key)
     * in the object, which marks it as changed.
     * If the new value is the same, it does not mark it as changed.
     *
     * @param value The new value for the rowId field of this object (which is the same as the primary key).
     ******************************************************************************************************************/
    public void setRowId(String value);

    /*******************************************************************************************************************
     * Returns the value of the ROWID_DATABASE field from the object data.
     *
     * @return The current value of the ROWID_DATABASE field (possibly null).
     ******************************************************************************************************************/
    public String getDatabaseRowId();

    /*******************************************************************************************************************
     * Sets the value of the ROWID_DATABASE field in the object, which marks it as changed.
     * If the new value is the same, it does not mark it as changed.
     *
     * @param value The new value for the databaseRowId field of this object.
     ******************************************************************************************************************/
    public void setDatabaseRowId(String value);

    /*******************************************************************************************************************
     * Returns the value of the ROWID_MQ_RULE field from the object data.
     *
     * @return The current value of the ROWID_MQ_RULE field (possibly null).
     ******************************************************************************************************************/
    public String getMessageQueueRuleRowId();

    /*******************************************************************************************************************
     * Sets the value of the ROWID_MQ_RULE field in the object, which marks it as changed.
     * If the new value is the same, it does not mark it as changed.
     *
     * @param value The new value for the messageQueueRuleRowId field of this object.
     ******************************************************************************************************************/
    public void setMessageQueueRuleRowId(String value);
}
