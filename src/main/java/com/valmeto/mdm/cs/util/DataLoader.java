/*
 * Loads the system-child rows (cross-references, history, control, validation control and match
 * rows) for a page of base object records and wraps each record with its children in a BoStorage.
 * Each table type has its own loader, and XREF and CONTROL also have history variants that replace
 * the current-table loaders when a history date is set and the base object keeps history. For
 * every call, getLoader reconfigures the chosen loader with the filter, sort, paging and data
 * decision taken from the CoFilterNode. The data decision and filter node must be set before
 * loadData is called, because both are read without null checks.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.RangeFunctionColumn;
import com.torsanor.util.database.sql.SimpleColumn;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BoStorage;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.sss.ParseException;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DataLoader {
	private static final Logger LOGGER = Logger.getLogger(DataLoader.class);
	/**
	 * Child names whose filter node, when copied from the parent, keeps the parent's filter, order
	 * and fields; other children have these cleared.
	 */
	private static final Set<String> CHILD_WITH_PARENT_FIELDS_SUPPORT = Collections.unmodifiableSet(Sets.newHashSet("XREF", "HISTORY"));
	
	private final StepContext stepContext;
	/**
	 * Memoized, so the repository lookup runs once on the first get and the connection is reused.
	 * ReposException is wrapped in IllegalStateException because Supplier.get cannot throw checked
	 * exceptions.
	 */
	private Supplier<ConnectionData> connectionData = Suppliers.memoize(new Supplier<ConnectionData>() {
		@Override
		public ConnectionData get() {
			try {
				return ReposDatabase.getDatabaseById(stepContext.getOrsId(), false).getConnection();
			} catch (ReposException e) {
				throw new IllegalStateException(e);
			}
		}
	});
	
	private DataDecision dataDecision;
	private CoFilterNode coFilterNode;
	/**
	 * Page size passed to CoFilterHelper.getPager when the filter node does not give one.
	 */
	private int defailtPageSize = 10;
	
	private MrmRepository mrmRepository;
	private Simple simple;
	private Date historyDate;
	/**
	 * Each loader is created once per DataLoader, and getLoader overwrites its settings on every
	 * call.
	 */
	private final Map<TableType, DataLoaderSystemChild<String>> loaders;
	/**
	 * Holds only XREF and CONTROL; every other type is still read from the current tables when
	 * loading from history.
	 */
	private final Map<TableType, DataLoaderSystemChild<String>> historyLoaders;
	
	
	Simple getSimple() {
		return simple;
	}

	DataLoader setSimple(Simple simple) {
		this.simple = simple;
		return this;
	}

	/**
	 * Fetched from the step context on first use and then cached; a value set through the setter
	 * skips the lookup.
	 */
	MrmRepository getMrmRepository() throws StepException {
		if (mrmRepository == null) {
			mrmRepository = StepHelper.getRepository(stepContext);
		}
		return mrmRepository;
	}

	DataLoader setMrmRepository(MrmRepository mrmRepository) {
		this.mrmRepository = mrmRepository;
		return this;
	}

	public DataLoader(StepContext stepContext) {
		this.stepContext = stepContext;
		
		ImmutableMap.Builder<TableType, DataLoaderSystemChild<String>> builder = new ImmutableMap.Builder<>();
		builder.put(TableType.XREF, new DataLoaderXref(stepContext));
		builder.put(TableType.HISTORY, new DataLoaderBoHistory(stepContext));
		builder.put(TableType.CONTROL, new DataLoaderCtl(stepContext));
		builder.put(TableType.VALIDATION_CONTROL, new DataLoaderVct(stepContext));
		builder.put(TableType.MATCHED, new DataLoaderMatch(stepContext));
		loaders = builder.build();
		
		ImmutableMap.Builder<TableType, DataLoaderSystemChild<String>> historyBuilder = new ImmutableMap.Builder<>();
		historyBuilder.put(TableType.XREF, new DataLoaderXrefFromHistory(stepContext));
		historyBuilder.put(TableType.CONTROL, new DataLoaderHctl(stepContext));
		historyLoaders = historyBuilder.build();
		
	}
	/**
	 * Replaces the memoized supplier with a fixed value, so the repository lookup never runs.
	 */
	void setConnectionData(ConnectionData connectionData) {
		this.connectionData = Suppliers.ofInstance(connectionData);
	}

	protected ConnectionData getConnectionData() throws ReposException {
		return connectionData.get();
	}

	public DataDecision getDataDecision() {
		return dataDecision;
	}

	public DataLoader setDataDecision(DataDecision dataDecision) {
		this.dataDecision = dataDecision;
		return this;
	}

	public CoFilterNode getCoFilterNode() {
		return coFilterNode;
	}

	public DataLoader setCoFilterNode(CoFilterNode coFilterNode) {
		this.coFilterNode = coFilterNode;
		return this;
	}

	public int getDefailtPageSize() {
		return defailtPageSize;
	}

	public DataLoader setDefailtPageSize(int defailtPageSize) {
		this.defailtPageSize = defailtPageSize;
		return this;
	}
	
	/**
	 * Uses the first child filter node registered under the given name. If there is none, or the
	 * name is null, it takes a shallow copy of the parent node. For names outside XREF and
	 * HISTORY, including null, the copy keeps only what remains after clearing the filter, order
	 * and fields, such as the pager.
	 */
	private CoFilterNode getCoFilterNode(String systemChildName) {
		CoFilterNode parentFilterNode = getCoFilterNode();
		Map<String, List<CoFilterNode>> map = StepHelper.toMap(parentFilterNode);
		List<CoFilterNode> nodes = systemChildName != null ? map.get(systemChildName) : null;
		CoFilterNode node = (nodes == null ? null : nodes.get(0));
		if (node == null) {
			node = (CoFilterNode) this.stepContext.getRepository().getHelperContext().getCopyHelper().copyShallow((DataObject) parentFilterNode);
			if (!CHILD_WITH_PARENT_FIELDS_SUPPORT.contains(systemChildName)){
				node.setFilter(null);
				node.setOrder(null);
				node.setFields(null);
			}
		}
		return node == null ? parentFilterNode : node;
	}
	
	/**
	 * CONTROL and VALIDATION_CONTROL map to null, which makes getLoader build its filter without
	 * an alias.
	 */
	private String getSystemChildName(TableType type) {
		if (TableType.XREF.equals(type)) {
			return "XREF";
		}
		if (TableType.HISTORY.equals(type)) {
			return "HISTORY";
		}
		if (TableType.MATCHED.equals(type)) {
			return "MATCH";
		}
		return null;
	}
	
	/**
	 * Known system columns per table type, used to resolve sort fields; any other type gets an
	 * empty map.
	 */
	private Map<String, String> getSystemFields(TableType type) {
		if (TableType.XREF.equals(type)) {
			return CoSdoTypeHelper.getXrefSystemFields();
		}
		if (TableType.HISTORY.equals(type)) {
			return CoSdoTypeHelper.getHistorySystemFields();
		}
		if (TableType.BASE_OBJECT.equals(type)) {
			return CoSdoTypeHelper.getBoSystemFields();
		}
		if (TableType.MATCHED.equals(type)) {
			return CoSdoTypeHelper.getMatchSystemFields();
		}
		return Collections.emptyMap();
	}
	/**
	 * Uses the history loader only when loadFromHistory is set and a history variant exists for
	 * the type; otherwise it uses the current-table loader.
	 */
	private DataLoaderSystemChild<String> getLoader(TableType type, boolean loadFromHistory) throws SipException, ParseException, StepException{
		DataLoaderSystemChild<String> loader = Optional.fromNullable(
				loadFromHistory ? historyLoaders.get(type) : null).or(loaders.get(type));
		// The history date is pushed to the loader only when one is set.
		if (getHistoryDate() != null){
			loader.setHistoryDate(getHistoryDate());
		}
		String systemChildName = getSystemChildName(type);
		CoFilterNode filterNode = getCoFilterNode(systemChildName);
		// A pager on the child node takes priority; without one, paging comes from the parent
		// filter node.
		PagerWrapper pager = filterNode.getPager() != null 
				? CoFilterHelper.getPager(stepContext, filterNode, defailtPageSize)
				: CoFilterHelper.getPager(stepContext, getCoFilterNode(), defailtPageSize);
		String alias = getSystemChildName(type);
		String filter  = StringUtils.isEmpty(alias)
				? StepHelper.getDbDataFilterString(filterNode.getFilter(), simple, stepContext, type, false)
				: StepHelper.getDbDataFilterString(filterNode.getFilter(), simple, stepContext, type, alias, false);
		loader.setFilter(filter);
		// When there is no requested sort, an empty map is set explicitly so the loader drops any
		// order left over from an earlier call. DataLoaderBoHistory then falls back to its own
		// default sort.
		Map<String, RangeFunctionColumn.SortOrder> order = StepHelper.getDbSort(filterNode, simple, getSystemFields(type));
		if (!order.isEmpty()){
			LinkedHashMap<Column, RangeFunctionColumn.SortOrder> orderBy = new LinkedHashMap<>(order.size());
			for (Map.Entry<String, RangeFunctionColumn.SortOrder> entry : order.entrySet()){
				orderBy.put(new SimpleColumn(entry.getKey()), entry.getValue());
			}
			loader.setOrderBy(orderBy);
		} else {
			loader.setOrderBy(new LinkedHashMap<Column, RangeFunctionColumn.SortOrder>());	
		}

        // Contributing-xrefs-only mode turns paging off: reading starts at record 1 with a page
        // size of Integer.MAX_VALUE.
        if ( getDataDecision().isContibutingXrefsOnly() ) {
        	loader.setFirstRecordPosition(1);
        	loader.setPageSize(Integer.MAX_VALUE);
        } else {
        	loader.setFirstRecordPosition(pager.getFirstRecord());
        	loader.setPageSize(getPageSize(pager));
        }
		loader.setDataDecision(getDataDecision());
		return loader;
	}
	public int getPageSize( PagerWrapper pager ) {
        return pager.getRecordsToReturn(); 
	}

	/**
	 * Returns an empty list when no records are given. It returns the input list unchanged when
	 * there are no child types to load and nothing to read from history. Otherwise it loads each
	 * requested type for the deduplicated ROWID_OBJECT keys and builds one storage per record.
	 */
	public List<IRecordStorage> loadData(MrmBaseObject bo, List<IRecordStorage> loadedBos) throws DataAccessException, StepException {
		if (loadedBos == null || loadedBos.isEmpty()){
			return Collections.emptyList();
		}

		// History loading needs all three conditions: a history date, a base object that keeps
		// history, and a filter node that is not suppressed.
		boolean loadFromHistory = getHistoryDate() != null && bo.isHistoryEnabled() && !getCoFilterNode().isSuppress();
		
		List<TableType> typesToLoad = dataDecision.getSystemChildrenTypeToLoad();
		if (typesToLoad.isEmpty() && !loadFromHistory){
			return loadedBos;
		}
		Set<String> ids = getChildrenToLoad(loadedBos);
		
		Map<TableType, Map<String, List<Row>>> loadedData = new HashMap<>();
		// Starts empty so that getLock has a map to read even when match rows are never loaded.
		Map<String, List<Row>> lockedByInteractionId = new HashMap<>();
		for (TableType type : typesToLoad) {
			// VALIDATION_XREF has no loader here and is skipped.
			if (TableType.VALIDATION_XREF.equals(type)){
				continue;
			}
			Map<String, List<Row>> rows;
			try {
				rows = getLoader(type, loadFromHistory).loadData(bo, ids);
			} catch (SipException | ParseException e) {
				LOGGER.error(e.getLocalizedMessage(), e);
				throw new DataAccessException(e, e.getLocalizedMessage());
			}
			loadedData.put(type, rows);
			// Match lock rows are queried only when at least one match row came back.
			if (TableType.MATCHED.equals(type) && !rows.isEmpty()){
				lockedByInteractionId = new DataLoaderMatchLock(stepContext).loadData(bo, ids);
			}
		}
		if (loadFromHistory){
			// Historical base object rows are stored under BASE_OBJECT, where getBaseObjectRow
			// looks for them.
			loadedData.put(TableType.BASE_OBJECT, loadBosFromHistory(bo, ids));
		}
		
		return buildResponse(bo, loadedBos, loadedData, loadFromHistory, lockedByInteractionId);
	}
	
	/**
	 * Always reads current tables, even when a history date is set. It returns an immutable table
	 * keyed by type and ROWID_OBJECT; types with no rows for an id add no cell.
	 */
	public Table<TableType, String, List<? extends Row>> loadData(MrmBaseObject bo, Set<String> ids) throws DataAccessException, StepException{
		ImmutableTable.Builder<TableType, String, List<? extends Row>> builder = new ImmutableTable.Builder<>();
		List<TableType> typesToLoad = dataDecision.getSystemChildrenTypeToLoad();
		
		for (TableType type : typesToLoad) {
			try {
				if (TableType.VALIDATION_XREF.equals(type)){
					continue;
				}
				Map<String, List<Row>> rows = getLoader(type, false).loadData(bo, ids);
				for (Map.Entry<String, List<Row>> entry : rows.entrySet()){
					builder.put(type, entry.getKey(), entry.getValue());
				}
			} catch (SipException | ParseException e) {
				LOGGER.error(e.getLocalizedMessage(), e);
				throw new DataAccessException(e, e.getLocalizedMessage());
			}
		}
		
		return builder.build();
	}
	
	/**
	 * Creates a fresh loader on each call, configured only with the current history date.
	 */
	private Map<String, List<Row>> loadBosFromHistory(MrmBaseObject bo, Set<String> ids) throws DataAccessException{
		DataLoaderBoFromHistory loader = new DataLoaderBoFromHistory(stepContext);
		loader.setHistoryDate(getHistoryDate());
		return loader.loadData(bo, ids);
	}
	
	/**
	 * Keeps the input order. In history mode, records with no historical base object row are
	 * dropped, so the result can be shorter than loadedBos.
	 */
	private List<IRecordStorage> buildResponse(MrmBaseObject bo, List<IRecordStorage> loadedBos, 
			Map<TableType, Map<String, List<Row>>> loadedData, boolean loadFromHistory,
			Map<String, List<Row>> matchLockedByInteractionId) throws DataAccessException{
		
		List<IRecordStorage> response = new LinkedList<>();
		for (IRecordStorage storage : loadedBos){
			BaseObjectRow boRow = getBaseObjectRow(storage, loadedData, loadFromHistory);
			if (boRow == null){
				continue;
			}
			boRow.setTableName(bo.getName());
			// Trimmed so it matches the keys built by getRowidObjectAsKey.
			String rowid = boRow.getRowidObject().toString().trim();
			addSystemChildren(boRow, loadedData);
			List<Row> history = getRowsFromLoadedData(loadedData, TableType.HISTORY, rowid);
			List<Row> matches = getRowsFromLoadedData(loadedData, TableType.MATCHED, rowid);
			Boolean matchLocked = getLock(matchLockedByInteractionId, rowid);
			response.add(createStorage(boRow, history, matches, matchLocked, storage));
		}
		
		return response;
	}
	/**
	 * Returns an empty list when the type was not loaded or has no rows for the key.
	 */
	private static List<Row> getRowsFromLoadedData(Map<TableType, Map<String, List<Row>>> loadedData, TableType type, String key){
		Map<String, List<Row>> values = loadedData.get(type);
		if (values == null){
			return Collections.emptyList();
		}
		List<Row> reponse = values.get(key);
		return reponse == null ? Collections.<Row>emptyList() : reponse;
	}

	/**
	 * True only when at least one lock row exists for the key.
	 */
	private static Boolean getLock(Map<String, List<Row>> values, String key){
		List<Row> reponse = values.get(key);
		return reponse != null && !reponse.isEmpty();
	}

	/**
	 * In history mode it returns the first BASE_OBJECT row for the record's key, or null if there
	 * is none. Otherwise it builds the row from the record's own fields.
	 */
	private BaseObjectRow getBaseObjectRow(IRecordStorage storage, Map<TableType, Map<String, List<Row>>> loadedData, boolean loadFromHistory){
		if (loadFromHistory){
			Map<String, List<Row>> bosFromHistory = loadedData.get(TableType.BASE_OBJECT);
			if (bosFromHistory != null){
				List<Row> bo = bosFromHistory.get(getRowidObjectAsKey(storage));
				if (bo != null && !bo.isEmpty()){
					return (BaseObjectRow) bo.get(0);
				}
			}
			return null;
		} 
		return getBoRowFromRecord(storage);
	}
	
	/**
	 * Copies every field of the record into a new row under the field's name.
	 */
	private BaseObjectRow getBoRowFromRecord(IRecordStorage storage){
		Record boRecord = storage.getBoRecord();
		BaseObjectRow row = new BaseObjectRow();
		for (Object object : boRecord.getFields()){
			Field field = (Field) object;
			row.set(field.getName(), field.getValue());
		}
		return row;
	}
	
	/**
	 * History and match rows are attached only when non-empty. The lock flag is set only together
	 * with match rows. A StepException from the repository lookup becomes DataAccessException.
	 */
	private IRecordStorage createStorage(BaseObjectRow boRow, List<Row> history,
			List<Row> matches, Boolean matchLocked, IRecordStorage storage) throws DataAccessException {
		try {
			BoStorage boStorage = new BoStorage(getMrmRepository(), getDataDecision(), boRow, storage.getBoRecord());
			if (history != null && !history.isEmpty()){
				boStorage.setBoHistoryRows(history);
			}
			if (matches != null && !matches.isEmpty()){
				boStorage.setMatchRows(matches);
				boStorage.setMatchLockedByInteractionId(matchLocked);
			}
			return boStorage;
		} catch (StepException e) {
			LOGGER.error(e.getLocalizedMessage(), e);
			throw new DataAccessException(e, e.getLocalizedMessage());
		}
	}
	
	/**
	 * Looks at every loaded type, but the overload acts only on XREF, CONTROL and
	 * VALIDATION_CONTROL; history and match rows reach the row through createStorage instead.
	 */
	private void addSystemChildren(BaseObjectRow boRow, Map<TableType, Map<String, List<Row>>> loadedData){
		String rowid = boRow.getRowidObject().toString().trim();
		for (Map.Entry<TableType, Map<String, List<Row>>> entry : loadedData.entrySet()){
			Map<String, List<Row>> values = entry.getValue();
			if (values.containsKey(rowid)){
				addSystemChildren(boRow, entry.getKey(), values);
			}
		}
	}
	
	/**
	 * Cross-reference rows are appended. Control and validation control rows are set once per row,
	 * so the last row wins: with two CTL rows for one id, the second one remains.
	 */
	private void addSystemChildren(BaseObjectRow boRow, TableType type, Map<String, List<Row>> loadedData){
		String rowid = boRow.getRowidObject().toString().trim();
		if (TableType.XREF.equals(type)) {
			List<Row> rows = loadedData.get(rowid);
			for (Row row : rows){
				boRow.getXrefRows().add((XrefRow) row);
			}
		} 
		if (TableType.CONTROL.equals(type)) {
			List<Row> rows = loadedData.get(rowid);
			for (Row row : rows){
				boRow.setCtlRow((CtlRow) row);
			}
		}
		if (TableType.VALIDATION_CONTROL.equals(type)) {
			List<Row> rows = loadedData.get(rowid);
			for (Row row : rows){
				boRow.setVctRow((VctRow) row);
			}
		}
	}
	
	/**
	 * The HashSet drops duplicate keys and does not keep record order.
	 */
	private Set<String> getChildrenToLoad(List<IRecordStorage> loadedBos) {
		Set<String> ids = new HashSet<String>();
		for (IRecordStorage storage : loadedBos) {
			String key = getRowidObjectAsKey(storage);
			ids.add(key);
		}
		return ids;
	}

	/**
	 * Trims the value, so "123  " and "123" give the same key.
	 */
	private static String getRowidObjectAsKey(IRecordStorage storage) {
		return storage.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim();
	}

	public Date getHistoryDate() {
		return historyDate;
	}

	public DataLoader setHistoryDate(Date historyDate) {
		this.historyDate = historyDate;
		return this;
	}
}
