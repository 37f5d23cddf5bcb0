package com.valmeto.mdm.cs.server.invoker;

/**
 * Useful interface for referenced and child elements.
 */
public interface Constrained extends Element {

    boolean isMany();

    /** Display constraint: [child].[id] == [parent].[id] */
    QuanotroUID getChildTable();

    QuanotroUID getChildColumn();

    QuanotroUID getParentTable();

    QuanotroUID getParentColumn();

    /**
     * The composite element on the parent side of the constraint.
     */
    Composite getParent();

    Simple getChild();

}
