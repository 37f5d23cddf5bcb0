package com.valmeto.mdm.cs.steps.merge.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An implementation of DFS core logic
 */
public class DFS {

    private static final Logger LOGGER = Logger.getLogger(DFS.class);

    private final DirectGraph dg;

    /**
     * Main constructor for DFS core logic
     * @param dg directed graph to traverse
     */
    public DFS(DirectGraph dg) {
        this.dg = dg;
    }

    public List<BeId> dfs(String name, String rowid) {
        return dfs(new BeId(name, rowid));
    }

    /**
     * Main entry point for traversing, starts on given node
     * @param beId Node
     */
    public List<BeId> dfs(BeId beId) {
        // Keeps visit order, so the result lists the start node first, then the nodes reached
        // depth-first.
        List<Node> visited = new LinkedList<>();

        LOGGER.debug(ValidationHelper.toString(beId));

        try {
            // A start id that is absent from the graph gives a null node, and the result is then
            // an empty list.
            dfs(dg.get(beId), visited);
            if( visited.isEmpty() ) return Collections.emptyList();

            List<BeId> ids = new ArrayList<>(visited.size());
            for(Node node : visited) {
                ids.add(node.getId());
            }
            return ids;
        } finally {
            LOGGER.trace(ValidationHelper.toString(dg));

            // This is responsibility of "DFS" to eliminate side effects from graph traversing
            for (Node node : visited) {
                node.unvisit();
            }
        }

    }

    /**
     * Wraps core logic
     * @param node Node to traverse
     * @param visited Result
     */
    protected void dfs(Node node, List<Node> visited) {
        // The visited check stops cycles. For example, with roots pointing to themselves, A -> A
        // ends after one step. Edges that point to ids not in the graph are skipped through the
        // null check.
        if(node == null || node.isVisited()) return;

        addToVisited(node, visited);
        for(BeId i : node.getOut()) {
            Node out = dg.get(i);
            dfs(out, visited);
        }
    }

    protected void addToVisited(Node node, List<Node> visited) {
        visited.add(node);
        node.visit();
        LOGGER.debug(ValidationHelper.toString(node));
     }

    public String dump() {
        return ValidationHelper.toString(dg);
    }
}
