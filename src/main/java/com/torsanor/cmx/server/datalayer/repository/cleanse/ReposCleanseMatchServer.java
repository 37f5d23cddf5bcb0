/*
 * Wraps one cleanse/match server configuration row and exposes its settings as typed properties.
 * It converts booleans to and from integer indicators and int execution modes to and from the
 * strings BATCH, ONLINE and BOTH. Static factories build an unsaved instance from arguments or
 * load every stored server, and commit and delete write the row back through a new
 * DataAccessManager on the caller's connection. The URL helpers join a scheme chosen by the
 * secured flag with the host, the port and a fixed /cleanse path. Certificates are kept as raw
 * bytes, validated before they are stored and parsed as X.509 when read.
 */
package com.torsanor.cmx.server.datalayer.repository.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMatchServerDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.client.CertificateHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.security.cert.CertificateExpiredException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposCleanseMatchServer extends ReposObjectControlAdapter
implements ReposObject, Serializable, ConvertableDataObject {
	/**
	 * Numeric execution modes are stored as strings, and BOTH (3) is the fallback in both
	 * directions for anything unrecognized.
	 */
	public static final int EXECUTION_MODE_BATCH = 1;
	public static final int EXECUTION_MODE_ONLINE = 2;
	public static final int EXECUTION_MODE_BOTH = 3;
	/**
	 * getConnectionPrefix chooses between these two from the secured indicator.
	 */
	public static final String HTTP_PREFIX = "http://";
	public static final String HTTPS_PREFIX = "https://";
	
	private static final Logger LOG = Logger.getLogger(ReposCleanseMatchServer.class);

	/**
	 * Every getter and setter goes through this row, so property changes stay in memory until
	 * commit.
	 */
	private ReposCleanseMatchServerDataObject serverDataObject;

	public ReposCleanseMatchServer() {
	}

	public ReposCleanseMatchServer(ReposCleanseMatchServerDataObject serverDataObject) {
		this.serverDataObject = serverDataObject;
	}

	/**
	 * Defaults are cleanse and match both enabled in mode BOTH, not offline, a multiplier of 1.0
	 * and one node.
	 */
	public static ReposCleanseMatchServer createCleanseMatchServer(String serverName, int serverPort)
			throws ReposException {
		return(createCleanseMatchServer(serverName, serverPort, true, ReposCleanseMatchServer.EXECUTION_MODE_BOTH,
				true, ReposCleanseMatchServer.EXECUTION_MODE_BOTH, false, 1.0F, 1));
	}

	/**
	 * The data object comes from a manager built without a connection, and nothing is written
	 * here; the row is stored only when commit is called. Fields not passed in, such as the
	 * secured, batch and search indicators, keep whatever createDataObject gave them. Example:
	 * cleanseExecutionMode 2 is stored as "ONLINE", while 7 is stored as "BOTH".
	 */
	public static ReposCleanseMatchServer createCleanseMatchServer(String serverName, int serverPort,
			boolean cleanseServer, int cleanseExecutionMode, boolean matchServer, int matchExecutionMode,
			boolean offline, float nodeCapabilityMultiplier, int serverNodeCount) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager();
			ReposCleanseMatchServerDataObject dataObject = dataAccessManager
					.createDataObject(DataObjectType.CLEANSE_MATCH_SERVER);
			dataObject.setServerName(serverName);
			dataObject.setServerPort(serverPort);
			dataObject.setCleanseServerIndicator(BooleanUtil.asInteger(cleanseServer));
			dataObject.setCleanseExecutionMode(getExecutionModeString(cleanseExecutionMode));
			dataObject.setMatchServerIndicator(BooleanUtil.asInteger(matchServer));
			dataObject.setMatchExecutionMode(getExecutionModeString(matchExecutionMode));
			dataObject.setOfflineInd(BooleanUtil.asInteger(offline));
			dataObject.setNodeCapabilityMultiplier(nodeCapabilityMultiplier);
			dataObject.setServerNodeCount(serverNodeCount);

			return (new ReposCleanseMatchServer(dataObject));
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to create cleanse match server on " + serverName
					+ ":" + serverPort + " due to data access error.", LOG);
		}
	}

	/**
	 * Loads every row of this type without criteria and wraps each one in returned order. An empty
	 * table gives an empty list, and a data access error becomes a ReposException that carries the
	 * cause.
	 */
	public static List<ReposCleanseMatchServer> getCleanseDaemons(
			ConnectionData connectionData) throws ReposException {
		LOG.debug("Getting all cleanse match server configurations");

		try {
			DataAccessManager dam = new DataAccessManager(connectionData);
			List<ReposCleanseMatchServerDataObject> serverDataObjects = 
				dam.loadDataObjects(DataObjectType.CLEANSE_MATCH_SERVER);
			List<ReposCleanseMatchServer> servers = new ArrayList<>();
			for (ReposCleanseMatchServerDataObject dataObject : serverDataObjects) {
				servers.add(new ReposCleanseMatchServer(dataObject));
			}
			return(servers);
		} catch (DataAccessException e) {
			throw(new ReposException(e, "Unable to get cleanse daemon configurations due to data access error.", LOG));
		}
	}

	@Override
	public String getPrimaryKey() {
		// A null key is returned as null rather than trimmed, and equals treats that case as
		// identity only.
		if (serverDataObject.getPrimaryKey() == null)
			return null;
		return serverDataObject.getPrimaryKey().trim();
	}

	@Override
	public void fromXml(Element xmlElement) {
	}

	@Override
	public Element toXml(Document targetDocument) {
		return null;
	}

	@Override
	public void commit(ConnectionData connectionData) throws ReposException {
		try {
			super.oldCommitWarning(connectionData);
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			dataAccessManager.commit(this.serverDataObject);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to commit cleanse daemon " + getServerName() + ":"
					+ getServerPort() + " due to data access error.", LOG);
		}
	}

	@Override
	public void delete(ConnectionData connectionData) throws ReposException {
		LOG.debug("Deleting cleanse server " + getServerName() + ":"
				+ getServerPort());

		super.oldCommitWarning(connectionData);

		try {
			// Deletion flags the data object and then runs a normal commit, so the removal goes
			// through the same write path as a save. oldCommitWarning runs outside this try, so
			// anything it throws is not wrapped here.
			this.serverDataObject.markAsDeleted();
			new DataAccessManager(connectionData).commit(this.serverDataObject);
		} catch (DataAccessException e) {
			throw new ReposException("Couldn't delete cleanse server " + getServerName() + ":"
					+ getServerPort() + " due to data access error.", LOG);
		}
	}

	@Override
	public ReposObject duplicate() {
		return new ReposCleanseMatchServer((ReposCleanseMatchServerDataObject) this.serverDataObject
				.duplicate());
	}

	public String getServerName() {
		return this.serverDataObject.getServerName();
	}

	public void setServerName(String serverName) {
		this.serverDataObject.setServerName(serverName);
	}

	public int getServerPort() {
		return this.serverDataObject.getServerPort();
	}

	public void setServerPort(int serverPort) {
		this.serverDataObject.setServerPort(serverPort);
	}

	/**
	 * The integer indicator is read through BooleanUtil, and it decides the scheme of every URL
	 * built below.
	 */
	public boolean isSecured() {
		return BooleanUtil.isTrue(this.serverDataObject.getIsSecuredInd());
	}

	public void setSecured(boolean secured) {
		this.serverDataObject.setIsSecuredInd(BooleanUtil.asInteger(secured));
	}

	public String getConnectionPrefix() {
		return isSecured() ? HTTPS_PREFIX : HTTP_PREFIX;
	}

	public boolean isBatchServer() {
		return BooleanUtil.isTrue(this.serverDataObject.getBatchServerInd());
	}

	public void setBatchServer(boolean b) {
		this.serverDataObject.setBatchServerInd(BooleanUtil.asInteger(b));
	}

	public boolean isCleanseServer() {
		return BooleanUtil.isTrue(this.serverDataObject.getCleanseServerIndicator());
	}

	public void setCleanseServer(boolean flag) {
		this.serverDataObject.setCleanseServerIndicator(BooleanUtil.asInteger(flag));
	}

	public int getCleanseExecutionMode() {
		return getExecutionMode(this.serverDataObject.getCleanseExecutionMode());
	}

	public void setCleanseExecutionMode(int type) {
		this.serverDataObject.setCleanseExecutionMode(getExecutionModeString(type));
	}

	public boolean isMatchServer() {
		return BooleanUtil.isTrue(this.serverDataObject.getMatchServerIndicator());
	}

	public void setMatchServer(boolean flag) {
		this.serverDataObject.setMatchServerIndicator(BooleanUtil.asInteger(flag));
	}

	public int getMatchExecutionMode() {
		return getExecutionMode(this.serverDataObject.getMatchExecutionMode());
	}

	public void setMatchExecutionMode(int type) {
		this.serverDataObject.setMatchExecutionMode(getExecutionModeString(type));
	}

	/**
	 * Unlike the other flags, this compares the indicator with 1 directly instead of using
	 * BooleanUtil; setOffline stores 1 or 0 to match.
	 */
	public boolean isOffline() {
		return(this.serverDataObject.getOfflineInd().intValue() == 1);
	}

	public void setOffline(boolean offline) {
		int offlineInd = (offline ? 1 : 0);
		this.serverDataObject.setOfflineInd(offlineInd);
	}

	public float getNodeCapabilityMultiplier() {
		return this.serverDataObject.getNodeCapabilityMultiplier();
	}

	public void setNodeCapablityMultiplier(float nodeCapabilityMultiplier) {
		this.serverDataObject.setNodeCapabilityMultiplier(nodeCapabilityMultiplier);
	}

	public int getServerNodeCount() {
		return this.serverDataObject.getServerNodeCount();
	}

	public void setServerNodeCount(int count) {
		this.serverDataObject.setServerNodeCount(count);		
	}
	
	public String getServerUrlWithoutTrailingSlash() {
		return getConnectionPrefix() + getServerName() + ":" + getServerPort() + "/cleanse";
	}
	
	public String getServerUrl() {
		return getServerUrlWithoutTrailingSlash() + "/";
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing getClass means an instance of a subclass never equals an instance of this
		// class.
		if ((obj == null) || (!(getClass().equals(obj.getClass()))))
			return false;

		// Both keys come from getPrimaryKey and are trimmed, so keys that differ only in
		// surrounding spaces compare equal, while a keyed server compared with an unkeyed one
		// gives false.
		ReposCleanseMatchServer reposCleanseDaemon = (ReposCleanseMatchServer) obj;

		// Equality rests on primary keys only, so two servers are equal when their keys match; a
		// server without a key is equal only to itself.
		String otherKey = reposCleanseDaemon.getPrimaryKey();
		return (otherKey != null) ? otherKey.equals(getPrimaryKey()) : (this == obj);
	}

	/**
	 * Case-insensitive parse: "batch" gives 1, "Online" gives 2, and null, "BOTH" or any other
	 * text gives 3.
	 */
	private static int getExecutionMode(String mode) {
		if ((mode == null) || (mode.equalsIgnoreCase("BOTH"))) {
			return EXECUTION_MODE_BOTH;
		} else if (mode.equalsIgnoreCase("BATCH")) {
			return EXECUTION_MODE_BATCH;
		} else if (mode.equalsIgnoreCase("ONLINE")) {
			return EXECUTION_MODE_ONLINE;
		} else {
			return EXECUTION_MODE_BOTH;
		}
	}

	/**
	 * Inverse mapping: 1 gives "BATCH", 2 gives "ONLINE", and every other int, 0 and 3 included,
	 * gives "BOTH", so an unknown mode reads back as 3.
	 */
	private static String getExecutionModeString(int type) {
		if (type == EXECUTION_MODE_BATCH) {
			return("BATCH");
		} else if (type == EXECUTION_MODE_ONLINE) {
			return("ONLINE");
		} else {
			return "BOTH";
		}
	}
	
	public int getCapacity(){
		return this.serverDataObject.getCapacity();
	}
	
	public void setCapacity( int capacity){
		this.serverDataObject.setCapacity(capacity);
	}
	
	public boolean isSearchServer() {
		return BooleanUtil.isTrue(serverDataObject.getSearchServerIndicator());
	}

	public void setSearchServer(boolean flag) {
		serverDataObject.setSearchServerIndicator(BooleanUtil.asInteger(flag));
	}

	public boolean isZookeeperServer() {
		return BooleanUtil.isTrue(serverDataObject.getZookeeperServerIndicator());
	}

	public void setZookeeperServer(boolean flag) {
		serverDataObject.setZookeeperServerIndicator(BooleanUtil.asInteger(flag));
	}

	public Integer getZookeeperId() {
		return serverDataObject.getZookeeperId();
	}

	public void setZookeeperId(Integer id) {
		serverDataObject.setZookeeperId(id);
	}
	
	public Integer getZookeeperClientPort() {
		return serverDataObject.getZookeeperClientPort();
	}
	
	public void setZookeeperClientPort(Integer clientPort) {
		serverDataObject.setZookeeperClientPort(clientPort);
	}
	
	public Integer getZookeeperLeaderPort() {
		return serverDataObject.getZookeeperLeaderPort();
	}
	
	public void setZookeeperLeaderPort(Integer leaderPort) {
		serverDataObject.setZookeeperLeaderPort(leaderPort);
	}
	
	public Integer getZookeeperFollowerPort() {
		return serverDataObject.getZookeeperFollowerPort();
	}
	
	public void setZookeeperFollowerPort(Integer followerPort) {
		serverDataObject.setZookeeperFollowerPort(followerPort);
	}
	
	public String getZookeeperDataDir() {
		return serverDataObject.getZookeeperDataDir();
	}
	
	public void setZookeeperDataDir(String dataDir) {
		serverDataObject.setZookeeperDataDir(dataDir);
	}
	
	/**
	 * The stored bytes are parsed on each call. The method returns null both when no certificate
	 * is stored and when parsing fails, and it logs only the failure.
	 */
	public Certificate getPublicCertificate( ) {
		byte[] publicCertificateBytes = serverDataObject.getPublicCertificate( );
		if (publicCertificateBytes == null) {
			return null;
		}
		try {
			return (CertificateFactory.getInstance( "X.509" )).generateCertificate( new ByteArrayInputStream( publicCertificateBytes ));
		} catch (CertificateException e) {
			LOG.error("Failed to generate the certificate for the user. " + e.getMessage( ));
			return null;
		}
	}

	/**
	 * Null or empty input is ignored and leaves any stored certificate in place. Other input is
	 * stored only after validateCertificate returns, so a rejected certificate never replaces the
	 * current one, and each of the three validation failures becomes a ReposException with its own
	 * message.
	 */
	public void setCertificate( byte[] certificateFileContent  ) throws ReposException {
		if (certificateFileContent != null && certificateFileContent.length > 0) {
			try {
				CertificateHelper.validateCertificate(certificateFileContent);
				serverDataObject.setPublicCertificate( certificateFileContent );
	
			} catch (IOException e) {
				throw new ReposException( e, "Failed to set the user's public certificate" );
			} catch (CertificateExpiredException e) {
				throw new ReposException( e, "Certificate has expired. Please provide a new certificate." );
			} catch (javax.security.cert.CertificateException e) {
				throw new ReposException( e, "Certificate is invalid!." );
			}
		}
	}

}
