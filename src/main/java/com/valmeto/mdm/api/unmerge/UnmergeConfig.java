/*
 * Mutable settings for one unmerge: repository, base object metadata and the flags derived from
 * it, foreign key maps, dirty-object and message-queue handlers, trust settings and mode flags.
 * setBoMetaData must run before the table name, state management and history flags mean anything,
 * because only that setter derives them. fkMap and childTableInfo start empty and are filled in
 * place by callers. The parent and not-unmerged maps stay null until they are set. cascade,
 * batchMode, explodeNode and backfillHfkmUpLoad all default to false.
 */
package com.valmeto.mdm.api.unmerge;

import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dirtyobject.DirtyObjectsHandler;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UnmergeConfig {

	private MrmRepository repos;
	private String tableName;
	private MrmTable boMetaData;

	/**
	 * These maps are handed out live by their getters, so callers fill them directly.
	 */
	private Map<String, ForeignKey> fkMap = new HashMap<String, ForeignKey>();
	/**
	 * This map stays null until setParentFksMap is called, so readers must allow for null.
	 */
	private Map<String, ForeignKey> parentFksMap = null;
	private Map<String, Boolean> childTableInfo = new HashMap<String, Boolean>();

	private boolean stateManagementEnabled;
	private boolean historyEnabled;

	private DirtyObjectsHandler dirtyObjectsHandler;
	private List<MessageQueueTrigger> mqTriggers;
	private Map<String, MrmSystemColumnTrust> mrmTrustSettings;

	private boolean cascade = false;
    private boolean batchMode = false;
	private Map<String, BaseObjectRow> parentBoRowsMap = null;

	/**
	 * Like the parent maps, these stay null unless a caller sets them.
	 */
	private Map<String, ForeignKey> notUnmergedParentFksMap = null;
	private Map<String, BaseObjectRow> notUnmergedParentBoRowsMap = null;

	private boolean explodeNode = false;

	/**
	 * Unmerge turns this on only around the single workspace load in loadData and turns it off
	 * again straight after.
	 */
	private boolean backfillHfkmUpLoad = false;

	boolean isBackfillHfkmUpLoad() {
		return backfillHfkmUpLoad;
	}

	void setBackfillHfkmUpLoad(boolean backfillHfkmUpLoad) {
		this.backfillHfkmUpLoad = backfillHfkmUpLoad;
	}

	MrmRepository getMrmRepository() {
		return repos;
	}

	void setMrmRepository(MrmRepository aRepos) {
		repos = aRepos;
	}

	String getTableName() {
		return tableName;
	}

	MrmTable getBoMetaData() {
		return boMetaData;
	}

	void setBoMetaData(MrmTable aBoMetaData) {
		// aBoMetaData must not be null, because its name and flags are read immediately.
		// tableName, stateManagementEnabled and historyEnabled have no setters of their own and
		// change only here.
		boMetaData = aBoMetaData;
		tableName = boMetaData.getName();
		// The state management indicator goes through BooleanUtil.isTrue rather than being used
		// directly as a boolean.
		stateManagementEnabled = BooleanUtil.isTrue(boMetaData.getTable().getStateManagementIndicator());
		historyEnabled = boMetaData.isHistoryEnabled();
	}

	Map<String, ForeignKey> getFkMap() {
		return fkMap;
	}

	Map<String, ForeignKey> getParentFksMap() {
		return parentFksMap;
	}

	void setParentFksMap(Map<String, ForeignKey> aParentFksMap) {
		parentFksMap = aParentFksMap;
	}

	Map<String, Boolean> getChildTableInfo() {
		return childTableInfo;
	}

	boolean isStateManagementEnabled() {
		return stateManagementEnabled;
	}

	boolean isHistoryEnabled() {
		return historyEnabled;
	}

	DirtyObjectsHandler getDirtyObjectHandler() {
		return dirtyObjectsHandler;
	}

	void setDirtyObjectHandler(DirtyObjectsHandler aDirtyHandler) {
		this.dirtyObjectsHandler = aDirtyHandler;
	}

	List<MessageQueueTrigger> getMqTriggers() {
		return mqTriggers;
	}

	void setMqTriggers(List<MessageQueueTrigger> aMqTriggers) {
		mqTriggers = aMqTriggers;
	}

	Map<String, MrmSystemColumnTrust> getMrmTrustSettings() {
		return mrmTrustSettings;
	}

	void setMrmTrustSettings(Map<String, MrmSystemColumnTrust> aMrmTrustSettings) {
		this.mrmTrustSettings = aMrmTrustSettings;
	}

	boolean isCascade() {
		return cascade;
	}

	void setCascade(boolean aCascade) {
		this.cascade = aCascade;
	}

	Map<String, BaseObjectRow> getParentBoRowsMap() {
		return parentBoRowsMap;
	}

	void setParentBoRowsMap(Map<String, BaseObjectRow> aParentBoRowsMap) {
		this.parentBoRowsMap = aParentBoRowsMap;
	}

	Map<String, ForeignKey> getNotUnmergedParentFksMap() {
		return notUnmergedParentFksMap;
	}

	void setNotUnmergedParentFksMap(Map<String, ForeignKey> aNotUnmergedParentFksMap) {
		this.notUnmergedParentFksMap = aNotUnmergedParentFksMap;
	}

	Map<String, BaseObjectRow> getNotUnmergedParentBoRowsMap() {
		return notUnmergedParentBoRowsMap;
	}

	void setNotUnmergedParentBoRowsMap(Map<String, BaseObjectRow> aNotUnmergedParentBoRowsMap) {
		this.notUnmergedParentBoRowsMap = aNotUnmergedParentBoRowsMap;
	}

    public boolean isBatchMode() {
        return batchMode;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    public boolean isExplodeNode() {
		return explodeNode;
	}

	public void setExplodeNode(boolean explodeNode) {
		this.explodeNode = explodeNode;
	}
}
