package com.quanotro.mrm.cleanse.util;

import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Utility Methods for editing data graphs
 *
 */
public class GraphUtil {

    /**
     * Internal use only - find the link that this parameter is connected to.
     *
     * @param dataGraph
     *            the data graph to check
     * @param parameterId
     *            the parameter id to match
     * @return the left hand link or right hand link that this parameter is connected to.
     */
    public static GraphLink findLinkByParameterId(DataGraph dataGraph, String parameterId) {

        // Returns the first link, in list order, that touches the parameter on either end; deleted
        // links are not skipped.
        Iterator<GraphLink> links = dataGraph.getLinks().iterator();
        while (links.hasNext()) {

            GraphLink link = links.next();

            if (link.getSourceParameterId().equals(parameterId) || link.getTargetParameterId().equals(parameterId)) {
                return link;
            }
        }

        // Null when no link references the parameter.
        return null;
    }


    /**
     * Check if the given output has a direct connection to anything other than a component
     *
     * @param dataGraph
     *            the data graph to check
     * @param outputParameterId
     *            the id of the parameter to check
     * @return true if there is a direct link
     */
    public static boolean outputHasLink(DataGraph dataGraph, String outputParameterId) {
        Iterator<GraphLink> links = dataGraph.getLinks().iterator();
        while (links.hasNext()) {
            GraphLink link = links.next();
            // Only links whose target is not a component, that is links into a graph output, are
            // considered.
            if (!link.isDeleted() && link.getTargetFunction() == null) {
                if (link.getTargetParameterId().equals(outputParameterId)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Check if the given output has maps directly to an input value or is connected via a series of components to an
     * input value.
     *
     * @param dataGraph
     *            the data graph to check
     * @param outputParameterId
     *            the id of the parameter to check
     * @return true if there is a direct link
     */
    public static boolean outputMapsToInput(DataGraph dataGraph, String outputParameterId) {
        Iterator<GraphLink> links = dataGraph.getLinks().iterator();
        while (links.hasNext()) {
            GraphLink link = links.next();
            if (!link.isDeleted() && link.getTargetFunction() == null) {
                if (link.getTargetParameterId().equals(outputParameterId)) {
                    // A source with no function is a graph input, so the output is fed directly.
                    if (link.getSourceFunction() == null) {
                        return true;
                    }
                    String componentId = link.getSourceFunction().getRowid();
                    // Walks upstream through the component; true if any path reaches a graph
                    // input.
                    if (componentMapsToInput(dataGraph, componentId)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Check if the given component in the graph has an input connected somewhere downstream (recursive method)
     *
     * @param dataGraph
     *            the graph
     * @param graphComponentId
     *            the component to check.
     * @return true if there is an input.
     */
    public static boolean componentMapsToInput(DataGraph dataGraph, String graphComponentId) {

        // Recursion follows component inputs upstream; a cycle among components would never
        // terminate.
        Iterator<GraphLink> links = dataGraph.getLinks().iterator();
        while (links.hasNext()) {
            GraphLink link = links.next();
            if (!link.isDeleted() && link.getTargetFunction() != null) {
                if (link.getTargetFunction().getRowid().equals(graphComponentId)) {
                    if (link.getSourceFunction() == null) {
                        return true;
                    }
                    String componentId = link.getSourceFunction().getRowid();
                    if (componentMapsToInput(dataGraph, componentId)) {
                        return true;
                    }
                }
            }
        }

        return false;

    }

    /**
     * Check if the given output has a direct connection to anything other than a component
     *
     * @param dataGraph
     *            the Data graph to check
     * @param outputParameterId
     *            the id of the output parameter to check
     * @return true if there is a direct link
     */
    public static boolean outputHasValue(DataGraph dataGraph, String outputParameterId) {
        Iterator<GraphLink> links = dataGraph.getLinks().iterator();
        while (links.hasNext()) {
            GraphLink link = links.next();
            if (!link.isDeleted() && link.getTargetFunction() == null) {
                if (link.getTargetParameterId().equals(outputParameterId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Check if the given parameter has a value supplied by another parameter (either input or output)
     *
     * @param dataGraph
     *            the data graph to check
     * @param outputParameterId
     *            the id of the parameter to check
     * @return true if there is a direct link.
     */
    public static boolean parameterHasValue(DataGraph dataGraph, String outputParameterId) {

        Iterator<GraphLink> links = dataGraph.getLinks().iterator();
        while (links.hasNext()) {
            GraphLink link = links.next();
            // Unlike the output checks, this matches links into any target, component or graph
            // output.
            if (!link.isDeleted() && link.getTargetParameterId().equals(outputParameterId)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Get the list of input parameters that are used to calculate the given output value.
     *
     * @param dataGraph
     *            The data graph
     * @param outputParameterId
     *            the id of the output parameter to check
     * @return the ids of the input parameters
     */
    public static List<String> getInputsForOutput(DataGraph dataGraph, String outputParameterId) {

        List<String> inputs = new ArrayList<String>();

        Iterator<GraphLink> links = dataGraph.getLinks().iterator();
        while (links.hasNext()) {
            GraphLink link = links.next();
            if (!link.isDeleted() && link.getTargetFunction() == null && link.getTargetParameterId().equals(outputParameterId)) {

                // check if the graph component is actually a constant value or if this is a graph component.
                if (link.getSourceFunction() == null || link.getSourceFunction().getConstantValue() != null) {
                    inputs.add(link.getSourceParameterId());
                } else {
                    getInputsForComponent(dataGraph, link.getSourceFunction().getRowid(), inputs);
                }

                // Only the first live link to the output is followed.
                break;
            }
        }

        return inputs;
    }


    /**
     * Return the list of inputs that feed into the given graph component (used in recursive method from
     * getInputsForOutput).
     *
     * @param dataGraph
     *            the data graph
     * @param graphComponentId
     *            the id of the component that we are find inputs for.
     * @param inputs
     *            the list of inputs that needs to be updated with the inputs that are used to calculate the given
     *            component.
     * @return the updated list of inputs
     */
    private static List<String> getInputsForComponent(DataGraph dataGraph, String graphComponentId, List<String> inputs) {

        Iterator<GraphLink> links = dataGraph.getLinks().iterator();
        while (links.hasNext()) {
            GraphLink link = links.next();
            if (!link.isDeleted() && link.getTargetFunction() != null) {
                if (link.getTargetFunction().getRowid().equals(graphComponentId)) {

                    // check if the graph component is actually a constant value or if this is a graph component.
                    if (link.getSourceFunction() == null || link.getSourceFunction().getConstantValue() != null) {
                        // Inputs are appended in discovery order; an input reached by several
                        // paths appears more than once.
                        inputs.add(link.getSourceParameterId());
                    } else {
                        getInputsForComponent(dataGraph, link.getSourceFunction().getRowid(), inputs);
                    }
                }
            }
        }

        return inputs;

    }
}
