package com.quanotro.mrm.cleanse.api;

import java.util.Map;

/**
 * A single cleanse function of a {@link CleanseLibrary}. The function reads its values from the
 * input map by parameter name and writes its results into the output map by parameter name.
 */
public interface CleanseFunction {

    /**
     * Cleanses one set of values.
     *
     * @param context the invocation context (for example the connection data), shared by all
     *            functions of one call
     * @param input the input values, keyed by input parameter name
     * @param output the map receiving the output values, keyed by output parameter name
     * @throws CleanseException if the values cannot be cleansed
     */
    void cleanse(Map context, Map input, Map output) throws CleanseException;
}
