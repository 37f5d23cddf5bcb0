package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.util.CoCsSqlBuilderHelper;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.HubStateIndicator;
import com.valmeto.mdm.sss.ReIndexValue;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the SQL that walks from the base object records of a business entity root down a path of
 * its child nodes ("BO to BE"). The nodes of the path are joined in path order with the aliases
 * s0, s1, ... (s0 is the first node of the path), and the ROWID_OBJECT of each node is selected as
 * a0, a1, ....
 */
public class BoToBeSqlBuilder {

  /** the row id column of every base object */
  protected static final String ROWID_OBJECT = "ROWID_OBJECT";
  /** the hub state column of state-managed base objects */
  protected static final String HUB_STATE_IND = "HUB_STATE_IND";
  /** prefix of the table aliases */
  protected static final String TABLE_ALIAS_PREFIX = "s";
  /** prefix of the aliases of the selected row ids */
  protected static final String COLUMN_ALIAS_PREFIX = "a";

  /**
   * Creates a builder.
   */
  protected BoToBeSqlBuilder() {
  }

  /**
   * Returns the nodes of a CO path, one for each element ("A.B.C" gives the nodes A, A.B and
   * A.B.C), following references into the objects they point to.
   *
   * @param repository the repository holding the CO configuration
   * @param path the CO path, elements separated by dots
   * @return the nodes in path order
   */
  public List<COSimple<?, ?>> getCOSimplesFromCOPath(MrmRepository repository, String path) {
    // Follows reference nodes by default, so a path can run on into the object a reference points
    // to.
    return getCOSimplesFromCOPath(repository, path, true);
  }

  /**
   * Returns the nodes of a CO path, one for each element ("A.B.C" gives the nodes A, A.B and
   * A.B.C).
   *
   * @param repository the repository holding the CO configuration
   * @param path the CO path, elements separated by dots
   * @param useRefBranch true to follow reference nodes into the objects they point to
   * @return the nodes in path order
   */
  public List<COSimple<?, ?>> getCOSimplesFromCOPath(MrmRepository repository, String path, boolean useRefBranch) {
    return CoCsSqlBuilderHelper.getCOSimplesFromCOPath(repository, path, useRefBranch);
  }

  /**
   * Returns the constraint that links the root node of a path to the next node of the path below
   * it: for the root path "A.B" and the path "A.B.C.D" the constraint between A.B and A.B.C.
   *
   * @param repository the repository holding the CO configuration
   * @param rootPath the path of the root node
   * @param path the path of a node below the root
   * @return the relationship name of the constraint
   * @throws IllegalArgumentException if the path does not go below the root or no constraint links
   *         the two nodes
   */
  public String getConstraint(MrmRepository repository, String rootPath, String path) {
    List<COSimple<?, ?>> simples = getCOSimplesFromCOPath(repository, path, true);
    // The root path has as many nodes as it has dot-separated elements. For example, the root
    // "A.B" gives depth 2, so for the path "A.B.C.D" the root is node 1 (A.B) and the child is
    // node 2 (A.B.C).
    int rootDepth = StringUtils.split(rootPath, '.').length;
    // The path needs at least one node past the root; an empty root path gives depth 0 and is
    // rejected here.
    if (rootDepth < 1 || simples.size() <= rootDepth) {
      throw new IllegalArgumentException("Path '" + path + "' does not lead below root '" + rootPath + "'");
    }
    COSimple<?, ?> root = simples.get(rootDepth - 1);
    COSimple<?, ?> child = simples.get(rootDepth);
    String constraint = null;
    // the constraint is held by the parent of a child node, or by the child for a reference
    if (root instanceof COComposite) {
      constraint = ((COComposite<?, ?>) root).getConstraintForChild(child);
    }
    // Tried only when the parent holds no constraint for the child.
    if (constraint == null && child instanceof COComposite) {
      constraint = ((COComposite<?, ?>) child).getConstraintForChild(root);
    }
    if (constraint == null) {
      throw new IllegalArgumentException("No constraint links '" + root.getName() + "' and '" + child.getName() + "'");
    }
    return constraint;
  }

  /**
   * Adds the nodes of a path to a select: each node's base object table under the alias s&lt;i&gt;,
   * its ROWID_OBJECT as a&lt;i&gt;, the join of each node to the one before it, and, unless the
   * select looks for deleted records, a filter on the hub states of
   * {@link #getArrayOfBoStates()} for each state-managed base object.
   *
   * @param simples the nodes of the path, in path order
   * @param stateManagement whether the base object of each node is state managed, by base object
   *        name; a base object missing from the map is not filtered on its state
   * @param forDelete true when the select looks for records in any state, including deleted ones
   * @param builder the select to add to
   */
  protected void joinRootWithChild(List<COSimple<?, ?>> simples, Map<String, Boolean> stateManagement,
      boolean forDelete, SelectStatementBuilder builder) {
    WhereClause where = builder.getWhereClause();
    // The same index i names the table alias s<i> and the row id alias a<i>, so a<i> is always the
    // ROWID_OBJECT of s<i>.
    for (int i = 0; i < simples.size(); i++) {
      COSimple<?, ?> simple = simples.get(i);
      String alias = TABLE_ALIAS_PREFIX + i;
      builder.addToFromList(new Table(simple.getHubObject(), alias));
      builder.addToSelectList(new SimpleColumn(alias, ROWID_OBJECT, COLUMN_ALIAS_PREFIX + i));
      // The first node has no node before it to join to; it is narrowed only by what the caller
      // adds to the where clause.
      if (i > 0) {
        where.addLogicalOperatorConditionally(LogicalOperator.AND);
        where.addComparison(CoCsSqlBuilderHelper.createJoin(TABLE_ALIAS_PREFIX + (i - 1), alias,
            simples.get(i - 1), simple));
      }
      // A base object missing from the map gives null and is treated like false: its states are
      // not filtered.
      if (!forDelete && Boolean.TRUE.equals(stateManagement.get(simple.getHubObject()))) {
        where.addLogicalOperatorConditionally(LogicalOperator.AND);
        where.addInComparison(new SimpleColumn(alias, HUB_STATE_IND), getArrayOfBoStates());
      }
    }
  }

  /**
   * Returns the select of the children along a branch below one record: the row ids of the branch
   * nodes as a0, a1, ..., the fields of the last node of the branch as v0, v1, ... and its
   * LAST_UPDATE_DATE as the column after the fields. The row id of the first node is bound as the
   * first parameter; when a lookup value is given, the value is bound as the second parameter and
   * compared with its lookup column on the lookup table of the branch.
   *
   * @param connectionData the connection the select is built for
   * @param simples the nodes of the branch, the node of the record first
   * @param lookupValue the lookup value the lookup node must have, or null
   * @param forDelete true when the select looks for records in any state, including deleted ones
   * @param stateManagement whether the base object of each node is state managed, by base object
   *        name
   * @return the select
   */
  public SelectStatementBuilder getChildrenSelectStatementBuilder(ConnectionData connectionData,
      List<COSimple<?, ?>> simples, ReIndexValue lookupValue, boolean forDelete, Map<String, Boolean> stateManagement) {
    // A single record binds one row id, and one lookup value only when a lookup value is given.
    return getChildrenSelectStatementBuilderBulk(connectionData, simples, lookupValue, forDelete, stateManagement, 1,
        lookupValue != null ? 1 : 0);
  }

  /**
   * Returns the select of the children along a branch below several records, as
   * {@link #getChildrenSelectStatementBuilder}: the row ids of the first node are bound first, one
   * parameter each, and then the lookup values, one parameter each, compared with the lookup
   * column of the given lookup value on the lookup table of the branch.
   *
   * @param connectionData the connection the select is built for
   * @param simples the nodes of the branch, the node of the records first
   * @param lookupValue a lookup value giving the lookup table and column, or null
   * @param forDelete true when the select looks for records in any state, including deleted ones
   * @param stateManagement whether the base object of each node is state managed, by base object
   *        name
   * @param rowidsCount the number of row ids bound
   * @param lookupValuesCount the number of lookup values bound
   * @return the select
   */
  public SelectStatementBuilder getChildrenSelectStatementBuilderBulk(ConnectionData connectionData,
      List<COSimple<?, ?>> simples, ReIndexValue lookupValue, boolean forDelete, Map<String, Boolean> stateManagement,
      int rowidsCount, int lookupValuesCount) {
    SelectStatementBuilder builder = connectionData.createSelectStatementBuilder();
    WhereClause where = builder.getWhereClause();
    // Added before the joins and the lookup condition, so the row id parameters come first, ahead
    // of the lookup values, in the order the caller binds them. A count of 0 adds no row id
    // condition, and the select then spans every record of s0.
    SimpleColumn rootRowidColumn = new SimpleColumn(TABLE_ALIAS_PREFIX + 0, ROWID_OBJECT);
    if (rowidsCount == 1) {
      where.addBoundComparison(rootRowidColumn, ComparisonOperator.EQUALS);
    } else if (rowidsCount > 1) {
      where.addInComparison(rootRowidColumn, rowidsCount);
    }
    joinRootWithChild(simples, stateManagement, forDelete, builder);
    // An empty branch fails here, since index -1 does not exist.
    int last = simples.size() - 1;
    String lastAlias = TABLE_ALIAS_PREFIX + last;
    List<COField> coFields = simples.get(last).getCoFields();
    for (int f = 0; f < coFields.size(); f++) {
      builder.addToSelectList(new SimpleColumn(lastAlias, coFields.get(f).getColumnName(), "v" + f));
    }
    // LAST_UPDATE_DATE takes the alias after the last field. For example, three fields give v0, v1
    // and v2, and LAST_UPDATE_DATE is v3. With no fields, nothing is selected from the last node
    // beyond its row id.
    if (!coFields.isEmpty()) {
      builder.addToSelectList(new SimpleColumn(lastAlias, "LAST_UPDATE_DATE", "v" + coFields.size()));
    }
    // A lookup count of 0 adds no lookup condition even when a lookup value is given.
    if (lookupValue != null && lookupValuesCount > 0) {
      for (int i = 0; i < simples.size(); i++) {
        // Only the first node whose table is the lookup table gets the condition; if no node
        // matches, no lookup condition is added.
        if (simples.get(i).getHubObject().equals(lookupValue.getLookupTableName())) {
          SimpleColumn lookupColumn = new SimpleColumn(TABLE_ALIAS_PREFIX + i, lookupValue.getLookupColumnName());
          where.addLogicalOperatorConditionally(LogicalOperator.AND);
          // One value is compared with equals; more use an IN list with one parameter per value.
          if (lookupValuesCount == 1) {
            where.addBoundComparison(lookupColumn, ComparisonOperator.EQUALS);
          } else {
            where.addInComparison(lookupColumn, lookupValuesCount);
          }
          break;
        }
      }
    }
    return builder;
  }

  /**
   * Returns the hub states of the records the select keeps: by default the business-relevant
   * states, pending and active.
   *
   * @return the hub state values
   */
  protected int[] getArrayOfBoStates() {
    // The array has one slot per state, in the iteration order of the set of states.
    int[] states = new int[SmartSearchHelper.HUB_STATES_TO_INDEX_IN_SMART_SEARCH.size()];
    int i = 0;
    for (HubStateIndicator state : SmartSearchHelper.HUB_STATES_TO_INDEX_IN_SMART_SEARCH) {
      states[i++] = state.getValue();
    }
    return states;
  }
}
