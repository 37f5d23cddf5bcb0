package com.torsanor.util.collection;

import java.util.Map;

/**
 * A {@link Tree} whose children are kept in hash maps in insertion order, so children come back
 * in the order they were first put.
 */
public class OrderedHashTree implements Tree {
  private static final long serialVersionUID = 1L;

  /**
   * The root holds null, as Tree requires; content is put below it.
   */
  private final OrderedNode root = new OrderedNode(null);

  /**
   * Creates a tree with an empty root.
   */
  public OrderedHashTree() {
  }

  /**
   * {@inheritDoc}
   */
  public Tree.Node getRoot() {
    return root;
  }

  /**
   * A node whose children are held in an {@link OrderedHashMap}.
   */
  private static class OrderedNode implements Tree.Node {
    private static final long serialVersionUID = 1L;

    private Object object;

    /**
     * Every object held in a node is serialized with the tree, so it must be serializable too.
     */
    private final Map<Object, OrderedNode> children = new OrderedHashMap<Object, OrderedNode>();

    OrderedNode(Object object) {
      this.object = object;
    }

    public Object getObject() {
      return object;
    }

    public Tree.Node put(Object key, Object object) {
      // An existing child only takes the new object. Replacing the node instead would drop the
      // child's own children.
      OrderedNode child = children.get(key);
      if (child == null) {
        child = new OrderedNode(object);
        children.put(key, child);
      } else {
        child.object = object;
      }
      return child;
    }
  }
}
