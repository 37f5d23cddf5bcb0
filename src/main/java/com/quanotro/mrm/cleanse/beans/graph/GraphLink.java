/*
 * Holds one directed edge of a data graph: a source component and parameter that feed a target
 * component and parameter, plus names of the functions and libraries at each end. DataGraph walks
 * edges backwards by matching a component against targetFunction, and treats an edge with no
 * targetFunction as ending at a stage column. The setters for the components and parameter ids
 * call setDirty; the rowid and name setters do not.
 */
package com.quanotro.mrm.cleanse.beans.graph;

import com.quanotro.mrm.cleanse.beans.ObjectBean;

import java.io.Serializable;

/**
 *  This bean stores information on a link between two data graph components
 */
public class GraphLink extends ObjectBean implements Serializable {
    private String rowid;

    /**
     * DataGraph.traverseGraph uses this component to find the links that feed it, so a null here
     * ends the walk along that branch.
     */
    private GraphComponent sourceFunction;
    private String sourceParameterId;
    private String sourceParameterName;

    /**
     * Null when the link ends at a stage column; DataGraph.findLinkByStageColumnName then matches
     * the column against targetParameterName.
     */
    private GraphComponent targetFunction;
    private String targetParameterId;
    /**
     * For a link with no target component this holds the stage column name that
     * findLinkByStageColumnName compares with equals.
     */
    private String targetParameterName;
    private String sourceFunctionName;
    private String sourceLibraryName;
    private String targetFunctionName;
    private String targetLibraryName;

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public GraphComponent getTargetFunction() {
        return targetFunction;
    }

    public void setTargetFunction(GraphComponent targetFunction) {
        this.targetFunction = targetFunction;
        setDirty(true);
    }

    public String getTargetParameterId() {
        return targetParameterId;
    }

    public void setTargetParameterId(String targetParameterId) {
        this.targetParameterId = targetParameterId;
        setDirty(true);
    }

    public GraphComponent getSourceFunction() {
        return sourceFunction;
    }

    public void setSourceFunction(GraphComponent sourceFunction) {
        this.sourceFunction = sourceFunction;
        setDirty(true);
    }

    public String getSourceParameterId() {
        return sourceParameterId;
    }

    public void setSourceParameterId(String sourceParameterId) {
        this.sourceParameterId = sourceParameterId;
        setDirty(true);
    }

    public String getSourceParameterName() {
        return sourceParameterName;
    }

    /**
     * Changing only a name through this or the following setters leaves the dirty flag as it was,
     * unlike the component and id setters.
     */
    public void setSourceParameterName(String sourceParameterName) {
        this.sourceParameterName = sourceParameterName;
    }

    public String getTargetParameterName() {
        return targetParameterName;
    }

    public void setTargetParameterName(String targetParameterName) {
        this.targetParameterName = targetParameterName;
    }

    public String getSourceFunctionName() {
        return sourceFunctionName;
    }

    public void setSourceFunctionName(String sourceFunctionName) {
        this.sourceFunctionName = sourceFunctionName;
    }

    public String getSourceLibraryName() {
        return sourceLibraryName;
    }

    public void setSourceLibraryName(String sourceLibraryName) {
        this.sourceLibraryName = sourceLibraryName;
    }

    public String getTargetFunctionName() {
        return targetFunctionName;
    }

    public void setTargetFunctionName(String targetFunctionName) {
        this.targetFunctionName = targetFunctionName;
    }

    public String getTargetLibraryName() {
        return targetLibraryName;
    }

    public void setTargetLibraryName(String targetLibraryName) {
        this.targetLibraryName = targetLibraryName;
    }
}
