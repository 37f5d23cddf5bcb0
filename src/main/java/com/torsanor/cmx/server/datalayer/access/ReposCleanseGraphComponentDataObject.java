package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * 
 * A component of a cleanse graph.
 * 
 */
public interface ReposCleanseGraphComponentDataObject extends DataObject {

    /**
     * Set the primary key of the <code>C_REPOS_CL_GRAPH_COMPONENT</code> data object that this
     * object should represent.
     * 
     * @param primaryKey the object's primary key.
     */
    void setPrimaryKey(String primaryKey);

    /**
     * The row id of this component in C_REPOS_CL_GRAPH_COMPONENT.
     */
    String getRowid();

    void setRowid(String rowid);

    /**
     * Row id of the graph that holds this component.
     */
    String getGraphRowid();

    void setGraphRowid(String graphrowid);

    /**
     * Row id of the cleanse function this component uses.
     */
    String getFunctionRowid();

    void setFunctionRowid(String functionrowid);

    /**
     * Boxed display coordinates; either may be null when the column holds no value.
     */
    Integer getDisplayX();

    void setDisplayX(Integer displayx);

    Integer getDisplayY();

    void setDisplayY(Integer displayy);

    String getConstantValue();

    void setConstantValue(String constantvalue);

    String getDisplayState();

    void setDisplayState(String displaystate);

    /**
     * Boxed, so null is possible when the column holds no value.
     */
    Integer getLoggingIndicator();

    void setLoggingIndicator(Integer loggingIndicator);

    /**
     * Create and update details come with getters only; only the creator can be set here.
     */
    Timestamp getCreateDate();

    String getCreator();

    void setCreator(String creator);

    Timestamp getLastUpdateDate();

    String getUpdatedBy();
}
