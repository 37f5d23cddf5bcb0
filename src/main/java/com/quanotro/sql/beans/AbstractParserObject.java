package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Common base of the statement nodes: helpers to list children and to swap one of them.
 */
public abstract class AbstractParserObject implements VisitableParserObject {

    private static final long serialVersionUID = 1L;

    /**
     * Returns no children; nodes that have some override this.
     *
     * @return an empty list
     */
    public List<VisitableParserObject> getChildren() {
        // A new list on each call, so callers may change it without changing the node.
        return new ArrayList<VisitableParserObject>();
    }

    /**
     * Refuses the replacement; nodes that have children override this.
     *
     * @param oldChild the child to replace
     * @param newChild the node to put in its place
     */
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Thrown for every oldChild, null included.
        throw notAChild(oldChild);
    }

    /**
     * Passes the visitor on to each child.
     *
     * @param visitor the visitor
     */
    protected void acceptChildren(ParserObjectVisitor visitor) {
        // Iterates a fresh list from getChildren, so a visitor may call replaceChild without
        // disturbing the loop; the new child is not visited in this pass.
        for (VisitableParserObject child : getChildren()) {
            child.accept(visitor);
        }
    }

    /**
     * Adds the node to the list unless it is null.
     *
     * @param children the list to add to
     * @param node a node or null
     */
    protected static void addChild(List<VisitableParserObject> children, Object node) {
        // instanceof is false for null, so null is skipped, as is any object that is not a node.
        if (node instanceof VisitableParserObject) {
            children.add((VisitableParserObject) node);
        }
    }

    /**
     * Adds every node of the collection, skipping nulls.
     *
     * @param children the list to add to
     * @param nodes the nodes, or null
     */
    protected static void addChildren(List<VisitableParserObject> children, Collection<?> nodes) {
        // A null collection adds no children.
        if (nodes != null) {
            for (Object node : nodes) {
                addChild(children, node);
            }
        }
    }

    /**
     * Replaces the element that is identical to oldChild.
     *
     * @param list the list to search
     * @param oldChild the element to replace
     * @param newChild the new element, checked against the type the list holds
     * @param type the type the list holds
     * @return true if the element was found and replaced
     */
    @SuppressWarnings("unchecked")
    protected static boolean replaceInList(List<?> list, Object oldChild, Object newChild, Class<?> type) {
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            // Identity, not equals: of two equal subtrees only this very instance is replaced, and
            // only its first occurrence.
            if (list.get(i) == oldChild) {
                ((List<Object>) list).set(i, checkType(newChild, type));
                return true;
            }
        }
        return false;
    }

    /**
     * Casts the new node to the type the place needs.
     *
     * @param newChild the new node
     * @param type the type needed
     * @return the node
     * @throws IllegalArgumentException if the node is not of that type
     */
    protected static <T> T checkType(Object newChild, Class<T> type) {
        // null passes the check and is stored as null.
        if (newChild != null && !type.isInstance(newChild)) {
            throw new IllegalArgumentException(newChild.getClass().getName() + " cannot replace a "
                + type.getName());
        }
        return type.cast(newChild);
    }

    /**
     * Returns the exception for a node that is not a child of this one.
     *
     * @param oldChild the node
     * @return the exception to throw
     */
    protected IllegalArgumentException notAChild(VisitableParserObject oldChild) {
        // The message shows "null" when oldChild is null.
        return new IllegalArgumentException("Not a child of " + getClass().getName() + ": " + oldChild);
    }
}
