package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Collects the parts of a condition from a request that may hide an SQL injection: the subqueries
 * in it, its function calls (aggregate functions apart from the others), and its comparisons, so
 * that the caller can reject subqueries, aggregates, functions not allowed and comparisons that
 * always hold.
 */
public class SqlInjectionDetectionVisitor extends ParserObjectVisitorAdapter {

    /** Names of the aggregate functions, in upper case. */
    private static final List<String> AGGREGATE_FUNCTIONS = Arrays.asList("AVG", "COUNT", "COUNT_BIG", "MAX",
        "MIN", "SUM", "STDDEV", "STDEV", "STDEVP", "VARIANCE", "VAR", "VARP", "GROUPING", "LISTAGG",
        "STRING_AGG", "XMLAGG");

    /**
     * One instance per condition: the lists only grow, and the getters hand out these same lists.
     */
    private final List<SelectStatement> innerSelectStatments = new ArrayList<SelectStatement>();

    private final List<Function> aFunctions = new ArrayList<Function>();

    private final List<Function> functions = new ArrayList<Function>();

    private final List<Comparison> comparisons = new ArrayList<Comparison>();

    /**
     * Collects a subquery.
     *
     * @param statement the subquery
     */
    @Override
    public void visit(SelectStatement statement) {
        // Every statement the visitor reaches is collected, so accepting it on a statement itself
        // lists that statement too.
        innerSelectStatments.add(statement);
    }

    /**
     * Collects a function call, as an aggregate one or another. A JDBC date/time escape is a
     * constant, not a call, and is not collected.
     *
     * @param function the call
     */
    @Override
    public void visit(Function function) {
        // Skipping the escape keeps it out of both lists, so a date/time constant is never taken
        // for a function to reject.
        if (function instanceof DateTimeJDBCEscapeFunction) {
            return;
        }
        // A call with no name becomes "", which is no aggregate and so lands in the other list.
        // Locale.ENGLISH keeps upper-casing the same under any default locale, e.g. "min" still
        // becomes "MIN".
        String name = function.getName() == null ? "" : function.getName().toUpperCase(Locale.ENGLISH);
        if (AGGREGATE_FUNCTIONS.contains(name)) {
            aFunctions.add(function);
        } else {
            functions.add(function);
        }
    }

    /**
     * Collects a comparison.
     *
     * @param comparison the comparison
     */
    @Override
    public void visit(Comparison comparison) {
        comparisons.add(comparison);
    }

    /**
     * @return the subqueries met
     */
    public List<SelectStatement> getInnerSelectStatments() {
        return innerSelectStatments;
    }

    /**
     * @return the aggregate function calls met
     */
    public List<Function> getaFunctions() {
        return aFunctions;
    }

    /**
     * @return the other function calls met
     */
    public List<Function> getFunctions() {
        return functions;
    }

    /**
     * @return the comparisons met
     */
    public List<Comparison> getComparisons() {
        return comparisons;
    }
}
