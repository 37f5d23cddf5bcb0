/*
 * Builds a fixed six-column layout for group link rows and passes it, with the given table and
 * file names, to the inherited three-argument loadTable.
 */
package com.quanotro.mrm.match.linkmanager;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

public class GroupTableLoader extends TableLoader{

	public GroupTableLoader(ConnectionData cd) {
		super(cd);
	   
	}	
	
	 public void loadTable(String table, String loadFileName) throws SipException
	 {
		 // Each row gives a column name, a type and a size. Every char column uses size 14, and
		 // the int column uses 0.
		 String [][] LoadColumns = {{ "GROUP_ID_FROM",       "char", "14" },
		         				      { "GROUP_ID_TO",         "char", "14" },
		         				      { "ROWID_OBJECT",   	"char", "14" },		
		         				      { "ORIG_ROWID_OBJECT_MATCHED",   	"char", "14" },
		         				      { "MATCH_REVERSE_IND",    "int",  "0" },
		         				      { "ROWID_MATCH_RULE",    "char", "14" }	
							   };
		 loadTable(table, loadFileName, LoadColumns);
	 }
	
}
