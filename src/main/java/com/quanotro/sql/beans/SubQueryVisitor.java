package com.quanotro.sql.beans;

import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;

/**
 * A visitor of the match path subqueries of an advanced filter, the EXISTS tests and the COUNT
 * values; every other node is ignored. Subclasses say what to do with each, typically build the
 * subquery and set it on the node.
 */
public abstract class SubQueryVisitor extends ParserObjectVisitorAdapter {

    /**
     * Handles an EXISTS test over a match path component.
     *
     * @param advExistsSubQuery the EXISTS test
     */
    @Override
    public abstract void visit(AdvExistsSubQuery advExistsSubQuery);

    /**
     * Handles a record count over a match path component.
     *
     * @param advCount the count
     */
    @Override
    public abstract void visit(AdvCount advCount);
}
