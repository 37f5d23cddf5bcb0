package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;

// Getters and setters for the repository table's indicator and setting fields. Each
// setter stores a new value only when it differs from the current one, and then marks
// the object as changed.

public class ReposTableDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject {


	private Boolean mMatchOnlyOnceIndicator = null;
	@Override
	public void setMatchOnlyOnceIndicator(Boolean value) {
		if (value == mMatchOnlyOnceIndicator || (value != null && value.equals(mMatchOnlyOnceIndicator))) {
			return;
		}
		mMatchOnlyOnceIndicator = value;
		markAsChanged();
	}

	
	private Integer mMatchDynamicAnalysis = null;
	@Override
	public Integer getMatchDynamicAnalysis() {
		return mMatchDynamicAnalysis;
	}

	@Override
	public void setMatchDynamicAnalysis(Integer value) {
		if (value == mMatchDynamicAnalysis || (value != null && value.equals(mMatchDynamicAnalysis))) {
			return;
		}
		mMatchDynamicAnalysis = value;
		markAsChanged();
	}

	
	private String mCaseIndicator = null;
	@Override
	public String getCaseIndicator() {
		return mCaseIndicator;
	}

	@Override
	public void setCaseIndicator(String value) {
		if (value == mCaseIndicator || (value != null && value.equals(mCaseIndicator))) {
			return;
		}
		mCaseIndicator = value;
		markAsChanged();
	}

	
	private Boolean mMatchLinkEnabled = null;
	@Override
	public Boolean getMatchLinkEnabled() {
		return mMatchLinkEnabled;
	}

	@Override
	public void setMatchLinkEnabled(Boolean value) {
		if (value == mMatchLinkEnabled || (value != null && value.equals(mMatchLinkEnabled))) {
			return;
		}
		mMatchLinkEnabled = value;
		markAsChanged();
	}

	
	private Integer mStripCtasDeleteUpperLimit = null;
	@Override
	public Integer getStripCtasDeleteUpperLimit() {
		return mStripCtasDeleteUpperLimit;
	}

	@Override
	public void setStripCtasDeleteUpperLimit(Integer value) {
		if (value == mStripCtasDeleteUpperLimit || (value != null && value.equals(mStripCtasDeleteUpperLimit))) {
			return;
		}
		mStripCtasDeleteUpperLimit = value;
		markAsChanged();
	}

	
	private Boolean mResetLinksWhenRulesChange = null;
	@Override
	public Boolean getResetLinksWhenRulesChange() {
		return mResetLinksWhenRulesChange;
	}

	@Override
	public void setResetLinksWhenRulesChange(Boolean value) {
		if (value == mResetLinksWhenRulesChange || (value != null && value.equals(mResetLinksWhenRulesChange))) {
			return;
		}
		mResetLinksWhenRulesChange = value;
		markAsChanged();
	}

	
	private Boolean mResetLinksOnDataUpdate = null;
	@Override
	public Boolean getResetLinksOnDataUpdate() {
		return mResetLinksOnDataUpdate;
	}

	@Override
	public void setResetLinksOnDataUpdate(Boolean value) {
		if (value == mResetLinksOnDataUpdate || (value != null && value.equals(mResetLinksOnDataUpdate))) {
			return;
		}
		mResetLinksOnDataUpdate = value;
		markAsChanged();
	}

	
	private Boolean mResetLinksForConsolidatedRecords = null;
	@Override
	public Boolean getResetLinksForConsolidatedRecords() {
		return mResetLinksForConsolidatedRecords;
	}

	@Override
	public void setResetLinksForConsolidatedRecords(Boolean value) {
		if (value == mResetLinksForConsolidatedRecords || (value != null && value.equals(mResetLinksForConsolidatedRecords))) {
			return;
		}
		mResetLinksForConsolidatedRecords = value;
		markAsChanged();
	}

	
	private Boolean mResetLinksForManualRecords = null;
	@Override
	public Boolean getResetLinksForManualRecords() {
		return mResetLinksForManualRecords;
	}

	@Override
	public void setResetLinksForManualRecords(Boolean value) {
		if (value == mResetLinksForManualRecords || (value != null && value.equals(mResetLinksForManualRecords))) {
			return;
		}
		mResetLinksForManualRecords = value;
		markAsChanged();
	}

	
	private Boolean mHmIndicator = null;
	@Override
	public Boolean getHmIndicator() {
		return mHmIndicator;
	}

	@Override
	public void setHmIndicator(Boolean value) {
		if (value == mHmIndicator || (value != null && value.equals(mHmIndicator))) {
			return;
		}
		mHmIndicator = value;
		markAsChanged();
	}

	
	private Boolean mMatchPendingIndicator = null;
	@Override
	public Boolean getMatchPendingIndicator() {
		return mMatchPendingIndicator;
	}

	@Override
	public void setMatchPendingIndicator(Boolean value) {
		if (value == mMatchPendingIndicator || (value != null && value.equals(mMatchPendingIndicator))) {
			return;
		}
		mMatchPendingIndicator = value;
		markAsChanged();
	}

	
	private Boolean mPromotionAuditIndicator = null;
	@Override
	public Boolean getPromotionAuditIndicator() {
		return mPromotionAuditIndicator;
	}

	@Override
	public void setPromotionAuditIndicator(Boolean value) {
		if (value == mPromotionAuditIndicator || (value != null && value.equals(mPromotionAuditIndicator))) {
			return;
		}
		mPromotionAuditIndicator = value;
		markAsChanged();
	}

	
	private Boolean mStateManagementIndicator = null;
	@Override
	public Boolean getStateManagementIndicator() {
		return mStateManagementIndicator;
	}

	@Override
	public void setStateManagementIndicator(Boolean value) {
		if (value == mStateManagementIndicator || (value != null && value.equals(mStateManagementIndicator))) {
			return;
		}
		mStateManagementIndicator = value;
		markAsChanged();
	}

	
	private Boolean mDeltaAllowedOnRejectsIndicator = null;
	@Override
	public Boolean getDeltaAllowedOnRejectsIndicator() {
		return mDeltaAllowedOnRejectsIndicator;
	}

	@Override
	public void setDeltaAllowedOnRejectsIndicator(Boolean value) {
		if (value == mDeltaAllowedOnRejectsIndicator || (value != null && value.equals(mDeltaAllowedOnRejectsIndicator))) {
			return;
		}
		mDeltaAllowedOnRejectsIndicator = value;
		markAsChanged();
	}

	
	private Boolean mNoLoggingIndicator = null;
	@Override
	public Boolean getNoLoggingIndicator() {
		return mNoLoggingIndicator;
	}

	@Override
	public void setNoLoggingIndicator(Boolean value) {
		if (value == mNoLoggingIndicator || (value != null && value.equals(mNoLoggingIndicator))) {
			return;
		}
		mNoLoggingIndicator = value;
		markAsChanged();
	}

	
	private Integer mApiLockWait = null;
	@Override
	public Integer getApiLockWait() {
		return mApiLockWait;
	}

	@Override
	public void setApiLockWait(Integer value) {
		if (value == mApiLockWait || (value != null && value.equals(mApiLockWait))) {
			return;
		}
		mApiLockWait = value;
		markAsChanged();
	}

	
	private Integer mBatchLockWait = null;
	@Override
	public Integer getBatchLockWait() {
		return mBatchLockWait;
	}

	@Override
	public void setBatchLockWait(Integer value) {
		if (value == mBatchLockWait || (value != null && value.equals(mBatchLockWait))) {
			return;
		}
		mBatchLockWait = value;
		markAsChanged();
	}

	
	private Boolean mLookupIndicator = null;
	@Override
	public Boolean getLookupIndicator() {
		return mLookupIndicator;
	}

	@Override
	public void setLookupIndicator(Boolean value) {
		if (value == mLookupIndicator || (value != null && value.equals(mLookupIndicator))) {
			return;
		}
		mLookupIndicator = value;
		markAsChanged();
	}

	
	private Integer mMaxNullIndicatorSeq = null;
	@Override
	public Integer getMaxNullIndicatorSeq() {
		return mMaxNullIndicatorSeq;
	}

	@Override
	public void setMaxNullIndicatorSeq(Integer value) {
		if (value == mMaxNullIndicatorSeq || (value != null && value.equals(mMaxNullIndicatorSeq))) {
			return;
		}
		mMaxNullIndicatorSeq = value;
		markAsChanged();
	}

	
	private Integer mLinkManagementIndicator = null;
	@Override
	public Integer getLinkManagementIndicator() {
		return mLinkManagementIndicator;
	}

	@Override
	public void setLinkManagementIndicator(Integer value) {
		if (value == mLinkManagementIndicator || (value != null && value.equals(mLinkManagementIndicator))) {
			return;
		}
		mLinkManagementIndicator = value;
		markAsChanged();
	}

	
	private Integer mStripIncompleteInd = null;
	@Override
	public Integer getStripIncompleteInd() {
		return mStripIncompleteInd;
	}

	@Override
	public void setStripIncompleteInd(Integer value) {
		if (value == mStripIncompleteInd || (value != null && value.equals(mStripIncompleteInd))) {
			return;
		}
		mStripIncompleteInd = value;
		markAsChanged();
	}

	
	private Boolean mVersioningInd = null;
	@Override
	public Boolean getVersioningInd() {
		return mVersioningInd;
	}

	@Override
	public void setVersioningInd(Boolean value) {
		if (value == mVersioningInd || (value != null && value.equals(mVersioningInd))) {
			return;
		}
		mVersioningInd = value;
		markAsChanged();
	}

	
	private Integer mNonContiguousInd = null;
	@Override
	public Integer getNonContiguousInd() {
		return mNonContiguousInd;
	}

	@Override
	public void setNonContiguousInd(Integer value) {
		if (value == mNonContiguousInd || (value != null && value.equals(mNonContiguousInd))) {
			return;
		}
		mNonContiguousInd = value;
		markAsChanged();
	}

	
	private Integer mMultiThreadBatchInd = null;
	@Override
	public Integer getMultiThreadBatchInd() {
		return mMultiThreadBatchInd;
	}

	@Override
	public void setMultiThreadBatchInd(Integer value) {
		if (value == mMultiThreadBatchInd || (value != null && value.equals(mMultiThreadBatchInd))) {
			return;
		}
		mMultiThreadBatchInd = value;
		markAsChanged();
	}

	
	private Integer mBatchChunkSize = null;
	@Override
	public Integer getBatchChunkSize() {
		return mBatchChunkSize;
	}

	@Override
	public void setBatchChunkSize(Integer value) {
		if (value == mBatchChunkSize || (value != null && value.equals(mBatchChunkSize))) {
			return;
		}
		mBatchChunkSize = value;
		markAsChanged();
	}

	
	private Integer mBatchThreadCount = null;
	@Override
	public Integer getBatchThreadCount() {
		return mBatchThreadCount;
	}

	@Override
	public void setBatchThreadCount(Integer value) {
		if (value == mBatchThreadCount || (value != null && value.equals(mBatchThreadCount))) {
			return;
		}
		mBatchThreadCount = value;
		markAsChanged();
	}

	
	private Boolean mTimelineFillOnGap = null;
	@Override
	public Boolean getTimelineFillOnGap() {
		return mTimelineFillOnGap;
	}

	@Override
	public void setTimelineFillOnGap(Boolean value) {
		if (value == mTimelineFillOnGap || (value != null && value.equals(mTimelineFillOnGap))) {
			return;
		}
		mTimelineFillOnGap = value;
		markAsChanged();
	}

	
	private Boolean mDiStagingInd = null;
	@Override
	public Boolean getDiStagingInd() {
		return mDiStagingInd;
	}

	@Override
	public void setDiStagingInd(Boolean value) {
		if (value == mDiStagingInd || (value != null && value.equals(mDiStagingInd))) {
			return;
		}
		mDiStagingInd = value;
		markAsChanged();
	}

	
	private Boolean mMrsSynchronized = null;
	@Override
	public Boolean getMrsSynchronized() {
		return mMrsSynchronized;
	}

	@Override
	public void setMrsSynchronized(Boolean value) {
		if (value == mMrsSynchronized || (value != null && value.equals(mMrsSynchronized))) {
			return;
		}
		mMrsSynchronized = value;
		markAsChanged();
	}

	
	private Boolean mPeriodicVersioningInd = null;
	@Override
	public Boolean getPeriodicVersioningInd() {
		return mPeriodicVersioningInd;
	}

	@Override
	public void setPeriodicVersioningInd(Boolean value) {
		if (value == mPeriodicVersioningInd || (value != null && value.equals(mPeriodicVersioningInd))) {
			return;
		}
		mPeriodicVersioningInd = value;
		markAsChanged();
	}

	
	private Boolean mChangeControlInd = null;
	@Override
	public Boolean getChangeControlInd() {
		return mChangeControlInd;
	}

	@Override
	public void setChangeControlInd(Boolean value) {
		if (value == mChangeControlInd || (value != null && value.equals(mChangeControlInd))) {
			return;
		}
		mChangeControlInd = value;
		markAsChanged();
	}

	
	private Boolean mStructuredHierarchyInd = null;
	@Override
	public Boolean getStructuredHierarchyInd() {
		return mStructuredHierarchyInd;
	}

	@Override
	public void setStructuredHierarchyInd(Boolean value) {
		if (value == mStructuredHierarchyInd || (value != null && value.equals(mStructuredHierarchyInd))) {
			return;
		}
		mStructuredHierarchyInd = value;
		markAsChanged();
	}



}
