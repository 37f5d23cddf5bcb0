package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

/**
 * A top object represents a base object or lookup table
 *
 * Description: Methods common to all Top Object												 
 */

public interface ReposTopObject {
	
	/**
	 * Gets the Matching Table associated with this object.
	 * @return the matching table
	 * @throws ReposException
	 */
	public ReposMatchingTable getMatchingTable() throws ReposException;

	/**
	 * Loads the Matching Table for this object
	 * 
	 * @param connectionData the connection parameters to the repository
	 * @return the newly loaded matching table 
	 * @exception ReposException for all failures
	 */
	
	public ReposMatchingTable loadMatchingTable(ConnectionData connectionData) throws ReposException;

	public String getPhysicalName();
	
	/**
	 * Callers compare keys after trim(), so padding may be present.
	 */
	public String getPrimaryKey();
	
	public String getMatchPopulation();

	/**
	 * Limit in minutes for match elapsed time.
	 */
	public int getMaxElapsedMatchMinutes();
		
	public boolean getMatchLessThanIndicator();
	
	public boolean getMatchOnlyOnceIndicator();
	
	public int getMatchDynamicAnalysis();
	
	public void setMatchingTable(ReposMatchingTable matchingTable);

}
