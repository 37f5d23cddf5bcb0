package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.io.Serializable;

/**
 * Snapshot of one lock row used to report a conflicting holder back to a client; it is
 * Serializable so it can cross the wire.
 */
public class LockInformation implements Serializable {
	
	/**
	 * Changing this breaks deserialisation between peers holding the old class.
	 */
	private static final long serialVersionUID = -7331111150389776456L;
	
	private ReposUser user;
	private String clientIp;
	private String consoleId;
	private boolean strict;
	
	/**
	 * Returns the user.
	 * @return The user
	 */
	public ReposUser getUser() {
		return user;
	}
	
	/**
	 * Sets the user.
	 * @param user The user to set
	 */
	public void setUser(ReposUser user) {
		this.user = user;
	}
	
	/**
	 * Returns the clientIp.
	 * @return The clientIp
	 */
	public String getClientIp() {
		return clientIp;
	}
	
	/**
	 * Sets the clientIp.
	 * @param clientIp The clientIp to set
	 */
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	
	/**
	 * Returns the consoleId.
	 * @return The consoleId
	 */
	public String getConsoleId() {
		return consoleId;
	}
	
	/**
	 * Sets the consoleId.
	 * @param consoleId The consoleId to set.
	 */
	public void setConsoleId(String consoleId) {
		this.consoleId = consoleId;
	}
	
	/**
	 * Returns the strict.
	 * @return The strict
	 */
	public boolean isStrict() {
		return strict;
	}
	
	/**
	 * Sets the strict.
	 * @param strict The strict to set
	 */
	public void setStrict(boolean strict) {
		this.strict = strict;
	}

}
