package com.torsanor.cmx.server.datalayer.repository.database;

import com.torsanor.util.BooleanUtil;

import java.io.Serializable;

/**
 * Container for the debug log configuration. Currently consisting of a file
 * path and file name used for writing SQL statements and their execution plans
 * to file.
 * 
 */
public class ReposDatabaseDebugLogConfig implements Serializable {
	
	/**
	 * The digits are grouped by underscores only for readability; changing the value makes
	 * previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1_07_05_19_06_11_60_11_02_20L;
	
	/** 
	 * An integer indicator that can be used by external code to determine whether debug logs should be written or not.
	 * This value mirrors the representation in the database.
	 */
	private final Integer indicator;
	
	/** the path to which the log file will be written */
	private final String  filePath;
	
	/** the name of the log file */
	private final String  fileName;
	
	/**
	 * Constructor.
	 * @param indicator the integer value, coming from the database. Possible values:<br>
	 * <code>null</code> - e.g., the column value is null<br>
	 * <code>0</code> - no logging wanted.<br>
	 * <code>1</code> - log for PostgreSQL<br>
	 * <code>2</code> - log for Oracle/MSSQL<br>
	 * @param filePath the path to which the log file will be written
	 * @param fileName the name of the log file
	 */
	protected ReposDatabaseDebugLogConfig(final Integer indicator, final String filePath, final String fileName) {
		super();
		
		// All three values are stored as given, with null allowed; nothing here checks the
		// indicator against the documented range.
		this.indicator  = indicator;
		this.filePath   = filePath;
		this.fileName   = fileName;
	}

	/**
	 * @return the indicator
	 */
	public Integer getIndicator() {
		return indicator;
	}
	
	/**
	 * Get the {@link #indicator} value as a {@link Boolean}.
	 * @return the boolean representation of {@link #indicator}.
	 */
	public Boolean getIndicatorAsBoolean() {
		// Delegates the mapping of null and non-boolean indicator values to BooleanUtil, so this
		// may differ from a plain "indicator equals 1" test.
		return BooleanUtil.isTrue(indicator);
	}

	/**
	 * @return the filePath to which the log file will be written
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @return the name of the log file
	 */
	public String getFileName() {
		return fileName;
	}

}
