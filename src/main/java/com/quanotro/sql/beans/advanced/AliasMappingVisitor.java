package com.quanotro.sql.beans.advanced;

import java.util.Map;

import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.ParserObjectVisitorAdapter;

/**
 * Rewrites the table qualifiers of column references to the aliases the statement uses, e.g. the
 * base object's physical name to "BO", after an advanced filter has been parsed. Qualifiers not in
 * the map are left as they are.
 */
public class AliasMappingVisitor extends ParserObjectVisitorAdapter {

    private final Map<String, String> tableAliasMap;

    /**
     * @param tableAliasMap map of table names to the aliases to use for them
     */
    public AliasMappingVisitor(Map<String, String> tableAliasMap) {
        this.tableAliasMap = tableAliasMap;
    }

    /**
     * Replaces the reference's table name by its alias, if the map has one.
     *
     * @param columnReference the reference
     */
    @Override
    public void visit(ColumnReference columnReference) {
        String tableName = columnReference.getTableName();
        // A null qualifier means an unqualified column and is left alone. A name mapped to null is
        // cleared, because containsKey is tested rather than the result of get.
        if (tableName != null && tableAliasMap.containsKey(tableName)) {
            columnReference.setTableName(tableAliasMap.get(tableName));
        }
    }
}
