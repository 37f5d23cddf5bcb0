package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;

public class ReposTableDataAccessObject
     extends DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable
, ReposTableDataObject
{

   private String mRowId = null;
   private java.sql.Timestamp mCreateDate = null;
   private String mCreator = null;
   private java.sql.Timestamp mLastUpdateDate = null;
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

   // Nullable numbers and booleans are preceded by a marker byte: 1 means a value follows
   @Override
   public void readExternal(ObjectInput in)
      throws IOException
           , ClassNotFoundException
   {
      super.readExternal(in);
      mRowId = (String)in.readObject();
      mCreateDate = (java.sql.Timestamp)in.readObject();
      mCreator = (String)in.readObject();
      mLastUpdateDate = (java.sql.Timestamp)in.readObject();
      mUpdatedBy = (String)in.readObject();
      mTableName = (String)in.readObject();
      mAlias = (String)in.readObject();
      mOwningServer = (String)in.readObject();
      mTableSchema = (String)in.readObject();
      byte isNotNull = in.readByte();
      mType = (isNotNull == 1) ? (Integer)in.readInt() : null;
      mDisplayName = (String)in.readObject();
      mParentRowId = (String)in.readObject();
      isNotNull = in.readByte();
      mDisplayIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mEnabledIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mXrefIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mHistoryIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mTrustIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mMatchIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mSavedSetIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mBase36Key = (isNotNull == 1) ? (Integer)in.readInt() : null;
      mDescription = (String)in.readObject();
      isNotNull = in.readByte();
      mPutEnabledIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      mSourceSystemRowId = (String)in.readObject();
      isNotNull = in.readByte();
      mCellRefreshUpdateIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mDeltaType = (isNotNull == 1) ? (Integer)in.readInt() : null;
      mPackageQueryRowId = (String)in.readObject();
      mRawDataRetentionUnitCode = (String)in.readObject();
      isNotNull = in.readByte();
      mRawDataRetentionLength = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mAcceptNonMatchedRecordsAsUniqueIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mLoadBatchSize = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mMatchBatchSize = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mManualMergeQueueSize = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mIntertableMatchEnabledIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mStripOnLoadIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mInitialTakeonIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mTakeonGap = (isNotNull == 1) ? (Long)in.readLong() : null;
      isNotNull = in.readByte();
      mSystemIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      mDataSpaceName = (String)in.readObject();
      mIndexSpaceName = (String)in.readObject();
      mTempSpaceName = (String)in.readObject();
      mLoadSpaceName = (String)in.readObject();
      mUserTempSpaceName = (String)in.readObject();
      isNotNull = in.readByte();
      mStripOnPutIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mMaxElapsedMatchMinutes = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mParallelDegree = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mCompleteStripRatio = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mRequeueOnParentMergeIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mMatchForDupsThreshold = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mDisableConstraintIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mFkDisabledIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mFullSetLandingIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      mMatchPopulation = (String)in.readObject();
      isNotNull = in.readByte();
      mMatchParallelDegree = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mExactMatchObjectIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      mExternalId = (String)in.readObject();
      isNotNull = in.readByte();
      mExactMatchPackageIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mBmgOnMatchIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mMatchFlagAuditIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mStripCtasDeleteRatio = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mMatchLessThanIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mMatchOnlyOnceIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mMatchDynamicAnalysis = (isNotNull == 1) ? (Integer)in.readInt() : null;
      mCaseIndicator = (String)in.readObject();
      isNotNull = in.readByte();
      mMatchLinkEnabled = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mStripCtasDeleteUpperLimit = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mResetLinksWhenRulesChange = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mResetLinksOnDataUpdate = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mResetLinksForConsolidatedRecords = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mResetLinksForManualRecords = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mHmIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mMatchPendingIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mPromotionAuditIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mStateManagementIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mDeltaAllowedOnRejectsIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mNoLoggingIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mApiLockWait = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mBatchLockWait = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mLookupIndicator = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mMaxNullIndicatorSeq = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mLinkManagementIndicator = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mStripIncompleteInd = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mVersioningInd = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mNonContiguousInd = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mMultiThreadBatchInd = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mBatchChunkSize = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mBatchThreadCount = (isNotNull == 1) ? (Integer)in.readInt() : null;
      isNotNull = in.readByte();
      mTimelineFillOnGap = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mDiStagingInd = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mMrsSynchronized = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mPeriodicVersioningInd = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mChangeControlInd = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
      isNotNull = in.readByte();
      mStructuredHierarchyInd = (isNotNull == 1) ? (Boolean)(in.readByte() != 0) : null;
   }

   //--------------------------------------------------------------
   // Variable Getters and Setters
   //--------------------------------------------------------------

   @Override
   public String getRowId()
   {
      return mRowId;
   }//getRowId

   @Override
   public java.sql.Timestamp getCreateDate()
   {
      return mCreateDate;
   }//getCreateDate

   @Override
   public String getCreator()
   {
      return mCreator;
   }//getCreator

   @Override
   public void setCreator( String value )
   {
      if( (value != mCreator) && (value == null || !value.equals(mCreator)) )
      {
         mCreator = value;
         markAsChanged();
      }
   }//setCreator

   @Override
   public java.sql.Timestamp getLastUpdateDate()
   {
      return mLastUpdateDate;
   }//getLastUpdateDate

   @Override
   public String getUpdatedBy()
   {
      return mUpdatedBy;
   }//getUpdatedBy

   @Override
   public String getTableName()
   {
      return mTableName;
   }//getTableName

   @Override
   public void setTableName( String value )
   {
      if( (value != mTableName) && (value == null || !value.equals(mTableName)) )
      {
         mTableName = value;
         markAsChanged();
      }
   }//setTableName

   @Override
   public String getAlias()
   {
      return mAlias;
   }//getAlias

   @Override
   public void setAlias( String value )
   {
      if( (value != mAlias) && (value == null || !value.equals(mAlias)) )
      {
         mAlias = value;
         markAsChanged();
      }
   }//setAlias

   @Override
   public String getOwningServer()
   {
      return mOwningServer;
   }//getOwningServer

   @Override
   public void setOwningServer( String value )
   {
      if( (value != mOwningServer) && (value == null || !value.equals(mOwningServer)) )
      {
         mOwningServer = value;
         markAsChanged();
      }
   }//setOwningServer

   @Override
   public String getTableSchema()
   {
      return mTableSchema;
   }//getTableSchema

   @Override
   public void setTableSchema( String value )
   {
      if( (value != mTableSchema) && (value == null || !value.equals(mTableSchema)) )
      {
         mTableSchema = value;
         markAsChanged();
      }
   }//setTableSchema

   @Override
   public Integer getType()
   {
      return mType;
   }//getType

   @Override
   public void setType( Integer value )
   {
      if( (value != mType) && (value == null || !value.equals(mType)) )
      {
         mType = value;
         markAsChanged();
      }
   }//setType

   @Override
   public String getDisplayName()
   {
      return mDisplayName;
   }//getDisplayName

   @Override
   public void setDisplayName( String value )
   {
      if( (value != mDisplayName) && (value == null || !value.equals(mDisplayName)) )
      {
         mDisplayName = value;
         markAsChanged();
      }
   }//setDisplayName

   @Override
   public String getParentRowId()
   {
      return mParentRowId;
   }//getParentRowId

   @Override
   public void setParentRowId( String value )
   {
      if( (value != mParentRowId) && (value == null || !value.equals(mParentRowId)) )
      {
         mParentRowId = value;
         markAsChanged();
      }
   }//setParentRowId

   @Override
   public Integer getDisplayIndicator()
   {
      return mDisplayIndicator;
   }//getDisplayIndicator

   @Override
   public void setDisplayIndicator( Integer value )
   {
      if( (value != mDisplayIndicator) && (value == null || !value.equals(mDisplayIndicator)) )
      {
         mDisplayIndicator = value;
         markAsChanged();
      }
   }//setDisplayIndicator

   @Override
   public Integer getEnabledIndicator()
   {
      return mEnabledIndicator;
   }//getEnabledIndicator

}
