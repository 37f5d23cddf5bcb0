package com.torsanor.util.database.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a JOIN. To CROSS JOIN, just leave off the existing Join details,
 * i.e. if you were JOINing employee and department tables you'd set the
 * employee and department <code>Table</code>s here for a CROSS join, and then
 * for other joins (INNER, OUTER etc) you'd set the applicable column details.
 */
public class Join implements Serializable
   {
    private static final long serialVersionUID = -2318395047015009132L;

    /**
     * The join type (INNER, OUTER etc).
     */
    private JoinType joinType;

    /**
     * Left table for JOIN.
     */
    private Table leftTable;

    /**
     * Right table for JOIN.
     */
    private Table rightTable;

    /**
     * Column to use from left table in JOIN.
     */
    private SimpleColumn leftTableColumn;

    /**
     * Column to use from right table in JOIN.
     */
    private SimpleColumn rightTableColumn;

    /**
     * Operator to use to JOIN left and right columns.
     */
    private ComparisonOperator joinOperator;

    /**
     * Any additional ON conditions for a JOIN.
     * @link aggregation
     * @supplierCardinality 0..*
     */
    private List additionalConditions = null;

    /**
     * When true, complexCondition is meant to replace the single column pair and the additional
     * conditions as the ON clause; setting complexCondition alone does not switch this on.
     */
    private boolean
    useComplexCondition;

    private ConditionClause
    complexCondition;

    /**
     * Creates a CROSS JOIN.
     * @param leftTable Left table for JOIN.
     * @param rightTable RIght table for JOIN.
     */
    public Join(Table leftTable, Table rightTable)
       {
        // A CROSS join carries no columns, so both join columns are null and the operator falls
        // back to EQUALS.
        this(JoinType.CROSS, leftTable, rightTable, null, null);
       }
       
    /**
     * Parameterized constructor - used for CROSS JOIN statements with
     * a single table.
     * @param rightTable The table to CROSS JOIN with.
     */
    public Join(Table rightTable)
       {
        // The left table stays null; only the right table is known for a single-table CROSS join.
        this(null, rightTable);
       }

    /**
     * Constructor - used for other than CROSS JOINs, and uses the default
     * equal comparison operator.
     * @param joinType source
     * @param leftTable source
     * @param rightTable source
     * @param leftTableColumn source
     * @param rightTableColumn source
     */
    public Join(JoinType joinType, Table leftTable, Table rightTable,
                SimpleColumn leftTableColumn, SimpleColumn rightTableColumn)
       {
        this(joinType, leftTable, rightTable, leftTableColumn, rightTableColumn,
             ComparisonOperator.EQUALS);
       }

    /**
     * Constructor - used for other than CROSS JOINs, with the given
     * comparison operator.
     * @param joinType source
     * @param leftTable source
     * @param rightTable source
     * @param leftTableColumn source
     * @param rightTableColumn source
     * @param joinOperator source
     */
    public Join(JoinType joinType, Table leftTable, Table rightTable,
                SimpleColumn leftTableColumn, SimpleColumn rightTableColumn,
                ComparisonOperator joinOperator)
       {
        this.joinType = joinType;
        this.leftTable = leftTable;
        this.rightTable = rightTable;
        this.leftTableColumn = leftTableColumn;
        this.rightTableColumn = rightTableColumn;
        this.joinOperator = joinOperator;
       }

    /**
     * Constructor - used for other than CROSS JOINs, and uses the default
     * equal comparison operator. The left table will be derived from the
     * table for the left column given.
     * @param joinType source
     * @param rightTable source
     * @param leftTableColumn source
     * @param rightTableColumn source
     */
    public Join(JoinType joinType, Table rightTable, SimpleColumn leftTableColumn,
                SimpleColumn rightTableColumn)
       {
        this(joinType, rightTable, leftTableColumn, rightTableColumn,
             ComparisonOperator.EQUALS);
       }

    /**
     * Constructor - used for other than CROSS JOINs, with the given
     * comparison operator. The left table will be derived from the
     * table for the left column given.
     * @param joinType source
     * @param rightTable source
     * @param leftTableColumn source
     * @param rightTableColumn source
     * @param joinOperator source
     */
    public Join(JoinType joinType, Table rightTable, SimpleColumn leftTableColumn,
                SimpleColumn rightTableColumn, ComparisonOperator joinOperator)
       {
        // Passing a null left table leaves it unset here; nothing in this class derives it from
        // the left column.
        this(joinType, null, rightTable, leftTableColumn, rightTableColumn,
             joinOperator);
       }

    /**
     * Copy constructor.
     * @param join source
     */
    public Join(Join join)
       {
        joinType = join.joinType;
        // The left table may be null for single-table CROSS joins or column-derived joins, so it
        // is copied only when present.
        leftTable = (join.leftTable == null) ? null : new Table(join.leftTable);
        // The right table is copied without a null check, so copying a Join whose right table is
        // null fails inside the Table copy constructor.
        rightTable = new Table(join.rightTable);

        leftTableColumn = (join.leftTableColumn == null) ?
                          null : new SimpleColumn(join.leftTableColumn);
        rightTableColumn = (join.rightTableColumn == null) ?
                           null : new SimpleColumn(join.rightTableColumn);
        joinOperator = join.joinOperator;

        // The list is copied but its Condition entries are shared with the source, and each entry
        // is an inner class holding a reference to the Join it was created in.
        if (join.additionalConditions != null)
            additionalConditions = new ArrayList(join.additionalConditions);
        
        useComplexCondition = join.useComplexCondition;
        // A null complex condition stays null in the copy, even when useComplexCondition is true.
        if (join.complexCondition != null)
            complexCondition = new ConditionClause(join.complexCondition);
       }

    /**
     * Retrieve join type.
     * @return Join type.
     */
    public JoinType getJoinType()
       {
        return joinType;
       }

    public boolean isInnerJoin()
       {
        return (JoinType.INNER == joinType);
       }

    public boolean isCrossJoin()
       {
        return (JoinType.CROSS == joinType);
       }

    public boolean isFullOuterJoin()
       {
        return (JoinType.FULL_OUTER == joinType);
       }

    public boolean isLeftOuterJoin()
       {
        return (JoinType.LEFT_OUTER == joinType);
       }

    public boolean isRightOuterJoin()
       {
        return (JoinType.RIGHT_OUTER == joinType);
       }

    /**
     * Retrieve left table for JOIN.
     * @return Left table for JOIN.
     */
    public Table getLeftTable()
       {
        return leftTable;
       }

    /**
     * Retrieves right table for JOIN.
     * @return Right table for JOIN.
     */
    public Table getRightTable()
       {
        return rightTable;
       }

    /**
     * Retrieves column from left table to use in JOIN.
     * @return Column from left table to use in JOIN.
     */
    public SimpleColumn getLeftTableColumn()
       {
        return leftTableColumn;
       }

    /**
     * Retrieve column from right table to use in JOIN.
     * @return column from right table to use in JOIN.
     */
    public SimpleColumn getRightTableColumn()
       {
        return rightTableColumn;
       }

    /**
     * Retrieve operator to use to JOIN two columns together.
     * @return Operator to use to JOIN two columns together.
     */
    public ComparisonOperator getJoinOperator()
       {
        return joinOperator;
       }

    /**
     * Used to add additional ON conditions to a JOIN.
     * @param leftTableColumn source
     * @param rightTableColumn source
     */
    public void addCondition(SimpleColumn leftTableColumn,
                             SimpleColumn rightTableColumn)
       {
        addCondition(leftTableColumn, rightTableColumn,
                     ComparisonOperator.EQUALS);
       }

    /**
     * Used to add additional ON conditions to a JOIN.
     * @param leftTableColumn source
     * @param rightTableColumn source
     * @param joinOperator source
     */
    public void addCondition(SimpleColumn leftTableColumn,
                             SimpleColumn rightTableColumn,
                             ComparisonOperator joinOperator)
       {
        // Only the join type is checked, so a Join built with a null type still accepts
        // conditions.
        if (joinType == JoinType.CROSS)
           {
            throw new UnsupportedOperationException(
                "Cannot add conditions to a CROSS JOIN.");
           }

        // The list is created lazily, so a join with no extra conditions keeps it null.
        if (additionalConditions == null)
            additionalConditions = new ArrayList();

        additionalConditions.add(new Condition(leftTableColumn,
                                               rightTableColumn, joinOperator));
       }

    /**
     * Retrieves any additional ON conditions for JOIN.
     * @return Any additional ON conditions for JOIN.
     */
    public List getAdditionalConditions()
       {
        // Callers must handle null when no condition was ever added; an empty list is never
        // returned by this method.
        if (additionalConditions == null)
            return null;
        // A new list is returned so that callers cannot add or remove conditions behind
        // addCondition's CROSS check.
        return new ArrayList(additionalConditions);
       }

    /**
     * Retrieve a complex join condition.
     * @return A complex join condition, or null if standard JOIN conditions
     *         still apply.
     */
    public ConditionClause getComplexCondition()
       {
        return complexCondition;
       }

    /**
     * Sets complex condition to use for ON clause of JOIN. Note that if
     * you set a complex condition you must also call setUseComplexCondition
     * to indicate the complex condition should be used.
     * @param complexCondition source
     * @see #setUseComplexCondition(boolean)
     */
    public void setComplexCondition(ConditionClause complexCondition)
       {
        this.complexCondition = complexCondition;
       }

    /**
     * Indicates if there is a complex condition for JOIN, if yes then the
     * complex condition should be used.
     * @return true if complex join condition should be used instead of
     *         standard single column JOIN.
     * @see #getComplexCondition()
     * @see #setComplexCondition(ConditionClause)
     */
    public boolean isUseComplexCondition()
       {
        return useComplexCondition;
       }

    /**
     * Sets if complex condition should be used for ON clause.
     * @param b true if complex condition should be used.
     * @see #getComplexCondition()
     * @see #setComplexCondition(ConditionClause)
     */
    public void setUseComplexCondition(boolean b)
       {
        useComplexCondition = b;
       }

    /**
     * Class used to hold additional ON join conditions.
     */
    public class Condition implements Serializable
       {
        /**
         * Left table column.
         * @link aggregation
         * @supplierCardinality 1
         */
        private SimpleColumn leftTableColumn;

        /**
         * Right table column.
         * @link aggregation
         * @supplierCardinality 1
         */
        private SimpleColumn rightTableColumn;

        /**
         * Comparison operator.
         * @link aggregation
         * @supplierCardinality 1
         */
        private ComparisonOperator joinOperator =
        ComparisonOperator.EQUALS;

        /**
         * Constructor.
         * @param leftTableColumn source
         * @param rightTableColumn source
         * @param joinOperator source
         */
        public Condition(SimpleColumn leftTableColumn,
                         SimpleColumn rightTableColumn,
                         ComparisonOperator joinOperator)
           {
            this.leftTableColumn = leftTableColumn;
            this.rightTableColumn = rightTableColumn;
            // This overwrites the EQUALS field default, so passing a null operator leaves the
            // condition with no operator.
            this.joinOperator = joinOperator;
           }

        /**
         * Retrieve left table column.
         * @return Left table column.
         */
        public SimpleColumn getLeftTableColumn()
           {
            return leftTableColumn;
           }

        /**
         * Retrieve right table column.
         * @return Right table column.
         */
        public SimpleColumn getRightTableColumn()
           {
            return rightTableColumn;
           }

        /**
         * Retrieve join operator.
         * @return Join operator.
         */
        public ComparisonOperator getJoinOperator()
           {
            return joinOperator;
           }
       }

   }
