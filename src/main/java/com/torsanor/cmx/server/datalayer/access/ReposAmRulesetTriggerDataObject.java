/*
 * Declares a ruleset-trigger row's accessors: the ruleset and trigger row ids that form its key,
 * and audit fields, of which only creator can be set.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposAmRulesetTriggerDataObject extends DataObject
{
    /**
     * In ReposAmRulesetTriggerDataAccessObject this also sets the ruleset row id, without marking
     * the object changed.
     */
    public void setPrimaryKey( final String rowId );
    public String getRowidRuleSet();
    public void setRowidRuleSet( final String value );
    public String getRowidTrigger();
    public void setRowidTrigger( final String value );
    public Timestamp getCreateDate();
    public String getCreator();
    public void setCreator( final String value );
    public Timestamp getLastUpdateDate();
    public String getUpdatedBy();
}
