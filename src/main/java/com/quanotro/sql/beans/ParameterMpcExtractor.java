package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import com.quanotro.sql.beans.advanced.AdvColumnReference;
import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;

/**
 * Pairs the parameter markers ("?") of an advanced filter with the column each is compared with.
 * For every marker, in the order the markers are written, it lists the advanced column reference
 * on the other side of the comparison (the first one there, also inside a function such as
 * LOWER) and the comparison operator; a marker of an IN list gets {@link Comparison#EQUAL}, or
 * {@link Comparison#NOT_EQUAL} for NOT IN. Markers with no advanced column reference on the other
 * side are not listed.
 */
public class ParameterMpcExtractor extends ParserObjectVisitorAdapter {

    /**
     * Parallel lists: entry i of each belongs to the same marker, so both must always grow
     * together.
     */
    private final List<AdvColumnReference> advColumnReferences = new ArrayList<AdvColumnReference>();

    private final List<Integer> comparsionOperations = new ArrayList<Integer>();

    /**
     * Lists the markers of both sides of the comparison.
     *
     * @param comparison the comparison
     */
    @Override
    public void visit(Comparison comparison) {
        // Both directions are checked, so a marker on either side is paired with a column on the
        // other. The operator is recorded as written, not mirrored, when the marker is on the
        // left.
        addParameters(comparison.getLeftValue(), comparison.getRightValue(), comparison.getOperator());
        addParameters(comparison.getRightValue(), comparison.getLeftValue(), comparison.getOperator());
    }

    /**
     * Lists the markers of the IN list.
     *
     * @param inList the IN list test
     */
    @Override
    public void visit(InList inList) {
        // Only the tested value is searched for a column. If it has none, every marker of this
        // list is skipped.
        AdvColumnReference reference = findColumnReference(inList.getValue());
        if (reference == null) {
            return;
        }
        for (Literal literal : inList.getList()) {
            // Null entries are skipped, and constants that are not markers add nothing.
            if (literal != null && literal.isParameter()) {
                advColumnReferences.add(reference);
                comparsionOperations.add(Integer.valueOf(inList.isNotIn() ? Comparison.NOT_EQUAL : Comparison.EQUAL));
            }
        }
    }

    private void addParameters(Value parameterSide, Value columnSide, int operator) {
        // Each marker on this side gets its own entry. For example, two markers give two entries,
        // both with the same column and operator.
        int count = countParameters(parameterSide);
        if (count == 0) {
            return;
        }
        AdvColumnReference reference = findColumnReference(columnSide);
        if (reference == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            advColumnReferences.add(reference);
            comparsionOperations.add(Integer.valueOf(operator));
        }
    }

    /**
     * Counts the markers within a value, not looking into nested conditions or subqueries.
     */
    private static int countParameters(VisitableParserObject node) {
        // Stops at nested conditions and subqueries. Their markers belong to their own
        // comparisons, which the visitor lists when it reaches them, so counting them here would
        // list them twice.
        if (node == null || isNested(node)) {
            return 0;
        }
        if (node instanceof Literal) {
            return ((Literal) node).isParameter() ? 1 : 0;
        }
        int count = 0;
        for (VisitableParserObject child : node.getChildren()) {
            count += countParameters(child);
        }
        return count;
    }

    /**
     * Finds the first advanced column reference within a value, not looking into nested
     * conditions or subqueries.
     */
    private static AdvColumnReference findColumnReference(VisitableParserObject node) {
        if (node == null || isNested(node)) {
            return null;
        }
        // Depth-first over getChildren order, so the first reference found wins and any later ones
        // are ignored.
        if (node instanceof AdvColumnReference) {
            return (AdvColumnReference) node;
        }
        for (VisitableParserObject child : node.getChildren()) {
            AdvColumnReference reference = findColumnReference(child);
            if (reference != null) {
                return reference;
            }
        }
        return null;
    }

    private static boolean isNested(VisitableParserObject node) {
        // Nodes of these kinds start a separate scope, where neither markers nor columns are taken
        // for the enclosing comparison.
        return node instanceof Condition || node instanceof SelectStatement || node instanceof AdvCount
            || node instanceof AdvExistsSubQuery;
    }

    /**
     * @return the column compared with each marker, in marker order
     */
    public List<AdvColumnReference> getAdvColumnReferences() {
        // The live list is returned, so callers see later additions and can change it.
        return advColumnReferences;
    }

    /**
     * @return the comparison operator of each marker, in marker order
     */
    public List<Integer> getComparsionOperations() {
        return comparsionOperations;
    }
}
