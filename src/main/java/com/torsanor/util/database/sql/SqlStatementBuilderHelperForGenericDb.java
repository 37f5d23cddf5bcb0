/*
 * Turns database-independent query parts into SQL text for a generic dialect: it escapes string
 * literals, renders tables and columns with AS aliases, formats quoted date literals, adds TOP
 * limits, chains ANSI JOINs and wraps LIKE values in wildcards. Methods that transform a query
 * first build a copy with the SelectStatementBuilder copy constructor, edit it and return it. The
 * join builder passes this helper to each table and column, and it asks getDatabaseType while it
 * builds. Because of that, a subclass that overrides those methods changes what the inherited
 * methods produce. The two format hooks throw here, so a subclass that relies on them must supply
 * them.
 */
package com.torsanor.util.database.sql;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.sequence.SequenceManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Category;

/**
 * Holds the database-specific information to generate a SQL statement from
 * database-independent data.
 * 
 */

public class SqlStatementBuilderHelperForGenericDb implements SqlStatementBuilderHelper, Serializable {

  private static final long serialVersionUID = -7298111178409092324L;

  /**
   * The base class never calls this hook; the Oracle subclass supplies a to_date mask through it.
   */
  protected String databaseSpecificDateFormat() {
    throw new UnsupportedOperationException("Not implemented for the base class");
  }

  protected String databaseSpecificTimestampFormat() {
    throw new UnsupportedOperationException("Not implemented for the base class");
  }

  /**
   * Static, so one logger is shared by every instance and is never part of the serialized state.
   */
  private static transient Category log = Category
    .getInstance(SqlStatementBuilderHelperForGenericDb.class);

  // default constructor
  public SqlStatementBuilderHelperForGenericDb() {
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#prepareStringForSql
   * (java.lang.String)
   */
  public String prepareStringForSql(final String stringToPrepare) {
    // Doubles each single quote so the value can sit inside a SQL literal, e.g. O'Brien becomes
    // O''Brien; the surrounding quotes are not added here.
    return StringUtil.replace(stringToPrepare, "'", "''");
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#createStringComparison
   * (java.lang.String, com.torsanor.util.database.sql.ComparisonOperator,
   * com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public String createStringComparison(final String leftHandValue,
    final ComparisonOperator comparisionOperator, final SelectStatementBuilder rightHandValue) {
    // A scalar subquery comparison needs exactly one column, so any comma anywhere in the select
    // list text is treated as a second column and rejected.
    if (rightHandValue.getSelectList().toString().indexOf(',') != -1) {
      throw new IllegalStateException("The subquery \""
        + rightHandValue.getSqlStatement()
        + "\" has more than one column in it.");
    }
    // Produces e.g. "price = ( SELECT max(p) FROM t )", with the operator text taken from
    // ComparisonOperator.toString().
    return leftHandValue + " " + comparisionOperator.toString() + " ( "
      + rightHandValue.getSqlStatement() + " )";
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#prepareColumnForStringComparison
   * (com.torsanor.util.database.sql.Column)
   */
  public String prepareColumnForStringComparison(final Column columnRep) {
    // Hands this helper to the column, which builds its own text from it; no case folding or other
    // preparation is applied in the generic dialect.
    return columnRep.getColumnRepresentation(this);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#prepareStringForStringComparison
   * (java.lang.String)
   */
  public String prepareStringForStringComparison(final String stringValue) {
    // Returned as given; the generic dialect needs no change for string comparisons.
    return stringValue;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#prepareStringListForInComparison
   * (java.lang.String[])
   */
  public String[] prepareStringListForInComparison(final String[] stringValues) {
    // Returns the same array instance, with no per-element changes.
    return stringValues;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#prepareSubQueryForStringComparison
   * (com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public SelectStatementBuilder prepareSubQueryForStringComparison(
    final SelectStatementBuilder subQuery) {
    // Returns a new builder made from the subquery instead of the subquery itself, so later edits
    // by the caller go to the new instance.
    return new SelectStatementBuilder(subQuery);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#getTodayRepresentation
   * (com.torsanor.util.database.DataType)
   */
  public String getTodayRepresentation(final DataType dataType) {
    // The same function text is returned whatever the requested data type.
    return "getdate()";
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#createTableRepresentation
   * (java.lang.String, java.lang.String)
   */
  public String createTableRepresentation(final String tableName, final String tableAlias) {
    // E.g. ("ORDERS", "o") gives "ORDERS AS o".
    return new StringBuffer(tableName).append(" AS ").append(tableAlias).toString();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#createColumnRepresentation
   * (java.lang.String, java.lang.String, java.lang.String)
   */
  public String createColumnRepresentation(final String tableReference,
    final String columnName, final String columnAlias) {
    // Traced: ("t", "name", "Full Name") gives t.name AS "Full Name", while ("", "id", null) gives
    // just id. An empty or null table reference drops the dot prefix, and an empty or null alias
    // drops the AS part.
    StringBuffer columnRepresentation = new StringBuffer();
    if (tableReference != null && tableReference.length() > 0) {
      columnRepresentation.append(tableReference);
      columnRepresentation.append('.');
    }
    columnRepresentation.append(columnName);
    if (columnAlias != null && columnAlias.length() > 0) {
      columnRepresentation.append(" AS ");
      // Only a space triggers double quotes around the alias; other special characters are written
      // bare.
      boolean spaces = columnAlias.indexOf(' ') != -1;
      if (spaces) {
        columnRepresentation.append("\"");
      }
      columnRepresentation.append(columnAlias);
      if (spaces) {
        columnRepresentation.append("\"");
      }
    }
    return columnRepresentation.toString();
  }

  public String createDateRepresentation(final Date date) {
    // The result is a quoted 12-hour string with a US AM/PM marker, e.g. '03-05-2021 02:07:09 PM'.
    // The formats are made per call: SimpleDateFormat is not thread-safe, and the helper crosses
    // the wire in select statements without them.
    return new StringBuffer("'").append(
      new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US).format(date)).append("'").toString();
  }

  /**
   * Same layout as createDateRepresentation plus milliseconds after a colon, e.g. '03-05-2021
   * 02:07:09:123 PM'.
   */
  public String createTimestampRepresentation(final Date date) {
    return new StringBuffer("'").append(
      new SimpleDateFormat("MM-dd-yyyy hh:mm:ss:SSS a", Locale.US).format(date)).append("'")
      .toString();
  }

  /**
   * Date only with no time part, e.g. '03-05-2021'; unlike the two methods above it uses the
   * default locale.
   */
  public String createDateRepresentation1(final Date date) {
    // The same string is formatted twice, once for the log and once for the return value; the
    // pattern holds only digits, so the output stays the same across locales.
    log.debug(new StringBuffer("'").append(new SimpleDateFormat("MM-dd-yyyy").format(date)).append("'").toString());
    return new StringBuffer("'").append(new SimpleDateFormat("MM-dd-yyyy").format(date)).append("'").toString();
  }

  public String createDateRepresentationForPut(final Date date) {
    // 24-hour clock and English month names, e.g. "05 Mar 2021 14:07:09", with no quotes added.
    return new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US).format(date);
  }

  /**
   * Wraps the quoted literal from createDateRepresentation (possibly overridden) in to_char with a
   * 24-hour year-first mask; the SQL Server subclass replaces this method.
   */
  public String createTextRepresentationForDateMatch(Date date) {
    return "to_char(" + createDateRepresentation(date) + ", 'YYYY/MM/DD HH24:MI:SS')";
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#prepareSubQueryForFromList
   * (com.torsanor.util.database.sql.SelectStatementBuilder,
   * java.lang.String)
   */
  public String prepareSubQueryForFromList(final SelectStatementBuilder subQuery,
    final String subQueryAlias) {
    // E.g. "( SELECT a FROM t ) sub"; the alias follows the closing bracket with no AS.
    return new StringBuffer("( ").append(subQuery.getSqlStatement()).append(" ) ")
      .append(subQueryAlias).toString();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#createQueryWithTopSpecification
   * (com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public SelectStatementBuilder createQueryWithTopSpecification(final SelectStatementBuilder query) {
    SelectStatementBuilder queryCopy = new SelectStatementBuilder(query);
    // -1 means no row limit, so the copy is returned as it was built.
    if (queryCopy.getNumOfRecordsToReturn() == -1) {
      return queryCopy; // No changes, return unchanged query
    }

    // Add top specification into select list
    StringBuffer selectList = queryCopy.getSelectList();
    // An empty select list becomes "*" so the TOP prefix has columns to precede.
    if (selectList.length() == 0) {
      selectList.append("*"); // If the select list is not specified, assume all
      // columns
    }
    // Traced: a limit of 10 with "a, b" gives "TOP 10 a, b"; the edited buffer is then set back on
    // the copy.
    selectList.insert(0, "TOP " + queryCopy.getNumOfRecordsToReturn() + " ");
    queryCopy.setSelectList(selectList);
    return queryCopy;
  }

  public String getFetchSpecification(SelectStatementBuilder query) {
    // The generic dialect limits rows with TOP in the select list, so no trailing fetch clause is
    // produced.
    return "";
  }

  public SelectStatementBuilder createQueryWithJoinSpecification(final SelectStatementBuilder query) {
    SelectStatementBuilder queryCopy = new SelectStatementBuilder(query);
    // A null join list means the copy is returned with its from list as built.
    if (queryCopy.getJoins() == null) {
      return queryCopy; // No changes, return unchanged query
    }

    Iterator joinsIterator = queryCopy.getJoins().iterator();

    // Construct the from list with joins
    StringBuffer fromList = new StringBuffer();
    // Joins are appended after whatever from list the query already has; if that is non-empty,
    // even the first join takes the else branch below and writes only its right table.
    fromList.append(queryCopy.getFromList());
    while (joinsIterator.hasNext()) {
      Join join = (Join) joinsIterator.next();
      // Nothing written yet, so this join also writes its left table, e.g. "A a INNER JOIN B b ON
      // a.id = b.id".
      if (fromList.length() == 0) {
        // This is the first join
        fromList.append(join.getLeftTable().getTableRepresentation(this));
        fromList.append(" ");
        fromList.append(getJoinTypeRepresentation(join.getJoinType()));
        fromList.append(" JOIN ");
        fromList.append(join.getRightTable().getTableRepresentation(this));
        // Cross joins take no join condition; every other type gets ON followed by either the
        // complex clause or a single column comparison.
        if (!join.getJoinType().equals(JoinType.CROSS)) {
          fromList.append(" ON ");
          if (join.isUseComplexCondition()) {
            fromList.append(join.getComplexCondition().getConditionClause());
          } else {
            fromList.append(join.getLeftTableColumn().getColumnRepresentation(this));
            fromList.append(" ");
            fromList.append(join.getJoinOperator().toString());
            fromList.append(" ");
            fromList.append(join.getRightTableColumn().getColumnRepresentation(this));
          }
        } else // if the Join Type is CROSS
        {
          // getDatabaseType returns GENERIC in this class, so this branch only adds the ON clause
          // for a subclass that reports DB2.
          if (getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            // I have to add the condition 1 = 1 for this as DB2
            // enforces
            // this.
            fromList.append(" ON 1 = 1");
          }
        }
      } else {
        // This is not the first join
        fromList.insert(0, "( ");
        fromList.append(" ) ");
        fromList.append(getJoinTypeRepresentation(join.getJoinType()));
        fromList.append(" JOIN ");
        fromList.append(join.getRightTable().getTableRepresentation(this));
        if (!join.getJoinType().equals(JoinType.CROSS)) {
          fromList.append(" ON ");

          if (join.isUseComplexCondition()) {
            fromList.append(join.getComplexCondition().getConditionClause());
          } else {
            fromList.append(join.getLeftTableColumn().getColumnRepresentation(this));
            fromList.append(" ");
            fromList.append(join.getJoinOperator().toString());
            fromList.append(" ");
            fromList.append(join.getRightTableColumn().getColumnRepresentation(this));
          }
        } else {
          if (getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            // I have to add the condition 1 = 1 for this as DB2
            // enforces
            // this.
            fromList.append(" ON 1 = 1");
          }
        }
      }
      // Extra column pairs are ANDed onto the join's ON clause, but only when the join uses the
      // simple column comparison; a complex condition already holds the full clause.
      if (join.getAdditionalConditions() != null && !join.isUseComplexCondition()) {
        Iterator joinConditionsIterator = join.getAdditionalConditions().iterator();
        while (joinConditionsIterator.hasNext()) {
          Join.Condition joinCondition = (Join.Condition) joinConditionsIterator.next();
          fromList.append(" AND ");
          fromList.append(joinCondition.getLeftTableColumn().getColumnRepresentation(this));
          fromList.append(" ");
          fromList.append(joinCondition.getJoinOperator().toString());
          fromList.append(" ");
          fromList.append(joinCondition.getRightTableColumn().getColumnRepresentation(this));
        }
      }
    }
    // Replaces the copy's from list with the assembled text, which includes the original from list
    // at its start.
    queryCopy.setFromList(fromList.toString());
    return queryCopy;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#getDatabaseType()
   */
  public DatabaseType getDatabaseType() {
    return DatabaseType.GENERIC;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#getNativeGuidDataType()
   */
  public String getNativeGuidDataType() {
    // The generic dialect stores GUIDs in a UNIQUEIDENTIFIER column.
    return "UNIQUEIDENTIFIER";
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#getNoTableRepresentation()
   */
  public String getNoTableRepresentation() {
    // In generic database we represent "no table" as FROM list
    // being empty
    return "";
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#prepareStringForOperator
   * (com.torsanor.util.database.sql.ComparisonOperator, java.lang.String)
   */
  public String prepareStringForOperator(final ComparisonOperator comparisonOperator,
    final String value) {
    // Traced with value "abc": LIKE_ANYWHERE gives "%abc%", LIKE_STARTS_WITH gives "abc%" and
    // LIKE_ENDS_WITH gives "%abc"; the NOT forms match the same way. Every other operator returns
    // the value unchanged, and % or _ inside the value are not escaped.
    if (comparisonOperator.equals(ComparisonOperator.LIKE_ANYWHERE)
      || comparisonOperator.equals(ComparisonOperator.NOT_LIKE_ANYWHERE)) {
      return "%" + value + "%";
    }
    if (comparisonOperator.equals(ComparisonOperator.LIKE_STARTS_WITH)
      || comparisonOperator.equals(ComparisonOperator.NOT_LIKE_STARTS_WITH)) {
      return value + "%";
    }
    if (comparisonOperator.equals(ComparisonOperator.LIKE_ENDS_WITH)
      || comparisonOperator.equals(ComparisonOperator.NOT_LIKE_ENDS_WITH)) {
      return "%" + value;
    }
    return value;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#createQueryForDatabaseLinkQuery
   * (com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public SelectStatementBuilder createQueryForDatabaseLinkQuery(final SelectStatementBuilder query) {
    // Without a link name the caller's own instance is returned, not a copy, unlike the other
    // query transforms.
    if (query.getDatabaseLinkName() == null) {
      return query; // No changes, return unchanged query
    }
    throw new UnsupportedOperationException(
      "Cannot create database link query for \"generic database\".");
  }

  public String getConcatenationOperator() {
    // Strings are joined with + in this dialect.
    return "+";
  }

  public String createSequenceNextValue(final ConnectionData connectionData,
    final String sequenceName) {
    // The next value is drawn from SequenceManager for the connection's database id and turned
    // into text; the result is a literal number, not a SQL sequence call.
    return String.valueOf(SequenceManager.getNextSequence(connectionData.getDatabaseId(),
      sequenceName));
  }

  /*
   * (non-Javadoc)
   * @see
   * com.torsanor.util.database.sql.SqlStatementBuilderHelper#getJoinTypeRepresentation
   * (com.torsanor.util.database.sql.JoinType)
   */
  public String getJoinTypeRepresentation(JoinType joinType) {
    return joinType.toString();
  }

  /**
   * The int text already carries its minus sign, so only non-negative counts get an explicit plus:
   * ("d", 5) gives "d+5", ("d", -3) gives "d-3" and ("d", 0) gives "d+0".
   */
  public String createDayArithmeticOperation(String dateValue, int days) {
    String operator = (days >= 0 ? "+" : "");
    return dateValue + operator + days;
  }

}
