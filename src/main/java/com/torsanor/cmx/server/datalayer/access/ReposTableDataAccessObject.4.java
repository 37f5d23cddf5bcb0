package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ReposTableDataAccessObject extends DataAccessObject
		implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject {

	private String				mRowId								= null;
	private Timestamp			mCreateDate						= null;
	private String				mCreator							= null;
	private Timestamp			mLastUpdateDate				= null;
	private String				mUpdatedBy						= null;
	private String				mTableName						= null;
	private String				mAlias								= null;
	private String				mOwningServer					= null;
	private String				mTableSchema					= null;
	private Integer				mType									= null;
	private String				mDisplayName					= null;
	private String				mParentRowId					= null;
	private Integer				mDisplayIndicator			= null;
	private Integer				mEnabledIndicator			= null;
	private Integer				mXrefIndicator				= null;
	private Integer				mHistoryIndicator			= null;
	private Integer				mTrustIndicator				= null;
	private Integer				mMatchIndicator				= null;
	private Integer				mSavedSetIndicator		= null;
	private Integer				mBase36Key						= null;
	private String				mDescription					= null;
	private Integer				mPutEnabledIndicator	= null;
	private String				mSourceSystemRowId		= null;
	private Integer				mCellRefreshUpdateIndicator		= null;
	private Integer				mDeltaType						= null;
	private String				mPackageQueryRowId				= null;
	private String				mRawDataRetentionUnitCode		= null;
	private Integer				mRawDataRetentionLength			= null;
	private Integer				mAcceptNonMatchedRecordsAsUniqueIndicator	= null;
	private Integer				mLoadBatchSize							= null;
	private Integer				mMatchBatchSize							= null;
	private Integer				mManualMergeQueueSize					= null;
	private Integer				mIntertableMatchEnabledIndicator		= null;
	private Integer				mStripOnLoadIndicator					= null;
	private Integer				mInitialTakeonIndicator					= null;
	private Long				mTakeonGap								= null;
	private Integer				mSystemIndicator						= null;
	private String				mDataSpaceName							= null;
	private String				mIndexSpaceName							= null;
	private String				mTempSpaceName							= null;
	private String				mLoadSpaceName							= null;
	private String				mUserTempSpaceName						= null;
	private Integer				mStripOnPutIndicator					= null;
	private Integer				mMaxElapsedMatchMinutes					= null;
	private Integer				mParallelDegree							= null;
	private Integer				mCompleteStripRatio						= null;
	private Integer				mRequeueOnParentMergeIndicator			= null;
	private Integer				mMatchForDupsThreshold					= null;
	private Integer				mDisableConstraintIndicator				= null;
	private Integer				mFkDisabledIndicator					= null;
	private Integer				mFullSetLandingIndicator				= null;
	private String				mMatchPopulation						= null;
	private Integer				mMatchParallelDegree					= null;
	private Integer				mExactMatchObjectIndicator				= null;
	private String				mExternalId								= null;
	private Boolean				mExactMatchPackageIndicator				= null;
	private Integer				mBmgOnMatchIndicator					= null;
	private Boolean				mMatchFlagAuditIndicator				= null;
	private Integer				mStripCtasDeleteRatio					= null;
	private Boolean				mMatchLessThanIndicator					= null;
	private Boolean				mMatchOnlyOnceIndicator					= null;
	private Integer				mMatchDynamicAnalysis					= null;
	private String				mCaseIndicator							= null;
	private Boolean				mMatchLinkEnabled						= null;
	private Integer				mStripCtasDeleteUpperLimit				= null;
	private Boolean				mResetLinksWhenRulesChange				= null;
	private Boolean				mResetLinksOnDataUpdate					= null;
	private Boolean				mResetLinksForConsolidatedRecords		= null;
	private Boolean				mResetLinksForManualRecords				= null;
	private Boolean				mHmIndicator							= null;
	private Boolean				mMatchPendingIndicator					= null;
	private Boolean				mPromotionAuditIndicator				= null;
	private Boolean				mStateManagementIndicator				= null;
	private Boolean				mDeltaAllowedOnRejectsIndicator			= null;
	private Boolean				mNoLoggingIndicator						= null;
	private Integer				mApiLockWait							= null;
	private Integer				mBatchLockWait							= null;
	private Boolean				mLookupIndicator						= null;
	private Integer				mMaxNullIndicatorSeq					= null;
	private Integer				mLinkManagementIndicator				= null;
	private Integer				mStripIncompleteInd						= null;
	private Boolean				mVersioningInd							= null;
	private Integer				mNonContiguousInd						= null;
	private Integer				mMultiThreadBatchInd					= null;
	private Integer				mBatchChunkSize							= null;
	private Integer				mBatchThreadCount						= null;
	private Boolean				mTimelineFillOnGap						= null;
	private Boolean				mDiStagingInd							= null;
	private Boolean				mMrsSynchronized						= null;
	private Boolean				mPeriodicVersioningInd					= null;
	private Boolean				mChangeControlInd						= null;
	private Boolean				mStructuredHierarchyInd					= null;

	// Fills the fields from the current result row, then turns empty strings into null.
	@Override
	public void populate(ResultSet data) throws SQLException, DataAccessException {
		mRowId = data.getString("ROWID_TABLE").trim();
		if (data.wasNull()) {
			mRowId = null;
		}
		mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull()) {
			mCreateDate = null;
		}
		mCreator = data.getString("CREATOR");
		if (data.wasNull()) {
			mCreator = null;
		}
		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull()) {
			mLastUpdateDate = null;
		}
		mUpdatedBy = data.getString("UPDATED_BY");
		if (data.wasNull()) {
			mUpdatedBy = null;
		}
		mTableName = data.getString("TABLE_NAME");
		if (data.wasNull()) {
			mTableName = null;
		}
		mAlias = data.getString("SHORT_NAME");
		if (data.wasNull()) {
			mAlias = null;
		}
		mOwningServer = data.getString("TABLE_CATALOG");
		if (data.wasNull()) {
			mOwningServer = null;
		}
		mTableSchema = data.getString("TABLE_SCHEMA");
		if (data.wasNull()) {
			mTableSchema = null;
		}
		mType = data.getInt("TYPE_IND");
		if (data.wasNull()) {
			mType = null;
		}
		mDisplayName = data.getString("DISPLAY_NAME");
		if (data.wasNull()) {
			mDisplayName = null;
		}
		mParentRowId = data.getString("ROWID_PARENT");
		if (data.wasNull()) {
			mParentRowId = null;
		}
		mDisplayIndicator = data.getInt("DISPLAY_IND");
		if (data.wasNull()) {
			mDisplayIndicator = null;
		}
		mEnabledIndicator = data.getInt("ENABLED_IND");
		if (data.wasNull()) {
			mEnabledIndicator = null;
		}
		mXrefIndicator = data.getInt("XREF_IND");
		if (data.wasNull()) {
			mXrefIndicator = null;
		}
		mHistoryIndicator = data.getInt("HISTORY_IND");
		if (data.wasNull()) {
			mHistoryIndicator = null;
		}
		mTrustIndicator = data.getInt("TRUST_IND");
		if (data.wasNull()) {
			mTrustIndicator = null;
		}
		mMatchIndicator = data.getInt("MATCHED_IND");
		if (data.wasNull()) {
			mMatchIndicator = null;
		}
		mSavedSetIndicator = data.getInt("SAVED_SET_IND");
		if (data.wasNull()) {
			mSavedSetIndicator = null;
		}
		mBase36Key = data.getInt("BASE36_KEY");
		if (data.wasNull()) {
			mBase36Key = null;
		}
		mDescription = data.getString("DESCRIPTION");
		if (data.wasNull()) {
			mDescription = null;
		}
		mPutEnabledIndicator = data.getInt("PUT_ENABLED_IND");
		if (data.wasNull()) {
			mPutEnabledIndicator = null;
		}
		mSourceSystemRowId = data.getString("SRC_ROWID_SYSTEM");
		if (data.wasNull()) {
			mSourceSystemRowId = null;
		}
		mCellRefreshUpdateIndicator = data.getInt("CELL_REFRESH_UPD_IND");
		if (data.wasNull()) {
			mCellRefreshUpdateIndicator = null;
		}
		mDeltaType = data.getInt("DELTA_TYPE");
		if (data.wasNull()) {
			mDeltaType = null;
		}
		mPackageQueryRowId = data.getString("ROWID_PACKAGE_QUERY");
		if (data.wasNull()) {
			mPackageQueryRowId = null;
		}
		mRawDataRetentionUnitCode = data.getString("RAW_RETENTION_UNITS_CD");
		if (data.wasNull()) {
			mRawDataRetentionUnitCode = null;
		}
		mRawDataRetentionLength = data.getInt("RAW_RETENTION_LENGTH");
		if (data.wasNull()) {
			mRawDataRetentionLength = null;
		}
		mAcceptNonMatchedRecordsAsUniqueIndicator = data.getInt("ACCEPT_NONMATCH_UNIQUE_IND");
		if (data.wasNull()) {
			mAcceptNonMatchedRecordsAsUniqueIndicator = null;
		}
		mLoadBatchSize = data.getInt("LOAD_BATCH_SIZE");
		if (data.wasNull()) {
			mLoadBatchSize = null;
		}
		mMatchBatchSize = data.getInt("MATCH_BATCH_SIZE");
		if (data.wasNull()) {
			mMatchBatchSize = null;
		}
		mManualMergeQueueSize = data.getInt("MANUAL_MERGE_QUEUE_SIZE");
		if (data.wasNull()) {
			mManualMergeQueueSize = null;
		}
		mIntertableMatchEnabledIndicator = data.getInt("INTERTAB_MATCH_ENABLED_IND");
		if (data.wasNull()) {
			mIntertableMatchEnabledIndicator = null;
		}
		mStripOnLoadIndicator = data.getInt("STRIP_ON_LOAD_IND");
		if (data.wasNull()) {
			mStripOnLoadIndicator = null;
		}
		mInitialTakeonIndicator = data.getInt("INITIAL_TAKEON_IND");
		if (data.wasNull()) {
			mInitialTakeonIndicator = null;
		}
		mTakeonGap = data.getLong("TAKEON_GAP");
		if (data.wasNull()) {
			mTakeonGap = null;
		}
		mSystemIndicator = data.getInt("SYS_IND");
		if (data.wasNull()) {
			mSystemIndicator = null;
		}
		mDataSpaceName = data.getString("DATA_SPACE_NAME");
		if (data.wasNull()) {
			mDataSpaceName = null;
		}
		mIndexSpaceName = data.getString("INDEX_SPACE_NAME");
		if (data.wasNull()) {
			mIndexSpaceName = null;
		}
		mTempSpaceName = data.getString("TEMP_SPACE_NAME");
		if (data.wasNull()) {
			mTempSpaceName = null;
		}
		mLoadSpaceName = data.getString("LOAD_SPACE_NAME");
		if (data.wasNull()) {
			mLoadSpaceName = null;
		}
		mUserTempSpaceName = data.getString("USER_TEMP_SPACE_NAME");
		if (data.wasNull()) {
			mUserTempSpaceName = null;
		}
		mStripOnPutIndicator = data.getInt("STRIP_ON_PUT_IND");
		if (data.wasNull()) {
			mStripOnPutIndicator = null;
		}
		mMaxElapsedMatchMinutes = data.getInt("MAX_ELAPSED_MATCH_MINUTES");
		if (data.wasNull()) {
			mMaxElapsedMatchMinutes = null;
		}
		mParallelDegree = data.getInt("PARALLEL_DEGREE");
		if (data.wasNull()) {
			mParallelDegree = null;
		}
		mCompleteStripRatio = data.getInt("COMPLETE_STRIP_RATIO");
		if (data.wasNull()) {
			mCompleteStripRatio = null;
		}
		mRequeueOnParentMergeIndicator = data.getInt("REQUEUE_ON_PARENT_MERGE_IND");
		if (data.wasNull()) {
			mRequeueOnParentMergeIndicator = null;
		}
		mMatchForDupsThreshold = data.getInt("MATCH_FOR_DUPS_THRESHOLD");
		if (data.wasNull()) {
			mMatchForDupsThreshold = null;
		}
		mDisableConstraintIndicator = data.getInt("DISABLE_CONSTRAINT_IND");
		if (data.wasNull()) {
			mDisableConstraintIndicator = null;
		}
		mFkDisabledIndicator = data.getInt("FK_DISABLED_IND");
		if (data.wasNull()) {
			mFkDisabledIndicator = null;
		}
		mFullSetLandingIndicator = data.getInt("FULL_SET_LANDING_IND");
		if (data.wasNull()) {
			mFullSetLandingIndicator = null;
		}
		mMatchPopulation = data.getString("MATCH_POPULATION_STR");
		if (data.wasNull()) {
			mMatchPopulation = null;
		}
		mMatchParallelDegree = data.getInt("MATCH_PARALLEL_DEGREE");
		if (data.wasNull()) {
			mMatchParallelDegree = null;
		}
		mExactMatchObjectIndicator = data.getInt("EXACT_MATCH_OBJECT_IND");
		if (data.wasNull()) {
			mExactMatchObjectIndicator = null;
		}
		mExternalId = data.getString("EXTERNAL_ID");
		if (data.wasNull()) {
			mExternalId = null;
		}
		mExactMatchPackageIndicator = data.getInt("EXACT_MATCH_PACKAGE_IND") != 0;
		if (data.wasNull()) {
			mExactMatchPackageIndicator = null;
		}
		mBmgOnMatchIndicator = data.getInt("BMG_ON_MATCH_IND");
		if (data.wasNull()) {
			mBmgOnMatchIndicator = null;
		}
		mMatchFlagAuditIndicator = data.getInt("MATCH_FLAG_AUDIT_IND") != 0;
		if (data.wasNull()) {
			mMatchFlagAuditIndicator = null;
		}
		mStripCtasDeleteRatio = data.getInt("STRIP_CTAS_DELETE_RATIO");
		if (data.wasNull()) {
			mStripCtasDeleteRatio = null;
		}
		mMatchLessThanIndicator = data.getInt("MATCH_LESS_THAN_IND") != 0;
		if (data.wasNull()) {
			mMatchLessThanIndicator = null;
		}
		mMatchOnlyOnceIndicator = data.getInt("MATCH_ONLY_ONCE_IND") != 0;
		if (data.wasNull()) {
			mMatchOnlyOnceIndicator = null;
		}
		mMatchDynamicAnalysis = data.getInt("MATCH_DYNAMIC_ANALYSIS_IND");
		if (data.wasNull()) {
			mMatchDynamicAnalysis = null;
		}
		mCaseIndicator = data.getString("CASE_INDICATOR");
		if (data.wasNull()) {
			mCaseIndicator = null;
		}
		mMatchLinkEnabled = data.getInt("MATCH_LINK_ENABLED_IND") != 0;
		if (data.wasNull()) {
			mMatchLinkEnabled = null;
		}
		mStripCtasDeleteUpperLimit = data.getInt("STRIP_CTAS_DELETE_UPPER_LIMIT");
		if (data.wasNull()) {
			mStripCtasDeleteUpperLimit = null;
		}
		mResetLinksWhenRulesChange = data.getInt("RESET_LINKS_ON_RULE_DELTA_IND") != 0;
		if (data.wasNull()) {
			mResetLinksWhenRulesChange = null;
		}
		mResetLinksOnDataUpdate = data.getInt("RESET_LINKS_ON_DATA_UPDATE_IND") != 0;
		if (data.wasNull()) {
			mResetLinksOnDataUpdate = null;
		}
		mResetLinksForConsolidatedRecords = data.getInt("RESET_LINKS_FOR_CONSOL_1_IND") != 0;
		if (data.wasNull()) {
			mResetLinksForConsolidatedRecords = null;
		}
		mResetLinksForManualRecords = data.getInt("RESET_LINKS_FOR_MANUAL_IND") != 0;
		if (data.wasNull()) {
			mResetLinksForManualRecords = null;
		}
		mHmIndicator = data.getInt("HM_IND") != 0;
		if (data.wasNull()) {
			mHmIndicator = null;
		}
		mMatchPendingIndicator = data.getInt("MATCH_PENDING_IND") != 0;
		if (data.wasNull()) {
			mMatchPendingIndicator = null;
		}
		mPromotionAuditIndicator = data.getInt("PROMOTION_AUDIT_IND") != 0;
		if (data.wasNull()) {
			mPromotionAuditIndicator = null;
		}
		mStateManagementIndicator = data.getInt("STATE_MANAGEMENT_IND") != 0;
		if (data.wasNull()) {
			mStateManagementIndicator = null;
		}
		mDeltaAllowedOnRejectsIndicator = data.getInt("DELTA_ALLOW_REJECTS_IND") != 0;
		if (data.wasNull()) {
			mDeltaAllowedOnRejectsIndicator = null;
		}
		mNoLoggingIndicator = data.getInt("NOLOGGING_IND") != 0;
		if (data.wasNull()) {
			mNoLoggingIndicator = null;
		}
		mApiLockWait = data.getInt("API_LOCK_WAIT_SECONDS");
		if (data.wasNull()) {
			mApiLockWait = null;
		}
		mBatchLockWait = data.getInt("BATCH_LOCK_WAIT_SECONDS");
		if (data.wasNull()) {
			mBatchLockWait = null;
		}
		mLookupIndicator = data.getInt("LOOKUP_IND") != 0;
		if (data.wasNull()) {
			mLookupIndicator = null;
		}
		mMaxNullIndicatorSeq = data.getInt("MAX_NULL_INDICATOR_SEQ");
		if (data.wasNull()) {
			mMaxNullIndicatorSeq = null;
		}
		mLinkManagementIndicator = data.getInt("LINK_MANAGEMENT_IND");
		if (data.wasNull()) {
			mLinkManagementIndicator = null;
		}
		mStripIncompleteInd = data.getInt("STRIP_INCOMPLETE_IND");
		if (data.wasNull()) {
			mStripIncompleteInd = null;
		}
		mVersioningInd = data.getInt("VERSIONING_IND") != 0;
		if (data.wasNull()) {
			mVersioningInd = null;
		}
		mNonContiguousInd = data.getInt("NON_CONTIGUOUS_IND");
		if (data.wasNull()) {
			mNonContiguousInd = null;
		}
		mMultiThreadBatchInd = data.getInt("MULTI_THREAD_BATCH_IND");
		if (data.wasNull()) {
			mMultiThreadBatchInd = null;
		}
		mBatchChunkSize = data.getInt("BATCH_CHUNK_SIZE");
		if (data.wasNull()) {
			mBatchChunkSize = null;
		}
		mBatchThreadCount = data.getInt("BATCH_THREAD_COUNT");
		if (data.wasNull()) {
			mBatchThreadCount = null;
		}
		mTimelineFillOnGap = data.getInt("TIMELINE_FILL_ON_GAP") != 0;
		if (data.wasNull()) {
			mTimelineFillOnGap = null;
		}
		mDiStagingInd = data.getInt("DI_STAGING_IND") != 0;
		if (data.wasNull()) {
			mDiStagingInd = null;
		}
		mMrsSynchronized = data.getInt("MRS_SYNCH_IND") != 0;
		if (data.wasNull()) {
			mMrsSynchronized = null;
		}
		mPeriodicVersioningInd = data.getInt("PERIODIC_VERSIONING_IND") != 0;
		if (data.wasNull()) {
			mPeriodicVersioningInd = null;
		}
		mChangeControlInd = data.getInt("CHANGE_CONTROL_IND") != 0;
		if (data.wasNull()) {
			mChangeControlInd = null;
		}
		mStructuredHierarchyInd = data.getInt("STRUCTURED_HIERARCHY_IND") != 0;
		if (data.wasNull()) {
			mStructuredHierarchyInd = null;
		}

		// if the string is empty, set it to null
		if (mRowId != null) {
			if (mRowId.equals("")) {
				mRowId = null;
			}
		}

		// if the string is empty, set it to null
		if (mCreator != null) {
			if (mCreator.equals("")) {
				mCreator = null;
			}
		}

		// if the string is empty, set it to null
		if (mUpdatedBy != null) {
			if (mUpdatedBy.equals("")) {
				mUpdatedBy = null;
			}
		}

		// if the string is empty, set it to null
		if (mTableName != null) {
			if (mTableName.equals("")) {
				mTableName = null;
			}
		}

		// if the string is empty, set it to null
		if (mAlias != null) {
			if (mAlias.equals("")) {
				mAlias = null;
			}
		}

		// if the string is empty, set it to null
		if (mOwningServer != null) {
			if (mOwningServer.equals("")) {
				mOwningServer = null;
			}
		}

		// if the string is empty, set it to null
		if (mTableSchema != null) {
			if (mTableSchema.equals("")) {
				mTableSchema = null;
			}
		}

		// if the string is empty, set it to null
		if (mDisplayName != null) {
			if (mDisplayName.equals("")) {
				mDisplayName = null;
			}
		}

		// if the string is empty, set it to null
		if (mParentRowId != null) {
			if (mParentRowId.equals("")) {
				mParentRowId = null;
			}
		}

		// if the string is empty, set it to null
		if (mDescription != null) {
			if (mDescription.equals("")) {
				mDescription = null;
			}
		}

		// if the string is empty, set it to null
		if (mSourceSystemRowId != null) {
			if (mSourceSystemRowId.equals("")) {
				mSourceSystemRowId = null;
			}
		}

		// if the string is empty, set it to null
		if (mPackageQueryRowId != null) {
			if (mPackageQueryRowId.equals("")) {
				mPackageQueryRowId = null;
			}
		}

		// if the string is empty, set it to null
		if (mRawDataRetentionUnitCode != null) {
			if (mRawDataRetentionUnitCode.equals("")) {
				mRawDataRetentionUnitCode = null;
			}
		}

		// if the string is empty, set it to null
		if (mDataSpaceName != null) {
			if (mDataSpaceName.equals("")) {
				mDataSpaceName = null;
			}
		}

		// if the string is empty, set it to null
		if (mIndexSpaceName != null) {
			if (mIndexSpaceName.equals("")) {
				mIndexSpaceName = null;
			}
		}

		// if the string is empty, set it to null
		if (mTempSpaceName != null) {
			if (mTempSpaceName.equals("")) {
				mTempSpaceName = null;
			}
		}

		// if the string is empty, set it to null
		if (mLoadSpaceName != null) {
			if (mLoadSpaceName.equals("")) {
				mLoadSpaceName = null;
			}
		}

		// if the string is empty, set it to null
		if (mUserTempSpaceName != null) {
			if (mUserTempSpaceName.equals("")) {
				mUserTempSpaceName = null;
			}
		}

		// if the string is empty, set it to null
		if (mMatchPopulation != null) {
			if (mMatchPopulation.equals("")) {
				mMatchPopulation = null;
			}
		}

		// if the string is empty, set it to null
		if (mExternalId != null) {
			if (mExternalId.equals("")) {
				mExternalId = null;
			}
		}

		// if the string is empty, set it to null
		if (mCaseIndicator != null) {
			if (mCaseIndicator.equals("")) {
				mCaseIndicator = null;
			}
		}

		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}

}
