package com.quanotro.sql.beans;

import com.quanotro.sql.beans.advanced.AdvColumnReference;
import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;

/**
 * Visitor over the nodes of a statement. {@link VisitableParserObject#accept} calls the method
 * matching the node's type, parent before children. Extend {@link ParserObjectVisitorAdapter} to
 * handle only some node types.
 */
public interface ParserObjectVisitor {

    /** @param statement a SELECT statement or subquery */
    void visit(SelectStatement statement);

    /** @param table a table of a FROM list or join */
    void visit(Table table);

    /** @param join a join of a FROM clause */
    void visit(Join join);

    /** @param sortColumn an ORDER BY entry */
    void visit(SortColumn sortColumn);

    /** @param value a value, select column, function parameter or concatenation item */
    void visit(Value value);

    /** @param columnReference a column reference */
    void visit(ColumnReference columnReference);

    /** @param literal a constant, NULL or parameter marker */
    void visit(Literal literal);

    /** @param function a function call */
    void visit(Function function);

    /** @param castFunction a CAST expression */
    void visit(CastFunction castFunction);

    /** @param concatenatedString a string concatenation */
    void visit(ConcatenatedString concatenatedString);

    /** @param condition an AND or OR of two conditions */
    void visit(BooleanCondition condition);

    /** @param comparison a comparison of two values */
    void visit(Comparison comparison);

    /** @param inList an IN list test */
    void visit(InList inList);

    /** @param inSubQuery an IN subquery test */
    void visit(InSubQuery inSubQuery);

    /** @param existsSubQuery an EXISTS subquery test */
    void visit(ExistsSubQuery existsSubQuery);

    /** @param condition a negated condition */
    void visit(NotCondition condition);

    /** @param condition a parenthesised condition */
    void visit(GroupedCondition condition);

    /** @param condition an empty condition */
    void visit(EmptyCondition condition);

    /** @param columnReference a column reference of the advanced filter syntax */
    void visit(AdvColumnReference columnReference);

    /** @param existsSubQuery an EXISTS test over a match path component */
    void visit(AdvExistsSubQuery existsSubQuery);

    /** @param count a record count over a match path component */
    void visit(AdvCount count);
}
