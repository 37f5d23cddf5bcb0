package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Base interface for the MatchPathComponent literal property data object.
 * All the basic field setters and getters are included in this interface.
 * Additional methods that include and run processing or or queries against
 * other data objects are defined in the MatchPathComponent data object.
 * <p>
 * NOTE: A C_MATCH_PATH_COMPONENT_FILTER DataObject are directly associated 
 *       with a C_MATCH_PATH_COMPONENT DataObject. However, because the 
 *       C_MATCH_PATH_COMPONENT_FILTER data is not accessed often, it is not
 *       populated as a property of the C_MATCH_PATH_COMPONENT data object.
 *       Use the MatchPathComponentFilterIterator class to access the filter
 *       data.
 * </p>
 * 
 * @see com.torsanor.cmx.server.datalayer.process.MatchPathComponentFilterIterator
 *  
 */
public interface ReposMatchPathComponentDataObject  extends DataObject
{

    /**
     * Set the primary key of this persistent data object.
     * Must be set by data access objects used to populate the object from
     * a persistent store.
     * @param primaryKey Primary key of this persistent data object.
     */
    void setPrimaryKey(String primaryKey);

    /**
     * Returns the row id (primary key) of the MatchPathComponent object.
     *
     * @return the MatchPathComponent's row id value.
     */
    String getMatchPathComponentRowId();

    /**
     * Sets the row id (primary key) of the MatchPathComponent object.
     *
     * @param matchPathComponentRowIdValue the MatchPathComponent's row id value.
     */
    void setMatchPathComponentRowId(String matchPathComponentRowIdValue);

    /**
     * Returns the creation date of the row for the MatchPathComponent.
     *
     * @return Return the MatchPathComponent's Create Date value.
     */
    Timestamp getCreateDate();

    /**
     * Returns the ID of the user who created the row for the MatchPathComponent.
     *
     * @return Return the MatchPathComponent's Creator's name.
     */
    String getCreator();

    /**
     * Sets the ID of the user who created the row for the MatchPathComponent.
     *
     * @param matchPathComponentCreatorValue the MatchPathComponent's Creator's name value.
     */
    void setCreator(String matchPathComponentCreatorValue);

    /**
     * Returns the date/time of the last update to the row for the MatchPathComponent.
     *
     * @return Return the MatchPathComponent's Last Update Date value.
     */
    Timestamp getLastUpdateDate();

    /**
     * Returns the ID of the last user who updated the row for the MatchPathComponent.
     *
     * @return Return the MatchPathComponent's Updated By (the last update) Name value.
     */
    String getUpdatedBy();

    /**
     * Returns the row id of the owning Mtip data object linked to the MatchPathComponent object.
     *
     * @return the MatchPathComponent's Owning MTIP's row id value.
     */
    String getOwningTableRowId();

    /**
     * Sets the row id of the owning Mtip data object linked to the MatchPathComponent object.
     *
     * @param mpcOwningTableRowIdValue the MatchPathComponent's Owning MTIP's row id value.
     */
    void setOwningTableRowId(String mpcOwningTableRowIdValue);

    /**
     * Returns the row id of the parent path component object linked to the MatchPathComponent object.
     *
     * @return the MatchPathComponent's parent PathComponent's row id value.
     */
    String getParentComponentRowId();


    /**
     * Sets the row id of the parent path component object linked to the MatchPathComponent object.
     *
     * @param matchPathComponentParentComponentRowIdValue the MatchPathComponent's parent PathComponent's row id value.
     */
    void setParentComponentRowId(String matchPathComponentParentComponentRowIdValue);

    /**
     * Returns the REF_LINK_COMPONENT_NAME value from the MatchPathComponent object.
     *
     * @return the MatchPathComponent's Name value.
     */
    String getName();

    /**
     * Sets the REF_LINK_COMPONENT_NAME value in the MatchPathComponent object.
     *
     * @param matchPathComponentNameValue the MatchPathComponent's Name value.
     */
    void setName(String matchPathComponentNameValue);

    /**
     * Returns the REF_LINK_COMPONENT_DISPLAY name value from the MatchPathComponent object.
     *
     * @return the MatchPathComponent's display name value.
     */
    String getDisplayName();

    /**
     * Sets the REF_LINK_COMPONENT_DISPLAY name value in the MatchPathComponent object.
     *
     * @param matchPathComponentDisplayNameValue the MatchPathComponent's display value.
     */
    void setDisplayName(String matchPathComponentDisplayNameValue);

    /**
     * Returns the row id of the Table object references by the PARENT_TABLE_NAME column of the 
     * MatchPathComponent object.
     *
     * @return the row id of the Table object referenced by the PARENT_TABLE_NAME column in the MatchPathComponent object.
     */
    String getParentTableRowId();

    /**
     * Sets the row id of the Table object referenced by the PARENT_TABLE_NAME column in the 
     * MatchPathComponent object.
     *
     * @param matchPathComponentParentTableRowIdValue - The row id of the Table object
     *        referenced by the PARENT_TABLE_NAME column in the MatchPathComponent
     *        object.
     */
    void setParentTableRowId(String matchPathComponentParentTableRowIdValue);

    /**
     * Returns the row id of the Table object references by the CHILD_TABLE_NAME column in the
     * MatchPathComponent object.
     *
     * @return the row id of the Table object referenced by the CHILD_TABLE_NAME column in the MatchPathComponent object.
     */
    String getChildTableRowId();

    
    /**
     * Sets the row id of the Table object referenced by the CHILD_TABLE_NAME column in the
     * MatchPathComponent object.
     *
     * @param matchPathComponentChildTableRowIdValue - The row id of the Table object
     *        referenced by the CHILD_TABLE_NAME column in the MatchPathComponent
     *        object.
     */
    void setChildTableRowId(String matchPathComponentChildTableRowIdValue);


    /**
     * Returns the row id of the ForeignKeyConstraint object linked to the MatchPathComponent object.
     *
     * @return the MatchPathComponent's ForeignKeyConstraint object's row id value.
     */
    String getForeignKeyConstraintRowId();

    /**
     * Sets the row id of the ForeignKeyConstraint object linked to the MatchPathComponent object.
     *
     * @param matchPathComponentForeignKeyConstraintRowIdValue the MatchPathComponent's ForeignKeyConstraint object's row id value.
     */
    void setForeignKeyConstraintRowId(String matchPathComponentForeignKeyConstraintRowIdValue);

    /**
     * Returns the check for missing children indicator from the MatchPathComponent object.
     *
     * @return the MatchPathComponent's check for missing children indicator.
     */
    Integer getCheckForMissingChildrenIndicator();


    /**
     * Sets the check for missing children indicator in the MatchPathComponent object.
     *
     * @param matchPathComponentCheckForMissingChildrenIndicatorValue the MatchPathComponent's check for missing children indicator.
     */
    void setCheckForMissingChildrenIndicator(Integer matchPathComponentCheckForMissingChildrenIndicatorValue);
    
    
    /**
     * Returns the row id of the Mapping Table Information Pair object linked to the MatchPathComponent object.
     *
     * @return the MatchPathComponent's Mapping Table Information Pair object's row id value.
     */
    String getMtipRowId();

    /**
     * Sets the row id of the Mapping Table Information Pair object linked to the MatchPathComponent object.
     *
     * @param matchPathComponentMTIPRowIdValue the MatchPathComponent's MTIP object's row id value.
     */
    void setMtipRowId(String matchPathComponentMTIPRowIdValue);
 
   
}
