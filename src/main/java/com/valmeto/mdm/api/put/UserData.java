/*
 * Holds the per-operation state of a put: values copied from PutInput by setup, the base object
 * and active cross-reference rows, flags derived from base object metadata, and period and
 * timeline settings. setup copies the input-derived fields once and marks the object prepared;
 * later calls do nothing until cleanup clears that mark. setActiveXref overwrites the rowid system
 * and source key with the cross-reference's values, so the order of setup and setActiveXref
 * decides which values win. The two action-type getters return INSERT or UPDATE depending on
 * whether the held row is absent or new.
 */
package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;

import java.sql.Timestamp;

import org.apache.commons.lang.StringUtils;

/**
 * This class holds data which is global for the operation.
 *
 */
public class UserData
{
	private BaseObjectRow m_bo;
	private XrefRow m_activeXref;
	private String m_boTableName;
	private boolean m_edit;
	private boolean m_historyEnabled;
	private boolean m_hubStateEnabled;
	private Integer m_incomingHubState;
	private Integer m_activeXrefHubState;
	private KeyType m_keyType;
	private Object m_origRowidObjectOfPeriods;
	private boolean m_refreshBvt;
	private String m_rowidSystem;
	private String m_sourceKey;
	private boolean m_versioned;
	private String m_xrefTableName;
	/**
	 * Makes setup copy the input only once per cycle; only cleanup sets it back to false.
	 */
	private boolean m_prepared;
	private String m_user;

	/**
	 * Set to true only by setAsSucceedingPeriod and back to false only by cleanup.
	 */
	private boolean m_isSucceedingPeriod = false;

	private Long m_interactionId;
	private Timestamp m_periodStartDate;
	private Timestamp m_periodEndDate;

	// Period timeline fields
	private Timestamp m_periodReferenceTime;
	/**
	 * Copied from the input as a plain int; cleanup resets it to 0.
	 */
	private int m_timelineAction;
	private boolean m_fillOnGap;

	/**
	 * Starts as true and, like sourceKeyFromInput, is not reset by cleanup.
	 */
	private boolean lockBeforeLoad = true;

	/**
	 * True only when the last setup saw a non-blank input source key; a key made only of spaces
	 * counts as blank.
	 */
	private boolean sourceKeyFromInput = false;
	
	public boolean isLockBeforeLoad() {
		return lockBeforeLoad;
	}

	public void setLockBeforeLoad(boolean lockOnBoLoad) {
		this.lockBeforeLoad = lockOnBoLoad;
	}

	public Timestamp getPeriodReferenceTime() {
		return m_periodReferenceTime;
	}

	public void setPeriodReferenceTime(Timestamp periodReferenceTime) {
		this.m_periodReferenceTime = periodReferenceTime;
	}

	public int getTimelineAction() {
		return m_timelineAction;
	}

	public void setTimelineAction(int timelineAction) {
		this.m_timelineAction = timelineAction;
	}

	public boolean isFillOnGap() {
		return m_fillOnGap;
	}

	public void setFillOnGap(boolean fillOnGap) {
		this.m_fillOnGap = fillOnGap;
	}
	public BaseObjectRow getBo() {
		return m_bo;
	}

	public XrefRow getActiveXref() {
		return m_activeXref;
	}

	/**
	 * A null row counts as INSERT just like a new row, so this can be asked before any row is set.
	 */
	public ActionType getBoActionType() {
		if (m_bo == null || m_bo.isNew()) {
			return ActionType.INSERT;
		} else {
			return ActionType.UPDATE;
		}
	}

	public String getBoTableName() {
		return m_boTableName;
	}

	public Integer getIncomingHubState() {
		return m_incomingHubState;
	}

	Integer getActiveXrefHubState() {
		return m_activeXrefHubState;
	}

	public KeyType getKeyType() {
		return m_keyType;
	}

	public Object getOrigRowidObjectOfPeriods() {
		return m_origRowidObjectOfPeriods;
	}

	/**
	 * Returns the rowid of the incoming system, taken from the input or from the active cross-reference.
	 */
	public String getRowidSystem() {
		return m_rowidSystem;
	}

	/**
	 * Returns the source key, taken from the input or from the active cross-reference.
	 */
	public String getSourceKey() {
		return m_sourceKey;
	}

	/**
	 * Same rule as getBoActionType, applied to the active cross-reference row.
	 */
	public ActionType getXrefActionType() {
		if (m_activeXref == null || m_activeXref.isNew()) {
			return ActionType.INSERT;
		} else {
			return ActionType.UPDATE;
		}
	}

	public String getXrefTableName() {
		return m_xrefTableName;
	}

	public String getUser() {
		return m_user;
	}

	public Long getInteractionId() {
		return m_interactionId;
	}

	public Timestamp getPeriodStartDate() {
		return m_periodStartDate;
	}

	public Timestamp getPeriodEndDate() {
		return m_periodEndDate;
	}

	public void setPeriodStartDate(Timestamp periodStartDate) {
		this.m_periodStartDate = periodStartDate;
	}

	public void setPeriodEndDate(Timestamp periodEndDate) {
		this.m_periodEndDate = periodEndDate;
	}
	
	public boolean isEdit() {
		return m_edit;
	}

	public boolean isHistoryEnabled() {
		return m_historyEnabled;
	}

	public boolean isHubStateEnabled() {
		return m_hubStateEnabled;
	}

	public boolean isRefreshBvt() {
		return m_refreshBvt;
	}

	public boolean isVersioned() {
		return m_versioned;
	}

	public boolean isSucceedingPeriod() {
		return m_isSucceedingPeriod;
	}

	void setBo(BaseObjectRow aBo) {
		this.m_bo = aBo;
	}

	/**
	 * A non-null cross-reference replaces both the rowid system and the source key, including
	 * values taken from the input. Null leaves them unchanged.
	 */
	public void setActiveXref(XrefRow anActiveXref) {
		this.m_activeXref = anActiveXref;
		if (anActiveXref != null) {
			m_rowidSystem = anActiveXref.getRowidSystem();
			// The source key is cast to String, so a cross-reference key of another type fails
			// here with a ClassCastException.
			m_sourceKey = (String) anActiveXref.getSourceKey();
		}
	}

	public void setBoMetadata(MrmBaseObject boMetadata) {
		m_boTableName = boMetadata.getName();
		// Example: a base object named C_PARTY gives an xref table name of C_PARTY followed by the
		// XREF table suffix.
		m_xrefTableName = m_boTableName + TableType.XREF.getTableSuffix();
		m_historyEnabled = boMetadata.isHistoryEnabled();
		m_hubStateEnabled = BooleanUtil.isTrue(boMetadata.getTable().getStateManagementIndicator());
		m_versioned = boMetadata.getTable().getVersioningInd();
		// versioning requires hub state management
		if (m_versioned && !m_hubStateEnabled) {
			// The names and flags above are already assigned when this throws, so a failed call
			// leaves them set from this metadata.
			throw new SipRuntimeException("SIP-14401", boMetadata.getDisplayName(), null);
		}
	}

	public void setEdit( boolean isEdit )
	{
		this.m_edit = isEdit;
	}

	public void setActiveXrefHubState( Integer theHubState )
	{
		this.m_activeXrefHubState = theHubState;
	}

	/**
	 * Takes a primitive long that is boxed, so this setter can't store null; only setup and
	 * cleanup can.
	 */
	public void setInteractionId(long aInteractionId) {
		this.m_interactionId = aInteractionId;
	}
	
	public void setOrigRowidObjectOfPeriods(Object anOrigRowidObject) {
		this.m_origRowidObjectOfPeriods = anOrigRowidObject;
	}

	public void setRefreshBvt(boolean isRefreshBvt) {
		this.m_refreshBvt = isRefreshBvt;
	}

	public void setRowidSystem(String aRowidSystem) {
		this.m_rowidSystem = aRowidSystem;
	}

	public void setSourceKey(String aSourceKey) {
		this.m_sourceKey = aSourceKey;
	}

	public void setAsSucceedingPeriod() {
		this.m_isSucceedingPeriod = true;
	}
	/**
	 * A second call before cleanup ignores its input entirely.
	 */
	public void setup(PutInput input) {
		if (!m_prepared) {
			m_keyType = KeyType.getKeyType(input.m_keyType);
			m_incomingHubState = input.getIncomingHubState();
			// A null input rowid system keeps any value already set, for example by an earlier
			// setActiveXref; a present one is trimmed.
			if (input.m_rowidSystem != null) {
				m_rowidSystem = input.m_rowidSystem.trim();
			}
			// Unlike the rowid system, the source key is overwritten even when the input holds
			// null.
			m_sourceKey = input.m_sourceKey;
			sourceKeyFromInput = StringUtils.isNotBlank(input.m_sourceKey);
			m_user = input.m_user;
			m_interactionId = input.m_interactionId;
			m_periodStartDate = input.m_periodStartDate;
			m_periodEndDate = input.m_periodEndDate;
			m_prepared = true;
			m_periodReferenceTime = input.m_periodReferenceTime;
			m_timelineAction = input.m_timelineAction;
			m_fillOnGap = input.m_fillOnGap;
		}
	}

	/**
	 * Clears the per-request state but keeps the table names and the history, hub state and
	 * versioning flags from setBoMetadata. It also keeps the refresh flag, lockBeforeLoad and
	 * sourceKeyFromInput.
	 */
	public void cleanup() {
		m_keyType = null;
		m_incomingHubState = null;
		m_activeXrefHubState = null;
		m_rowidSystem = null;
		m_sourceKey = null;
		m_user = null;
		m_interactionId = null;
		m_periodStartDate = null;
		m_periodEndDate = null;
		m_isSucceedingPeriod = false;
		m_origRowidObjectOfPeriods = null;
		m_edit = false;
		setBo(null);
		// setActiveXref(null) only drops the row, because a null argument leaves the rowid system
		// and source key untouched; they are nulled directly above.
		setActiveXref(null);
		m_prepared = false;
		// Period timeline fields
		m_periodReferenceTime = null;
		m_timelineAction = 0;
		m_fillOnGap = false;
	}

	public boolean isSourceKeyFromInput() {
		return sourceKeyFromInput;
	}
}
