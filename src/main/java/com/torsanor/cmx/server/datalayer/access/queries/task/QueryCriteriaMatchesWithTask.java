/*
 * Selects distinct whole rows from a business object's match table where the row has a task or an
 * interaction id. When column filters are supplied, the base table is joined to either side of the
 * match. Each filter column then limits the base table to its listed values. The result is the
 * opposite of QueryCriteriaMatchesWithNoTask on its task and interaction conditions, but it has no
 * AUTOMERGE_IND condition.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DistinctColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class QueryCriteriaMatchesWithTask extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
        private static final Logger log = Logger.getLogger(QueryCriteriaMatchesWithNoTask.class);
        private String boTableName;
        private Map<String, List<String>> columnsAndValuesFilter;

        public QueryCriteriaMatchesWithTask(String boTableName, Map<String, List<String>> columnsAndValuesFilter)
        {
                super();
                this.boTableName = boTableName;
                this.columnsAndValuesFilter = columnsAndValuesFilter;
        }

        @Override
        public void constructQuery(SelectStatementBuilder selectStatementToModify)
        {
                // The match table is named from the base table name plus the MATCHED table type
                // suffix.
                String matchTableName = boTableName + TableType.MATCHED.getTableSuffix();
                selectStatementToModify.addToFromList(matchTableName);

                WhereClause whereClause = selectStatementToModify.getWhereClause();
                // The bracket keeps the OR together, so an AND added later applies to both
                // alternatives instead of only the last one.
                whereClause.addOpenBracket();
                whereClause.addIsNotNull(new SimpleColumn(matchTableName, "ROWID_TASK"));
                whereClause.addLogicalOperator(LogicalOperator.OR);
                whereClause.addIsNotNull(new SimpleColumn(matchTableName, "INTERACTION_ID"));
                whereClause.addCloseBracket();
                // A null or empty map leaves the base table out of the FROM list.
                if ((columnsAndValuesFilter != null) && (!columnsAndValuesFilter.isEmpty()))
                {
                        selectStatementToModify.addToFromList(boTableName);
                        whereClause.addLogicalOperator(LogicalOperator.AND);
                        // A base row qualifies if it is either the source object or the matched
                        // object of the match row.
                        whereClause.addOpenBracket();
                        whereClause.addStringComparison(new SimpleColumn(boTableName, "ROWID_OBJECT"),
                                        ComparisonOperator.EQUALS, new SimpleColumn(matchTableName, "ROWID_OBJECT"));
                        whereClause.addLogicalOperator(LogicalOperator.OR);
                        whereClause.addStringComparison(new SimpleColumn(boTableName, "ROWID_OBJECT"),
                                        ComparisonOperator.EQUALS, new SimpleColumn(matchTableName,
                                                        "ROWID_OBJECT_MATCHED"));
                        whereClause.addCloseBracket();
                        appendFilterValuesToWhereClause(whereClause);
                }

                selectStatementToModify.clearSelectList();
                // Only match table columns are returned; DISTINCT drops repeats that arise when
                // the filter join pairs one match row with two base rows.
                selectStatementToModify.addToSelectList(new DistinctColumn(new SimpleColumn(matchTableName, "*")));
                log.debug("Statement to get match table records without a task for subject area: "
                                + selectStatementToModify.getSqlStatement());
        }

        private void appendFilterValuesToWhereClause(WhereClause whereClause)
        {
                // Each entry adds AND column IN (values) on the base table, so all entries must
                // hold.
                for (Map.Entry<String, List<String>> columnAndItsValues : this.columnsAndValuesFilter.entrySet())
                {
                        String filterColumn = columnAndItsValues.getKey();
                        whereClause.addLogicalOperator(LogicalOperator.AND);
                        SimpleColumn simpleColumn = new SimpleColumn(boTableName, filterColumn);
                        whereClause.addInComparison(simpleColumn, columnAndItsValues.getValue()
                                        .toArray(new String[0]));
                }
        }

        @Override
        public void constructQuery(WhereClause whereClause)
        {
                // Only the full-statement form is supported, because this criteria changes the
                // FROM list and select list.
                throw new UnsupportedOperationException("WHERE clause building is not supported.");
        }
}
