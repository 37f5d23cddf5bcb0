/*
 * Writes FieldConditions into a ConditionClause as bind placeholders, and getBinds produces the
 * matching Parameter values for them. The two paths must stay in step. For each operator, getBinds
 * emits exactly as many values, in the same order, as addCondition writes placeholders: two for
 * the between forms, one per value for IN and NOT IN, and one for plain comparisons. Values that
 * are already Parameters are passed through unchanged, and all other values are wrapped with the
 * name of their DataType.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.sif.message.Parameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DbBindConditionsParser extends DbConditionsParserBase {

    /**
     * Passed as the third argument of addInComparison, with 0 for IN and 1 for NOT IN.
     */
    private static int NO_NOT = 0;
    private static int USE_NOT = 1;

    @Override
    public List<Parameter> getBinds(Collection<FieldCondition> conditions) {
        List<Parameter> values = new ArrayList<Parameter>();
        for (FieldCondition filterValue : conditions) {
            // Between forms bind the lower bound, then the upper bound. For example, BETWEEN 10
            // and 20 on a NUMBER column becomes col >= ? AND col <= ? with binds [10, 20].
            if (FieldCondition.OPERATOR.BETWEEN.equals(filterValue.getOperator())) {
                addValue(values, filterValue.getValue(0), filterValue.getType(0));
                addValue(values, filterValue.getValue(1), filterValue.getType(1));
            } else if (FieldCondition.OPERATOR.NOT_BETWEEN.equals(filterValue.getOperator())) {
                addValue(values, filterValue.getValue(0), filterValue.getType(0));
                addValue(values, filterValue.getValue(1), filterValue.getType(1));
            } else if (FieldCondition.OPERATOR.IN.equals(filterValue.getOperator())) {
                // One value is bound per entry, and addCondition passes the same getValuesCount to
                // addInComparison, so the count of binds matches the count of placeholders.
                for (int i = 0; i < filterValue.getValuesCount(); i++) {
                    addValue(values, filterValue.getValue(i), filterValue.getType(i));
                }
            } else if (FieldCondition.OPERATOR.NOT_IN.equals(filterValue.getOperator())) {
                for (int i = 0; i < filterValue.getValuesCount(); i++) {
                    addValue(values, filterValue.getValue(i), filterValue.getType(i));
                }
            } else if ( FieldCondition.OPERATOR.IN_SUB_QUERY.equals(filterValue.getOperator()) ||
                        FieldCondition.OPERATOR.NOT_IN_SUB_QUERY.equals(filterValue.getOperator())) {
                // For subquery operators, every value on the condition is bound in index order,
                // one Parameter per value.
                for (int i = 0; i < filterValue.getValuesCount(); i++) {
                    addValue(values, filterValue.getValue(i), filterValue.getType(i));
                }
            } else {
                // Every other operator binds only the first value, to match the single bound
                // comparison written by addFilterCondition.
                addValue(values, filterValue.getValue(0), filterValue.getType(0));
            }
        }
        // The caller receives a read-only view, so the bind order cannot be changed after it is
        // built.
        return Collections.unmodifiableList(values);
    }

    private void addValue(List<Parameter> values, Object value, DataType type) {
        // A Parameter value is added as it is and its type is ignored. For any other value,
        // type.toString() supplies the type name, so a null type throws NullPointerException.
        if (value instanceof Parameter) {
            values.add((Parameter)value);
        } else {
            Parameter parameter = new Parameter();
            parameter.setValue(value, type.toString());
            values.add(parameter);
        }
    }

    @Override
    public void addCondition(ConditionClause conditionClause, MrmColumnRepresentation column,
            FieldCondition filterValue, boolean hasChildTable) {
        if (FieldCondition.OPERATOR.BETWEEN.equals(filterValue.getOperator())) {
            addBetweenCondition(conditionClause, column);
        } else if (FieldCondition.OPERATOR.NOT_BETWEEN.equals(filterValue.getOperator())) {
            addNotBetweenCondition(conditionClause, column);
        } else if (FieldCondition.OPERATOR.IN.equals(filterValue.getOperator())) {
            addInCondition(conditionClause, column, filterValue.getValuesCount(), NO_NOT);
        } else if (FieldCondition.OPERATOR.NOT_IN.equals(filterValue.getOperator())) {
            addInCondition(conditionClause, column, filterValue.getValuesCount(), USE_NOT);
        } else if (FieldCondition.OPERATOR.IN_SUB_QUERY.equals(filterValue.getOperator())) {
            conditionClause.addNonStringSubQueryInComparison(column.getColumn(), filterValue.getSubQuery());
        } else if (FieldCondition.OPERATOR.NOT_IN_SUB_QUERY.equals(filterValue.getOperator())) {
            conditionClause.addNonStringSubQueryNotInComparison(column.getColumn(), filterValue.getSubQuery());
        } else {
            addFilterCondition(conditionClause, column, filterValue, hasChildTable);
        }
    }

    private void addBetweenCondition(ConditionClause conditionClause, MrmColumnRepresentation column) {
        Column columnRep = column.getColumn();
        // A NUMBER column is split into >= and <= bound comparisons joined by AND. Every other
        // type uses a single between-bind comparison, which still takes the same two binds.
        if (DataType.NUMBER.equals(column.getMrmColumn().getDataType())) {
            conditionClause.addBoundComparison(columnRep, ComparisonOperator.GREATER_THAN_OR_EQUAL);
            conditionClause.addLogicalOperator(LogicalOperator.AND);
            conditionClause.addBoundComparison(columnRep, ComparisonOperator.LESS_THAN_OR_EQUAL);
        } else {
            conditionClause.addBetweenBindComparison(columnRep);
        }
    }

    private void addNotBetweenCondition(ConditionClause conditionClause, MrmColumnRepresentation column) {
        Column columnRep = column.getColumn();
        // NOT BETWEEN on NUMBER is written as (col < ? OR col > ?), so the first bind remains the
        // lower bound and the OR does not leak out of the conditions joined to it by AND.
        if (DataType.NUMBER.equals(column.getMrmColumn().getDataType())) {
            conditionClause.addOpenBracket();
            conditionClause.addBoundComparison(columnRep, ComparisonOperator.LESS_THAN);
            conditionClause.addLogicalOperator(LogicalOperator.OR);
            conditionClause.addBoundComparison(columnRep, ComparisonOperator.GREATER_THAN);
            conditionClause.addCloseBracket();
        } else {
        conditionClause.addNotBetweenBindComparison(columnRep);
        }
    }

    private void addInCondition(ConditionClause conditionClause, MrmColumnRepresentation column, int cnt, int useNot) {
        // The column gets cnt placeholders, and useNot selects IN or NOT IN.
        conditionClause.addInComparison(column.getColumn(), cnt, useNot);
    }

    private void addFilterCondition(ConditionClause conditionClause, MrmColumnRepresentation column,
            FieldCondition filterValue, boolean hasChildTable) {
        // LIKE, EQUALS, NOT_LIKE and NOT_EQUALS map directly, and any other operator that reaches
        // here falls back to EQUALS.
        ComparisonOperator operator = getComparisonOperator(filterValue.getOperator());
        // When a child table is involved, NOT_EQUALS is rewritten as EQUALS. The single bind from
        // getBinds is unaffected.
        if (hasChildTable && ComparisonOperator.NOT_EQUALS.equals(operator))
            operator = ComparisonOperator.EQUALS;
        // The lowercased comparison is used only when the condition is case-insensitive and the
        // column is a string type. On any other type the case-insensitive flag is ignored.
        if (filterValue.isCaseInsensitive() && column.getMrmColumn().getDataType().isString()) {
            conditionClause.addBoundCaseInsensitiveComparisonLower(column.getColumn(), operator);
        } else
            conditionClause.addBoundComparison(column.getColumn(), operator);
    }
}
