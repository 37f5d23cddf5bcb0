package com.quanotro.mrm.match.searcher;

import org.apache.log4j.Logger;

public class SearcherItem {
	
	  private static final Logger log = Logger.getLogger(SearcherItem.class.getName());
	  long    rowId;
	  String  rowData;
	  
	  public SearcherItem(long id, String data) {
		  rowId = id;
		  rowData = data;
	  }

	  /** used to construct a loop break item - searcher sees a negative rowid and stops */
	  public SearcherItem() {
		  rowId = -1;
	  }

	  public final boolean isShutdown() {
		    if (rowId == -1)
		      return true;

		    return false;
	  }
	  
	  public final long		getRowId() { return rowId; }
	  public final String	getData() { return rowData; }
	  
}
