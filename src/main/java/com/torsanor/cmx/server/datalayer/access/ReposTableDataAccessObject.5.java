package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ReposTableDataAccessObject extends DataAccessObject
        implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject {
    
	/** Holds value of property rowId. */
    private String                             mRowId                             = null;
    
	/** Holds value of property createDate. */
    private Timestamp                          mCreateDate                        = null;
    
	/** Holds value of property creator. */
    private String                             mCreator                           = null;
    
	/** Holds value of property lastUpdateDate. */
    private Timestamp                          mLastUpdateDate                    = null;
    
	/** Holds value of property updatedBy. */
    private String                             mUpdatedBy                         = null;
    
	/** Holds value of property tableName. */
    private String                             mTableName                         = null;
    
	/** Holds value of property alias. */
    private String                             mAlias                             = null;
    
	/** Holds value of property owningServer. */
    private String                             mOwningServer                      = null;
    
	/** Holds value of property tableSchema. */
    private String                             mTableSchema                       = null;
    
	/** Holds value of property type. */
    private Integer                            mType                              = null;
    
	/** Holds value of property displayName. */
    private String                             mDisplayName                       = null;
    
	/** Holds value of property parentRowId. */
    private String                             mParentRowId                       = null;
    
	/** Holds value of property displayIndicator. */
    private Integer                            mDisplayIndicator                  = null;
    
	/** Holds value of property enabledIndicator. */
    private Integer                            mEnabledIndicator                  = null;
    
	/** Holds value of property xrefIndicator. */
    private Integer                            mXrefIndicator                     = null;
    
	/** Holds value of property historyIndicator. */
    private Integer                            mHistoryIndicator                  = null;
    
	/** Holds value of property trustIndicator. */
    private Integer                            mTrustIndicator                    = null;
    
	/** Holds value of property matchIndicator. */
    private Integer                            mMatchIndicator                    = null;
    
	/** Holds value of property savedSetIndicator. */
    private Integer                            mSavedSetIndicator                 = null;
    
	/** Holds value of property base36Key. */
    private Integer                            mBase36Key                         = null;
    
	/** Holds value of property description. */
    private String                             mDescription                       = null;
    
	/** Holds value of property putEnabledIndicator. */
    private Integer                            mPutEnabledIndicator               = null;
    
	/** Holds value of property sourceSystemRowId. */
    private String                             mSourceSystemRowId                 = null;
    
	/** Holds value of property cellRefreshUpdateIndicator. */
    private Integer                            mCellRefreshUpdateIndicator        = null;
    
	/** Holds value of property deltaType. */
    private Integer                            mDeltaType                         = null;
    
	/** Holds value of property packageQueryRowId. */
    private String                             mPackageQueryRowId                 = null;
    
	/** Holds value of property rawDataRetentionUnitCode. */
    private String                             mRawDataRetentionUnitCode          = null;
    
	/** Holds value of property rawDataRetentionLength. */
    private Integer                            mRawDataRetentionLength            = null;
    
	/** Holds value of property acceptNonMatchedRecordsAsUniqueIndicator. */
    private Integer                            mAcceptNonMatchedRecordsAsUniqueIndicator = null;
    
	/** Holds value of property loadBatchSize. */
    private Integer                            mLoadBatchSize                     = null;
    
	/** Holds value of property matchBatchSize. */
    private Integer                            mMatchBatchSize                    = null;
    
	/** Holds value of property manualMergeQueueSize. */
    private Integer                            mManualMergeQueueSize              = null;
    
	/** Holds value of property intertableMatchEnabledIndicator. */
    private Integer                            mIntertableMatchEnabledIndicator   = null;
    
	/** Holds value of property stripOnLoadIndicator. */
    private Integer                            mStripOnLoadIndicator              = null;
    
	/** Holds value of property initialTakeonIndicator. */
    private Integer                            mInitialTakeonIndicator            = null;
    
	/** Holds value of property takeonGap. */
    private Long                               mTakeonGap                         = null;
    
	/** Holds value of property systemIndicator. */
    private Integer                            mSystemIndicator                   = null;
    
	/** Holds value of property dataSpaceName. */
    private String                             mDataSpaceName                     = null;
    
	/** Holds value of property indexSpaceName. */
    private String                             mIndexSpaceName                    = null;
    
	/** Holds value of property tempSpaceName. */
    private String                             mTempSpaceName                     = null;
    
	/** Holds value of property loadSpaceName. */
    private String                             mLoadSpaceName                     = null;
    
	/** Holds value of property userTempSpaceName. */
    private String                             mUserTempSpaceName                 = null;
    
	/** Holds value of property stripOnPutIndicator. */
    private Integer                            mStripOnPutIndicator               = null;
    
	/** Holds value of property maxElapsedMatchMinutes. */
    private Integer                            mMaxElapsedMatchMinutes            = null;
    
	/** Holds value of property parallelDegree. */
    private Integer                            mParallelDegree                    = null;
    
	/** Holds value of property completeStripRatio. */
    private Integer                            mCompleteStripRatio                = null;
    
	/** Holds value of property requeueOnParentMergeIndicator. */
    private Integer                            mRequeueOnParentMergeIndicator     = null;
    
	/** Holds value of property matchForDupsThreshold. */
    private Integer                            mMatchForDupsThreshold             = null;
    
	/** Holds value of property disableConstraintIndicator. */
    private Integer                            mDisableConstraintIndicator        = null;
    
	/** Holds value of property fkDisabledIndicator. */
    private Integer                            mFkDisabledIndicator               = null;
    
	/** Holds value of property fullSetLandingIndicator. */
    private Integer                            mFullSetLandingIndicator           = null;
    
	/** Holds value of property matchPopulation. */
    private String                             mMatchPopulation                   = null;
    
	/** Holds value of property matchParallelDegree. */
    private Integer                            mMatchParallelDegree               = null;
    
	/** Holds value of property exactMatchObjectIndicator. */
    private Integer                            mExactMatchObjectIndicator         = null;
    
	/** Holds value of property externalId. */
    private String                             mExternalId                        = null;
    
	/** Holds value of property exactMatchPackageIndicator. */
    private Boolean                            mExactMatchPackageIndicator        = null;
    
	/** Holds value of property bmgOnMatchIndicator. */
    private Integer                            mBmgOnMatchIndicator               = null;
    
	/** Holds value of property matchFlagAuditIndicator. */
    private Boolean                            mMatchFlagAuditIndicator           = null;
    
	/** Holds value of property stripCtasDeleteRatio. */
    private Integer                            mStripCtasDeleteRatio              = null;
    
	/** Holds value of property matchLessThanIndicator. */
    private Boolean                            mMatchLessThanIndicator            = null;
    
	/** Holds value of property matchOnlyOnceIndicator. */
    private Boolean                            mMatchOnlyOnceIndicator            = null;
    
    
	/** Holds value of property matchDynamicAnalysis. */
    private Integer                            mMatchDynamicAnalysis              = null;
    
	/** Holds value of property caseIndicator. */
    private String                             mCaseIndicator                     = null;
    
	/** Holds value of property matchLinkEnabled. */
    private Boolean                            mMatchLinkEnabled                  = null;
    
	/** Holds value of property stripCtasDeleteUpperLimit. */
    private Integer                            mStripCtasDeleteUpperLimit         = null;
    
	/** Holds value of property resetLinksWhenRulesChange. */
    private Boolean                            mResetLinksWhenRulesChange         = null;
    
	/** Holds value of property resetLinksOnDataUpdate. */
    private Boolean                            mResetLinksOnDataUpdate            = null;
    
	/** Holds value of property resetLinksForConsolidatedRecords. */
    private Boolean                            mResetLinksForConsolidatedRecords  = null;
    
	/** Holds value of property resetLinksForManualRecords. */
    private Boolean                            mResetLinksForManualRecords        = null;
    
	/** Holds value of property hmIndicator. */
    private Boolean                            mHmIndicator                       = null;
    
	/** Holds value of property matchPendingIndicator. */
    private Boolean                            mMatchPendingIndicator             = null;
    
	/** Holds value of property promotionAuditIndicator. */
    private Boolean                            mPromotionAuditIndicator           = null;
    
	/** Holds value of property stateManagementIndicator. */
    private Boolean                            mStateManagementIndicator          = null;
    
	/** Holds value of property deltaAllowedOnRejectsIndicator. */
    private Boolean                            mDeltaAllowedOnRejectsIndicator    = null;
    
	/** Holds value of property noLoggingIndicator. */
    private Boolean                            mNoLoggingIndicator                = null;
    
	/** Holds value of property apiLockWait. */
    private Integer                            mApiLockWait                       = null;
    
	/** Holds value of property batchLockWait. */
    private Integer                            mBatchLockWait                     = null;
    
	/** Holds value of property lookupIndicator. */
    private Boolean                            mLookupIndicator                   = null;
    
	/** Holds value of property maxNullIndicatorSeq. */
    private Integer                            mMaxNullIndicatorSeq               = null;
    
	/** Holds value of property linkManagementIndicator. */
    private Integer                            mLinkManagementIndicator           = null;
    
	/** Holds value of property stripIncompleteInd. */
    private Integer                            mStripIncompleteInd                = null;
    
	/** Holds value of property versioningInd. */
    private Boolean                            mVersioningInd                     = null;
    
	/** Holds value of property nonContiguousInd. */
    private Integer                            mNonContiguousInd                  = null;
    
	/** Holds value of property multiThreadBatchInd. */
    private Integer                            mMultiThreadBatchInd               = null;
    
	/** Holds value of property batchChunkSize. */
    private Integer                            mBatchChunkSize                    = null;
    
	/** Holds value of property batchThreadCount. */
    private Integer                            mBatchThreadCount                  = null;
    
	/** Holds value of property timelineFillOnGap. */
    private Boolean                            mTimelineFillOnGap                 = null;
    
	/** Holds value of property diStagingInd. */
    private Boolean                            mDiStagingInd                      = null;
    
	/** Holds value of property mrsSynchronized. */
    private Boolean                            mMrsSynchronized                   = null;
    
	/** Holds value of property periodicVersioningInd. */
    private Boolean                            mPeriodicVersioningInd             = null;
        
	/** Holds value of property changeControlInd. */
    private Boolean                            mChangeControlInd                  = null;
        
	/** Holds value of property structuredHierarchyInd. */
    private Boolean                            mStructuredHierarchyInd            = null;
        

    
    private byte[] byteArray(Blob blob)
            throws SQLException {

        if (blob == null) {
        
            return null;
        
        } else {
        
            return blob.getBytes(1, (int) blob.length());
        
        } // if
    
    }

    /**
     * Sets the primary key and keeps the row id in step with it.
     */
    @Override
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }

    
    /** 
      * Implementation of Externalizable interface.
      */
    @Override
    public void writeExternal(ObjectOutput out)
    throws IOException
    {
        super.writeExternal(out);
        
        out.writeObject(mRowId);
        
        out.writeObject(mCreateDate);
        
        out.writeObject(mCreator);
        
        out.writeObject(mLastUpdateDate);
        
        out.writeObject(mUpdatedBy);
        
        out.writeObject(mTableName);
        
        out.writeObject(mAlias);
        
        out.writeObject(mOwningServer);
        
        out.writeObject(mTableSchema);
        
        if (mType == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mType.intValue());
        }
        
        out.writeObject(mDisplayName);
        
        out.writeObject(mParentRowId);
        
        if (mDisplayIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mDisplayIndicator.intValue());
        }
        
        if (mEnabledIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mEnabledIndicator.intValue());
        }
        
        if (mXrefIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mXrefIndicator.intValue());
        }
        
        if (mHistoryIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mHistoryIndicator.intValue());
        }
        
        if (mTrustIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mTrustIndicator.intValue());
        }
        
        if (mMatchIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mMatchIndicator.intValue());
        }
        
        if (mSavedSetIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mSavedSetIndicator.intValue());
        }
        
        if (mBase36Key == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mBase36Key.intValue());
        }
        
        out.writeObject(mDescription);
        
        if (mPutEnabledIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mPutEnabledIndicator.intValue());
        }
        
        out.writeObject(mSourceSystemRowId);
        
        if (mCellRefreshUpdateIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mCellRefreshUpdateIndicator.intValue());
        }
        
        if (mDeltaType == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mDeltaType.intValue());
        }
        
        out.writeObject(mPackageQueryRowId);
        
        out.writeObject(mRawDataRetentionUnitCode);
        
        if (mRawDataRetentionLength == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mRawDataRetentionLength.intValue());
        }
        
        if (mAcceptNonMatchedRecordsAsUniqueIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mAcceptNonMatchedRecordsAsUniqueIndicator.intValue());
        }
        
        if (mLoadBatchSize == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mLoadBatchSize.intValue());
        }
        
        if (mMatchBatchSize == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mMatchBatchSize.intValue());
        }
        
        if (mManualMergeQueueSize == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mManualMergeQueueSize.intValue());
        }
        
        if (mIntertableMatchEnabledIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mIntertableMatchEnabledIndicator.intValue());
        }
        
        if (mStripOnLoadIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mStripOnLoadIndicator.intValue());
        }
        
        if (mInitialTakeonIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mInitialTakeonIndicator.intValue());
        }
        
        if (mTakeonGap == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeLong(mTakeonGap.longValue());
        }
        
        if (mSystemIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mSystemIndicator.intValue());
        }
        
        out.writeObject(mDataSpaceName);
        
        out.writeObject(mIndexSpaceName);
        
        out.writeObject(mTempSpaceName);
        
        out.writeObject(mLoadSpaceName);
        
        out.writeObject(mUserTempSpaceName);
        
        if (mStripOnPutIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mStripOnPutIndicator.intValue());
        }
        
        if (mMaxElapsedMatchMinutes == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mMaxElapsedMatchMinutes.intValue());
        }
        
        if (mParallelDegree == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mParallelDegree.intValue());
        }
        
        if (mCompleteStripRatio == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mCompleteStripRatio.intValue());
        }
        
        if (mRequeueOnParentMergeIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mRequeueOnParentMergeIndicator.intValue());
        }
        
        if (mMatchForDupsThreshold == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mMatchForDupsThreshold.intValue());
        }
        
        if (mDisableConstraintIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mDisableConstraintIndicator.intValue());
        }
        
        if (mFkDisabledIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mFkDisabledIndicator.intValue());
        }
        
        if (mFullSetLandingIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mFullSetLandingIndicator.intValue());
        }
        
        out.writeObject(mMatchPopulation);
        
        if (mMatchParallelDegree == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mMatchParallelDegree.intValue());
        }
        
        if (mExactMatchObjectIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mExactMatchObjectIndicator.intValue());
        }
        
        out.writeObject(mExternalId);
        
        if (mExactMatchPackageIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mExactMatchPackageIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mBmgOnMatchIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mBmgOnMatchIndicator.intValue());
        }
        
        if (mMatchFlagAuditIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mMatchFlagAuditIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mStripCtasDeleteRatio == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mStripCtasDeleteRatio.intValue());
        }
        
        if (mMatchLessThanIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mMatchLessThanIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mMatchOnlyOnceIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mMatchOnlyOnceIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mMatchDynamicAnalysis == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mMatchDynamicAnalysis.intValue());
        }
        
        out.writeObject(mCaseIndicator);
        
        if (mMatchLinkEnabled == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mMatchLinkEnabled.booleanValue() ? 1 : 0);
        }
        
        if (mStripCtasDeleteUpperLimit == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mStripCtasDeleteUpperLimit.intValue());
        }
        
        if (mResetLinksWhenRulesChange == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mResetLinksWhenRulesChange.booleanValue() ? 1 : 0);
        }
        
        if (mResetLinksOnDataUpdate == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mResetLinksOnDataUpdate.booleanValue() ? 1 : 0);
        }
        
        if (mResetLinksForConsolidatedRecords == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mResetLinksForConsolidatedRecords.booleanValue() ? 1 : 0);
        }
        
        if (mResetLinksForManualRecords == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mResetLinksForManualRecords.booleanValue() ? 1 : 0);
        }
        
        if (mHmIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mHmIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mMatchPendingIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mMatchPendingIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mPromotionAuditIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mPromotionAuditIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mStateManagementIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mStateManagementIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mDeltaAllowedOnRejectsIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mDeltaAllowedOnRejectsIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mNoLoggingIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mNoLoggingIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mApiLockWait == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mApiLockWait.intValue());
        }
        
        if (mBatchLockWait == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mBatchLockWait.intValue());
        }
        
        if (mLookupIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mLookupIndicator.booleanValue() ? 1 : 0);
        }
        
        if (mMaxNullIndicatorSeq == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mMaxNullIndicatorSeq.intValue());
        }
        
        if (mLinkManagementIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mLinkManagementIndicator.intValue());
        }
        
        if (mStripIncompleteInd == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mStripIncompleteInd.intValue());
        }
        
        if (mVersioningInd == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mVersioningInd.booleanValue() ? 1 : 0);
        }
        
        if (mNonContiguousInd == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mNonContiguousInd.intValue());
        }
        
        if (mMultiThreadBatchInd == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mMultiThreadBatchInd.intValue());
        }
        
        if (mBatchChunkSize == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mBatchChunkSize.intValue());
        }
        
        if (mBatchThreadCount == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mBatchThreadCount.intValue());
        }
        
        if (mTimelineFillOnGap == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mTimelineFillOnGap.booleanValue() ? 1 : 0);
        }
        
        if (mDiStagingInd == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mDiStagingInd.booleanValue() ? 1 : 0);
        }
        
        if (mMrsSynchronized == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mMrsSynchronized.booleanValue() ? 1 : 0);
        }

        if (mPeriodicVersioningInd == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mPeriodicVersioningInd.booleanValue() ? 1 : 0);
        }

        if (mChangeControlInd == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mChangeControlInd.booleanValue() ? 1 : 0);
        }
        
        if (mStructuredHierarchyInd == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mStructuredHierarchyInd.booleanValue() ? 1 : 0);
        }
        
    } // writeExternal
    
  

}
