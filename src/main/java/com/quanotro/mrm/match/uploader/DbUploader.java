package com.quanotro.mrm.match.uploader;

import com.quanotro.common.SipException;

import java.io.File;
import java.util.List;

/**
 * Uploads data into database
 */
public interface DbUploader {
	
	/**
	 * Suffix of every data file; the helper builds each part's path as base filename plus index
	 * plus this suffix.
	 */
	public static final String DATA_FILE_POSTFIX = ".dat";
	
	/**
	 * Loads one data file into tableToLoad; columnInfos gives the column order the file's fields
	 * follow.
	 */
	void upload(DbUploaderHelper uploaderHelper,
			List<DbUploaderHelperImpl.ColumnInfo> columnInfos,
			String tableToLoad, 
			File sourceFile,
			boolean persistentTable) throws SipException; 

	
	/**
	 * All file processed during upload (usually controll files, but may be data files also,
	 * if upload produce them)
	 * @return work files
	 */
	List<File> getWorkFiles();
}
