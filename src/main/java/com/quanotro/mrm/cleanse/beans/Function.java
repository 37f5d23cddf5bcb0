/*
 * Holds one cleanse function definition: its type code (one of the string constants below), its
 * owning library, and the type-specific parts, which are a data graph, condition graphs with a
 * default value, source and target regular expressions, case values and a cleanse item list. Input
 * and output parameters are kept in two lists searched by findParameterById. Setters for name,
 * description, type code and the two regexps call setDirty(true); the others only replace the
 * reference. Getters return the live lists and map, so a caller that adds to them changes this
 * bean directly.
 */
package com.quanotro.mrm.cleanse.beans;

import com.quanotro.mrm.cleanse.beans.graph.DataGraph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Function extends ObjectBean implements Serializable
{

    // Machine code description for the various function types
    public static final String JAVA_FUNCTION = "java";
    public static final String GRAPH_FUNCTION = "graph";
	public static final String REGULAR_EXPRESSION_FUNCTION = "regexp";
	public static final String CLEANSE_LIST_FUNCTION = "list";
	public static final String CONDITION_FUNCTION = "condition";
	public static final String CONSTANT_FUNCTION = "constant";

    private FunctionLibrary library;

    private String rowid;
    private String name, description, typeCode;

    private DataGraph dataGraph;
    /**
     * Starts as an empty HashMap; setConditionGraphs swaps in the caller's map rather than a copy.
     */
    private Map conditionGraphs = new HashMap();
    private String defaultConditionValue;

    private String sourceRegexp, targetRegexp;

    /**
     * The four lists begin empty rather than null, so the parameter search below can iterate
     * before any setter has run.
     */
    private List inputs = new ArrayList(), outputs = new ArrayList(),
        caseValues = new ArrayList(), cleanseItemList = new ArrayList();

    public Function()
    {
    }

    public FunctionLibrary getLibrary() 
    {
        return library;
    }

    public void setLibrary(FunctionLibrary library)
    {
        this.library = library;
    }

    public String getRowid()
    {
        return this.rowid;
    }

    public void setRowid(String rowid)
    {
        this.rowid = rowid;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
        setDirty(true);
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String description)
    { 
        this.description = description;
        setDirty(true);
    }

    public String getTypeCode()
    {
        return this.typeCode;
    }

    public void setTypeCode(String typeCode)
    {
        this.typeCode = typeCode;
        setDirty(true);
    }

    public DataGraph getDataGraph()
    {
        return this.dataGraph;
    }

    public void setDataGraph(DataGraph graph)
    {
        // Unlike the name or type code setters, replacing the graph does not mark the bean dirty.
        this.dataGraph = graph;
    }

    public String getDefaultConditionValue()
    {
        return this.defaultConditionValue;

    }

    public void setDefaultConditionValue(String defaultConditionValue)
    {
        this.defaultConditionValue = defaultConditionValue;
    }
    
    public Map getConditionGraphs()
    {
        return this.conditionGraphs;
    }

    public void setConditionGraphs(Map graphs)
    {
        this.conditionGraphs = graphs;
    }

    public String getSourceRegexp()
    {
        return this.sourceRegexp;
    }

    public void setSourceRegexp(String sourceRegexp)
    {
        this.sourceRegexp = sourceRegexp;
        setDirty(true);
    }

    public String getTargetRegexp()
    {
        return this.targetRegexp;
    }

    public void setTargetRegexp(String targetRegexp)
    {
        this.targetRegexp = targetRegexp;
        setDirty(true);
    }

    public List getInputs()
    {
        return this.inputs;
    }

    public void setInputs(List inputs)
    {
        this.inputs = inputs;
    }

    public List getOutputs()
    {
        return this.outputs;
    }

    public void setOutputs(List outputs)
    {
        this.outputs = outputs;
    }

    public List getCaseValues()
    {
        return this.caseValues;
    }

    public void setCaseValues(List values)
    {
        this.caseValues = values;
    }

    public List getCleanseItemList()
    {
        return cleanseItemList;
    }

    public void setCleanseItemList(List cleanseItemList)
    {
        this.cleanseItemList = cleanseItemList;
    }

    /**
     * Searches inputs first and falls back to outputs, so when both lists hold a parameter with
     * the same rowid, the input one is returned; returns null when neither list matches.
     */
    public FunctionParameter findParameterById(String paramId) {
        FunctionParameter retVal = findParameterById(paramId, this.inputs);
        if (retVal == null)
            retVal = findParameterById(paramId, this.outputs);
        return retVal;
    }

    /**
     * Searches only the list chosen by isInput, with no fallback to the other list.
     */
    public FunctionParameter findParameterById(String paramId, boolean isInput) {
        FunctionParameter retVal;
        if (isInput) {
            retVal = findParameterById(paramId, this.inputs);
        } else {
            retVal = findParameterById(paramId, this.outputs);
        }
        return retVal;
    }

    /**
     * Linear scan that returns the first element whose getRowid() equals paramId. A null paramId
     * matches nothing, and elements are cast to FunctionParameter only when paramId is non-null.
     */
    private FunctionParameter findParameterById(String paramId, List paramList) {
        FunctionParameter functionParameter = null;
        for (Iterator iterator = paramList.iterator(); iterator.hasNext();) {
            Object paramObj = iterator.next();
            if (paramId != null
                && paramId.equals(((FunctionParameter) paramObj).getRowid())) {
                functionParameter = (FunctionParameter) paramObj;
                break;
            }
        }
        return functionParameter;
    }
}
