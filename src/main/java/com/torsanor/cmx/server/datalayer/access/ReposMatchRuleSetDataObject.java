package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface for persistent data objects of the type: MATCH_RULE_SET.<br>
 * <br>
 * 描述割片规则集和匹配规则之间的关系
 * (比如：实例割片规则等关系)
 * Interface for persistent data objects of the type: MATCH_RULE_SET.<br>
 * ===========================================================================<br>
 * @see com.torsanor.cmx.server.datalayer.access.DataObject
 * Methods for dealing with generic DataObjects
 * @see com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject
 * A parameter object for MATCH_RULE_SET-type data objects.
 */
public interface ReposMatchRuleSetDataObject extends DataObject
{
    /**
     * Sets this data object's primary key value.
     * @param primaryKey the value of the primary key for the data object
     */
    void setPrimaryKey (String primaryKey);
    /**
     * Returns the MATCH_RULE_SET_ROW_ID, the row id of this match rule set.
     */
    String getMatchRuleSetRowId();
    /**
     * @param matchRuleSetRowId The MATCH_RULE_SET_ROW_ID to set.
     */
    void setMatchRuleSetRowId(String matchRuleSetRowId);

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
     * @return Returns the TABLE_ROW_ID.
     */
    String getTableRowId();
    /**
     * @param tableRowId The TABLE_ROW_ID to set.
     */
    void setTableRowId(String tableRowId);

    /**
     * @return Returns the DEFAULT_INDICATOR.
     */
    Integer getDefaultIndicator();
    /**
     * @param defaultIndicator The DEFAULT_INDICATOR to set.
     */
    void setDefaultIndicator(Integer defaultIndicator);

    /**
     * @return Returns the NAME.
     */
    String getName();
    /**
     * @param name The NAME to set.
     */
    void setName(String name);

    /**
     * @return Returns the DESCRIPTION.
     */
    String getDescription();
    /**
     * @param description The DESCRIPTION to set.
     */
    void setDescription(String description);

    /**
     * @return Returns the SEARCH_LEVEL.
     */
    String getSearchLevel();
    /**
     * @param searchLevel The SEARCH_LEVEL to set.
     */
    void setSearchLevel(String searchLevel);

    /**
     * @return Returns the SEARCH_MATCH_SET_INDICATOR.
     */
    Boolean getSearchMatchSetIndicator();
    /**
     * @param searchMatchSetIndicator The SEARCH_MATCH_SET_INDICATOR to set.
     */
    void setSearchMatchSetIndicator(Boolean searchMatchSetIndicator);

    /**
     * @return Returns the FILTER_INDICATOR.
     */
    Boolean getFilterIndicator();
    /**
     * @param filterIndicator The FILTER_INDICATOR to set.
     */
    void setFilterIndicator(Boolean filterIndicator);

    /**
     * @return Returns the FILTER_SQL.
     */
    String getFilterSql();
    /**
     * @param filterSql The FILTER_SQL to set.
     */
    void setFilterSql(String filterSql);

    /**
     * @return Returns the NM3KEYWORDSRANGEGEN.
     */
    String getNm3KeywordsRangeGen();
    /**
     * @param keywordsRangeGen The NM3KEYWORDSRANGEGEN to set.
     */
    void setNm3KeywordsRangeGen(String keywordsRangeGen);
}
