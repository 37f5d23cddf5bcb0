/*
 * Picks the loader for the connection's database type: an Oracle or a DB2 loader, each given the
 * same password, base file and connection.
 */
package com.torsanor.cmx.server.datalayer.cleanse.fileloader;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.DatabaseType;

import java.io.File;

/*
 *  Helper class that decides which FileLoader implementation should be used by the cleanser
 */
public class FileLoaderHelper {

	private FileLoaderHelper () { }
	
	public static DbFileLoader getDbFileLoader (String aConnectionPassword, File aCleansingBaseFile, ConnectionData aConnectionData) {
		
		DatabaseType databaseType = aConnectionData.getDatabaseType (); 
		if (DatabaseType.ORACLE.equals (databaseType))
			return new OracleFileLoader (aConnectionPassword, aCleansingBaseFile, aConnectionData);
		else if (DatabaseType.DB2.equals (databaseType))
			return new Db2FileLoader (aConnectionPassword, aCleansingBaseFile, aConnectionData);
		else {		
			// Any other database type yields null, so callers must check before use.
			return null;
		}
	}

}
