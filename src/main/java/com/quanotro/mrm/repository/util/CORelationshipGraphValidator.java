/*
 * Checks that every object named in a set of relationships is connected to a root object. The
 * constructor builds an undirected graph of object names, one edge per relationship, and runs a
 * depth-first search from the root once. Unreachable nodes are all graph nodes minus the reachable
 * ones. The string methods list either set sorted and comma-separated.
 */
package com.quanotro.mrm.repository.util;

import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;
import com.quanotro.mrm.repository.beans.schema.CORelationship;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

public class CORelationshipGraphValidator<T extends CORelationship> {

    private MutableGraph<String> graph;
    private String root;
    private Set<String> reachableNodes = new LinkedHashSet<>();

    public CORelationshipGraphValidator(Collection<T> relationships, String root) {
        this.root = root;
        // The root must be assigned first, since loading the graph adds it and starts the search
        // from it.
        loadGraph(relationships);
    }

    private void loadGraph(Collection<T> relationships) {
        // Undirected, so a relationship's direction never affects reachability. Self-loops are
        // allowed because Guava would reject an edge whose from and to are the same object.
        graph = GraphBuilder.undirected().allowsSelfLoops(true).build();
        // With no relationships the graph holds only the root, so it is valid.
        graph.addNode(root);
        for (T relationship : relationships) {
            graph.putEdge(relationship.getFrom().getObject(), relationship.getTo().getObject());
        }
        // Reachability is computed once here; the graph is not changed afterwards.
        validate();
    }

    private void validate() {
        reachableNodes = traverse();
    }

    public boolean isValid() {
        return getUnreachableNodes().isEmpty();
    }

    public Set<String> getUnreachableNodes() {
        return getNodeDifference(graph.nodes(), reachableNodes);
    }


    private Set<String> traverse() {
        return traverse(root);
    }

    /**
     * Iterative depth-first search. A node may be pushed several times, but the contains check
     * visits it only once. Example: edges A-B and C-D from root A give {A, B}, leaving C and D
     * unreachable.
     */
    private Set<String> traverse(String node) {
        Set<String> reachableNodes = new LinkedHashSet<>();
        Stack<String> control = new Stack<>();
        control.push(node);
        while (!control.isEmpty()) {
            String targetNode = control.pop();
            if (!reachableNodes.contains(targetNode)) {
                reachableNodes.add(targetNode);
                for (String neighbor : graph.adjacentNodes(targetNode)) {
                    control.push(neighbor);
                }
            }
        }
        return reachableNodes;
    }

    private Set<String> getNodeDifference(Set<String> whole, Set<String> set) {
        // Returns an unordered set; order only matters in the string output, which sorts it.
        return whole.stream().filter(node -> !set.contains(node)).collect(Collectors.toSet());
    }

    public String getUnreachableNodesToString() {
        return getNodesToString(getUnreachableNodes());
    }

    public String getReachableNodesToString() {
        return getNodesToString(reachableNodes);
    }

    private String getNodesToString(Set<String> nodes) {
        StringBuilder sb = new StringBuilder();
        // Nodes are sorted in natural String order, so {"b", "a"} becomes "a, b" and an empty set
        // gives "".
        String[] arr = nodes.stream().sorted().collect(Collectors.toList()).toArray(new String[0]);
        for (int i=0; i<arr.length; i++) {
            sb.append(arr[i]);
            if (i<arr.length-1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }
}
