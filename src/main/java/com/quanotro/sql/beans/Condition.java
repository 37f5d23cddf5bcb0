package com.quanotro.sql.beans;

/**
 * A boolean expression of a WHERE, HAVING or ON clause: a comparison, an IN list, a subquery
 * test, or several of these combined with AND, OR and NOT.
 */
public interface Condition extends VisitableParserObject {
}
