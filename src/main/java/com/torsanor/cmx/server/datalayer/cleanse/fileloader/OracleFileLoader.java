/*
 * Loads a data file into an Oracle table with SQL*Loader. insertCleanedDataIntoDatabase registers
 * the working files, with a bad file added to the base set, and writes a control file describing
 * the target table and columns to the format file path. It then runs SqlLoaderExecutor with that
 * control file and with the data and log paths. The control file must be written before execute,
 * since the executor is pointed at the same path.
 */
package com.torsanor.cmx.server.datalayer.cleanse.fileloader;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.cleanse.DataCleanserHelper;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.SqlLoaderControlFile;
import com.torsanor.util.database.SqlLoaderExecutor;

import java.io.File;
import java.io.IOException;

public class OracleFileLoader extends DbFileLoaderBase {

	protected OracleFileLoader (String aConnectionPassword, File aCleansingBaseFile, ConnectionData aConnectionData) { 
		super (aConnectionPassword, aCleansingBaseFile, aConnectionData);
	}
	
	// Checks if the length of the table columns is defined in bytes - this property is needed by the SQL loader
	private boolean isLengthInBytes (ConnectionData connectionData) throws DataAccessException {
		
		// Each call builds a new DataAccessManager and loads the database version object from the
		// repository, so every load makes this repository query again.
		DataAccessManager dataAccessManager = new DataAccessManager (connectionData);
		ReposDatabaseVersionDataObject databaseVersionDataObject = 
				dataAccessManager.loadDataObject (DataObjectType.DATABASE_VERSION);
		return BooleanUtil.isTrue (databaseVersionDataObject.getColumnLengthInBytesIndicator ());
	}
	
	@Override
	protected void initWorkingFiles (boolean rejects, File dataFormattingFile, File dataFile) {
		
		// The base entries are put first. The bad file uses the same base path, e.g.
		// /tmp/run-rejected.bad for a rejects load.
		super.initWorkingFiles(rejects, dataFormattingFile, dataFile);
		workingFiles.put (getKeyName (BAD_FILE_NAME, rejects), new File (cleansingBaseFile.getPath () + getNamePrefix (BAD_FILE_NAME, rejects)));	
	}
	
	@Override
	public void insertCleanedDataIntoDatabase (String tableName, File dataFile, File dataFormattingFile, String [] outputColumnNames,
			 int [] outputColumnLengths, DataType [] outputColumnTypes, boolean rejects) throws DataAccessException, IOException, ReposException {
		  
		initWorkingFiles (rejects, dataFormattingFile, dataFile);
		 
		// Build the control file for the SQL*Loader
		SqlLoaderControlFile controlFile = new SqlLoaderControlFile();
		controlFile.setTargetTable(connectionData.getDatabaseName() + "." + tableName);
		controlFile.setInputFile (dataFile);
		controlFile.setTruncate(false);
		controlFile.setFieldTerminator(DataCleanserHelper.getFieldTerminator (connectionData.getDatabaseType ()));

		// Records in the data file are expected to end with this literal four-character string
		// rather than a newline.
		controlFile.setLineTerminator("|~~|");
		controlFile.setBadFile (getFile (BAD_FILE_NAME, rejects));
		controlFile.setLengthInBytes(isLengthInBytes(connectionData));

		// Column definitions for the control file 
		for (int i = 0; i < outputColumnNames.length; i++) {
			String outputColumnName = outputColumnNames [i];
			controlFile.addColumn (outputColumnName, outputColumnTypes [i], outputColumnLengths[i]);
		}
		controlFile.write (getFile (FORMAT_FILE_NAME, rejects));

		// Now we are ready to talk to the SQL*Loader
		SqlLoaderExecutor sqlLoaderExecutor = new SqlLoaderExecutor();
		sqlLoaderExecutor.setConnectingUserName ( ((AbstractConnectionData) connectionData).getConnectingUserName ());
		sqlLoaderExecutor.setConnectingPassword(connectionPassword);
		// Unlike in the DB2 loader, the server is taken from the connection property TnsName, not
		// from getDatabaseServerName.
		sqlLoaderExecutor.setDatabaseServerName (connectionData.getConnectionProperties().getProperty("TnsName")); 
		sqlLoaderExecutor.setDataFile(dataFile);
		sqlLoaderExecutor.setControlFile(getFile (FORMAT_FILE_NAME, rejects));
		// Load is performed in parallel
		sqlLoaderExecutor.setParallelLoadTrue();
		sqlLoaderExecutor.setLogFile (getFile (LOG_FILE_NAME, rejects));
		LOGGER.info(sqlLoaderExecutor.getExecutableName() + " " + sqlLoaderExecutor.getObfuscatedCommandLine());
		sqlLoaderExecutor.execute();
	}

}
