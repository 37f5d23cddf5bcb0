package com.torsanor.util.collection;

import java.io.Serializable;

/**
 * A tree of objects. Each node holds an object and its children, each child under a key that is
 * unique among its siblings.
 */
public interface Tree extends Serializable {
  /**
   * Returns the root node. The root holds no object; the tree's content hangs below it.
   *
   * @return the root node
   */
  Node getRoot();

  /**
   * A node of a {@link Tree}.
   */
  interface Node extends Serializable {
    /**
     * Returns the object held by this node.
     *
     * @return the object, null for the root
     */
    Object getObject();

    /**
     * Puts an object under a key among the children of this node. When a child with that key
     * exists it takes the new object and keeps its place and its own children; otherwise a new
     * child is added after the existing ones.
     *
     * @param key the key of the child
     * @param object the object of the child
     * @return the child node
     */
    Node put(Object key, Object object);
  }
}
