package com.torsanor.util.database.sql;

import com.torsanor.util.ListUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Builds SELECT text piece by piece. The lists are kept as already-rendered SQL text, and
 * getSqlStatement assembles them, with database-specific parts delegated to the helper.
 */
public class SelectStatementBuilder implements SqlStatementBuilder, Serializable {

//////////////////////////////////////////////////////////////////////////////////////////////////
// Member Variables
//////////////////////////////////////////////////////////////////////////////////////////////////
    protected static Logger logger = Logger.getLogger(SelectStatementBuilder.class);
    private SqlStatementBuilderHelper builderHelper;
    private StringBuffer selectList = new StringBuffer();
    private ArrayList selectColumns = new ArrayList(); // Contains Column objects that identify the columns used in the SELECT clause
    private List fromList = new ArrayList();
    private StringBuffer orderByList = new StringBuffer();
    private StringBuffer groupByList = new StringBuffer();
    private WhereClause whereClause;
    private HavingClause havingClause;
    private boolean distinct = false;
    private int numOfRecordsToReturn = -1; // Means get ALL records
    private Collection joins = null;
    private boolean beingModifiedByHelper = false;
    private String fixedSelectStatement = null; // When set, this is the entire select statement
    // and getSqlStatement() returns it unchanged.
    private String hints = null;
    private String databaseLinkName = null;
    protected Vector unions = new Vector();
    private String callerUserName = "";
    private boolean isCallerAdministrator = false;
    private List<String> userRoles = new ArrayList<String>();

//////////////////////////////////////////////////////////////////////////////////////////////////
// Constructors and Constructor Helper Methods
//////////////////////////////////////////////////////////////////////////////////////////////////

    SelectStatementBuilder(SqlStatementBuilderHelper builderHelper) {
        this.builderHelper = builderHelper;
        this.whereClause = new WhereClause(this.builderHelper);
        this.havingClause = new HavingClause(this.builderHelper);
    }

    SelectStatementBuilder(SelectStatementBuilder selectStatementBuilder) {
        this.copyFrom(selectStatementBuilder);
    }
//////////////////////////////////////////////////////////////////////////////////////////////////
// Method Helpers
//////////////////////////////////////////////////////////////////////////////////////////////////

    private void addToFromListHelper(String fromListItem) {
        // The FROM list and joins are mutually exclusive, but the helper sets
        // beingModifiedByHelper while it rewrites a copy so that it may fill both.
        if (!this.beingModifiedByHelper && (this.joins != null)) {
            throw new IllegalStateException("You cannot add tables to the FROM list when you are specifying a JOIN");
        }
        // Add the table name/alias to the FROM list.  Don't allow duplicates.
        if (!fromList.contains(fromListItem)) {
            fromList.add(fromListItem);
        }
    }

    private void addToOrderByList(Column columnRep, String orderBy) {

        // Validation
        if (!(orderBy.equals("ASC") || orderBy.equals("DESC"))) {
            throw new IllegalArgumentException("The ORDER BY value is invalid: " + orderBy);
        }

        // Otherwise, add the column to the list
        if (this.orderByList.length() != 0) {
            this.orderByList.append(", ");
        }

        // A non-empty alias is used for ordering; a null or empty alias falls back to the full
        // column representation.
        if (columnRep.getAlias() != null) {
            if (columnRep.getAlias().equals("")) {
                this.orderByList.append(columnRep.getColumnRepresentation(this.builderHelper));
            } else {
                this.orderByList.append(columnRep.getAlias());
            }
        } else {
            this.orderByList.append(columnRep.getColumnRepresentation(this.builderHelper));
        }
        this.orderByList.append(" ");
        this.orderByList.append(orderBy);
    }

    /**
     * Like addToOrderByList, but wraps the column in the given conversion function
     * when conversionStr is not null.
     */
    public void addToOrderByList(Column columnRep, String orderBy, String conversionStr) {

        // Validation
        if (!(orderBy.equals("ASC") || orderBy.equals("DESC"))) {
            throw new IllegalArgumentException("The ORDER BY value is invalid: " + orderBy);
        }

        // Otherwise, add the column to the list
        if (this.orderByList.length() != 0) {
            this.orderByList.append(", ");
        }

        // With conversionStr, for example "UPPER", the entry becomes "UPPER(col) ASC"; with null
        // it is the same as the two-argument form.
        if (conversionStr != null) {
            this.orderByList.append(conversionStr + "(");
        }
        if (columnRep.getAlias() != null) {
            if (columnRep.getAlias().equals("")) {
                this.orderByList.append(columnRep.getColumnRepresentation(this.builderHelper));
            } else {
                this.orderByList.append(columnRep.getAlias());
            }
        } else {
            this.orderByList.append(columnRep.getColumnRepresentation(this.builderHelper));
        }

        if (conversionStr != null) {
            this.orderByList.append(")");
        }

        this.orderByList.append(" ");
        this.orderByList.append(orderBy);
    }

    private void addToOrderByList(int columnIndex, String orderBy) {

        // Validation
        if (!(orderBy.equals("ASC") || orderBy.equals("DESC"))) {
            throw new IllegalArgumentException("The ORDER BY value is invalid: " + orderBy);
        }

        // Otherwise, add the column to the list
        if (this.orderByList.length() != 0) {
            this.orderByList.append(", ");
        }

        // Positional entries render as, for example, "2 DESC", referring to the second select
        // column.
        this.orderByList.append(columnIndex);
        this.orderByList.append(" ");
        this.orderByList.append(orderBy);
    }

    private void addToGroupByList(Column columnRep) {
        if (this.groupByList.length() != 0) {
            this.groupByList.append(", ");
        }
        this.groupByList.append(columnRep.getColumnRepresentation(this.builderHelper));
    }
//////////////////////////////////////////////////////////////////////////////////////////////////
// Getters and Setters
//////////////////////////////////////////////////////////////////////////////////////////////////

    void setBeingModifiedByHelper(boolean beingModifiedByHelper) {
        this.beingModifiedByHelper = beingModifiedByHelper;
    }

    public Collection getJoins() {
        return this.joins;
    }

    int getNumOfRecordsToReturn() {
        return this.numOfRecordsToReturn;
    }

    StringBuffer getSelectList() {
        // A new buffer is returned, so changes the caller makes do not reach this builder.
        return new StringBuffer(this.selectList.toString());
    }

    void setSelectList(StringBuffer selectList) {
        // The content is copied, so the caller's buffer stays separate from this builder.
        this.selectList = new StringBuffer(selectList.toString());
    }

    String getFromList() {
        return convertList(fromList);
    }

    /**
     * Entries are joined with ", ", so the list ["a", "b t"] gives "a, b t". An empty list gives
     * an empty string and a null list gives null.
     */
    private static String convertList(List list) {
        if (list == null) {
            return null;
        }

        // ELSE
        boolean first = true;
        Iterator iterator = list.iterator();
        StringBuffer buffer = new StringBuffer();
        while ( iterator.hasNext() ) {
            String string = (String)iterator.next();
            if (first) {
                first = false;
            } else {
                buffer.append(", ");
            }
            buffer.append(string);
        }
        return buffer.toString();
    }

    void setFromList(String string) {
        // Replaces the whole FROM list with the parsed entries; the join and duplicate checks in
        // addToFromListHelper are not applied.
        this.fromList = ListUtil.parseList(string);
    }

    /**
     * Returns the SQL Statement that was built.
     */
    public String getSqlStatement() {

        // If a statement is fixed, return it now.
        if (this.fixedSelectStatement != null) {
            return this.fixedSelectStatement;
        }

        // Validation
        if ((this.fromList.size() == 0) && (this.joins == null) && (this.whereClause.hasConditions())) {
            throw new IllegalStateException("No tables have been specified for the FROM section when there is a WHERE clause.");
        }


        // HAVING is only emitted inside the GROUP BY branch below, so it is rejected here rather
        // than silently dropped.
        if ((this.havingClause.hasConditions()) && (this.groupByList.length() == 0)) {
            throw new IllegalStateException("You cannot having a HAVING clause without a GROUP BY.");
        }

        StringBuffer selectStatement = new StringBuffer();
        // Create the SELECT Statement
        selectStatement.append("SELECT ");

        // The helper may return a reworked copy for the row limit, the joins and a database link;
        // each later step takes the previous result, so the order of these three calls matters,
        // and everything below is read from selectCopy rather than from this builder.
        SelectStatementBuilder selectCopy = this.builderHelper.createQueryWithTopSpecification(this);
        selectCopy = this.builderHelper.createQueryWithJoinSpecification(selectCopy);
        selectCopy = this.builderHelper.createQueryForDatabaseLinkQuery(selectCopy);

        if (selectCopy.hints != null) {
            selectStatement.append("/*+ ").append(this.hints).append(" */ ");
        }

        if (selectCopy.distinct) {
            selectStatement.append("DISTINCT ");
        }

        if (selectCopy.selectList.length() == 0) {
            selectStatement.append("*");
        } else {
            selectStatement.append(selectCopy.selectList.toString());
        }

        // Now add the FROM List clause, which includes Joins and such.
        if (selectCopy.fromList.size() == 0) {
            // With no tables, the helper may supply a placeholder table (for example a single-row
            // dummy table) that the database needs in order to select constants; an empty
            // representation means plain "SELECT ..." with no FROM.
            if (this.builderHelper.getNoTableRepresentation().length() > 0) {
                selectStatement.append(" FROM " + this.builderHelper.getNoTableRepresentation());
            }
        } else {
            selectStatement.append(" ");
            // The WHERE text is joined to the FROM text and then trimmed, so an empty WHERE clause
            // leaves no trailing space. The WHERE clause is only emitted when the FROM list of the
            // copy is non-empty.
            selectStatement.append(("FROM " + selectCopy.getFromList() + " " + selectCopy.whereClause.getWhereClause()).trim());
        }

        if (selectCopy.groupByList.length() > 0) {
            selectStatement.append(" GROUP BY ");
            selectStatement.append(selectCopy.groupByList.toString());
            if (selectCopy.havingClause.hasConditions()) {
                selectStatement.append(' ');
                selectStatement.append(selectCopy.havingClause.getHavingClause());
            }
        }

        // Append any UNION queries.
        StringBuffer unionBuffer = new StringBuffer("");
        // Each union renders its own full statement, including any fixed statement, ORDER BY and
        // fetch clause it holds. Unions are placed before this builder's ORDER BY, so that
        // ordering applies to the combined result.
        if (unions.size() > 0) {
            for (Iterator it = unions.iterator(); it.hasNext();) {
                SelectStatementBuilder union = (SelectStatementBuilder) it.next();
                unionBuffer.append(" UNION " + union.getSqlStatement());
            }

        }

        StringBuffer orderByBuffer = new StringBuffer("");
        if (selectCopy.orderByList.length() > 0) {
            orderByBuffer.append(" ORDER BY ");
            orderByBuffer.append(selectCopy.orderByList.toString());
        }



        // -1 means no limit. Zero and positive values ask the helper for a database-specific fetch
        // clause, which is appended after ORDER BY.
        if (selectCopy.getNumOfRecordsToReturn() != -1) {
            orderByBuffer.append(this.builderHelper.getFetchSpecification(this));
        }



        // The parts are joined in the order SELECT/FROM/WHERE/GROUP BY/HAVING, then UNIONs, then
        // ORDER BY and fetch.
        return selectStatement.toString() + unionBuffer.toString() + orderByBuffer.toString();


    }

    /**
     * Returns a prepared statement.
     */
    public PreparedStatement getPreparedStatement(Connection connection) throws SQLException {
        throw new IllegalStateException("This class does not support prepared statements.");
    }

    /**
     * Returns the prepared statement query.
     */
    public String getPreparedStatementQuery() {
        throw new IllegalStateException("This class does not support prepared statements.");
    }

    /**
     * Provides access to the database type.
     */
    public DatabaseType getDatabaseType() {
        return this.builderHelper.getDatabaseType();
    }

    public String getSelectPartOfStatement() {
        String sql = getSqlStatement();
        // If "FROM" occurs inside the select list, the split happens too early. A null split
        // result means no FROM was found and the whole statement is returned.
        String[] sqlPatrs = StringUtil.split(sql, "FROM");

        if (sqlPatrs == null) {
            return sql;
        }

        // ELSE
        return (sqlPatrs[0].trim());
    }

    public String getFromPartOfStatement() {
        // May break if FROM is in the SELECT clause
        String fromPart = (StringUtil.split(getSqlStatement(), "FROM"))[1];
        fromPart = ("FROM" + fromPart).trim();

        String[] clausesAfterFrom = {"WHERE", "GROUP BY", "ORDER BY"};

        String[] fromPartSplit = null;
        int i = 0;
        // The first keyword found in the order WHERE, GROUP BY, ORDER BY ends the FROM part; later
        // keywords are not checked once one matches.
        while ((i < clausesAfterFrom.length) && (fromPartSplit == null)) {
            fromPartSplit = StringUtil.split(fromPart, clausesAfterFrom[i]);
            i++;
        }

        if (fromPartSplit == null) {
            return (fromPart);
        }

        // ELSE
        return (fromPartSplit[0].trim());
    }

    public String getWherePartOfStatement() {

        String[] clausesAfterFrom = {"WHERE", "GROUP BY", "ORDER BY"};

        String[] wherePartSplit = null;
        int i = 0;
        // The statement is rebuilt on each attempt. The result starts at the first of WHERE, GROUP
        // BY or ORDER BY that is found, and runs to the end of the statement.
        while ((i < clausesAfterFrom.length) && (wherePartSplit == null)) {
            wherePartSplit = StringUtil.split(this.getSqlStatement(), clausesAfterFrom[i]);
            i++;
        }

        if (wherePartSplit == null) {
            return ("");
        }

        // ELSE
        return ((clausesAfterFrom[i - 1] + wherePartSplit[1]).trim());
    }

    public WhereClause getWhereClause() {
        return this.whereClause;
    }

    public HavingClause getHavingClause() {
        return this.havingClause;
    }

    public void setWhereClause(WhereClause whereClause) {
        // The clause is copied, so later changes to the argument do not affect this builder.
        this.whereClause = new WhereClause(whereClause);
    }

    public void selectDistinct() {
        this.distinct = true;
    }

    public void clearSelectList() {
        this.selectList = new StringBuffer();
    }

    public void clearFromList() {
        fromList.clear();
    }

    public void clearJoins() {
        this.joins = null;
    }

    public boolean hasOrderBy() {
        return this.orderByList.length() > 0;
    }

    /**
     * This is a substring test on the whole ORDER BY text, so a name that is part of a longer name
     * also matches, for example "id" inside "user_id ASC".
     */
    public boolean hasColumnInOrderBy(Column columnRep) {
        if (columnRep.getAlias() != null) {
            if (columnRep.getAlias().equals("")) {
                return this.orderByList.toString().indexOf(columnRep.getColumnRepresentation(this.builderHelper)) != -1;
            } else {
                return this.orderByList.toString().indexOf(columnRep.getAlias()) != -1;
            }
        }
        return this.orderByList.toString().indexOf(columnRep.getColumnRepresentation(this.builderHelper)) != -1;
    }

    public boolean hasColumnInOrderBy(String columnName) {
        return hasColumnInOrderBy(new SimpleColumn(columnName));
    }

    public void clearOrderBy() {
        this.orderByList = new StringBuffer();
    }

    public String getOrderByClause() {
        return this.orderByList.toString();
    }

    /**
     * This method takes all order-by's and make sure they used aliased columns. Otherwise, the
     * order by will not work when paging.
     */
    public void prepareOrderByForPaging() {

        StringBuffer newOrderByList = new StringBuffer();

        // The list is split on commas, so an entry that itself contains a comma, such as a
        // function call or text added through addOrderByClause, will be broken into pieces.
        StringTokenizer st = new StringTokenizer(this.orderByList.toString(), ",");
        while (st.hasMoreTokens()) {

            if (newOrderByList.length() > 0) {
                newOrderByList.append(", ");
            }

            String orderBy = st.nextToken().trim();

            // If the first character is a number, then there was probably an "ORDER BY 1", so
            // no action can be taken.
            if (Character.isDigit(orderBy.charAt(0))) {
                newOrderByList.append(orderBy);
            } // ORDER BY uses a column name
            else {
                // Remove the space and ASC/DESC from the end of the ORDER BY (if it exists)
                String orderByCol = orderBy;
                // Only the text before the first space is taken as the column, so "name DESC"
                // becomes "name" with " DESC" restored afterwards.
                int spacePos = orderBy.indexOf(' ');
                if (spacePos != -1) {
                    orderByCol = orderBy.substring(0, spacePos);
                }

                // The column is matched against the recorded SELECT columns using SimpleColumn
                // equality; only SimpleColumn entries are compared, and the first match supplies
                // its alias.
                SimpleColumn column =
						new SimpleColumn(orderByCol);
                Iterator it = this.selectColumns.iterator();
                while (it.hasNext()) {
                    Column selectColumn = (Column) it.next();
                    if (selectColumn instanceof SimpleColumn) {
                        if (column.equals(selectColumn)) {
                            column = (SimpleColumn) selectColumn;
                            break;
                        }
                    }
                }

                // When there is no matching select column or it has no alias, the bare column name
                // is written, which drops any table qualifier the original text had.
                if ((column.getAlias() != null) && (column.getAlias().length() > 0)) {
                    newOrderByList.append(column.getAlias());
                } else {
                    newOrderByList.append(column.getColumnName());
                }

                // Put back sort direction
                if (spacePos != -1) {
                    newOrderByList.append(orderBy.substring(spacePos));
                }
            }

        }
        this.orderByList = newOrderByList;
    } // END METHOD prepareOrderByForPaging()

    public void clearGroupBy() {
        this.groupByList = new StringBuffer();
    }

    /**
     * Returns true if there is a GROUP BY defined for the select
     */
    public boolean hasGroupBy() {
        return (this.groupByList.length() > 0);
    }
//////////////////////////////////////////////////////////////////////////////////////////////////
// Add to List Methods
//////////////////////////////////////////////////////////////////////////////////////////////////

    // SELECT columns
    /**
     * Adds an entry to the "SELECT" list.
     */
    public void addToSelectList(Column columnRep) {
        // Columns are recorded as objects as well as text, because prepareOrderByForPaging looks
        // up their aliases.
        selectColumns.add(columnRep);
        if (this.selectList.length() > 0) {
            this.selectList.append(", ");
        }
        this.selectList.append(columnRep.getColumnRepresentation(this.builderHelper));
    }

    /**
     * Adds an entry to the "SELECT" list.
     */
    public void addToSelectList(Column[] columnReps) {
        for (int i = 0; i < columnReps.length; i++) {
            addToSelectList(columnReps[i]);
        }
    }

    /**
     * Adds an entry to the "SELECT" list.
     */
    public void addToSelectList(String columnName) {
        addToSelectList(new SimpleColumn(columnName));
    }

    /**
     * Adds an entry to the "SELECT" list.
     */
    public void addToSelectList(String[] columnNames) {
        for (int i = 0; i < columnNames.length; i++) {
            addToSelectList(columnNames[i]);
        }
    }

    /**
     * Adds entries from a certain table's column the the SELECT list
     */
    public void addToSelectList(String tableName, String[] columnNames) {
        for (int index = 0; index < columnNames.length; index++) {
            addToSelectList(new SimpleColumn(tableName, columnNames[index]));
        }
    }

// FROM
    /**
     * Adds an entry to the "FROM" list.
     */
    public void addToFromList(Table table) {
        // A null table is ignored without error.
        if (table != null) {
            addToFromListHelper(table.getTableRepresentation(this.builderHelper));
        }
    }

    /**
     * Adds an entry to the "FROM" list.
     */
    public void addToFromList(Table[] tables) {
        for (int i = 0; i < tables.length; i++) {
            addToFromList(tables[i]);
        }
    }

    /**
     * Adds an entry to the "FROM" list.
     */
    public void addToFromList(String tableName) {
        // A null or empty name is ignored without error.
        if ((tableName == null) || (tableName.equals(""))) {
            return;
        }
        // ELSE
        addToFromList(new Table(tableName));
    }

    /**
     * Adds an entry to the "FROM" list.
     */
    public void addToFromList(String[] tableNames) {
        for (int i = 0; i < tableNames.length; i++) {
            addToFromList(tableNames[i]);
        }
    }

    /**
     * This allows you to add a sub-query to the FROM list.
     *
     * @param subQuery SelectStatementBuilder which should makeup a subquery.
     * @param subQueryAlias The string that is used to easily reference the sub-query from the main
     * query. If no alias should be used, this can be null.
     */
    public void addToFromList(SelectStatementBuilder subQuery, String subQueryAlias) {
        // The helper renders the subquery and its alias as one FROM entry, which then follows the
        // same join and duplicate rules as tables.
        addToFromListHelper(this.builderHelper.prepareSubQueryForFromList(subQuery, subQueryAlias));
    }

    /**
     * Does the FROM list contain an entry for the given table?
     */
    public boolean isAddedToFromList(Table table) {

        String string = getFromList();
        String tableAsString = table.getTableRepresentation(this.builderHelper);

        // This is also a substring test, on the comma-joined FROM text.
        return string.indexOf(tableAsString) != -1;
    }

    /**
     * Does the FROM list contain an entry for the given table?
     */
    public boolean isAddedToFromList(String tableName) {
        return isAddedToFromList(new Table(tableName));
    }

// ORDER BY
    /**
     * Sorts results by the values in column in ascending order.
     */
    public void addOrderByAscending(String columnName) {
        addOrderByAscending(new SimpleColumn(columnName));
    }

    /**
     * Sorts results by the values in column in ascending order.
     */
    public void addOrderByAscending(Column columnRep) {
        addToOrderByList(columnRep, "ASC");
    }

    /**
     * Sorts results by the values in column in ascending order.
     */
    public void addOrderByAscending(int columnIndex) {
        addToOrderByList(columnIndex, "ASC");
    }

    /**
     * Sorts the results by values in the given set of columns in ascending order.
     *
     * <p>The ordering of the sort is done the same as the order the columns are given.
     */
    public void addOrderByAscending(String[] columnNames) {
        for (int i = 0; i < columnNames.length; i++) {
            addOrderByAscending(columnNames[i]);
        }
    }

    /**
     * Sorts the results by values in the given set of columns in ascending order.
     *
     * <p>The ordering of the sort is done the same as the order the columns are given.
     */
    public void addOrderByAscending(Column[] columnRep) {
        for (int i = 0; i < columnRep.length; i++) {
            addOrderByAscending(columnRep[i]);
        }
    }

    /**
     * Sorts results by the values in column in descending order.
     */
    public void addOrderByDescending(String columnName) {
        addOrderByDescending(new SimpleColumn(columnName));
    }

    /**
     * Sorts results by the values in column in descending order.
     */
    public void addOrderByDescending(Column columnRep) {
        addToOrderByList(columnRep, "DESC");
    }

    /**
     * Sorts results by the values in column in descending order.
     */
    public void addOrderByDescending(int columnIndex) {
        addToOrderByList(columnIndex, "DESC");
    }

    /**
     * Sorts the results by values in the given set of columns in descending order.
     *
     * <p>The ordering of the sort is done the same as the order the columns are given.
     */
    public void addOrderByDescending(String[] columnNames) {
        for (int i = 0; i < columnNames.length; i++) {
            addOrderByDescending(columnNames[i]);
        }
    }

    /**
     * Sorts the results by values in the given set of columns in descending order.
     *
     * <p>The ordering of the sort is done the same as the order the columns are given.
     */
    public void addOrderByDescending(Column[] columnRep) {
        for (int i = 0; i < columnRep.length; i++) {
            addOrderByDescending(columnRep[i]);
        }
    }

    public void addOrderBy(OrderBy orderBy) {
        if (orderBy.getOrderByDirection().equals(OrderByDirection.ASCENDING)) {
            addOrderByAscending(orderBy.getColumnRepresentation());
        } else {
            addOrderByDescending(orderBy.getColumnRepresentation());
        }
    }

    public void addOrderBy(OrderBy[] orderByEntries) {
        for (int i = 0; i < orderByEntries.length; i++) {
            OrderBy entry = orderByEntries[i];
            addOrderBy(entry);
        }
    }

    /**
     * Allows you to add an order by clause directly by the expected text in an SQL statement.
     */
    public void addOrderByClause(String orderByClause) {
        // The text is appended raw, with no comma separator and no ASC/DESC check, so the caller
        // supplies any separator.
        this.orderByList.append(orderByClause);
    }

// GROUP BY
    /**
     * Adds an entry to the "GROUP BY" list.
     */
    public void addGroupBy(String columnName) {
        addGroupBy(new SimpleColumn(columnName));
    }

    /**
     * Adds an entry to the "GROUP BY" list.
     */
    public void addGroupBy(Column columnRep) {
        addToGroupByList(columnRep);
    }

    /**
     * Adds an entry to the "GROUP BY" list.
     */
    public void addGroupBy(String[] columnNames) {
        for (int i = 0; i < columnNames.length; i++) {
            addGroupBy(columnNames[i]);
        }
    }

    /**
     * Adds an entry to the "GROUP BY" list.
     */
    public void addGroupBy(Column[] columnRep) {
        for (int i = 0; i < columnRep.length; i++) {
            addGroupBy(columnRep[i]);
        }
    }
//////////////////////////////////////////////////////////////////////////////////////////////////
// Setting Various Values
//////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the number of records to return with a value of 0 returning no records.
     */
    public void setNumOfRecordsToReturn(int numOfRecordsToReturn) {

        // Zero is allowed and asks for no rows. Negative values are rejected, so -1 ("no limit")
        // can only be restored by creating a new builder.
        if (numOfRecordsToReturn < 0) {
            throw new IllegalArgumentException("You cannot return less than 0 records.");
        }
        this.numOfRecordsToReturn = numOfRecordsToReturn;
    }

    /**
     * This method is an alias for setNumOfRecordsToReturn().
     */
    public void setTop(int numOfRecordsToReturn) {
        setNumOfRecordsToReturn(numOfRecordsToReturn);
    }
//////////////////////////////////////////////////////////////////////////////////////////////////
// Joins
//////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * When adding Joins, the first added Join must have its Left table specified.
     */
    public void addJoin(Join join) {

        // Validation
        if (!this.beingModifiedByHelper && (this.fromList.size() != 0)) {
            throw new IllegalStateException("There are already tables in the FROM list, so JOINs cannot be added.");
        }

        // The join is copied before it is stored.
        if (this.joins == null) {
            this.joins = new LinkedList();
        }

        // The first join anchors the chain, so it needs a left table; later joins may attach to
        // tables already present.
        if ((this.joins.isEmpty()) && (join.getLeftTable() == null)) {
            throw new IllegalArgumentException("The first JOIN added must have a LEFT table specified");
        }

        // A copy of the join is stored, so later changes to the caller's object do not reach this
        // builder.
        this.joins.add(new Join(join));

    }
//////////////////////////////////////////////////////////////////////////////////////////////////
// Hints
//////////////////////////////////////////////////////////////////////////////////////////////////

    public void setHints(String hints) {
        this.hints = hints;
    }
//////////////////////////////////////////////////////////////////////////////////////////////////
// Set One SelectStatementBuilder from Another
//////////////////////////////////////////////////////////////////////////////////////////////////

    public void copyFrom(SelectStatementBuilder selectStatementBuilder) {

        // The lists, buffers, clauses and joins are copied into new objects. The helper, the fixed
        // statement and the hints are assigned as they are.
        this.fixedSelectStatement = selectStatementBuilder.fixedSelectStatement;
        this.builderHelper = selectStatementBuilder.builderHelper;
        this.beingModifiedByHelper = selectStatementBuilder.beingModifiedByHelper;
        this.selectList = new StringBuffer(selectStatementBuilder.selectList.toString());
        // This is a new list, but it holds the same Column objects as the source.
        this.selectColumns = new ArrayList();
        this.selectColumns.addAll(selectStatementBuilder.selectColumns);
        List list = new ArrayList();
        list.addAll(selectStatementBuilder.fromList);
        this.fromList = list;
        this.whereClause = new WhereClause(selectStatementBuilder.whereClause);
        this.havingClause = new HavingClause(selectStatementBuilder.havingClause);
        this.groupByList = new StringBuffer(selectStatementBuilder.groupByList.toString());
        this.numOfRecordsToReturn = selectStatementBuilder.numOfRecordsToReturn;
        this.distinct = selectStatementBuilder.distinct;
        this.orderByList = new StringBuffer(selectStatementBuilder.orderByList.toString());
        this.hints = selectStatementBuilder.hints;

        this.databaseLinkName = selectStatementBuilder.databaseLinkName;
        // When the source has no joins, the joins of this builder are left as they were.
        if (selectStatementBuilder.joins != null) {
            joins = new LinkedList();
            for (Iterator joinsIterator = selectStatementBuilder.joins.iterator(); joinsIterator.hasNext();) {
                // Each join is copied so the source builder's joins are not shared.
                joins.add(new Join((Join) joinsIterator.next()));
            }
        }
        this.unions = new Vector(selectStatementBuilder.unions);

    }
//////////////////////////////////////////////////////////////////////////////////////////////////
// Dynamic Building of SQL Statements
//////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Setting the SQL includes so that the select string is not dynamically built.
     */
    public void setSqlStatement(String selectStatement) {
        this.fixedSelectStatement = selectStatement;
    }
//////////////////////////////////////////////////////////////////////////////////////////////////
// Static Constructors Methods
//////////////////////////////////////////////////////////////////////////////////////////////////

    public SelectStatementBuilder createNewInstance() {
        return new SelectStatementBuilder(this.builderHelper);
    }

    /**
     * New Builder intialized with a SqlStatementBuilderHelper.
     */
    public static SelectStatementBuilder newBuilder(SqlStatementBuilderHelper helper) {
        return new SelectStatementBuilder(helper);
    }

    /**
     * New Builder created by reading in values from another builder.
     */
    public static SelectStatementBuilder newBuilder(SelectStatementBuilder builder) {
        return new SelectStatementBuilder(builder);
    }

    /**
     * New Builder initialized from values in this builder.
     */
    public SelectStatementBuilder duplicate() {
        return new SelectStatementBuilder(this);
    }

    public void setDatabaseLinkName(String databaseLinkName) {
        this.databaseLinkName = databaseLinkName;
    }

    public String getDatabaseLinkName() {
        return this.databaseLinkName;
    }

    public void addUnion(SelectStatementBuilder builder) {
        unions.add(builder);
    }

    public void clearUnions() {
        unions.clear();
    }

    public Vector getUnions() {
        return unions;
    }

    public boolean hasUnions() {
        return unions.size() > 0;
    }

    public void clearDistinct() {
        this.distinct = false;
    }

    private boolean isFromMetadataTables() {
        for (String fromTable : (List<String>) this.fromList) {
            fromTable = fromTable.toUpperCase();
            if (fromTable.startsWith("C_REPOS_") || fromTable.startsWith("C_REPAR_") || fromTable.startsWith("C_RBO_")) {
                return true;
            }
        }
        return false;
    }

    public String getCallerUserName() {
        return callerUserName;
    }

    public boolean isCallerAdministrator() {
        return isCallerAdministrator;
    }

} // END OF CLASS SelectStatementBuilder
