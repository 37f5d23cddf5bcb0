/*
 * Builds a transient driving table for one base object that numbers its rows into BLOCKs of
 * blockSize by dense-ranking them and flooring rank divided by block size. build first derives
 * parent relations from the object's searchable children, then fills an LSST temp table with one
 * child-to-parent row per child for each relation, created by the first select and extended by
 * inserts for the rest. The driving select left-joins that temp table once per relation and ranks
 * by parent ids before ROWID_OBJECT, so children of one parent get adjacent ranks. Without
 * relations the rank orders by ROWID_OBJECT alone, and the result is created as an LSSO table.
 */
package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.LiteralColumn;
import com.valmeto.mdm.api.put.ActionType;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.util.SqlHelper;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.XmlObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DrivingTableBuilderElastic extends DrivingTableBuilderBase {

  /** Used for partitioning by row id object for now */
  public static final String ROWID_OBJECT = "ROWID_OBJECT";
  /** by default elastic is supposed to be partitioned by row id object */
  public static final String PARTITIONING_TEMPLATE = "FLOOR( DENSE_RANK() OVER (ORDER BY %s) / %d) AS BLOCK, ";
  /** alias for base objects */
  public static final String BE_ALIAS = "A";
  /** elastic partitioning does not consider actions */
  public static final int ACTION = SmartSearchHelper.getInstance().convertActionToInt(ActionType.INSERT);
  /**
   * constant action literal written to the SSS_IND column of the driving table
   */
  public static final LiteralColumn SSS_COLUMN = new LiteralColumn(ACTION , "SSS_IND");
  private static final Logger LOGGER = LogManager.getLogger(DrivingTableBuilderElastic.class);
  /**
   * Used only to render the SSS_COLUMN literal in the generated select.
   */
  private final DatabaseType databaseType;
  /**
   * Decides which simple children count as searchable in getSearchableChildren; setHelper can
   * replace it after construction.
   */
  private SmartSearchHelper helper;

  /**
   * relations holder between parents and child objects. for simple hierarchical
   * relationship it uses toChild, for many2many - fromParent - toChild
   */
  public static class FkeysHolder {
    private final String boName;
    private final String beName;
    private final ForeignKey toChild;
    private final ForeignKey fromParent;

    public FkeysHolder(String boName, String beName, ForeignKey toChild) {
      this(boName, beName, toChild, null);
    }

    public FkeysHolder(String boName, String beName, ForeignKey toChild, ForeignKey fromParent) {
      this.boName = boName;
      this.beName = beName;
      this.toChild = toChild;
      this.fromParent = fromParent;
    }

    /**
     * True only when the child sits under a COChildMany, because buildRelations sets fromParent
     * only in that case.
     */
    public boolean isMany2Many() {
      return fromParent != null;
    }

    public String getBoName() {
      return boName;
    }

    public String getBeName() {
      return beName;
    }

    public ForeignKey getToChild() {
      return toChild;
    }

    public ForeignKey getFromParent() {
      return fromParent;
    }

    /**
     * Value equality over all four fields is what lets distinct() in buildRelations drop repeated
     * relations.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }

      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      FkeysHolder that = (FkeysHolder) o;
      return Objects.equals(boName, that.boName) &&
          Objects.equals(beName, that.beName) &&
          Objects.equals(toChild, that.toChild) &&
          Objects.equals(fromParent, that.fromParent);
    }

    @Override
    public int hashCode() {
      return Objects.hash(boName, beName, toChild, fromParent);
    }
  }

  /**
   * Aliases t0, t1, ... are handed out in iteration order by both loops, so keys must iterate in
   * the same order twice for the i-th ORDER BY column to match the i-th join. With two keys the
   * ranking reads ORDER BY t0.PARENT_ROWID_OBJECT,t1.PARENT_ROWID_OBJECT,A.ROWID_OBJECT. An empty
   * temp table name or no keys falls back to plain ROWID_OBJECT partitioning.
   */
  static String generateSql(DatabaseType databaseType, String boName, int blockSize, String tempTableName,
      Collection<FkeysHolder> keys) {
    if (StringUtils.isEmpty(tempTableName) || keys.isEmpty()) {
      return generateSql(databaseType, boName, blockSize);
    }
    String tempTableAliasPrefix = "t";
    StringBuilder select = new StringBuilder();
    StringBuilder partitionIds = new StringBuilder();
    int i = 0;
    for (FkeysHolder key : keys) {
      String alias = tempTableAliasPrefix + i++;
      partitionIds.append(alias).append(".").append("PARENT_ROWID_OBJECT").append(",");
    }
    partitionIds.append(BE_ALIAS).append('.').append(ROWID_OBJECT);
    String partitioning = String.format(PARTITIONING_TEMPLATE, partitionIds.toString(), blockSize);
    select.append("SELECT ").append(partitioning).append(BE_ALIAS).append('.').append(ROWID_OBJECT).append(", ")
        .append(SSS_COLUMN.getColumnRepresentation(databaseType))
        .append(" FROM ").append(boName).append(' ').append(BE_ALIAS);

    i = 0;
    for (FkeysHolder key : keys) {
      String alias = tempTableAliasPrefix + i++;
      // LEFT OUTER keeps base rows that have no parent, whose parent id is then null; the
      // PARENT_NAME condition is needed because one temp table holds rows of every relation.
      select.append(" LEFT OUTER JOIN ").append(tempTableName).append(' ').append(alias)
          .append(" ON (")
          .append(BE_ALIAS).append('.').append(ROWID_OBJECT).append(" = ")
          .append(alias).append(".").append("CHILD_ROWID_OBJECT").append(" AND ")
          .append(alias).append(".").append("PARENT_NAME").append(" = '").append(buildParentRefName(key)).append("')");
    }
    // Only rows with HUB_STATE_IND 1 or 0 get into the driving table.
    select.append(" WHERE ").
        append(BE_ALIAS).append(".HUB_STATE_IND in ( 1 , 0) ");

    return String.format(select.toString(), blockSize);
  }

  /**
   * Default layout without joins, e.g. blockSize 100: ranks 1 to 99 give BLOCK 0, rank 250 gives
   * FLOOR(2.5) = 2.
   */
  private static String generateSql(DatabaseType databaseType, String boName, int blockSize) {
    StringBuilder select = new StringBuilder();
    select.append("SELECT ")
        .append(defaultPartition(blockSize))
        .append(BE_ALIAS).append('.').append(ROWID_OBJECT).append(", ")
        .append(SSS_COLUMN.getColumnRepresentation(databaseType))
        .append(" FROM ").append(boName).append(' ').append(BE_ALIAS)
        .append(' ')
        .append(" WHERE ").
        append(BE_ALIAS).append(".HUB_STATE_IND in ( 1 , 0 ) ");
    return String.format(select.toString(), blockSize);
  }

  /**
   * used for ordering parent-child relations and as the PARENT_NAME value in the temp table
   *
   * @param key key holder with relationship description
   * @return string with relations name such as
   * fromParentParentTable.fromParentChildColumn.toChildChildTable.toChildChildColumn.toChildParentTable
   * for many2many, otherwise parentTable.childColumn.childTable
   */
  static String buildParentRefName(FkeysHolder key) {
    // For a simple relation with parent table P, child column FK and child table C this yields
    // P.FK.C; the many2many form has five parts and so is usually longer, which drives the sort in
    // buildRelations.
    return key.isMany2Many() ?
        key.getFromParent().getParentTable() + '.'
            + key.getFromParent().getChildColumn() + '.'
            + key.getToChild().getChildTable() + '.'
            + key.getToChild().getChildColumn() + '.'
            + key.getToChild().getParentTable()
        : key.getToChild().getParentTable() + '.'
        + key.getToChild().getChildColumn() + '.'
        + key.getToChild().getChildTable();
  }

  /**
   * Grouping by the child column gives one row per child for this relation; MAX picks a single
   * parent id when a child references several. The simple form reads the child table's own
   * ROWID_OBJECT, while the many2many form reads the link table of fromParent, taking the child
   * from toChild's child column and the parent from fromParent's child column.
   */
  static String buildSelectForTempTable(FkeysHolder key) {
    StringBuilder select = new StringBuilder();
    if (key.isMany2Many()) {
      select.append("SELECT ")
          .append(key.getToChild().getChildColumn()).append(" AS CHILD_ROWID_OBJECT, ")
          .append(" MAX(").append(key.getFromParent().getChildColumn()).append(")")
          .append(" AS PARENT_ROWID_OBJECT, ")
          .append('\'').append(buildParentRefName(key)).append("' AS PARENT_NAME")
          .append(" FROM ").append(key.getFromParent().getChildTable())
          .append(" WHERE HUB_STATE_IND in ( 1 , 0)")
          .append(" GROUP BY ").append(key.getToChild().getChildColumn());
    } else {
      select.append("SELECT ")
          .append(ROWID_OBJECT).append(" AS CHILD_ROWID_OBJECT, ")
          .append(" MAX(").append(key.getToChild().getChildColumn()).append(")")
          .append(" AS PARENT_ROWID_OBJECT, ")
          .append('\'').append(buildParentRefName(key)).append("' AS PARENT_NAME")
          .append(" FROM ").append(key.getToChild().getChildTable())
          .append(" WHERE HUB_STATE_IND in ( 1 , 0)")
          .append(" GROUP BY ").append(ROWID_OBJECT);
    }
    return select.toString();
  }

  /**
   * select used to create the temp table: the regular select for the key followed by
   * a UNION ALL part that returns no rows (1=2).
   *
   * @param key relations holder
   */
  static String buildSelectForTempTableCreation(FkeysHolder key) {
    StringBuilder select = new StringBuilder();
    if (key.isMany2Many()) {
      select.append(buildSelectForTempTable(key));
      select.append(" UNION ALL ");
      // The 1=2 condition makes this branch return no rows, so the created table holds exactly the
      // rows of the first select; in the many2many case this branch supplies CHILD_ROWID_OBJECT as
      // the literal null.
      select.append("SELECT ")
          .append("null").append(" AS CHILD_ROWID_OBJECT, ")
          .append(" MAX(").append(key.getFromParent().getChildColumn()).append(")")
          .append(" AS PARENT_ROWID_OBJECT, ")
          .append('\'').append(buildParentRefName(key)).append("' AS PARENT_NAME")
          .append(" FROM ").append(key.getFromParent().getChildTable())
          .append(" WHERE HUB_STATE_IND in ( 1 , 0)")
          .append(" and 1=2 GROUP BY ").append(key.getToChild().getChildColumn());
    } else {
      select.append(buildSelectForTempTable(key));
      select.append(" UNION ALL ");
      select.append("SELECT ")
          .append(ROWID_OBJECT).append(" AS CHILD_ROWID_OBJECT, ")
          .append(" MAX(").append(key.getToChild().getChildColumn()).append(")")
          .append(" AS PARENT_ROWID_OBJECT, ")
          .append('\'').append(buildParentRefName(key)).append("' AS PARENT_NAME")
          .append(" FROM ").append(key.getToChild().getChildTable())
          .append(" WHERE HUB_STATE_IND in ( 1 , 0)")
          .append(" and 1=2 GROUP BY ").append(ROWID_OBJECT);
    }
    return select.toString();
  }

  /**
   * E.g. blockSize 1000 gives FLOOR( DENSE_RANK() OVER (ORDER BY ROWID_OBJECT) / 1000) AS BLOCK,
   * ready to be followed by the selected columns.
   */
  private static String defaultPartition(int blockSize) {
    return String.format(PARTITIONING_TEMPLATE, ROWID_OBJECT, blockSize);
  }

  /**
   * Gathers matches for the table across all given roots into one collection, keeping duplicates
   * found under different roots.
   */
  private static Collection<COSimple<?, ?>> findSimple(Iterable<? extends COSimple<?, ?>> simples,
      MrmTable mrmTable) {
    Collection<COSimple<?, ?>> found = new ArrayList<>();
    for (COSimple<?, ?> simple : simples) {
      found.addAll(findSimpleAsChild(simple, mrmTable));
    }
    return found;
  }

  /**
   * Only composite roots are searched, and only their direct COSimple children are passed on; any
   * other root contributes nothing.
   */
  private static Collection<COSimple<?, ?>> findSimpleAsChild(COSimple<?, ?> simple, MrmTable mrmTable) {
    Collection<COSimple<?, ?>> found = new ArrayList<>();
    if (simple instanceof COComposite) {
      COComposite<?, ?> composite = (COComposite<?, ?>) simple;
      List<XmlObject<?, ?>> children = composite.getChildren();
      for (XmlObject<?, ?> child : children) {
        if (child instanceof COSimple) {
          found.addAll(SmartSearchHelper.findSimple((COSimple<?, ?>) child, mrmTable));
        }
      }
    }
    return found;
  }

  /**
   * builds the selects for the temp table (outer join part and filter conditions will be built later).
   * the first select creates the table, the others are inserted into it.
   *
   * @param boName base object, for now validation only
   * @param keys relations to parents
   * @return list of parts of future temp table sql
   */
  static List<String> buildTempTableSql(String boName, Collection<FkeysHolder> keys) {
    if (keys.isEmpty()) {
      return Collections.emptyList();
    }
    Validate.notEmpty(boName);
    List<String> sqls = new LinkedList<>();
    for (FkeysHolder key : keys) {
      // The first key in iteration order gets the creation select, since buildTempTable creates
      // the table from the first entry and inserts every later one.
      if (sqls.isEmpty()) {
        sqls.add(buildSelectForTempTableCreation(key));
      } else {
        sqls.add(buildSelectForTempTable(key));
      }
    }
    return sqls;
  }

  /**
   * The column list follows the column order of the temp table selects: child, parent, name.
   */
  private static String wrapSelectToInsert(String tempTableName, String select) {
    StringBuilder insert = new StringBuilder();
    insert.append("INSERT INTO ").append(tempTableName)
        .append("(CHILD_ROWID_OBJECT, PARENT_ROWID_OBJECT, PARENT_NAME) ")
        .append(select);
    return insert.toString();
  }

  DrivingTableBuilderElastic(MrmRepository repos, Connection connection) {
    // The database type is read from the connection once and kept for rendering literals.
    this(repos, connection, DatabaseType.getDatabaseType(connection));
  }

  DrivingTableBuilderElastic(MrmRepository repos, Connection connection, DatabaseType databaseType) {
    super(repos, connection);
    this.helper = SmartSearchHelper.getInstance();
    this.databaseType = databaseType;
  }

  SmartSearchHelper getHelper() {
    return helper;
  }

  void setHelper(SmartSearchHelper helper) {
    this.helper = helper;
  }

  @Override
  public String build(String rowidJob, String boName, int blockSize) throws DataAccessException {
    MrmBaseObject bo = repos.findBaseObjectByName(boName);
    try {
      Collection<FkeysHolder> keys = buildRelations(bo);
      String tempTable = buildTempTable(rowidJob, boName, keys);
      String sql = StringUtils.isNotEmpty(tempTable) ?
          generateSql(databaseType, boName, blockSize, tempTable, keys) :
          generateSql(databaseType, boName, blockSize);
      LOGGER.debug(sql);
      return TransientTableManager.create(connection, repos,
          rowidJob, boName, TransientTableType.LSSO, sql, false);
    }
    catch (SQLException e) {
      throw new DataAccessException(e, e.getLocalizedMessage());
    }
  }

  /**
   * builds a relations between base objects and its searchable children base entities,
   * sorted by descending length of the parent reference name, so many2many relations
   * appear first in the collection.
   *
   * @param bo base object
   * @return collection of ordered foreign keys to parent
   */
  Collection<FkeysHolder> buildRelations(MrmBaseObject bo) {
    Collection<COSimple<?, ?>> searchableChildren = getSearchableChildren(repos, bo);
    return searchableChildren.stream().map(child -> {
      // The child's parent is treated as a composite whose constraint to the child gives the
      // direct foreign key.
      COComposite<?, ?> parent = (COComposite<?, ?>) child.getParent();
      // simple hierarchy
      ForeignKey toChild = new ForeignKey(parent.getConstraintForChild(child));
      ForeignKey fromParent = null;
      // A COChildMany parent adds the key from the grandparent to it, making the relation
      // many2many.
      if (parent instanceof COChildMany) {
        COComposite<?, ?> grandParent = ((COChildMany) parent).getParent();
        // many to many
        fromParent = new ForeignKey(grandParent.getConstraintForChild(parent));
      }
      return new FkeysHolder(bo.getName(), child.getName(), toChild, fromParent);
    }).distinct().sorted(Collections.reverseOrder((o1, o2) -> {
          String parentRefNameo1 = buildParentRefName(o1);
          String parentRefNameo2 = buildParentRefName(o2);
          return Integer.compare(parentRefNameo1.length(), parentRefNameo2.length());
        }
    )).collect(Collectors.toList());
  }

  /**
   * builds the LSST temp table holding the relations of all keys.
   *
   * @param rowidJob row id job name to build tmp table there
   * @param boName base object name
   * @param keys relations to parents
   * @return name of the temp table, empty if there are no keys
   */
  String buildTempTable(String rowidJob, String boName, Collection<FkeysHolder> keys) throws SQLException {
    // rowidJob must be non-empty even when keys is empty; with no keys no SQL runs and an empty
    // name comes back.
    Validate.notEmpty(rowidJob);
    String tempTableName = "";
    for (String sql : buildTempTableSql(boName, keys)) {
      // A blank name means the table doesn't exist yet, so this select creates it and later
      // selects are wrapped as inserts into it.
      if (StringUtils.isBlank(tempTableName)) {
        // first select creates the table
        tempTableName = TransientTableManager.create(connection, repos,
            rowidJob, boName, TransientTableType.LSST, sql, false);
      } else {
        SqlHelper.executeDdl(connection, wrapSelectToInsert(tempTableName, sql));
      }
    }
    return tempTableName;
  }

  public Collection<COSimple<?, ?>> getSearchableChildren(MrmRepository repository, MrmTable mrmTable) {
    Collection<COSimple<?, ?>> found = getCOSimplesForBo(repository, mrmTable);
    // Keeps only simples for which the helper reports at least one searchable composite.
    return found.stream().filter(simple -> !helper.getSearchableComposites(repos, simple).isEmpty())
        .collect(Collectors.toList());
  }

  public Collection<COSimple<?, ?>> getCOSimplesForBo(MrmRepository repository, MrmTable mrmTable) {
    // Without a CO configuration there are no children, so build falls back to ROWID_OBJECT
    // partitioning.
    if (repository.getCOConfig() == null) {
      return Collections.emptyList();
    }
    return findSimple(repository.getCOConfig().getCoRoots(), mrmTable);
  }
}
