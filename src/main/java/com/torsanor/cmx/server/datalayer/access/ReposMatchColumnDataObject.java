package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Row data structure interface for the C_REPOS_MATCH_COLUMN table representing
 * the ReposMatchColumnDataObject object.
 */
public interface ReposMatchColumnDataObject extends DataObject
    {
    /**
    		Gets the value of the "ROWID" attribute.
    * @return String 	The value of the column for this row, or null if there is no value.
    */
    public String getRowId();
    /**
    		Sets the value of the "ROWID" attribute.
    * @param value 	The value of the column for this row.
    */
    public void setRowId(String value);
    /**
    * Get the timestamp when an object was created
    * @return The timestamp when the record was created
    */
    public Timestamp getCreateDate();
    /**
    * Get the user who created the record.
    * @return The user who created the record.
    */
    public String getCreator();
    /**
    * Set the creator of the record
    * @param value The user who created the record.
    */
    public void setCreator(String value);
    /**
    * Get the timestamp when an object was last updated
    * @return The timestamp when the record was last updated.
    */
    public Timestamp getLastUpdateDate();
    /**
    * Get the user who updated the record.
    * @return The user who updated the record.
    */
    public String getUpdatedBy();
    /**
    		Gets the value of the "NAME" attribute.
    * @return String 	The value of the column for this row, or null if there is no value.
    */
    public String getName();
    /**
    		Sets the value of the "NAME" attribute.
    * @param value 	The value of the column for this row.
    */
    public void setName(String value);
    /**
    		Gets the value of the "OWNING_TABLE_ROWID" attribute.
    * @return String 	The value of the column for this row, or null if there is no value.
    */
    public String getOwningTableRowId();
    /**
    		Sets the value of the "OWNING_TABLE_ROWID" attribute.
    * @param value 	The value of the column for this row.
    */
    public void setOwningTableRowId(String value);
    /**
    		Gets the value of the "SEQUENCE" attribute.
    * @return Integer 	The value of the column for this row, or null if there is no value.
    */
    public Integer getSequence();
    /**
    		Sets the value of the "SEQUENCE" attribute.
    * @param value 	The value of the column for this row.
    */
    public void setSequence(Integer value);
    /**
    		Gets the value of the "MATCH_KEY_INDICATOR" attribute.
    * @return Integer 	The value of the column for this row, or null if there is no value.
    */
    public Integer getMatchKeyIndicator();
    /**
    		Sets the value of the "MATCH_KEY_INDICATOR" attribute.
    * @param value 	The value of the column for this row.
    */
    public void setMatchKeyIndicator(Integer value);
    /**
    		Gets the value of the "MATCH_KEY_WIDTH" attribute.
    * @return String 	The value of the column for this row, or null if there is no value.
    */
    public String getMatchKeyWidth();
    /**
    		Sets the value of the "MATCH_KEY_WIDTH" attribute.
    * @param value 	The value of the column for this row.
    */
    public void setMatchKeyWidth(String value);
    /**
    		Gets the value of the "FUZZY_INDICATOR" attribute.
    * @return Integer 	The value of the column for this row, or null if there is no value.
    */
    public Integer getFuzzyIndicator();
    /**
    		Sets the value of the "FUZZY_INDICATOR" attribute.
    * @param value 	The value of the column for this row.
    */
    public void setFuzzyIndicator(Integer value);
    /**
    		Gets the value of the "INTERTABLE_INDICATOR" attribute.
    * @return Integer 	The value of the column for this row, or null if there is no value.
    */
    public Integer getInterTableIndicator();
    /**
    		Sets the value of the "INTERTABLE_INDICATOR" attribute.
    * @param value 	The value of the column for this row.
    */
    public void setInterTableIndicator(Integer value);
    /**
    		Gets the value of the "SUBTYPE_COLUMN_DEFAULT" attribute.
    * @return Boolean 	The value of the column for this row, or null if there is no value.
    */
    public Boolean getSubTypeColumnDefault();
    /**
    		Sets the value of the "SUBTYPE_COLUMN_DEFAULT" attribute.
    * @param value 	The value of the column for this row.
    */
    public void setSubTypeColumnDefault(Boolean value);
    /**
    		Gets the value of the "MATCH_PATH_COMPONENT_ROWID" attribute.
    * @return String 	The value of the column for this row, or null if there is no value.
    */
    public String getMatchPathComponentId();
    /**
    		Sets the value of the "MATCH_PATH_COMPONENT_ROWID" attribute.
    * @param value 	The value of the column for this row.
    */
    public void setMatchPathComponentId(String value);

    //
    // from the base class interface
    //

	public void setPrimaryKey(String primaryKey);
    }
