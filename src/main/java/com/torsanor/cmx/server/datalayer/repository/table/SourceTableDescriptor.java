package com.torsanor.cmx.server.datalayer.repository.table;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Pairs a table with a path list. The no-argument constructor leaves both null.
 */
public class SourceTableDescriptor implements Serializable {
	private static final long serialVersionUID = 1629348022767982731L;
	private ReposTable table;
	private List path;
	
	public SourceTableDescriptor () {
	}
	
	public SourceTableDescriptor (ReposTable table, List path) {
		this.table = table;
		// The stored list is a synchronized view backed by the caller's list. Changes made through
		// the original list bypass the lock, and a null path throws NullPointerException.
		this.path = Collections.synchronizedList (path);
	}
	
	public ReposTable getTable () {
		return this.table;
	}
	
	public void setTable (ReposTable table) {
		this.table = table;
	}
	
	public List getPath () {
		return this.path;
	}
	
	public void setPath (List path) {
		this.path = Collections.synchronizedList (path);
	}
}
