/*
 * Holds load options and connection data, resolves column metadata, picks an uploader per table
 * and drives it over a numbered series of data files. The String[] form of loadIntoDatabase looks
 * up columns in the repository table, or in the model table when one is set. The String[][] form
 * builds them from name/type/length rows. generalLoad then uploads every file in the series
 * through one uploader and clears the truncate flag after the first file. It can also delete data
 * and work files, and resets the per-load options at the end.
 */
package com.quanotro.mrm.match.uploader;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.MatchTableLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Main class in hierarchy that take care about choose appropriate implementation
 * for uploading data into database.
 * 
 */
public class DbUploaderHelperImpl implements DbUploaderHelper {

    private static final Logger LOGGER = Logger.getLogger(DbUploaderHelperImpl.class);
    
	private boolean truncateFlag;

	private boolean newLinesAreAllowed;

	private boolean nolloging;

	private boolean isDirectLoad;
	
	private boolean lengthInBytes;

	private boolean nativeUploderSupported;

	protected String tableToModel = null;

	protected ConnectionData connectionData;

	/**
	 * Clears only the per-load options; isDirectLoad, lengthInBytes and the connection keep their
	 * values across loads.
	 */
	private void setPropertiesToDefault() {
		truncateFlag = false;
		newLinesAreAllowed = false;
		nolloging = false;
		tableToModel = null;
	}

	public DbUploaderHelperImpl(ConnectionData connectionData, int directLoadInd) {
	    this.connectionData = connectionData;
        // Native uploaders are considered for every database type except SQL Server; getDbUploader
        // narrows this further.
        this.nativeUploderSupported = !DatabaseType.SQLSERVER.equals(connectionData.getDatabaseType());
	    // Any indicator value other than 1, including 0 or negative values, selects conventional
	    // path loading.
	    this.isDirectLoad = directLoadInd == 1;
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposDatabaseVersionDataObject databaseVersionDataObject = dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
            // The column-length-in-bytes setting is read once here and is never refreshed for the
            // lifetime of the helper.
            lengthInBytes = BooleanUtil.isTrue(databaseVersionDataObject.getColumnLengthInBytesIndicator());
        } catch (DataAccessException exc) {
            // Repository access failures surface as an unchecked SipRuntimeException, so the
            // helper cannot be constructed without that lookup succeeding.
            throw new SipRuntimeException("SIP-16113", exc.getMessage(), "Error retrieving database information", exc);
        }
    }


	/**
	 * field separator for loading purposes
	 */
	@Override
    public char getFieldSeperator() {
		// Returns the ASCII record separator control character for every database type; the JDBC
		// uploader splits records on it and the DB2 loader receives it as the field terminator.
		return (char) 0x1e;
	}

	/**
	 * Return ColumnInfo object that holds column names and types
	 */
	private List<ColumnInfo> getColumnsData(String tableToLoad, String[] columns) throws SipException {
		ReposTable rt;
		try {
			// A missing table and a ReposException both end as SIP-16014 naming the table; the
			// ReposException itself is not attached.
			rt = ReposTable.getTableByName(connectionData, tableToLoad);
			if (rt == null) {
				LOGGER.error("No table " + tableToLoad + " in repos");
				throw new SipException("SIP-16014", tableToLoad,	null, null);
			}
		} catch (ReposException e) {
			LOGGER.error("No table " + tableToLoad + " in repos");
			throw new SipException("SIP-16014", tableToLoad, null, null);
		}

		List<ColumnInfo> columnsInfo = new ArrayList<>(columns.length);

		// Output order follows the columns array, and the first physical name not found in the
		// table aborts with SIP-16022 naming the column and the table.
		for (int i = 0; i < columns.length; i++) {
			ReposColumn col = rt.getColumnByPhysicalName(columns[i]);
			if (col == null) {
				LOGGER.error("Could not find Column " + columns[i]+" for table " + tableToLoad);
				String[] err = {columns[i], tableToLoad};
				throw new SipException("SIP-16022", err, null, null);
			}
			columnsInfo.add(new ColumnInfo(col.getPhysicalName(), col.getDataType(), col.getDataLength()));
		}
		return columnsInfo;
	}

	private List<ColumnInfo> getColumnsData(String[][] columns) {
		List<ColumnInfo> columnsInfo = new ArrayList<>(columns.length);
		for (int i = 0; i < columns.length; i++) {
			// Each row must hold name, repository type name and a length text parsable as int, for
			// example {"AMT", typeName, "10"}; a short row or a non-numeric length throws an
			// unchecked exception.
			columnsInfo.add(new ColumnInfo(columns[i][0], DataType.mapFromReposDataTypeName(columns[i][1]), Integer.parseInt(columns[i][2])));
		}
		return columnsInfo;
	}
	
	private void generalLoad(String tableToLoad, List<ColumnInfo> columnInfos, String filename, int fileCount, 
	        boolean persistentTable) throws SipException {
        // One uploader is chosen per call and reused for every file, so its getWorkFiles after
        // each upload refers to that file's run.
        DbUploader dbUploader = getDbUploader(tableToLoad);
        for (int j = 0; j < fileCount; j++) {
            LOGGER.debug("loading " + j);
            // File names are the prefix plus a zero-based index plus .dat, for example prefix
            // /tmp/key with fileCount 2 gives /tmp/key0.dat and /tmp/key1.dat; fileCount 0 uploads
            // nothing.
            File keydata = new File(filename + j + DbUploader.DATA_FILE_POSTFIX);
            dbUploader.upload(this, columnInfos, tableToLoad, keydata, persistentTable);
            // Truncation can apply only to the first file; later files append to what earlier ones
            // loaded.
            truncateFlag = false;

            // Deletion runs after each successful upload when the property allows it; delete
            // results are discarded, so a file that cannot be removed stays without error.
            if (MatchProperties.deleteWorkingFiles()) {
                deleteFile(keydata);
                for (File file : dbUploader.getWorkFiles()) {
                    deleteFile(file);
                }
            }
        }
        // Reached only when every upload succeeds; an exception leaves the options as they were,
        // except that truncateFlag is already false if a file before the failing one loaded.
        setPropertiesToDefault();
	}

    private void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

	@Override
    public DbUploaderHelper setConventionalPathLoad(boolean useConventialPath) {
		this.isDirectLoad = !useConventialPath;
		return this;
	}
	
	/**
	 * Carries one column's physical name, data type and optional length; the two-argument
	 * constructor leaves dataLength null, and getDataLength then throws NullPointerException when
	 * it unboxes.
	 */
	protected static class ColumnInfo {

		private String columnName;
		private DataType type;
		private Integer dataLength = null;
		
		public ColumnInfo(String columnName, DataType type) {
			super();
			this.columnName = columnName;
			this.type = type;
		}
		
		public ColumnInfo(String columnName, DataType type, Integer dataLength) {
			this(columnName, type);
			this.dataLength = dataLength;
		}

		public String getColumnName() {
			return columnName;
		}

		public DataType getType() {
			return type;
		}

		public int getDataLength() {
			return dataLength;
		}
		
	}

	@Override
    public void loadIntoDatabase(String tableToLoad, String[] columns, String filename, int fileCount) throws SipException {
		// Metadata comes from the model table when one is set and non-blank, but rows still go
		// into tableToLoad, which lets a table be loaded using another table's column definitions.
		List<ColumnInfo> columnInfos = getColumnsData(StringUtils.isBlank(tableToModel) ? tableToLoad : tableToModel, columns);
		generalLoad(tableToLoad, columnInfos, filename, fileCount, true);
	}

	@Override
    public void loadIntoDatabase(String tableToLoad, String[][] columns, String filename, int fileCount) throws SipException {
        // Skips the repository lookup entirely; the caller supplies the types and lengths, and the
        // load is flagged non-persistent.
        generalLoad(tableToLoad, getColumnsData(columns), filename, fileCount, false);
	}

    private DbUploader getDbUploader(String tableToLoad) {
        // A native uploader is returned only when a file loader is requested and the database is
        // not SQL Server; only Oracle and DB2 have native uploaders, so every other case falls
        // back to JDBC.
        boolean fileLoaderRequested = MatchTableLoader.isFileLoaderShouldBeUsed(connectionData.getDatabaseType(),
                tableToLoad, connectionData.getDatabaseId());
        if (fileLoaderRequested && nativeUploderSupported) {
            if (DatabaseType.ORACLE.equals(connectionData.getDatabaseType())) {
                LOGGER.info("Oracle native uploader will be used");
                return new DbUploaderOracleNative();
            } else if (DatabaseType.DB2.equals(connectionData.getDatabaseType())) {
                LOGGER.info("DB2 native uploader will be used");
                return new DbUploaderDb2Native();
            }
        }
        LOGGER.info("JDBC uploader will be used");
        return new DbUploaderJdbc();
    }

	@Override
    public DbUploaderHelper setTableModel(String tableModel) {
		this.tableToModel = tableModel;
		return this;
	}

	@Override
    public DbUploaderHelper setTruncateFlag(boolean truncateFlag) {
		this.truncateFlag = truncateFlag;
		return this;
	}

	@Override
    public DbUploaderHelper setNewLinesAreAllowed(
			boolean newLinesAreAllowed) {
		this.newLinesAreAllowed = newLinesAreAllowed;
		return this;
	}

	@Override
    public DbUploaderHelper setNolloging(boolean nolloging) {
		this.nolloging = nolloging;
		return this;
	}

	@Override
    public boolean isDirectMode() {
		return isDirectLoad;
	}

	@Override
    public boolean isTruncateFlag() {
		return truncateFlag;
	}

	@Override
    public boolean areNewLinesAllowed() {
		return newLinesAreAllowed;
	}

	@Override
    public boolean isNolloging() {
		return nolloging;
	}

	@Override
    public ConnectionData getConnectionData() {
		return connectionData;
	}

	@Override
    public boolean isLengthInBytes() {
		return lengthInBytes;
	}

	@Override
    public String getTableModel() {
		return tableToModel;
	}
	
}
