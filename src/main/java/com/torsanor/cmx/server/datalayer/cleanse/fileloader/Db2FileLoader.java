/*
 * Loads a data file into a DB2 table by configuring and running a Db2LoaderExecutor.
 * insertCleanedDataIntoDatabase first registers the working files through the base class and then
 * reads the format and log paths back from that map, so the init call must come first. The
 * executor receives the table, data file, column names, connection details and field terminator,
 * and is then run.
 */
package com.torsanor.cmx.server.datalayer.cleanse.fileloader;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.cleanse.DataCleanserHelper;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.Db2LoaderExecutor;

import java.io.File;
import java.io.IOException;

public class Db2FileLoader extends DbFileLoaderBase {
	
	protected Db2FileLoader (String aConnectionPassword, File aCleansingBaseFile, ConnectionData aConnectionData) { 
		super (aConnectionPassword, aCleansingBaseFile, aConnectionData);
	}

	@Override
	public void insertCleanedDataIntoDatabase (String tableName, File dataFile, File dataFormattingFile, String [] outputColumnNames,
		int [] outputColumnLengths, DataType [] outputColumnTypes, boolean rejects) 
		throws DataAccessException, IOException, ReposException {

		initWorkingFiles (rejects, dataFormattingFile, dataFile);

		// The cast requires the connection to be an AbstractConnectionData; any other
		// ConnectionData throws ClassCastException here.
		String dbUser = ((AbstractConnectionData) connectionData).getConnectingUserName ();
		Db2LoaderExecutor executor = new Db2LoaderExecutor ();
		executor.setNologgingInd (true);
		executor.setScriptFile (getFile (FORMAT_FILE_NAME, rejects));
		// The target is qualified by the database name, e.g. database DB and table T_A give
		// DB.T_A. With truncate set to false below, rows are appended to what the table already
		// holds.
		executor.setTableName(connectionData.getDatabaseName() + "." + tableName);
		executor.setDataFile (dataFile);
		executor.setTruncateTable (false);
		executor.setLogFile (getFile (LOG_FILE_NAME, rejects));
		executor.setEmptyFile (null);

		for (int i = 0; i < outputColumnNames.length; i++) {
			String outputColumnName = outputColumnNames [i];
			executor.addColumnName (outputColumnName);
		}

		executor.setConnectingUserName (dbUser);
		executor.setConnectingPassword (connectionPassword);
		executor.setDatabaseServerName (connectionData.getDatabaseServerName());
		// The terminator comes from the same helper that OracleFileLoader uses, keyed by the
		// connection's database type.
		executor.setFieldTerminator (DataCleanserHelper.getFieldTerminator (connectionData.getDatabaseType ()));
		LOGGER.info(executor.getExecutableName() + " " + executor.getParameterCommandLine(true));
		executor.execute ();
	}

}
