package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface for persistent data objects of the type: MATCH_RULE_COMPONENT.<br>
 * <br>
 * 描述匹配字段和匹配规则的关系
 * (比如：名称，地址之间也可能有什么表达式等关系)
 * @see com.torsanor.cmx.server.datalayer.access.DataObject
 * Methods for dealing with generic DataObjects
 * @see com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject
 * A parameter object for MATCH_RULE_COMPONENT-type data objects.
 */
public interface ReposMatchRuleComponentDataObject extends DataObject
{
    /**
     * Sets this data object's primary key value.
     * @param primaryKey the value of the primary key for the data object
     */
    void setPrimaryKey (String primaryKey);
    /**
     * Returns the MATCH_RULE_COMPONENT_ROW_ID, the row id of this match rule component.
     */
    String getMatchRuleComponentRowId();
    /**
     * @param matchRuleComponentRowId The MATCH_RULE_COMPONENT_ROW_ID to set.
     */
    void setMatchRuleComponentRowId(String matchRuleComponentRowId);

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
     * @return Returns the MATCH_COLUMN_ROW_ID.
     */
    String getMatchColumnRowId();
    /**
     * @param matchColumnRowId The MATCH_COLUMN_ROW_ID to set.
     */
    void setMatchColumnRowId(String matchColumnRowId);

    /**
     * @return Returns the MATCH_RULE_ROW_ID.
     */
    String getMatchRuleRowId();
    /**
     * @param matchRuleRowId The MATCH_RULE_ROW_ID to set.
     */
    void setMatchRuleRowId(String matchRuleRowId);

    /**
     * @return Returns the MATCH_WEIGHT_ADJUSTMENT.
     */
    String getMatchWeightAdjustment();
    /**
     * @param matchWeightAdjustment The MATCH_WEIGHT_ADJUSTMENT to set.
     */
    void setMatchWeightAdjustment(String matchWeightAdjustment);

    /**
     * @return Returns the SEGMENT_MATCH_INDICATOR.
     */
    Integer getSegmentMatchIndicator();
    /**
     * @param segmentMatchIndicator The SEGMENT_MATCH_INDICATOR to set.
     */
    void setSegmentMatchIndicator(Integer segmentMatchIndicator);

    /**
     * @return Returns the SEGMENT_MATCH_VALUE.
     */
    String getSegmentMatchValue();
    /**
     * @param segmentMatchValue The SEGMENT_MATCH_VALUE to set.
     */
    void setSegmentMatchValue(String segmentMatchValue);

    /**
     * @return Returns the SEGMENT_MATCH_WITH_FULL_DATA_INDIC.
     */
    Integer getSegmentMatchWithFullDataIndicator();
    /**
     * @param segmentMatchWithFullDataIndic The SEGMENT_MATCH_WITH_FULL_DATA_INDIC to set.
     */
    void setSegmentMatchWithFullDataIndicator(Integer segmentMatchWithFullDataIndic);

    /**
     * @return Returns the NULL_MATCH_INDICATOR.
     */
    Integer getNullMatchIndicator();
    /**
     * @param nullMatchIndicator The NULL_MATCH_INDICATOR to set.
     */
    void setNullMatchIndicator(Integer nullMatchIndicator);

    /**
     * @return Returns the ANTI_MATCH_INDICATOR.
     */
    Integer getAntiMatchIndicator();
    /**
     * @param antiMatchIndicator The ANTI_MATCH_INDICATOR to set.
     */
    void setAntiMatchIndicator(Integer antiMatchIndicator);

    /**
     * @return Returns the SUBSTRING_MATCH_INDICATOR.
     */
    Integer getSubstringMatchIndicator();
    /**
     * @param substringMatchIndicator The SUBSTRING_MATCH_INDICATOR to set.
     */
    void setSubstringMatchIndicator(Integer substringMatchIndicator);

    /**
     * @return Returns the USED_IN_RULE_INDICATOR.
     */
    Integer getUsedInRuleIndicator();
    /**
     * @param usedInRuleIndicator The USED_IN_RULE_INDICATOR to set.
     */
    void setUsedInRuleIndicator(Integer usedInRuleIndicator);

    /**
     * @return Returns the SUB_TYPE.
     */
    Boolean getSubType();
    /**
     * @param subType The SUB_TYPE to set.
     */
    void setSubType(Boolean subType);
}
