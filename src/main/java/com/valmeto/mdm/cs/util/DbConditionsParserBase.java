/*
 * Provides the shared assembly step for condition parsers. prepareDbCondition builds a Clauses
 * object for the repository's database type, keeps only those conditions whose name matches a
 * column of the table, and hands each one to the subclass's addCondition. It joins the results
 * with AND. The operator map gives subclasses a common translation from filter operators to SQL
 * comparison operators.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.valmeto.mdm.cs.steps.SipParseException;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class DbConditionsParserBase implements DbConditionsParser {
    /**
     * Only four operators are mapped. The map is wrapped read-only after its initializer fills it.
     */
    private static final Map<FieldCondition.OPERATOR, ComparisonOperator> OPERATORS
        = Collections.unmodifiableMap(new EnumMap<FieldCondition.OPERATOR, ComparisonOperator>(FieldCondition.OPERATOR.class) {
            {
                put(FieldCondition.OPERATOR.LIKE, ComparisonOperator.LIKE);
                put(FieldCondition.OPERATOR.EQUALS, ComparisonOperator.EQUALS);
                put(FieldCondition.OPERATOR.NOT_LIKE, ComparisonOperator.NOT_LIKE);
                put(FieldCondition.OPERATOR.NOT_EQUALS, ComparisonOperator.NOT_EQUALS);
            }
        });

    @Override
    public Clauses prepareDbCondition(MrmRepository mrmRepository, MrmTable table, Collection<FieldCondition> conditions, String alias) throws SipParseException {
        SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(mrmRepository.getDatabaseType());
        Clauses conditionClause = new Clauses(helper);
        List<Pair<MrmColumn, FieldCondition>> prepared = new ArrayList<Pair<MrmColumn, FieldCondition>>();
        // The first pass drops conditions that match no column. AND placement in the second pass
        // therefore depends on the count of matched conditions, not on the raw input.
        for (FieldCondition condition : conditions) {
            MrmColumn mrmColumn = table.findColumnByName(condition.getName());
            if (mrmColumn != null) {
                prepared.add(new Pair<MrmColumn, FieldCondition>(mrmColumn, condition));
            }
        }
        for (int i = 0; i < prepared.size(); i++) {
            Pair<MrmColumn, FieldCondition> pair = prepared.get(i);
            MrmColumn mrmColumn = pair.getObject1();
            // Each column is qualified with the given alias, and hasChildTable is always false on
            // this path.
            addCondition(conditionClause, new MrmColumnRepresentation(mrmColumn,
                    new SimpleColumn(alias, mrmColumn.getName())), pair.getObject2(), false);
            // AND goes between conditions but never after the last. For example, three matched
            // conditions give c1 AND c2 AND c3, one gives c1 alone, and none gives an empty
            // clause.
            if (i < prepared.size() - 1)
                conditionClause.addLogicalOperator(LogicalOperator.AND);
        }
        return conditionClause;
    }

    protected ComparisonOperator getComparisonOperator(FieldCondition.OPERATOR operator) {
        // Any operator missing from the map, including null, which EnumMap never reports as
        // contained, yields EQUALS.
        return OPERATORS.containsKey(operator)? OPERATORS.get(operator): ComparisonOperator.EQUALS;
    }
}
