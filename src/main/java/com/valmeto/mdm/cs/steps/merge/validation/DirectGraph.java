package com.valmeto.mdm.cs.steps.merge.validation;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An implementation graph using straightforward representation based on map
 */
public class DirectGraph {

    /**
     * BeId is not a string, so keys need the custom key (de)serializers to round-trip through
     * JSON.
     */
    @JsonDeserialize(keyUsing = BeIdDeserializer.class)
    @JsonSerialize(keyUsing = BeIdSerializer.class)
    private final Map<BeId, Node> nodes = new LinkedHashMap<>();

    DirectGraph() {}

    @JsonCreator
    DirectGraph(@JsonProperty("nodes") Map<BeId, Node> nodes) {
        this.nodes.putAll(nodes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nodes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DirectGraph that = (DirectGraph) o;
        return nodes.equals(that.nodes);
    }

    @JsonProperty("nodes")
    public Map<BeId, Node> getNodes() {
        // Returns a read-only view of the map, but the Node objects in it stay mutable.
        return Collections.unmodifiableMap(nodes);
    }

    /**
     * Appends nodes to an node identified by {inName} {inRowId}
     * @param inName name of BO
     * @param inRowId rowid of BO
     * @param outName name of the target BOs
     * @param outRowIds rowids of the target BOs
     * @return an object graph with updated set of nodes
     */
    public DirectGraph addNode(String inName, String inRowId, String outName, Collection<String> outRowIds) {
        Collection<BeId> out = new ArrayList<>();
        for(String rowid : outRowIds) {
            out.add(new BeId(outName, rowid));
        }
        BeId boId = new BeId(inName, inRowId);
        Node node = nodes.get(boId);
        // Adding to an existing node merges its edges, and duplicate targets collapse in the
        // node's set. Calls can therefore repeat without creating duplicates.
        if(node == null) {
            node = new Node(boId, out);
            nodes.put(boId, node);
        } else {
            node.getOut().addAll(out);
        }
        // Returns this graph, which is mutated in place, so calls can be chained.
        return this;
    }

    Node get(BeId beId) {
        return nodes.get(beId);
    }

    @Override
    public String toString() {
        return ValidationHelper.toString(this);
    }
}
