package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface defining the schema for the MergeSystem dataobject.
 */

public interface ReposMergeSystemDataObject extends DataObject {
	/**
	 * Read-only apart from the key. The interface has no setters for the row id, name or count.
	 */
	public void setPrimaryKey(String primaryKey);
	public String getRowId();
	public String getName();
   /**
    * Boxed, so a database null can be returned as null instead of zero.
    */
   public Integer getQueuedRecordsCount();
}
