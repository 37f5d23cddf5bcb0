/*
 * Builds a strip DML service from a connection, a job ID and table names, bundling them into one
 * shared context.
 */
package com.valmeto.mdm.batch.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;

public final class StripDMLServiceFactory {

	/**
	 * Throws so the class cannot be instantiated, even through reflection.
	 */
	private StripDMLServiceFactory(){
		throw new IllegalAccessError();
	}
	
	public static StripDMLService createInstance(final ConnectionData aConnData, 
												 final String aRowidJob, 
												 final String aDriverTable,
												 final String aStripTable, 
												 final String aBoTable){
		
		final StripDMLContext context = new StripDMLContext(aConnData, aRowidJob, aDriverTable, aStripTable, aBoTable);
		
		return new StripDMLServiceImpl(context);
	}
	
}
