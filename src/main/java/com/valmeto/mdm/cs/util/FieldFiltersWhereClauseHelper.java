/*
 * Adds the same field filters as the string-based helper, but through a ConditionClause, which
 * handles values and rendering. addFieldFilters walks the node's fields and joins each filtered
 * field with AND. It hands off to addNonNullFilterValues for IN/NOT IN or date comparisons, and to
 * addNullFilterValue when NULL_FIELD_FILTER is present. Brackets are opened and closed in pairs
 * around the mixed null/non-null group and around date comparisons.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SimpleColumn;
import com.valmeto.mdm.cs.steps.SipParseException;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Adds field filter validation to the where clause using Sql Builder API
 */
public class FieldFiltersWhereClauseHelper extends FieldFiltersHelperBase {

  private ConditionClause where;
  
  public FieldFiltersWhereClauseHelper(ConditionClause where, COSimple<?, ?> node, String tableAlias) {
	  super(node, tableAlias);
	  this.where = where;
  }

  public ConditionClause getWhere() {
	return where;
  }

@Override
  public void addFieldFilters() {
    // The clause's rendered text decides whether the first filter added here needs an AND before
    // it.
    boolean isNotBlank = StringUtils.isNotBlank(getWhere().toString());
    for (COField next : getNode().getCoFields()) {
      FilterOperatorElement filter = next.getFilterOperator();
      if (filter != null && !next.getFilterValues().isEmpty()) {
        if (isNotBlank) {
        	getWhere().addLogicalOperator(LogicalOperator.AND);
        } else {
          isNotBlank = true;
        }
        SimpleColumn column = new SimpleColumn(getTableAlias(), next.getColumnName());
        if (next.getFilterValues().contains(NULL_FIELD_FILTER)) {
          List<String> nonNullFilterValues = getNonNullFilterValues(next.getFilterValues());
          getWhere().addOpenBracket();
          addNonNullFilterValues(column, next, nonNullFilterValues);
          addNullFilterValue(column, next, filter, nonNullFilterValues.isEmpty());
          getWhere().addCloseBracket();
        } else {
          // No outer bracket is added here, because an IN/NOT IN comparison is a single condition
          // and date comparisons add their own brackets.
          addNonNullFilterValues(column, next, next.getFilterValues());
        }
      }
    }
  }

  private void addNonNullFilterValues(SimpleColumn column, COField field, List<String> values) {
    if (!values.isEmpty()) {
      if ("Date".equals(field.getType())) {
        addDateFilterValues(column, field.getFilterOperator(), values);
      } else {
        // Any operator other than IN becomes a NOT IN comparison.
        if (FilterOperatorElement.IN.equals(field.getFilterOperator())) {
        	getWhere().addInComparison(column, values.toArray(new String[0]));
        } else {
        	getWhere().addNotInComparison(column, values.toArray(new String[0]));
        }
      }

    }
  }

  private void addNullFilterValue(SimpleColumn column, COField field, FilterOperatorElement filter, boolean filterEmpty) {
    // IN joins with OR and tests IS NULL; any other operator joins with AND and tests IS NOT NULL.
    LogicalOperator mainOperator = FilterOperatorElement.IN.equals(filter) ? LogicalOperator.OR : LogicalOperator.AND;
    if (!filterEmpty) {
    	getWhere().addLogicalOperator(mainOperator);
    }
    // On DB2 and SQL Server, the null test and, for String fields, a string comparison with
    // NULL_FIELD_FILTER go inside one bracket. The database type comes from the clause's own
    // builder helper.
    if (getWhere().getBuilderHelper().getDatabaseType() == DatabaseType.DB2 || getWhere().getBuilderHelper().getDatabaseType() == DatabaseType.SQLSERVER) {
    	getWhere().addOpenBracket();
      if (mainOperator.equals(LogicalOperator.OR)) {
    	  getWhere().addIsNull(column);
      } else {
    	  getWhere().addIsNotNull(column);
      }
      if ("String".equals(field.getType())) {
    	  getWhere().addLogicalOperator(mainOperator);
    	  getWhere().addStringComparison(column, (mainOperator.equals(LogicalOperator.OR) ? ComparisonOperator.EQUALS :
                  ComparisonOperator.NOT_EQUALS), NULL_FIELD_FILTER);
      }
      getWhere().addCloseBracket();
    } else {
      if (mainOperator.equals(LogicalOperator.OR)) {
    	  getWhere().addIsNull(column);
      } else {
    	  getWhere().addIsNotNull(column);
      }
    }
  }

  private void addDateFilterValues(SimpleColumn column, FilterOperatorElement filter, List<String> values) {
    ComparisonOperator compOperator;
    int i = 0;
    // Brackets the OR- or AND-joined date comparisons so they stay grouped. For example, two dates
    // with a non-IN operator give "( col NOT_EQUALS d1 AND col NOT_EQUALS d2 )".
    getWhere().addOpenBracket();
    while (i < values.size()) {
      if (FilterOperatorElement.IN.equals(filter)) {
        if (i > 0) {
        	getWhere().addLogicalOperator(LogicalOperator.OR);
        }
        compOperator = ComparisonOperator.EQUALS;
      } else {
        if (i > 0) {
        	getWhere().addLogicalOperator(LogicalOperator.AND);
        }
        compOperator = ComparisonOperator.NOT_EQUALS;
      }
      try {
    	  getWhere().addDateComparison(column, compOperator, parseDate(values.get(i)));
      } catch (SipParseException e) {
        // A date that cannot be parsed becomes an unchecked IllegalArgumentException.
        throw new IllegalArgumentException(e);
      }
      i++;
    }
    getWhere().addCloseBracket();
  }
  
}
