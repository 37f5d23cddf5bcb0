/*
 * Carries one server's share of a distributed job: the executing and managing server URLs, the
 * global job id, its inclusive slice of the 0 to 999 range, a thread count, the connection data,
 * and a string map for values returned from the run. toString lists the URLs, job id, slice bounds
 * and connection data, but not the thread count or the map.
 */
package com.quanotro.mrm.util.distributed;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.util.HashMap;
import java.util.Map;

public class DistParams {

    private String executingServerURL;
    private String managingServerURL;
    private String globalJobId;
    private int serverModStart;
    private int serverModEnd;
    private int serverThreadCount;
    
    /**
     * Filled through setMap, where a repeated name replaces the earlier value. getMap returns this
     * same map, so a caller's changes show here.
     */
    private Map returnMap = new HashMap(5);
    
    private ConnectionData connectionData;
    
    /**
     * Copies the URLs, job id, slice bounds and the connection data reference. The thread count
     * starts at 0 and the copy gets its own empty map, so returned values are not shared with the
     * source.
     */
    public DistParams(DistParams dP){
    	executingServerURL = dP.getExecutingServerURL();
    	managingServerURL = dP.getManagingServerURL();
    	globalJobId = dP.getGlobalJobId();
    	serverModStart = dP.getServerModStart();
    	serverModEnd = dP.getServerModEnd();
    	connectionData = dP.getConnectionData();
    }

    public DistParams(){
    	
    }
    
    /**
     * All other fields stay null or 0 until their setters are called.
     */
    public DistParams(int serverThreadCount){
    	this.serverThreadCount = serverThreadCount;
        
    }
    
    public ConnectionData getConnectionData() {
        return connectionData;
    }
    public void setConnectionData(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }
    public String getExecutingServerURL() {
        return executingServerURL;
    }
    public void setExecutingServerURL(String executingServerURL) {
        this.executingServerURL = executingServerURL;
    }
    public int getServerThreadCount() {
        return serverThreadCount;
    }
    public void setServerThreadCount(int serverThreadCount) {
        this.serverThreadCount = serverThreadCount;
    }
    public String getGlobalJobId() {
		return globalJobId;
	}
	public void setGlobalJobId(String globalJobId) {
		this.globalJobId = globalJobId;
	}
	/**
	 * @return the managingServerURL
	 */
	public String getManagingServerURL() {
		return managingServerURL;
	}
	/**
	 * @param managingServerURL the managingServerURL to set
	 */
	public void setManagingServerURL(String managingServerURL) {
		this.managingServerURL = managingServerURL;
	}
	public int getServerModEnd() {
		return serverModEnd;
	}
	public void setServerModEnd(int serverModEnd) {
		this.serverModEnd = serverModEnd;
	}
	public int getServerModStart() {
		return serverModStart;
	}
	public void setServerModStart(int serverModStart) {
		this.serverModStart = serverModStart;
	}
	public void setMap(String name, String item) {
		this.returnMap.put(name, item);
	}
	public Map getMap() {
		return returnMap;
	}
	
	public String toString() {
		StringBuffer temp = new StringBuffer(500);
		
		temp.append("Executing Server URL '"+this.executingServerURL+"'\n");
		temp.append("Managing Server URL'"+this.managingServerURL+"'\n");
		temp.append("globalJobId '"+this.globalJobId+"'\n");
		temp.append("Server Start '"+this.serverModStart+"'\n");
		temp.append("Server End '"+this.serverModEnd+"'\n");
		temp.append("Connection Data '"+this.connectionData+"'\n");
		return temp.toString();
	}

    
}
