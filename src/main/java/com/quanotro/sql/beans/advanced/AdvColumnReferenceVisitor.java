package com.quanotro.sql.beans.advanced;

import java.util.ArrayList;
import java.util.List;

import com.quanotro.sql.beans.ParserObjectVisitorAdapter;

/**
 * Collects the column references of the advanced filter syntax, including those of EXISTS and
 * COUNT conditions, in the order they are written.
 */
public class AdvColumnReferenceVisitor extends ParserObjectVisitorAdapter {

    /**
     * A reference written twice is collected twice. The getter returns this list itself.
     */
    private final List<AdvColumnReference> advColumnReferences = new ArrayList<AdvColumnReference>();

    /**
     * Collects the reference.
     *
     * @param columnReference the reference
     */
    @Override
    public void visit(AdvColumnReference columnReference) {
        advColumnReferences.add(columnReference);
    }

    /**
     * @return the references visited, in order
     */
    public List<AdvColumnReference> getAdvColumnReferences() {
        return advColumnReferences;
    }
}
