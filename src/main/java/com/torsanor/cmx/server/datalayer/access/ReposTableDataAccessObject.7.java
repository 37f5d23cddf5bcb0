package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;

/**
 * Holds the repository table's indicators, names, sizes and settings. Each setter marks the
 * object as changed only when the new value differs from the current one.
 */
public class ReposTableDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject {

    private Integer	mEnabledIndicator = null;
	private Integer	mXrefIndicator = null;
	private Integer	mHistoryIndicator = null;
	private Integer	mTrustIndicator = null;
	private Integer	mMatchIndicator = null;
	private Integer	mSavedSetIndicator = null;
	private Integer	mBase36Key = null;
	private String 	mDescription = null;
	private Integer	mPutEnabledIndicator = null;
	private String	mSourceSystemRowId = null;
	private Integer	mCellRefreshUpdateIndicator = null;
	private Integer	mDeltaType = null;
	private String 	mPackageQueryRowId = null;
	private String 	mRawDataRetentionUnitCode = null;
	private Integer	mRawDataRetentionLength = null;
	private Integer	mAcceptNonMatchedRecordsAsUniqueIndicator = null;
	private Integer	mLoadBatchSize = null;
	private Integer	mMatchBatchSize = null;
	private Integer	mManualMergeQueueSize = null;
	private Integer	mIntertableMatchEnabledIndicator = null;
	private Integer	mStripOnLoadIndicator = null;
	private Integer	mInitialTakeonIndicator = null;
	private Long	    mTakeonGap = null;
	private Integer	mSystemIndicator = null;
	private String 	mDataSpaceName = null;
	private String 	mIndexSpaceName = null;
	private String 	mTempSpaceName = null;
	private String 	mLoadSpaceName = null;
	private String 	mUserTempSpaceName = null;
	private Integer	mStripOnPutIndicator = null;
	private Integer	mMaxElapsedMatchMinutes = null;
	private Integer	mParallelDegree = null;
	private Integer	mCompleteStripRatio = null;
	private Integer	mRequeueOnParentMergeIndicator = null;
	
	private Integer	mMatchForDupsThreshold = null;
	
	private Integer	mDisableConstraintIndicator = null;
	private Integer	mFkDisabledIndicator = null;
	private Integer	mFullSetLandingIndicator = null;
	private String	mMatchPopulation = null;
	private Integer	mMatchParallelDegree = null;
	private Integer	mExactMatchObjectIndicator = null;
	private String	mExternalId = null;
	private Boolean	mExactMatchPackageIndicator = null;
	private Integer   mBmgOnMatchIndicator = null;
	
	private Boolean   mMatchFlagAuditIndicator = null;
	private Integer   mStripCtasDeleteRatio = null;
	
	private Boolean mMatchLessThanIndicator = null;
	private Boolean mMatchOnlyOnceIndicator = null;


    public void setEnabledIndicator(Integer pEnabledIndicator) {
        if ( pEnabledIndicator != mEnabledIndicator && (pEnabledIndicator == null || !pEnabledIndicator.equals(mEnabledIndicator))) {
            mEnabledIndicator = pEnabledIndicator; markAsChanged();
        }
    }

    public Integer getXrefIndicator() { return mXrefIndicator; }

    public void setXrefIndicator(Integer pXrefIndicator) {
        if ( pXrefIndicator != mXrefIndicator && (pXrefIndicator == null || !pXrefIndicator.equals(mXrefIndicator))) {
            mXrefIndicator = pXrefIndicator; markAsChanged();
        }
    }

    public Integer getHistoryIndicator() { return mHistoryIndicator; }

    public void setHistoryIndicator(Integer pHistoryIndicator) {
        if ( pHistoryIndicator != mHistoryIndicator && (pHistoryIndicator == null || !pHistoryIndicator.equals(mHistoryIndicator))) {
            mHistoryIndicator = pHistoryIndicator; markAsChanged();
        }
    }

    public Integer getTrustIndicator() { return mTrustIndicator; }

    public void setTrustIndicator(Integer pTrustIndicator) {
        if ( pTrustIndicator != mTrustIndicator && (pTrustIndicator == null || !pTrustIndicator.equals(mTrustIndicator))) {
            mTrustIndicator = pTrustIndicator; markAsChanged();
        }
    }

    public Integer getMatchIndicator() { return mMatchIndicator; }

    public void setMatchIndicator(Integer pMatchIndicator) {
        if ( pMatchIndicator != mMatchIndicator && (pMatchIndicator == null || !pMatchIndicator.equals(mMatchIndicator))) {
            mMatchIndicator = pMatchIndicator; markAsChanged();
        }
    }

    public Integer getSavedSetIndicator() { return mSavedSetIndicator; }

    public void setSavedSetIndicator(Integer pSavedSetIndicator) {
        if ( pSavedSetIndicator != mSavedSetIndicator && (pSavedSetIndicator == null || !pSavedSetIndicator.equals(mSavedSetIndicator))) {
            mSavedSetIndicator = pSavedSetIndicator; markAsChanged();
        }
    }

    public Integer getBase36Key() { return mBase36Key; }

    public void setBase36Key(Integer pBase36Key) {
        if ( pBase36Key != mBase36Key && (pBase36Key == null || !pBase36Key.equals(mBase36Key))) {
            mBase36Key = pBase36Key; markAsChanged();
        }
    }

    public String getDescription() { return mDescription; }

    public void setDescription(String pDescription) {
        if ( pDescription != mDescription && (pDescription == null || !pDescription.equals(mDescription))) {
            mDescription = pDescription; markAsChanged();
        }
    }

    public Integer getPutEnabledIndicator() { return mPutEnabledIndicator; }

    public void setPutEnabledIndicator(Integer pPutEnabledIndicator) {
        if ( pPutEnabledIndicator != mPutEnabledIndicator && (pPutEnabledIndicator == null || !pPutEnabledIndicator.equals(mPutEnabledIndicator))) {
            mPutEnabledIndicator = pPutEnabledIndicator; markAsChanged();
        }
    }

    public String getSourceSystemRowId() { return mSourceSystemRowId; }

    public void setSourceSystemRowId(String pSourceSystemRowId) {
        if ( pSourceSystemRowId != mSourceSystemRowId && (pSourceSystemRowId == null || !pSourceSystemRowId.equals(mSourceSystemRowId))) {
            mSourceSystemRowId = pSourceSystemRowId; markAsChanged();
        }
    }

    public Integer getCellRefreshUpdateIndicator() { return mCellRefreshUpdateIndicator; }

    public void setCellRefreshUpdateIndicator(Integer pCellRefreshUpdateIndicator) {
        if ( pCellRefreshUpdateIndicator != mCellRefreshUpdateIndicator && (pCellRefreshUpdateIndicator == null || !pCellRefreshUpdateIndicator.equals(mCellRefreshUpdateIndicator))) {
            mCellRefreshUpdateIndicator = pCellRefreshUpdateIndicator; markAsChanged();
        }
    }

    public Integer getDeltaType() { return mDeltaType; }

    public void setDeltaType(Integer pDeltaType) {
        if ( pDeltaType != mDeltaType && (pDeltaType == null || !pDeltaType.equals(mDeltaType))) {
            mDeltaType = pDeltaType; markAsChanged();
        }
    }

    public String getPackageQueryRowId() { return mPackageQueryRowId; }

    public void setPackageQueryRowId(String pPackageQueryRowId) {
        if ( pPackageQueryRowId != mPackageQueryRowId && (pPackageQueryRowId == null || !pPackageQueryRowId.equals(mPackageQueryRowId))) {
            mPackageQueryRowId = pPackageQueryRowId; markAsChanged();
        }
    }

    public String getRawDataRetentionUnitCode() { return mRawDataRetentionUnitCode; }

    public void setRawDataRetentionUnitCode(String pRawDataRetentionUnitCode) {
        if ( pRawDataRetentionUnitCode != mRawDataRetentionUnitCode && (pRawDataRetentionUnitCode == null || !pRawDataRetentionUnitCode.equals(mRawDataRetentionUnitCode))) {
            mRawDataRetentionUnitCode = pRawDataRetentionUnitCode; markAsChanged();
        }
    }

    public Integer getRawDataRetentionLength() { return mRawDataRetentionLength; }

    public void setRawDataRetentionLength(Integer pRawDataRetentionLength) {
        if ( pRawDataRetentionLength != mRawDataRetentionLength && (pRawDataRetentionLength == null || !pRawDataRetentionLength.equals(mRawDataRetentionLength))) {
            mRawDataRetentionLength = pRawDataRetentionLength; markAsChanged();
        }
    }

    public Integer getAcceptNonMatchedRecordsAsUniqueIndicator() { return mAcceptNonMatchedRecordsAsUniqueIndicator; }

    public void setAcceptNonMatchedRecordsAsUniqueIndicator(Integer pAcceptNonMatchedRecordsAsUniqueIndicator) {
        if ( pAcceptNonMatchedRecordsAsUniqueIndicator != mAcceptNonMatchedRecordsAsUniqueIndicator && (pAcceptNonMatchedRecordsAsUniqueIndicator == null || !pAcceptNonMatchedRecordsAsUniqueIndicator.equals(mAcceptNonMatchedRecordsAsUniqueIndicator))) {
            mAcceptNonMatchedRecordsAsUniqueIndicator = pAcceptNonMatchedRecordsAsUniqueIndicator; markAsChanged();
        }
    }

    public Integer getLoadBatchSize() { return mLoadBatchSize; }

    public void setLoadBatchSize(Integer pLoadBatchSize) {
        if ( pLoadBatchSize != mLoadBatchSize && (pLoadBatchSize == null || !pLoadBatchSize.equals(mLoadBatchSize))) {
            mLoadBatchSize = pLoadBatchSize; markAsChanged();
        }
    }

    public Integer getMatchBatchSize() { return mMatchBatchSize; }

    public void setMatchBatchSize(Integer pMatchBatchSize) {
        if ( pMatchBatchSize != mMatchBatchSize && (pMatchBatchSize == null || !pMatchBatchSize.equals(mMatchBatchSize))) {
            mMatchBatchSize = pMatchBatchSize; markAsChanged();
        }
    }

    public Integer getManualMergeQueueSize() { return mManualMergeQueueSize; }

    public void setManualMergeQueueSize(Integer pManualMergeQueueSize) {
        if ( pManualMergeQueueSize != mManualMergeQueueSize && (pManualMergeQueueSize == null || !pManualMergeQueueSize.equals(mManualMergeQueueSize))) {
            mManualMergeQueueSize = pManualMergeQueueSize; markAsChanged();
        }
    }

    public Integer getIntertableMatchEnabledIndicator() { return mIntertableMatchEnabledIndicator; }

    public void setIntertableMatchEnabledIndicator(Integer pIntertableMatchEnabledIndicator) {
        if ( pIntertableMatchEnabledIndicator != mIntertableMatchEnabledIndicator && (pIntertableMatchEnabledIndicator == null || !pIntertableMatchEnabledIndicator.equals(mIntertableMatchEnabledIndicator))) {
            mIntertableMatchEnabledIndicator = pIntertableMatchEnabledIndicator; markAsChanged();
        }
    }

    public Integer getStripOnLoadIndicator() { return mStripOnLoadIndicator; }

    public void setStripOnLoadIndicator(Integer pStripOnLoadIndicator) {
        if ( pStripOnLoadIndicator != mStripOnLoadIndicator && (pStripOnLoadIndicator == null || !pStripOnLoadIndicator.equals(mStripOnLoadIndicator))) {
            mStripOnLoadIndicator = pStripOnLoadIndicator; markAsChanged();
        }
    }

    public Integer getInitialTakeonIndicator() { return mInitialTakeonIndicator; }

    public void setInitialTakeonIndicator(Integer pInitialTakeonIndicator) {
        if ( pInitialTakeonIndicator != mInitialTakeonIndicator && (pInitialTakeonIndicator == null || !pInitialTakeonIndicator.equals(mInitialTakeonIndicator))) {
            mInitialTakeonIndicator = pInitialTakeonIndicator; markAsChanged();
        }
    }

    public Long getTakeonGap() { return mTakeonGap; }

    public void setTakeonGap(Long pTakeonGap) {
        if ( pTakeonGap != mTakeonGap && (pTakeonGap == null || !pTakeonGap.equals(mTakeonGap))) {
            mTakeonGap = pTakeonGap; markAsChanged();
        }
    }

    public Integer getSystemIndicator() { return mSystemIndicator; }

    public void setSystemIndicator(Integer pSystemIndicator) {
        if ( pSystemIndicator != mSystemIndicator && (pSystemIndicator == null || !pSystemIndicator.equals(mSystemIndicator))) {
            mSystemIndicator = pSystemIndicator; markAsChanged();
        }
    }

    public String getDataSpaceName() { return mDataSpaceName; }

    public void setDataSpaceName(String pDataSpaceName) {
        if ( pDataSpaceName != mDataSpaceName && (pDataSpaceName == null || !pDataSpaceName.equals(mDataSpaceName))) {
            mDataSpaceName = pDataSpaceName; markAsChanged();
        }
    }

    public String getIndexSpaceName() { return mIndexSpaceName; }

    public void setIndexSpaceName(String pIndexSpaceName) {
        if ( pIndexSpaceName != mIndexSpaceName && (pIndexSpaceName == null || !pIndexSpaceName.equals(mIndexSpaceName))) {
            mIndexSpaceName = pIndexSpaceName; markAsChanged();
        }
    }

    public String getTempSpaceName() { return mTempSpaceName; }

    public void setTempSpaceName(String pTempSpaceName) {
        if ( pTempSpaceName != mTempSpaceName && (pTempSpaceName == null || !pTempSpaceName.equals(mTempSpaceName))) {
            mTempSpaceName = pTempSpaceName; markAsChanged();
        }
    }

    public String getLoadSpaceName() { return mLoadSpaceName; }

    public void setLoadSpaceName(String pLoadSpaceName) {
        if ( pLoadSpaceName != mLoadSpaceName && (pLoadSpaceName == null || !pLoadSpaceName.equals(mLoadSpaceName))) {
            mLoadSpaceName = pLoadSpaceName; markAsChanged();
        }
    }

    public String getUserTempSpaceName() { return mUserTempSpaceName; }

    public void setUserTempSpaceName(String pUserTempSpaceName) {
        if ( pUserTempSpaceName != mUserTempSpaceName && (pUserTempSpaceName == null || !pUserTempSpaceName.equals(mUserTempSpaceName))) {
            mUserTempSpaceName = pUserTempSpaceName; markAsChanged();
        }
    }

    public Integer getStripOnPutIndicator() { return mStripOnPutIndicator; }

    public void setStripOnPutIndicator(Integer pStripOnPutIndicator) {
        if ( pStripOnPutIndicator != mStripOnPutIndicator && (pStripOnPutIndicator == null || !pStripOnPutIndicator.equals(mStripOnPutIndicator))) {
            mStripOnPutIndicator = pStripOnPutIndicator; markAsChanged();
        }
    }

    public Integer getMaxElapsedMatchMinutes() { return mMaxElapsedMatchMinutes; }

    public void setMaxElapsedMatchMinutes(Integer pMaxElapsedMatchMinutes) {
        if ( pMaxElapsedMatchMinutes != mMaxElapsedMatchMinutes && (pMaxElapsedMatchMinutes == null || !pMaxElapsedMatchMinutes.equals(mMaxElapsedMatchMinutes))) {
            mMaxElapsedMatchMinutes = pMaxElapsedMatchMinutes; markAsChanged();
        }
    }

    public Integer getParallelDegree() { return mParallelDegree; }

    public void setParallelDegree(Integer pParallelDegree) {
        if ( pParallelDegree != mParallelDegree && (pParallelDegree == null || !pParallelDegree.equals(mParallelDegree))) {
            mParallelDegree = pParallelDegree; markAsChanged();
        }
    }

    public Integer getCompleteStripRatio() { return mCompleteStripRatio; }

    public void setCompleteStripRatio(Integer pCompleteStripRatio) {
        if ( pCompleteStripRatio != mCompleteStripRatio && (pCompleteStripRatio == null || !pCompleteStripRatio.equals(mCompleteStripRatio))) {
            mCompleteStripRatio = pCompleteStripRatio; markAsChanged();
        }
    }

    public Integer getRequeueOnParentMergeIndicator() { return mRequeueOnParentMergeIndicator; }

    public void setRequeueOnParentMergeIndicator(Integer pRequeueOnParentMergeIndicator) {
        if ( pRequeueOnParentMergeIndicator != mRequeueOnParentMergeIndicator && (pRequeueOnParentMergeIndicator == null || !pRequeueOnParentMergeIndicator.equals(mRequeueOnParentMergeIndicator))) {
            mRequeueOnParentMergeIndicator = pRequeueOnParentMergeIndicator; markAsChanged();
        }
    }

    public Integer getMatchForDupsThreshold() { return mMatchForDupsThreshold; }

    public void setMatchForDupsThreshold(Integer pMatchForDupsThreshold) {
        if ( pMatchForDupsThreshold != mMatchForDupsThreshold && (pMatchForDupsThreshold == null || !pMatchForDupsThreshold.equals(mMatchForDupsThreshold))) {
            mMatchForDupsThreshold = pMatchForDupsThreshold; markAsChanged();
        }
    }

    public Integer getDisableConstraintIndicator() { return mDisableConstraintIndicator; }

    public void setDisableConstraintIndicator(Integer pDisableConstraintIndicator) {
        if ( pDisableConstraintIndicator != mDisableConstraintIndicator && (pDisableConstraintIndicator == null || !pDisableConstraintIndicator.equals(mDisableConstraintIndicator))) {
            mDisableConstraintIndicator = pDisableConstraintIndicator; markAsChanged();
        }
    }

    public Integer getFkDisabledIndicator() { return mFkDisabledIndicator; }

    public void setFkDisabledIndicator(Integer pFkDisabledIndicator) {
        if ( pFkDisabledIndicator != mFkDisabledIndicator && (pFkDisabledIndicator == null || !pFkDisabledIndicator.equals(mFkDisabledIndicator))) {
            mFkDisabledIndicator = pFkDisabledIndicator; markAsChanged();
        }
    }

    public Integer getFullSetLandingIndicator() { return mFullSetLandingIndicator; }

    public void setFullSetLandingIndicator(Integer pFullSetLandingIndicator) {
        if ( pFullSetLandingIndicator != mFullSetLandingIndicator && (pFullSetLandingIndicator == null || !pFullSetLandingIndicator.equals(mFullSetLandingIndicator))) {
            mFullSetLandingIndicator = pFullSetLandingIndicator; markAsChanged();
        }
    }

    public String getMatchPopulation() { return mMatchPopulation; }

    public void setMatchPopulation(String pMatchPopulation) {
        if ( pMatchPopulation != mMatchPopulation && (pMatchPopulation == null || !pMatchPopulation.equals(mMatchPopulation))) {
            mMatchPopulation = pMatchPopulation; markAsChanged();
        }
    }

    public Integer getMatchParallelDegree() { return mMatchParallelDegree; }

    public void setMatchParallelDegree(Integer pMatchParallelDegree) {
        if ( pMatchParallelDegree != mMatchParallelDegree && (pMatchParallelDegree == null || !pMatchParallelDegree.equals(mMatchParallelDegree))) {
            mMatchParallelDegree = pMatchParallelDegree; markAsChanged();
        }
    }

    public Integer getExactMatchObjectIndicator() { return mExactMatchObjectIndicator; }

    public void setExactMatchObjectIndicator(Integer pExactMatchObjectIndicator) {
        if ( pExactMatchObjectIndicator != mExactMatchObjectIndicator && (pExactMatchObjectIndicator == null || !pExactMatchObjectIndicator.equals(mExactMatchObjectIndicator))) {
            mExactMatchObjectIndicator = pExactMatchObjectIndicator; markAsChanged();
        }
    }

    public String getExternalId() { return mExternalId; }

    public void setExternalId(String pExternalId) {
        if ( pExternalId != mExternalId && (pExternalId == null || !pExternalId.equals(mExternalId))) {
            mExternalId = pExternalId; markAsChanged();
        }
    }

    public Boolean getExactMatchPackageIndicator() { return mExactMatchPackageIndicator; }

    public void setExactMatchPackageIndicator(Boolean pExactMatchPackageIndicator) {
        if ( pExactMatchPackageIndicator != mExactMatchPackageIndicator && (pExactMatchPackageIndicator == null || !pExactMatchPackageIndicator.equals(mExactMatchPackageIndicator))) {
            mExactMatchPackageIndicator = pExactMatchPackageIndicator; markAsChanged();
        }
    }

    public Integer getBmgOnMatchIndicator() { return mBmgOnMatchIndicator; }

    public void setBmgOnMatchIndicator(Integer pBmgOnMatchIndicator) {
        if ( pBmgOnMatchIndicator != mBmgOnMatchIndicator && (pBmgOnMatchIndicator == null || !pBmgOnMatchIndicator.equals(mBmgOnMatchIndicator))) {
            mBmgOnMatchIndicator = pBmgOnMatchIndicator; markAsChanged();
        }
    }

    public Boolean getMatchFlagAuditIndicator() { return mMatchFlagAuditIndicator; }

    public void setMatchFlagAuditIndicator(Boolean pMatchFlagAuditIndicator) {
        if ( pMatchFlagAuditIndicator != mMatchFlagAuditIndicator && (pMatchFlagAuditIndicator == null || !pMatchFlagAuditIndicator.equals(mMatchFlagAuditIndicator))) {
            mMatchFlagAuditIndicator = pMatchFlagAuditIndicator; markAsChanged();
        }
    }

    public Integer getStripCtasDeleteRatio() { return mStripCtasDeleteRatio; }

    public void setStripCtasDeleteRatio(Integer pStripCtasDeleteRatio) {
        if ( pStripCtasDeleteRatio != mStripCtasDeleteRatio && (pStripCtasDeleteRatio == null || !pStripCtasDeleteRatio.equals(mStripCtasDeleteRatio))) {
            mStripCtasDeleteRatio = pStripCtasDeleteRatio; markAsChanged();
        }
    }

    public Boolean getMatchLessThanIndicator() { return mMatchLessThanIndicator; }

    public void setMatchLessThanIndicator(Boolean pMatchLessThanIndicator) {
        if ( pMatchLessThanIndicator != mMatchLessThanIndicator && (pMatchLessThanIndicator == null || !pMatchLessThanIndicator.equals(mMatchLessThanIndicator))) {
            mMatchLessThanIndicator = pMatchLessThanIndicator; markAsChanged();
        }
    }

    public Boolean getMatchOnlyOnceIndicator() { return mMatchOnlyOnceIndicator; }

}
