/*
 * Represents one installed release with its build number, status and install times, and builds
 * lists of these from three sources: the versionInfo.xml resource on the classpath, a version
 * document passed in as a string, and the stored database version rows. The first two sources are
 * parsed with SoftwareVersion, and five named entries are copied from each parsed Hashtable. Every
 * loader returns an empty list when no entries are found and null after logging any exception.
 */
package com.torsanor.cmx.server.em;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDBVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaOrderBy;
import com.quanotro.ia.prodversion.SoftwareVersion;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

// the version history class

public class VersionHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String releaseName = null;
	private String installStatus = null;
	private Date installStartTime = null;
	private Date installEndTime = null;
	private String internalVersion = null;

	private static Logger log = Logger.getLogger(VersionHistory.class);

	public VersionHistory(String releaseName, String internalVersion, String installStatus, Date installStartTime, Date installEndTime) {
		this.releaseName = releaseName;
		this.internalVersion = internalVersion;
		this.installStatus = installStatus;
		this.installStartTime = installStartTime;
		this.installEndTime = installEndTime;
	}

	public String getReleaseName() {
		return releaseName;
	}
		
	/**
	 * The build number is the internal version string supplied at construction.
	 */
	public String getBuildNumber() {
		return internalVersion;
	}

	public String getInstallStatus() {
		return installStatus;
	}

	public Date getInstallStartTime() {
		return installStartTime;
	}

	public Date getInstallEndTime() {
		return installEndTime;
	}
	
	//get the version history of the hub server
	public static List getHubServerVersionHistory() {
		List hubVersions = new ArrayList();
		try {
			ClassLoader classLoader = VersionHistory.class.getClassLoader();
			// If versionInfo.xml is not on the classpath the stream is null, the InputStreamReader
			// constructor throws, and the method returns null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(classLoader.getResourceAsStream("versionInfo.xml")));
			SoftwareVersion sv = new SoftwareVersion(reader);
			List versions = sv.getVersionInfo();
			if (versions != null && versions.size() > 0) {
				for (int i = 0; i < versions.size(); i++) {
					// A key missing from the table leaves that field null, while a value of the
					// wrong type throws ClassCastException and makes the whole result null.
					Hashtable table = (Hashtable) versions.get(i);
					hubVersions.add(new VersionHistory((String) table.get("external-version"), (String) table.get("internal-version"), (String) table
							.get("install-status"), (Date) table.get("start-install-time"), (Date) table.get("end-install-time")));
				}
			}
			return hubVersions;
		} catch (Exception exc) {
			log.error("", exc);
			return null;
		}

	}

	// get the version history of the cleanse server
	public static List getCleanseServerVersionHistory(String versionString) {
		List cleanseVersions = new ArrayList();
		try {
			// A null versionString makes the StringReader constructor throw, so null is returned;
			// otherwise the string is parsed the same way as the hub resource.
			SoftwareVersion sv = new SoftwareVersion(new StringReader(versionString));
			List versions = sv.getVersionInfo();
			if (versions != null && versions.size() > 0) {
				for (int i = 0; i < versions.size(); i++) {
					Hashtable table = (Hashtable) versions.get(i);
					cleanseVersions.add(new VersionHistory((String) table.get("external-version"), (String) table.get("internal-version"), (String) table
							.get("install-status"), (Date) table.get("start-install-time"), (Date) table.get("end-install-time")));
				}
			}
			return cleanseVersions;
		} catch (Exception exc) {
			log.error("", exc);
			return null;
		}
	}
	
	// get the version history of the hub database
	public static List getDatabaseVersionHistory(ConnectionData connectionData) {
		List versions = new ArrayList();
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// Rows come back ordered by the START_DATE column, with the flag passed to
			// QueryCriteriaOrderBy as given.
			QueryCriteriaOrderBy criteria = new QueryCriteriaOrderBy("START_DATE",true);
			List dbVersions = dataAccessManager.loadDataObjects(DataObjectType.DBVERSION,criteria);
			if (dbVersions != null && dbVersions.size() > 0) {
				for (int i = 0; i < dbVersions.size(); i++) {
					ReposDBVersionDataObject dbVersion = (ReposDBVersionDataObject) dbVersions.get(i);
					versions.add(new VersionHistory(dbVersion.getReleaseName(),
							dbVersion.getInternalVersion(),
							dbVersion.getInstallStatus(),
							dbVersion.getStartDate(),
							dbVersion.getEndDate()));
				}
			}
			return versions;
		} catch (Exception exc) {
			log.error("", exc);
			return null;
		}
	}
	
	
	public String[] getInternalVersion()
	{
		return 	internalVersion.split("\\.");
	}
}
