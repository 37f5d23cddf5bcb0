/*
 * Declares the view of a query row used with the QUERY type: getters for the row id, group, name,
 * description, diagram state, audit columns, primary table and the two indicators. The create
 * date, last update date and updated by have no setter, while every other column can be set.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposQueryDataObject extends DataObject {


    /**
     * Sets the key of the query row this object stands for.
     */
    public void setPrimaryKey(String aValue);


    public String getRowId();

    public void setRowId(String aValue);


    public String getQueryGroupRowId();

    public void setQueryGroupRowId(String aValue);


    public String getName();

    public void setName(String aValue);


    public String getDescription();

    public void setDescription(String aValue);


    public String getDiagramState();

    public void setDiagramState(String aValue);


    public Timestamp getCreateDate();


    public String getCreator();

    public void setCreator(String aValue);


    public Timestamp getLastUpdateDate();


    public String getUpdatedBy();


    public String getPrimaryTableRowId();

    public void setPrimaryTableRowId(String aValue);


    /**
     * The system indicator is an Integer and the custom indicator a Boolean, so either can be
     * null.
     */
    public Integer getSystemIndicator();

    public void setSystemIndicator(Integer aValue);


    public Boolean getCustomIndicator();

    public void setCustomIndicator(Boolean aValue);


}
