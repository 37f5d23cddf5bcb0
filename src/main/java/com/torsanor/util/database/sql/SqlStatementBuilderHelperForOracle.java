/*
 * Adapts the generic helper to Oracle. Dates become to_date or to_timestamp calls whose masks come
 * from the two format hooks. Row limits become a ROWNUM condition in the where clause. Joins are
 * flattened into a from list of tables, with their conditions written into the where clause and
 * outer joins marked with (+). Database-link queries get @link suffixes on their from-list
 * entries. Because joins never use the JOIN keyword here, the generic join-type rendering throws.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * Holds the database-specific information to generate a SQL statement from
 * database-independent data.
 * 
 */

public class SqlStatementBuilderHelperForOracle extends SqlStatementBuilderHelperForGenericDb
  implements Serializable {

  private static final long serialVersionUID = 3788866022231595464L;

  /**
   * Must match the pattern createDateRepresentation formats with, because to_date parses the
   * string with this mask.
   */
  protected String databaseSpecificDateFormat() {
    return "MM-DD-YYYY HH24:MI:SS";
  }

  protected String databaseSpecificTimestampFormat() {
    // FF3 gives three fraction digits, matching the SSS milliseconds of createTimestampRepresentation.
    return "MM-DD-YYYY HH24:MI:SS.FF3";
  }

  /**
   * Private and static, so it is separate from the base class logger; this class's own methods log
   * through it.
   */
  private static transient Category log = Category
    .getInstance(SqlStatementBuilderHelperForOracle.class);

  // default constructor
  public SqlStatementBuilderHelperForOracle() {
  }

  /**
   * Adds one column comparison to the where clause and, for outer joins, edits the text of that
   * last condition to mark the optional side with (+). Inner joins, and any type other than the
   * two outer ones, leave the comparison as it was added.
   */
  private void addJoinCondition(SelectStatementBuilder query, JoinType joinType,
    SimpleColumn leftTableColumn, ComparisonOperator joinOperator, SimpleColumn rightTableColumn) {
    query.getWhereClause().addColumnComparison(leftTableColumn, joinOperator, rightTableColumn);
    if (joinType.equals(JoinType.RIGHT_OUTER)) {
      StringBuffer conditionClause = query.getWhereClause().getConditionClauseString();
      // The insert goes one character before the last occurrence of the operator text, i.e. before
      // the space that precedes it: traced on "a.x = b.x", the "=" is at 4 and the insert at 3
      // yields "a.x (+) = b.x".
      int lastEqualSignPos = conditionClause.toString().lastIndexOf(joinOperator.toString());
      conditionClause.insert(lastEqualSignPos - 1, " (+)");
      query.getWhereClause().setConditionClauseString(conditionClause);
    }
    if (joinType.equals(JoinType.LEFT_OUTER)) {
      StringBuffer conditionClause = query.getWhereClause().getConditionClauseString();
      // For a left outer join the marker goes on the right-hand column at the end, e.g. "a.x = b.x
      // (+)".
      conditionClause.append(" (+)");
      query.getWhereClause().setConditionClauseString(conditionClause);
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#getTodayRepresentation
   * (com.torsanor.util.database.DataType)
   */
  public String getTodayRepresentation(final DataType dataType) {
    // The same value is returned whatever the requested data type.
    return "SYSDATE";
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#createTableRepresentation
   * (java.lang.String, java.lang.String)
   */
  public String createTableRepresentation(final String tableName, final String tableAlias) {
    // Oracle does not accept AS before a table alias, so the alias follows after a single space,
    // e.g. "ORDERS o".
    StringBuffer tableRepresentation = new StringBuffer();
    tableRepresentation.append(tableName);
    tableRepresentation.append(' ');
    tableRepresentation.append(tableAlias);
    return tableRepresentation.toString();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#createColumnRepresentation
   * (java.lang.String, java.lang.String, java.lang.String)
   */
  public String createColumnRepresentation(final String tableReference,
    final String columnName, final String columnAlias) {
    // Kept identical to the generic rendering, including the AS keyword and quoting of aliases
    // that contain spaces.
    return super.createColumnRepresentation(tableReference, columnName, columnAlias);
  }

  /**
   * Traced: a date renders as to_date( '03-05-2021 14:07:09', 'MM-DD-YYYY HH24:MI:SS' ); the Java
   * pattern and the database mask must describe the same layout.
   */
  public String createDateRepresentation(Date date) {
    // The formats are made per call, with 24-hour patterns: SimpleDateFormat is not thread-safe,
    // and the helper crosses the wire in select statements without them.
    return new StringBuffer("to_date( '").append(
      new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(date)).append("', '")
      .append(databaseSpecificDateFormat()).append("' )").toString();
  }

  /**
   * Traced: to_timestamp( '03-05-2021 14:07:09.123', 'MM-DD-YYYY HH24:MI:SS.FF3' ); the dot before
   * the milliseconds matches the .FF3 in the mask.
   */
  public String createTimestampRepresentation(Date date) {
    return new StringBuffer("to_timestamp( '").append(
      new SimpleDateFormat("MM-dd-yyyy HH:mm:ss.SSS").format(date)).append(
      "', '").append(databaseSpecificTimestampFormat()).append("' )").toString();
  }

  /**
   * Date-only literal with no time part, e.g. to_date( '03-05-2021', 'MM-dd-yyyy' ); the text is
   * logged and then built again for the return.
   */
  public String createDateRepresentation1(Date date) {
    log.debug(new StringBuffer("to_date( '").append(new SimpleDateFormat("MM-dd-yyyy").format(date))
      .append("', 'MM-dd-yyyy' )").toString());
    return new StringBuffer("to_date( '").append(new SimpleDateFormat("MM-dd-yyyy").format(date)).append(
      "', 'MM-dd-yyyy' )").toString();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#prepareSubQueryForFromList
   * (com.torsanor.util.database.sql.SelectStatementBuilder, java.lang.String)
   */
  public String prepareSubQueryForFromList(final SelectStatementBuilder subQuery,
    final String subQueryAlias) {
    return new StringBuffer("( ").append(subQuery.getSqlStatement()).append(" ) ").append(
      subQueryAlias).toString();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#createQueryWithTopSpecification
   * (com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public SelectStatementBuilder createQueryWithTopSpecification(final SelectStatementBuilder query) {
    // -1 means no row limit, so the copy is returned unedited.
    SelectStatementBuilder queryCopy = new SelectStatementBuilder(query);
    if (queryCopy.getNumOfRecordsToReturn() == -1) {
      return queryCopy; // No changes, return unchanged query
    }

    // Add top specification into where clause
    WhereClause whereClause = queryCopy.getWhereClause();
    // Existing conditions are bracketed before the AND so the limit applies to the whole clause,
    // e.g. "( a = 1 OR b = 2 ) AND rownum <= 10".
    if (whereClause.hasConditions()) {
      whereClause.encloseWithBrackets();
      whereClause.addLogicalOperator(LogicalOperator.AND);
    }
    whereClause.addNumericComparison(new SimpleColumn("rownum"),
      ComparisonOperator.LESS_THAN_OR_EQUAL, Integer.valueOf(queryCopy.getNumOfRecordsToReturn()));
    queryCopy.setWhereClause(whereClause);
    return queryCopy;
  }

  public SelectStatementBuilder createQueryWithJoinSpecification(final SelectStatementBuilder query) {
    SelectStatementBuilder select = new SelectStatementBuilder(query);
    // With no joins, the flag is still cleared on the copy before it is returned.
    if (null == select.getJoins()) {
      select.setBeingModifiedByHelper(false);
      return select; // No joins to deal with, return unchanged query.
    }

    // The flag stays set while the from list and where clause are edited below and is cleared
    // again before return.
    select.setBeingModifiedByHelper(true);

    // Joins become where-clause conditions, so any user conditions are bracketed and ANDed ahead
    // of them; the AND comes with the first join condition, as cross joins add none.
    if (select.getWhereClause().hasConditions()) {
      select.getWhereClause().encloseWithBrackets();
    }

    // True when there is nothing yet to AND onto, so the first condition-bearing join adds no
    // leading AND.
    boolean first = !select.getWhereClause().hasConditions();

    Iterator joins = select.getJoins().iterator();
    while (joins.hasNext()) {
      Join join = (Join) joins.next();
      if (!first && !join.isCrossJoin()) {
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
      }

      // Checked before this join's tables are added to the from list; a complex condition is only
      // allowed on an inner join.
      if (join.isUseComplexCondition() && !join.isInnerJoin()) {
        throw new RuntimeException("Complex condition not supported on outer join");
      }

      // Both tables of every join go into the from list, and the where-clause conditions below
      // link them.
      select.addToFromList(join.getLeftTable());
      select.addToFromList(join.getRightTable());
      if (!join.isCrossJoin()) { // no join condition for cross join
        if (join.isUseComplexCondition()) {
          // The complex clause is appended as raw text after a space, with no (+) markers.
          StringBuffer buffer = select.getWhereClause().getConditionClauseString();
          buffer.append(" ");
          buffer.append(join.getComplexCondition().getConditionClause());
          select.getWhereClause().setConditionClauseString(buffer);
        } else {
          addJoinCondition(select, join.getJoinType(), join.getLeftTableColumn(), join
            .getJoinOperator(), join.getRightTableColumn());
          if (join.getAdditionalConditions() != null) {
            Iterator conditions = join.getAdditionalConditions().iterator();
            while (conditions.hasNext()) {
              Join.Condition condition = (Join.Condition) conditions.next();
              // Each extra pair is ANDed and gets the same outer-join marker as the main
              // condition.
              select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
              addJoinCondition(select, join.getJoinType(), condition.getLeftTableColumn(),
                condition.getJoinOperator(), condition.getRightTableColumn());
            }
          }
        }
      }
      // Stays true only while every join so far has been a cross join. Traced with no user
      // conditions and joins CROSS, INNER, LEFT: the CROSS join adds nothing, the INNER join adds
      // its condition without AND, and the LEFT join is preceded by AND.
      first = first && join.isCrossJoin();
    }

    select.setBeingModifiedByHelper(false);

    return select;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#getDatabaseType()
   */
  public DatabaseType getDatabaseType() {
    return DatabaseType.ORACLE;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#getNativeGuidDataType()
   */
  public String getNativeGuidDataType() {
    // GUIDs are held as 16 raw bytes.
    return "RAW( 16 )";
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#getNoTableRepresentation()
   */
  public String getNoTableRepresentation() {
    // In oracle the dummy table name is dual
    return "DUAL";
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#createQueryForDatabaseLinkQuery
   * (com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public SelectStatementBuilder createQueryForDatabaseLinkQuery(final SelectStatementBuilder query) {
    // Without a link name the caller's own instance is returned, not a copy.
    if (query.getDatabaseLinkName() == null) {
      return query; // No changes, return unchanged query
    }
    SelectStatementBuilder queryCopy = new SelectStatementBuilder(query);
    // A from list with no comma gets @ and the link name appended at its end, e.g. EMP with link
    // remote becomes EMP@remote.
    if (queryCopy.getFromList().indexOf(',') == -1) {
      StringBuffer fromList = new StringBuffer();
      fromList.append(queryCopy.getFromList());
      fromList.append('@');
      fromList.append(queryCopy.getDatabaseLinkName());
      queryCopy.setFromList(fromList.toString());
    } else {
      // Each comma gets the suffix before it and the end gets one too, so "A,B" becomes
      // "A@remote,B@remote".
      queryCopy.setFromList(new StringBuffer(StringUtil.replace(queryCopy.getFromList(), ",", "@"
        + queryCopy.getDatabaseLinkName() + ",")).append('@').append(queryCopy.getDatabaseLinkName()).toString());
    }
    return queryCopy;
  }

  public String getConcatenationOperator() {
    // Oracle joins strings with ||.
    return "||";
  }

  public String getJoinTypeRepresentation(JoinType joinType) {
    // Joins here are written as where-clause conditions, so the JOIN-keyword rendering is never
    // wanted and any call fails.
    throw new RuntimeException("oracle shouldn't be using generic join operators");
  }
}
