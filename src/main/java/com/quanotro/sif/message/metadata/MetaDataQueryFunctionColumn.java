package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a function column of a query.
 */
public class MetaDataQueryFunctionColumn extends MetaDataColumnBase {

    private static final long serialVersionUID = 1L;

    /** Name of the function. */
    private String functionName;

    /** Uids of the columns passed to the function. */
    private List<String> parameters = new ArrayList<String>();

    /**
     * Creates an empty function column metadata.
     */
    public MetaDataQueryFunctionColumn() {
    }

    /**
     * Returns the name of the function.
     *
     * @return the name of the function
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * Sets the name of the function.
     *
     * @param functionName the name of the function
     */
    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * Returns the uids of the columns passed to the function.
     *
     * @return the uids of the columns passed to the function
     */
    public List<String> getParameters() {
        // Returns the live list, not a copy, so changes made through it alter this column's
        // parameters. Parameters keep the order in which they were added.
        return parameters;
    }

    /**
     * Sets the uids of the columns passed to the function.
     *
     * @param parameters the uids of the columns passed to the function
     */
    public void setParameters(List<String> parameters) {
        // Stores the given list itself. Passing null makes a later addParameter throw a
        // NullPointerException.
        this.parameters = parameters;
    }

    /**
     * Adds a column uid to the uids of the columns passed to the function.
     *
     * @param value the column uid to add
     */
    public void addParameter(String value) {
        parameters.add(value);
    }
}
