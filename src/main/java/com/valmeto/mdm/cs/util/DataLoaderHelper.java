/*
 * Builds SQL filters that select a descendant record's ROWID_OBJECT by joining up through its
 * COSimple ancestors to a given root row, and drives DataLoader runs that read base objects
 * together with system children such as XREF, HISTORY and MATCH. Static methods handle path
 * resolution, join and field-filter clauses, shadow and system column naming, and option merging.
 * Instance methods share one lazily created DataLoader and repository. Each instance load sets the
 * loader's simple, decision, filter, page size and history date, runs it, and then resets those
 * settings, so calls can follow one another on the same loader. A BVT or TRUST type request
 * triggers a second full-size load whose BO rows are attached to the first result by rowid object.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatemenentBuilderAndBindsHolder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.google.common.collect.Sets;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BoStorage;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class supports algorithms for record/field based filtering given the {@code StepContext}.It
 * can be used in combination with {@code DataDecision} and {@code DataLoader}.
 */
public class DataLoaderHelper {

    /**
     * Physical column names used when building joins and filters; ROWID_OBJECT is the column that
     * the root and per-level rowid conditions compare against.
     */
    public static final String ROWID_OBJECT = "ROWID_OBJECT";
    public static final String ROWID_OBJECT_FIELD = "rowidObject";
    public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    public static final String ROWID_XREF = "ROWID_XREF";
    public static final String HUB_STATE_IND = "HUB_STATE_IND";
    /**
     * A column starting with SHADOW_PREFIX counts as a shadow column only if it does not also
     * start with MIGRATION_PREFIX; see isShadowColumnName.
     */
    public static final String SHADOW_PREFIX = "S_";
    public static final String MIGRATION_PREFIX = "S__";

    private static final Logger LOGGER = LoggerFactory.getLogger(DataLoaderHelper.class);
    /**
     * Filled lazily from the step context by getMrmRepository unless it was set explicitly
     * beforehand.
     */
    private MrmRepository mrmRepository;
    private final StepContext stepContext;
    /**
     * One loader shared by every instance load method except load; its per-call settings are reset
     * after each run.
     */
    private DataLoader dataLoader;
    /**
     * Passed to the loader on each instance load; it stays null unless setHistoryDate was called.
     */
    private Date historyDate;

    /**
     * Creates the loader on first use and hands it the repository; a loader set through
     * setDataLoader is used as is, without the repository being pushed to it.
     */
    public DataLoader getDataLoader() throws StepException {
        if (dataLoader == null) {
            dataLoader = new DataLoader(stepContext);
            dataLoader.setMrmRepository(getMrmRepository());
        }
        return dataLoader;
    }

    public DataLoaderHelper setDataLoader(DataLoader dataLoader) {
        this.dataLoader = dataLoader;
        return this;
    }

    public DataLoaderHelper(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public DataLoaderHelper setMrmRepository(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
        return this;
    }

    /**
     * Resolved once per helper from the step context; later calls reuse it.
     */
    private MrmRepository getMrmRepository() throws StepException {
        if (mrmRepository == null) {
            mrmRepository = StepHelper.getRepository(stepContext);
        }
        return mrmRepository;
    }

    /**
     * Get where clause to filter a given record by invoker hierarchical conditions
     *
     * @param childNode        node where we are getting child
     * @param cd               {@code}ConnectionData
     * @param rootRowId        root rowid_Object
     * @param childFilterNodes map of filter conditions
     * @return filtered where clause
     * @deprecated Use getFilterInSubQuery which is binding parameters
     */
    @Deprecated
    public static SelectStatementBuilder getFilterInSubQueryLiteral(ObjectContainer childNode, ConnectionData cd,
                                                                    String rootRowId,
                                                                    Map<String, CoFilterNode> childFilterNodes) {
        // Literal mode embeds the root and per-level rowids directly in the SQL text instead of
        // collecting bind parameters.
        return getFilterInSubQueryInternal(childNode, cd, rootRowId, true, childFilterNodes).getBuilder();
    }

    /**
     * Return selected conditions tuple with builder including params builder add records match filter coditions given
     * record by rowid_object
     *
     * @param childNode public/any child node
     * @param cd        {@see ConnectionData}
     * @param rootRowId id of root record
     * @return select statments and parameters for sub filter (s0.rowid_bject = :s0rowidobect AND s0.lastname = 'Mann'
     * etc.)
     */
    public static SelectStatemenentBuilderAndBindsHolder getFilterInSubQuery(ObjectContainer childNode,
                                                                             ConnectionData cd, String rootRowId) {
        // Passes no per-level filter nodes, so only the root rowid and each level's field filters
        // restrict the rows.
        return getFilterInSubQueryInternal(childNode, cd, rootRowId, false, Collections.emptyMap());
    }

    /**
     * Return selected conditions tuple with builder including params builder add records match filter coditions given
     * record by rowid_object
     *
     * @param childNode public/any child node
     * @param cd        {@see ConnectionData}
     * @param rootRowId id of root record
     * @param literal   if true build select statement with literal else with params placholders
     * @return select statments and parameters for sub filter (s0.rowid_bject = :s0rowidobect AND s0.lastname = 'Mann'
     * etc.)
     */
    private static SelectStatemenentBuilderAndBindsHolder getFilterInSubQueryInternal(ObjectContainer childNode,
                                                                                      ConnectionData cd,
                                                                                      String rootRowId, boolean literal,
                                                                                      Map<String, CoFilterNode> childFilterNodes) {
        // Aliases follow the path index: s0 is the requested node, s1 its ancestor, and so on up
        // to the root. For a path [C, B, A] the query reads C s0, B s1 and A s2, with
        // s2.ROWID_OBJECT fixed to rootRowId; it joins s0 to s1 and s1 to s2, and selects
        // s0.ROWID_OBJECT.
        SelectStatemenentBuilderAndBindsHolder response = new SelectStatemenentBuilderAndBindsHolder(cd);

        List<COSimple<?, ?>> simples = getPath(childNode);
        SelectStatementBuilder builder = response.getBuilder();
        // With a one-element path the node is itself the root, so no root rowid condition is added
        // and rootRowId is ignored.
        if (simples.size() > 1) { // if we select root we do not have any filter on it
            // bind root
            String rootTableAlias = "s" + (simples.size() - 1);
            SimpleColumn rootColumn = new SimpleColumn(rootTableAlias, ROWID_OBJECT);
            if (literal) {
                builder.getWhereClause().addComparison(
                        new Comparison(rootColumn, ComparisonOperator.EQUALS, rootRowId));
            } else {
                // In bind mode each placeholder gets its parameter appended in the same order,
                // root first, so the parameter list lines up with the placeholders.
                builder.getWhereClause().addBoundComparison(rootColumn, ComparisonOperator.EQUALS);
                response.getParameters().add(
                        new Parameter(MetaDataUtils.getFormatedRowidObject(rootRowId)));
            }
        }
        // add s0.ROWID_OBJECT_NAME = :s0rowidobject AND s0.sample_field = :s0sadefd etc.
        String prefix = "s";
        for (int i = 0; i < simples.size(); i++) {
            String parentAlias = prefix + i;
            String childAlias = prefix + (i + 1);
            COSimple<?, ?> currentRoot = simples.get(i);

            builder.addToFromList(new Table(currentRoot.getHubObject(), parentAlias));
            // Filter nodes are matched by the COSimple name; a node with a key pins that level's
            // ROWID_OBJECT to the key's rowid, joined by AND.
            if (!childFilterNodes.isEmpty() && childFilterNodes.containsKey(currentRoot.getName())) {
                CoFilterNode simpleFilter = childFilterNodes.get(currentRoot.getName());
                if (simpleFilter.getKey() != null) {
                    builder.getWhereClause().addLogicalOperator(LogicalOperator.AND);
                    SimpleColumn childColumn = new SimpleColumn(parentAlias, ROWID_OBJECT);
                    if (literal) {
                        builder.getWhereClause().addComparison(
                                new Comparison(childColumn, ComparisonOperator.EQUALS,
                                        simpleFilter.getKey().getRowid()));
                    } else {
                        builder.getWhereClause().addBoundComparison(childColumn, ComparisonOperator.EQUALS);
                        response.getParameters().add(
                                new Parameter(MetaDataUtils.getFormatedRowidObject(simpleFilter.getKey()
                                        .getRowid())));
                    }
                }
            }
            // Field filters for this level are written against its own alias.
            addFieldFilters(builder.getWhereClause(), currentRoot, parentAlias);
            // The last element is the root, which has no further ancestor to join.
            if (i < simples.size() - 1) {
                COSimple<?, ?> child = simples.get(i + 1);
                // The ancestor is cast to COComposite; it supplies the constraint linking it to
                // the current node, which is parsed into a ForeignKey.
                String constraint = ((COComposite) child).getConstraintForChild(currentRoot);
                ForeignKey foreignKey = new ForeignKey(constraint);
                // Each foreign-key column is placed on the alias of the table that owns it: when
                // the ancestor's table is the key's child table, the ancestor alias gets the child
                // column, otherwise the current alias does.
                if (foreignKey.getChildTable().equals(child.getHubObject())) {
                    addJoin(builder.getWhereClause(), foreignKey, parentAlias, childAlias);
                } else {
                    addJoin(builder.getWhereClause(), foreignKey, childAlias, parentAlias);
                }
            }
        }
        // Only the requested node's rowid is selected, so the result can serve as a single-column
        // subquery.
        builder.addToSelectList(new SimpleColumn("s0", ROWID_OBJECT));
        return response;
    }

    /**
     * Adds join condition between 2 tables to where clause based on ForeignKey metadata
     */
    private static void addJoin(WhereClause where, ForeignKey foreignKey, String parentAlias, String childAlias) {
        // Produces parentAlias.parentColumn = childAlias.childColumn; AND is prefixed only when
        // the clause already has text, so a first condition stands alone.
        SimpleColumn parentColumn = new SimpleColumn(parentAlias, foreignKey.getParentColumn());
        SimpleColumn childColumn = new SimpleColumn(childAlias, foreignKey.getChildColumn());
        if (StringUtils.isNotBlank(where.toString())) {
            where.addLogicalOperator(LogicalOperator.AND);
        }
        where.addComparison(new Comparison(parentColumn, ComparisonOperator.EQUALS, childColumn));
    }

    /**
     * Returns the COSimple nodes on the path from the given child node up to the root, child first
     */
    public static List<COSimple<?, ?>> getPath(ObjectContainer childNode) {
        List<COSimple<?, ?>> simples = new ArrayList<>();
        // find path to root
        ObjectContainer rootNode = childNode;
        // Walks parent links until the first ancestor that is not a COSimple; if childNode itself
        // is not a COSimple, the list is empty.
        while (rootNode instanceof COSimple) {
            simples.add((COSimple<?, ?>) rootNode);
            rootNode = ((COSimple<?, ?>) rootNode).getParent();
        }
        return simples;
    }

    /**
     * Example: S_NAME is a shadow column, while S__NAME and NAME are not.
     */
    public static boolean isShadowColumnName(String columnName) {
        return StringUtils.startsWith(columnName, SHADOW_PREFIX) &&
                !StringUtils.startsWith(columnName, MIGRATION_PREFIX);
    }

    /**
     * Strips the shadow prefix, so S_NAME gives NAME; callers should check isShadowColumnName
     * first, since a name shorter than the prefix makes substring throw.
     */
    public static String getParentColumnName(String shadowColumnName) {
        return shadowColumnName.substring(SHADOW_PREFIX.length());
    }

    public static boolean isShadowProperty(String propertyName) {
        return StringUtils.endsWith(propertyName, "Shadow");
    }

    /**
     * Drops the trailing Shadow suffix, so nameShadow gives name; it is meant for names accepted
     * by isShadowProperty.
     */
    public static String getParentProperyName(String shadowPropertyName) {
        return shadowPropertyName.substring(0, shadowPropertyName.length() - "Shadow".length());
    }

    /**
     * Add field filters using default alias of main table (test_table.sample_field = :{test_tablesample_field})
     */
    public static void addFieldFilters(StepContext stepContext, COSimple<?, ?> node, StringBuilder builder,
                                       Collection<Parameter> params) {
        // These overloads differ only in the target: a text builder plus a parameter collection
        // using the default or a given alias, or a structured condition clause.
        new FieldFiltersBuilderHelper(stepContext, builder, params, node).addFieldFilters();
    }

    /**
     * Add field filters with passed tableAlias (:{aliasTable.sample_field} = {tableColumnPrefix :{aliasTable.sample_field}})
     */
    public static void addFieldFilters(StepContext stepContext, COSimple<?, ?> node, StringBuilder builder,
                                       Collection<Parameter> params, String tableAlias) {
        new FieldFiltersBuilderHelper(stepContext, builder, params, node, tableAlias).addFieldFilters();
    }

    /**
     * Add field filters to passed {@code WhereClause} with tableAlias
     */
    public static void addFieldFilters(ConditionClause where, COSimple<?, ?> node, String tableAlias) {
        new FieldFiltersWhereClauseHelper(where, node, tableAlias).addFieldFilters();
    }

    /**
     * Finds the most 'restricted' HUB_STATE_INDICATOR out of the collection.
     *
     * @param stateIndicators the collection containing HUB_STATE_INDICATORs
     * @return the most 'restricted' HUB_STATE_INDICATOR out of the collection
     */
    public static HubStateIndicator getMinHubStateIndicator(Collection<HubStateIndicator> stateIndicators) {
        // Null or empty input yields null rather than an exception.
        if (stateIndicators == null || stateIndicators.isEmpty()) {
            return null;
        }
        // Sorting a copy leaves the caller's collection in its order; the first element under the
        // natural ordering is returned.
        HubStateIndicator[] hsi = new HubStateIndicator[stateIndicators.size()];
        stateIndicators.toArray(hsi);
        Arrays.sort(hsi);
        return hsi[0];
    }

    /**
     * Get filtered options based on children and defaults
     */
    public static Iterable<String> getOptions(CoFilterNode coFilterNode, List<String> defaultOptions,
                                              String... systemChildNames) {
        // Child filter nodes are grouped by name. For each requested system child, the first node
        // with that name supplies its content metadata, or defaultOptions is used when no such
        // child exists. Example: a child XREF=[A], defaults [B], and names XREF and MATCH give {A,
        // B}. The union is a HashSet, so duplicates collapse and order is lost.
        Map<String, List<CoFilterNode>> map = StepHelper.toMap(coFilterNode);
        Set<String> finalOptions = new HashSet<String>();
        for (String systemChildName : systemChildNames) {
            List<CoFilterNode> filterNodes = map.get(systemChildName);
            CoFilterNode node = filterNodes != null ? filterNodes.get(0) : null;
            List<String> options = node != null ? node.getContentMetadata() : defaultOptions;
            finalOptions.addAll(options);
        }
        return finalOptions;
    }

    /**
     * Reading of Simple and it system children by given list of bos decisions
     *
     * @throws StepException
     */
    public List<IRecordStorage> readBosWithSystemChildren(Simple simple, List<IRecordStorage> loadedBos,
                                                          CoFilterNode coFilterNode, int defailtPageSize)
            throws StepException {
        // The BO is looked up by the hub object's name; the node's own content metadata acts as
        // the default option list for any missing XREF, HISTORY or MATCH child.
        String boTableName = simple.getHubObject().getUid().getName();

        DataLoader dataLoader = getDataLoader();
        MrmBaseObject bo = getMrmRepository().findBaseObjectByName(boTableName);
        Iterable<String> options = getOptions(coFilterNode, coFilterNode.getContentMetadata(), "XREF",
                "HISTORY",
                "MATCH");
        DataDecision decision = new DataLoadAndShowDecision(stepContext, boTableName).setOptions(options);

        // Settings must be applied to the shared loader before loadData, which clears them again
        // afterwards.
        dataLoader.setSimple(simple).setDataDecision(decision).setCoFilterNode(coFilterNode).setDefailtPageSize(
                defailtPageSize).setHistoryDate(getHistoryDate());
        List<IRecordStorage> bos = loadData(loadedBos, dataLoader, bo);
        // Any of these options calls for best-version data, so a second load fetches it and each
        // result row gets the matching BO row by rowid object.
        if (CollectionUtils.containsAny(coFilterNode.getContentMetadata(),
                Arrays.asList("BVT", "TRUST",
                        "CONTRIBUTING_XREF", "XREF_TRUST"))) {
            Map<String, BoStorage> bvtRows = getDataForBvtCalculation(simple, bos);
            for (IRecordStorage storage : bos) {
                BoStorage boStorage = (BoStorage) storage;
                boStorage.setBvtRow(bvtRows.get(boStorage.getRowidObject()).getBoRow());
            }
        }
        return bos;
    }

    /**
     * Loads data with the current settings of the given loader and resets those settings afterwards
     *
     * @throws StepException if data access fails
     */
    private List<IRecordStorage> loadData(List<IRecordStorage> loadedBos, DataLoader dataLoader, MrmBaseObject bo)
            throws StepException {
        // Data access failures are logged and rethrown as StepException; the finally block resets
        // the loader even then, so a failed call leaves no settings behind for the next one.
        try {
            return dataLoader.loadData(bo, loadedBos);
        } catch (DataAccessException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new StepException(e, e.getLocalizedMessage());
        } finally {
            // do not save settings between steps
            cleanSettings(dataLoader);
        }
    }

    private void cleanSettings(DataLoader dataLoader) {
        if (dataLoader == null) {
            return;
        }
        // Page size goes back to 10, and the other settings go back to null.
        dataLoader.setSimple(null).setDataDecision(null).setCoFilterNode(null).setDefailtPageSize(10).setHistoryDate(
                null);
    }

    /**
     * Returns data loaded for BVT calculation (BVT, TRUST, XREF and PENDING_XREF), mapped by rowid object
     *
     * @param simple,   BO simple
     * @param loadedBos loaded bos bo for parants of simple
     * @return {@link BoStorage} objects by rowid object
     * @throws StepException
     */
    private Map<String, BoStorage> getDataForBvtCalculation(Simple simple, List<IRecordStorage> loadedBos)
            throws StepException {
        String boTableName = simple.getHubObject().getUid().getName();

        DataLoader dataLoader = getDataLoader();
        MrmBaseObject bo = getMrmRepository().findBaseObjectByName(boTableName);
        // An empty filter for the simple keeps the caller's filter from narrowing the BVT load,
        // and a page size of Integer.MAX_VALUE keeps every matching record on one page.
        CoFilterNode coFilterNode = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), simple.getName());
        Iterable<String> options = Arrays.asList("BVT", "TRUST", "XREF", "PENDING_XREF");
        DataDecision decision = new DataLoadAndShowDecision(stepContext, boTableName).setOptions(options);

        dataLoader.setSimple(simple).setDataDecision(decision).setCoFilterNode(coFilterNode).setDefailtPageSize(
                Integer.MAX_VALUE).setHistoryDate(getHistoryDate());
        List<IRecordStorage> boBvtRows = loadData(loadedBos, dataLoader, bo);
        Map<String, BoStorage> bvtRows = new HashMap<String, BoStorage>();
        // Entries are keyed by rowid object; a later entry with the same rowid replaces an earlier
        // one.
        for (IRecordStorage storage : boBvtRows) {
            BoStorage boStorage = (BoStorage) storage;
            bvtRows.put(boStorage.getRowidObject(), boStorage);
        }
        return bvtRows;
    }

    /**
     * Wraps the single record in a list and returns the first result, or null when nothing was
     * loaded.
     */
    public IRecordStorage readBoWithSystemChildren(Simple simple, IRecordStorage record, CoFilterNode coFilterNode,
                                                   int defailtPageSize) throws StepException {
        List<IRecordStorage> boRecords =
                readBosWithSystemChildren(simple, Collections.singletonList(record), coFilterNode, defailtPageSize);
        return boRecords.isEmpty() ? null : boRecords.get(0);
    }

    /**
     * Get column/field metadata to map it in other system do not return system fields
     */
    public static Map<String, String> getNonSystemColumnMappedToFields(StepContext stepContext, Simple simple) {
        // Keys are the converter's field keys; values are the name segment at index 1 of each
        // non-system field's column.
        Map<String, String> response = new HashMap<String, String>();
        BoToCoConverter converster = new BoToCoConverter(stepContext.getRepository(), false, simple, null);
        for (Map.Entry<String, Field> entry : converster.getAllFileds().entrySet()) {
            Field field = entry.getValue();
            if (!field.isSystem()) {
                response.put(entry.getKey(), field.getColumn().getNameSegment(1));
            }
        }
        return response;
    }

    public Date getHistoryDate() {
        return historyDate;
    }

    public void setHistoryDate(Date historyDate) {
        this.historyDate = historyDate;
    }

    public static MrmTable getTable(MrmBaseObject bo, TableType type) {
        // The table name is the BO name plus the type's suffix, looked up among the BO's child
        // tables with that type id.
        String tableName = bo.getName() + type.getTableSuffix();
        return bo.findChildTableByName(type.getId(), tableName);
    }

    public static String getSystemColumnName(String columnName) {
        // Lookup order is systemName, then the BO, XREF, history and match system field maps; the
        // first hit wins, and null is returned when none matches.
        if ("systemName".equals(columnName)) {
            return DataLoaderHelper.ROWID_SYSTEM;
        }
        String fieldName = CoSdoTypeHelper.getBoSystemFields().get(columnName);
        if (fieldName != null) {
            return fieldName;
        }
        fieldName = CoSdoTypeHelper.getXrefSystemFields().get(columnName);
        if (fieldName != null) {
            return fieldName;
        }
        fieldName = CoSdoTypeHelper.getHistorySystemFields().get(columnName);
        if (fieldName != null) {
            return fieldName;
        }
        fieldName = CoSdoTypeHelper.getMatchSystemFields().get(columnName);
        return fieldName;

    }

    public Map<String, List<? extends Row>> load(String boName, Set<String> rowids, CoFilterNode filterNode,
                                                 List<String> options, TableType tableType) throws StepException {
        MrmBaseObject bo = getMrmRepository().findBaseObjectByName(boName);
        // A fresh loader is used here, so the shared loader's settings are untouched; the rowids
        // are copied into a new set, and only the rows for tableType are returned.
        DataLoader dataLoader = new DataLoader(stepContext);
        DataDecision decision = new DataLoadAndShowDecision(stepContext, boName).setOptions(options);
        dataLoader.setCoFilterNode(filterNode).setDataDecision(decision);
        try {
            return dataLoader.loadData(bo, Sets.newHashSet(rowids)).row(tableType);
        } catch (DataAccessException e) {
            throw new StepException(e, e.getLocalizedMessage());
        }
    }

}
