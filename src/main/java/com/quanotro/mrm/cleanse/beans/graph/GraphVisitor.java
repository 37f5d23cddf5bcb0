package com.quanotro.mrm.cleanse.beans.graph;

/**
 * Defines interface for visitor of the data graph.
 */
public interface GraphVisitor {

    /**
     * Visits specific link in the data graph.
     *
     * @param link link to visit
     * @return false to continue visiting, true to break processing visitor
     */
    boolean visit(GraphLink link);
}
