package com.quanotro.sql.beans;

import com.quanotro.sql.beans.advanced.AdvColumnReference;
import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;

/**
 * A {@link ParserObjectVisitor} that ignores every node, for subclasses to override the methods of
 * the node types they handle. The advanced node types are passed on to the method of the plain
 * type they extend, so that a visitor of column references also sees advanced ones.
 */
public class ParserObjectVisitorAdapter implements ParserObjectVisitor {

    /** {@inheritDoc} */
    public void visit(SelectStatement statement) {
    }

    /** {@inheritDoc} */
    public void visit(Table table) {
    }

    /** {@inheritDoc} */
    public void visit(Join join) {
    }

    /** {@inheritDoc} */
    public void visit(SortColumn sortColumn) {
    }

    /** {@inheritDoc} */
    public void visit(Value value) {
    }

    /** {@inheritDoc} */
    public void visit(ColumnReference columnReference) {
    }

    /** {@inheritDoc} */
    public void visit(Literal literal) {
    }

    /** {@inheritDoc} */
    public void visit(Function function) {
    }

    /** {@inheritDoc} */
    public void visit(CastFunction castFunction) {
    }

    /** {@inheritDoc} */
    public void visit(ConcatenatedString concatenatedString) {
    }

    /** {@inheritDoc} */
    public void visit(BooleanCondition condition) {
    }

    /** {@inheritDoc} */
    public void visit(Comparison comparison) {
    }

    /** {@inheritDoc} */
    public void visit(InList inList) {
    }

    /** {@inheritDoc} */
    public void visit(InSubQuery inSubQuery) {
    }

    /** {@inheritDoc} */
    public void visit(ExistsSubQuery existsSubQuery) {
    }

    /** {@inheritDoc} */
    public void visit(NotCondition condition) {
    }

    /** {@inheritDoc} */
    public void visit(GroupedCondition condition) {
    }

    /** {@inheritDoc} */
    public void visit(EmptyCondition condition) {
    }

    /**
     * Passes the reference on to {@link #visit(ColumnReference)}.
     *
     * @param columnReference a column reference of the advanced filter syntax
     */
    public void visit(AdvColumnReference columnReference) {
        // The cast makes the compiler pick the ColumnReference overload; without it this call
        // would pick this same method and recurse until the stack overflows. A subclass that
        // overrides only visit(ColumnReference) therefore also receives advanced references.
        visit((ColumnReference) columnReference);
    }

    /**
     * Passes the test on to {@link #visit(ExistsSubQuery)}.
     *
     * @param existsSubQuery an EXISTS test over a match path component
     */
    public void visit(AdvExistsSubQuery existsSubQuery) {
        // The cast picks the ExistsSubQuery overload and keeps this from calling itself, so an
        // override of visit(ExistsSubQuery) also sees advanced EXISTS tests.
        visit((ExistsSubQuery) existsSubQuery);
    }

    /**
     * Passes the count on to {@link #visit(Value)}.
     *
     * @param count a record count over a match path component
     */
    public void visit(AdvCount count) {
        // A count is handed on as a plain value, so a visitor that handles values sees counts
        // unless it overrides this method.
        visit((Value) count);
    }
}
