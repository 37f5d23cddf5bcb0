/*
 * Performs the unmerge of one base object record for a batch worker. execute builds an
 * UnmergeInput from that record's driving-table rows and passes it to
 * UnmergeHelper.processUnmerge, along with caches kept between calls. loadedBos and dealaStorage
 * hold data loaded for the current block: warmUpBlock can fill the storage ahead of time, and
 * cleanUpBlock or cleanUpCache reset both. When smart search is active, processUnmerge appends
 * re-index entries to items, and getBoItemsForSmartSearch groups them by base object name.
 */
package com.valmeto.mdm.batch.unmerge;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.api.unmerge.TreeBo;
import com.valmeto.mdm.api.unmerge.UnmergeHelper;
import com.valmeto.mdm.api.unmerge.UnmergeInput;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sss.ReIndexItem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.mrm.UnmergeResponse;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class BatchUnmergeCore {
	private static final Logger LOGGER = Logger.getLogger(BatchUnmergeCore.class);
	private MrmTable bo;
	private String userName;
	private Deala deala;
	private DealaStorage dealaStorage;
	private boolean treeUnmerge;
	private MrmRepository repos;
	private UnmergeResponse unmergeResponse;
	private Timestamp operationTimestamp;
	private Map<String, TreeBo> loadedBos;
	/**
	 * Null when smart search is off, so the list also serves as the on/off flag.
	 */
	private List<ReIndexItem> items = null;
	/**
	 * Caches, per base object name, whether that object has searchable columns.
	 */
	private Map<String, Boolean> smartSearchForBosIsActive = new HashMap<>();

	BatchUnmergeCore(Deala aDeala, MrmRepository repository, MrmTable aBo,
					 boolean aTreeUnmerge, String aUserName) throws DataAccessException, ReposException {
		bo = aBo;
		userName = aUserName;
		deala = aDeala;
		treeUnmerge = aTreeUnmerge;
		repos = repository;
		// Fixed at construction, so every unmerge done by this instance shares one operation
		// timestamp.
		operationTimestamp = new Timestamp(System.currentTimeMillis());
		int blockSize = BatchUnmergeHelper.getBlockSizeForBatchUnmerge();
		loadedBos = new HashMap<>(blockSize);
		dealaStorage = new DealaStorage();

		if (repos.getSearchableCOConfig() != null &&
				!repos.getSearchableCOConfig().getSearchableRoots().isEmpty() &&
				AppPropertyAcccessor.getInstance().isSmartSearchEnabled()) {
			items = new ArrayList<>();
		}
	}

	/**
	 * Returns false when smart search is off; otherwise it looks up and caches whether the named
	 * table has searchable columns.
	 */
	private Boolean isSmartSearchForBoActive(String boName) {
		if (items == null) {
			return false;
		}

		Boolean active = smartSearchForBosIsActive.get(boName);
		if (active != null) {
			return active;
		}
		MrmTable mrmTable = repos.findTableByName(boName);

		active = !SmartSearchHelper.getInstance().getSearchableColumns(repos, mrmTable).isEmpty();
		smartSearchForBosIsActive.put(boName, active);
		return active;
	}

	/**
	 * Errors whose code UnmergeHelper allows to be skipped are logged as warnings and the record
	 * is skipped; any other error propagates to the worker.
	 */
	void execute(String rowIdObject, List<Row> boSourceRows) throws DataAccessException {
		try {
			processRow(rowIdObject, boSourceRows);
		} catch (DataAccessException e) {
			if (UnmergeHelper.isExceptionAllowedToBeSkipped(e.getErrorCode())) {
				LOGGER.warn(e.getLocalizedMessage(), e);
			} else
				throw e;
		}
	}

	void cleanUpBlock() {
		dealaStorage = new DealaStorage();
		loadedBos.clear();
	}

	/**
	 * Runs only when block caching is on. On an SQL failure the caches are reset so no partly
	 * loaded block remains, and the block then proceeds without warm-up.
	 */
	void warmUpBlock(String drivingTable, long block) {
		if (UnmergeHelper.CACHE_BLOCK) {
			try {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Warm Up the block " + block);
				UnmergeHelper.findBaseObjectsByBlock(dealaStorage, deala, bo.getName(), drivingTable, block);
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Warming Up of the block " + block + " was successfull!");
			} catch (SQLException e) {
				cleanUpBlock();
				LOGGER.warn("Warming Up of the block " + block + " failed!", e);
			}
		}
	}

	void cleanUpCache() {
		loadedBos.clear();
		dealaStorage = new DealaStorage();
	}

	/**
	 * unmergeResponse is overwritten on each call, so getUnmergeResponse returns only the latest
	 * one.
	 */
	private boolean processRow(String rowIdObject, List<Row> boSourceRows) throws DataAccessException {
		UnmergeInput unmergeInput = createInput(rowIdObject, boSourceRows);
		unmergeResponse = UnmergeHelper.processUnmerge(repos, loadedBos, dealaStorage,
				deala, unmergeInput, operationTimestamp, items);

		return true;
	}

	/**
	 * boSourceRows must not be empty; the system rowid and source key come from its first row. An
	 * explode node forces the tree flag off and unmerges only the first row's XREF. For example,
	 * XREFs 10, 11 and 12 give {10, 11, 12}, or just {10} for an explode node, and duplicate XREFs
	 * collapse in the set.
	 */
	private UnmergeInput createInput(String rowIdObject, List<Row> boSourceRows) {
		Row sourceRow = boSourceRows.get(0);
		String systemRowId = sourceRow.getString("ROWID_SYSTEM");
		String sourceObjectPKey = sourceRow.getString("PKEY_SRC_OBJECT");
		boolean explodeNode = UnmergeHelper.isExplodeNode(boSourceRows);
		UnmergeInput unmergeInput = new UnmergeInput(explodeNode ? false : treeUnmerge, bo.getRowid(),
				systemRowId, sourceObjectPKey, userName, null, explodeNode);
		Set<Long> rowIdXrefsToUnmere = new HashSet<>(boSourceRows.size());
		if (explodeNode) {
			rowIdXrefsToUnmere.add(boSourceRows.get(0).getLong("ROWID_XREF"));
		} else {
			for (Row row : boSourceRows) {
				rowIdXrefsToUnmere.add(row.getLong("ROWID_XREF"));
			}
		}
		return UnmergeHelper.extendUnmergeInputForBatchUnmerge(unmergeInput, rowIdObject, rowIdXrefsToUnmere);
	}

	public UnmergeResponse getUnmergeResponse() {
		return unmergeResponse;
	}
	/**
	 * One base object record to re-index, with a flag telling whether it was deleted.
	 */
	public static class BoToReIndex {
		private String rowid;
		private boolean delete;

		public BoToReIndex(String rowid, boolean delete) {
			this.rowid = rowid;
			this.delete = delete;
		}

		public String getRowid() {
			return rowid;
		}

		public boolean isDelete() {
			return delete;
		}
	}
	/**
	 * Each path item of each re-index item adds one entry for its base object, in collection
	 * order. A record reached through several paths therefore appears several times.
	 */
	public Map<String, List<BoToReIndex>> getBoItemsForSmartSearch() {
		Map<String, List<BoToReIndex>> output = new HashMap<>();
		if (items != null) {
			for (ReIndexItem reIndexItem : items) {
				for (CoPathItem pathItem : reIndexItem.getCoPath()) {
					QuanotroUID hubObject = pathItem.getHubObject();
					String boName = hubObject.getName();
					if (isSmartSearchForBoActive(boName)) {
						List<BoToReIndex> rowids = output.get(boName);
						if (rowids == null) {
							rowids = new ArrayList<>();
						}
						rowids.add(new BoToReIndex(pathItem.getCoElementId(), reIndexItem.isDeleted()));
						output.put(boName, rowids);
					}
				}
			}
		}

		return output;
	}
}
