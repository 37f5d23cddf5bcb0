package com.quanotro.sql.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A node of a parsed or built SQL statement. Every node lists its direct children, so a statement
 * can be walked generically, and accepts a {@link ParserObjectVisitor} that is handed the node and
 * then, depth-first, each of its descendants.
 */
public interface VisitableParserObject extends Serializable {

    /**
     * Returns the direct child nodes, in the order they appear in the SQL text. Empty for leaves,
     * never null.
     *
     * @return the child nodes
     */
    List<VisitableParserObject> getChildren();

    /**
     * Hands this node to the visitor, then passes the visitor on to each child in turn.
     *
     * @param visitor the visitor
     */
    void accept(ParserObjectVisitor visitor);

    /**
     * Puts a new node in the place of one of the direct children.
     *
     * @param oldChild the child to replace, compared by identity
     * @param newChild the node to put in its place
     * @throws IllegalArgumentException if oldChild is not a direct child, or newChild cannot take
     *             its place
     */
    void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild);
}
