package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Access interface for one C_REPOS_AM_RULE_ACTION row. Only rowidRule, rowidAction and creator can
 * be set. The dates and updatedBy are filled in on commit or on load.
 */
public interface ReposAmRuleActionDataObject extends DataObject {

    /**
     * Method used to change the primary key of the data object.
     *
     * @param primaryKey The primary key object.
     */
    void setPrimaryKey(String primaryKey);
    
    /**
     * Retreives the rowidRule member variable.
     * 
     * @return Returns the rowidRule.
     */
    String getRowidRule();

    /**
     * Sets the rowidRule member variable.
     * 
     * @param rowidRule The rowidRule to set.
     */
    void setRowidRule(String rowidRule);

    /**
     * Retreives the rowidAction member variable.
     * 
     * @return Returns the rowidAction.
     */
    String getRowidAction();

    /**
     * Sets the rowidAction member variable.
     * 
     * @param rowidAction The rowidAction to set.
     */
    void setRowidAction(String rowidAction);

    /**
     * Retreives the createDate member variable.
     * 
     * @return Returns the createDate.
     */
    Timestamp getCreateDate();

    /**
     * Retreives the creator member variable.
     * 
     * @return Returns the creator.
     */
    String getCreator();

    /**
     * Sets the creator member variable.
     * 
     * @param creator The creator to set.
     */
    void setCreator(String creator);

    /**
     * Retreives the lastUpdateDate member variable.
     * 
     * @return Returns the lastUpdateDate.
     */
    Timestamp getLastUpdateDate();

    /**
     * Retreives the updatedBy member variable.
     * 
     * @return Returns the updatedBy.
     */
    String getUpdatedBy();

}
