/*
 * Builds dialect-specific SELECT statements that list a base object's rows and its match column
 * values, and renders them to SQL text with a QueryBuilder chosen by the repository's database
 * type. The query covers either the base table alone or the base table joined along a chain of
 * match path components. getRootMtipSql and the path variant put the same WHERE rules on the base
 * table aliased BO: hub state, consolidation indicator, an optional EXCLUDE_FROM_MATCH test and
 * the root component's filters, de-duplicated and ordered by FilterComparator. The public
 * getMtipSql walks parent links up to the root, and the private overload then adds one join per
 * lower component, each with its own key, status and filter conditions. Each selected match column
 * comes from getMatchColumnForQuery, and an unrecognised data type makes the whole call return
 * null. comparePathCompMtipSql compares two generated SQL strings by cutting out one component's
 * filter clauses and comparing what is left.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.match.ValueUtil;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.builder.QueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilderAdapterFactory;
import com.quanotro.sql.builder.QueryBuilderTextOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Builds the MTIP SQL for base objects and their match path components.
 */
public final class MtipUtil {
    private static final Logger LOGGER = Logger.getLogger(MtipUtil.class);

    // Constants for SQL building
    private static final Literal NULL = new Literal();
    /**
     * Literal nodes shared by every statement this class builds; they serve as the compared values
     * in the status, consolidation and exclusion conditions and as the fill-in text in
     * concatenations.
     */
    private static final Literal ZERO = new Literal(0L);
    private static final Literal ONE = new Literal(1L);
    private static final Literal NINE = new Literal(9L);
    private static final Literal SPACE = new Literal(" ");
    private static final Literal EMPTY_STRING = new Literal("");

    // Comparator for sorting MrmMatchColumnSourceColumn by sequence number
    public static final Comparator<MrmMatchColumnSourceColumn> SOURCE_COLUMN_COMPARATOR = new Comparator<MrmMatchColumnSourceColumn>() {
        @Override
        public int compare(MrmMatchColumnSourceColumn sourceColumn1, MrmMatchColumnSourceColumn sourceColumn2) {
            // Uses explicit less-than and greater-than tests rather than subtracting the
            // sequences, so sequences far apart cannot overflow into a wrong sign; equal sequences
            // return 0 and keep their relative order under Collections.sort.
            int seq1 = sourceColumn1.getSequence();
            int seq2 = sourceColumn2.getSequence();
            if (seq1 < seq2) {
                return -1;
            } else if (seq1 > seq2) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    // Comparator for sorting MrmMatchColumns by sequence number
    private static final Comparator<MrmMatchColumn> MATCH_COLUMN_COMPARATOR = new Comparator<MrmMatchColumn>() {
        @Override
        public int compare(MrmMatchColumn column1, MrmMatchColumn column2) {
            // Orders match columns ascending by the int value of the sequence on their inner match
            // column, which fixes the column order in every generated select list.
            if ((column1.getMatchColumn().getSequence()).intValue() < (column2.getMatchColumn()
                    .getSequence()).intValue()) {
                return -1;
            } else if ((column1.getMatchColumn().getSequence())
                    .intValue() > (column2.getMatchColumn().getSequence()).intValue()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Comparator for sorting Filter Condition.
     */
    public static class FilterComparator implements Comparator<Condition> {

        /**
         * Created once per comparator and reused by every compare call, so one TreeSet renders all
         * its conditions with the same dialect adapter.
         */
        private QueryBuilder builder;

        /**
         * The database type picks the adapter, so ordering follows the SQL text that database
         * would receive.
         */
        public FilterComparator(DatabaseType databaseType) {
            QueryBuilderAdapter adapter = QueryBuilderAdapterFactory.createQueryBuilderAdapter(databaseType);
            builder = new QueryBuilder(adapter);
        }

        @Override
        public int compare(Condition c1, Condition c2) {
            // build text for string comparison
            QueryBuilderTextOutput outputC1 = new QueryBuilderTextOutput();
            // Renders both conditions to full SQL text and compares the strings lexicographically;
            // each comparison therefore builds two strings, and the order does not depend on the
            // order of the filter list.
            builder.buildCondition(outputC1, c1);
            QueryBuilderTextOutput outputC2 = new QueryBuilderTextOutput();
            builder.buildCondition(outputC2, c2);
            // Two conditions that render to identical text compare as 0, so a TreeSet built on
            // this comparator keeps only the first and drops the duplicate filter.
            return outputC1.getQuery().compareTo(outputC2.getQuery());
        }
    }

    /**
     * Holds only static helpers and is never instantiated.
     */
    private MtipUtil() {
    }

    /**
     * Returns the root MTIP sql for this {@link MrmBaseObject}.
     * 
     * @param repository
     *            The repository
     * @param baseObject
     *            base object
     * @return Returns the root table MTIP SQL
     */
    public static String getRootMtipSql(MrmRepository repository, MrmBaseObject baseObject) {
        // Delegates with wrapping enabled, so INT and DATE match columns are cast to text in the
        // resulting SQL.
        return getRootMtipSql(repository, baseObject, true);
    }

    /**
     * Returns the root MTIP sql for this {@link MrmBaseObject}.
     * 
     * @param repository
     *            The repository
     * @param baseObject
     *            base object
     * @param isToWrapDateAndInt
     *            flag if date and int fields are to be wrapped in a cast function
     * @return Returns the root table MTIP SQL
     */
    public static String getRootMtipSql(MrmRepository repository, MrmBaseObject baseObject, boolean isToWrapDateAndInt) {
        // Builds a single-table query over the base object: fixed ROWID_OBJECT and
        // CONSOLIDATION_IND columns, the match columns that have no path component, and a WHERE
        // clause grown one condition at a time. Returns null as soon as any such match column has
        // an unrecognised data type.
        String tableName = baseObject.getName();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Executing getRootMtipSql method with Bo=" + tableName + " and isToWrapDateAndInt="
                    + isToWrapDateAndInt);
        }
        DatabaseType databaseType = repository.getDatabaseType();

        // Create a statement builder
        SelectStatement statement = new SelectStatement();

        // Add the base table to the select statement
        Table table = new Table(tableName);
        // Every column reference in the root query uses the alias BO, so the table name appears
        // only in the FROM clause.
        table.setAlias("BO");
        statement.getTables().add(table);

        // Add some basic columns to the select clause
        statement.getColumns().add(new SelectColumn(new ColumnReference("BO", "ROWID_OBJECT")));
        // These two columns come before any match columns in the select list, giving callers fixed
        // positions for them.
        statement.getColumns().add(new SelectColumn(new ColumnReference("BO", "CONSOLIDATION_IND")));

        // Add each base table match column select to the select clause
        List<MrmMatchColumn> matchColumns = new ArrayList<MrmMatchColumn>(baseObject.getMatchColumns());
        // Sorting a new copy leaves the list returned by getMatchColumns in its own order.
        Collections.sort(matchColumns, MATCH_COLUMN_COMPARATOR);

        for (MrmMatchColumn matchColumn : matchColumns) {
            // Match columns tied to a path component belong to a joined table and are skipped
            // here; the private getMtipSql adds them under that component's alias.
            if (matchColumn.getPathComponentId() == null) {
                SelectColumn sc = getMatchColumnForQuery(repository, matchColumn, "BO", isToWrapDateAndInt);
                if (sc == null) {
                    // A match column whose data type MrmDataType cannot recognise makes the whole
                    // root query unavailable, and null is returned. getMtipSql does the same.
                    return null; // unrecognized data type
                }
                statement.getColumns().add(sc);
            }
        }

        // Always add the hub status indicator to the base table
        if (BooleanUtil.isTrue(baseObject.getTable().getMatchPendingIndicator())) {
            // When the base table has the match-pending indicator set, both ONE and ZERO are
            // accepted for HUB_STATE_IND; otherwise a single comparison against ONE is used.
            List<Literal> statusList = new ArrayList<Literal>();
            statusList.add(ONE);
            statusList.add(ZERO);
            InList statusInList = new InList(statusList);
            statusInList.setValue(new Value(new ColumnReference("BO", "HUB_STATE_IND")));
            statement.setCondition(statusInList);
        } else {
            statement.setCondition(new Comparison(new Value(new ColumnReference("BO", "HUB_STATE_IND")), new Value(ONE),
                    1));
        }

        // Always add the consolidation indicator for this BO
        Comparison consolidIndexComparison = new Comparison(new Value(new ColumnReference("BO", "CONSOLIDATION_IND")),
                new Value(NINE), 2);
        // Each new condition takes the current WHERE condition as its left operand, so the tree
        // grows left-deep, for example ((status AND consolidation) AND exclude) AND filter.
        BooleanCondition andConsolidation = new BooleanCondition(1, statement.getCondition(),
                consolidIndexComparison);
        statement.setCondition(andConsolidation);

        // The exclusion test is added only when the base object actually has an EXCLUDE_FROM_MATCH
        // column, so tables without it still yield valid SQL.
        MrmColumn excludeColumn = baseObject.findColumnByName("EXCLUDE_FROM_MATCH");
        if (excludeColumn != null) {
            ColumnReference excludeFromMatch = new ColumnReference("BO", "EXCLUDE_FROM_MATCH");
            Comparison excludeColumnComparison = new Comparison(new Value(excludeFromMatch), new Value(ZERO),
                    1);
            BooleanCondition andExclude = new BooleanCondition(1, statement.getCondition(),
                    excludeColumnComparison);
            statement.setCondition(andExclude);
        }

        // now add the filter conditions for the root path component (if there is one)
        MrmMatchPathComponent rootPathComponent = null;
        // Picks the component with no parent; if several have none, the last one in iteration
        // order wins, and with none no root filters are applied.
        for (MrmMatchPathComponent pathComponent : baseObject.getMatchPathComponents()) {
            if (pathComponent.getParentPathComponentId() == null) {
                rootPathComponent = pathComponent;
            }
        }
        // Apply filters to the set of tables in the join
        TreeSet<Condition> filterConditionsSet = new TreeSet<Condition>(new FilterComparator(databaseType));
        if (rootPathComponent != null) {
            List<MrmMatchPathComponentFilter> filters = rootPathComponent.getFilters();
            for (MrmMatchPathComponentFilter filter : filters) {
                MrmColumn column = repository.findColumnById(filter.getColumnId());
                // ValueUtil.parseValue turns the stored filter value into separate strings, and
                // each string becomes one literal in the IN list; for example two parsed values
                // give an IN list of two literals.
                String[] values = ValueUtil.parseValue(filter.getValue());
                List<Literal> list = new ArrayList<Literal>();
                for (String string : values) {
                    list.add(new Literal(string));
                }
                InList inList = new InList(list);
                inList.setValue(new Value(new ColumnReference("BO", column.getName())));
                inList.setNotIn(filter.isNotIn());

                if (filter.isNotIn()) {
                    // not in will exclude NULL values, so add them back in
                    Comparison nullComparison = new Comparison(new Value(new ColumnReference("BO", column.getName())),
                            new Value(NULL), 3);
                    // The NOT IN test and the null test form one OR pair, wrapped in a
                    // GroupedCondition so the pair stays a single unit when it is ANDed onto the
                    // WHERE condition.
                    BooleanCondition orCondition = new BooleanCondition(2, inList, nullComparison);
                    GroupedCondition groupedCondition = new GroupedCondition(orCondition);
                    filterConditionsSet.add(groupedCondition);
                } else {
                    filterConditionsSet.add(inList);
                }
            }
        }
        // Filters are ANDed in the sorted order of their text, after the status, consolidation and
        // exclusion conditions.
        for (Condition filterCondition : filterConditionsSet) {
            BooleanCondition and = new BooleanCondition(1, statement.getCondition(), filterCondition);
            statement.setCondition(and);
        }
        // Now generate and return the sql statement
        QueryBuilderAdapter adapter = QueryBuilderAdapterFactory.createQueryBuilderAdapter(databaseType);
        // The builder is created for the repository's database type, so identifier and function
        // rendering follow that dialect.
        QueryBuilder builder = new QueryBuilder(adapter);
        return builder.buildQuery(statement);
    }

    /**
     * Returns the MTIP sql for this {@link MrmMatchPathComponent}.
     * 
     * @param repository
     *            repository
     * @param baseObject
     *            base object
     * @param pathComponent
     *            path component
     * @return Returns the table MTIP SQL
     */
    public static String getMtipSql(MrmRepository repository, MrmBaseObject baseObject,
            MrmMatchPathComponent pathComponent) {
        // Delegates with wrapping enabled, as the two-argument getRootMtipSql does.
        return getMtipSql(repository, baseObject, pathComponent, true);
    }

    /**
     * Returns the MTIP sql for this {@link MrmMatchPathComponent}.
     * 
     * @param repository
     *            repository
     * @param baseObject
     *            base object
     * @param pathComponent
     *            path component
     * @param isToWrapDateAndInt
     *            flag if date and int fields are to be wrapped in a cast function
     * @return Returns the table MTIP SQL
     */
    public static String getMtipSql(MrmRepository repository, MrmBaseObject baseObject,
            MrmMatchPathComponent pathComponent, boolean isToWrapDateAndInt) {
        // Resolves the full path from the root down to the given component, then lets the private
        // overload build the joined query for that path.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Executing getMtipSql method with Bo=" + baseObject.getName() + " and isToWrapDateAndInt="
                    + isToWrapDateAndInt);
        }

        List<MrmMatchPathComponent> path = new ArrayList<MrmMatchPathComponent>();
        MrmMatchPathComponent current = pathComponent;

        // construct the FROM clause path from the root to this path component
        while (true) {
            // The starting component is added first, so the list always holds at least one element
            // before the root check.
            path.add(current);
            String parentId = current.getParentPathComponentId();
            if (parentId == null) {
                break;
            }
            // Each parent id must resolve to a component, and the parent links must end at one
            // whose parent id is null; the loop has no other exit.
            current = repository.findMatchPathComponentById(parentId);
        }
        // Reversal puts the root at index 0 and each component right after its parent; for example
        // collecting C, B, A while walking up from C gives A, B, C.
        Collections.reverse(path);
        String sql = getMtipSql(repository, baseObject, path, isToWrapDateAndInt);
        LOGGER.debug(sql);

        return sql;
    }

    // -------------------------------------
    // Private methods
    // -------------------------------------
    /**
     * Returns the MTIP SQL for the given path, starting at the root path component.
     * 
     * @param repository
     *            repository
     * @param bo
     *            {@link MrmBaseObject}
     * @param path
     *            path components from the root down
     * @return Returns the table MTIP SQL
     */
    private static String getMtipSql(MrmRepository repository, MrmBaseObject bo, List<MrmMatchPathComponent> path,
            boolean isToWrapDateAndInt) {
        // Builds the query for a root-first path: the same base-table columns and WHERE conditions
        // as getRootMtipSql, plus one join per component after the root. Each join carries key
        // comparisons, status, consolidation, exclusion and filter conditions on the joined table,
        // and the method returns null if any selected match column has an unrecognised type.
        List<MrmMatchColumn> sortedMatchColumns = new ArrayList<MrmMatchColumn>(bo.getMatchColumns());
        Collections.sort(sortedMatchColumns, MATCH_COLUMN_COMPARATOR);

        DatabaseType databaseType = repository.getDatabaseType();

        // With a path from the public overload, index 0 has a null parent, so rootPathComponent is
        // set; the join loop below relies on it when comparing parent ids.
        MrmMatchPathComponent rootPathComponent = null;
        for (MrmMatchPathComponent pathComponent : path) {
            if (pathComponent.getParentPathComponentId() == null) {
                rootPathComponent = pathComponent;
            }
        }

        // Create a statement builder
        SelectStatement statement = new SelectStatement();

        // Add the base table to the select statement
        Table table = new Table(bo.getName());
        table.setAlias("BO");
        statement.getTables().add(table);

        // Add some basic columns to the select clause
        statement.getColumns().add(new SelectColumn(new ColumnReference("BO", "ROWID_OBJECT")));
        statement.getColumns().add(new SelectColumn(new ColumnReference("BO", "CONSOLIDATION_IND")));

        // Always add the hub status indicator to the base table
        if (BooleanUtil.isTrue(bo.getTable().getMatchPendingIndicator())) {
            List<Literal> statusList = new ArrayList<Literal>();
            statusList.add(ONE);
            statusList.add(ZERO);
            InList statusInList = new InList(statusList);
            statusInList.setValue(new Value(new ColumnReference("BO", "HUB_STATE_IND")));
            statement.setCondition(statusInList);
        } else {
            statement.setCondition(new Comparison(new Value(new ColumnReference("BO", "HUB_STATE_IND")), new Value(ONE),
                    1));
        }

        // Always add the consolidation indicator for this BO
        Comparison consolidationIndexComparison = new Comparison(
                new Value(new ColumnReference("BO", "CONSOLIDATION_IND")), new Value(NINE), 2);
        BooleanCondition andConsolidation = new BooleanCondition(1, statement.getCondition(),
                consolidationIndexComparison);
        statement.setCondition(andConsolidation);

        MrmColumn excludeColumn = bo.findColumnByName("EXCLUDE_FROM_MATCH");
        if (excludeColumn != null) {
            ColumnReference excludeFromMatch = new ColumnReference("BO", "EXCLUDE_FROM_MATCH");
            Comparison excludeColumnComparison = new Comparison(new Value(excludeFromMatch), new Value(ZERO),
                    1);
            BooleanCondition andExclude = new BooleanCondition(1, statement.getCondition(),
                    excludeColumnComparison);
            statement.setCondition(andExclude);
        }

        // Apply filters to the set of tables in the join
        TreeSet<Condition> filterConditionsSet = new TreeSet<Condition>(new FilterComparator(databaseType));
        if (rootPathComponent != null) {
            List<MrmMatchPathComponentFilter> filters = rootPathComponent.getFilters();
            for (MrmMatchPathComponentFilter filter : filters) {
                MrmColumn column = repository.findColumnById(filter.getColumnId());
                String[] values = ValueUtil.parseValue(filter.getValue());
                List<Literal> list = new ArrayList<Literal>();
                for (String string : values) {
                    list.add(new Literal(string));
                }
                InList inList = new InList(list);
                inList.setValue(new Value(new ColumnReference("BO", column.getName())));
                inList.setNotIn(filter.isNotIn());

                if (filter.isNotIn()) {
                    // not in will exclude NULL values, so add them back in
                    Comparison nullComparison = new Comparison(new Value(new ColumnReference("BO", column.getName())),
                            new Value(NULL), 3);
                    BooleanCondition orCondition = new BooleanCondition(2, inList, nullComparison);
                    GroupedCondition groupedCondition = new GroupedCondition(orCondition);
                    filterConditionsSet.add(groupedCondition);
                } else {
                    filterConditionsSet.add(inList);
                }
            }
        }
        for (Condition filterCondition : filterConditionsSet) {
            BooleanCondition and = new BooleanCondition(1, statement.getCondition(), filterCondition);
            statement.setCondition(and);
        }

        // Add each base table match column select to the select clause
        for (MrmMatchColumn matchColumn : sortedMatchColumns) {
            if (matchColumn.getPathComponentId() == null) {
                SelectColumn sc = getMatchColumnForQuery(repository, matchColumn, "BO", isToWrapDateAndInt);
                if (sc == null) {
                    return null; // unrecognized data type
                }
                statement.getColumns().add(sc);
            }
        }

        // Join each path component below the root
        int joinType;
        // Index 0 is the root, which maps to the BO table itself and needs no join.
        for (int i = 1; i < path.size(); i++) {
            MrmMatchPathComponent pathComponent = path.get(i);
            // Skips any further component with no parent, since it has no parent table to join
            // against.
            if (pathComponent.getParentPathComponentId() == null) {
                // Doesn't need a join
                continue;
            }

            String componentName = pathComponent.getName();

            ColumnReference rowidObject = new ColumnReference(componentName, "ROWID_OBJECT");
            SelectColumn componentRowidObjectColumn = new SelectColumn(rowidObject);
            // Drops the first five characters of the component name, so a name such as ABCDEFGH
            // gives the alias ROWID_FGH; names shorter than five characters make substring throw
            // StringIndexOutOfBoundsException.
            componentRowidObjectColumn.setAlias("ROWID_" + componentName.substring(5, componentName.length()));
            statement.getColumns().add(componentRowidObjectColumn);

            MrmForeignKey fk = repository.findForeignKeyById(pathComponent.getForeignKeyId());
            // Chooses the direction of the join: when the foreign key's parent table is this
            // component's parent table, the joined table is the constraint table and the join
            // walks from parent to child; otherwise it walks from the constraint side back to the
            // parent table.
            boolean parentToChild = ((fk.getParentTableRowId()).equals(pathComponent.getParentTableId()));
            MrmTable sourceTable = null;
            List<MrmColumn> parentColumns = null;
            List<MrmColumn> childColumns = null;

            if (parentToChild) {
                // Going downward, the previous table supplies the foreign key's parent columns and
                // the joined table supplies its constraint columns.
                sourceTable = repository.findTableById(fk.getConstraintTableRowId());
                parentColumns = getParentColumns(repository, fk);
                childColumns = getKeyColumns(repository, fk);
            } else {
                // Going upward, the roles swap: the previous table holds the constraint columns
                // and the joined table the parent columns.
                sourceTable = repository.findTableById(fk.getParentTableRowId());
                parentColumns = getKeyColumns(repository, fk);
                childColumns = getParentColumns(repository, fk);
            }

            // Component ids on match columns are trimmed before comparing, so padded stored ids
            // still match; these columns are read through the component's alias.
            for (MrmMatchColumn matchColumn : sortedMatchColumns) {
                String componentId = matchColumn.getPathComponentId();
                if ((componentId != null) && componentId.trim().equals(pathComponent.getId())) {
                    SelectColumn matchColumnForQuery = getMatchColumnForQuery(repository, matchColumn,
                            pathComponent.getName(), isToWrapDateAndInt);
                    if (matchColumnForQuery == null) {
                        return null; // unrecognized data type
                    }
                    statement.getColumns().add(matchColumnForQuery);
                }
            }

            // The component's check-for-missing-children flag alone decides which of the two join
            // types is used.
            joinType = pathComponent.isCheckForMissingChildren() ? 2 : 1;
            Table componentTable = new Table(sourceTable.getName());
            componentTable.setAlias(pathComponent.getName());
            Join join = new Join(componentTable, joinType);
            // parentColumns and childColumns are both built from fk.getKeyConstraintColumns() in
            // the same order, so index j pairs the two ends of one key column, and the loop count
            // equals their length.
            for (int j = 0; j < fk.getKeyConstraintColumns().size(); j++) {
                MrmColumn parentColumn = parentColumns.get(j);
                MrmColumn childColumn = childColumns.get(j);
                Comparison comparison = null;
                // When the parent is the root, the parent side is read through the BO alias,
                // because the root never gets an alias of its own.
                if (pathComponent.getParentPathComponentId().equals(rootPathComponent.getId())) {
                    comparison = new Comparison(
                            new Value(new ColumnReference("BO", parentColumn.getName())),
                            new Value(new ColumnReference(pathComponent.getName(), childColumn.getName())),
                            1);
                } else {
                    // Because the path is a single chain, the element just before this one is its
                    // parent, and its name is the alias already given to that joined table.
                    MrmMatchPathComponent previousComponent = path.get(i - 1);
                    comparison = new Comparison(
                            new Value(new ColumnReference(previousComponent.getName(), parentColumn
                                    .getName())),
                            new Value(new ColumnReference(pathComponent.getName(), childColumn.getName())),
                            1);
                }
                // The first key comparison starts the join condition and each later one is ANDed
                // on, so a two-column key gives (k1 AND k2).
                if (j == 0) {
                    join.setCondition(comparison);
                } else {
                    BooleanCondition and = new BooleanCondition(1, join.getCondition(),
                            comparison);
                    join.setCondition(and);
                }
            }

            // Add hub status indicator to each join
            ColumnReference hubStateInd = new ColumnReference(pathComponent.getName(), "HUB_STATE_IND");
            // The joined table's status test follows the base object's table flag, not the source
            // table's own, so every table in the query accepts the same HUB_STATE_IND values.
            if (BooleanUtil.isTrue(bo.getTable().getMatchPendingIndicator())) {
                List<Literal> statusList = new ArrayList<Literal>();
                statusList.add(ONE);
                statusList.add(ZERO);
                InList statusInList = new InList(statusList);
                statusInList.setValue(new Value(hubStateInd));
                BooleanCondition and = new BooleanCondition(1, join.getCondition(), statusInList);
                join.setCondition(and);
            } else {
                Comparison activeComparison = new Comparison(new Value(hubStateInd), new Value(ONE),
                        1);
                BooleanCondition and = new BooleanCondition(1, join.getCondition(),
                        activeComparison);
                join.setCondition(and);
            }

            // Add the consolidation indicator to each table in the join, if the
            // table is consolidated
            if (sourceTable.getTableType() == 1) {
                // Applied only for source tables of table type 1, so other joined tables carry no
                // CONSOLIDATION_IND condition.
                ColumnReference consolidationInd = new ColumnReference(pathComponent.getName(),
                        "CONSOLIDATION_IND");
                Comparison joinConsolidationIndexComparison = new Comparison(new Value(consolidationInd), new Value(
                        NINE), 2);
                BooleanCondition andJoinConsolidation = new BooleanCondition(1,
                        join.getCondition(), joinConsolidationIndexComparison);
                join.setCondition(andJoinConsolidation);
            }
            // Reuses the variable from the base-table check, now looking on the joined source
            // table, so each table gets the exclusion test only if it has the column.
            excludeColumn = sourceTable.findColumnByName("EXCLUDE_FROM_MATCH");
            if (excludeColumn != null) {
                Comparison comparison = new Comparison(new Value(new ColumnReference(pathComponent.getName(),
                        "EXCLUDE_FROM_MATCH")), new Value(ZERO), 1);
                BooleanCondition and = new BooleanCondition(1, join.getCondition(), comparison);
                join.setCondition(and);
            }

            // Apply filters to the set of tables in the join
            List<MrmMatchPathComponentFilter> filters = pathComponent.getFilters();
            // Clearing drops the root's filters and the previous component's filters, which are
            // already applied elsewhere and must not repeat in this join.
            filterConditionsSet.clear();
            for (MrmMatchPathComponentFilter filter : filters) {
                MrmColumn column = repository.findColumnById(filter.getColumnId());
                String[] values = ValueUtil.parseValue(filter.getValue());
                List<Literal> list = new ArrayList<Literal>();
                for (String string : values) {
                    list.add(new Literal(string));
                }
                InList inList = new InList(list);
                inList.setValue(new Value(new ColumnReference(pathComponent.getName(), column.getName())));
                inList.setNotIn(filter.isNotIn());

                if (filter.isNotIn()) {
                    // not in will exclude NULL values, so add them back in
                    Comparison nullComparison = new Comparison(new Value(new ColumnReference(pathComponent
                            .getName(), column.getName())), new Value(NULL), 3);
                    BooleanCondition orCondition = new BooleanCondition(2, inList, nullComparison);
                    GroupedCondition groupedCondition = new GroupedCondition(orCondition);
                    filterConditionsSet.add(groupedCondition);
                } else {
                    filterConditionsSet.add(inList);
                }
            }
            // These filters go into the join's own condition rather than the statement's WHERE, so
            // they restrict only this component's rows as joined.
            for (Condition filterCondition : filterConditionsSet) {
                BooleanCondition and = new BooleanCondition(1, join.getCondition(), filterCondition);
                join.setCondition(and);
            }

            // Add join to query statement
            statement.getJoins().add(join);
        }

        // Now generate and return the sql statement
        QueryBuilderAdapter adapter = QueryBuilderAdapterFactory.createQueryBuilderAdapter(databaseType);
        // Built only after all joins are added, since the statement is rendered once as a whole.
        QueryBuilder builder = new QueryBuilder(adapter);
        return builder.buildQuery(statement);
    }

    /**
     * Returns a select column for use in an MTIP sql for this {@link MrmMatchColumn} column.
     * 
     * @param repository
     *            repository
     * @param matchColumn
     *            {@link MrmMatchColumn}
     * @param tableAlias
     *            name
     * @return Returns the column select for the MTIP sql
     */
    private static SelectColumn getMatchColumnForQuery(MrmRepository repository, MrmMatchColumn matchColumn,
            String tableAlias, boolean isToWrapDateAndInt) {
        // Produces the select expression for one match column under the given table alias. A
        // single source column goes to getMatchColumnWithOneSourceColumn; several are concatenated
        // by the dialect-specific builder. Returns null for an unrecognised data type and throws
        // UnsupportedOperationException for any database other than Oracle, SQL Server or DB2.
        DatabaseType databaseType = repository.getDatabaseType();

        List<MrmMatchColumnSourceColumn> sourceColumns = matchColumn.getMatchSourceColumns();
        // Sorts the source column list in place by sequence, so concatenated parts follow the
        // configured order.
        Collections.sort(sourceColumns, SOURCE_COLUMN_COMPARATOR);

        // The single-column path sets its own alias and returns directly; zero source columns fall
        // through to the concatenating builders, which then produce an empty concatenation.
        if (sourceColumns.size() == 1) {
            return getMatchColumnWithOneSourceColumn(repository, matchColumn, tableAlias, isToWrapDateAndInt,
                    sourceColumns.get(0));
        }

        SelectColumn selectColumn = null;

        // The database type picks how null parts are replaced and how the whole value is finished.
        if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            selectColumn = getMatchColumnForOracleQuery(repository, sourceColumns, tableAlias, isToWrapDateAndInt);
        } else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            selectColumn = getMatchColumnForMssqlQuery(repository, sourceColumns, tableAlias, isToWrapDateAndInt);
        } else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            selectColumn = getMatchColumnForDb2Query(repository, sourceColumns, tableAlias, isToWrapDateAndInt);
        } else {
            throw new UnsupportedOperationException(databaseType.getDatabaseName() + " is not supported yet");
        }
        // A null from a builder means one source column had an unrecognised type; it is passed up
        // unaliased so callers can abandon the query.
        if (selectColumn == null) {
            return null; // unrecognized data type
        }
        // The alias is the upper-cased match column name, so the same match column has the same
        // result column name in every dialect.
        selectColumn.setAlias(matchColumn.getName().toUpperCase());

        return selectColumn;
    }

    /**
     * Handles a match column with exactly one source column. SQL Server wraps the expression in
     * NULLIF with an empty string so blank values come back as NULL; Oracle and DB2 use the
     * expression as is. In every dialect INT and DATE columns are converted to text only when
     * isToWrapDateAndInt is true.
     */
    private static SelectColumn getMatchColumnWithOneSourceColumn(MrmRepository repository, MrmMatchColumn matchColumn,
            String tableAlias, boolean isToWrapDateAndInt, MrmMatchColumnSourceColumn sourceColumn) {
        SelectColumn selectColumn;
        DatabaseType databaseType = repository.getDatabaseType();
        // The source column is looked up by its row id and classified by MrmDataType before any
        // SQL is built, so an unrecognised type stops here with null.
        if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            MrmColumn column = repository.findColumnById(sourceColumn.getColumnRowid());
            // use MrmDataType to verify number/date
            MrmDataType type = MrmDataType.create(column);
            if (type == null) {
                return null; // unrecognized data type
            }
            ColumnReference columnReference = new ColumnReference(tableAlias, column.getName());
            FunctionParameter functionParameter;
            // Type names are compared exactly against INT and DATE; every other type, and both of
            // these when wrapping is off, use the raw column reference.
            if ("INT".equals(type.getTypeName()) && isToWrapDateAndInt) {
                CastFunction function = new CastFunction();
                function.setParameter(new FunctionParameter(columnReference));
                function.setType("VARCHAR(33)");
                functionParameter = new FunctionParameter(function);
            } else if ("DATE".equals(type.getTypeName()) && isToWrapDateAndInt) {
                functionParameter = new FunctionParameter(castMssqlDate(columnReference));
            } else {
                functionParameter = new FunctionParameter(columnReference);
            }
            // NULLIF(expression, '') turns an empty-string result into NULL while leaving other
            // values unchanged.
            Function nullIfFunction = new Function();
            nullIfFunction.setName("NULLIF");
            nullIfFunction.getParameters().add(functionParameter);
            nullIfFunction.getParameters().add(new FunctionParameter(EMPTY_STRING));
            selectColumn = new SelectColumn(nullIfFunction);
        } else if (databaseType.isSameDatabase(DatabaseType.ORACLE) || databaseType.isSameDatabase(DatabaseType.DB2)) {
            MrmColumn column = repository.findColumnById(sourceColumn.getColumnRowid());
            // use MrmDataType to verify number/date
            MrmDataType type = MrmDataType.create(column);
            if (type == null) {
                return null; // unrecognized data type
            }
            ColumnReference columnReference = new ColumnReference(tableAlias, column.getName());
            if ("INT".equals(type.getTypeName()) && isToWrapDateAndInt) {
                CastFunction function = new CastFunction();
                function.setParameter(new FunctionParameter(columnReference));
                function.setType("VARCHAR(33)");
                selectColumn = new SelectColumn(function);
            } else if ("DATE".equals(type.getTypeName()) && isToWrapDateAndInt) {
                selectColumn = new SelectColumn(castOracleDate(columnReference));
            } else {
                selectColumn = new SelectColumn(columnReference);
            }
        } else {
            throw new UnsupportedOperationException(databaseType.getDatabaseName() + " is not supported yet");
        }
        selectColumn.setAlias(matchColumn.getName().toUpperCase());
        return selectColumn;
    }

    /**
     * Returns an Oracle select column concatenating the given source columns.
     * 
     * @param repository
     *            repository
     * @param matchColumnSourceColumns
     *            list of {@link MrmMatchColumnSourceColumn}
     * @param tableAlias
     *            name
     * @return Returns the select column for the concatenated source columns
     */
    private static SelectColumn getMatchColumnForOracleQuery(MrmRepository repository,
            List<MrmMatchColumnSourceColumn> matchColumnSourceColumns, String tableAlias, boolean isToWrapDateAndInt) {
        // For Oracle, each source column becomes NVL2(value, value || ' ', '') and the parts are
        // concatenated in sequence order, so a column that is null adds nothing and each non-null
        // one adds its text plus a space. For example A='X' and B='Y' give 'X Y ', keeping the
        // trailing space.
        ConcatenatedString concatenatedString = new ConcatenatedString();
        for (MrmMatchColumnSourceColumn sourceColumn : matchColumnSourceColumns) {
            MrmColumn column = repository.findColumnById(sourceColumn.getColumnRowid());
            ColumnReference columnReference = new ColumnReference(tableAlias, column.getName());
            Function function = new Function();
            // NVL2 takes three parameters here: the value tested for null, the text used when it
            // is not null, and the text used when it is.
            function.setName("NVL2");
            // use MrmDataType to verify number/date
            MrmDataType type = MrmDataType.create(column);
            // As in the single-column path, an unrecognised data type returns null.
            if (type == null) {
                return null; // unrecognized data type
            }
            ConcatenatedString concatenatedString2 = new ConcatenatedString();
            // The same cast, date or column expression is used both as NVL2's test argument and as
            // the first item of the non-null text.
            if ("INT".equals(type.getTypeName()) && isToWrapDateAndInt) {
                CastFunction castFunction = new CastFunction();
                castFunction.setParameter(new FunctionParameter(columnReference));
                castFunction.setType("VARCHAR(33)");
                function.getParameters().add(new FunctionParameter(castFunction));
                concatenatedString2.getItems().add(new ConcatenatedStringItem(castFunction));
            } else if ("DATE".equals(type.getTypeName()) && isToWrapDateAndInt) {
                Function dateFunction = castOracleDate(columnReference);
                function.getParameters().add(new FunctionParameter(dateFunction));
                concatenatedString2.getItems().add(new ConcatenatedStringItem(dateFunction));
            } else {
                function.getParameters().add(new FunctionParameter(columnReference));
                concatenatedString2.getItems().add(new ConcatenatedStringItem(columnReference));
            }
            // Value if not null: column and space
            concatenatedString2.getItems().add(new ConcatenatedStringItem(SPACE));

            // Second NVL2 parameter: the value followed by one space.
            function.getParameters().add(new FunctionParameter(concatenatedString2));

            // Value if null: empty string
            function.getParameters().add(new FunctionParameter(EMPTY_STRING));

            // Parts are appended in the order of the list, which getMatchColumnForQuery has
            // already sorted by sequence.
            concatenatedString.getItems().add(new ConcatenatedStringItem(function));
        }

        return new SelectColumn(concatenatedString);
    }

    /**
     * Returns an SQL Server select column concatenating the given source columns.
     * 
     * @param matchColumnSourceColumns
     *            list of {@link MrmMatchColumnSourceColumn}
     * @param tableAlias
     *            name
     * @return Returns the select column for the concatenated source columns
     */
    private static SelectColumn getMatchColumnForMssqlQuery(MrmRepository repository,
            List<MrmMatchColumnSourceColumn> matchColumnSourceColumns, String tableAlias, boolean isToWrapDateAndInt) {
        // For SQL Server, each source column becomes ISNULL(value + ' ', '') and the parts are
        // concatenated, then the whole is wrapped in NULLIF(..., ''). With SQL Server's default
        // null concatenation a null value makes value + ' ' null, so ISNULL yields ''. For example
        // A='X' and B=null give 'X ', and two nulls give '' and then NULL.
        ConcatenatedString sourceColumnsConcatenatedStrings = new ConcatenatedString();
        for (MrmMatchColumnSourceColumn sourceColumn : matchColumnSourceColumns) {
            MrmColumn column = repository.findColumnById(sourceColumn.getColumnRowid());
            ColumnReference columnReference = new ColumnReference(tableAlias, column.getName());
            Function isNullFunction = new Function();
            isNullFunction.setName("ISNULL");

            // use MrmDataType to verify number/date
            MrmDataType type = MrmDataType.create(column);
            if (type == null) {
                return null; // unrecognized data type
            }

            ConcatenatedString valueWithSpace = new ConcatenatedString();
            if ("INT".equals(type.getTypeName()) && isToWrapDateAndInt) {
                CastFunction castFunction = new CastFunction();
                castFunction.setParameter(new FunctionParameter(columnReference));
                castFunction.setType("VARCHAR(33)");
                valueWithSpace.getItems().add(new ConcatenatedStringItem(castFunction));
            } else if ("DATE".equals(type.getTypeName()) && isToWrapDateAndInt) {
                ConcatenatedStringItem concatenatedStringItem = new ConcatenatedStringItem(castMssqlDate(columnReference));
                valueWithSpace.getItems().add(concatenatedStringItem);
            } else {
                valueWithSpace.getItems().add(new ConcatenatedStringItem(columnReference));
            }
            valueWithSpace.getItems().add(new ConcatenatedStringItem(SPACE));
            // The value with its trailing space is ISNULL's first argument and the empty string
            // its fallback.
            isNullFunction.getParameters().add(new FunctionParameter(valueWithSpace));

            isNullFunction.getParameters().add(new FunctionParameter(EMPTY_STRING));

            sourceColumnsConcatenatedStrings.getItems().add(new ConcatenatedStringItem(isNullFunction));
        }

        // Append nullIf function
        Function nullIfFunction = new Function();
        nullIfFunction.setName("NULLIF");
        nullIfFunction.getParameters().add(new FunctionParameter(sourceColumnsConcatenatedStrings));
        nullIfFunction.getParameters().add(new FunctionParameter(EMPTY_STRING));
        return new SelectColumn(nullIfFunction);
    }

    /**
     * Builds the DB2 multi-column value the same way as the SQL Server builder, with COALESCE in
     * place of ISNULL and NULLIF applied to the whole concatenation.
     */
    private static SelectColumn getMatchColumnForDb2Query(MrmRepository repository,
            List<MrmMatchColumnSourceColumn> matchColumnSourceColumns, String tableAlias, boolean isToWrapDateAndInt) {
        ConcatenatedString sourceColumnsConcatenatedStrings = new ConcatenatedString();
        for (MrmMatchColumnSourceColumn sourceColumn : matchColumnSourceColumns) {
            MrmColumn column = repository.findColumnById(sourceColumn.getColumnRowid());
            ColumnReference columnReference = new ColumnReference(tableAlias, column.getName());
            Function isNullFunction = new Function();
            // COALESCE with two arguments returns the first non-null one, so a null value with its
            // space falls back to ''.
            isNullFunction.setName("COALESCE");

            // use MrmDataType to verify number/date
            MrmDataType type = MrmDataType.create(column);
            if (type == null) {
                return null; // unrecognized data type
            }

            ConcatenatedString valueWithSpace = new ConcatenatedString();
            if ("INT".equals(type.getTypeName()) && isToWrapDateAndInt) {
                CastFunction castFunction = new CastFunction();
                castFunction.setParameter(new FunctionParameter(columnReference));
                castFunction.setType("VARCHAR(33)");
                valueWithSpace.getItems().add(new ConcatenatedStringItem(castFunction));
            } else if ("DATE".equals(type.getTypeName()) && isToWrapDateAndInt) {
                // DB2 dates are formatted by the same TO_CHAR call used for Oracle.
                ConcatenatedStringItem concatenatedStringItem = new ConcatenatedStringItem(castOracleDate(columnReference));
                valueWithSpace.getItems().add(concatenatedStringItem);
            } else {
                valueWithSpace.getItems().add(new ConcatenatedStringItem(columnReference));
            }
            valueWithSpace.getItems().add(new ConcatenatedStringItem(SPACE));
            isNullFunction.getParameters().add(new FunctionParameter(valueWithSpace));

            isNullFunction.getParameters().add(new FunctionParameter(EMPTY_STRING));

            sourceColumnsConcatenatedStrings.getItems().add(new ConcatenatedStringItem(isNullFunction));
        }

        // Append nullIf function
        Function nullIfFunction = new Function();
        nullIfFunction.setName("NULLIF");
        nullIfFunction.getParameters().add(new FunctionParameter(sourceColumnsConcatenatedStrings));
        nullIfFunction.getParameters().add(new FunctionParameter(EMPTY_STRING));
        return new SelectColumn(nullIfFunction);
    }

    /**
     * Return the oracle date function.
     * 
     * @param columnReference
     *            columnReference
     * @return cast function
     */
    public static Function castOracleDate(ColumnReference columnReference) {
        // Formats a date column as text with TO_CHAR and the pattern YYYY/MM/DD HH24:MI:SS, giving
        // year, month, day and a 24-hour time; used for Oracle and DB2.
        Function formatFunction = new Function();
        formatFunction.setName("TO_CHAR");
        formatFunction.getParameters().add(new FunctionParameter(columnReference));
        formatFunction.getParameters().add(new FunctionParameter(new Literal("YYYY/MM/DD HH24:MI:SS")));
        return formatFunction;
    }

    /**
     * Return the mssql date function.
     * 
     * @param columnReference
     *            columnReference
     * @return cast function
     */
    public static ConcatenatedString castMssqlDate(ColumnReference columnReference) {
        // Builds the SQL Server date text as two CONVERT calls joined by a space: the first
        // converts to VARCHAR(10) and the second to VARCHAR(8), so the result is at most 10 + 1 +
        // 8 = 19 characters.
        ConcatenatedString dateConcatString = new ConcatenatedString();
        // first date
        Function dateFormatFunction = new Function();
        dateFormatFunction.setName("CONVERT");

        dateFormatFunction.getParameters().add(new FunctionParameter(getVarcharAsFunction(10)));
        dateFormatFunction.getParameters().add(new FunctionParameter(columnReference));
        dateFormatFunction.getParameters().add(new FunctionParameter(new Literal(111L)));

        // The space goes between the two parts, so the date text comes first and the time text
        // last.
        dateConcatString.getItems().add(new ConcatenatedStringItem(dateFormatFunction));
        dateConcatString.getItems().add(new ConcatenatedStringItem(SPACE));

        // second time
        Function timeFormatFunction = new Function();
        timeFormatFunction.setName("CONVERT");

        timeFormatFunction.getParameters().add(new FunctionParameter(getVarcharAsFunction(8)));
        timeFormatFunction.getParameters().add(new FunctionParameter(columnReference));
        timeFormatFunction.getParameters().add(new FunctionParameter(new Literal(108L)));

        dateConcatString.getItems().add(new ConcatenatedStringItem(timeFormatFunction));
        return dateConcatString;
    }

    /**
     * Returns varchar as a function.
     * @param size
     *            size
     * @return Returns varchar as a function
     */
    private static Function getVarcharAsFunction(int size) {
        // Represents the target type VARCHAR(size) as a function node, so it can be passed as
        // CONVERT's first parameter like any other expression.
        Function varchar = new Function();
        varchar.setName("VARCHAR");
        varchar.getParameters().add(new FunctionParameter(new Literal(size)));
        return varchar;
    }

    /**
     * Returns a list of parent columns for this {@link MrmForeignKey}.
     * 
     * @param repository
     *            repository
     * @param fk
     *            {@link MrmForeignKey}
     * @return Returns the list of parent columns for this {@link MrmForeignKey}
     */
    private static List<MrmColumn> getParentColumns(MrmRepository repository, MrmForeignKey fk) {
        // Looks up the parent-side column of each key constraint column, in the foreign key's own
        // order; the join code pairs these by index with getKeyColumns.
        List<MrmColumn> list = new ArrayList<MrmColumn>();
        for (ReposKeyConstraintColumnDataObject reposKeyConstraintColumnDataObject : fk.getKeyConstraintColumns()) {
            // Each entry must be a ReposKeyConstraintColumnDataAccessObject, or the cast throws
            // ClassCastException; the row id is trimmed before the lookup so padded ids still
            // resolve.
            ReposKeyConstraintColumnDataAccessObject parentConstraintColumn = (ReposKeyConstraintColumnDataAccessObject) reposKeyConstraintColumnDataObject;
            list.add(repository.findColumnById((parentConstraintColumn.getParentColumnRowId()).trim()));
        }
        return list;
    }

    /**
     * Returns a list of key columns for this {@link MrmForeignKey}.
     * 
     * @param repository
     *            repository
     * @param fk
     *            {@link MrmForeignKey}
     * @return Returns the list of key columns for this {@link MrmForeignKey}
     */
    private static List<MrmColumn> getKeyColumns(MrmRepository repository, MrmForeignKey fk) {
        // Looks up the constraint-side column of each key constraint column, in the same order as
        // getParentColumns, with the same cast and trimming.
        List<MrmColumn> list = new ArrayList<MrmColumn>();
        for (ReposKeyConstraintColumnDataObject reposKeyConstraintColumnDataObject : fk.getKeyConstraintColumns()) {
            ReposKeyConstraintColumnDataAccessObject constraintColumn = (ReposKeyConstraintColumnDataAccessObject) reposKeyConstraintColumnDataObject;
            list.add(repository.findColumnById((constraintColumn.getConstraintColumnRowId()).trim()));
        }
        return list;
    }

    /**
     * Compares the part of the two strings that represent the filters conditions for a given path component.
     * 
     * @param sql1
     *            string
     * @param sql2
     *            string
     * @param pathComp
     *            {@link MrmMatchPathComponent}
     * @param repos
     *            repository
     * @return Returns true if all the filter conditions for the given path component in sql1 are also in sql2
     */
    public static boolean comparePathCompMtipSql(String sql1, String sql2, MrmMatchPathComponent pathComp,
            MrmRepository repos) {
        // For each filter of the component, finds the filter clause in sql1 by its prefix, cuts it
        // out of both strings, and requires the two clauses to be equal ignoring case and
        // surrounding space. After all filters, the remaining texts must also match that way, so
        // filter clauses may appear in different places while everything else must be the same.
        // With no filters this is a plain case-insensitive comparison of the trimmed strings.
        boolean result = true;
        String s1 = sql1;
        String s2 = sql2;
        for (MrmMatchPathComponentFilter filter : pathComp.getFilters()) {
            MrmColumn filterColumn = repos.findColumnById(filter.getColumnId());

            String filterSqlStart = pathComp.getName().trim().toUpperCase() + "." + filterColumn.getName() + " IN ('";
            // The prefix is the trimmed, upper-cased component name, a dot, the column name as
            // stored, and IN (' ; indexOf is case-sensitive even though the final comparisons are
            // not.
            int index1 = s1.indexOf(filterSqlStart);

            // When no IN clause is found, the NOT IN form is tried; if neither is present in sql1
            // the strings are reported as different.
            if (index1 == -1) {
                filterSqlStart = pathComp.getName().trim().toUpperCase() + "." + filterColumn.getName()
                        + " NOT IN ('";
                index1 = s1.indexOf(filterSqlStart);

                if (index1 == -1) {
                    result = false;
                    break;
                }
            }
            // The clause is taken to end at the first ')' after its start, inclusive; for example
            // X.C IN ('A','B') AND ... yields X.C IN ('A','B').
            int index2 = s1.indexOf(')', index1) + 1;
            String f1 = s1.substring(index1, index2);
            // Removing the clause means a repeated filter on the same column finds the next
            // occurrence on the following pass.
            s1 = s1.substring(0, index1) + s1.substring(index2);

            // sql2 is searched with the prefix that matched in sql1, so an IN clause in one string
            // and a NOT IN clause in the other count as a mismatch.
            index1 = s2.indexOf(filterSqlStart);
            if (index1 == -1) {
                result = false;
                break;
            }
            index2 = s2.indexOf(')', index1) + 1;
            String f2 = s2.substring(index1, index2);
            s2 = s2.substring(0, index1) + s2.substring(index2);

            // The two cut-out clauses must have the same values in the same order; the same values
            // in a different order do not match.
            if (!f1.trim().equalsIgnoreCase(f2.trim())) {
                result = false;
                break;
            }
        }

        // The remainder is compared only when every filter clause matched, and it includes any OR
        // ... null parts of NOT IN filters, since only the text up to the first ')' was cut.
        if (result) {
            result = s1.trim().equalsIgnoreCase(s2.trim());
        }
        return result;
    }

}
