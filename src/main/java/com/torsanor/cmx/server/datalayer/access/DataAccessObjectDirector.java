package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.util.Collection;
import java.util.List;

/**
 * Loads and commits data objects of one type over the connection set with setConnectionInfo.
 */
interface DataAccessObjectDirector
{
	public void setConnectionInfo( ConnectionData connectionData );
	
	public void setUseDBTx( boolean useDBTx );
	
	public <T extends DataObject> T loadDataObject( QueryCriteria criteria ) throws DataAccessException;
	
	public <T extends DataObject> List<T> loadDataObjects( QueryCriteria criteria ) throws DataAccessException;
	
	public void loadCompleted( QueryCriteria queryCriteria ) throws DataAccessException;
	
	public void commit( DataObject dao ) throws DataAccessException;
	
	/**
	 * The collection is raw, and every element must be a DataObjectControl.
	 */
	public void commit( Collection dataObjectCollection ) throws DataAccessException;

	public void commitBulkProcess( DataObjectBulkProcess process ) throws DataAccessException;
	
	public void commitBulkProcesses( Collection processList ) throws DataAccessException;
	
	public void commitVarious( Collection dataObjectCollection ) throws DataAccessException;
	
	/**
	 * Creates (in memory) a data object of the type this object director is managed for.
	 * 
	 * @return DataObject A new dataObject of the type matching the data access object director.
	 */
	public DataObject createDataObject();

	
	public DataObject createDataObject(String rowId);
	
	/**
	 * Default method to create a delete bulk process for this director
	 * 
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete();
	public DataObjectBulkInsertProcess createDataObjectBulkInsert();
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate();
	
	/**
	 * The isolation level argument is DB2-specific.
	 */
	public int getRowCount( QueryCriteria queryCriteria, int db2isolationLevel ) throws DataAccessException;
}
