package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface for persistent data objects of the type: MATCH_RULE.<br>
 * <br>
 * 描述割片规则和匹配规则对应关系
 * ===========================================================================<br>
 * @see com.torsanor.cmx.server.datalayer.access.DataObject
 * Methods for dealing with generic DataObjects
 * @see com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject
 * A parameter object for MATCH_RULE-type data objects.
 */
public interface ReposMatchRuleDataObject extends DataObject
{
    /**
     * Sets this data object's primary key value.
     * @param primaryKey the value of the primary key for the data object
     */
    void setPrimaryKey (String primaryKey);
    /**
     * Returns the MATCH_RULE_ROW_ID, the row id of this match rule.
     */
    String getMatchRuleRowId();
    /**
     * @param matchRuleRowId The MATCH_RULE_ROW_ID to set.
     */
    void setMatchRuleRowId(String matchRuleRowId);

    /**
     * @return Returns the CREATE_DATE.
     */
    Timestamp getCreateDate();

    /**
     * @return Returns the CREATOR.
     */
    String getCreator();
    /**
     * @param creator The CREATOR to set.
     */
    void setCreator(String creator);

    /**
     * @return Returns the LAST_UPDATE_DATE.
     */
    Timestamp getLastUpdateDate();

    /**
     * @return Returns the UPDATED_BY.
     */
    String getUpdatedBy();

    /**
     * @return Returns the MATCH_RULE_SET_ROW_ID.
     */
    String getMatchRuleSetRowId();
    /**
     * @param matchRuleSetRowId The MATCH_RULE_SET_ROW_ID to set.
     */
    void setMatchRuleSetRowId(String matchRuleSetRowId);

    /**
     * @return Returns the MATCH_FOR_TABLE_ROW_ID.
     */
    String getMatchForTableRowId();
    /**
     * @param matchForTableRowId The MATCH_FOR_TABLE_ROW_ID to set.
     */
    void setMatchForTableRowId(String matchForTableRowId);

    /**
     * @return Returns the RULE_NUMBER.
     */
    Integer getRuleNumber();
    /**
     * @param ruleNumber The RULE_NUMBER to set.
     */
    void setRuleNumber(Integer ruleNumber);

    /**
     * @return Returns the AUTO_MERGE_INDICATOR.
     */
    Integer getAutoMergeIndicator();
    /**
     * @param autoMergeIndicator The AUTO_MERGE_INDICATOR to set.
     */
    void setAutoMergeIndicator(Integer autoMergeIndicator);

    /**
     * @return Returns the MATCH_PURPOSE.
     */
    String getMatchPurpose();
    /**
     * @param matchPurpose The MATCH_PURPOSE to set.
     */
    void setMatchPurpose(String matchPurpose);

    /**
     * @return Returns the MATCH_LEVEL.
     */
    String getMatchLevel();
    /**
     * @param matchLevel The MATCH_LEVEL to set.
     */
    void setMatchLevel(String matchLevel);

    /**
     * @return Returns the EXACT_RULE_INDICATOR.
     */
    Boolean getExactRuleIndicator();
    /**
     * @param exactRuleIndicator The EXACT_RULE_INDICATOR to set.
     */
    void setExactRuleIndicator(Boolean exactRuleIndicator);

    /**
     * @return Returns the EXACT_RULE_ROW_ID_MATCH_PACKAGE.
     */
    String getExactRuleRowIdMatchPackage();
    /**
     * @param exactRuleRowIdMatchPackage The EXACT_RULE_ROW_ID_MATCH_PACKAGE to set.
     */
    void setExactRuleRowIdMatchPackage(String exactRuleRowIdMatchPackage);

    /**
     * @return Returns the RULE_ACCEPT_LIMIT_ADJUSTMENT.
     */
    Integer getRuleAcceptLimitAdjustment();
    /**
     * @param ruleAcceptLimitAdjustment The RULE_ACCEPT_LIMIT_ADJUSTMENT to set.
     */
    void setRuleAcceptLimitAdjustment(Integer ruleAcceptLimitAdjustment);

    /**
     * @return Returns the GEOCODE_RADIUS.
     */
    Integer getGeocodeRadius();
    /**
     * @param geocodeRadius The GEOCODE_RADIUS to set.
     */
    void setGeocodeRadius(Integer geocodeRadius);

    /**
     * @return Returns the MATCH_OPTIONS.
     */
    String getMatchOptions();
    /**
     * @param matchOptions The MATCH_OPTIONS to set.
     */
    void setMatchOptions(String matchOptions);
}
