/*
 * Declares, as an extension of DataObject, the property contract for one Table data object: a flat
 * set of accessors over identifiers, audit fields, storage space names, batch and match tuning
 * numbers and many on/off indicators. Every property uses a reference type (String, Integer, Long,
 * Boolean or Timestamp), so any value may be null and callers must check before unboxing. The
 * interface holds no state and enforces no ranges, defaults or call order; those rules belong to
 * whatever implements it. The row id, create date, last update date and updated-by values have
 * getters only, the primary key has a setter only, and every other property comes as a get/set
 * pair.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * <p/>
 * <p/>
 * The <code>ReposTableDataObject</code> specifies the required set of
 * capabilities that all <code>Table</code> data objects shall offer to the
 * Data Access Layer.
 * <p/>
 *
 */
public interface ReposTableDataObject extends DataObject {

	/**
	 * Write-only in this interface: no getPrimaryKey is declared, so callers cannot read the value
	 * back through this type.
	 */
	public void setPrimaryKey( String primaryKey );

	/**
	 * Read-only here; no setter is declared, so the row id cannot be changed through this type.
	 */
	public String getRowId();

	/**
	 * Audit value exposed read-only, as are getLastUpdateDate and getUpdatedBy; of the four audit
	 * properties only the creator can be set through this type.
	 */
	public Timestamp getCreateDate();

	public String getCreator();

	/**
	 * The one audit property with a setter, so code creating a new object can supply the creator
	 * itself.
	 */
	public void setCreator( String creator );

	public Timestamp getLastUpdateDate();

	public String getUpdatedBy();

	public String getTableName();

	public void setTableName( String tableName );

	public String getAlias();

	public void setAlias( String alias );

	public String getOwningServer();

	public void setOwningServer( String owningServer );

	public String getTableSchema();

	public void setTableSchema( String tableSchema );

	/**
	 * Returned as Integer, so null is possible; assigning it to an int without a null check throws
	 * NullPointerException on unboxing.
	 */
	public Integer getType();

	public void setType( Integer type );

	public String getDisplayName();

	public void setDisplayName( String displayName );

	public String getParentRowId();

	public void setParentRowId( String parentRowId );

	/**
	 * Indicator properties here are split between Integer, as on this one, and Boolean, starting
	 * with getExactMatchPackageIndicator, so code copying flags between objects must convert
	 * between the two forms rather than treat them alike.
	 */
	public Integer getDisplayIndicator();

	public void setDisplayIndicator( Integer displayIndicator );

	public Integer getEnabledIndicator();

	public void setEnabledIndicator( Integer enabledIndicator );

	public Integer getXrefIndicator();

	public void setXrefIndicator( Integer xrefIndicator );

	public Integer getHistoryIndicator();

	public void setHistoryIndicator( Integer historyIndicator );

	public Integer getTrustIndicator();

	public void setTrustIndicator( Integer trustIndicator );

	public Integer getMatchIndicator();

	public void setMatchIndicator( Integer matchIndicator );

	public Integer getSavedSetIndicator();

	public void setSavedSetIndicator( Integer savedSetIndicator );

	/**
	 * An Integer like the indicators around it; the interface imposes no range or format on the
	 * value.
	 */
	public Integer getBase36Key();

	public void setBase36Key( Integer base36Key );

	public String getDescription();

	public void setDescription( String description );

	public Integer getPutEnabledIndicator();

	public void setPutEnabledIndicator( Integer putEnabledIndicator );

	public String getSourceSystemRowId();

	public void setSourceSystemRowId( String sourceSystemRowId );

	public Integer getCellRefreshUpdateIndicator();

	public void setCellRefreshUpdateIndicator( Integer cellRefreshUpdateIndicator );

	public Integer getDeltaType();

	public void setDeltaType( Integer deltaType );

	public String getPackageQueryRowId();

	public void setPackageQueryRowId( String packageQueryRowId );

	/**
	 * Paired with getRawDataRetentionLength: the unit code is a String and the length an Integer,
	 * and nothing here requires both to be set together, so either may be null while the other
	 * holds a value.
	 */
	public String getRawDataRetentionUnitCode();

	public void setRawDataRetentionUnitCode( String rawDataRetentionUnitCode );

	public Integer getRawDataRetentionLength();

	public void setRawDataRetentionLength( Integer rawDataRetentionLength );

	public Integer getAcceptNonMatchedRecordsAsUniqueIndicator();

	public void setAcceptNonMatchedRecordsAsUniqueIndicator( Integer acceptNonMatchedRecordsAsUniqueIndicator );

	/**
	 * Batch and queue sizes are Integer, so a null means no value was supplied; the interface does
	 * not forbid zero or negative sizes, and implementations or callers must check them.
	 */
	public Integer getLoadBatchSize();

	public void setLoadBatchSize( Integer loadBatchSize );

	public Integer getMatchBatchSize();

	public void setMatchBatchSize( Integer matchBatchSize );

	public Integer getManualMergeQueueSize();

	public void setManualMergeQueueSize( Integer manualMergeQueueSize );

	public Integer getIntertableMatchEnabledIndicator();

	public void setIntertableMatchEnabledIndicator( Integer intertableMatchEnabledIndicator );

	public Integer getStripOnLoadIndicator();

	public void setStripOnLoadIndicator( Integer stripOnLoadIndicator );

	public Integer getInitialTakeonIndicator();

	public void setInitialTakeonIndicator( Integer initialTakeonIndicator );

	/**
	 * The only Long property in the interface; every other numeric property is Integer, so mixing
	 * this value with them needs an explicit narrowing or widening conversion.
	 */
	public Long getTakeonGap();

	public void setTakeonGap( Long takeonGap );

	public Integer getSystemIndicator();

	public void setSystemIndicator( Integer systemIndicator );

	/**
	 * The space name properties are plain Strings with no validation in this interface; an empty
	 * string and null are both accepted by the setters' signatures.
	 */
	public String getDataSpaceName();

	public void setDataSpaceName( String dataSpaceName );

	public String getIndexSpaceName();

	public void setIndexSpaceName( String indexSpaceName );

	public String getTempSpaceName();

	public void setTempSpaceName( String tempSpaceName );

	public String getLoadSpaceName();

	public void setLoadSpaceName( String loadSpaceName );

	public String getUserTempSpaceName();

	public void setUserTempSpaceName( String userTempSpaceName );

	public Integer getStripOnPutIndicator();

	public void setStripOnPutIndicator( Integer stripOnPutIndicator );

	public Integer getMaxElapsedMatchMinutes();

	public void setMaxElapsedMatchMinutes( Integer maxElapsedMatchMinutes );

	public Integer getParallelDegree();

	public void setParallelDegree( Integer parallelDegree );

	public Integer getCompleteStripRatio();

	public void setCompleteStripRatio( Integer completeStripRatio );

	public Integer getRequeueOnParentMergeIndicator();

	public void setRequeueOnParentMergeIndicator( Integer requeueOnParentMergeIndicator );

	public Integer getMatchForDupsThreshold();

	public void setMatchForDupsThreshold( Integer matchForDupsThreshold );

	public Integer getDisableConstraintIndicator();

	public void setDisableConstraintIndicator( Integer disableConstraintIndicator );

	public Integer getFkDisabledIndicator();

	public void setFkDisabledIndicator( Integer fkDisabledIndicator );

	public Integer getFullSetLandingIndicator();

	public void setFullSetLandingIndicator( Integer fullSetLandingIndicator );

	public String getMatchPopulation();

	public void setMatchPopulation( String matchPopulation );

	public Integer getMatchParallelDegree();

	public void setMatchParallelDegree( Integer matchParallelDegree );

	public Integer getExactMatchObjectIndicator();

	public void setExactMatchObjectIndicator( Integer exactMatchObjectIndicator );

	public String getExternalId();

	public void setExternalId( String externalId );

	/**
	 * First Boolean indicator; most indicators declared before this point are Integer.
	 */
	public Boolean getExactMatchPackageIndicator();

	public void setExactMatchPackageIndicator( Boolean exactMatchPackageIndicator );

	/**
	 * Integer again between Boolean neighbours, so check each indicator's declared type rather
	 * than inferring it from the properties around it.
	 */
	public Integer getBmgOnMatchIndicator();

	public void setBmgOnMatchIndicator( Integer bmgOnMatchIndicator );

	public Boolean getMatchFlagAuditIndicator();

	public void setMatchFlagAuditIndicator( Boolean matchFlagAuditIndicator );

	public Integer getStripCtasDeleteRatio();

	public void setStripCtasDeleteRatio( Integer stripCtasDeleteRatio );

	public Boolean getMatchLessThanIndicator();

	public void setMatchLessThanIndicator( Boolean matchLessThanIndicator );

	public Boolean getMatchOnlyOnceIndicator();

	public void setMatchOnlyOnceIndicator( Boolean matchOnlyOnceIndicator );

	public Integer getMatchDynamicAnalysis();

	public void setMatchDynamicAnalysis( Integer matchDynamicAnalysis );

	/**
	 * Named as an indicator but typed String, unlike the Integer and Boolean indicators elsewhere
	 * in the interface.
	 */
	public String getCaseIndicator();

	public void setCaseIndicator( String caseIndicator );

	public Boolean getMatchLinkEnabled();

	public void setMatchLinkEnabled( Boolean matchLinkEnabled );

	public Integer getStripCtasDeleteUpperLimit();

	public void setStripCtasDeleteUpperLimit( Integer stripCtasDeleteUpperLimit );

	public Boolean getResetLinksWhenRulesChange();

	public void setResetLinksWhenRulesChange( Boolean resetLinksWhenRulesChange );

	public Boolean getResetLinksOnDataUpdate();

	public void setResetLinksOnDataUpdate( Boolean resetLinksOnDataUpdate );

	public Boolean getResetLinksForConsolidatedRecords();

	public void setResetLinksForConsolidatedRecords( Boolean resetLinksForConsolidatedRecords );

	public Boolean getResetLinksForManualRecords();

	public void setResetLinksForManualRecords( Boolean resetLinksForManualRecords );

	public Boolean getHmIndicator();

	public void setHmIndicator( Boolean hmIndicator );

	public Boolean getMatchPendingIndicator();

	public void setMatchPendingIndicator( Boolean matchPendingIndicator );

	public Boolean getPromotionAuditIndicator();

	public void setPromotionAuditIndicator( Boolean promotionAuditIndicator );

	public Boolean getStateManagementIndicator();

	public void setStateManagementIndicator( Boolean stateManagementIndicator );

	public Boolean getDeltaAllowedOnRejectsIndicator();

	public void setDeltaAllowedOnRejectsIndicator( Boolean deltaAllowedOnRejectsIndicator );

	public Boolean getNoLoggingIndicator();

	public void setNoLoggingIndicator( Boolean noLoggingIndicator );

	/**
	 * Both lock wait properties are Integer and carry no unit in their type; the interface does
	 * not say what unit the number counts in.
	 */
	public Integer getApiLockWait();

	public void setApiLockWait( Integer apiLockWait );

	public Integer getBatchLockWait();

	public void setBatchLockWait( Integer batchLockWait );

	public Boolean getLookupIndicator();

	public void setLookupIndicator( Boolean lookupIndicator );

	public Integer getMaxNullIndicatorSeq();

	public void setMaxNullIndicatorSeq( Integer maxNullIndicatorSeq );

	public Integer getLinkManagementIndicator();

	public void setLinkManagementIndicator( Integer linkManagementIndicator );

	/**
	 * The shortened Ind suffix from here on still comes with either type: Integer here and on
	 * getNonContiguousInd, Boolean on getVersioningInd.
	 */
	public Integer getStripIncompleteInd();

	public void setStripIncompleteInd( Integer stripIncompleteInd );

	public Boolean getVersioningInd();

	public void setVersioningInd( Boolean versioningInd );

	public Integer getNonContiguousInd();

	public void setNonContiguousInd( Integer nonContiguousInd );

	public Integer getMultiThreadBatchInd();

	public void setMultiThreadBatchInd( Integer multiThreadBatchInd );

	/**
	 * Chunk size and thread count are separate nullable Integers; nothing here ties them to
	 * getMultiThreadBatchInd, so a caller may set them while that indicator is null or off.
	 */
	public Integer getBatchChunkSize();

	public void setBatchChunkSize( Integer batchChunkSize );

	public Integer getBatchThreadCount();

	public void setBatchThreadCount( Integer batchThreadCount );

	public Boolean getTimelineFillOnGap();

	public void setTimelineFillOnGap( Boolean timelineFillOnGap );

	public Boolean getDiStagingInd();

	public void setDiStagingInd( Boolean diStagingInd );

	public Boolean getMrsSynchronized();

	public void setMrsSynchronized( Boolean mrsSynchronized );

	public Boolean getPeriodicVersioningInd();

	public void setPeriodicVersioningInd( Boolean periodicVersioningInd );

	public Boolean getChangeControlInd();

	public void setChangeControlInd( Boolean changeControlInd );

	public Boolean getStructuredHierarchyInd();

	/**
	 * Last pair declared; since no default methods exist, every property added to this interface
	 * must also be implemented by each class that implements it.
	 */
	public void setStructuredHierarchyInd( Boolean structuredHierarchyInd );

}

// end of java source file
