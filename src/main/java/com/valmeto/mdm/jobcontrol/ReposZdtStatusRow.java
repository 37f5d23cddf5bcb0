/*
 * Wraps one C_REPOS_ZDT_STATUS row with a getter and setter per column, each reading or writing by
 * column name through RowWithSystemColumns. The _IND columns, the file sizes, the port, the
 * replicat number and the minute counts are Long values read with getLong. Names, paths, prefixes,
 * ids, the host and the lag token are Strings read by casting get, and ROWID_ZDT_STATUS stays an
 * untyped Object.
 */
package com.valmeto.mdm.jobcontrol;

import com.valmeto.mdm.boc.RowWithSystemColumns;

/**
 * Model object for the C_REPOS_ZDT_STATUS table.
 *
 */
public class ReposZdtStatusRow extends RowWithSystemColumns {
	/**
	 * Creates a new object and sets the table name to C_REPOS_ZDT_STATUS.
	 */
	public ReposZdtStatusRow() {
		// Setting the table name in the constructor means no instance exists without it.
		setTableName("C_REPOS_ZDT_STATUS");
	}

	/**
	 * Indicator columns are held as Long rather than boolean, so callers compare numbers; the same
	 * applies to ACTIVE_UPGRADE_IND, BATCH_DISABLED_IND and WRITE_SIF_API_DISABLED_IND.
	 */
	public Long getReplicationTargetInd() {
		return getLong("REPLICATION_TARGET_IND");
	}

	public void setReplicationTargetInd(Long replicationTargetInd) {
		set("REPLICATION_TARGET_IND", replicationTargetInd);
	}

	public Long getActiveUpgradeInd() {
		return getLong("ACTIVE_UPGRADE_IND");
	}

	public void setActiveUpgradeInd(Long activeUpgradeInd) {
		set("ACTIVE_UPGRADE_IND", activeUpgradeInd);
	}

	/**
	 * String columns use a cast instead of getString, so a non-String value under GGS_HOME_PATH or
	 * any other text column here throws ClassCastException.
	 */
	public String getGgsHomePath() {
		return (String) get("GGS_HOME_PATH");
	}

	public void setGgsHomePath(String ggsHomePath) {
		set("GGS_HOME_PATH", ggsHomePath);
	}

	public Long getReplicatNumber() {
		return getLong("REPLICAT_NUMBER");
	}

	public void setReplicatNumber(Long replicatNumber) {
		set("REPLICAT_NUMBER", replicatNumber);
	}

	/**
	 * TRAIL_FILE_SIZE and DISCARD_FILE_SIZE are plain Long numbers; this class applies and checks
	 * no unit.
	 */
	public Long getTrailFileSize() {
		return getLong("TRAIL_FILE_SIZE");
	}

	public void setTrailFileSize(Long trailFileSize) {
		set("TRAIL_FILE_SIZE", trailFileSize);
	}

	public Long getDiscardFileSize() {
		return getLong("DISCARD_FILE_SIZE");
	}

	public void setDiscardFileSize(Long discardFileSize) {
		set("DISCARD_FILE_SIZE", discardFileSize);
	}

	public String getLagDetectionToken() {
		return (String) get("LAG_DETECTION_TOKEN");
	}

	public void setLagDetectionToken(String lagDetectionToken) {
		set("LAG_DETECTION_TOKEN", lagDetectionToken);
	}

	/**
	 * Minute values are stored as given, and nothing here converts them or checks that they are
	 * positive; the same is true of DEFAULT_TIMEOUT_MINUTES.
	 */
	public Long getAcceptableLagMinutes() {
		return getLong("ACCEPTABLE_LAG_MINUTES");
	}

	public void setAcceptableLagMinutes(Long acceptableLagMinutes) {
		set("ACCEPTABLE_LAG_MINUTES", acceptableLagMinutes);
	}

	public String getLocalEnvironmentName() {
		return (String) get("LOCAL_ENVIRONMENT_NAME");
	}

	public void setLocalEnvironmentName(String localEnvironmentName) {
		set("LOCAL_ENVIRONMENT_NAME", localEnvironmentName);
	}

	public String getLocalSchemaName() {
		return (String) get("LOCAL_SCHEMA_NAME");
	}

	public void setLocalSchemaName(String localSchemaName) {
		set("LOCAL_SCHEMA_NAME", localSchemaName);
	}

	public String getLocalTrailPath() {
		return (String) get("LOCAL_TRAIL_PATH");
	}

	public void setLocalTrailPath(String localTrailPath) {
		set("LOCAL_TRAIL_PATH", localTrailPath);
	}

	/**
	 * The pump's host and port are separate columns, PUMP_RMTHOST as a String and PUMP_MGRPORT as
	 * a Long, so each must be set on its own.
	 */
	public String getPumpRmthost() {
		return (String) get("PUMP_RMTHOST");
	}

	public void setPumpRmthost(String pumpRmthost) {
		set("PUMP_RMTHOST", pumpRmthost);
	}

	public Long getPumpMgrport() {
		return getLong("PUMP_MGRPORT");
	}

	public void setPumpMgrport(Long pumpMgrport) {
		set("PUMP_MGRPORT", pumpMgrport);
	}

	public String getRemoteTrailPath() {
		return (String) get("REMOTE_TRAIL_PATH");
	}

	public void setRemoteTrailPath(String remoteTrailPath) {
		set("REMOTE_TRAIL_PATH", remoteTrailPath);
	}

	public String getRemoteEnvironmentName() {
		return (String) get("REMOTE_ENVIRONMENT_NAME");
	}

	public void setRemoteEnvironmentName(String remoteEnvironmentName) {
		set("REMOTE_ENVIRONMENT_NAME", remoteEnvironmentName);
	}

	public String getRemoteSchemaName() {
		return (String) get("REMOTE_SCHEMA_NAME");
	}

	public void setRemoteSchemaName(String remoteSchemaName) {
		set("REMOTE_SCHEMA_NAME", remoteSchemaName);
	}

	public String getExtractPrefix() {
		return (String) get("EXTRACT_PREFIX");
	}

	public void setExtractPrefix(String extractPrefix) {
		set("EXTRACT_PREFIX", extractPrefix);
	}

	public String getReplicatPrefix() {
		return (String) get("REPLICAT_PREFIX");
	}

	public void setReplicatPrefix(String replicatPrefix) {
		set("REPLICAT_PREFIX", replicatPrefix);
	}

	public String getRegularStreamId() {
		return (String) get("REGULAR_STREAM_ID");
	}

	public void setRegularStreamId(String regularStreamId) {
		set("REGULAR_STREAM_ID", regularStreamId);
	}

	public String getEventQueueId() {
		return (String) get("EVENT_QUEUE_ID");
	}

	public void setEventQueueId(String eventQueueId) {
		set("EVENT_QUEUE_ID", eventQueueId);
	}

	public Long getBatchDisabledInd() {
		return getLong("BATCH_DISABLED_IND");
	}

	public void setBatchDisabledInd(Long batchDisabledInd) {
		set("BATCH_DISABLED_IND", batchDisabledInd);
	}

	public Long getDefaultTimeoutMinutes() {
		return getLong("DEFAULT_TIMEOUT_MINUTES");
	}

	public void setDefaultTimeoutMinutes(Long defaultTimeoutMinutes) {
		set("DEFAULT_TIMEOUT_MINUTES", defaultTimeoutMinutes);
	}

	/**
	 * ROWID_ZDT_STATUS is returned without a cast and keeps whatever type was stored.
	 */
	public Object getRowidZdtStatus() {
		return get("ROWID_ZDT_STATUS");
	}

	public void setRowidZdtStatus(Object rowidZdtStatus) {
		set("ROWID_ZDT_STATUS", rowidZdtStatus);
	}

    public Long getWriteSifApiDisabledInd() {
        return getLong("WRITE_SIF_API_DISABLED_IND");
    }

    public void setWriteSifApiDisabledInd(Long writeSifApiDisabledInd) {
        set("WRITE_SIF_API_DISABLED_IND", writeSifApiDisabledInd);
    }
}
