/*
 * Holds the parameters of one extract job for a single base object. From them it derives the table
 * names, column lists, repository metadata, date clauses and tuning properties that the rest of
 * the batch reads. Derived values are computed on first use and cached in fields, and they are
 * never recomputed, so changing boName or the repository after a derived getter has run leaves the
 * old values in place. Set the connection data, repository and base object name first: most
 * derived getters throw IllegalStateException when their input is missing. A separate routine
 * fills the job start date, last extract date and block table fields through their setters.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The passed parameters from the job itself, plus metadata computed on demand from them.
 */
public class ExtractBVTVersionsConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	/* injected via setter */
	private transient ConnectionData connectionData; // must be set manually
	/**
	 * The connection data and this repository are transient, so a deserialized copy has neither
	 * until they are set again; until then the derived getters that need them either throw or fail
	 * on null.
	 */
	private transient MrmRepository repository; // must be set manually
	private String boName; // must be set manually
	/**
	 * Read only through getLimitDateAsToDateClause, which throws while this is null.
	 */
	private Date limitDate; // must be set manually
	private boolean useHistory; // must be set manually
	private String jobGroupControlRowid; // must be set manually
	private String jobGroupItemRowid; // must be set manually
	private String rowidJob; // must be set manually

	/* injected by metadata setting routine */
	private Timestamp jobStartDate;
	/**
	 * Kept non-null once set, because the setter rejects null; getLastExtractDateAsToDateClause
	 * throws until then.
	 */
	private Date lastExtractDate;
	private boolean isBOExtractTableEmpty;
	private String blockTableName;
	private boolean isBlockTableEmpty;
	/**
	 * Stored as given; nothing here checks it against the block table or the block size.
	 */
	private long maxBlockOfBlockTable;

	/* computed fields */
	private String databaseID; // created on demand
	private String username; // created on demand
	private String ctlName; // created on demand
	private String xrefName; // created on demand
	private String vxrName; // created on demand
	private String histName; // created on demand
	private String histColumnsDelimitedByComma; // created on demand
	private String hxrfName; // created on demand
	private String hxrfColumnsDelimitedByComma; // created on demand
	private String hvxrName; // created on demand
	private String hvxrColumnsDelimitedByComma; // created on demand
	private String boRowidTable; // created on demand
	private String boExtractName; // created on demand
	private String boExtractRejectName; // created on demand
	private MrmTable boMrmTable; // created on demand
	private MrmTable xrefMrmTable; // created on demand
	private Map<String, ForeignKey> mrmForeignKeys; // created on demand
	private Map<String, MrmSystemColumnTrust> mrmTrustSettings; // created on demand
	/**
	 * Boxed so that null means not yet computed; removePreviousExtractRecords uses the same
	 * pattern.
	 */
	private Boolean isHM; // created on demand
	/**
	 * Null both before the first lookup and when the base object is not HM, so for non-HM objects
	 * getSMOSID repeats its check on each call, reusing the cached isHM value.
	 */
	private String smosID; // created on demand
	private Boolean removePreviousExtractRecords; // created on demand
	/**
	 * Unlike the connection data, this field is not transient, so it survives serialization and
	 * can still yield a password when the connection data is missing.
	 */
	private String encryptedPassword;

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	/**
	 * Prefers the explicitly set encrypted password and decrypts it. Otherwise it takes the
	 * database password from the connection data, which must be an AbstractConnectionData or the
	 * cast throws ClassCastException. It throws IllegalStateException when neither source is set.
	 */
	public String getDecryptedPassword() {
		if(encryptedPassword != null) {
			return ServerUtil.decryptCleansePassword(encryptedPassword);
		} else if (connectionData != null) {
			return ((AbstractConnectionData)connectionData).getDatabasePassword();
		} else {
			throw new IllegalStateException("Connection Data is not set");
		}
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public ConnectionData getConnectionData() {
		return connectionData;
	}

	public void setConnectionData(ConnectionData connectionData) {
		this.connectionData = connectionData;
	}

	public MrmRepository getRepository() {
		return repository;
	}

	public void setRepository(MrmRepository repository) {
		this.repository = repository;
	}

	public String getBoName() {
		return boName;
	}

	public void setBoName(String boName) {
		this.boName = boName;
	}

	public Date getLimitDate() {
		return limitDate;
	}

	public void setLimitDate(Date limitDate) {
		this.limitDate = limitDate;
	}

	public boolean useHistory() {
		return useHistory;
	}

	public void setUseHistory(boolean useHistory) {
		this.useHistory = useHistory;
	}

	public String getJobGroupControlRowid() {
		return jobGroupControlRowid;
	}

	public void setJobGroupControlRowid(String jobGroupControlRowId) {
		this.jobGroupControlRowid = jobGroupControlRowId;
	}

	public String getJobGroupItemRowid() {
		return jobGroupItemRowid;
	}

	public void setJobGroupItemRowid(String jobGroupItemRowId) {
		this.jobGroupItemRowid = jobGroupItemRowId;
	}

	public String getRowidJob() {
		return rowidJob;
	}

	public void setRowidJob(String rowidJob) {
		this.rowidJob = rowidJob;
	}

	public Timestamp getJobStartDate() {
		return jobStartDate;
	}

	public void setJobStartDate(Timestamp jobStartDate) {
		this.jobStartDate = jobStartDate;
	}

	public Date getLastExtractDate() {
		return lastExtractDate;
	}

	/**
	 * A null date throws IllegalStateException rather than clearing the field, so the last extract
	 * date cannot be reset to unset.
	 */
	public void setLastExtractDate(Date lastExtractDate) {
		if (lastExtractDate == null)
			throw new IllegalStateException("Last extract date is not set");
		this.lastExtractDate = lastExtractDate;
	}

	public boolean isBOExtractTableEmpty() {
		return this.isBOExtractTableEmpty;
	}

	public void setBOExtractTableEmpty(boolean isBOExtractTableEmpty) {
		this.isBOExtractTableEmpty = isBOExtractTableEmpty;
	}

	public String getBlockTableName() {
		return blockTableName;
	}

	public void setBlockTableName(String blockTableName) {
		this.blockTableName = blockTableName;
	}

	public boolean isBlockTableEmpty() {
		return this.isBlockTableEmpty;
	}

	public void setBlockTableEmpty(boolean isBlockTableEmpty) {
		this.isBlockTableEmpty = isBlockTableEmpty;
	}

	public long getMaxBlockOfBlockTable() {
		return maxBlockOfBlockTable;
	}

	public void setMaxBlockOfBlockTable(long maxBlockOfBlockTable) {
		this.maxBlockOfBlockTable = maxBlockOfBlockTable;
	}

	/**
	 * Prints only the job parameters; connection data, repository, passwords and derived metadata
	 * are left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ExtractBVTVersionsConfig [boName=");
		builder.append(this.boName);
		builder.append(", limitDate=");
		builder.append(this.limitDate);
		builder.append(", useHistory=");
		builder.append(this.useHistory);
		builder.append(", jobGroupControlRowid=");
		builder.append(this.jobGroupControlRowid);
		builder.append(", jobGroupItemRowid=");
		builder.append(this.jobGroupItemRowid);
		builder.append(", rowidJob=");
		builder.append(this.rowidJob);
		builder.append("]");
		return builder.toString();
	}

	/********************************************************************************************************************
	 * helpful stuff for the inner working
	 ********************************************************************************************************************/

	String getDatabaseID() {
		// Caches the id from the connection data on the first call, so later calls keep the value
		// even if the connection data is replaced.
		if (connectionData == null)
			throw new IllegalStateException("Connection Data is not set");
		if (databaseID == null)
			databaseID = connectionData.getDatabaseId();
		return databaseID;
	}

	/**
	 * Same caching as getDatabaseID; the name comes from the connected user of the connection
	 * data.
	 */
	String getUsername() {
		if (connectionData == null)
			throw new IllegalStateException("Connection Data is not set");
		if (username == null)
			username = connectionData.getConnectedUser().getName();
		return username;
	}

	/**
	 * Each table-name getter appends its TableType suffix to boName and caches the result on first
	 * use.
	 */
	String getCtlName() {
	    if (boName == null)
	        throw new IllegalStateException("BO Name is not set");
		if (ctlName == null)
			ctlName = boName + TableType.CONTROL.getTableSuffix();
		return ctlName;
	}

	String getXrefName() {
        if (boName == null)
            throw new IllegalStateException("BO Name is not set");
		if (xrefName == null)
			xrefName = boName + TableType.XREF.getTableSuffix();
		return xrefName;
	}

	String getVxrName() {
        if (boName == null)
            throw new IllegalStateException("BO Name is not set");
		if (vxrName == null)
			vxrName = boName + TableType.VALIDATION_XREF.getTableSuffix();
		return vxrName;
	}

	String getHistName() {
        if (boName == null)
            throw new IllegalStateException("BO Name is not set");
		if (histName == null)
			histName = boName + TableType.HISTORY.getTableSuffix();
		return histName;
	}

	/**
	 * Reads the history table's columns from the repository and joins them with ", ". It then
	 * swaps the final separator for one space, so columns A, B, C give "A, B, C ". A table with no
	 * columns makes the delete start at -2, which throws StringIndexOutOfBoundsException.
	 */
	String getHistColumnsDelimitedByComma() {
        if (boName == null)
            throw new IllegalStateException("BO Name is not set");
		if (histColumnsDelimitedByComma == null) {
			MrmTable table = getRepository().findTableByName(getHistName());
			StringBuilder columns = new StringBuilder();
			for (String column : table.getColumnNames())
				columns.append(column).append(", ");
			columns.delete(columns.length() - 2, columns.length()).append(" ");
			histColumnsDelimitedByComma = columns.toString();
		}
		return histColumnsDelimitedByComma;
	}

	String getHxrfName() {
        if (boName == null)
            throw new IllegalStateException("BO Name is not set");
		if (hxrfName == null)
			hxrfName = boName + TableType.XREF_HISTORY.getTableSuffix();
		return hxrfName;
	}

	/**
	 * Builds the list the same way as getHistColumnsDelimitedByComma, from the xref history table,
	 * including the trailing space and the failure on a table with no columns.
	 */
	String getHxrfColumnsDelimitedByComma() {
        if (boName == null)
            throw new IllegalStateException("BO Name is not set");
		if (hxrfColumnsDelimitedByComma == null) {
			MrmTable table = getRepository().findTableByName(getHxrfName());
			StringBuilder columns = new StringBuilder();
			for (String column : table.getColumnNames())
				columns.append(column).append(", ");
			columns.delete(columns.length() - 2, columns.length()).append(" ");
			hxrfColumnsDelimitedByComma = columns.toString();
		}
		return hxrfColumnsDelimitedByComma;
	}

	String getHvxrName() {
        if (boName == null)
            throw new IllegalStateException("BO Name is not set");
		if (hvxrName == null)
			hvxrName = boName + TableType.VALIDATION_XREF_HISTORY.getTableSuffix();
		return hvxrName;
	}

	/**
	 * Same joining as the other column lists, applied to the validation xref history table.
	 */
	String getHvxrColumnsDelimitedByComma() {
        if (boName == null)
            throw new IllegalStateException("BO Name is not set");
		if (hvxrColumnsDelimitedByComma == null) {
			MrmTable table = getRepository().findTableByName(getHvxrName());
			StringBuilder columns = new StringBuilder();
			for (String column : table.getColumnNames())
				columns.append(column).append(", ");
			columns.delete(columns.length() - 2, columns.length()).append(" ");
			hvxrColumnsDelimitedByComma = columns.toString();
		}
		return hvxrColumnsDelimitedByComma;
	}

	String getBORowidTable() {
        if (boName == null)
            throw new IllegalStateException("BO Name is not set");
		// This is the repository rowid of the base object definition, not the rowid of a data
		// record.
		if (boRowidTable == null)
			boRowidTable = getRepository().findBaseObjectByName(boName).getRowid();
		return boRowidTable;
	}

	String getBOExtractName() {
	    if (boName == null)
	        throw new IllegalStateException("BO Name is not set");
		// Drops the first two characters of boName and prefixes "E$_", so "C_PARTY" becomes
		// "E$_PARTY". A boName shorter than two characters makes substring throw.
		if (boExtractName == null)
			boExtractName = "E$_" + boName.substring(2);
		return boExtractName;
	}

	String getBOExtractRejectName() {
	    if (boName == null)
	        throw new IllegalStateException("BO Name is not set");
		// Same naming as getBOExtractName plus a "_REJ" suffix, so "C_PARTY" becomes
		// "E$_PARTY_REJ".
		if (boExtractRejectName == null)
			boExtractRejectName = "E$_" + boName.substring(2) + "_REJ";
		return boExtractRejectName;
	}

	/**
	 * Read from the application properties on every call, not cached, and 250 when the property is
	 * absent.
	 */
	int getBlockSize() {
		String propertyName = "cmx.server.batch.extractbvtversions.block_size";
		return AppProperties.getInstance().getIntProperty(propertyName, 250);
	}

	/**
	 * Also read on every call; 20 when the property is absent.
	 */
	int getThreadCount() {
		String propertyName = "cmx.server.batch.extractbvtversions.threads_per_job";
		return AppProperties.getInstance().getIntProperty(propertyName, 20);
	}

	String getLimitDateAsToDateClause() {
		if (limitDate == null)
			throw new IllegalStateException("Limit date is not set");
		return getDateAsQuottedString(limitDate);
	}

	String getLastExtractDateAsToDateClause() {
        if (lastExtractDate == null)
            throw new IllegalStateException("Last extract date is not set");
		return getDateAsQuottedString(lastExtractDate);
	}

	/**
	 * Formats the date as day-month-year with a 24-hour time in the JVM default time zone and
	 * wraps it in single quotes. The database dialect then turns that literal into its to-date
	 * expression for use in SQL. A new formatter on each call means no SimpleDateFormat instance
	 * is shared between threads.
	 */
	private String getDateAsQuottedString(Date date) {
        if (connectionData == null)
            throw new IllegalStateException("Connection Data is not set");
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
		String formattedDate = dateFormatter.format(date);
		String quottedDate = String.format("'%s'", formattedDate);
		return connectionData.getDatabaseAdapter().getDialect().getToDateWithoutQuotes(quottedDate);
	}

	/**
	 * Cached table of the base object itself; the foreign key, trust setting and HM lookups below
	 * all go through this one instance.
	 */
	MrmTable getBOMrmTable() {
		if (boMrmTable == null)
			boMrmTable = getRepository().findTableByName(getBoName());
		return boMrmTable;
	}

	/**
	 * Xref table metadata, found by the name that getXrefName derives.
	 */
	MrmTable getXrefMrmTable() {
		if (xrefMrmTable == null)
			xrefMrmTable = getRepository().findTableByName(getXrefName());
		return xrefMrmTable;
	}

	/**
	 * Loads the parent foreign keys of the base object table once and reuses the map for the life
	 * of this config.
	 */
	Map<String, ForeignKey> getMrmForeignKeys() {
		if (mrmForeignKeys == null)
			mrmForeignKeys = MetaDataUtils.loadParentForeignKeys(getRepository(), getBOMrmTable());
		return mrmForeignKeys;
	}

	/**
	 * Trust settings cover only the non-system columns of the base object table.
	 */
	Map<String, MrmSystemColumnTrust> getMrmTrustSettings() {
		if (mrmTrustSettings == null) {
			List<MrmColumn> nonSystemColumns = getBOMrmTable().getNonSystemColumns();
			mrmTrustSettings = MetaDataUtils.getTrustSettingsForColumns(getRepository(), nonSystemColumns);
		}
		return mrmTrustSettings;
	}

	/**
	 * Assigning the table's answer to the boxed field caches it, so the repository table is asked
	 * once.
	 */
	boolean isHM() {
		if (isHM == null)
			isHM = getBOMrmTable().isHmTable();
		return isHM;
	}

	/**
	 * The SMOS id is looked up among the repository systems only for HM tables; for other tables
	 * this stays null.
	 */
	String getSMOSID() {
		if (smosID == null)
			smosID = isHM() ? HubStateUtil.getSmosId(getRepository().getSystems()) : null;
		return smosID;
	}

	/**
	 * Defaults to true, so previous extract rows are deleted unless the property turns this off;
	 * the value is cached after the first read.
	 */
	boolean removePreviousExtractRecords() {
		if (removePreviousExtractRecords == null) {
			String propertyName = "cmx.server.batch.extractbvtversions.removePreviousExtractRecords";
			removePreviousExtractRecords = AppProperties.getInstance().getBooleanProperty(propertyName, true);
		}
		return removePreviousExtractRecords;
	}

}
