package com.quanotro.sql.util;

import java.util.ArrayList;
import java.util.List;

import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.VisitableParserObject;

/**
 * Questions about what a parsed statement refers to. Table and column names are compared ignoring
 * case, and subqueries, inline views and union statements are searched as well.
 */
public final class QueryUtil {

    private QueryUtil() {
    }

    /**
     * Tells whether the statement reads the named table anywhere.
     *
     * @param statement the statement
     * @param tableName the table name
     * @return true if a table of that name is in the statement
     */
    public static boolean isTableInQuery(SelectStatement statement, String tableName) {
        // A null statement or name answers false instead of throwing.
        if (statement == null || tableName == null) {
            return false;
        }
        for (Table table : findTables(statement)) {
            // Case is ignored. Inline views and table functions have no table name and never
            // match.
            if (tableName.equalsIgnoreCase(table.getTableName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether the statement uses a column of the named table: a reference qualified with the
     * table name or one of its aliases, an unqualified reference when the table is in the
     * statement, or "*" or "table.*" over it.
     *
     * @param statement the statement
     * @param tableName the table name
     * @param columnName the column name
     * @return true if the column is used
     */
    public static boolean isColumnInQuery(SelectStatement statement, String tableName, String columnName) {
        if (statement == null || tableName == null || columnName == null) {
            return false;
        }
        List<String> qualifiers = new ArrayList<String>();
        // Qualifiers are upper-cased because List.contains is case-sensitive. The table's own name
        // is always a qualifier.
        qualifiers.add(tableName.toUpperCase());
        for (Table table : findTables(statement)) {
            // This takes the aliases of every occurrence, including those in subqueries and
            // unions, so an alias from one scope also matches a column in another.
            if (tableName.equalsIgnoreCase(table.getTableName()) && table.getAlias() != null) {
                qualifiers.add(table.getAlias().toUpperCase());
            }
        }
        // One qualifier means no alias was found. Only then can the table be absent, which needs a
        // second search.
        if (qualifiers.size() == 1 && !isTableInQuery(statement, tableName)) {
            return false;
        }
        List<ColumnReference> references = new ArrayList<ColumnReference>();
        collect(statement, ColumnReference.class, references);
        for (ColumnReference reference : references) {
            String name = reference.getColumnName();
            // "*" counts as any column, both bare and as "table.*".
            boolean columnMatches = columnName.equalsIgnoreCase(name) || "*".equals(name);
            if (!columnMatches) {
                continue;
            }
            // An unqualified reference counts whichever table it belongs to.
            if (reference.getTableName() == null
                || qualifiers.contains(reference.getTableName().toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    private static List<Table> findTables(SelectStatement statement) {
        List<Table> tables = new ArrayList<Table>();
        collect(statement, Table.class, tables);
        return tables;
    }

    private static <T> void collect(VisitableParserObject node, Class<T> type, List<T> found) {
        if (type.isInstance(node)) {
            // The node itself is checked before its children, so the statement passed in is
            // included when it matches.
            found.add(type.cast(node));
        }
        // Recursion depth follows the nesting of the statement.
        for (VisitableParserObject child : node.getChildren()) {
            collect(child, type, found);
        }
    }
}
