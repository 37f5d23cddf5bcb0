package com.valmeto.mdm.cs.steps.merge.validation;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * It is used to work with a graph, very simplified independent representation
 *
 * Graph: <br/>
 * - <i>Nodes</i> - a set of objects, that combine in fixed pairs <br/>
 * - <i>Edges</i> - from one to another(s), kept as the set of outgoing ids <br/>
 *
 */
public class Node {

    @JsonProperty("id")
    private final BeId id;
    /**
     * The out set holds the ids of outgoing edges, which are looked up in the graph lazily. They
     * may name nodes that do not exist.
     */
    @JsonProperty("out")
    private final Set<BeId> out;
    /**
     * Traversal state is kept on the node and is not part of equals or hashCode. DFS is
     * responsible for resetting it.
     */
    private boolean visited = false;

    @JsonCreator
    public Node(@JsonProperty("id") BeId id, @JsonProperty("out") Collection<BeId> out) {
        Validate.notNull(id);
        Validate.notNull(out);

        this.id = id;
        // Copying into a HashSet removes duplicate edges, and callers' collections stay
        // unaffected.
        this.out = new HashSet<>(out);
    }

    public BeId getId() {
        return id;
    }

    /**
     * Returns the live set, which DirectGraph.addNode mutates directly to append edges.
     */
    public Set<BeId> getOut() {
        return out;
    }

    public boolean isVisited() {
        return visited;
    }

    /**
     * Depending on visited - Node is used by DFS to avoid loops traversing
     */
    public void visit() {
        this.visited = true;
    }

    /**
     * Depending on visited - Node could be put into intial environment
     */
    void unvisit() {
        this.visited = false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, out);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Node node = (Node) o;
        return id.equals(node.id) &&
                out.equals(node.out);
    }


    @Override
    public String toString() {
        return "Node{" +
                "id=" + id +
                ", out=" + Arrays.toString(out.toArray()) +
                ", visited=" + visited +
                '}';
    }
}
