/*
 * Builds the text of a SQL condition by appending fragments to one buffer, with a single space
 * between each fragment and the last. Most public add methods render their columns, literals,
 * dates or subqueries through the shared SqlStatementBuilderHelper, then pass the fragment to one
 * private appender. Callers add logical operators and brackets themselves, between comparisons and
 * in the order the SQL should read. A fixed clause set separately takes the place of the built
 * text when the clause is read. IN lists with more than 1000 entries are split into several lists
 * on the same column, joined by OR or AND, and the whole group is wrapped in brackets.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.util.NumUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Holds one condition expression while it is built. The protected constructor and copyFrom both
 * copy the text into a new buffer but share the helper.
 */
public class ConditionClause
implements Serializable
{
  private static final long serialVersionUID = -3252463857248643216L;
  /**
   * Accumulated condition text. Fragments are separated by a single space, and getConditionClause
   * trims the ends before returning it.
   */
  private StringBuffer conditionClause = new StringBuffer();
  /**
   * Formats columns, strings, dates and subqueries. It is also handed to subquery builders created
   * by this clause.
   */
  private SqlStatementBuilderHelper builderHelper;
  /**
   * When non-null, getConditionClause returns this text instead of the built buffer. hasConditions
   * and the add methods ignore it, and clear resets it to null.
   */
  private String fixedConditionClause = null;
  private static Category log = Category.getInstance(ConditionClause.class);
  
  /**
   * Flag values for the useNot parameter. NO_NOT gives IN lists joined by OR, and USE_NOT gives
   * NOT IN lists joined by AND. Any other int makes the IN helpers throw IllegalArgumentException.
   */
  private static int NO_NOT = 0;
  private static int USE_NOT = 1;

  /**
   * Most add methods dereference the helper, so it must be non-null before they are called.
   */
  public ConditionClause(SqlStatementBuilderHelper builderHelper)
  {
    this.builderHelper = builderHelper;
  }

  /**
   * Copies the text into a new buffer, so later appends to either clause leave the other
   * untouched. The helper reference and the fixed clause are shared.
   */
  protected ConditionClause(ConditionClause conditionClause)
  {
    this.conditionClause = new StringBuffer(conditionClause.conditionClause.toString());
    this.builderHelper = conditionClause.builderHelper;
    this.fixedConditionClause = conditionClause.fixedConditionClause;
  }

  private void addToConditionClause(String partToAdd)
  {
    // The space goes only between fragments, so the first fragment has no leading separator. For
    // example, adding "a = 1" and then "AND" gives "a = 1 AND".
    if (this.conditionClause.length() > 0)
    {
      this.conditionClause.append(" ");
    }
    this.conditionClause.append(partToAdd);
  }

  /**
   * Wraps the rendered subquery SQL in spaced parentheses, as in ( SELECT ... ), ready to follow
   * IN, EXISTS or an operator.
   */
  private String prepareSubQueryForComparison(SelectStatementBuilder subQuery)
  {
    return "( " + subQuery.getSqlStatement() + " )";
  }

  /**
   * Emits count bind placeholders, so the caller must bind exactly count values in this order. For
   * count 3 with NO_NOT on column c the fragment is c IN ( ?, ?, ? ), and a count of 0 gives c IN
   * (  ). getComparisonOperator checks useNot before anything is appended.
   */
  private void addInComparisonHelper(String columnString, int count, int useNot)
  {
    StringBuffer inComparison = new StringBuffer(columnString);
    inComparison.append(getComparisonOperator(useNot));

    // Example with 2500 placeholders on c. Indexes 0 to 999 form the first list. At index 1000,
    // splitIfRequired appends " ) OR c IN ( " before the next '?', and index 2000 does the same.
    // After bracketing, the result is ( c IN (...) OR c IN (...) OR c IN (...) ), with 1000, 1000
    // and 500 entries.
    for (int i = 0; i < count; i++)
    {
      // At indexes 1000, 2000 and so on, the current list is closed and a new one opened.
      // commaIfRequired then returns nothing, because that index starts a fresh list.
      inComparison.append(splitIfRequired(columnString, i, useNot));

      inComparison.append(commaIfRequired(i));
      inComparison.append('?');
    }
    // Closes the last open list, whose opening parenthesis came from getComparisonOperator or from
    // the most recent split.
    inComparison.append(" )");
    // Outer brackets go only on lists that were actually split. This keeps the OR-joined parts
    // from binding with neighbouring AND operators under SQL precedence.
    addConditionalBrackets(count, inComparison);
    addToConditionClause(inComparison.toString());
  }

  /**
   * Writes each distinct string as a single-quoted literal escaped through prepareStringForSql.
   * The HashSet drops duplicates, so the bracket decision uses set.size() rather than
   * inList.length. The literals come out in HashSet iteration order, which need not match the
   * input order. For example, {"a","b","a"} gives two literals, such as c IN ( 'a', 'b' ).
   */
  private void addInComparisonHelper(String columnString, String[] inList, int useNot)
  {
    StringBuffer inComparison = new StringBuffer(columnString);
    inComparison.append(getComparisonOperator(useNot));

    Set<String> set = new HashSet<>(Arrays.asList(inList));
    Iterator<String> iter = set.iterator();

    int i = 0;
    while (iter.hasNext())
    {
      inComparison.append(splitIfRequired(columnString, i, useNot));

      inComparison.append(commaIfRequired(i));
      inComparison.append('\'');
      String tempString = iter.next();

      inComparison.append(this.builderHelper.prepareStringForSql(tempString));
      inComparison.append('\'');
      i++;
    }
    inComparison.append(" )");
    addConditionalBrackets(set.size(), inComparison);
    addToConditionClause(inComparison.toString());
  }

  /**
   * Every 1000 entries the IN list is closed and a new one on the same column
   * is started, joined by OR (or AND for NOT IN).
   */
  private String splitIfRequired(String columnString, int index, int useNot)
  {
    if (isSplitRequired(index))
    {
      StringBuffer split = new StringBuffer();
      split.append(" )");
      split.append(getLogicOperator(useNot));
      split.append(columnString);
      split.append(getComparisonOperator(useNot));

      return split.toString();
    }
    return "";
  }

  /**
   * The index counts across the whole list, not within the current chunk. The result is empty at
   * 0, 1000, 2000 and so on, where a list begins, and ", " everywhere else.
   */
  private String commaIfRequired(int count)
  {
    if (count % 1000 != 0)
    {
      return ", ";
    }
    return "";
  }

  /**
   * Joins the split lists. For IN a value may match any chunk, hence OR. For NOT IN it must be
   * absent from every chunk, hence AND.
   */
  private String getLogicOperator(int useNot)
  {
    if (useNot == NO_NOT)
    {
      return " OR ";
    }
    if (useNot == USE_NOT)
    {
      return " AND ";
    }
    throw new IllegalArgumentException("Invalid value for \"useNot\" was specified");
  }

  /**
   * True at 1000, 2000 and so on. Index 0 is excluded because the caller already opened the first
   * list.
   */
  private boolean isSplitRequired(int count)
  {
    return (count > 0) && (count % 1000 == 0);
  }

  /**
   * Supplies the opening text of each list, including its parenthesis. This is the first place an
   * invalid useNot is rejected.
   */
  private String getComparisonOperator(int useNot)
  {
    if (useNot == NO_NOT)
    {
      return " IN ( ";
    }
    if (useNot == USE_NOT)
    {
      return " NOT IN ( ";
    }
    throw new IllegalArgumentException("Invalid value for \"useNot\" was specified");
  }

  /**
   * The threshold matches the split rule. 1000 entries fit one list (indexes 0 to 999), while 1001
   * forces a split at index 1000 and so needs brackets. If this fragment is first in the clause,
   * the leading space of the inserted bracket is trimmed when the clause is read.
   */
  private void addConditionalBrackets(int count, StringBuffer inComparison)
  {
    if (count > 1000)
    {
      inComparison.insert(0, " ( ");
      inComparison.append(" ) ");
    }
  }

  /**
   * Renders the numbers unquoted. The caller's array is sorted in place, so the caller sees it
   * reordered afterwards. count tracks the distinct values written, and it drives splitting,
   * commas and bracketing instead of the loop index.
   */
  private void addInComparisonHelper(Column columnRep, int[] inList, int useNot)
  {
    String columnString = columnRep.getColumnRepresentation(this.builderHelper);
    StringBuffer inComparison = new StringBuffer(columnString);
    inComparison.append(getComparisonOperator(useNot));

    // sorted so duplicates are adjacent and can be skipped
    Arrays.sort(inList);
    int lastInt = 0;

    int count = 0;
    for (int i = 0; i < inList.length; i++)
    {
      int value = inList[i];
      // lastInt starts at 0, so a leading 0 would otherwise be skipped; the i == 0 test always
      // lets the first value through. For example, {3, 0, 3} sorts to {0, 3, 3} and yields c IN (
      // 0, 3 ) with count 2.
      if ((value != lastInt) || (i == 0))
      {
        inComparison.append(splitIfRequired(columnString, count, useNot));

        inComparison.append(commaIfRequired(count));
        inComparison.append(value);
        lastInt = value;
        count++;
      }
    }

    inComparison.append(" )");
    addConditionalBrackets(count, inComparison);
    addToConditionClause(inComparison.toString());
  }

  private String prepareNumericRepresentation(ComparisonOperator comparisonOperator, String numberAsString)
  {
    if ((ComparisonOperator.LIKE.toString().equals("LIKE")) || 
      (ComparisonOperator.LIKE.toString().equals("NOT LIKE")))
    {
      return this.builderHelper.prepareStringForOperator(comparisonOperator, numberAsString);
    }

    return numberAsString;
  }

  /**
   * The fixed clause takes priority over anything appended. Built text is trimmed, which removes,
   * for instance, the leading space that addConditionalBrackets puts before an opening bracket.
   */
  protected String getConditionClause()
  {
    if (this.fixedConditionClause != null)
    {
      return this.fixedConditionClause;
    }
    if (this.conditionClause.length() == 0)
    {
      return "";
    }
    return this.conditionClause.toString().trim();
  }

  /**
   * Returns a copy, so changes to the result do not reach this clause.
   */
  StringBuffer getConditionClauseString()
  {
    return new StringBuffer(this.conditionClause.toString());
  }

  /**
   * Replaces only the built text, with a copy of the argument. A fixed clause set through
   * setClause stays in effect and still wins on read.
   */
  void setConditionClauseString(StringBuffer conditionClause)
  {
    this.conditionClause = new StringBuffer(conditionClause.toString());
  }

  /**
   * Two clauses are equal when their read-out text matches. A fixed clause and a built clause with
   * the same trimmed text therefore compare equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    return getConditionClause().equals(((ConditionClause)obj).getConditionClause());
  }

  /**
   * Looks only at the built buffer, so a clause given only through setClause reports false.
   */
  public boolean hasConditions()
  {
    return this.conditionClause.length() > 0;
  }

  /**
   * The comparison object renders itself, using this clause's helper for formatting.
   */
  public void addComparison(ComparisonRepresentation comparisonRep)
  {
    addToConditionClause(comparisonRep.getComparisonRepresentation(this.builderHelper));
  }

  /**
   * Appends a single ? placeholder after the operator. The caller binds the value later, in the
   * order the placeholders appear in the final SQL.
   */
  public void addBoundComparison(Column column, ComparisonOperator comparisonOperator)
  {
    addToConditionClause(this.builderHelper.prepareColumnForStringComparison(column) + " " + comparisonOperator
      .toString() + " ?");
  }

  /**
   * Lowers both the prepared column and the bound parameter, so the match ignores case.
   */
  public void addBoundCaseInsensitiveComparisonLower(Column column, ComparisonOperator comparisonOperator)
  {
    addToConditionClause("LOWER(" + this.builderHelper.prepareColumnForStringComparison(column) + ") " + comparisonOperator.toString() + " LOWER(?)");
  }

  /**
   * This literal path is shared by most string comparisons. The value is first adjusted for the
   * operator, then passed through prepareStringForSql and wrapped in single quotes. The quoted
   * literal then goes to prepareStringForStringComparison, and the column goes through
   * prepareColumnForStringComparison. Because the operator adjustment runs first, anything it adds
   * to the value also passes through prepareStringForSql.
   */
  public void addStringComparison(Column column, ComparisonOperator comparisonOperator, String value)
  {
    value = this.builderHelper.prepareStringForOperator(comparisonOperator, value);
    addToConditionClause(this.builderHelper.prepareColumnForStringComparison(column) + 
      " " + 
      comparisonOperator
      .toString() + 
      " " + 
      this.builderHelper.prepareStringForStringComparison(new StringBuilder().append("'").append(this.builderHelper.prepareStringForSql(value)).append("'").toString()));
  }

  /**
   * Uses the same literal path as addStringComparison, with UPPER applied to both the column and
   * the literal.
   */
  public void addCaseInsensitiveComparison(Column column, ComparisonOperator comparisonOperator, String value)
  {
    value = this.builderHelper.prepareStringForOperator(comparisonOperator, value);
    addToConditionClause("UPPER(" + 
      this.builderHelper.prepareColumnForStringComparison(column) + 
      ") " + 
      comparisonOperator
      .toString() + 
      " UPPER(" + 
      this.builderHelper.prepareStringForStringComparison(new StringBuilder().append("'").append(this.builderHelper.prepareStringForSql(value)).append("'").toString()) + ")");
  }

  /**
   * Same as the UPPER variant, but applies LOWER to both sides.
   */
  public void addCaseInsensitiveComparisonLower(Column column, ComparisonOperator comparisonOperator, String value)
  {
    value = this.builderHelper.prepareStringForOperator(comparisonOperator, value);
    addToConditionClause("LOWER(" + 
      this.builderHelper.prepareColumnForStringComparison(column) + 
      ") " + 
      comparisonOperator
      .toString() + 
      " LOWER(" + 
      this.builderHelper.prepareStringForStringComparison(new StringBuilder().append("'").append(this.builderHelper.prepareStringForSql(value)).append("'").toString()) + ")");
  }

  /**
   * Compares two literals, each taken through the operator adjustment, prepareStringForSql,
   * quoting and string-comparison preparation.
   */
  public void addStringComparison(String value1, ComparisonOperator comparisonOperator, String value2)
  {
    value1 = this.builderHelper.prepareStringForOperator(comparisonOperator, value1);
    value2 = this.builderHelper.prepareStringForOperator(comparisonOperator, value2);
    addToConditionClause(this.builderHelper.prepareStringForStringComparison(new StringBuilder().append("'").append(this.builderHelper.prepareStringForSql(value1)).append("'").toString()) + comparisonOperator
      .toString() + " " + 
      this.builderHelper.prepareStringForStringComparison(new StringBuilder().append("'").append(this.builderHelper.prepareStringForSql(value2)).append("'").toString()));
  }

  /**
   * value1 is inserted verbatim, so it must already be valid SQL. Only value2 is adjusted, escaped
   * and quoted.
   */
  public void addPreparedStringComparison(String value1, ComparisonOperator comparisonOperator, String value2)
  {
    value2 = this.builderHelper.prepareStringForOperator(comparisonOperator, value2);
    addToConditionClause(value1 + comparisonOperator
      .toString() + " " + 
      this.builderHelper.prepareStringForStringComparison(new StringBuilder().append("'").append(this.builderHelper.prepareStringForSql(value2)).append("'").toString()));
  }

  /**
   * The helper builds the whole fragment from the plain column representation and the subquery.
   */
  public void addStringComparison(Column column, ComparisonOperator comparisonOperator, SelectStatementBuilder subQuery)
  {
    addToConditionClause(this.builderHelper.createStringComparison(column.getColumnRepresentation(this.builderHelper), 
      comparisonOperator, subQuery));
  }

  /**
   * Both columns go through prepareColumnForStringComparison, unlike addColumnComparison, which
   * uses the plain column representation.
   */
  public void addStringComparison(Column column1, ComparisonOperator comparisonOperator, Column column2)
  {
    addToConditionClause(this.builderHelper.prepareColumnForStringComparison(column1) + " " + comparisonOperator
      .toString() + " " + 
      this.builderHelper.prepareColumnForStringComparison(column2));
  }

  /**
   * In this primary-key variant the column representation is used as is. The literal is only
   * adjusted, escaped and quoted, without the string-comparison preparation that
   * addStringComparison applies.
   */
  public void addStringPrimaryKeyComparison(Column column, ComparisonOperator comparisonOperator, String value)
  {
    value = this.builderHelper.prepareStringForOperator(comparisonOperator, value);
    addToConditionClause(column.getColumnRepresentation(this.builderHelper) + 
      " " + 
      comparisonOperator
      .toString() + 
      " '" + 
      this.builderHelper.prepareStringForSql(value) + "'");
  }

  /**
   * The subquery SQL is used as rendered, without prepareSubQueryForStringComparison.
   */
  public void addStringPrimaryKeyComparison(Column column, ComparisonOperator comparisonOperator, SelectStatementBuilder subQuery)
  {
    addToConditionClause(column.getColumnRepresentation(this.builderHelper) + 
      " " + 
      comparisonOperator
      .toString() + 
      " " + 
      prepareSubQueryForComparison(subQuery));
  }

  public void addStringPrimaryKeyComparison(Column column1, ComparisonOperator comparisonOperator, Column column2)
  {
    addToConditionClause(column1.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator
      .toString() + " " + 
      column2.getColumnRepresentation(this.builderHelper));
  }

  public void addColumnComparison(Column column1, ComparisonOperator comparisonOperator, Column column2)
  {
    StringBuffer condition = new StringBuffer();
    condition.append(column1.getColumnRepresentation(this.builderHelper));
    condition.append(" ");
    condition.append(comparisonOperator.toString());
    condition.append(" ");
    condition.append(column2.getColumnRepresentation(this.builderHelper));
    addToConditionClause(condition.toString());
  }

  /**
   * A numeric column-to-column comparison needs no extra preparation, so it reuses
   * addColumnComparison.
   */
  public void addNumericComparison(Column column1, ComparisonOperator comparisonOperator, Column column2)
  {
    addColumnComparison(column1, comparisonOperator, column2);
  }

  /**
   * String.valueOf renders the number in Java's own format, so a Double 5.0 becomes 5.0 and a null
   * value becomes the text null.
   */
  public void addNumericComparison(Column column, ComparisonOperator comparisonOperator, Number value)
  {
    String numberRepresentation = prepareNumericRepresentation(comparisonOperator, String.valueOf(value));
    addToConditionClause(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator.toString() + " " + numberRepresentation);
  }

  /**
   * The string goes through NumUtil.parseDouble and the result is concatenated, so the SQL holds
   * the parsed number rather than the caller's text.
   */
  public void addNumericComparison(Column column, ComparisonOperator comparisonOperator, String value)
  {
    addToConditionClause(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator.toString() + " " + NumUtil.parseDouble(value));
  }

  public void addNumericComparison(Column column, ComparisonOperator comparisonOperator, SelectStatementBuilder subQuery)
  {
    addToConditionClause(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator.toString() + " " + prepareSubQueryForComparison(subQuery));
  }

  /**
   * The format of the date literal comes entirely from the helper's createDateRepresentation.
   */
  public void addDateComparison(Column column, ComparisonOperator comparisonOperator, Date value)
  {
    addToConditionClause(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator
      .toString() + " " + this.builderHelper.createDateRepresentation(value));
  }

  /**
   * Same shape as addDateComparison, but uses the helper's timestamp representation.
   */
  public void addTimestampComparison(Column column, ComparisonOperator comparisonOperator, Date value)
  {
    addToConditionClause(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator
      .toString() + " " + this.builderHelper.createTimestampRepresentation(value));
  }

  /**
   * The value is escaped and quoted, but castValue is inserted verbatim as the target type, so it
   * must be a type name the database accepts.
   */
  public void addCastComparison(Column column, ComparisonOperator comparisonOperator, String value, String castValue)
  {
    addToConditionClause(this.builderHelper.prepareColumnForStringComparison(column) + " " + comparisonOperator
      .toString() + " CAST( '" + this.builderHelper.prepareStringForSql(value) + "' AS " + castValue + " )");
  }

  /**
   * Emits count ? placeholders; lists above 1000 are split as described in addInComparisonHelper.
   */
  public void addInComparison(Column columnRep, int count)
  {
    addInComparisonHelper(this.builderHelper.prepareColumnForStringComparison(columnRep), count, NO_NOT);
  }

  /**
   * useNot must be NO_NOT or USE_NOT. Otherwise IllegalArgumentException is thrown before anything
   * is appended.
   */
  public void addInComparison(Column columnRep, int count, int useNot)
  {
    addInComparisonHelper(this.builderHelper.prepareColumnForStringComparison(columnRep), count, useNot);
  }

  /**
   * The list goes through prepareStringListForInComparison first. Duplicates are then dropped, and
   * each entry is escaped and quoted.
   */
  public void addInComparison(Column columnRep, String[] inList)
  {
    addInComparisonHelper(this.builderHelper.prepareColumnForStringComparison(columnRep), 
      this.builderHelper.prepareStringListForInComparison(inList), NO_NOT);
  }

  public void addNotInComparison(Column columnRep, String[] inList)
  {
    addInComparisonHelper(this.builderHelper.prepareColumnForStringComparison(columnRep), 
      this.builderHelper.prepareStringListForInComparison(inList), USE_NOT);
  }

  /**
   * Wraps the plain name in a SimpleColumn, so it takes the same rendering path as a Column
   * argument.
   */
  public void addInComparison(String columnName, String[] inList)
  {
    addInComparison(new SimpleColumn(columnName), inList);
  }

  public void addNotInComparison(String columnName, String[] inList)
  {
    addNotInComparison(new SimpleColumn(columnName), inList);
  }

  /**
   * This primary-key variant uses the plain column representation and the list as given. It skips
   * the column and string-list preparation that addInComparison applies.
   */
  public void addPrimaryKeyInComparison(Column columnRep, String[] inList)
  {
    addInComparisonHelper(columnRep.getColumnRepresentation(this.builderHelper), inList, NO_NOT);
  }

  public void addPrimaryKeyNotInComparison(Column columnRep, String[] inList)
  {
    addInComparisonHelper(columnRep.getColumnRepresentation(this.builderHelper), inList, USE_NOT);
  }

  public void addPrimaryKeyInComparison(String columnName, String[] inList)
  {
    addPrimaryKeyInComparison(new SimpleColumn(columnName), inList);
  }

  public void addPrimaryKeyNotInComparison(String columnName, String[] inList)
  {
    addPrimaryKeyNotInComparison(new SimpleColumn(columnName), inList);
  }

  /**
   * Numbers are written unquoted, and the caller's array is sorted in place.
   */
  public void addInComparison(Column columnRep, int[] inList)
  {
    addInComparisonHelper(columnRep, inList, NO_NOT);
  }

  public void addNotInComparison(Column columnRep, int[] inList)
  {
    addInComparisonHelper(columnRep, inList, USE_NOT);
  }

  public void addInComparison(String columnName, int[] inList)
  {
    addInComparison(new SimpleColumn(columnName), inList);
  }

  public void addNotInComparison(String columnName, int[] inList)
  {
    addNotInComparison(new SimpleColumn(columnName), inList);
  }

  public void addNonStringSubQueryInComparison(String columnName, SelectStatementBuilder inSubQuery)
  {
    addNonStringSubQueryInComparison(new SimpleColumn(columnName), inSubQuery);
  }

  /**
   * The subquery is used as rendered, with the plain column representation and no string
   * preparation.
   */
  public void addNonStringSubQueryInComparison(Column columnRep, SelectStatementBuilder inSubQuery)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + 
      " IN " + 
      prepareSubQueryForComparison(inSubQuery));
  }

  public void addNonStringSubQueryNotInComparison(String columnName, SelectStatementBuilder inSubQuery)
  {
    addNonStringSubQueryNotInComparison(new SimpleColumn(columnName), inSubQuery);
  }

  public void addNonStringSubQueryNotInComparison(Column columnRep, SelectStatementBuilder inSubQuery)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + 
      " NOT IN " + 
      prepareSubQueryForComparison(inSubQuery));
  }

  public void addStringSubQueryInComparison(String columnName, SelectStatementBuilder inSubQuery)
  {
    addStringSubQueryInComparison(new SimpleColumn(columnName), inSubQuery);
  }

  /**
   * Both the column and the subquery get their string-comparison preparation before the subquery
   * is bracketed.
   */
  public void addStringSubQueryInComparison(Column columnRep, SelectStatementBuilder inSubQuery)
  {
    addToConditionClause(this.builderHelper.prepareColumnForStringComparison(columnRep) + 
      " IN " + 
      prepareSubQueryForComparison(this.builderHelper.prepareSubQueryForStringComparison(inSubQuery)));
  }

  public void addStringSubQueryNotInComparison(String columnName, SelectStatementBuilder inSubQuery)
  {
    addStringSubQueryNotInComparison(new SimpleColumn(columnName), inSubQuery);
  }

  public void addStringSubQueryNotInComparison(Column columnRep, SelectStatementBuilder inSubQuery)
  {
    addToConditionClause(this.builderHelper.prepareColumnForStringComparison(columnRep) + 
      " NOT IN " + 
      prepareSubQueryForComparison(this.builderHelper.prepareSubQueryForStringComparison(inSubQuery)));
  }

  public void addStringSubQueryComparison(String columnName, ComparisonOperator comparisonOperator, SelectStatementBuilder subQuery)
  {
    addStringSubQueryComparison(new SimpleColumn(columnName), comparisonOperator, subQuery);
  }

  /**
   * Extends the string subquery IN form to any comparison operator.
   */
  public void addStringSubQueryComparison(Column columnRep, ComparisonOperator comparisonOperator, SelectStatementBuilder subQuery)
  {
    addToConditionClause(this.builderHelper.prepareColumnForStringComparison(columnRep) + 
      " " + 
      comparisonOperator
      .toString() + " " + 
      prepareSubQueryForComparison(this.builderHelper.prepareSubQueryForStringComparison(subQuery)));
  }

  public void addStringPrimaryKeySubQueryInComparison(String columnName, SelectStatementBuilder inSubQuery)
  {
    addStringPrimaryKeySubQueryInComparison(new SimpleColumn(columnName), inSubQuery);
  }

  public void addStringPrimaryKeySubQueryInComparison(Column columnRep, SelectStatementBuilder inSubQuery)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + 
      " IN " + 
      prepareSubQueryForComparison(inSubQuery));
  }

  public void addStringPrimaryKeySubQueryNotInComparison(String columnName, SelectStatementBuilder inSubQuery)
  {
    addStringPrimaryKeySubQueryNotInComparison(new SimpleColumn(columnName), inSubQuery);
  }

  public void addStringPrimaryKeySubQueryNotInComparison(Column columnRep, SelectStatementBuilder inSubQuery)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + 
      " NOT IN " + 
      prepareSubQueryForComparison(inSubQuery));
  }

  public void addStringPrimaryKeySubQueryComparison(String columnName, ComparisonOperator comparisonOperator, SelectStatementBuilder subQuery)
  {
    addStringSubQueryComparison(new SimpleColumn(columnName), comparisonOperator, subQuery);
  }

  /**
   * Uses the plain column representation and the unprepared subquery, with any operator.
   */
  public void addStringPrimaryKeySubQueryComparison(Column columnRep, ComparisonOperator comparisonOperator, SelectStatementBuilder subQuery)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + " " + 
      comparisonOperator.toString() + " " + prepareSubQueryForComparison(subQuery));
  }

  /**
   * The integer bounds are written inline, in the order given. SQL BETWEEN is inclusive, so bounds
   * 1 and 5 match 1 through 5.
   */
  public void addBetweenComparison(Column columnRep, int firstValue, int secondValue)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + 
      " BETWEEN " + firstValue + 
      " AND " + secondValue);
  }

  public void addBetweenComparison(String columnName, int firstValue, int secondValue)
  {
    addBetweenComparison(new SimpleColumn(columnName), firstValue, secondValue);
  }

  /**
   * Each bound takes the same escape, quote and string-comparison path as addStringComparison, but
   * with no operator adjustment.
   */
  public void addBetweenComparison(Column columnRep, String firstValue, String secondValue)
  {
    addToConditionClause(this.builderHelper.prepareColumnForStringComparison(columnRep) + 
      " BETWEEN " + 
      this.builderHelper.prepareStringForStringComparison(new StringBuilder().append("'").append(this.builderHelper.prepareStringForSql(firstValue)).append("'").toString()) + " AND " + 
      this.builderHelper.prepareStringForStringComparison(new StringBuilder().append("'").append(this.builderHelper.prepareStringForSql(secondValue)).append("'").toString()));
  }

  public void addNotBetweenComparison(Column columnRep, String firstValue, String secondValue)
  {
    addToConditionClause(this.builderHelper.prepareColumnForStringComparison(columnRep) + 
      " NOT BETWEEN " + 
      this.builderHelper.prepareStringForStringComparison(new StringBuilder().append("'").append(this.builderHelper.prepareStringForSql(firstValue)).append("'").toString()) + " AND " + 
      this.builderHelper.prepareStringForStringComparison(new StringBuilder().append("'").append(this.builderHelper.prepareStringForSql(secondValue)).append("'").toString()));
  }

  public void addBetweenComparison(String columnName, String firstValue, String secondValue)
  {
    addBetweenComparison(new SimpleColumn(columnName), firstValue, secondValue);
  }

  /**
   * Emits two placeholders, so the caller binds the lower bound first and then the upper.
   */
  public void addBetweenBindComparison(Column columnRep)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + " BETWEEN ? AND ?");
  }

  public void addNotBetweenBindComparison(Column columnRep)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + " NOT BETWEEN ? AND ?");
  }

  /**
   * All three columns go through prepareColumnForStringComparison.
   */
  public void addBetweenComparison(Column columnRep, Column firstValue, Column secondValue)
  {
    addToConditionClause(this.builderHelper.prepareColumnForStringComparison(columnRep) + 
      " BETWEEN " + 
      this.builderHelper.prepareColumnForStringComparison(firstValue) + 
      " AND " + this.builderHelper.prepareColumnForStringComparison(secondValue));
  }

  public void addNotBetweenComparison(Column columnRep, int firstValue, int secondValue)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + 
      " NOT BETWEEN " + firstValue + 
      " AND " + secondValue);
  }

  public void addNotBetweenComparison(String columnName, int firstValue, int secondValue)
  {
    addNotBetweenComparison(new SimpleColumn(columnName), firstValue, secondValue);
  }

  /**
   * Both dates use the helper's date representation, not the timestamp one.
   */
  public void addBetweenComparison(Column columnRep, Date firstValue, Date secondValue)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + 
      " BETWEEN " + this.builderHelper.createDateRepresentation(firstValue) + 
      " AND " + this.builderHelper.createDateRepresentation(secondValue));
  }

  public void addBetweenComparison(String columnName, Date firstValue, Date secondValue)
  {
    addBetweenComparison(new SimpleColumn(columnName), firstValue, secondValue);
  }

  public void addNotBetweenComparison(Column columnRep, Date firstValue, Date secondValue)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + 
      " NOT BETWEEN " + this.builderHelper.createDateRepresentation(firstValue) + 
      " AND " + this.builderHelper.createDateRepresentation(secondValue));
  }

  public void addNotBetweenComparison(String columnName, Date firstValue, Date secondValue)
  {
    addNotBetweenComparison(new SimpleColumn(columnName), firstValue, secondValue);
  }

  /**
   * Compares against the helper's representation of the current date for DataType.DATE.
   */
  public void addComparisonToToday(Column columnRep, ComparisonOperator comparisonOperator)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + 
      " " + 
      comparisonOperator
      .toString() + 
      " " + 
      this.builderHelper.getTodayRepresentation(DataType.DATE));
  }

  public void addComparisonToToday(String columnName, ComparisonOperator comparisonOperator)
  {
    addComparisonToToday(new SimpleColumn(columnName), comparisonOperator);
  }

  /**
   * For Oracle, DB2 and SQL Server the GUID text is appended exactly as given, so it must already
   * be a valid expression for that database. Every other database gets, through addCastComparison,
   * a CAST of the trimmed, escaped and quoted value to the helper's native GUID type.
   */
  public void addGuidComparison(Column columnRep, ComparisonOperator comparisonOperator, String guidValue)
  {
    DatabaseType databaseType = this.builderHelper.getDatabaseType();
    if (databaseType.isSameDatabase(DatabaseType.ORACLE))
    {
      addToConditionClause(this.builderHelper.prepareColumnForStringComparison(columnRep) + 
        " " + 
        comparisonOperator
        .toString() + 
        " " + 
        guidValue);
    }
    else if (databaseType.isSameDatabase(DatabaseType.DB2))
    {
      addToConditionClause(this.builderHelper.prepareColumnForStringComparison(columnRep) + 
        " " + 
        comparisonOperator
        .toString() + 
        " " + 
        guidValue);
    }
    else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER))
    {
      addToConditionClause(this.builderHelper.prepareColumnForStringComparison(columnRep) + 
        " " + 
        comparisonOperator
        .toString() + 
        " " + 
        guidValue);
    }
    else
    {
      addCastComparison(columnRep, comparisonOperator, guidValue.trim(), 
        this.builderHelper.getNativeGuidDataType());
    }
  }

  public void addGuidComparison(String columnName, ComparisonOperator comparisonOperator, String guidValue)
  {
    addGuidComparison(new SimpleColumn(columnName), comparisonOperator, guidValue);
  }

  /**
   * Appends the operator unconditionally, so on an empty clause it becomes the first token.
   */
  public void addLogicalOperator(LogicalOperator operator)
  {
    addToConditionClause(operator.toString());
  }

  /**
   * Skips the operator while nothing has been built, so a loop can add AND before each condition
   * without producing a leading AND.
   */
  public void addLogicalOperatorConditionally(LogicalOperator operator)
  {
    if (hasConditions())
    {
      addToConditionClause(operator.toString());
    }
  }

  /**
   * Brackets are separate tokens, so the caller must keep opening and closing calls balanced.
   */
  public void addOpenBracket()
  {
    addToConditionClause("(");
  }

  public void addCloseBracket()
  {
    addToConditionClause(")");
  }

  /**
   * Wraps everything built so far, so a = 1 OR b = 2 becomes ( a = 1 OR b = 2 ) and a following
   * AND applies to the whole group.
   */
  public void encloseWithBrackets()
  {
    this.conditionClause.insert(0, "( ");
    this.conditionClause.append(" )");
  }

  /**
   * Same as encloseWithBrackets, but does nothing on an empty buffer, so no empty pair of brackets
   * is added.
   */
  public void encloseWithBracketsConditionally()
  {
    if (hasConditions())
    {
      this.conditionClause.insert(0, "( ");
      this.conditionClause.append(" )");
    }
  }

  /**
   * The two appends give EXISTS ( subquery ), separated by the usual single space.
   */
  public void addExists(SelectStatementBuilder subQuery)
  {
    addToConditionClause("EXISTS");
    addToConditionClause(prepareSubQueryForComparison(subQuery));
  }

  public void addNotExists(SelectStatementBuilder subQuery)
  {
    addToConditionClause("NOT EXISTS");
    addToConditionClause(prepareSubQueryForComparison(subQuery));
  }

  public void addIsNull(Column columnRep)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + " IS NULL");
  }

  public void addIsNull(String columnName)
  {
    addIsNull(new SimpleColumn(columnName));
  }

  public void addIsNotNull(Column columnRep)
  {
    addToConditionClause(columnRep.getColumnRepresentation(this.builderHelper) + " IS NOT NULL");
  }

  public void addIsNotNull(String columnName)
  {
    addIsNotNull(new SimpleColumn(columnName));
  }

  /**
   * Follows the same copying rules as the protected copy constructor, but overwrites this
   * instance's state in place.
   */
  public void copyFrom(ConditionClause clause)
  {
    this.conditionClause = new StringBuffer(clause.conditionClause.toString());
    this.builderHelper = clause.builderHelper;
    this.fixedConditionClause = clause.fixedConditionClause;
  }

  /**
   * Appends raw SQL with the usual spacing; no escaping is applied.
   */
  public void addToClause(String conditionsToAdd)
  {
    addToConditionClause(conditionsToAdd);
  }

  /**
   * Takes priority over the built text on read but does not clear it. Passing null makes
   * getConditionClause return the built text again.
   */
  public void setClause(String clause)
  {
    this.fixedConditionClause = clause;
  }

  /**
   * The new builder shares this clause's helper, so its subqueries are formatted with the same
   * helper.
   */
  public SelectStatementBuilder createSelectStatementBuilder()
  {
    return new SelectStatementBuilder(this.builderHelper);
  }

  public SqlStatementBuilderHelper getBuilderHelper()
  {
    return this.builderHelper;
  }

  /**
   * Resets both the built text and the fixed clause, but keeps the helper.
   */
  public void clear()
  {
    this.fixedConditionClause = null;
    this.conditionClause = new StringBuffer();
  }
}
