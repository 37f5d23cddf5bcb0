/*
 * Turns a SelectStatement tree into SQL text by walking it recursively, building each piece as a
 * string and joining them. The public buildQuery and buildCondition start a fresh
 * QueryBuilderTextOutput on each call, and nested subqueries re-enter the public buildQuery, so
 * the builder keeps no state between calls apart from its adapter and collation clause. Conditions
 * go through conditionText, which returns an empty string for a missing condition, so callers can
 * leave out WHERE, HAVING, ON, NOT and parentheses. Values are dispatched on their type to the
 * column, literal, function, CAST, concatenation and subquery writers.
 */
package com.quanotro.sql.builder;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CaseFunction;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.DateTimeJDBCEscapeFunction;
import com.quanotro.sql.beans.EmptyCondition;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.beans.VisitableParserObject;
import com.quanotro.sql.beans.advanced.AdvColumnReference;

/**
 * Writes a {@link SelectStatement}, or one of its conditions, as SQL text, e.g.
 * {@code SELECT BO.ROWID_OBJECT FROM C_PARTY BO WHERE BO.HUB_STATE_IND = 1}. The database-specific
 * parts come from a {@link QueryBuilderAdapter}. An optional collation clause (e.g.
 * "COLLATE Latin1_General_CS_AS") is written after each column of an advanced filter and after
 * each parameter marker, as plain filter criteria get it.
 * <p>
 * AND and OR are written with the parentheses their nesting needs, so a condition built in code
 * reads as it is built; a missing side of an AND or OR is left out, and an empty condition gives
 * no WHERE clause.
 */
public class QueryBuilder {

    /**
     * In the code here the adapter only supplies the string concatenation operator, in
     * concatenationText.
     */
    private final QueryBuilderAdapter adapter;

    /**
     * Either null or a non-blank trimmed clause, so the writers only test it against null.
     */
    private final String collate;

    /**
     * Creates a builder without a collation clause.
     *
     * @param adapter the database adapter
     */
    public QueryBuilder(QueryBuilderAdapter adapter) {
        // With a null clause, no COLLATE text is written anywhere.
        this(adapter, null);
    }

    /**
     * @param adapter the database adapter
     * @param collate the collation clause, or null or empty for none
     */
    public QueryBuilder(QueryBuilderAdapter adapter, String collate) {
        this.adapter = adapter;
        // trimToNull turns "  " into null and " COLLATE Latin1_General_CS_AS " into "COLLATE
        // Latin1_General_CS_AS", so stray spaces never reach the SQL.
        this.collate = StringUtils.trimToNull(collate);
    }

    /**
     * Writes the statement as SQL.
     *
     * @param statement the statement
     * @return the SQL text
     */
    public String buildQuery(SelectStatement statement) {
        // A new output per call keeps the texts of nested subqueries, built through this same
        // method, apart from the text of the outer statement.
        QueryBuilderTextOutput output = new QueryBuilderTextOutput();
        buildQuery(output, statement);
        return output.getQuery();
    }

    private void buildQuery(QueryBuilderTextOutput output, SelectStatement statement) {
        // The first select comes first, then each union joined by UNION or UNION ALL as that
        // union's own flag says; only the select part of each union is written through
        // buildSelect.
        buildSelect(output, statement);
        for (SelectStatement union : statement.getUnions()) {
            output.append(union.isUnionAll() ? " UNION ALL " : " UNION ");
            buildSelect(output, union);
        }
        // ORDER BY is written once, after the last union, so it sorts the whole combined result.
        buildOrderBy(output, statement.getOrderByList());
    }

    /**
     * Writes the condition as a WHERE clause, " WHERE " followed by the condition; nothing for an
     * empty condition.
     *
     * @param condition the condition
     * @return the WHERE clause
     */
    public String buildCondition(Condition condition) {
        QueryBuilderTextOutput output = new QueryBuilderTextOutput();
        buildCondition(output, condition);
        return output.getQuery();
    }

    /**
     * Writes the condition as a WHERE clause to the output, " WHERE " followed by the condition;
     * nothing for an empty condition.
     *
     * @param output the output
     * @param condition the condition
     */
    public void buildCondition(QueryBuilderTextOutput output, Condition condition) {
        String text = conditionText(condition);
        // An empty text means there is no usable condition, even when it was an AND or OR of empty
        // parts, so no bare " WHERE " is written.
        if (text.length() > 0) {
            output.append(" WHERE ").append(text);
        }
    }

    private void buildSelect(QueryBuilderTextOutput output, SelectStatement statement) {
        output.append("SELECT ");
        if (statement.isDistinct()) {
            output.append("DISTINCT ");
        }
        List<SelectColumn> columns = statement.getColumns();
        // A statement with no columns selects "*".
        if (columns.isEmpty()) {
            output.append("*");
        }
        for (Iterator<SelectColumn> it = columns.iterator(); it.hasNext();) {
            SelectColumn column = it.next();
            output.append(valueText(column));
            // isNotBlank leaves out AS for a null, empty or all-blank alias.
            if (StringUtils.isNotBlank(column.getAlias())) {
                output.append(" AS ").append(column.getAlias());
            }
            if (it.hasNext()) {
                output.append(", ");
            }
        }
        // FROM is written only when there is at least one table or join.
        if (!statement.getTables().isEmpty() || !statement.getJoins().isEmpty()) {
            output.append(" FROM ");
        }
        // Tables are separated by commas, and all joins follow the last table.
        for (Iterator<Table> it = statement.getTables().iterator(); it.hasNext();) {
            output.append(tableText(it.next()));
            if (it.hasNext()) {
                output.append(", ");
            }
        }
        for (Join join : statement.getJoins()) {
            output.append(joinText(join));
        }
        buildCondition(output, statement.getCondition());
        if (!statement.getGroupByList().isEmpty()) {
            output.append(" GROUP BY ");
            // Group-by entries may be columns, values, literals or functions; nodeText throws for
            // anything else.
            for (Iterator<VisitableParserObject> it = statement.getGroupByList().iterator(); it.hasNext();) {
                output.append(nodeText(it.next()));
                if (it.hasNext()) {
                    output.append(", ");
                }
            }
        }
        // HAVING follows the same rule as WHERE, so an empty having condition writes nothing.
        String having = conditionText(statement.getHaving());
        if (having.length() > 0) {
            output.append(" HAVING ").append(having);
        }
    }

    private void buildOrderBy(QueryBuilderTextOutput output, List<SortColumn> orderByList) {
        if (orderByList.isEmpty()) {
            return;
        }
        output.append(" ORDER BY ");
        for (Iterator<SortColumn> it = orderByList.iterator(); it.hasNext();) {
            SortColumn sortColumn = it.next();
            String column = columnText(sortColumn.getColumnReference());
            // A case-insensitive sort wraps the column in LOWER; for an advanced-filter column
            // with a collation the clause ends up inside the call, as in LOWER(BO.X COLLATE c)
            // ASC.
            output.append(sortColumn.isCaseInsensitive() ? "LOWER(" + column + ")" : column);
            output.append(sortColumn.isAscending() ? " ASC" : " DESC");
            if (it.hasNext()) {
                output.append(", ");
            }
        }
    }

    private String tableText(Table table) {
        StringBuilder text = new StringBuilder();
        // A subquery wins over a function, and a function over a name, when more than one is set;
        // the subquery is built separately and put in parentheses.
        if (table.getQuery() != null) {
            text.append('(').append(buildQuery(table.getQuery())).append(')');
        } else if (table.getFunction() != null) {
            text.append(functionText(table.getFunction()));
        } else {
            text.append(table.getTableName());
        }
        if (StringUtils.isNotBlank(table.getAlias())) {
            text.append(' ').append(table.getAlias());
        }
        return text.toString();
    }

    private String joinText(Join join) {
        StringBuilder text = new StringBuilder();
        // Each supported join type has its keyword; any other type stops the build with an
        // IllegalArgumentException.
        switch (join.getJoinType()) {
        case Join.INNER:
            text.append(" JOIN ");
            break;
        case Join.LEFT_OUTER:
            text.append(" LEFT OUTER JOIN ");
            break;
        case Join.RIGHT_OUTER:
            text.append(" RIGHT OUTER JOIN ");
            break;
        case Join.FULL_OUTER:
            text.append(" FULL OUTER JOIN ");
            break;
        case Join.CROSS:
            text.append(" CROSS JOIN ");
            break;
        default:
            throw new IllegalArgumentException("Unknown join type: " + join.getJoinType());
        }
        text.append(tableText(join.getTable()));
        String condition = conditionText(join.getCondition());
        // A CROSS JOIN never gets an ON clause, even when it has a condition, and an empty
        // condition gives no ON for the other types either.
        if (condition.length() > 0 && join.getJoinType() != Join.CROSS) {
            text.append(" ON ").append(condition);
        }
        return text.toString();
    }

    /**
     * Returns the text of a condition, an empty string for none.
     */
    private String conditionText(Condition condition) {
        // Both null and EmptyCondition count as no condition and give an empty string.
        if (condition == null || condition instanceof EmptyCondition) {
            return "";
        }
        if (condition instanceof BooleanCondition) {
            BooleanCondition booleanCondition = (BooleanCondition) condition;
            boolean and = booleanCondition.getOperator() == BooleanCondition.AND;
            // Only AND and OR are written; any other operator throws rather than being written
            // wrongly.
            if (!and && booleanCondition.getOperator() != BooleanCondition.OR) {
                throw new IllegalArgumentException("Unknown boolean operator: " + booleanCondition.getOperator());
            }
            String left = operandText(booleanCondition.getCondition1(), and);
            String right = operandText(booleanCondition.getCondition2(), and);
            // A side with no text is dropped together with its operator, so AND(empty, A = 1)
            // gives "A = 1", and two empty sides give "".
            if (left.length() == 0) {
                return right;
            }
            if (right.length() == 0) {
                return left;
            }
            return left + (and ? " AND " : " OR ") + right;
        }
        if (condition instanceof Comparison) {
            Comparison comparison = (Comparison) condition;
            return valueText(comparison.getLeftValue()) + " " + Comparison.getOperatorSymbol(comparison.getOperator())
                + " " + valueText(comparison.getRightValue());
        }
        if (condition instanceof InList) {
            InList inList = (InList) condition;
            StringBuilder text = new StringBuilder(valueText(inList.getValue()));
            text.append(inList.isNotIn() ? " NOT IN (" : " IN (");
            // List entries are literals only, separated by commas, each written through
            // literalText.
            for (Iterator<Literal> it = inList.getList().iterator(); it.hasNext();) {
                text.append(literalText(it.next()));
                if (it.hasNext()) {
                    text.append(", ");
                }
            }
            return text.append(')').toString();
        }
        if (condition instanceof InSubQuery) {
            InSubQuery inSubQuery = (InSubQuery) condition;
            return valueText(inSubQuery.getValue()) + (inSubQuery.isNotIn() ? " NOT IN (" : " IN (")
                + buildQuery(inSubQuery.getSubQuery()) + ")";
        }
        if (condition instanceof ExistsSubQuery) {
            ExistsSubQuery existsSubQuery = (ExistsSubQuery) condition;
            // An advanced EXISTS has no subquery until setStatement has been called on it, so
            // building one earlier stops here with an IllegalStateException.
            if (existsSubQuery.getSubQuery() == null) {
                throw new IllegalStateException("EXISTS without a subquery: " + existsSubQuery);
            }
            return "EXISTS (" + buildQuery(existsSubQuery.getSubQuery()) + ")";
        }
        if (condition instanceof NotCondition) {
            Condition inner = ((NotCondition) condition).getCondition();
            String text = conditionText(inner);
            // NOT puts parentheses around an AND or OR: NOT(A = 1 AND B = 2) gives "NOT (A = 1 AND
            // B = 2)", while NOT(A = 1) gives "NOT A = 1"; an empty inner condition makes the NOT
            // disappear as well.
            return text.length() == 0 ? "" : inner instanceof BooleanCondition ? "NOT (" + text + ")" : "NOT " + text;
        }
        if (condition instanceof GroupedCondition) {
            String text = conditionText(((GroupedCondition) condition).getInsideCondition());
            // Explicit grouping keeps its parentheses unless its content is empty.
            return text.length() == 0 ? "" : "(" + text + ")";
        }
        throw new IllegalArgumentException("Unknown condition: " + condition.getClass().getName());
    }

    /**
     * Returns the text of an operand of AND or OR, in parentheses where an OR is an operand of an
     * AND.
     */
    private String operandText(Condition operand, boolean inAnd) {
        String text = conditionText(operand);
        // Only an OR under an AND needs parentheses, since AND binds tighter: AND(OR(a, b), c)
        // gives "(a OR b) AND c". An AND under an OR, or a GroupedCondition, which writes its own
        // parentheses, is left bare.
        if (inAnd && text.length() > 0 && operand instanceof BooleanCondition
            && ((BooleanCondition) operand).getOperator() == BooleanCondition.OR) {
            return "(" + text + ")";
        }
        return text;
    }

    private String nodeText(VisitableParserObject node) {
        if (node instanceof ColumnReference) {
            return columnText((ColumnReference) node);
        }
        if (node instanceof Value) {
            return valueText((Value) node);
        }
        if (node instanceof Literal) {
            return literalText((Literal) node);
        }
        if (node instanceof Function) {
            return functionText((Function) node);
        }
        throw new IllegalArgumentException("Cannot write " + node);
    }

    private String valueText(Value value) {
        // A missing value cannot be written and is reported at once, not as a NullPointerException
        // later.
        if (value == null) {
            throw new IllegalArgumentException("Missing value");
        }
        switch (value.getType()) {
        case Value.COLUMN:
            return columnText(value.getColumnReference());
        case Value.FUNCTION:
            return functionText(value.getFunction());
        case Value.LITERAL:
            return literalText(value.getLiteral());
        case Value.CONCATENATED_STRING:
            return concatenationText(value.getConcatenatedString());
        case Value.CAST:
            return castText(value.getCastFunction());
        case Value.SUB_QUERY:
            // An AdvCount reaches this case only after setStatement; before that its type is 0 and
            // the default case throws.
            return "(" + buildQuery(value.getSubQuery()) + ")";
        default:
            throw new IllegalArgumentException("Value without content: " + value.getClass().getName());
        }
    }

    private String columnText(ColumnReference reference) {
        String text = reference.getQualifiedName();
        // Only advanced-filter columns get the collation clause; plain column references are
        // written as their qualified name.
        if (reference instanceof AdvColumnReference && collate != null) {
            return text + " " + collate;
        }
        return text;
    }

    private String literalText(Literal literal) {
        switch (literal.getType()) {
        case Literal.NULL:
            return "NULL";
        case Literal.STRING:
            // Single quotes inside the string are doubled, so O'Brien is written as 'O''Brien'.
            return "'" + StringUtils.replace(literal.getStringValue(), "'", "''") + "'";
        case Literal.PARAMETER:
            // Every parameter marker gets the collation clause when one is set, giving "? COLLATE
            // ...".
            return collate != null ? "? " + collate : "?";
        default:
            // All other literal types are written exactly as their stored string.
            return literal.getStringValue();
        }
    }

    private String functionText(Function function) {
        if (function instanceof DateTimeJDBCEscapeFunction) {
            // A JDBC date or time escape is written as its escape text, without a name or
            // parentheses.
            return ((DateTimeJDBCEscapeFunction) function).getEscapeText();
        }
        if (function instanceof CaseFunction) {
            CaseFunction caseFunction = (CaseFunction) function;
            // The CASE form written has a single WHEN and an optional ELSE, as in CASE WHEN a = 1
            // THEN 'x' ELSE 'y' END.
            StringBuilder text = new StringBuilder("CASE WHEN ");
            text.append(conditionText(caseFunction.getCondition()));
            text.append(" THEN ").append(valueText(caseFunction.getThenValue()));
            if (caseFunction.getElseValue() != null) {
                text.append(" ELSE ").append(valueText(caseFunction.getElseValue()));
            }
            return text.append(" END").toString();
        }
        // An ordinary call is its name followed by its parameters separated by commas, so a call
        // without parameters gives NAME().
        StringBuilder text = new StringBuilder(function.getName()).append('(');
        for (Iterator<FunctionParameter> it = function.getParameters().iterator(); it.hasNext();) {
            text.append(valueText(it.next()));
            if (it.hasNext()) {
                text.append(", ");
            }
        }
        return text.append(')').toString();
    }

    private String castText(CastFunction castFunction) {
        // The target type is written as CastFunction holds it, as in CAST(BO.X AS VARCHAR(10)).
        return "CAST(" + valueText(castFunction.getParameter()) + " AS " + castFunction.getType() + ")";
    }

    private String concatenationText(ConcatenatedString concatenatedString) {
        // The adapter's operator gets a space on each side; every adapter here gives "||", so
        // three items are written as a || b || c.
        String operator = " " + adapter.getConcatOperator() + " ";
        StringBuilder text = new StringBuilder();
        for (Iterator<ConcatenatedStringItem> it = concatenatedString.getItems().iterator(); it.hasNext();) {
            text.append(valueText(it.next()));
            if (it.hasNext()) {
                text.append(operator);
            }
        }
        return text.toString();
    }
}
