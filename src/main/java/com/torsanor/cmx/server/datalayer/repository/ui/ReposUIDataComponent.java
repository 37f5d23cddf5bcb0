/*
 * Wraps one data-component table row as a repository object. The getters and setters pass straight
 * through to the held data object. Commits go through a DataAccessManager that is built for each
 * call from the given connection data. Deleting marks the row and then uses that same commit path,
 * and data-access failures come out as ReposException carrying the original message.
 */
package com.torsanor.cmx.server.datalayer.repository.ui;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposDataComponentTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposDataComponentTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;

import java.sql.Timestamp;

/**
	Repository object for a UI data component stored in the database
 */
public class ReposUIDataComponent extends ReposObjectControlAdapter {
	
	/**
	 * The row object that every accessor and commit reads from and writes to; only a constructor
	 * sets it.
	 */
	private ReposDataComponentTableDataObject dataComponentDataObject;
	
	public ReposUIDataComponent(ReposDataComponentTableDataObject dataComponentDataObject) {
		this.dataComponentDataObject = dataComponentDataObject;
	}
	
	/**
	 * Starts from a new access object rather than an existing row, so later setters fill it before
	 * a commit.
	 */
	public ReposUIDataComponent() {
		this.dataComponentDataObject = new ReposDataComponentTableDataAccessObject();
	}
	
	public void commit(ConnectionData connectionData) throws ReposException {
		try {
			// A new manager is built on each commit, so no connection state is kept between calls.
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			dataAccessManager.commit(this.dataComponentDataObject);
		} catch(DataAccessException e) {
			// Keeps the cause and its message so callers only need to handle ReposException.
			throw new ReposException(e,e.getMessage());
		}
	}
	
	public void delete(ConnectionData connectionData) throws ReposException {
		// The deletion mark must be set before committing, because commit only passes the object
		// on to the manager.
		this.dataComponentDataObject.markAsDeleted();
		this.commit(connectionData);
	}
	
	public ReposObject duplicate() {
		return null;
	}
	
	public String gettypeName() {
		return this.dataComponentDataObject.gettypeName();
	}
	
	public void settypeName(String typeName) {
		this.dataComponentDataObject.settypeName(typeName);
	}
	
	public Timestamp getLastUpdateDate() {
		return this.dataComponentDataObject.getLastUpdateDate();
	}
	
	public byte[] getCodebase() {
		return this.dataComponentDataObject.getCodebase();
	}
	
	public void setCodebase(byte[] codebase) {
		this.dataComponentDataObject.setCodebase(codebase);
	}

}
