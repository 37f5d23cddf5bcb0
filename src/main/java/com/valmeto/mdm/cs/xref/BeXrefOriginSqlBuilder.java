/*
 * Builds one SELECT across the XREF tables of a chain of CO simple types, running from the root at
 * index 0 to the target at the end of the list. Each table gets the alias s plus its position and
 * contributes five key columns with position-suffixed aliases. The filter column of the last table
 * is selected as cfk and restricted by an equality or IN condition. Adjacent tables are joined
 * through their foreign-key constraint, with ROWID_OBJECT join columns swapped for ROWID_XREF. The
 * class is a singleton, and the static block fills the hub-state array once.
 */
package com.valmeto.mdm.cs.xref;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * The BeXrefOriginSqlBuilder creates a sql selecting rowid_xref, rowid_object, rowid_system, pkey_src_object in case
 * of composite.
 */

public class BeXrefOriginSqlBuilder {

    public static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
    public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    /**
     * Combined with a path index to form each table alias, such as s0 for the root.
     */
    public static final String PREFIX = "s";
    private static final BeXrefOriginSqlBuilder INSTANCE = new BeXrefOriginSqlBuilder();
    /**
     * Sized from the smart-search hub-state set and filled by the static block in that set's
     * iteration order.
     */
    private static final int[] HUB_STATES_TO_INDEX_ARRAY =
            new int[SmartSearchHelper.HUB_STATES_TO_INDEX_IN_SMART_SEARCH.size()];

    static {
        int i = 0;
        for (HubStateIndicator state : SmartSearchHelper.HUB_STATES_TO_INDEX_IN_SMART_SEARCH) {
            HUB_STATES_TO_INDEX_ARRAY[i++] = state.getValue();
        }
    }

    public static BeXrefOriginSqlBuilder getInstance() {
        return INSTANCE;
    }

    private BeXrefOriginSqlBuilder() {
    }

    protected String getJoinColumnName() {
        return "ROWID_XREF";
    }

    public SelectStatementBuilder getSelectStatementBuilder(final ConnectionData connectionData,
                                                            final List<COSimple<?, ?>> simples, final int rowidsCount) {
        // Filters on ROWID_XREF by default.
        return getSelectStatementBuilder(connectionData, simples, rowidsCount, "ROWID_XREF");
    }

    public SelectStatementBuilder getSelectStatementBuilder(final ConnectionData connectionData,
                                                            final List<COSimple<?, ?>> simples, final int rowidsCount,
                                                            final String filterColumn) {
        final SelectStatementBuilder builder = connectionData.createSelectStatementBuilder();
        // The filter is always on the last table; with three simples it reads s2's column,
        // selected under the alias cfk.
        builder.addToSelectList(new SimpleColumn(PREFIX + (simples.size() - 1), filterColumn, "cfk"));

        final SimpleColumn filter = new SimpleColumn(PREFIX + (simples.size() - 1), filterColumn);
        // A count of 1 binds one equality and a larger count adds an IN with that many
        // placeholders. A count of 0 or below adds no condition.
        if (rowidsCount == 1) {
            builder.getWhereClause().addBoundComparison(filter, ComparisonOperator.EQUALS);
        } else if (rowidsCount > 1) {
            builder.getWhereClause().addInComparison(filter, rowidsCount);
        }

        // The simples list must not be empty, since the join step reads element 0.
        joinRootWithChild(simples, builder);
        return builder;
    }

    /**
     * Joins the xref tables of the composite tree path one after another, using rowid_xref in place of rowid_object.
     *
     * @param simples - Simple type in composite tree path
     * @param builder - SelectStatementBuilder the joins are put into
     */
    protected void joinRootWithChild(final List<COSimple<?, ?>> simples, final SelectStatementBuilder builder) {
        final List<Table> tables = new ArrayList<Table>();
        tables.add(getTable(simples.get(0), PREFIX + 0));
        addKeyColumns(simples.get(0), PREFIX + 0, builder, 0);
        // With a single simple there is nothing to join, so its table goes straight into the FROM
        // list.
        if (simples.size() == 1) {
            builder.addToFromList(tables.get(0));
            return;
        }

        for (int i = 1; i < simples.size(); i++) {
            final COSimple<?, ?> currentRoot = simples.get(i - 1);
            tables.add(getTable(simples.get(i), PREFIX + i));
            addKeyColumns(simples.get(i), PREFIX + i, builder, i);
            final COSimple<?, ?> child = simples.get(i);
            // The constraint is looked up from the parent's side first and then from the child's.
            // The parent must be a COComposite for the cast, and the child must be one when the
            // fallback runs.
            String constraint =
                    ((COComposite) currentRoot).getConstraintForChild(child);
            if (constraint == null) {
                constraint = ((COComposite) child).getConstraintForChild(currentRoot);
            }
            final ForeignKey foreignKey =
                    new ForeignKey(constraint);

            // When the FK's child table is the child's hub object, the child row holds the key.
            if (foreignKey.getChildTable().equals(child.getHubObject())) {
                /*
                 * CHILD FK = PARENT PK CASE In the case of child FK = Parent PK parent table is not referenced in
                 * joined columns. Order of tables matters, we need to do a RIGHT OUTER JOIN
                 */
                addJoin(builder, foreignKey, tables.get(i - 1), tables.get(i), JoinType.RIGHT_OUTER);

            } else {
                /*
                 * FK- PK case In the case of parent FK = child PK child table is not referenced in joined columns.
                 * Order of tables matters, we need to do a LEFT OUTER JOIN
                 */
                addJoin(builder, foreignKey, tables.get(i), tables.get(i - 1), JoinType.LEFT_OUTER);
            }

        }
    }

    protected void addJoin(final SelectStatementBuilder builder, final ForeignKey foreignKey, final Table parent,
                           final Table child, final JoinType joinType) {
        final SimpleColumn parentColumn =
                new SimpleColumn(parent.getAlias(), getJoinColumnName(foreignKey.getParentColumn()));
        final SimpleColumn childColumn =
                new SimpleColumn(child.getAlias(), getJoinColumnName(foreignKey.getChildColumn()));
        // Both callers' branches end up giving Join the earlier path table first. In the
        // right-outer case the arguments arrive in order; in the left-outer case the caller swaps
        // them and this line swaps them back.
        if (JoinType.RIGHT_OUTER.equals(joinType)) {
            builder.addJoin(new Join(joinType, parent, child, parentColumn, childColumn));
        } else {
            builder.addJoin(new Join(joinType, child, parent, parentColumn, childColumn));
        }
    }

    protected Table getTable(final COSimple<?, ?> currentRoot, final String alias) {
        // The table name is the hub object name plus the XREF table suffix.
        return new Table(currentRoot.getHubObject() + TableType.XREF.getTableSuffix(), alias);
    }

    /**
     * Adds ROWID_OBJECT, ROWID_XREF, PKEY_SRC_OBJECT, ROWID_SYSTEM and HUB_STATE_IND from the
     * given alias, each under an alias built from i so that repeated columns stay distinct.
     */
    protected void addKeyColumns(final COSimple<?, ?> simple, final String parentAlias,
            final SelectStatementBuilder builder, final int i) {
        builder.addToSelectList(
                new SimpleColumn(parentAlias, "ROWID_OBJECT",
                        getColumnAlias("ROWID_OBJECT", i)));
        builder.addToSelectList(
                new SimpleColumn(parentAlias, "ROWID_XREF",
                        getColumnAlias("ROWID_XREF", i)));
        builder.addToSelectList(
                new SimpleColumn(parentAlias, PKEY_SRC_OBJECT,
                        getColumnAlias(PKEY_SRC_OBJECT, i)));
        builder.addToSelectList(
                new SimpleColumn(parentAlias, ROWID_SYSTEM,
                        getColumnAlias(ROWID_SYSTEM, i)));
        builder.addToSelectList(
                new SimpleColumn(parentAlias, "HUB_STATE_IND",
                        getColumnAlias("HUB_STATE_IND", i)));
    }

    /**
     * For example, (PKEY_SRC_OBJECT, 2) gives pk2. A null name fails validation and any other
     * unknown name throws IllegalArgumentException.
     */
    public String getColumnAlias(final String columnName, final int i) {
        Validate.notNull(columnName);
        if ("ROWID_OBJECT".equals(columnName)) {
            return "a" + i;
        } else if ("ROWID_XREF".equals(columnName)) {
            return "rx" + i;
        } else if (PKEY_SRC_OBJECT.equals(columnName)) {
            return "pk" + i;
        } else if (ROWID_SYSTEM.equals(columnName)) {
            return "rs" + i;
        } else if ("HUB_STATE_IND".equals(columnName)) {
            return "h" + i;
        } else {
            throw new IllegalArgumentException(columnName);
        }
    }

    private String getJoinColumnName(final String columnName) {
        // Only ROWID_OBJECT is remapped; every other column name passes through unchanged.
        return "ROWID_OBJECT".equals(columnName) ? "ROWID_XREF" : columnName;
    }

    protected int[] getArrayOfBoStates() {
        // Returns a copy so callers cannot change the shared static array.
        return HUB_STATES_TO_INDEX_ARRAY.clone();
    }
}
