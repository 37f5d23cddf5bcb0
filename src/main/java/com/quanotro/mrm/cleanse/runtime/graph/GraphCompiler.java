/*
 * Turns a DataGraph definition into an executable RuntimeGraph. getRuntimeGraph wraps each graph
 * component in a RuntimeComponent, drops those not joined by any chain of links to a graph input
 * or output, and reorders the rest so that a link's source comes before its target. It then walks
 * the links again to record where each component input and graph output takes its value from. A
 * value is addressed by an origin id: a graph input parameter id on its own, or
 * "componentRowid/parameterId" for a component output, which is the same form
 * RuntimeComponent.initialize builds for its outputs. RuntimeGraph.initialize runs last, after all
 * wiring, because it copies the input maps into arrays.
 */
package com.quanotro.mrm.cleanse.runtime.graph;

import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GraphCompiler {

    public static RuntimeGraph getRuntimeGraph(DataGraph graph) {
        List list = new ArrayList();
        Iterator iterator = graph.getGraphComponents().iterator();
        while (iterator.hasNext()) {
            GraphComponent component = (GraphComponent) iterator.next();
            RuntimeComponent runtimeComponent = new RuntimeComponent(component.getRowid(), component.getFunction(),
                    component.getConstantValue(), component.getLoggingIndicator());
            list.add(runtimeComponent);
        }
        // Pruning runs first so that the sort and the wiring only see components that will
        // actually run.
        pruneComponentList(list, graph);
        sortComponentList(list, graph);
        RuntimeGraph runtimeGraph = new RuntimeGraph(graph);
        runtimeGraph.getComponents().addAll(list);
        iterator = graph.getLinks().iterator();
        while (iterator.hasNext()) {
            GraphLink link = (GraphLink) iterator.next();
            GraphComponent sourceComponent = link.getSourceFunction();
            GraphComponent targetComponent = link.getTargetFunction();
            // A link without a source function starts at a graph input, so its origin is the graph
            // parameter id alone; otherwise the id is qualified by the source component's rowid,
            // e.g. component "c7" with parameter "p2" gives "c7/p2".
            String originId = null;
            if (sourceComponent == null) {
                originId = link.getSourceParameterId();
            } else {
                originId = sourceComponent.getRowid() + "/" + link.getSourceParameterId();
            }
            // A link without a target function feeds a graph output; RuntimeGraph.evaluate later
            // resolves graph outputs through these entries.
            if (targetComponent == null) {
                runtimeGraph.getOutputMap().put(link.getTargetParameterId(), originId);
                continue;
            }
            // Null when the target component was pruned, in which case the link is ignored.
            RuntimeComponent component = getComponent(list, targetComponent.getRowid());
            if (component != null) {
                component.getInputMap().put(link.getTargetParameterId(), originId);
            }
        }
        runtimeGraph.initialize();
        return runtimeGraph;
    }

    /**
     * Marks components valid by spreading outward from boundary links, across internal links in
     * either direction, and repeats passes until a pass marks nothing new or no links remain. A
     * link is removed once it has contributed, so at the end each removed internal link has both
     * ends valid and each remaining one has neither. Example with links in→A, B→C, A→B in that
     * order: pass one marks A, skips B→C because neither end is valid yet, then marks B; pass two
     * marks C through B→C.
     */
    private static void pruneComponentList(List components, DataGraph graph) {
        Set validComponentIds = new HashSet();
        List list = new ArrayList(graph.getLinks());
        boolean changed = true;
        while (list.size() > 0 && changed) {
            changed = false;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                GraphLink link = (GraphLink) iterator.next();
                GraphComponent sourceComponent = link.getSourceFunction();
                GraphComponent targetComponent = link.getTargetFunction();
                // A link with neither end attached to a function marks nothing and is dropped
                // without counting as a change.
                if (sourceComponent == null) {
                    if (targetComponent != null) {
                        validComponentIds.add(targetComponent.getRowid());
                        changed = true;
                    }
                    iterator.remove();
                    continue;
                }
                if (targetComponent == null) {
                    validComponentIds.add(sourceComponent.getRowid());
                    iterator.remove();
                    changed = true;
                    continue;
                }
                String rowid1 = sourceComponent.getRowid();
                String rowid2 = targetComponent.getRowid();
                if (validComponentIds.contains(rowid1)) {
                    validComponentIds.add(rowid2);
                    iterator.remove();
                    changed = true;
                    continue;
                }
                if (validComponentIds.contains(rowid2)) {
                    validComponentIds.add(rowid1);
                    iterator.remove();
                    changed = true;
                }
            }
        }
        // Components reached by no boundary-connected link are removed here, including components
        // that have no links at all.
        Iterator iterator = components.iterator();
        while (iterator.hasNext()) {
            RuntimeComponent component = (RuntimeComponent) iterator.next();
            if (!validComponentIds.contains(component.getRowid())) {
                iterator.remove();
            }
        }
    }

    /**
     * Repeats passes over the links until a pass moves nothing. Each move takes the source out and
     * inserts it at the target's index, just before the target. Example: [B, A] with link A→B
     * gives positions 1 and 0, so A moves to index 0 and the list becomes [A, B]. After pruning, a
     * link has either both ends in the list or neither, so a position of -1 only occurs with both
     * ends at -1, and then nothing moves.
     */
    private static void sortComponentList(List components, DataGraph graph) {
        boolean unchanged = false;
        while (!unchanged) {
            unchanged = true;
            Iterator iterator = graph.getLinks().iterator();
            while (iterator.hasNext()) {
                GraphLink link = (GraphLink) iterator.next();
                GraphComponent sourceComponent = link.getSourceFunction();
                GraphComponent targetComponent = link.getTargetFunction();
                if (sourceComponent != null && targetComponent != null) {
                    String sourceId = sourceComponent.getRowid();
                    String targetId = targetComponent.getRowid();
                    int sourcePosition = getComponentPosition(components, sourceId);
                    int targetPosition = getComponentPosition(components, targetId);
                    if (sourcePosition > targetPosition) {
                        Object component = components.remove(sourcePosition);
                        components.add(targetPosition, component);
                        unchanged = false;
                    }
                }
            }
        }
    }

    /**
     * Linear search by rowid; returns -1 when the id is absent, such as for a pruned component.
     */
    private static int getComponentPosition(List components, String id) {
        for (int i = 0; i < components.size(); i++) {
            RuntimeComponent component = (RuntimeComponent) components.get(i);
            if (component.getRowid().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as getComponentPosition, but returns the component itself, or null when it is
     * absent.
     */
    private static RuntimeComponent getComponent(List components, String id) {
        for (int i = 0; i < components.size(); i++) {
            RuntimeComponent component = (RuntimeComponent) components.get(i);
            if (component.getRowid().equals(id)) {
                return component;
            }
        }
        return null;
    }

}
