package com.torsanor.cmx.server.datalayer.access;

/***********************************************************************************************************************
 * This Object holds the data for the <code>C_REPOS_MQ_QUEUE_RULE_REL</code> table.
 **********************************************************************************************************************/
public interface ReposMessageQueueToRuleDetailsDataObject extends DataObject
{
    /*******************************************************************************************************************
     * Sets the primary key to be the given value.
     *
     * @param value The new primary key and rowId value.
     ******************************************************************************************************************/
    public void setPrimaryKey ( String value );

    /*******************************************************************************************************************
     * Returns the value of the ROWID_DATABASE field.
     *
     * @return The value of the ROWID_DATABASE field.
     ******************************************************************************************************************/
    public String getDatabaseRowId ();

    /*******************************************************************************************************************
     * Sets the value of the ROWID_DATABASE field which is the database this rule applies to.
     *
     * @param value the new value of the ROWID_DATABASE field.
     ******************************************************************************************************************/
    public void setDatabaseRowId ( String value );

    /*******************************************************************************************************************
     * Returns the row id of the message queue rule.
     *
     * @return The row id of the message queue rule.
     ******************************************************************************************************************/
    public String getMessageQueueRuleRowId ();

    /*******************************************************************************************************************
     * Sets the row id of the message queue rule.
     *
     * @param value the new row id of the message queue rule.
     ******************************************************************************************************************/
    public void setMessageQueueRuleRowId ( String value );
}
