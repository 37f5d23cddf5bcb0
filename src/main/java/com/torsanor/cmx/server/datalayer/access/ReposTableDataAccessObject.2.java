package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.sql.Timestamp;
import org.w3c.dom.Element;

/**
 * Data access object for the settings of a repository table.
 */
public class ReposTableDataAccessObject extends DataAccessObject
		implements Externalizable, DataAccessObjectForDatabase,
		ConvertableDataObject, Cloneable, ReposTableDataObject {

	private String mRowId = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	private String mTableName = null;
	private String mAlias = null;
	private String mOwningServer = null;
	private String mTableSchema = null;
	private Integer mType = null;
	private String mDisplayName = null;
	private String mParentRowId = null;
	private Integer mDisplayIndicator = null;
	private Integer mEnabledIndicator = null;
	private Integer mXrefIndicator = null;
	private Integer mHistoryIndicator = null;
	private Integer mTrustIndicator = null;
	private Integer mMatchIndicator = null;
	private Integer mSavedSetIndicator = null;
	private Integer mBase36Key = null;
	private String mDescription = null;
	private Integer mPutEnabledIndicator = null;
	private String mSourceSystemRowId = null;
	private Integer mCellRefreshUpdateIndicator = null;
	private Integer mDeltaType = null;
	private String mPackageQueryRowId = null;
	private String mRawDataRetentionUnitCode = null;
	private Integer mRawDataRetentionLength = null;
	private Integer mAcceptNonMatchedRecordsAsUniqueIndicator = null;
	private Integer mLoadBatchSize = null;
	private Integer mMatchBatchSize = null;
	private Integer mManualMergeQueueSize = null;
	private Integer mIntertableMatchEnabledIndicator = null;
	private Integer mStripOnLoadIndicator = null;
	private Integer mInitialTakeonIndicator = null;
	private Long mTakeonGap = null;
	private Integer mSystemIndicator = null;
	private String mDataSpaceName = null;
	private String mIndexSpaceName = null;
	private String mTempSpaceName = null;
	private String mLoadSpaceName = null;
	private String mUserTempSpaceName = null;
	private Integer mStripOnPutIndicator = null;
	private Integer mMaxElapsedMatchMinutes = null;
	private Integer mParallelDegree = null;
	private Integer mCompleteStripRatio = null;
	private Integer mRequeueOnParentMergeIndicator = null;
	private Integer mMatchForDupsThreshold = null;
	private Integer mDisableConstraintIndicator = null;
	private Integer mFkDisabledIndicator = null;
	private Integer mFullSetLandingIndicator = null;
	private String mMatchPopulation = null;
	private Integer mMatchParallelDegree = null;
	private Integer mExactMatchObjectIndicator = null;
	private String mExternalId = null;
	private Boolean mExactMatchPackageIndicator = null;
	private Integer mBmgOnMatchIndicator = null;
	private Boolean mMatchFlagAuditIndicator = null;
	private Integer mStripCtasDeleteRatio = null;
	private Boolean mMatchLessThanIndicator = null;
	private Boolean mMatchOnlyOnceIndicator = null;
	private Integer mMatchDynamicAnalysis = null;
	private String mCaseIndicator = null;
	private Boolean mMatchLinkEnabled = null;
	private Integer mStripCtasDeleteUpperLimit = null;
	private Boolean mResetLinksWhenRulesChange = null;
	private Boolean mResetLinksOnDataUpdate = null;
	private Boolean mResetLinksForConsolidatedRecords = null;
	private Boolean mResetLinksForManualRecords = null;
	private Boolean mHmIndicator = null;
	private Boolean mMatchPendingIndicator = null;
	private Boolean mPromotionAuditIndicator = null;
	private Boolean mStateManagementIndicator = null;
	private Boolean mDeltaAllowedOnRejectsIndicator = null;
	private Boolean mNoLoggingIndicator = null;
	private Integer mApiLockWait = null;
	private Integer mBatchLockWait = null;
	private Boolean mLookupIndicator = null;
	private Integer mMaxNullIndicatorSeq = null;
	private Integer mLinkManagementIndicator = null;
	private Integer mStripIncompleteInd = null;
	private Boolean mVersioningInd = null;
	private Integer mNonContiguousInd = null;
	private Integer mMultiThreadBatchInd = null;
	private Integer mBatchChunkSize = null;
	private Integer mBatchThreadCount = null;
	private Boolean mTimelineFillOnGap = null;
	private Boolean mDiStagingInd = null;
	private Boolean mMrsSynchronized = null;
	private Boolean mPeriodicVersioningInd = null;
	private Boolean mChangeControlInd = null;
	private Boolean mStructuredHierarchyInd = null;

	/**
	 * Stuff the object full of meta data and stuff from the xml data struct we
	 * came from.
	 */
	@Override
	public void fromXml(Element xmlElement) {
		String columnData;
		// begin -convertable data object field from xml-
		columnData = xmlElement.getAttribute("ROWID_TABLE");
		if (columnData.length() > 0) {
			mRowId = columnData;
		} else {
			mRowId = null;
		}
		columnData = xmlElement.getAttribute("CREATE_DATE");
		if (columnData.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		columnData = xmlElement.getAttribute("CREATOR");
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
			mCreator = "CMX";
		}
		columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
		if (columnData.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		columnData = xmlElement.getAttribute("UPDATED_BY");
		if (columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}
		columnData = xmlElement.getAttribute("TABLE_NAME");
		if (columnData.length() > 0) {
			mTableName = columnData;
		} else {
			mTableName = null;
		}
		columnData = xmlElement.getAttribute("SHORT_NAME");
		if (columnData.length() > 0) {
			mAlias = columnData;
		} else {
			mAlias = null;
		}
		columnData = xmlElement.getAttribute("TABLE_CATALOG");
		if (columnData.length() > 0) {
			mOwningServer = columnData;
		} else {
			mOwningServer = null;
		}
		columnData = xmlElement.getAttribute("TABLE_SCHEMA");
		if (columnData.length() > 0) {
			mTableSchema = columnData;
		} else {
			mTableSchema = null;
		}
		columnData = xmlElement.getAttribute("TYPE_IND");
		if (columnData.length() > 0) {
			mType = null;
		} else {
			mType = null;
		}
		columnData = xmlElement.getAttribute("DISPLAY_NAME");
		if (columnData.length() > 0) {
			mDisplayName = columnData;
		} else {
			mDisplayName = null;
		}
		columnData = xmlElement.getAttribute("ROWID_PARENT");
		if (columnData.length() > 0) {
			mParentRowId = columnData;
		} else {
			mParentRowId = null;
		}
		columnData = xmlElement.getAttribute("DISPLAY_IND");
		if (columnData.length() > 0) {
			mDisplayIndicator = null;
		} else {
			mDisplayIndicator = 1;
		}
		columnData = xmlElement.getAttribute("ENABLED_IND");
		if (columnData.length() > 0) {
			mEnabledIndicator = null;
		} else {
			mEnabledIndicator = 1;
		}
		columnData = xmlElement.getAttribute("XREF_IND");
		if (columnData.length() > 0) {
			mXrefIndicator = null;
		} else {
			mXrefIndicator = 0;
		}
		columnData = xmlElement.getAttribute("HISTORY_IND");
		if (columnData.length() > 0) {
			mHistoryIndicator = null;
		} else {
			mHistoryIndicator = 0;
		}
		columnData = xmlElement.getAttribute("TRUST_IND");
		if (columnData.length() > 0) {
			mTrustIndicator = null;
		} else {
			mTrustIndicator = 0;
		}
		columnData = xmlElement.getAttribute("MATCHED_IND");
		if (columnData.length() > 0) {
			mMatchIndicator = null;
		} else {
			mMatchIndicator = 0;
		}
		columnData = xmlElement.getAttribute("SAVED_SET_IND");
		if (columnData.length() > 0) {
			mSavedSetIndicator = null;
		} else {
			mSavedSetIndicator = 0;
		}
		columnData = xmlElement.getAttribute("BASE36_KEY");
		if (columnData.length() > 0) {
			mBase36Key = null;
		} else {
			mBase36Key = 1;
		}
		columnData = xmlElement.getAttribute("DESCRIPTION");
		if (columnData.length() > 0) {
			mDescription = columnData;
		} else {
			mDescription = null;
		}
		columnData = xmlElement.getAttribute("PUT_ENABLED_IND");
		if (columnData.length() > 0) {
			mPutEnabledIndicator = null;
		} else {
			mPutEnabledIndicator = 0;
		}
		columnData = xmlElement.getAttribute("SRC_ROWID_SYSTEM");
		if (columnData.length() > 0) {
			mSourceSystemRowId = columnData;
		} else {
			mSourceSystemRowId = null;
		}
		columnData = xmlElement.getAttribute("CELL_REFRESH_UPD_IND");
		if (columnData.length() > 0) {
			mCellRefreshUpdateIndicator = null;
		} else {
			mCellRefreshUpdateIndicator = 1;
		}
		columnData = xmlElement.getAttribute("DELTA_TYPE");
		if (columnData.length() > 0) {
			mDeltaType = null;
		} else {
			mDeltaType = null;
		}
		columnData = xmlElement.getAttribute("ROWID_PACKAGE_QUERY");
		if (columnData.length() > 0) {
			mPackageQueryRowId = columnData;
		} else {
			mPackageQueryRowId = null;
		}
		columnData = xmlElement.getAttribute("RAW_RETENTION_UNITS_CD");
		if (columnData.length() > 0) {
			mRawDataRetentionUnitCode = columnData;
		} else {
			mRawDataRetentionUnitCode = null;
		}
		columnData = xmlElement.getAttribute("RAW_RETENTION_LENGTH");
		if (columnData.length() > 0) {
			mRawDataRetentionLength = null;
		} else {
			mRawDataRetentionLength = null;
		}
		columnData = xmlElement.getAttribute("ACCEPT_NONMATCH_UNIQUE_IND");
		if (columnData.length() > 0) {
			mAcceptNonMatchedRecordsAsUniqueIndicator = null;
		} else {
			mAcceptNonMatchedRecordsAsUniqueIndicator = 0;
		}
		columnData = xmlElement.getAttribute("LOAD_BATCH_SIZE");
		if (columnData.length() > 0) {
			mLoadBatchSize = null;
		} else {
			mLoadBatchSize = 1000000;
		}
		columnData = xmlElement.getAttribute("MATCH_BATCH_SIZE");
		if (columnData.length() > 0) {
			mMatchBatchSize = null;
		} else {
			mMatchBatchSize = 10;
		}
		columnData = xmlElement.getAttribute("MANUAL_MERGE_QUEUE_SIZE");
		if (columnData.length() > 0) {
			mManualMergeQueueSize = null;
		} else {
			mManualMergeQueueSize = 1000;
		}
		columnData = xmlElement.getAttribute("INTERTAB_MATCH_ENABLED_IND");
		if (columnData.length() > 0) {
			mIntertableMatchEnabledIndicator = null;
		} else {
			mIntertableMatchEnabledIndicator = 0;
		}
		columnData = xmlElement.getAttribute("STRIP_ON_LOAD_IND");
		if (columnData.length() > 0) {
			mStripOnLoadIndicator = null;
		} else {
			mStripOnLoadIndicator = 0;
		}
		columnData = xmlElement.getAttribute("INITIAL_TAKEON_IND");
		if (columnData.length() > 0) {
			mInitialTakeonIndicator = null;
		} else {
			mInitialTakeonIndicator = 0;
		}
		columnData = xmlElement.getAttribute("TAKEON_GAP");
		if (columnData.length() > 0) {
			mTakeonGap = null;
		} else {
			mTakeonGap = 1L;
		}
		columnData = xmlElement.getAttribute("SYS_IND");
		if (columnData.length() > 0) {
			mSystemIndicator = null;
		} else {
			mSystemIndicator = 0;
		}
		columnData = xmlElement.getAttribute("DATA_SPACE_NAME");
		if (columnData.length() > 0) {
			mDataSpaceName = columnData;
		} else {
			mDataSpaceName = "CMX_DATA";
		}
		columnData = xmlElement.getAttribute("INDEX_SPACE_NAME");
		if (columnData.length() > 0) {
			mIndexSpaceName = columnData;
		} else {
			mIndexSpaceName = "CMX_INDX";
		}
		columnData = xmlElement.getAttribute("TEMP_SPACE_NAME");
		if (columnData.length() > 0) {
			mTempSpaceName = columnData;
		} else {
			mTempSpaceName = "CMX_TEMP";
		}
		columnData = xmlElement.getAttribute("LOAD_SPACE_NAME");
		if (columnData.length() > 0) {
			mLoadSpaceName = columnData;
		} else {
			mLoadSpaceName = "CMX_DATA";
		}
		columnData = xmlElement.getAttribute("USER_TEMP_SPACE_NAME");
		if (columnData.length() > 0) {
			mUserTempSpaceName = columnData;
		} else {
			mUserTempSpaceName = "CMX_TEMP";
		}
		columnData = xmlElement.getAttribute("STRIP_ON_PUT_IND");
		if (columnData.length() > 0) {
			mStripOnPutIndicator = null;
		} else {
			mStripOnPutIndicator = 0;
		}
		columnData = xmlElement.getAttribute("MAX_ELAPSED_MATCH_MINUTES");
		if (columnData.length() > 0) {
			mMaxElapsedMatchMinutes = null;
		} else {
			mMaxElapsedMatchMinutes = 20;
		}
		columnData = xmlElement.getAttribute("PARALLEL_DEGREE");
		if (columnData.length() > 0) {
			mParallelDegree = null;
		} else {
			mParallelDegree = 1;
		}
		columnData = xmlElement.getAttribute("COMPLETE_STRIP_RATIO");
		if (columnData.length() > 0) {
			mCompleteStripRatio = null;
		} else {
			mCompleteStripRatio = 60;
		}
		columnData = xmlElement.getAttribute("REQUEUE_ON_PARENT_MERGE_IND");
		if (columnData.length() > 0) {
			mRequeueOnParentMergeIndicator = null;
		} else {
			mRequeueOnParentMergeIndicator = 0;
		}
		columnData = xmlElement.getAttribute("MATCH_FOR_DUPS_THRESHOLD");
		if (columnData.length() > 0) {
			mMatchForDupsThreshold = null;
		} else {
			mMatchForDupsThreshold = 0;
		}
		columnData = xmlElement.getAttribute("DISABLE_CONSTRAINT_IND");
		if (columnData.length() > 0) {
			mDisableConstraintIndicator = null;
		} else {
			mDisableConstraintIndicator = 1;
		}
		columnData = xmlElement.getAttribute("FK_DISABLED_IND");
		if (columnData.length() > 0) {
			mFkDisabledIndicator = null;
		} else {
			mFkDisabledIndicator = 0;
		}
		columnData = xmlElement.getAttribute("FULL_SET_LANDING_IND");
		if (columnData.length() > 0) {
			mFullSetLandingIndicator = null;
		} else {
			mFullSetLandingIndicator = 1;
		}
		columnData = xmlElement.getAttribute("MATCH_POPULATION_STR");
		if (columnData.length() > 0) {
			mMatchPopulation = columnData;
		} else {
			mMatchPopulation = "Demo";
		}
		columnData = xmlElement.getAttribute("MATCH_PARALLEL_DEGREE");
		if (columnData.length() > 0) {
			mMatchParallelDegree = null;
		} else {
			mMatchParallelDegree = 1;
		}
		columnData = xmlElement.getAttribute("EXACT_MATCH_OBJECT_IND");
		if (columnData.length() > 0) {
			mExactMatchObjectIndicator = null;
		} else {
			mExactMatchObjectIndicator = 0;
		}
		columnData = xmlElement.getAttribute("EXTERNAL_ID");
		if (columnData.length() > 0) {
			mExternalId = columnData;
		} else {
			mExternalId = null;
		}
		columnData = xmlElement.getAttribute("EXACT_MATCH_PACKAGE_IND");
		if (columnData.length() > 0) {
			mExactMatchPackageIndicator = null;
		} else {
			mExactMatchPackageIndicator = false;
		}
		columnData = xmlElement.getAttribute("BMG_ON_MATCH_IND");
		if (columnData.length() > 0) {
			mBmgOnMatchIndicator = null;
		} else {
			mBmgOnMatchIndicator = 1;
		}
		columnData = xmlElement.getAttribute("MATCH_FLAG_AUDIT_IND");
		if (columnData.length() > 0) {
			mMatchFlagAuditIndicator = null;
		} else {
			mMatchFlagAuditIndicator = false;
		}
		columnData = xmlElement.getAttribute("STRIP_CTAS_DELETE_RATIO");
		if (columnData.length() > 0) {
			mStripCtasDeleteRatio = null;
		} else {
			mStripCtasDeleteRatio = 10;
		}
		columnData = xmlElement.getAttribute("MATCH_LESS_THAN_IND");
		if (columnData.length() > 0) {
			mMatchLessThanIndicator = null;
		} else {
			mMatchLessThanIndicator = true;
		}
		columnData = xmlElement.getAttribute("MATCH_ONLY_ONCE_IND");
		if (columnData.length() > 0) {
			mMatchOnlyOnceIndicator = null;
		} else {
			mMatchOnlyOnceIndicator = false;
		}
		columnData = xmlElement.getAttribute("MATCH_DYNAMIC_ANALYSIS_IND");
		if (columnData.length() > 0) {
			mMatchDynamicAnalysis = null;
		} else {
			mMatchDynamicAnalysis = 0;
		}
		columnData = xmlElement.getAttribute("CASE_INDICATOR");
		if (columnData.length() > 0) {
			mCaseIndicator = columnData;
		} else {
			mCaseIndicator = null;
		}
		columnData = xmlElement.getAttribute("MATCH_LINK_ENABLED_IND");
		if (columnData.length() > 0) {
			mMatchLinkEnabled = null;
		} else {
			mMatchLinkEnabled = false;
		}
		columnData = xmlElement.getAttribute("STRIP_CTAS_DELETE_UPPER_LIMIT");
		if (columnData.length() > 0) {
			mStripCtasDeleteUpperLimit = null;
		} else {
			mStripCtasDeleteUpperLimit = 40000;
		}
		columnData = xmlElement.getAttribute("RESET_LINKS_ON_RULE_DELTA_IND");
		if (columnData.length() > 0) {
			mResetLinksWhenRulesChange = null;
		} else {
			mResetLinksWhenRulesChange = false;
		}
		columnData = xmlElement.getAttribute("RESET_LINKS_ON_DATA_UPDATE_IND");
		if (columnData.length() > 0) {
			mResetLinksOnDataUpdate = null;
		} else {
			mResetLinksOnDataUpdate = false;
		}
		columnData = xmlElement.getAttribute("RESET_LINKS_FOR_CONSOL_1_IND");
		if (columnData.length() > 0) {
			mResetLinksForConsolidatedRecords = null;
		} else {
			mResetLinksForConsolidatedRecords = false;
		}
		columnData = xmlElement.getAttribute("RESET_LINKS_FOR_MANUAL_IND");
		if (columnData.length() > 0) {
			mResetLinksForManualRecords = null;
		} else {
			mResetLinksForManualRecords = false;
		}
		columnData = xmlElement.getAttribute("HM_IND");
		if (columnData.length() > 0) {
			mHmIndicator = null;
		} else {
			mHmIndicator = false;
		}
		columnData = xmlElement.getAttribute("MATCH_PENDING_IND");
		if (columnData.length() > 0) {
			mMatchPendingIndicator = null;
		} else {
			mMatchPendingIndicator = false;
		}
		columnData = xmlElement.getAttribute("PROMOTION_AUDIT_IND");
		if (columnData.length() > 0) {
			mPromotionAuditIndicator = null;
		} else {
			mPromotionAuditIndicator = false;
		}
		columnData = xmlElement.getAttribute("STATE_MANAGEMENT_IND");
		if (columnData.length() > 0) {
			mStateManagementIndicator = null;
		} else {
			mStateManagementIndicator = false;
		}
		columnData = xmlElement.getAttribute("DELTA_ALLOW_REJECTS_IND");
		if (columnData.length() > 0) {
			mDeltaAllowedOnRejectsIndicator = null;
		} else {
			mDeltaAllowedOnRejectsIndicator = false;
		}
		columnData = xmlElement.getAttribute("NOLOGGING_IND");
		if (columnData.length() > 0) {
			mNoLoggingIndicator = null;
		} else {
			mNoLoggingIndicator = true;
		}
		columnData = xmlElement.getAttribute("API_LOCK_WAIT_SECONDS");
		if (columnData.length() > 0) {
			mApiLockWait = null;
		} else {
			mApiLockWait = 30;
		}
		columnData = xmlElement.getAttribute("BATCH_LOCK_WAIT_SECONDS");
		if (columnData.length() > 0) {
			mBatchLockWait = null;
		} else {
			mBatchLockWait = 300;
		}
		columnData = xmlElement.getAttribute("LOOKUP_IND");
		if (columnData.length() > 0) {
			mLookupIndicator = null;
		} else {
			mLookupIndicator = false;
		}
		columnData = xmlElement.getAttribute("MAX_NULL_INDICATOR_SEQ");
		if (columnData.length() > 0) {
			mMaxNullIndicatorSeq = null;
		} else {
			mMaxNullIndicatorSeq = 0;
		}
		columnData = xmlElement.getAttribute("LINK_MANAGEMENT_IND");
		if (columnData.length() > 0) {
			mLinkManagementIndicator = null;
		} else {
			mLinkManagementIndicator = 0;
		}
		columnData = xmlElement.getAttribute("STRIP_INCOMPLETE_IND");
		if (columnData.length() > 0) {
			mStripIncompleteInd = null;
		} else {
			mStripIncompleteInd = 0;
		}
		columnData = xmlElement.getAttribute("VERSIONING_IND");
		if (columnData.length() > 0) {
			mVersioningInd = null;
		} else {
			mVersioningInd = false;
		}
		columnData = xmlElement.getAttribute("NON_CONTIGUOUS_IND");
		if (columnData.length() > 0) {
			mNonContiguousInd = null;
		} else {
			mNonContiguousInd = 0;
		}
		columnData = xmlElement.getAttribute("MULTI_THREAD_BATCH_IND");
		if (columnData.length() > 0) {
			mMultiThreadBatchInd = null;
		} else {
			mMultiThreadBatchInd = 0;
		}
		columnData = xmlElement.getAttribute("BATCH_CHUNK_SIZE");
		if (columnData.length() > 0) {
			mBatchChunkSize = null;
		} else {
			mBatchChunkSize = 1;
		}
		columnData = xmlElement.getAttribute("BATCH_THREAD_COUNT");
		if (columnData.length() > 0) {
			mBatchThreadCount = null;
		} else {
			mBatchThreadCount = 2;
		}
		columnData = xmlElement.getAttribute("TIMELINE_FILL_ON_GAP");
		if (columnData.length() > 0) {
			mTimelineFillOnGap = null;
		} else {
			mTimelineFillOnGap = false;
		}
		columnData = xmlElement.getAttribute("DI_STAGING_IND");
		if (columnData.length() > 0) {
			mDiStagingInd = null;
		} else {
			mDiStagingInd = false;
		}
		columnData = xmlElement.getAttribute("MRS_SYNCH_IND");
		if (columnData.length() > 0) {
			mMrsSynchronized = null;
		} else {
			mMrsSynchronized = false;
		}
		columnData = xmlElement.getAttribute("PERIODIC_VERSIONING_IND");
		if (columnData.length() > 0) {
			mPeriodicVersioningInd = null;
		} else {
			mPeriodicVersioningInd = false;
		}
		columnData = xmlElement.getAttribute("CHANGE_CONTROL_IND");
		if (columnData.length() > 0) {
			mChangeControlInd = null;
		} else {
			mChangeControlInd = false;
		}
		columnData = xmlElement.getAttribute("STRUCTURED_HIERARCHY_IND");
		if (columnData.length() > 0) {
			mStructuredHierarchyInd = null;
		} else {
			mStructuredHierarchyInd = false;
		}
		// end -convertable data object field from xml-
		// use the row id as primary key and mark the object as already stored
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}

}
