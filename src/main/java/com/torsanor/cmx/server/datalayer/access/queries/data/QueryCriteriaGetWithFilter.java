package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Reads the given columns from one table, aliased p, where a single column equals a value. With
 * queryXref it also joins C_REPOS_SYSTEM to return the system name, and applies the optional
 * state, history, effective-date and system-name filters.
 */
public class QueryCriteriaGetWithFilter
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{

    /**
     * Table constants
     */
    protected static final String C_REPOS_SYSTEM_TBL = "C_REPOS_SYSTEM";
    /**
     * These names are combined as C_REPOS_SYSTEM.ROWID_SYSTEM and C_REPOS_SYSTEM.SYSTEM_NAME in
     * the join and in the system filter.
     */
    protected static final String ROWID_SYSTEM_COL = "ROWID_SYSTEM";
    protected static final String SYSTEM_NAME_COL = "SYSTEM_NAME";
    protected static final String PKEY_SRC_OBJECT_COL = "PKEY_SRC_OBJECT";
    protected static final String HIST_CREATE_DATE_COL = "HIST_CREATE_DATE";
    protected static final String PERIOD_START_DATE = "PERIOD_START_DATE";
    protected static final String PERIOD_END_DATE = "PERIOD_END_DATE";

    /**
     * table alias
     */
    final String TABLE_ALIAS = "p";

    /**
     * As this query can be run on various different tables, we need to pass the table name in as well.
     */
    private String targetTableName;

    /**
     * List of columns that will be included in the output of the query
     */
    private List queryColumns;

    /**
     * This will obviously change depending on what type of data we are searching for.
     */
    private String filterColumnName;
    private String filterColumnValue;

    /**
     * An optional list of system names comprised of Strings. If xref records are to be retrieved, then they will only be obtained
     * from the named systems.
     */
    private Set systemNameSet;

    /**
     * Optional SQL condition that is appended to the built statement with AND.
     */
    private String dataFilter;

    /**
     * This flag, when set, tells us that we are going to be retrieving xref records as well. Therefore, this means we may
     * have to query various additional tables, not for example only the p_ table.
     */
    private boolean queryXref;

    /**
     * If this list is present, it will be a list comprising states of xref records. For example, we might only want to retrieve
     * those xref records which are linked to the base object records, or those that have been pending deletion by the user.
     */
    private List xrefStates;

    /**
     * Used if querying an xref table
     */
    private Date effectiveDate;

    /**
     * Used if querying a history xref table
     */
    private Date historyDate;

    /**
     * Flag to indicate which period rows to return
     */
    private boolean otherPeriods = false;

    /**
     * Constructor
     * 
     * @param targetTableName the name of the table data is to be retrieved from (may actually be an xref table)
     * @param queryColumns list of columns that will be included in the output of the query
     * @param filterColumnName name of the column used in the filter criteria
     * @param filterColumnValue the value of the column to be used in the filter criteria
     * @param systemNameSet an optional set of system names comprised of Strings. If xref records are to be retrieved, then they
     * will only be obtained from the named systems.
     * @param queryXref This flag, when set, tells us that we are going to be retrieving xref records as well. Thus, we may have
     * to query various additional tables, not for example only the p_ table.
     * @param xrefStates If this list is present, it will be a list comprising states of xref records. For example, we might
     * only want to retrieve those xref records which are linked to the base object records, or those that have been pending
     * deletion by the user.
     * @param dataFilter an optional SQL condition appended to the statement
     * @param effectiveDate
     * @param historyDate
     */
    public QueryCriteriaGetWithFilter(String targetTableName, List queryColumns, String filterColumnName, String filterColumnValue,
                                      Set systemNameSet, boolean queryXref, List xrefStates, String dataFilter, Date effectiveDate,
                                      Date historyDate, boolean otherPeriods)
    {
        this.targetTableName = targetTableName;
        this.queryColumns = queryColumns;
        this.filterColumnName = filterColumnName;
        this.filterColumnValue = filterColumnValue;
        this.systemNameSet = systemNameSet;
        this.queryXref = queryXref;
        this.xrefStates = xrefStates;
        this.dataFilter = dataFilter;
        this.effectiveDate = effectiveDate;
        this.historyDate = historyDate;
        this.otherPeriods = otherPeriods;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        /* Build select list */
        for (int i = 0; i < this.queryColumns.size(); i++) {
            // Every selected column is qualified with TABLE_ALIAS, which must stay equal to the
            // literal "p" given to the target table just below.
            selectStatementToModify.addToSelectList(new SimpleColumn(TABLE_ALIAS, (String) this.queryColumns.get(i)));
        }
        /* Add the tables */
        selectStatementToModify.addToFromList(new Table(this.targetTableName, "p"));
        // C_REPOS_SYSTEM is joined only for xref queries, and SYSTEM_NAME is returned after the
        // requested columns. The join condition itself is added in the WHERE clause.
        if (this.queryXref) {
            selectStatementToModify.addToSelectList(new SimpleColumn(C_REPOS_SYSTEM_TBL, SYSTEM_NAME_COL));
            selectStatementToModify.addToFromList(C_REPOS_SYSTEM_TBL);
        }
        /*
         * Add the where clause(s). Create the where clause for the statement to modify and then pass it down the chain.
         */
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        constructQuery(whereClause);
        // The data filter is raw text appended after the whole generated statement, so this must
        // run after constructQuery. The filter column comparison is always present, so the
        // appended AND always follows a condition. An empty string counts as no filter.
        if (this.dataFilter != null && this.dataFilter.length() > 0) {
            String sql = selectStatementToModify.getSqlStatement();
            sql = sql + " AND " + this.dataFilter;
            selectStatementToModify.setSqlStatement(sql);
        }
    }

    public void constructQuery(WhereClause whereClause)
    {
        // This comparison is always first, so every later condition can begin with AND.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn(this.filterColumnName), ComparisonOperator.EQUALS,
                                                  this.filterColumnValue);
        // Add xref part?
        if (this.queryXref) {
            // TODO: Does the join between the xref and the system table slow
            // things down???
            // Add the xref states
            if (this.xrefStates != null && this.xrefStates.size() > 0) {
                // Each state must be a HubStateIndicator, and its int value goes into an IN list
                // on p.HUB_STATE_IND. A null or empty list leaves states unfiltered.
                int[] xrefStateValues = new int[this.xrefStates.size()];
                for (int i = 0; i < this.xrefStates.size(); i++) {
                    xrefStateValues[i] = ((HubStateIndicator) this.xrefStates.get(i)).getValue();
                }
                whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addInComparison(TABLE_ALIAS + ".HUB_STATE_IND", xrefStateValues);
            }
            // Add the hist create date
            if (this.historyDate != null && this.historyDate.before(new Date())) {
                whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addDateComparison(new SimpleColumn(TABLE_ALIAS, HIST_CREATE_DATE_COL), ComparisonOperator.LESS_THAN_OR_EQUAL,
                                              this.historyDate);
            }
            // A null effectiveDate adds no period condition.
            if (this.effectiveDate != null) {
                whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addOpenBracket();
                // otherPeriods selects rows whose period lies wholly outside effectiveDate, that
                // is, ending before it or starting after it. A row with both dates null never
                // matches. For a date d, a row ending at d-1 matches, but a row covering d does
                // not.
                if (this.otherPeriods) {
                    whereClause.addOpenBracket();
                    whereClause.addIsNotNull(new SimpleColumn(TABLE_ALIAS, PERIOD_END_DATE));
                    whereClause.addLogicalOperator(LogicalOperator.AND);
                    whereClause.addDateComparison(new SimpleColumn(TABLE_ALIAS, PERIOD_END_DATE), ComparisonOperator.LESS_THAN,
                                                  this.effectiveDate);
                    whereClause.addCloseBracket();
                    whereClause.addLogicalOperator(LogicalOperator.OR);
                    whereClause.addOpenBracket();
                    whereClause.addIsNotNull(new SimpleColumn(TABLE_ALIAS, PERIOD_START_DATE));
                    whereClause.addLogicalOperator(LogicalOperator.AND);
                    whereClause.addDateComparison(new SimpleColumn(TABLE_ALIAS, PERIOD_START_DATE), ComparisonOperator.GREATER_THAN,
                                                  this.effectiveDate);
                    whereClause.addCloseBracket();
                } else {
                    // The default condition is (START is null OR START <= d) AND (END is null OR
                    // END >= d). A null bound is open-ended, and both ends are inclusive. With
                    // start d-5 and a null end the row is returned, but with start d+1 it is not.
                    // The bracket opened before the branch closes after the START test, and the
                    // final close ends the END group.
                    whereClause.addIsNull(new SimpleColumn(TABLE_ALIAS, PERIOD_START_DATE));
                    whereClause.addLogicalOperator(LogicalOperator.OR);
                    whereClause.addDateComparison(new SimpleColumn(TABLE_ALIAS, PERIOD_START_DATE), ComparisonOperator.LESS_THAN_OR_EQUAL,
                                                  this.effectiveDate);
                    whereClause.addCloseBracket();
                    whereClause.addLogicalOperator(LogicalOperator.AND);
                    whereClause.addOpenBracket();
                    whereClause.addIsNull(new SimpleColumn(TABLE_ALIAS, PERIOD_END_DATE));
                    whereClause.addLogicalOperator(LogicalOperator.OR);
                    whereClause.addDateComparison(new SimpleColumn(TABLE_ALIAS, PERIOD_END_DATE),
                                                  ComparisonOperator.GREATER_THAN_OR_EQUAL, this.effectiveDate);
                }
                whereClause.addCloseBracket();
            }

            // This joins p to C_REPOS_SYSTEM on ROWID_SYSTEM. Without it, every row would repeat
            // once per system.
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringComparison(new SimpleColumn(TABLE_ALIAS, ROWID_SYSTEM_COL), ComparisonOperator.EQUALS,
                                            new SimpleColumn(C_REPOS_SYSTEM_TBL + "." + ROWID_SYSTEM_COL));
            // A null or empty set puts no restriction on system names.
            if (this.systemNameSet != null) {
                int size = this.systemNameSet.size();
                if (size != 0) {
                    String[] systemNames = new String[size];
                    this.systemNameSet.toArray(systemNames);
                    whereClause.addLogicalOperator(LogicalOperator.AND);
                    whereClause.addInComparison(C_REPOS_SYSTEM_TBL + "." + SYSTEM_NAME_COL, systemNames);
                }
            }
        }
    }
}
