package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Data access object for rows of the C_REPOS_TABLE repository table.
 */
public class ReposTableDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject
{
    private static Logger log = Logger.getLogger(ReposTableDataAccessObject.class);
    
	private String mRowId = null;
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
	 * Commits the data access object to the database.
	 *
	 * @throws SQLException if the ReposTableDataAccessObject cannot be committed to the database.
	 */
	@Override
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		// If the record hasn't changed, it doesn't need committing.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}

		// Null records don't commit or have primary keys
		if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		if (getDataStatus().equals(DataStatus.NEW))
		{
			if (mRowId == null || ((keyType == 1) && (mRowId.toString().equals(""))))
			{
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		// Commit any changes to the actual database.

		java.sql.Statement statement = null;
		String query = null;

		try
		{
			mLastUpdateDate = new Timestamp((new Date()).getTime()); /// NO time zone adjustment

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// For a new object...

				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto("C_REPOS_TABLE");

				// Empty strings are stored as null
				if(mRowId != null && mRowId.equals("")) mRowId = null;
				if(mCreator != null && mCreator.equals("")) mCreator = null;
				if(mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
				if(mTableName != null && mTableName.equals("")) mTableName = null;
				if(mAlias != null && mAlias.equals("")) mAlias = null;
				if(mOwningServer != null && mOwningServer.equals("")) mOwningServer = null;
				if(mTableSchema != null && mTableSchema.equals("")) mTableSchema = null;
				if(mDisplayName != null && mDisplayName.equals("")) mDisplayName = null;
				if(mParentRowId != null && mParentRowId.equals("")) mParentRowId = null;
				if(mDescription != null && mDescription.equals("")) mDescription = null;
				if(mSourceSystemRowId != null && mSourceSystemRowId.equals("")) mSourceSystemRowId = null;
				if(mPackageQueryRowId != null && mPackageQueryRowId.equals("")) mPackageQueryRowId = null;
				if(mRawDataRetentionUnitCode != null && mRawDataRetentionUnitCode.equals("")) mRawDataRetentionUnitCode = null;
				if(mDataSpaceName != null && mDataSpaceName.equals("")) mDataSpaceName = null;
				if(mIndexSpaceName != null && mIndexSpaceName.equals("")) mIndexSpaceName = null;
				if(mTempSpaceName != null && mTempSpaceName.equals("")) mTempSpaceName = null;
				if(mLoadSpaceName != null && mLoadSpaceName.equals("")) mLoadSpaceName = null;
				if(mUserTempSpaceName != null && mUserTempSpaceName.equals("")) mUserTempSpaceName = null;
				if(mMatchPopulation != null && mMatchPopulation.equals("")) mMatchPopulation = null;
				if(mExternalId != null && mExternalId.equals("")) mExternalId = null;
				if(mCaseIndicator != null && mCaseIndicator.equals("")) mCaseIndicator = null;

				if(mRowId != null)
				{
					insertStatement.addToColumnList("ROWID_TABLE");
				}
				if(mCreator != null)
				{
					insertStatement.addToColumnList("CREATOR");
				}
				if(mLastUpdateDate != null)
				{
					insertStatement.addToColumnList("LAST_UPDATE_DATE");
				}
				if(mUpdatedBy != null)
				{
					insertStatement.addToColumnList("UPDATED_BY");
				}
				if(mTableName != null)
				{
					insertStatement.addToColumnList("TABLE_NAME");
				}
				if(mAlias != null)
				{
					insertStatement.addToColumnList("SHORT_NAME");
				}
				if(mOwningServer != null)
				{
					insertStatement.addToColumnList("TABLE_CATALOG");
				}
				if(mTableSchema != null)
				{
					insertStatement.addToColumnList("TABLE_SCHEMA");
				}
				if(mType != null)
				{
					insertStatement.addToColumnList("TYPE_IND");
				}
				if(mDisplayName != null)
				{
					insertStatement.addToColumnList("DISPLAY_NAME");
				}
				if(mParentRowId != null)
				{
					insertStatement.addToColumnList("ROWID_PARENT");
				}
				if(mDisplayIndicator != null)
				{
					insertStatement.addToColumnList("DISPLAY_IND");
				}
				if(mEnabledIndicator != null)
				{
					insertStatement.addToColumnList("ENABLED_IND");
				}
				if(mXrefIndicator != null)
				{
					insertStatement.addToColumnList("XREF_IND");
				}
				if(mHistoryIndicator != null)
				{
					insertStatement.addToColumnList("HISTORY_IND");
				}
				if(mTrustIndicator != null)
				{
					insertStatement.addToColumnList("TRUST_IND");
				}
				if(mMatchIndicator != null)
				{
					insertStatement.addToColumnList("MATCHED_IND");
				}
				if(mSavedSetIndicator != null)
				{
					insertStatement.addToColumnList("SAVED_SET_IND");
				}
				if(mBase36Key != null)
				{
					insertStatement.addToColumnList("BASE36_KEY");
				}
				if(mDescription != null)
				{
					insertStatement.addToColumnList("DESCRIPTION");
				}
				if(mPutEnabledIndicator != null)
				{
					insertStatement.addToColumnList("PUT_ENABLED_IND");
				}
				if(mSourceSystemRowId != null)
				{
					insertStatement.addToColumnList("SRC_ROWID_SYSTEM");
				}
				if(mCellRefreshUpdateIndicator != null)
				{
					insertStatement.addToColumnList("CELL_REFRESH_UPD_IND");
				}
				if(mDeltaType != null)
				{
					insertStatement.addToColumnList("DELTA_TYPE");
				}
				if(mPackageQueryRowId != null)
				{
					insertStatement.addToColumnList("ROWID_PACKAGE_QUERY");
				}
				if(mRawDataRetentionUnitCode != null)
				{
					insertStatement.addToColumnList("RAW_RETENTION_UNITS_CD");
				}
				if(mRawDataRetentionLength != null)
				{
					insertStatement.addToColumnList("RAW_RETENTION_LENGTH");
				}
				if(mAcceptNonMatchedRecordsAsUniqueIndicator != null)
				{
					insertStatement.addToColumnList("ACCEPT_NONMATCH_UNIQUE_IND");
				}
				if(mLoadBatchSize != null)
				{
					insertStatement.addToColumnList("LOAD_BATCH_SIZE");
				}
				if(mMatchBatchSize != null)
				{
					insertStatement.addToColumnList("MATCH_BATCH_SIZE");
				}
				if(mManualMergeQueueSize != null)
				{
					insertStatement.addToColumnList("MANUAL_MERGE_QUEUE_SIZE");
				}
				if(mIntertableMatchEnabledIndicator != null)
				{
					insertStatement.addToColumnList("INTERTAB_MATCH_ENABLED_IND");
				}
				if(mStripOnLoadIndicator != null)
				{
					insertStatement.addToColumnList("STRIP_ON_LOAD_IND");
				}
				if(mInitialTakeonIndicator != null)
				{
					insertStatement.addToColumnList("INITIAL_TAKEON_IND");
				}
				if(mTakeonGap != null)
				{
					insertStatement.addToColumnList("TAKEON_GAP");
				}
				if(mSystemIndicator != null)
				{
					insertStatement.addToColumnList("SYS_IND");
				}
				if(mDataSpaceName != null)
				{
					insertStatement.addToColumnList("DATA_SPACE_NAME");
				}
				if(mIndexSpaceName != null)
				{
					insertStatement.addToColumnList("INDEX_SPACE_NAME");
				}
				if(mTempSpaceName != null)
				{
					insertStatement.addToColumnList("TEMP_SPACE_NAME");
				}
				if(mLoadSpaceName != null)
				{
					insertStatement.addToColumnList("LOAD_SPACE_NAME");
				}
				if(mUserTempSpaceName != null)
				{
					insertStatement.addToColumnList("USER_TEMP_SPACE_NAME");
				}
				if(mStripOnPutIndicator != null)
				{
					insertStatement.addToColumnList("STRIP_ON_PUT_IND");
				}
				if(mMaxElapsedMatchMinutes != null)
				{
					insertStatement.addToColumnList("MAX_ELAPSED_MATCH_MINUTES");
				}
				if(mParallelDegree != null)
				{
					insertStatement.addToColumnList("PARALLEL_DEGREE");
				}
				if(mCompleteStripRatio != null)
				{
					insertStatement.addToColumnList("COMPLETE_STRIP_RATIO");
				}
				if(mRequeueOnParentMergeIndicator != null)
				{
					insertStatement.addToColumnList("REQUEUE_ON_PARENT_MERGE_IND");
				}
				if(mMatchForDupsThreshold != null)
				{
					insertStatement.addToColumnList("MATCH_FOR_DUPS_THRESHOLD");
				}
				if(mDisableConstraintIndicator != null)
				{
					insertStatement.addToColumnList("DISABLE_CONSTRAINT_IND");
				}
				if(mFkDisabledIndicator != null)
				{
					insertStatement.addToColumnList("FK_DISABLED_IND");
				}
				if(mFullSetLandingIndicator != null)
				{
					insertStatement.addToColumnList("FULL_SET_LANDING_IND");
				}
				if(mMatchPopulation != null)
				{
					insertStatement.addToColumnList("MATCH_POPULATION_STR");
				}
				if(mMatchParallelDegree != null)
				{
					insertStatement.addToColumnList("MATCH_PARALLEL_DEGREE");
				}
				if(mExactMatchObjectIndicator != null)
				{
					insertStatement.addToColumnList("EXACT_MATCH_OBJECT_IND");
				}
				if(mExternalId != null)
				{
					insertStatement.addToColumnList("EXTERNAL_ID");
				}
				if(mExactMatchPackageIndicator != null)
				{
					insertStatement.addToColumnList("EXACT_MATCH_PACKAGE_IND");
				}
				if(mBmgOnMatchIndicator != null)
				{
					insertStatement.addToColumnList("BMG_ON_MATCH_IND");
				}
				if(mMatchFlagAuditIndicator != null)
				{
					insertStatement.addToColumnList("MATCH_FLAG_AUDIT_IND");
				}
				if(mStripCtasDeleteRatio != null)
				{
					insertStatement.addToColumnList("STRIP_CTAS_DELETE_RATIO");
				}
				if(mMatchLessThanIndicator != null)
				{
					insertStatement.addToColumnList("MATCH_LESS_THAN_IND");
				}
				if(mMatchOnlyOnceIndicator != null)
				{
					insertStatement.addToColumnList("MATCH_ONLY_ONCE_IND");
				}
				if(mMatchDynamicAnalysis != null)
				{
					insertStatement.addToColumnList("MATCH_DYNAMIC_ANALYSIS_IND");
				}
				if(mCaseIndicator != null)
				{
					insertStatement.addToColumnList("CASE_INDICATOR");
				}
				if(mMatchLinkEnabled != null)
				{
					insertStatement.addToColumnList("MATCH_LINK_ENABLED_IND");
				}
				if(mStripCtasDeleteUpperLimit != null)
				{
					insertStatement.addToColumnList("STRIP_CTAS_DELETE_UPPER_LIMIT");
				}
				if(mResetLinksWhenRulesChange != null)
				{
					insertStatement.addToColumnList("RESET_LINKS_ON_RULE_DELTA_IND");
				}
				if(mResetLinksOnDataUpdate != null)
				{
					insertStatement.addToColumnList("RESET_LINKS_ON_DATA_UPDATE_IND");
				}
				if(mResetLinksForConsolidatedRecords != null)
				{
					insertStatement.addToColumnList("RESET_LINKS_FOR_CONSOL_1_IND");
				}
				if(mResetLinksForManualRecords != null)
				{
					insertStatement.addToColumnList("RESET_LINKS_FOR_MANUAL_IND");
				}
				if(mHmIndicator != null)
				{
					insertStatement.addToColumnList("HM_IND");
				}
				if(mMatchPendingIndicator != null)
				{
					insertStatement.addToColumnList("MATCH_PENDING_IND");
				}
				if(mPromotionAuditIndicator != null)
				{
					insertStatement.addToColumnList("PROMOTION_AUDIT_IND");
				}
				if(mStateManagementIndicator != null)
				{
					insertStatement.addToColumnList("STATE_MANAGEMENT_IND");
				}
				if(mDeltaAllowedOnRejectsIndicator != null)
				{
					insertStatement.addToColumnList("DELTA_ALLOW_REJECTS_IND");
				}
				if(mNoLoggingIndicator != null)
				{
					insertStatement.addToColumnList("NOLOGGING_IND");
				}
				if(mApiLockWait != null)
				{
					insertStatement.addToColumnList("API_LOCK_WAIT_SECONDS");
				}
				if(mBatchLockWait != null)
				{
					insertStatement.addToColumnList("BATCH_LOCK_WAIT_SECONDS");
				}
				if(mLookupIndicator != null)
				{
					insertStatement.addToColumnList("LOOKUP_IND");
				}
				if(mMaxNullIndicatorSeq != null)
				{
					insertStatement.addToColumnList("MAX_NULL_INDICATOR_SEQ");
				}
				if(mLinkManagementIndicator != null)
				{
					insertStatement.addToColumnList("LINK_MANAGEMENT_IND");
				}
				if(mStripIncompleteInd != null)
				{
					insertStatement.addToColumnList("STRIP_INCOMPLETE_IND");
				}
				if(mVersioningInd != null)
				{
					insertStatement.addToColumnList("VERSIONING_IND");
				}
				if(mNonContiguousInd != null)
				{
					insertStatement.addToColumnList("NON_CONTIGUOUS_IND");
				}
				if(mMultiThreadBatchInd != null)
				{
					insertStatement.addToColumnList("MULTI_THREAD_BATCH_IND");
				}
				if(mBatchChunkSize != null)
				{
					insertStatement.addToColumnList("BATCH_CHUNK_SIZE");
				}
				if(mBatchThreadCount != null)
				{
					insertStatement.addToColumnList("BATCH_THREAD_COUNT");
				}
				if(mTimelineFillOnGap != null)
				{
					insertStatement.addToColumnList("TIMELINE_FILL_ON_GAP");
				}
				if(mDiStagingInd != null)
				{
					insertStatement.addToColumnList("DI_STAGING_IND");
				}
				if(mMrsSynchronized != null)
				{
					insertStatement.addToColumnList("MRS_SYNCH_IND");
				}
				if(mPeriodicVersioningInd != null)
				{
					insertStatement.addToColumnList("PERIODIC_VERSIONING_IND");
				}
				if(mChangeControlInd != null)
				{
					insertStatement.addToColumnList("CHANGE_CONTROL_IND");
				}
				if(mStructuredHierarchyInd != null)
				{
					insertStatement.addToColumnList("STRUCTURED_HIERARCHY_IND");
				}
				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();

				statement = ps;

				int columnIndex = 1;

				logObjectValues();

				if (mRowId != null)
				{
					ps.setString(columnIndex++, mRowId );
				}
				if (mCreator != null)
				{
					ps.setString(columnIndex++, mCreator );
				}
				if (mLastUpdateDate != null)
				{
					ps.setTimestamp(columnIndex++, mLastUpdateDate );
				}
				if (mUpdatedBy != null)
				{
					ps.setString(columnIndex++, mUpdatedBy );
				}
				if (mTableName != null)
				{
					ps.setString(columnIndex++, mTableName );
				}
				if (mAlias != null)
				{
					ps.setString(columnIndex++, mAlias );
				}
				if (mOwningServer != null)
				{
					ps.setString(columnIndex++, mOwningServer );
				}
				if (mTableSchema != null)
				{
					ps.setString(columnIndex++, mTableSchema );
				}
				if (mType != null)
				{
					ps.setInt(columnIndex++, mType.intValue() );
				}
				if (mDisplayName != null)
				{
					ps.setString(columnIndex++, mDisplayName );
				}
				if (mParentRowId != null)
				{
					ps.setString(columnIndex++, mParentRowId );
				}
				if (mDisplayIndicator != null)
				{
					ps.setInt(columnIndex++, mDisplayIndicator.intValue() );
				}
				if (mEnabledIndicator != null)
				{
					ps.setInt(columnIndex++, mEnabledIndicator.intValue() );
				}
				if (mXrefIndicator != null)
				{
					ps.setInt(columnIndex++, mXrefIndicator.intValue() );
				}
				if (mHistoryIndicator != null)
				{
					ps.setInt(columnIndex++, mHistoryIndicator.intValue() );
				}
				if (mTrustIndicator != null)
				{
					ps.setInt(columnIndex++, mTrustIndicator.intValue() );
				}
				if (mMatchIndicator != null)
				{
					ps.setInt(columnIndex++, mMatchIndicator.intValue() );
				}
				if (mSavedSetIndicator != null)
				{
					ps.setInt(columnIndex++, mSavedSetIndicator.intValue() );
				}
				if (mBase36Key != null)
				{
					ps.setInt(columnIndex++, mBase36Key.intValue() );
				}
				if (mDescription != null)
				{
					ps.setString(columnIndex++, mDescription );
				}
				if (mPutEnabledIndicator != null)
				{
					ps.setInt(columnIndex++, mPutEnabledIndicator.intValue() );
				}
				if (mSourceSystemRowId != null)
				{
					ps.setString(columnIndex++, mSourceSystemRowId );
				}
				if (mCellRefreshUpdateIndicator != null)
				{
					ps.setInt(columnIndex++, mCellRefreshUpdateIndicator.intValue() );
				}
				if (mDeltaType != null)
				{
					ps.setInt(columnIndex++, mDeltaType.intValue() );
				}
				if (mPackageQueryRowId != null)
				{
					ps.setString(columnIndex++, mPackageQueryRowId );
				}
				if (mRawDataRetentionUnitCode != null)
				{
					ps.setString(columnIndex++, mRawDataRetentionUnitCode );
				}
				if (mRawDataRetentionLength != null)
				{
					ps.setInt(columnIndex++, mRawDataRetentionLength.intValue() );
				}
				if (mAcceptNonMatchedRecordsAsUniqueIndicator != null)
				{
					ps.setInt(columnIndex++, mAcceptNonMatchedRecordsAsUniqueIndicator.intValue() );
				}
				if (mLoadBatchSize != null)
				{
					ps.setInt(columnIndex++, mLoadBatchSize.intValue() );
				}
				if (mMatchBatchSize != null)
				{
					ps.setInt(columnIndex++, mMatchBatchSize.intValue() );
				}
				if (mManualMergeQueueSize != null)
				{
					ps.setInt(columnIndex++, mManualMergeQueueSize.intValue() );
				}
				if (mIntertableMatchEnabledIndicator != null)
				{
					ps.setInt(columnIndex++, mIntertableMatchEnabledIndicator.intValue() );
				}
				if (mStripOnLoadIndicator != null)
				{
					ps.setInt(columnIndex++, mStripOnLoadIndicator.intValue() );
				}
				if (mInitialTakeonIndicator != null)
				{
					ps.setInt(columnIndex++, mInitialTakeonIndicator.intValue() );
				}
				if (mTakeonGap != null)
				{
					ps.setLong(columnIndex++, mTakeonGap.longValue() );
				}
				if (mSystemIndicator != null)
				{
					ps.setInt(columnIndex++, mSystemIndicator.intValue() );
				}
				if (mDataSpaceName != null)
				{
					ps.setString(columnIndex++, mDataSpaceName );
				}
				if (mIndexSpaceName != null)
				{
					ps.setString(columnIndex++, mIndexSpaceName );
				}
				if (mTempSpaceName != null)
				{
					ps.setString(columnIndex++, mTempSpaceName );
				}
				if (mLoadSpaceName != null)
				{
					ps.setString(columnIndex++, mLoadSpaceName );
				}
				if (mUserTempSpaceName != null)
				{
					ps.setString(columnIndex++, mUserTempSpaceName );
				}
				if (mStripOnPutIndicator != null)
				{
					ps.setInt(columnIndex++, mStripOnPutIndicator.intValue() );
				}
				if (mMaxElapsedMatchMinutes != null)
				{
					ps.setInt(columnIndex++, mMaxElapsedMatchMinutes.intValue() );
				}
				if (mParallelDegree != null)
				{
					ps.setInt(columnIndex++, mParallelDegree.intValue() );
				}
				if (mCompleteStripRatio != null)
				{
					ps.setInt(columnIndex++, mCompleteStripRatio.intValue() );
				}
				if (mRequeueOnParentMergeIndicator != null)
				{
					ps.setInt(columnIndex++, mRequeueOnParentMergeIndicator.intValue() );
				}
				if (mMatchForDupsThreshold != null)
				{
					ps.setInt(columnIndex++, mMatchForDupsThreshold.intValue() );
				}
				if (mDisableConstraintIndicator != null)
				{
					ps.setInt(columnIndex++, mDisableConstraintIndicator.intValue() );
				}
				if (mFkDisabledIndicator != null)
				{
					ps.setInt(columnIndex++, mFkDisabledIndicator.intValue() );
				}
				if (mFullSetLandingIndicator != null)
				{
					ps.setInt(columnIndex++, mFullSetLandingIndicator.intValue() );
				}
				if (mMatchPopulation != null)
				{
					ps.setString(columnIndex++, mMatchPopulation );
				}
				if (mMatchParallelDegree != null)
				{
					ps.setInt(columnIndex++, mMatchParallelDegree.intValue() );
				}
				if (mExactMatchObjectIndicator != null)
				{
					ps.setInt(columnIndex++, mExactMatchObjectIndicator.intValue() );
				}
				if (mExternalId != null)
				{
					ps.setString(columnIndex++, mExternalId );
				}
				if (mExactMatchPackageIndicator != null)
				{
					ps.setInt(columnIndex++, (mExactMatchPackageIndicator.booleanValue() ? 1 : 0) );
				}
				if (mBmgOnMatchIndicator != null)
				{
					ps.setInt(columnIndex++, mBmgOnMatchIndicator.intValue() );
				}
				if (mMatchFlagAuditIndicator != null)
				{
					ps.setInt(columnIndex++, (mMatchFlagAuditIndicator.booleanValue() ? 1 : 0) );
				}
				if (mStripCtasDeleteRatio != null)
				{
					ps.setInt(columnIndex++, mStripCtasDeleteRatio.intValue() );
				}
				if (mMatchLessThanIndicator != null)
				{
					ps.setInt(columnIndex++, (mMatchLessThanIndicator.booleanValue() ? 1 : 0) );
				}
				if (mMatchOnlyOnceIndicator != null)
				{
					ps.setInt(columnIndex++, (mMatchOnlyOnceIndicator.booleanValue() ? 1 : 0) );
				}
				if (mMatchDynamicAnalysis != null)
				{
					ps.setInt(columnIndex++, mMatchDynamicAnalysis.intValue() );
				}
				if (mCaseIndicator != null)
				{
					ps.setString(columnIndex++, mCaseIndicator );
				}
				if (mMatchLinkEnabled != null)
				{
					ps.setInt(columnIndex++, (mMatchLinkEnabled.booleanValue() ? 1 : 0) );
				}
				if (mStripCtasDeleteUpperLimit != null)
				{
					ps.setInt(columnIndex++, mStripCtasDeleteUpperLimit.intValue() );
				}
				if (mResetLinksWhenRulesChange != null)
				{
					ps.setInt(columnIndex++, (mResetLinksWhenRulesChange.booleanValue() ? 1 : 0) );
				}
				if (mResetLinksOnDataUpdate != null)
				{
					ps.setInt(columnIndex++, (mResetLinksOnDataUpdate.booleanValue() ? 1 : 0) );
				}
				if (mResetLinksForConsolidatedRecords != null)
				{
					ps.setInt(columnIndex++, (mResetLinksForConsolidatedRecords.booleanValue() ? 1 : 0) );
				}
				if (mResetLinksForManualRecords != null)
				{
					ps.setInt(columnIndex++, (mResetLinksForManualRecords.booleanValue() ? 1 : 0) );
				}
				if (mHmIndicator != null)
				{
					ps.setInt(columnIndex++, (mHmIndicator.booleanValue() ? 1 : 0) );
				}
				if (mMatchPendingIndicator != null)
				{
					ps.setInt(columnIndex++, (mMatchPendingIndicator.booleanValue() ? 1 : 0) );
				}
				if (mPromotionAuditIndicator != null)
				{
					ps.setInt(columnIndex++, (mPromotionAuditIndicator.booleanValue() ? 1 : 0) );
				}
				if (mStateManagementIndicator != null)
				{
					ps.setInt(columnIndex++, (mStateManagementIndicator.booleanValue() ? 1 : 0) );
				}
				if (mDeltaAllowedOnRejectsIndicator != null)
				{
					ps.setInt(columnIndex++, (mDeltaAllowedOnRejectsIndicator.booleanValue() ? 1 : 0) );
				}
				if (mNoLoggingIndicator != null)
				{
					ps.setInt(columnIndex++, (mNoLoggingIndicator.booleanValue() ? 1 : 0) );
				}
				if (mApiLockWait != null)
				{
					ps.setInt(columnIndex++, mApiLockWait.intValue() );
				}
				if (mBatchLockWait != null)
				{
					ps.setInt(columnIndex++, mBatchLockWait.intValue() );
				}
				if (mLookupIndicator != null)
				{
					ps.setInt(columnIndex++, (mLookupIndicator.booleanValue() ? 1 : 0) );
				}
				if (mMaxNullIndicatorSeq != null)
				{
					ps.setInt(columnIndex++, mMaxNullIndicatorSeq.intValue() );
				}
				if (mLinkManagementIndicator != null)
				{
					ps.setInt(columnIndex++, mLinkManagementIndicator.intValue() );
				}
				if (mStripIncompleteInd != null)
				{
					ps.setInt(columnIndex++, mStripIncompleteInd.intValue() );
				}
				if (mVersioningInd != null)
				{
					ps.setInt(columnIndex++, (mVersioningInd.booleanValue() ? 1 : 0) );
				}
				if (mNonContiguousInd != null)
				{
					ps.setInt(columnIndex++, mNonContiguousInd.intValue() );
				}
				if (mMultiThreadBatchInd != null)
				{
					ps.setInt(columnIndex++, mMultiThreadBatchInd.intValue() );
				}
				if (mBatchChunkSize != null)
				{
					ps.setInt(columnIndex++, mBatchChunkSize.intValue() );
				}
				if (mBatchThreadCount != null)
				{
					ps.setInt(columnIndex++, mBatchThreadCount.intValue() );
				}
				if (mTimelineFillOnGap != null)
				{
					ps.setInt(columnIndex++, (mTimelineFillOnGap.booleanValue() ? 1 : 0) );
				}
				if (mDiStagingInd != null)
				{
					ps.setInt(columnIndex++, (mDiStagingInd.booleanValue() ? 1 : 0) );
				}
				if (mMrsSynchronized != null)
				{
					ps.setInt(columnIndex++, (mMrsSynchronized.booleanValue() ? 1 : 0) );
				}
				if (mPeriodicVersioningInd != null)
				{
					ps.setInt(columnIndex++, (mPeriodicVersioningInd.booleanValue() ? 1 : 0) );
				}
				if (mChangeControlInd != null)
				{
					ps.setInt(columnIndex++, (mChangeControlInd.booleanValue() ? 1 : 0) );
				}
				if (mStructuredHierarchyInd != null)
				{
					ps.setInt(columnIndex++, (mStructuredHierarchyInd.booleanValue() ? 1 : 0) );
				}
				
				int rowCount = ps.executeUpdate(); 

				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}

				super.setPrimaryKey(mRowId.toString());

				// No errors, the object is now up to date and not changed
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom("C_REPOS_TABLE");

				// Use a clause as well.
				StringBuffer whereClause = new StringBuffer("ROWID_TABLE = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				int columnIndex = 1;

				logObjectValues();

				ps.setString(columnIndex++, padString(mRowId, 14));

				int rowCount = ps.executeUpdate();

				if (rowCount <= 0)
				{
					log.error("dataObject delete failed: count = " + rowCount);
				}

				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// Empty strings are stored as null
				if(mCreator != null && mCreator.equals("")) mCreator = null;
				if(mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
				if(mTableName != null && mTableName.equals("")) mTableName = null;
				if(mAlias != null && mAlias.equals("")) mAlias = null;
				if(mOwningServer != null && mOwningServer.equals("")) mOwningServer = null;
				if(mTableSchema != null && mTableSchema.equals("")) mTableSchema = null;
				if(mDisplayName != null && mDisplayName.equals("")) mDisplayName = null;
				if(mParentRowId != null && mParentRowId.equals("")) mParentRowId = null;
				if(mDescription != null && mDescription.equals("")) mDescription = null;
				if(mSourceSystemRowId != null && mSourceSystemRowId.equals("")) mSourceSystemRowId = null;
				if(mPackageQueryRowId != null && mPackageQueryRowId.equals("")) mPackageQueryRowId = null;
				if(mRawDataRetentionUnitCode != null && mRawDataRetentionUnitCode.equals("")) mRawDataRetentionUnitCode = null;
				if(mDataSpaceName != null && mDataSpaceName.equals("")) mDataSpaceName = null;
				if(mIndexSpaceName != null && mIndexSpaceName.equals("")) mIndexSpaceName = null;
				if(mTempSpaceName != null && mTempSpaceName.equals("")) mTempSpaceName = null;
				if(mLoadSpaceName != null && mLoadSpaceName.equals("")) mLoadSpaceName = null;
				if(mUserTempSpaceName != null && mUserTempSpaceName.equals("")) mUserTempSpaceName = null;
				if(mMatchPopulation != null && mMatchPopulation.equals("")) mMatchPopulation = null;
				if(mExternalId != null && mExternalId.equals("")) mExternalId = null;
				if(mCaseIndicator != null && mCaseIndicator.equals("")) mCaseIndicator = null;

				// For an object which has been changed only
				// NO CREATOR: cant change that on update, etc!
				mCreator = null; 
				mUpdatedBy = getModifyingUser();
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate("C_REPOS_TABLE");

				// Use a clause as well.
				StringBuffer whereClause = new StringBuffer("ROWID_TABLE = ?");


				updateStatement.getWhereClause().setClause(whereClause.toString());

				if(mCreator != null)
				{
					updateStatement.addColumn("CREATOR");
				}
				if(mLastUpdateDate != null)
				{
					updateStatement.addColumn("LAST_UPDATE_DATE");
				}
				if(mUpdatedBy != null)
				{
					updateStatement.addColumn("UPDATED_BY");
				}
				if(mTableName != null)
				{
					updateStatement.addColumn("TABLE_NAME");
				}
				if(mAlias != null)
				{
					updateStatement.addColumn("SHORT_NAME");
				}
				else
				{
					updateStatement.addColumn("SHORT_NAME");
				}
				if(mOwningServer != null)
				{
					updateStatement.addColumn("TABLE_CATALOG");
				}
				if(mTableSchema != null)
				{
					updateStatement.addColumn("TABLE_SCHEMA");
				}
				if(mType != null)
				{
					updateStatement.addColumn("TYPE_IND");
				}
				if(mDisplayName != null)
				{
					updateStatement.addColumn("DISPLAY_NAME");
				}
				if(mParentRowId != null)
				{
					updateStatement.addColumn("ROWID_PARENT");
				}
				else
				{
					updateStatement.addColumn("ROWID_PARENT");
				}
				if(mDisplayIndicator != null)
				{
					updateStatement.addColumn("DISPLAY_IND");
				}
				if(mEnabledIndicator != null)
				{
					updateStatement.addColumn("ENABLED_IND");
				}
				if(mXrefIndicator != null)
				{
					updateStatement.addColumn("XREF_IND");
				}
				if(mHistoryIndicator != null)
				{
					updateStatement.addColumn("HISTORY_IND");
				}
				if(mTrustIndicator != null)
				{
					updateStatement.addColumn("TRUST_IND");
				}
				if(mMatchIndicator != null)
				{
					updateStatement.addColumn("MATCHED_IND");
				}
				if(mSavedSetIndicator != null)
				{
					updateStatement.addColumn("SAVED_SET_IND");
				}
				if(mBase36Key != null)
				{
					updateStatement.addColumn("BASE36_KEY");
				}
				if(mDescription != null)
				{
					updateStatement.addColumn("DESCRIPTION");
				}
				else
				{
					updateStatement.addColumn("DESCRIPTION");
				}
				if(mPutEnabledIndicator != null)
				{
					updateStatement.addColumn("PUT_ENABLED_IND");
				}
				if(mSourceSystemRowId != null)
				{
					updateStatement.addColumn("SRC_ROWID_SYSTEM");
				}
				else
				{
					updateStatement.addColumn("SRC_ROWID_SYSTEM");
				}
				if(mCellRefreshUpdateIndicator != null)
				{
					updateStatement.addColumn("CELL_REFRESH_UPD_IND");
				}
				if(mDeltaType != null)
				{
					updateStatement.addColumn("DELTA_TYPE");
				}
				else
				{
					updateStatement.addColumn("DELTA_TYPE");
				}
				if(mPackageQueryRowId != null)
				{
					updateStatement.addColumn("ROWID_PACKAGE_QUERY");
				}
				if(mRawDataRetentionUnitCode != null)
				{
					updateStatement.addColumn("RAW_RETENTION_UNITS_CD");
				}
				else
				{
					updateStatement.addColumn("RAW_RETENTION_UNITS_CD");
				}
				if(mRawDataRetentionLength != null)
				{
					updateStatement.addColumn("RAW_RETENTION_LENGTH");
				}
				else
				{
					updateStatement.addColumn("RAW_RETENTION_LENGTH");
				}
				if(mAcceptNonMatchedRecordsAsUniqueIndicator != null)
				{
					updateStatement.addColumn("ACCEPT_NONMATCH_UNIQUE_IND");
				}
				if(mLoadBatchSize != null)
				{
					updateStatement.addColumn("LOAD_BATCH_SIZE");
				}
				if(mMatchBatchSize != null)
				{
					updateStatement.addColumn("MATCH_BATCH_SIZE");
				}
				if(mManualMergeQueueSize != null)
				{
					updateStatement.addColumn("MANUAL_MERGE_QUEUE_SIZE");
				}
				if(mIntertableMatchEnabledIndicator != null)
				{
					updateStatement.addColumn("INTERTAB_MATCH_ENABLED_IND");
				}
				if(mStripOnLoadIndicator != null)
				{
					updateStatement.addColumn("STRIP_ON_LOAD_IND");
				}
				if(mInitialTakeonIndicator != null)
				{
					updateStatement.addColumn("INITIAL_TAKEON_IND");
				}
				if(mTakeonGap != null)
				{
					updateStatement.addColumn("TAKEON_GAP");
				}
				if(mSystemIndicator != null)
				{
					updateStatement.addColumn("SYS_IND");
				}
				if(mDataSpaceName != null)
				{
					updateStatement.addColumn("DATA_SPACE_NAME");
				}
				if(mIndexSpaceName != null)
				{
					updateStatement.addColumn("INDEX_SPACE_NAME");
				}
				if(mTempSpaceName != null)
				{
					updateStatement.addColumn("TEMP_SPACE_NAME");
				}
				if(mLoadSpaceName != null)
				{
					updateStatement.addColumn("LOAD_SPACE_NAME");
				}
				if(mUserTempSpaceName != null)
				{
					updateStatement.addColumn("USER_TEMP_SPACE_NAME");
				}
				if(mStripOnPutIndicator != null)
				{
					updateStatement.addColumn("STRIP_ON_PUT_IND");
				}
				if(mMaxElapsedMatchMinutes != null)
				{
					updateStatement.addColumn("MAX_ELAPSED_MATCH_MINUTES");
				}
				if(mParallelDegree != null)
				{
					updateStatement.addColumn("PARALLEL_DEGREE");
				}
				if(mCompleteStripRatio != null)
				{
					updateStatement.addColumn("COMPLETE_STRIP_RATIO");
				}
				if(mRequeueOnParentMergeIndicator != null)
				{
					updateStatement.addColumn("REQUEUE_ON_PARENT_MERGE_IND");
				}
				if(mMatchForDupsThreshold != null)
				{
					updateStatement.addColumn("MATCH_FOR_DUPS_THRESHOLD");
				}
				if(mDisableConstraintIndicator != null)
				{
					updateStatement.addColumn("DISABLE_CONSTRAINT_IND");
				}
				if(mFkDisabledIndicator != null)
				{
					updateStatement.addColumn("FK_DISABLED_IND");
				}
				if(mFullSetLandingIndicator != null)
				{
					updateStatement.addColumn("FULL_SET_LANDING_IND");
				}
				if(mMatchPopulation != null)
				{
					updateStatement.addColumn("MATCH_POPULATION_STR");
				}
				if(mMatchParallelDegree != null)
				{
					updateStatement.addColumn("MATCH_PARALLEL_DEGREE");
				}
				if(mExactMatchObjectIndicator != null)
				{
					updateStatement.addColumn("EXACT_MATCH_OBJECT_IND");
				}
				if(mExternalId != null)
				{
					updateStatement.addColumn("EXTERNAL_ID");
				}
				if(mExactMatchPackageIndicator != null)
				{
					updateStatement.addColumn("EXACT_MATCH_PACKAGE_IND");
				}
				if(mBmgOnMatchIndicator != null)
				{
					updateStatement.addColumn("BMG_ON_MATCH_IND");
				}
				if(mMatchFlagAuditIndicator != null)
				{
					updateStatement.addColumn("MATCH_FLAG_AUDIT_IND");
				}
				if(mStripCtasDeleteRatio != null)
				{
					updateStatement.addColumn("STRIP_CTAS_DELETE_RATIO");
				}
				if(mMatchLessThanIndicator != null)
				{
					updateStatement.addColumn("MATCH_LESS_THAN_IND");
				}
				if(mMatchOnlyOnceIndicator != null)
				{
					updateStatement.addColumn("MATCH_ONLY_ONCE_IND");
				}
				if(mMatchDynamicAnalysis != null)
				{
					updateStatement.addColumn("MATCH_DYNAMIC_ANALYSIS_IND");
				}
				if(mCaseIndicator != null)
				{
					updateStatement.addColumn("CASE_INDICATOR");
				}
				if(mMatchLinkEnabled != null)
				{
					updateStatement.addColumn("MATCH_LINK_ENABLED_IND");
				}
				if(mStripCtasDeleteUpperLimit != null)
				{
					updateStatement.addColumn("STRIP_CTAS_DELETE_UPPER_LIMIT");
				}
				if(mResetLinksWhenRulesChange != null)
				{
					updateStatement.addColumn("RESET_LINKS_ON_RULE_DELTA_IND");
				}
				if(mResetLinksOnDataUpdate != null)
				{
					updateStatement.addColumn("RESET_LINKS_ON_DATA_UPDATE_IND");
				}
				if(mResetLinksForConsolidatedRecords != null)
				{
					updateStatement.addColumn("RESET_LINKS_FOR_CONSOL_1_IND");
				}
				if(mResetLinksForManualRecords != null)
				{
					updateStatement.addColumn("RESET_LINKS_FOR_MANUAL_IND");
				}
				if(mHmIndicator != null)
				{
					updateStatement.addColumn("HM_IND");
				}
				if(mMatchPendingIndicator != null)
				{
					updateStatement.addColumn("MATCH_PENDING_IND");
				}
				if(mPromotionAuditIndicator != null)
				{
					updateStatement.addColumn("PROMOTION_AUDIT_IND");
				}
				if(mStateManagementIndicator != null)
				{
					updateStatement.addColumn("STATE_MANAGEMENT_IND");
				}
				if(mDeltaAllowedOnRejectsIndicator != null)
				{
					updateStatement.addColumn("DELTA_ALLOW_REJECTS_IND");
				}
				if(mNoLoggingIndicator != null)
				{
					updateStatement.addColumn("NOLOGGING_IND");
				}
				if(mApiLockWait != null)
				{
					updateStatement.addColumn("API_LOCK_WAIT_SECONDS");
				}
				if(mBatchLockWait != null)
				{
					updateStatement.addColumn("BATCH_LOCK_WAIT_SECONDS");
				}
				if(mLookupIndicator != null)
				{
					updateStatement.addColumn("LOOKUP_IND");
				}
				if(mMaxNullIndicatorSeq != null)
				{
					updateStatement.addColumn("MAX_NULL_INDICATOR_SEQ");
				}
				if(mLinkManagementIndicator != null)
				{
					updateStatement.addColumn("LINK_MANAGEMENT_IND");
				}
				if(mStripIncompleteInd != null)
				{
					updateStatement.addColumn("STRIP_INCOMPLETE_IND");
				}
				if(mVersioningInd != null)
				{
					updateStatement.addColumn("VERSIONING_IND");
				}
				if(mNonContiguousInd != null)
				{
					updateStatement.addColumn("NON_CONTIGUOUS_IND");
				}
				if(mMultiThreadBatchInd != null)
				{
					updateStatement.addColumn("MULTI_THREAD_BATCH_IND");
				}
				if(mBatchChunkSize != null)
				{
					updateStatement.addColumn("BATCH_CHUNK_SIZE");
				}
				if(mBatchThreadCount != null)
				{
					updateStatement.addColumn("BATCH_THREAD_COUNT");
				}
				if(mTimelineFillOnGap != null)
				{
					updateStatement.addColumn("TIMELINE_FILL_ON_GAP");
				}
				if(mDiStagingInd != null)
				{
					updateStatement.addColumn("DI_STAGING_IND");
				}
				if(mMrsSynchronized != null)
				{
					updateStatement.addColumn("MRS_SYNCH_IND");
				}
				if(mPeriodicVersioningInd != null)
				{
					updateStatement.addColumn("PERIODIC_VERSIONING_IND");
				}
				if(mChangeControlInd != null)
				{
					updateStatement.addColumn("CHANGE_CONTROL_IND");
				}
				if(mStructuredHierarchyInd != null)
				{
					updateStatement.addColumn("STRUCTURED_HIERARCHY_IND");
				}
				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();

				statement = ps;

				int columnIndex = 1;

				logObjectValues();

				if (mCreator != null)
				{
					ps.setString(columnIndex++, mCreator );
				}
				if (mLastUpdateDate != null)
				{
					ps.setTimestamp(columnIndex++, mLastUpdateDate );
				}
				if (mUpdatedBy != null)
				{
					ps.setString(columnIndex++, mUpdatedBy );
				}
				if (mTableName != null)
				{
					ps.setString(columnIndex++, mTableName );
				}
				if (mAlias != null)
				{
					ps.setString(columnIndex++, mAlias );
				}
				else
				{
					ps.setNull(columnIndex++, java.sql.Types.VARCHAR );
				}
				if (mOwningServer != null)
				{
					ps.setString(columnIndex++, mOwningServer );
				}
				if (mTableSchema != null)
				{
					ps.setString(columnIndex++, mTableSchema );
				}
				if (mType != null)
				{
					ps.setInt(columnIndex++, mType.intValue() );
				}
				if (mDisplayName != null)
				{
					ps.setString(columnIndex++, mDisplayName );
				}
				if (mParentRowId != null)
				{
					ps.setString(columnIndex++, mParentRowId );
				}
				else
				{
					ps.setNull(columnIndex++, java.sql.Types.VARCHAR );
				}
				if (mDisplayIndicator != null)
				{
					ps.setInt(columnIndex++, mDisplayIndicator.intValue() );
				}
				if (mEnabledIndicator != null)
				{
					ps.setInt(columnIndex++, mEnabledIndicator.intValue() );
				}
				if (mXrefIndicator != null)
				{
					ps.setInt(columnIndex++, mXrefIndicator.intValue() );
				}
				if (mHistoryIndicator != null)
				{
					ps.setInt(columnIndex++, mHistoryIndicator.intValue() );
				}
				if (mTrustIndicator != null)
				{
					ps.setInt(columnIndex++, mTrustIndicator.intValue() );
				}
				if (mMatchIndicator != null)
				{
					ps.setInt(columnIndex++, mMatchIndicator.intValue() );
				}
				if (mSavedSetIndicator != null)
				{
					ps.setInt(columnIndex++, mSavedSetIndicator.intValue() );
				}
				if (mBase36Key != null)
				{
					ps.setInt(columnIndex++, mBase36Key.intValue() );
				}
				if (mDescription != null)
				{
					ps.setString(columnIndex++, mDescription );
				}
				else
				{
					ps.setNull(columnIndex++, java.sql.Types.VARCHAR );
				}
				if (mPutEnabledIndicator != null)
				{
					ps.setInt(columnIndex++, mPutEnabledIndicator.intValue() );
				}
				if (mSourceSystemRowId != null)
				{
					ps.setString(columnIndex++, mSourceSystemRowId );
				}
				else
				{
					ps.setNull(columnIndex++, java.sql.Types.VARCHAR );
				}
				if (mCellRefreshUpdateIndicator != null)
				{
					ps.setInt(columnIndex++, mCellRefreshUpdateIndicator.intValue() );
				}
				if (mDeltaType != null)
				{
					ps.setInt(columnIndex++, mDeltaType.intValue() );
				}
				else
				{
					ps.setNull(columnIndex++, java.sql.Types.INTEGER );
				}
				if (mPackageQueryRowId != null)
				{
					ps.setString(columnIndex++, mPackageQueryRowId );
				}
				if (mRawDataRetentionUnitCode != null)
				{
					ps.setString(columnIndex++, mRawDataRetentionUnitCode );
				}
				else
				{
					ps.setNull(columnIndex++, java.sql.Types.VARCHAR );
				}
				if (mRawDataRetentionLength != null)
				{
					ps.setInt(columnIndex++, mRawDataRetentionLength.intValue() );
				}
				else
				{
					ps.setNull(columnIndex++, java.sql.Types.INTEGER );
				}
				if (mAcceptNonMatchedRecordsAsUniqueIndicator != null)
				{
					ps.setInt(columnIndex++, mAcceptNonMatchedRecordsAsUniqueIndicator.intValue() );
				}
				if (mLoadBatchSize != null)
				{
					ps.setInt(columnIndex++, mLoadBatchSize.intValue() );
				}
				if (mMatchBatchSize != null)
				{
					ps.setInt(columnIndex++, mMatchBatchSize.intValue() );
				}
				if (mManualMergeQueueSize != null)
				{
					ps.setInt(columnIndex++, mManualMergeQueueSize.intValue() );
				}
				if (mIntertableMatchEnabledIndicator != null)
				{
					ps.setInt(columnIndex++, mIntertableMatchEnabledIndicator.intValue() );
				}
				if (mStripOnLoadIndicator != null)
				{
					ps.setInt(columnIndex++, mStripOnLoadIndicator.intValue() );
				}
				if (mInitialTakeonIndicator != null)
				{
					ps.setInt(columnIndex++, mInitialTakeonIndicator.intValue() );
				}
				if (mTakeonGap != null)
				{
					ps.setLong(columnIndex++, mTakeonGap.longValue() );
				}
				if (mSystemIndicator != null)
				{
					ps.setInt(columnIndex++, mSystemIndicator.intValue() );
				}
				if (mDataSpaceName != null)
				{
					ps.setString(columnIndex++, mDataSpaceName );
				}
				if (mIndexSpaceName != null)
				{
					ps.setString(columnIndex++, mIndexSpaceName );
				}
				if (mTempSpaceName != null)
				{
					ps.setString(columnIndex++, mTempSpaceName );
				}
				if (mLoadSpaceName != null)
				{
					ps.setString(columnIndex++, mLoadSpaceName );
				}
				if (mUserTempSpaceName != null)
				{
					ps.setString(columnIndex++, mUserTempSpaceName );
				}
				if (mStripOnPutIndicator != null)
				{
					ps.setInt(columnIndex++, mStripOnPutIndicator.intValue() );
				}
				if (mMaxElapsedMatchMinutes != null)
				{
					ps.setInt(columnIndex++, mMaxElapsedMatchMinutes.intValue() );
				}
				if (mParallelDegree != null)
				{
					ps.setInt(columnIndex++, mParallelDegree.intValue() );
				}
				if (mCompleteStripRatio != null)
				{
					ps.setInt(columnIndex++, mCompleteStripRatio.intValue() );
				}
				if (mRequeueOnParentMergeIndicator != null)
				{
					ps.setInt(columnIndex++, mRequeueOnParentMergeIndicator.intValue() );
				}
				if (mMatchForDupsThreshold != null)
				{
					ps.setInt(columnIndex++, mMatchForDupsThreshold.intValue() );
				}
				if (mDisableConstraintIndicator != null)
				{
					ps.setInt(columnIndex++, mDisableConstraintIndicator.intValue() );
				}
				if (mFkDisabledIndicator != null)
				{
					ps.setInt(columnIndex++, mFkDisabledIndicator.intValue() );
				}
				if (mFullSetLandingIndicator != null)
				{
					ps.setInt(columnIndex++, mFullSetLandingIndicator.intValue() );
				}
				if (mMatchPopulation != null)
				{
					ps.setString(columnIndex++, mMatchPopulation );
				}
				if (mMatchParallelDegree != null)
				{
					ps.setInt(columnIndex++, mMatchParallelDegree.intValue() );
				}
				if (mExactMatchObjectIndicator != null)
				{
					ps.setInt(columnIndex++, mExactMatchObjectIndicator.intValue() );
				}
				if (mExternalId != null)
				{
					ps.setString(columnIndex++, mExternalId );
				}
				if (mExactMatchPackageIndicator != null)
				{
					ps.setInt(columnIndex++, (mExactMatchPackageIndicator.booleanValue() ? 1 : 0) );
				}
				if (mBmgOnMatchIndicator != null)
				{
					ps.setInt(columnIndex++, mBmgOnMatchIndicator.intValue() );
				}
				if (mMatchFlagAuditIndicator != null)
				{
					ps.setInt(columnIndex++, (mMatchFlagAuditIndicator.booleanValue() ? 1 : 0) );
				}
				if (mStripCtasDeleteRatio != null)
				{
					ps.setInt(columnIndex++, mStripCtasDeleteRatio.intValue() );
				}
				if (mMatchLessThanIndicator != null)
				{
					ps.setInt(columnIndex++, (mMatchLessThanIndicator.booleanValue() ? 1 : 0) );
				}
				if (mMatchOnlyOnceIndicator != null)
				{
					ps.setInt(columnIndex++, (mMatchOnlyOnceIndicator.booleanValue() ? 1 : 0) );
				}
				if (mMatchDynamicAnalysis != null)
				{
					ps.setInt(columnIndex++, mMatchDynamicAnalysis.intValue() );
				}
				if (mCaseIndicator != null)
				{
					ps.setString(columnIndex++, mCaseIndicator );
				}
				if (mMatchLinkEnabled != null)
				{
					ps.setInt(columnIndex++, (mMatchLinkEnabled.booleanValue() ? 1 : 0) );
				}
				if (mStripCtasDeleteUpperLimit != null)
				{
					ps.setInt(columnIndex++, mStripCtasDeleteUpperLimit.intValue() );
				}
				if (mResetLinksWhenRulesChange != null)
				{
					ps.setInt(columnIndex++, (mResetLinksWhenRulesChange.booleanValue() ? 1 : 0) );
				}
				if (mResetLinksOnDataUpdate != null)
				{
					ps.setInt(columnIndex++, (mResetLinksOnDataUpdate.booleanValue() ? 1 : 0) );
				}
				if (mResetLinksForConsolidatedRecords != null)
				{
					ps.setInt(columnIndex++, (mResetLinksForConsolidatedRecords.booleanValue() ? 1 : 0) );
				}
				if (mResetLinksForManualRecords != null)
				{
					ps.setInt(columnIndex++, (mResetLinksForManualRecords.booleanValue() ? 1 : 0) );
				}
				if (mHmIndicator != null)
				{
					ps.setInt(columnIndex++, (mHmIndicator.booleanValue() ? 1 : 0) );
				}
				if (mMatchPendingIndicator != null)
				{
					ps.setInt(columnIndex++, (mMatchPendingIndicator.booleanValue() ? 1 : 0) );
				}
				if (mPromotionAuditIndicator != null)
				{
					ps.setInt(columnIndex++, (mPromotionAuditIndicator.booleanValue() ? 1 : 0) );
				}
				if (mStateManagementIndicator != null)
				{
					ps.setInt(columnIndex++, (mStateManagementIndicator.booleanValue() ? 1 : 0) );
				}
				if (mDeltaAllowedOnRejectsIndicator != null)
				{
					ps.setInt(columnIndex++, (mDeltaAllowedOnRejectsIndicator.booleanValue() ? 1 : 0) );
				}
				if (mNoLoggingIndicator != null)
				{
					ps.setInt(columnIndex++, (mNoLoggingIndicator.booleanValue() ? 1 : 0) );
				}
				if (mApiLockWait != null)
				{
					ps.setInt(columnIndex++, mApiLockWait.intValue() );
				}
				if (mBatchLockWait != null)
				{
					ps.setInt(columnIndex++, mBatchLockWait.intValue() );
				}
				if (mLookupIndicator != null)
				{
					ps.setInt(columnIndex++, (mLookupIndicator.booleanValue() ? 1 : 0) );
				}
				if (mMaxNullIndicatorSeq != null)
				{
					ps.setInt(columnIndex++, mMaxNullIndicatorSeq.intValue() );
				}
				if (mLinkManagementIndicator != null)
				{
					ps.setInt(columnIndex++, mLinkManagementIndicator.intValue() );
				}
				if (mStripIncompleteInd != null)
				{
					ps.setInt(columnIndex++, mStripIncompleteInd.intValue() );
				}
				if (mVersioningInd != null)
				{
					ps.setInt(columnIndex++, (mVersioningInd.booleanValue() ? 1 : 0) );
				}
				if (mNonContiguousInd != null)
				{
					ps.setInt(columnIndex++, mNonContiguousInd.intValue() );
				}
				if (mMultiThreadBatchInd != null)
				{
					ps.setInt(columnIndex++, mMultiThreadBatchInd.intValue() );
				}
				if (mBatchChunkSize != null)
				{
					ps.setInt(columnIndex++, mBatchChunkSize.intValue() );
				}
				if (mBatchThreadCount != null)
				{
					ps.setInt(columnIndex++, mBatchThreadCount.intValue() );
				}
				if (mTimelineFillOnGap != null)
				{
					ps.setInt(columnIndex++, (mTimelineFillOnGap.booleanValue() ? 1 : 0) );
				}
				if (mDiStagingInd != null)
				{
					ps.setInt(columnIndex++, (mDiStagingInd.booleanValue() ? 1 : 0) );
				}
				if (mMrsSynchronized != null)
				{
					ps.setInt(columnIndex++, (mMrsSynchronized.booleanValue() ? 1 : 0) );
				}
				if (mPeriodicVersioningInd != null)
				{
					ps.setInt(columnIndex++, (mPeriodicVersioningInd.booleanValue() ? 1 : 0) );
				}
				if (mChangeControlInd != null)
				{
					ps.setInt(columnIndex++, (mChangeControlInd.booleanValue() ? 1 : 0) );
				}
				if (mStructuredHierarchyInd != null)
				{
					ps.setInt(columnIndex++, (mStructuredHierarchyInd.booleanValue() ? 1 : 0) );
				}

	            ps.setString(columnIndex++, padString(mRowId, 14));

				int rowCount = ps.executeUpdate();

				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}

				// No errors, the object is now up to date and not changed
				markAsExisting();
			}
		}
		catch (SQLException e)
		{
			throw new DataAccessException("SIP-05001", null, query, e);
		}
		finally
		{    
			try
			{
				if (statement != null)
				{
					statement.close();
				}
			}
			catch (SQLException e)
			{
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}
}
