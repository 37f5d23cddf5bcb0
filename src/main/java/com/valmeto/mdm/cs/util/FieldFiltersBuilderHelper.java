/*
 * Builds field filter conditions as raw SQL text in a shared StringBuilder and adds the matching
 * bind parameters, in placeholder order, to a shared collection. addFieldFilters walks the node's
 * fields and skips any field that has no operator or no values. It joins each filtered field to
 * what came before with AND and wraps it in brackets. Within a field, addNonNullFilterValues
 * writes an IN/NOT IN list or date comparisons, and addNullFilterValue adds a null test when
 * NULL_FIELD_FILTER is among the values. Placeholders and parameters are appended in step, so the
 * builder and parameter collection belong together.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.SipParseException;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sif.message.Parameter;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FieldFiltersBuilderHelper extends FieldFiltersHelperBase {

  private SqlStatementBuilderHelper helper;
  private StepContext                stepContext;
  private StringBuilder              builder;
  private Collection<Parameter>      params;

  public FieldFiltersBuilderHelper(StepContext stepContext,
                                   StringBuilder builder,
                                   Collection<Parameter> params,
                                   COSimple<?, ?> node) {
    // The node's hub object is used as the table alias here; the other constructor takes the alias
    // explicitly.
    super(node, node.getHubObject());
    this.stepContext = stepContext;
    // A where clause is created only to obtain its builder helper, which supplies the database
    // type and string preparation.
    this.helper = stepContext.getConnectionData().getSqlBuilderFactory().createWhereClause().getBuilderHelper();
    this.builder = builder;
    this.params = params;
  }
  
  public FieldFiltersBuilderHelper(StepContext stepContext,
      StringBuilder builder,
      Collection<Parameter> params,
      COSimple<?, ?> node, String tableAlias) {
	super(node, tableAlias);
	this.stepContext = stepContext;
	this.helper = stepContext.getConnectionData().getSqlBuilderFactory().createWhereClause().getBuilderHelper();
	this.builder = builder;
	this.params = params;
}

  public StringBuilder getBuilder() {
    return builder;
  }

  public SqlStatementBuilderHelper getHelper() {
    return helper;
  }

  public Collection<Parameter> getParams() {
    return params;
  }

  public StepContext getStepContext() {
    return stepContext;
  }

  @Override
  public void addFieldFilters() {
    // Text already in the builder means earlier conditions exist, so the first filter added here
    // also needs a leading AND.
    boolean isNotBlank = getBuilder().length() > 0;
    for (COField next : getNode().getCoFields()) {
      FilterOperatorElement filter = next.getFilterOperator();
      if (filter != null && !next.getFilterValues().isEmpty()) {
        if (isNotBlank) {
          getBuilder().append(" ").append(LogicalOperator.AND.toString()).append(" ");
        } else {
          isNotBlank = true;
        }
        SimpleColumn column = new SimpleColumn(getTableAlias(), next.getColumnName());
        // With the null marker present, the bracket holds the non-null comparison, then the
        // connector, then the null test. Without it, only the comparison goes in the bracket.
        if (next.getFilterValues().contains(NULL_FIELD_FILTER)) {
          List<String> nonNullFilterValues = getNonNullFilterValues(next.getFilterValues());
          getBuilder().append(" ( ");
          addNonNullFilterValues(column, next, nonNullFilterValues);
          addNullFilterValue(column, next, filter, nonNullFilterValues.isEmpty());
          getBuilder().append(" ) ");
        } else {
          getBuilder().append(" ( ");
          addNonNullFilterValues(column, next, next.getFilterValues());
          getBuilder().append(" ) ");
        }
      }
    }
  }

  private void addNullFilterValue(SimpleColumn column, COField field, FilterOperatorElement filter, boolean filterEmpty) {
    // IN lets nulls through by joining the null test with OR and IS NULL. Any other operator shuts
    // nulls out by using AND with IS NOT NULL.
    LogicalOperator mainOperator = FilterOperatorElement.IN.equals(filter) ? LogicalOperator.OR : LogicalOperator.AND;
    // When there are no non-null values, no connector is written, so the null test stands alone in
    // the bracket.
    if (!filterEmpty) {
      getBuilder().append(" ").append(mainOperator.toString()).append(" ");
    }
    // On DB2 and SQL Server, a String field also compares the column with the NULL_FIELD_FILTER
    // literal, all in one bracket. For example, IN on a String column gives "( col IS NULL OR col
    // EQUALS '<marker>' )".
    if (getHelper().getDatabaseType() == DatabaseType.DB2 || getHelper().getDatabaseType() == DatabaseType.SQLSERVER) {
      getBuilder().append("( ");
      getBuilder().append(column.getColumnRepresentation(getHelper().getDatabaseType()));
      if (mainOperator.equals(LogicalOperator.OR)) {
        getBuilder().append(" IS NULL");
      } else {
        getBuilder().append(" IS NOT NULL");
      }
      if ("String".equals(field.getType())) {
        getBuilder().append(" ").append(mainOperator.toString()).append(" ");
        getBuilder().append(column.getColumnRepresentation(getHelper().getDatabaseType()));
        getBuilder().append(" ").append(mainOperator.equals(LogicalOperator.OR) ? ComparisonOperator.EQUALS.toString() :
          ComparisonOperator.NOT_EQUALS.toString());
        // The marker is written as a quoted literal, not as a placeholder, so no parameter is
        // added for it.
        getBuilder().append(" ").append("'").append(NULL_FIELD_FILTER).append("'");
      }
      getBuilder().append(" )");
    } else {
      getBuilder().append(column.getColumnRepresentation(getHelper().getDatabaseType()));
      if (mainOperator.equals(LogicalOperator.OR)) {
        getBuilder().append(" IS NULL");
      } else {
        getBuilder().append(" IS NOT NULL");
      }
    }
  }

  private void addNonNullFilterValues(SimpleColumn column, COField field, List<String> values) {
    if (!values.isEmpty()) {
      // Date fields use separate comparisons with date parameters instead of an IN list.
      if ("Date".equals(field.getType())) {
        addDateFilterValues(column, field.getFilterOperator(), values);
      } else {
        // Any operator other than IN is written as NOT IN.
        String filterOperatorValue = FilterOperatorElement.IN.equals(field.getFilterOperator()) ? "IN" : "NOT IN";
        getBuilder().append(getHelper().prepareColumnForStringComparison(column));
        getBuilder().append(" ").append(filterOperatorValue).append(" ");
        getBuilder().append("(");
        for (int i = 0; i < values.size(); i++) {
          getBuilder().append("?");
          String filterValue = values.get(i);
          boolean pad = false;
          int padding = 0;
          try {
            // If the repository column behind this field is CHAR, the value is right-padded with
            // spaces to the column's declared length. For example, "AB" for a length-5 column
            // becomes "AB" followed by three spaces. The lookup runs again for each value.
            MrmColumn mrmColumn = field.getColumn(getStepContext().getMrmRepository());
            ReposColumn fkcolumn= ReposColumn.getColumnByUid(getStepContext().getConnectionData(), mrmColumn.getQuanotroObjectUid(getStepContext().getMrmRepository()));
            if (fkcolumn.getDataType().equals(DataType.CHAR)) {
              pad = true;
              padding = fkcolumn.getDataLength();
            }
          } catch (Exception e){
            pad = false;
          }
          // Adds exactly one parameter for the "?" just appended, which keeps placeholder and
          // parameter order aligned.
          getParams().add(pad?createParameter(getHelper().prepareStringForSql(StringUtils.rightPad(filterValue, padding))):createParameter(getHelper().prepareStringForSql(filterValue)));
          if (i < values.size() - 1) {
            getBuilder().append(", ");
          }
        }
        getBuilder().append(")");
      }
    }
  }


  /**
   * Each date gets its own bracketed "col op ?", with one date parameter. They are joined with OR
   * and EQUALS for IN, or with AND and NOT_EQUALS otherwise. For example, two dates with IN give
   * "( col = ? ) OR ( col = ? )" and two parameters, and the outer bracket from addFieldFilters
   * groups them.
   */
  private void addDateFilterValues(SimpleColumn column, FilterOperatorElement filter, List<String> values) {
    ComparisonOperator compOperator;
    for (int i = 0; i < values.size(); i++) {
      if (FilterOperatorElement.IN.equals(filter)) {
        if (i > 0) {
          getBuilder().append(" ").append(LogicalOperator.OR.toString()).append(" ");
        }
        compOperator = ComparisonOperator.EQUALS;
      } else {
        if (i > 0) {
          getBuilder().append(" ").append(LogicalOperator.AND.toString()).append(" ");
        }
        compOperator = ComparisonOperator.NOT_EQUALS;
      }
      try {
        getBuilder().append(" ( ");
        getBuilder().append(column.getColumnRepresentation(helper.getDatabaseType())).append(" ");
        getBuilder().append(compOperator.toString()).append(" ");
        getBuilder().append("?");
        getBuilder().append(" ) ");
        Parameter dateParam = new Parameter();
        dateParam.setDateValue(parseDate(values.get(i)));
        params.add(dateParam);
      } catch (SipParseException e) {
        // A date that parses in neither supported form is rethrown as an unchecked
        // IllegalArgumentException, which ends the whole filter build.
        throw new IllegalArgumentException(e);
      }
    }
  }
}
