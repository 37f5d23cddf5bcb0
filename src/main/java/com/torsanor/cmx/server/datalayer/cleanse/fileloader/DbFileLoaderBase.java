/*
 * Keeps the per-load working files (data, format, log and, for Oracle, bad file) in a map shared
 * by the loader subclasses. A subclass calls initWorkingFiles at the start of a load, reads paths
 * back with getFile, and deleteWorkingFiles removes whatever the map holds. Entries for cleansed
 * and rejected loads are keyed separately, so both sets can coexist in one loader instance.
 */
package com.torsanor.cmx.server.datalayer.cleanse.fileloader;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/*
 *  Responsible for managing of the working files
 */
abstract class DbFileLoaderBase implements DbFileLoader {
 
	public final static Logger LOGGER = Logger.getLogger (DbFileLoader.class);

	protected ConnectionData connectionData; 
	protected String connectionPassword; 
	protected File cleansingBaseFile;
	/**
	 * Keys come from getKeyName. The map is never cleared, so a later init for the same flag
	 * overwrites the earlier entries.
	 */
	protected Map <String, File> workingFiles = new HashMap ();
	
	protected final static String BAD_FILE_NAME = "sqlLoaderBadFile";
	protected final static String FORMAT_FILE_NAME = "dataFormattingFile";
	protected final static String LOG_FILE_NAME = "sqlLoaderLogFile";
    protected final static String DATA_FILE_NAME = "dataFile";   

	// The name postfixes for the working files
	private final static String REJECTED = "-rejected";
	private final static String CLEANED = "-cleaned";  
    
	protected DbFileLoaderBase (String aConnectionPassword, File aCleansingBaseFile, ConnectionData aConnectionData) { 

		connectionData = aConnectionData;
		connectionPassword = aConnectionPassword;
		cleansingBaseFile = aCleansingBaseFile;
	}

	// Each working file is identified by the type of the file  and the rejected or cleanse indicator 
	protected String getKeyName (String fileName, boolean rejects) {

		// Example: the log file for a rejects load is keyed "r:sqlLoaderLogFile".
		return (rejects ? "r" : "c") + ":" + fileName;
	}
	
	protected String getNamePrefix (String fileName, boolean rejects) {

		String retString = "";
		// DATA_FILE_NAME has no case, so it yields the empty suffix, and a generated data file
		// path equals the base path itself. For base /tmp/run, LOG_FILE_NAME gives
		// /tmp/run-cleaned.log or /tmp/run-rejected.log.
		switch (fileName) {
		case BAD_FILE_NAME:
			retString = (rejects ? REJECTED : CLEANED) + ".bad";
			break;

		case FORMAT_FILE_NAME:
			retString = (rejects ? "-reject" : "-clean") + ".sql";
			break;

		case LOG_FILE_NAME:
			retString = (rejects ? REJECTED : CLEANED) + ".log";
			break;
		}
		return retString;
	}
	
	// Gets file of specified type and with rejected indicator
	protected File getFile (String fileName, boolean rejects) {

		// Returns null if initWorkingFiles has not run for this flag and type.
		return workingFiles.get (getKeyName (fileName, rejects));
	}
	
	protected void initWorkingFiles (boolean rejects, File dataFormattingFile, File dataFile) {

	    // Generated paths are used only when dataFormattingFile is null; otherwise the caller's
	    // data and format files are stored.
	    workingFiles.put (getKeyName (DATA_FILE_NAME, rejects), dataFormattingFile == null ? 
	    		new File (cleansingBaseFile.getPath () + getNamePrefix (DATA_FILE_NAME, rejects)) : dataFile);	
		workingFiles.put (getKeyName (FORMAT_FILE_NAME, rejects), dataFormattingFile == null ? 
				new File (cleansingBaseFile.getPath () + getNamePrefix (FORMAT_FILE_NAME, rejects)) : dataFormattingFile);	
		workingFiles.put (getKeyName (LOG_FILE_NAME, rejects), 
				new File (cleansingBaseFile.getPath () + getNamePrefix (LOG_FILE_NAME, rejects)));	
	}
	
	public void deleteWorkingFiles () {

		// Every stored file is deleted, including caller-supplied data and format files.
		// File.delete returns false for a missing file, so that case also logs a warning, and the
		// map keeps its entries.
		for (File file : workingFiles.values ()) {
			 if (!file.delete ())
				 LOGGER.warn ("Faild to remove the file " + file.getName ());
		}
	}

}
