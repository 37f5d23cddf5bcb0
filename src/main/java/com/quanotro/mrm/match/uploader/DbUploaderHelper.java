/*
 * Defines what a load needs: two loadIntoDatabase entry points (physical column names, or
 * name/type/length rows), chainable setters that return the helper, the getters that uploaders
 * read during a load, the field separator, and the connection data.
 */
package com.quanotro.mrm.match.uploader;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

/**
 * Contains all common parameters and identity of database
 */
public interface DbUploaderHelper {

	char getFieldSeperator();

	void loadIntoDatabase(String tableToLoad, String[] columns, String filename, int fileCount) throws SipException;
	
	void loadIntoDatabase(String tableToLoad, String[][] columns, String filename, int fileCount) throws SipException;

    DbUploaderHelper setConventionalPathLoad(boolean useConventialPath);
    
    DbUploaderHelper setTableModel(String tableModel);
    
    DbUploaderHelper setTruncateFlag(boolean truncateFlag);
    
    DbUploaderHelper setNewLinesAreAllowed(boolean newLinesAreAllowed);
    
    DbUploaderHelper setNolloging(boolean nolloging);
    
    boolean isDirectMode();
    
    boolean isTruncateFlag();
    
    boolean areNewLinesAllowed();
    
    boolean isNolloging();
    
    boolean isLengthInBytes();
    
    String getTableModel();
    
    ConnectionData getConnectionData();
	
}
