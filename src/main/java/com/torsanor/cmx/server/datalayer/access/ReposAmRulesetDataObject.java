package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;
import java.util.Set;

/**
 * Ruleset data object with two child collections, rules and ruleset triggers. Create date, last
 * update date and updated-by have getters only.
 */
public interface ReposAmRulesetDataObject extends DataObject
{
    public String getRowid();
    public void setRowid( final String rowid );

    public Timestamp getCreateDate();

    public String getCreator();
    public void setCreator( final String creator );

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

    public String getName();
    public void setName( final String name );

    public String getDescription();
    public void setDescription( final String description );

    public Boolean getDisabledIndicator();
    public void setDisabledIndicator( final Boolean disabledIndicator );

    public String getRowidPackage();
    public void setRowidPackage( final String rowidPackage );

    public Set getRules();
    public void setRules( final Set rules );
    public void addRule( final ReposAmRuleDataObject rule );
    /** update all child rows to have the current primary key of this row in their foreign columns
     to this row */
    public void updateRuleParentPrimaryKeys();

    public Set getRulesetTriggers();
    public void setRulesetTriggers( final Set rulesetTriggers );
    public void addRulesetTrigger( final ReposAmRulesetTriggerDataObject rulesetTrigger );
    /** update all child rows to have the current primary key of this row in their foreign columns
     to this row */
    public void updateRulesetTriggerParentPrimaryKeys();

    /**
     * Sets the ruleset row id that serves as the key.
     */
    public void setPrimaryKey( final String rowid );

}
