/*
 * Stores a caller-set reverse DdlBuilder and an ignore-exception flag for CustomReversableDdl
 * users.
 */
package com.torsanor.util.database.ddl;

public class CustomReversableDdlAdapter implements CustomReversableDdl {
	/**
	 * Stays null, and so does getReverseDdl, until setReverseDdl is called.
	 */
	private DdlBuilder reverseDdlBuilder = null;
	private boolean ignoreException = false;
	
	@Override
	public void setReverseDdl( DdlBuilder aReverseDdlBuilder ){
		reverseDdlBuilder = aReverseDdlBuilder;
	}
	
	@Override
	public DdlBuilder getReverseDdl(){
		return reverseDdlBuilder;
	}
    
	public boolean getIgnoreException() {
		return this.ignoreException;
	}
	/**
	 * Sets whether exceptions raised while executing this DDL are ignored.
	 */
	public void setIgnoreException( boolean ignoreException ){
		this.ignoreException = ignoreException;
	}
}//end CustomReversableDdlAdapter
