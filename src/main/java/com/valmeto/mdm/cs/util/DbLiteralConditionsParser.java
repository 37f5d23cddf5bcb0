/*
 * Writes FieldConditions into SQL with their values embedded as literals instead of bind
 * placeholders, which is why getBinds always returns an empty list. addCondition dispatches on the
 * operator. The between, IN and single-value paths then convert values according to the column's
 * DataType: Date for DATE and TIMESTAMP, int for INT, BigDecimal for NUMBER, and text for anything
 * else. Subquery operators pass the condition's subquery through unchanged.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.LogicalOperator;
import com.valmeto.mdm.cs.steps.SipParseException;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.sif.message.Parameter;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DbLiteralConditionsParser extends DbConditionsParserBase {

    @Override
    public void addCondition(ConditionClause conditionClause, MrmColumnRepresentation column,
            FieldCondition filterValue, boolean childTable) throws SipParseException {
        if (FieldCondition.OPERATOR.BETWEEN.equals(filterValue.getOperator())) {
            // Value 0 is the lower bound and value 1 the upper bound. The last argument chooses
            // BETWEEN or NOT BETWEEN.
            addBetweenCondition(conditionClause, column, filterValue.getValue(0), filterValue.getValue(1), false);
        } else if (FieldCondition.OPERATOR.IN.equals(filterValue.getOperator())) {
            // Every value on the condition is passed as an array and converted inside
            // addInCondition.
            addInCondition(conditionClause, column, filterValue.getValues().toArray(), false);
        } else if(FieldCondition.OPERATOR.NOT_IN.equals(filterValue.getOperator())) {
            addInCondition(conditionClause, column, filterValue.getValues().toArray(), true);
        } else if (FieldCondition.OPERATOR.NOT_BETWEEN.equals(filterValue.getOperator())) {
            addBetweenCondition(conditionClause, column, filterValue.getValue(0), filterValue.getValue(1), true);
        } else if (FieldCondition.OPERATOR.IN_SUB_QUERY.equals(filterValue.getOperator())) {
            conditionClause.addNonStringSubQueryInComparison(column.getColumn(), filterValue.getSubQuery());
        } else if (FieldCondition.OPERATOR.NOT_IN_SUB_QUERY.equals(filterValue.getOperator())) {
            conditionClause.addNonStringSubQueryNotInComparison(column.getColumn(), filterValue.getSubQuery());
        } else {
            addFilterCondition(conditionClause, column, filterValue, childTable);
        }
    }

    @Override
    public List<Parameter> getBinds(Collection<FieldCondition> conditions) {
        // No placeholders are ever written, so there is nothing to bind.
        return Collections.emptyList();
    }

    private void addBetweenCondition(ConditionClause conditionClause, MrmColumnRepresentation column, Object left,
            Object right, Boolean useNot) {
        Column columnRep = column.getColumn();
        // The branch depends on the column's data type, not on the runtime class of the bounds.
        switch (column.getMrmColumn().getDataType()) {
        case DATE:
        case TIMESTAMP:
            // DATE and TIMESTAMP bounds must already be Date objects. Anything else fails the cast
            // with ClassCastException.
            if (useNot)
                conditionClause.addNotBetweenComparison(columnRep, (Date) left, (Date) right);
            else
                conditionClause.addBetweenComparison(columnRep, (Date) left, (Date) right);
            break;
        case INT:
            // INT bounds are converted with SqlHelper.toInteger and unboxed before being written.
            if (useNot)
                conditionClause.addNotBetweenComparison(columnRep, SqlHelper.toInteger(left).intValue(),
                        SqlHelper.toInteger(right).intValue());
            else
                conditionClause.addBetweenComparison(columnRep, SqlHelper.toInteger(left).intValue(),
                        SqlHelper.toInteger(right).intValue());
            break;
        case NUMBER:
            // NUMBER bounds are converted with SqlHelper.toBigDecimal and written as two
            // comparisons joined by AND, or as a NOT BETWEEN of their text when negated.
            if (useNot) {
                conditionClause.addNotBetweenComparison(columnRep, String.valueOf(SqlHelper.toBigDecimal(left)),
                        String.valueOf(SqlHelper.toBigDecimal(right)));
                break;
            }
            // The non-negated NUMBER form is col >= lower AND col <= upper, written without
            // brackets around the pair.
            conditionClause.addNumericComparison(columnRep, ComparisonOperator.GREATER_THAN_OR_EQUAL, SqlHelper.toBigDecimal(left));
            conditionClause.addLogicalOperator(LogicalOperator.AND);
            conditionClause.addNumericComparison(columnRep, ComparisonOperator.LESS_THAN_OR_EQUAL, SqlHelper.toBigDecimal(right));
            break;
        default:
            // Any other type compares the bounds as text from toString, so a null bound throws
            // NullPointerException.
            if (useNot)
                conditionClause.addNotBetweenComparison(columnRep, left.toString(), right.toString());
            else
                conditionClause.addBetweenComparison(columnRep, left.toString(), right.toString());
        }
    }

    private void addInCondition(ConditionClause conditionClause, MrmColumnRepresentation column, Object[] values, Boolean useNot) {
        Column columnRep = column.getColumn();
        switch (column.getMrmColumn().getDataType()) {
        case INT:
            // Integer values are used directly, and others are parsed from their text. For
            // example, "42" becomes 42, while non-numeric text or a null, whose text is "null",
            // throws NumberFormatException.
            int[] ints = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                Object value = values[i];
                if (value instanceof Integer) {
                    ints[i] = ((Integer) value).intValue();
                } else
                    ints[i] = Integer.valueOf(String.valueOf(value)).intValue();
            }
            if (useNot)
                conditionClause.addNotInComparison(columnRep, ints);
            else
                conditionClause.addInComparison(columnRep, ints);
            break;
        default:
            // Values for non-INT columns become text via String.valueOf, so a null value becomes
            // the string "null".
            String[] strings = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                strings[i] = String.valueOf(values[i]);
            }
            if (useNot)
                conditionClause.addNotInComparison(columnRep, strings);
            else
                conditionClause.addInComparison(columnRep, strings);
            break;
        }
    }

    private void addFilterCondition(ConditionClause conditionClause, MrmColumnRepresentation column,
            FieldCondition filterValue, boolean hasChildTable) throws SipParseException {
        // Single-value operators use only the first value. Any further values are ignored.
        Object value = filterValue.getValue(0);
        Column columnRep = column.getColumn();
        ComparisonOperator comparisonOperator = getComparisonOperator(filterValue.getOperator());
        DataType type = column.getMrmColumn().getDataType();
        switch (type) {
        case DATE:
        case TIMESTAMP:
            // A Date value is used directly. Any other value is parsed from its text according to
            // the column type.
            Date date = (value instanceof Date)? (Date) value : CoFilterDataFilterParserHelper.parseDate(value.toString(), type);
            conditionClause.addDateComparison(columnRep, comparisonOperator, date);
            break;
        case INT:
            conditionClause.addNumericComparison(columnRep, comparisonOperator, SqlHelper.toInteger(value));
            break;
        case NUMBER:
            conditionClause.addNumericComparison(columnRep, comparisonOperator, SqlHelper.toBigDecimal(value));
            break;
        default:
            // The child-table rewrite of NOT_EQUALS to EQUALS applies only in this text branch.
            // Date, INT and NUMBER comparisons keep NOT_EQUALS.
            ComparisonOperator operator = getComparisonOperator(filterValue.getOperator());
            if (hasChildTable && ComparisonOperator.NOT_EQUALS.equals(operator))
                operator = ComparisonOperator.EQUALS;
            // The case-insensitive flag affects only this text branch. Date and numeric columns
            // ignore it.
            if (filterValue.isCaseInsensitive())
                conditionClause.addCaseInsensitiveComparisonLower(columnRep, operator, value.toString());
            else
                conditionClause.addStringComparison(columnRep, operator, value.toString());
            break;
        }
    }
}
