package com.quanotro.mrm.cleanse.runtime;

import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.runtime.graph.GraphCompiler;
import com.quanotro.mrm.cleanse.runtime.graph.RuntimeGraph;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is reponsible for evaluating data-driven graphs.
 */

public class GraphEvaluator {

    private static final Logger log = Logger.getLogger(GraphEvaluator.class);

    /** the runtime graph cache. RowID is the key, runtimeGraphs are the values */
    private Map graphMap = new HashMap();

    /** contains conditional runtime graphs. The key is the rowid of the graph, the value is the runtimegraph */
    private Map conditionGraphMap = new HashMap();

    /**
     * Constructor
     */
    public GraphEvaluator() {
    }

    /**
     * Evaluate the specified skill function.
     * 
     * @param parentEvaluator
     *            can be used to evaluate sub functions when the graph call another function
     * @param function
     *            is the skill function to execute.
     * @param context
     *            is the context Map where the context variables are stored. Could be null in case of java calls
     * @param inputs
     *            is a map of the input values.
     * @param outputs
     *            is a map into which output values can be placed.
     */
    public final void evaluate(final FunctionEvaluator parentEvaluator, final Function function, final Map context,
            final Map inputs, final Map outputs) throws CleanseException {

        // Use cached runtime graph if it exists
        RuntimeGraph runtimeGraph = getRuntimeGraph(function);

        // Run it
        if (runtimeGraph != null) {
            runtimeGraph.evaluate(parentEvaluator, context, inputs, outputs);
        }
    }

    /**
     * This method is called when a condition skill is run.
     * 
     * @param parentEvaluator
     *            is the function evaluator that calls this method
     * @param function
     *            is the condition skill
     * @param context
     *            is the context Map where the context variables are stored. Could be null in case of java calls
     * @param inputs
     *            is the list of input variables.
     * @param outputs
     *            is the list of outputVariables.
     * @exception CleanseException
     *                if there is a problem.
     */

    public final void evaluateCondition(final FunctionEvaluator parentEvaluator, final Function function,
            final Map context, final Map inputs, final Map outputs) throws CleanseException {

        // Use the runtime graph for the correct condition value
        RuntimeGraph runtimeGraph = getRuntimeGraphForCondition(function, inputs);

        // Run it
        if (runtimeGraph != null) {
            runtimeGraph.evaluate(parentEvaluator, context, inputs, outputs);
        }
    }

    /**
     * This method executes a graph in batch mode.
     * 
     * @param parentEvaluator
     *            the evaluator that calls this method. Used to execute sub functions
     * @param function
     *            is the function that is being run.
     * @param context
     *            is the context Map where the context variables are stored. Could be null in case of java calls
     * @param fileWithDataToClean
     *            is the file with the data to be cleansed.
     * @param fileWithCleanData
     *            is the file that receives the clean data.
     * @param fileWithRejectedData
     *            is the file that receives the rejected data.
     */
    public void evaluateBatch(final FunctionEvaluator parentEvaluator, final Function function, final Map context,
            final File fileWithDataToClean, final File fileWithCleanData, final File fileWithRejectedData)

            throws CleanseException {

        // Cache runtime graph.
        RuntimeGraph runtimeGraph = getRuntimeGraph(function);
        log.debug("evaluateBatch " + runtimeGraph);

        // Do it.
        if (runtimeGraph != null) {
            runtimeGraph.evaluateBatch(parentEvaluator, context, fileWithDataToClean, fileWithCleanData,
                    fileWithRejectedData);
        }
    }

    /**
     * Will get the runtime graph, based on the function's rowid
     * 
     * @param function
     *            the graph skill
     * @return runtime skill
     */
    private RuntimeGraph getRuntimeGraph(final Function function) {

        // Cache or compile the graph.
        String rowid = function.getRowid();
        RuntimeGraph runtimeGraph = (RuntimeGraph) graphMap.get(rowid);
        if (runtimeGraph == null) {
            runtimeGraph = GraphCompiler.getRuntimeGraph(function.getDataGraph());
            graphMap.put(rowid, runtimeGraph);
        }
        return runtimeGraph;
    }

    /**
     * Will get the runtime graph holding static data for this function call
     * 
     * @param function
     *            the condition skill
     * @param inputs
     *            the input values; the "caseValue" input indicates which graph to run.
     * @return runtime skill
     */
    private RuntimeGraph getRuntimeGraphForCondition(final Function function, final Map inputs) {

        // Figure out which conditional graph to use.
        DataGraph graph = null;
        String value = (String) inputs.get("caseValue");
        if (value != null) {
            graph = (DataGraph) function.getConditionGraphs().get(value);
        }
        // An absent or unknown caseValue both fall back to the default condition.
        if (graph == null) {
            value = function.getDefaultConditionValue();
            graph = (DataGraph) function.getConditionGraphs().get(value);
        }
        if (graph == null) {
            return null;
        }

        // Can we locate a cached version of the graph
        RuntimeGraph runtimeGraph = (RuntimeGraph) conditionGraphMap.get(graph.getRowid());
        if (runtimeGraph == null) {

            // Create a runtime graph from the conditional graph
            runtimeGraph = GraphCompiler.getRuntimeGraph(graph);
            conditionGraphMap.put(graph.getRowid(), runtimeGraph);
        }

        // Return the graph
        return runtimeGraph;
    }

}
