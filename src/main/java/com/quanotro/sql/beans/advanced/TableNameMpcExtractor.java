package com.quanotro.sql.beans.advanced;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.quanotro.sql.beans.ParserObjectVisitorAdapter;
import com.quanotro.sql.beans.VisitableParserObject;

/**
 * Collects the names of the match path components whose columns an advanced filter refers to, so
 * that the statement can join them. References inside EXISTS and COUNT conditions are left out:
 * their components are joined within the subqueries built for them. Each name is listed once, in
 * the order first met.
 */
public class TableNameMpcExtractor extends ParserObjectVisitorAdapter {

    private final List<String> tableNames = new ArrayList<String>();

    /**
     * Keyed by identity, so only the very objects found inside a subquery are skipped. A reference
     * elsewhere that compares equal to one of them is still collected.
     */
    private final Map<AdvColumnReference, Boolean> subQueryReferences =
        new IdentityHashMap<AdvColumnReference, Boolean>();

    /**
     * Collects the component name of a match path reference outside subqueries.
     *
     * @param columnReference the reference
     */
    @Override
    public void visit(AdvColumnReference columnReference) {
        // This relies on the EXISTS or COUNT node being visited before its children. A reference
        // visited before its subquery was marked has already been collected.
        if (columnReference.isMatchPathRefType() && !subQueryReferences.containsKey(columnReference)
            && !tableNames.contains(columnReference.getTableName())) {
            // Each name is added once. A linear contains keeps the order in which names were first
            // met.
            tableNames.add(columnReference.getTableName());
        }
    }

    /**
     * Marks the references of the EXISTS condition, which is visited next, as subquery ones.
     *
     * @param existsSubQuery the EXISTS test
     */
    @Override
    public void visit(AdvExistsSubQuery existsSubQuery) {
        markSubQueryReferences(existsSubQuery);
    }

    /**
     * Marks the references of the COUNT condition, which is visited next, as subquery ones.
     *
     * @param count the count
     */
    @Override
    public void visit(AdvCount count) {
        markSubQueryReferences(count);
    }

    private void markSubQueryReferences(VisitableParserObject subQuery) {
        AdvColumnReferenceVisitor visitor = new AdvColumnReferenceVisitor();
        // A fresh visitor per subquery collects only that subquery's references.
        for (VisitableParserObject child : subQuery.getChildren()) {
            child.accept(visitor);
        }
        for (AdvColumnReference reference : visitor.getAdvColumnReferences()) {
            subQueryReferences.put(reference, Boolean.TRUE);
        }
    }

    /**
     * @return the match path component names, in the order first met
     */
    public List<String> getTableNames() {
        // This returns the live list, so later visits show through and a caller's changes alter
        // the result.
        return tableNames;
    }
}
