package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class ReposTableDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject
{
	private static Logger log = Logger.getLogger(ReposTableDataAccessObject.class);
	 private String mRowId=null;
	 private Timestamp mCreateDate=null;
	 private String mCreator=null;
	 private Timestamp mLastUpdateDate=null;
	 private String mUpdatedBy=null;
	 private String mTableName=null;
	 private String mAlias=null;
	 private String mOwningServer=null;
	 private String mTableSchema=null;
	 private Integer mType=null;
	 private String mDisplayName=null;
	 private String mParentRowId=null;
	 private Integer mDisplayIndicator=null;
	 private Integer mEnabledIndicator=null;
	 private Integer mXrefIndicator=null;
	 private Integer mHistoryIndicator=null;
	 private Integer mTrustIndicator=null;
	 private Integer mMatchIndicator=null;
	 private Integer mSavedSetIndicator=null;
	 private Integer mBase36Key=null;
	 private String mDescription=null;
	 private Integer mPutEnabledIndicator=null;
	 private String mSourceSystemRowId=null;
	 private Integer mCellRefreshUpdateIndicator=null;
	 private Integer mDeltaType=null;
	 private String mPackageQueryRowId=null;
	 private String mRawDataRetentionUnitCode=null;
	 private Integer mRawDataRetentionLength=null;
	 private Integer mAcceptNonMatchedRecordsAsUniqueIndicator=null;
	 private Integer mLoadBatchSize=null;
	 private Integer mMatchBatchSize=null;
	 private Integer mManualMergeQueueSize=null;
	 private Integer mIntertableMatchEnabledIndicator=null;
	 private Integer mStripOnLoadIndicator=null;
	 private Integer mInitialTakeonIndicator=null;
	 private Long mTakeonGap=null;
	 private Integer mSystemIndicator=null;
	 private String mDataSpaceName=null;
	 private String mIndexSpaceName=null;
	 private String mTempSpaceName=null;
	 private String mLoadSpaceName=null;
	 private String mUserTempSpaceName=null;
	 private Integer mStripOnPutIndicator=null;
	 private Integer mMaxElapsedMatchMinutes=null;
	 private Integer mParallelDegree=null;
	 private Integer mCompleteStripRatio=null;
	 private Integer mRequeueOnParentMergeIndicator=null;
	 private Integer mMatchForDupsThreshold=null;
	 private Integer mDisableConstraintIndicator=null;
	 private Integer mFkDisabledIndicator=null;
	 private Integer mFullSetLandingIndicator=null;
	 private String mMatchPopulation=null;
	 private Integer mMatchParallelDegree=null;
	 private Integer mExactMatchObjectIndicator=null;
	 private String mExternalId=null;
	 private Boolean mExactMatchPackageIndicator=null;
	 private Integer mBmgOnMatchIndicator=null;
	 private Boolean mMatchFlagAuditIndicator=null;
	 private Integer mStripCtasDeleteRatio=null;
	 private Boolean mMatchLessThanIndicator=null;
	 private Boolean mMatchOnlyOnceIndicator=null;
	 private Integer mMatchDynamicAnalysis=null;
	 private String mCaseIndicator=null;
	 private Boolean mMatchLinkEnabled=null;
	 private Integer mStripCtasDeleteUpperLimit=null;
	 private Boolean mResetLinksWhenRulesChange=null;
	 private Boolean mResetLinksOnDataUpdate=null;
	 private Boolean mResetLinksForConsolidatedRecords=null;
	 private Boolean mResetLinksForManualRecords=null;
	 private Boolean mHmIndicator=null;
	 private Boolean mMatchPendingIndicator=null;
	 private Boolean mPromotionAuditIndicator=null;
	 private Boolean mStateManagementIndicator=null;
	 private Boolean mDeltaAllowedOnRejectsIndicator=null;
	 private Boolean mNoLoggingIndicator=null;
	 private Integer mApiLockWait=null;
	 private Integer mBatchLockWait=null;
	 private Boolean mLookupIndicator=null;
	 private Integer mMaxNullIndicatorSeq=null;
	 private Integer mLinkManagementIndicator=null;
	 private Integer mStripIncompleteInd=null;
	 private Boolean mVersioningInd=null;
	 private Integer mNonContiguousInd=null;
	 private Integer mMultiThreadBatchInd=null;
	 private Integer mBatchChunkSize=null;
	 private Integer mBatchThreadCount=null;
	 private Boolean mTimelineFillOnGap=null;
	 private Boolean mDiStagingInd=null;
	 private Boolean mMrsSynchronized=null;
	 private Boolean mPeriodicVersioningInd=null;
	 private Boolean mChangeControlInd=null;
	 private Boolean mStructuredHierarchyInd=null;

		/**
		 * Constructor for the ReposTableDataAccessObject object; sets the column defaults.
		 * 
		 * @param objectType
		 *            The type of the data object.
		 */
		public ReposTableDataAccessObject(DataObjectType objectType) {
		  super(objectType);
		    {
		      mRowId=null;
		      mCreateDate=null;
		      mCreator="CMX";
		      mLastUpdateDate=null;
		      mUpdatedBy=null;
		      mTableName=null;
		      mAlias=null;
			  
		      mOwningServer=null;
		      mTableSchema=null;
		      mType=null;
		      mDisplayName=null;
			  
		      mParentRowId=null;
		      mDisplayIndicator=1;
		      mEnabledIndicator=1;
		      mXrefIndicator=0;
		      mHistoryIndicator=0;
		      mTrustIndicator=0;
		      mMatchIndicator=0;
		      mSavedSetIndicator=0;
		      mBase36Key=1;
		      mDescription=null;
		      mPutEnabledIndicator=0;
			  mSourceSystemRowId=null;
		      mCellRefreshUpdateIndicator=1;
		      mDeltaType=null;
			  
			  mPackageQueryRowId=null;
			  mRawDataRetentionUnitCode=null;
			  mRawDataRetentionLength=null;
		      mAcceptNonMatchedRecordsAsUniqueIndicator=0;
		      mLoadBatchSize=1000000;
			  
		      mMatchBatchSize=10;
		      mManualMergeQueueSize=1000;
		      mIntertableMatchEnabledIndicator=0;
			  mStripOnLoadIndicator=0;
			  
			  mInitialTakeonIndicator=0;
			  mTakeonGap=1L;
		      mSystemIndicator=0;
		      mDataSpaceName="CMX_DATA";
		      mIndexSpaceName="CMX_INDX";
			  
			  mTempSpaceName="CMX_TEMP";
		      mLoadSpaceName="CMX_DATA";
		      mUserTempSpaceName="CMX_TEMP";
			  mStripOnPutIndicator=0;
			  
			  mMaxElapsedMatchMinutes=20;
		      mParallelDegree=1;
		      mCompleteStripRatio=60;
			  mRequeueOnParentMergeIndicator=0;
		      mMatchForDupsThreshold=0;
		      mDisableConstraintIndicator=1;
			  mFkDisabledIndicator=0;
			  
		      mFullSetLandingIndicator=1;
		      mMatchPopulation="Demo";
		      mMatchParallelDegree=1;
		      mExactMatchObjectIndicator=0;
		      mExternalId=null;
		      
			  mExactMatchPackageIndicator=false;
		      mBmgOnMatchIndicator=1;
			  mMatchFlagAuditIndicator=false;
		      mStripCtasDeleteRatio=10;
			  
			  mMatchLessThanIndicator=true;
			  mMatchOnlyOnceIndicator=false;
		      mMatchDynamicAnalysis=0;
			  mCaseIndicator=null;
			  
		      mMatchLinkEnabled=false;
		      mStripCtasDeleteUpperLimit=40000;
		      mResetLinksWhenRulesChange=false;
			  mResetLinksOnDataUpdate=false;
			  
			   mResetLinksForConsolidatedRecords=false;
		      mResetLinksForManualRecords=false;
		      mHmIndicator=false;
			  mMatchPendingIndicator=false;
			  
		      mPromotionAuditIndicator=false;
			  mStateManagementIndicator=false;
		      mDeltaAllowedOnRejectsIndicator=false;
			  mNoLoggingIndicator=true;
			  
		      mApiLockWait=30;
		      mBatchLockWait=300;
		      mLookupIndicator=false;
			  mMaxNullIndicatorSeq=0;
			  
		      mLinkManagementIndicator=0;
		      mStripIncompleteInd=0;
		      mVersioningInd=false;
			  
			  
			  mNonContiguousInd=0;
			  mMultiThreadBatchInd=0;
			  mBatchChunkSize=1;
			  mBatchThreadCount=2;
			  
			  mTimelineFillOnGap=false;
			  mDiStagingInd=false;
			  
		      mMrsSynchronized=false;
			  mPeriodicVersioningInd=false;
			  
		      mChangeControlInd=false;
			  mStructuredHierarchyInd=false;
		    }
		   
		}
		/**
		 * Constructor for the ReposTableDataAccessObject object.
		 * @param objectType The type of the data object.
		 * @param primaryKey The Primary key of the ReposTableDataAccessObject row.
		 */
		public ReposTableDataAccessObject(DataObjectType objectType, String primaryKey)
		{
			this(objectType);
			setPrimaryKey(primaryKey);
		}
		/**
		 * Constructor for a ReposTableDataAccessObject object of type TABLE.
		 */
		public ReposTableDataAccessObject()
		{
			this(DataObjectType.TABLE);
		}
		/**
		 * Constructor for a ReposTableDataAccessObject object of type TABLE.
		 * @param primaryKey The Primary key of the ReposTableDataAccessObject row.
		 */
		public ReposTableDataAccessObject(String primaryKey)
		{
			this(DataObjectType.TABLE, primaryKey);
		}
		
		
	    @Override
        public boolean equals(Object dataObject)
	    {
	      boolean returnValue=false;
	      if (dataObject instanceof ReposTableDataAccessObject)
	      {
	        ReposTableDataAccessObject odataObject=(ReposTableDataAccessObject)dataObject;
	        if ((odataObject.getPrimaryKey()==null) || (this.getPrimaryKey()==null))
	        {
	          returnValue=(dataObject==this);
	        }
	        else
	        {
		      String oLookupValue=odataObject.getFullPrimaryKey();
			  String tLookupValue=getFullPrimaryKey();
	          if (oLookupValue.equals(tLookupValue))
	          {
	            returnValue=true;
	          }
	        }
	      }
	      return(returnValue);
	    }

		
		/**
		 * Constant identifying the ROWID_TABLE column on C_REPOS_TABLE.
		 */
		public final static String ROWID_TABLE="ROWID_TABLE";
	
		/**
		 * Constant identifying the CREATE_DATE column on C_REPOS_TABLE.
		 */
		 public final static String CREATE_DATE="CREATE_DATE";
	
		/**
		 * Constant identifying the CREATOR column on C_REPOS_TABLE.
		 */
		 public final static String CREATOR="CREATOR";
	
		/**
		 * Constant identifying the LAST_UPDATE_DATE column on C_REPOS_TABLE.
		 */
		 public final static String LAST_UPDATE_DATE="LAST_UPDATE_DATE";
	
		/**
		 * Constant identifying the UPDATED_BY column on C_REPOS_TABLE.
		 */
		 public final static String UPDATED_BY="UPDATED_BY";
	
		/**
		 * Constant identifying the TABLE_NAME column on C_REPOS_TABLE.
		 */
		 public final static String TABLE_NAME="TABLE_NAME";
	
		/**
		 * Constant identifying the SHORT_NAME column on C_REPOS_TABLE.
		 */
		 public final static String SHORT_NAME="SHORT_NAME";
	
		/**
		 * Constant identifying the TABLE_CATALOG column on C_REPOS_TABLE.
		 */
		 public final static String TABLE_CATALOG="TABLE_CATALOG";
	
		/**
		 * Constant identifying the TABLE_SCHEMA column on C_REPOS_TABLE.
		 */
		 public final static String TABLE_SCHEMA="TABLE_SCHEMA";
	
		/**
		 * Constant identifying the TYPE_IND column on C_REPOS_TABLE.
		 */
		 public final static String TYPE_IND="TYPE_IND";
	
		/**
		 * Constant identifying the DISPLAY_NAME column on C_REPOS_TABLE.
		 */
		 public final static String DISPLAY_NAME="DISPLAY_NAME";
	
		/**
		 * Constant identifying the ROWID_PARENT column on C_REPOS_TABLE.
		 */
		 public final static String ROWID_PARENT="ROWID_PARENT";
	
		/**
		 * Constant identifying the DISPLAY_IND column on C_REPOS_TABLE.
		 */
		 public final static String DISPLAY_IND="DISPLAY_IND";
	
		/**
		 * Constant identifying the ENABLED_IND column on C_REPOS_TABLE.
		 */
		 public final static String ENABLED_IND="ENABLED_IND";
	
		/**
		 * Constant identifying the XREF_IND column on C_REPOS_TABLE.
		 */
		 public final static String XREF_IND="XREF_IND";
	
		/**
		 * Constant identifying the HISTORY_IND column on C_REPOS_TABLE.
		 */
		 public final static String HISTORY_IND="HISTORY_IND";
	
		/**
		 * Constant identifying the TRUST_IND column on C_REPOS_TABLE.
		 */
		 public final static String TRUST_IND="TRUST_IND";
	
		/**
		 * Constant identifying the MATCHED_IND column on C_REPOS_TABLE.
		 */
		 public final static String MATCHED_IND="MATCHED_IND";
	
		/**
		 * Constant identifying the SAVED_SET_IND column on C_REPOS_TABLE.
		 */
		 public final static String SAVED_SET_IND="SAVED_SET_IND";
	
		/**
		 * Constant identifying the BASE36_KEY column on C_REPOS_TABLE.
		 */
		 public final static String BASE36_KEY="BASE36_KEY";
	
		/**
		 * Constant identifying the DESCRIPTION column on C_REPOS_TABLE.
		 */
		 public final static String DESCRIPTION="DESCRIPTION";
	
		/**
		 * Constant identifying the PUT_ENABLED_IND column on C_REPOS_TABLE.
		 */
		 public final static String PUT_ENABLED_IND="PUT_ENABLED_IND";
	
		/**
		 * Constant identifying the SRC_ROWID_SYSTEM column on C_REPOS_TABLE.
		 */
		 public final static String SRC_ROWID_SYSTEM="SRC_ROWID_SYSTEM";
	
		/**
		 * Constant identifying the CELL_REFRESH_UPD_IND column on C_REPOS_TABLE.
		 */
		 public final static String CELL_REFRESH_UPD_IND="CELL_REFRESH_UPD_IND";
	
		/**
		 * Constant identifying the DELTA_TYPE column on C_REPOS_TABLE.
		 */
		 public final static String DELTA_TYPE="DELTA_TYPE";
	
		/**
		 * Constant identifying the ROWID_PACKAGE_QUERY column on C_REPOS_TABLE.
		 */
		 public final static String ROWID_PACKAGE_QUERY="ROWID_PACKAGE_QUERY";
	
		/**
		 * Constant identifying the RAW_RETENTION_UNITS_CD column on C_REPOS_TABLE.
		 */
		 public final static String RAW_RETENTION_UNITS_CD="RAW_RETENTION_UNITS_CD";
	
		/**
		 * Constant identifying the RAW_RETENTION_LENGTH column on C_REPOS_TABLE.
		 */
		 public final static String RAW_RETENTION_LENGTH="RAW_RETENTION_LENGTH";
	
		/**
		 * Constant identifying the ACCEPT_NONMATCH_UNIQUE_IND column on C_REPOS_TABLE.
		 */
		 public final static String ACCEPT_NONMATCH_UNIQUE_IND="ACCEPT_NONMATCH_UNIQUE_IND";
	
		/**
		 * Constant identifying the LOAD_BATCH_SIZE column on C_REPOS_TABLE.
		 */
		 public final static String LOAD_BATCH_SIZE="LOAD_BATCH_SIZE";
	
		/**
		 * Constant identifying the MATCH_BATCH_SIZE column on C_REPOS_TABLE.
		 */
		 public final static String MATCH_BATCH_SIZE="MATCH_BATCH_SIZE";
	
		/**
		 * Constant identifying the MANUAL_MERGE_QUEUE_SIZE column on C_REPOS_TABLE.
		 */
		 public final static String MANUAL_MERGE_QUEUE_SIZE="MANUAL_MERGE_QUEUE_SIZE";
	
		/**
		 * Constant identifying the INTERTAB_MATCH_ENABLED_IND column on C_REPOS_TABLE.
		 */
		 public final static String INTERTAB_MATCH_ENABLED_IND="INTERTAB_MATCH_ENABLED_IND";
	
		/**
		 * Constant identifying the STRIP_ON_LOAD_IND column on C_REPOS_TABLE.
		 */
		 public final static String STRIP_ON_LOAD_IND="STRIP_ON_LOAD_IND";
	
		/**
		 * Constant identifying the INITIAL_TAKEON_IND column on C_REPOS_TABLE.
		 */
		 public final static String INITIAL_TAKEON_IND="INITIAL_TAKEON_IND";
	
		/**
		 * Constant identifying the TAKEON_GAP column on C_REPOS_TABLE.
		 */
		 public final static String TAKEON_GAP="TAKEON_GAP";
	
		/**
		 * Constant identifying the SYS_IND column on C_REPOS_TABLE.
		 */
		 public final static String SYS_IND="SYS_IND";
	
		/**
		 * Constant identifying the DATA_SPACE_NAME column on C_REPOS_TABLE.
		 */
		 public final static String DATA_SPACE_NAME="DATA_SPACE_NAME";
	
		/**
		 * Constant identifying the INDEX_SPACE_NAME column on C_REPOS_TABLE.
		 */
		 public final static String INDEX_SPACE_NAME="INDEX_SPACE_NAME";
	
		/**
		 * Constant identifying the TEMP_SPACE_NAME column on C_REPOS_TABLE.
		 */
		 public final static String TEMP_SPACE_NAME="TEMP_SPACE_NAME";
	
		/**
		 * Constant identifying the LOAD_SPACE_NAME column on C_REPOS_TABLE.
		 */
		 public final static String LOAD_SPACE_NAME="LOAD_SPACE_NAME";
	
		/**
		 * Constant identifying the USER_TEMP_SPACE_NAME column on C_REPOS_TABLE.
		 */
		 public final static String USER_TEMP_SPACE_NAME="USER_TEMP_SPACE_NAME";
	
		/**
		 * Constant identifying the STRIP_ON_PUT_IND column on C_REPOS_TABLE.
		 */
		 public final static String STRIP_ON_PUT_IND="STRIP_ON_PUT_IND";
	
		/**
		 * Constant identifying the MAX_ELAPSED_MATCH_MINUTES column on C_REPOS_TABLE.
		 */
		 public final static String MAX_ELAPSED_MATCH_MINUTES="MAX_ELAPSED_MATCH_MINUTES";
	
		/**
		 * Constant identifying the PARALLEL_DEGREE column on C_REPOS_TABLE.
		 */
		 public final static String PARALLEL_DEGREE="PARALLEL_DEGREE";
	
		/**
		 * Constant identifying the COMPLETE_STRIP_RATIO column on C_REPOS_TABLE.
		 */
		 public final static String COMPLETE_STRIP_RATIO="COMPLETE_STRIP_RATIO";
	
		/**
		 * Constant identifying the REQUEUE_ON_PARENT_MERGE_IND column on C_REPOS_TABLE.
		 */
		 public final static String REQUEUE_ON_PARENT_MERGE_IND="REQUEUE_ON_PARENT_MERGE_IND";
	
		/**
		 * Constant identifying the MATCH_FOR_DUPS_THRESHOLD column on C_REPOS_TABLE.
		 */
		 public final static String MATCH_FOR_DUPS_THRESHOLD="MATCH_FOR_DUPS_THRESHOLD";
	
		/**
		 * Constant identifying the DISABLE_CONSTRAINT_IND column on C_REPOS_TABLE.
		 */
		 public final static String DISABLE_CONSTRAINT_IND="DISABLE_CONSTRAINT_IND";
	
		/**
		 * Constant identifying the FK_DISABLED_IND column on C_REPOS_TABLE.
		 */
		 public final static String FK_DISABLED_IND="FK_DISABLED_IND";
	
		/**
		 * Constant identifying the FULL_SET_LANDING_IND column on C_REPOS_TABLE.
		 */
		 public final static String FULL_SET_LANDING_IND="FULL_SET_LANDING_IND";
	
		/**
		 * Constant identifying the MATCH_POPULATION_STR column on C_REPOS_TABLE.
		 */
		 public final static String MATCH_POPULATION_STR="MATCH_POPULATION_STR";
	
		/**
		 * Constant identifying the MATCH_PARALLEL_DEGREE column on C_REPOS_TABLE.
		 */
		 public final static String MATCH_PARALLEL_DEGREE="MATCH_PARALLEL_DEGREE";
	
		/**
		 * Constant identifying the EXACT_MATCH_OBJECT_IND column on C_REPOS_TABLE.
		 */
		 public final static String EXACT_MATCH_OBJECT_IND="EXACT_MATCH_OBJECT_IND";
	
		/**
		 * Constant identifying the EXTERNAL_ID column on C_REPOS_TABLE.
		 */
		 public final static String EXTERNAL_ID="EXTERNAL_ID";
	
		/**
		 * Constant identifying the EXACT_MATCH_PACKAGE_IND column on C_REPOS_TABLE.
		 */
		 public final static String EXACT_MATCH_PACKAGE_IND="EXACT_MATCH_PACKAGE_IND";
	
		/**
		 * Constant identifying the BMG_ON_MATCH_IND column on C_REPOS_TABLE.
		 */
		 public final static String BMG_ON_MATCH_IND="BMG_ON_MATCH_IND";
	
		/**
		 * Constant identifying the MATCH_FLAG_AUDIT_IND column on C_REPOS_TABLE.
		 */
		 public final static String MATCH_FLAG_AUDIT_IND="MATCH_FLAG_AUDIT_IND";
	
		/**
		 * Constant identifying the STRIP_CTAS_DELETE_RATIO column on C_REPOS_TABLE.
		 */
		 public final static String STRIP_CTAS_DELETE_RATIO="STRIP_CTAS_DELETE_RATIO";
	
		/**
		 * Constant identifying the MATCH_LESS_THAN_IND column on C_REPOS_TABLE.
		 */
		 public final static String MATCH_LESS_THAN_IND="MATCH_LESS_THAN_IND";
	
		/**
		 * Constant identifying the MATCH_ONLY_ONCE_IND column on C_REPOS_TABLE.
		 */
		 public final static String MATCH_ONLY_ONCE_IND="MATCH_ONLY_ONCE_IND";
	
		/**
		 * Constant identifying the MATCH_DYNAMIC_ANALYSIS_IND column on C_REPOS_TABLE.
		 */
		 public final static String MATCH_DYNAMIC_ANALYSIS_IND="MATCH_DYNAMIC_ANALYSIS_IND";
	
		/**
		 * Constant identifying the CASE_INDICATOR column on C_REPOS_TABLE.
		 */
		 public final static String CASE_INDICATOR="CASE_INDICATOR";
	
		/**
		 * Constant identifying the MATCH_LINK_ENABLED_IND column on C_REPOS_TABLE.
		 */
		 public final static String MATCH_LINK_ENABLED_IND="MATCH_LINK_ENABLED_IND";
	
		/**
		 * Constant identifying the STRIP_CTAS_DELETE_UPPER_LIMIT column on C_REPOS_TABLE.
		 */
		 public final static String STRIP_CTAS_DELETE_UPPER_LIMIT="STRIP_CTAS_DELETE_UPPER_LIMIT";
	
		/**
		 * Constant identifying the RESET_LINKS_ON_RULE_DELTA_IND column on C_REPOS_TABLE.
		 */
		 public final static String RESET_LINKS_ON_RULE_DELTA_IND="RESET_LINKS_ON_RULE_DELTA_IND";
	
		/**
		 * Constant identifying the RESET_LINKS_ON_DATA_UPDATE_IND column on C_REPOS_TABLE.
		 */
		 public final static String RESET_LINKS_ON_DATA_UPDATE_IND="RESET_LINKS_ON_DATA_UPDATE_IND";
	
		/**
		 * Constant identifying the RESET_LINKS_FOR_CONSOL_1_IND column on C_REPOS_TABLE.
		 */
		 public final static String RESET_LINKS_FOR_CONSOL_1_IND="RESET_LINKS_FOR_CONSOL_1_IND";
	
		/**
		 * Constant identifying the RESET_LINKS_FOR_MANUAL_IND column on C_REPOS_TABLE.
		 */
		 public final static String RESET_LINKS_FOR_MANUAL_IND="RESET_LINKS_FOR_MANUAL_IND";
	
		/**
		 * Constant identifying the HM_IND column on C_REPOS_TABLE.
		 */
		 public final static String HM_IND="HM_IND";
	
		/**
		 * Constant identifying the MATCH_PENDING_IND column on C_REPOS_TABLE.
		 */
		 public final static String MATCH_PENDING_IND="MATCH_PENDING_IND";
	
		/**
		 * Constant identifying the PROMOTION_AUDIT_IND column on C_REPOS_TABLE.
		 */
		 public final static String PROMOTION_AUDIT_IND="PROMOTION_AUDIT_IND";
	
		/**
		 * Constant identifying the STATE_MANAGEMENT_IND column on C_REPOS_TABLE.
		 */
		 public final static String STATE_MANAGEMENT_IND="STATE_MANAGEMENT_IND";
	
		/**
		 * Constant identifying the DELTA_ALLOW_REJECTS_IND column on C_REPOS_TABLE.
		 */
		 public final static String DELTA_ALLOW_REJECTS_IND="DELTA_ALLOW_REJECTS_IND";
	
		/**
		 * Constant identifying the NOLOGGING_IND column on C_REPOS_TABLE.
		 */
		 public final static String NOLOGGING_IND="NOLOGGING_IND";
	
		/**
		 * Constant identifying the API_LOCK_WAIT_SECONDS column on C_REPOS_TABLE.
		 */
		 public final static String API_LOCK_WAIT_SECONDS="API_LOCK_WAIT_SECONDS";
	
		/**
		 * Constant identifying the BATCH_LOCK_WAIT_SECONDS column on C_REPOS_TABLE.
		 */
		 public final static String BATCH_LOCK_WAIT_SECONDS="BATCH_LOCK_WAIT_SECONDS";
	
		/**
		 * Constant identifying the LOOKUP_IND column on C_REPOS_TABLE.
		 */
		 public final static String LOOKUP_IND="LOOKUP_IND";
	
		/**
		 * Constant identifying the MAX_NULL_INDICATOR_SEQ column on C_REPOS_TABLE.
		 */
		 public final static String MAX_NULL_INDICATOR_SEQ="MAX_NULL_INDICATOR_SEQ";
	
		/**
		 * Constant identifying the LINK_MANAGEMENT_IND column on C_REPOS_TABLE.
		 */
		 public final static String LINK_MANAGEMENT_IND="LINK_MANAGEMENT_IND";
	
		/**
		 * Constant identifying the STRIP_INCOMPLETE_IND column on C_REPOS_TABLE.
		 */
		 public final static String STRIP_INCOMPLETE_IND="STRIP_INCOMPLETE_IND";
	
		/**
		 * Constant identifying the VERSIONING_IND column on C_REPOS_TABLE.
		 */
		 public final static String VERSIONING_IND="VERSIONING_IND";
	
		/**
		 * Constant identifying the NON_CONTIGUOUS_IND column on C_REPOS_TABLE.
		 */
		 public final static String NON_CONTIGUOUS_IND="NON_CONTIGUOUS_IND";
	
		/**
		 * Constant identifying the MULTI_THREAD_BATCH_IND column on C_REPOS_TABLE.
		 */
		 public final static String MULTI_THREAD_BATCH_IND="MULTI_THREAD_BATCH_IND";
	
		/**
		 * Constant identifying the BATCH_CHUNK_SIZE column on C_REPOS_TABLE.
		 */
		 public final static String BATCH_CHUNK_SIZE="BATCH_CHUNK_SIZE";
	
		/**
		 * Constant identifying the BATCH_THREAD_COUNT column on C_REPOS_TABLE.
		 */
		 public final static String BATCH_THREAD_COUNT="BATCH_THREAD_COUNT";
	
		/**
		 * Constant identifying the TIMELINE_FILL_ON_GAP column on C_REPOS_TABLE.
		 */
		 public final static String TIMELINE_FILL_ON_GAP="TIMELINE_FILL_ON_GAP";
	
		/**
		 * Constant identifying the DI_STAGING_IND column on C_REPOS_TABLE.
		 */
		 public final static String DI_STAGING_IND="DI_STAGING_IND";
	
		/**
		 * Constant identifying the MRS_SYNCH_IND column on C_REPOS_TABLE.
		 */
		 public final static String MRS_SYNCH_IND="MRS_SYNCH_IND";
	
		/**
		 * Constant identifying the PERIODIC_VERSIONING_IND column on C_REPOS_TABLE.
		 */
		 public final static String PERIODIC_VERSIONING_IND="PERIODIC_VERSIONING_IND";
	
		/**
		 * Constant identifying the CHANGE_CONTROL_IND column on C_REPOS_TABLE.
		 */
		 public final static String CHANGE_CONTROL_IND="CHANGE_CONTROL_IND";
	
		/**
		 * Constant identifying the STRUCTURED_HIERARCHY_IND column on C_REPOS_TABLE.
		 */
		 public final static String STRUCTURED_HIERARCHY_IND="STRUCTURED_HIERARCHY_IND";
	
		/**
		 * Constant identifying the C_REPOS_TABLE table.
		 */
		public final static String C_REPOS_TABLE="C_REPOS_TABLE";
	
}
