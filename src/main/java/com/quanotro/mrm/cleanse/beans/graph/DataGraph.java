package com.quanotro.mrm.cleanse.beans.graph;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.ObjectBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 *  This bean stores a data graph with some number of components (functions, variables, and constants) and
 *  the connections between them.
 */
public class DataGraph extends ObjectBean implements Serializable {
    private String rowid;
    private int inputX;
    private int inputY;
    private int outputX;
    private int outputY;
    private Function function;

    private List<GraphComponent> graphComponents;
    private List<GraphLink> links;

    public DataGraph() {
        graphComponents = new ArrayList<GraphComponent>();
        links = new ArrayList<GraphLink>();
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public int getInputX() {
        return inputX;
    }

    public void setInputX(int inputX) {
        this.inputX = inputX;
        setDirty(true);
    }

    public int getInputY() {
        return inputY;
    }

    public void setInputY(int inputY) {
        this.inputY = inputY;
        setDirty(true);
    }

    public int getOutputX() {
        return outputX;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
        setDirty(true);
    }

    public int getOutputY() {
        return outputY;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
        setDirty(true);
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    public List<GraphComponent> getGraphComponents() {
        return graphComponents;
    }

    /**
     * The list is stored as given, without a copy or type check, so later changes by the caller
     * show through this graph.
     */
    public void setGraphComponents(List graphComponents) {
        this.graphComponents = graphComponents;
    }

    public List<GraphLink> getLinks() {
        return links;
    }

    public void setLinks(List<GraphLink> links) {
        this.links = links;
    }

    /**
     * Start at the specified link and visit all of the links leading into it, walking back through the
     * source components.
     * @param startLink link to start from
     * @param visitor implementation of {@link GraphVisitor}
     */
    public void traverseGraph(GraphLink startLink, GraphVisitor visitor) {
        // Breadth-first walk backwards from startLink: each visited link queues the links feeding
        // its source component, so links nearer the start are visited first.
        List<GraphLink> processingLinks = new LinkedList<GraphLink>();
        processingLinks.add(startLink);

        Set<GraphLink> processedLinks = new HashSet<GraphLink>();
        while (!processingLinks.isEmpty()) {
            GraphLink link = processingLinks.remove(0);
            // A link reachable along several paths, or through a cycle, is visited only once;
            // without this check a cyclic graph would loop forever.
            if (!processedLinks.contains(link)) {
                // A true return stops the whole walk at once, leaving any queued links unvisited.
                if (visitor.visit(link)) {
                    break;
                } else {
                    processedLinks.add(link);
                    List<GraphLink> incomingLinks = findIncomingLinks(link.getSourceFunction());
                    processingLinks.addAll(incomingLinks);
                }
            }
        }
    }

    /**
     * Returns every link whose target is the given component, in list order; a null component,
     * such as a link starting at a graph input, yields an empty list.
     */
    private List<GraphLink> findIncomingLinks(GraphComponent component) {
        if (component == null) {
            return Collections.emptyList();
        }

        List<GraphLink> foundLinks = new LinkedList<GraphLink>();
        for (GraphLink link : links) {
            // Matching uses equals on GraphComponent, so it depends on how ObjectBean defines
            // equality.
            if (component.equals(link.getTargetFunction())) {
                foundLinks.add(link);
            }
        }
        return foundLinks;
    }

    /**
     * Finds a link for a specific stage column.
     * @param stageColumnName name of the stage column the link targets
     * @return the link without a target function whose target parameter is the stage column
     * @throws LinkNotFoundException if no such link exists
     */
    public GraphLink findLinkByStageColumnName(String stageColumnName) throws LinkNotFoundException {
        for (GraphLink link : links) {
            // A null target function marks a link ending at a stage column; a null target
            // parameter name on such a link throws NullPointerException.
            if (link.getTargetFunction() == null && link.getTargetParameterName().equals(stageColumnName)) {
                return link;
            }
        }
        throw new LinkNotFoundException("Link for stage column [" + stageColumnName + "] not found.");
    }
}
