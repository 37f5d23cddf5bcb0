/*
 * Builds a ConnectionDataHolder from a ConnectionData. It copies host, password, port and database
 * name, reads the user name from a live connection, and then fills in type-specific fields. For
 * Oracle, the URL yields either a service name or a SID, depending on whether it matches the
 * //host:port/service form. SQL Server gets encryption and certificate settings read once from
 * application properties. Any other type is treated as DB2, with the server name as the database
 * name.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.platform.ConnectionDataHolder;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ConnectionDataHolderFactory {

	/**
	 * Both settings are read once, at class load. When unset they hold the four-character string
	 * "null", not a null reference.
	 */
	private static final String ENCRYPTIONMETHOD = AppProperties.getInstance().getProperty("cmx.server.encryptionMethod", "null");
	private static final String VALIDATESERVERCERTIFICATE = AppProperties.getInstance().getProperty("cmx.server.validateServerCertificate", "null");

	private static Logger LOG = Logger.getLogger(ConnectionDataHolderFactory.class);

	public static ConnectionDataHolder createConnectionInfoHolder(ConnectionData connectionData)
			throws DataAccessException, SQLException {
		ConnectionDataHolder holder = new ConnectionDataHolder();
		holder.setHost(connectionData.getHostFromConnectionUrl());
		// The cast requires connectionData to be a ConnectionDataDetails; any other implementation
		// throws ClassCastException.
		holder.setPassword(((ConnectionDataDetails) connectionData).getDatabasePassword());
		holder.setPort(connectionData.getConnectionPort());
		// the user name is taken from the metadata of a live connection
		try (Connection connection = connectionData.getDatabaseConnection()) {
			// The try-with-resources closes the connection as soon as the user name has been read.
			holder.setUsername(connection.getMetaData().getUserName());
		}
		holder.setDbname(connectionData.getDatabaseName());
		if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
			holder.setOraServiceName(getOracleServiceName(connectionData));
			holder.setOraSid(getOracleSid(connectionData));
			holder.setType(ConnectionDataHolder.DBTYPE.ORACLE);
		} else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
			holder.setType(ConnectionDataHolder.DBTYPE.MSSQL);
			holder.setEncryptionMethod(ENCRYPTIONMETHOD);
			holder.setValidateServerCertificate(VALIDATESERVERCERTIFICATE);
		} else {
			holder.setType(ConnectionDataHolder.DBTYPE.DB2);
			// Overwrites the database name set above, so a DB2 holder carries the server name
			// instead.
			holder.setDbname(connectionData.getDatabaseServerName());
		}
		LOG.debug("ConnectionDataHolder :" + holder);
		return holder;
	}

	static String getOracleServiceName(ConnectionData connectionData) {
		if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) && isOracleServiceConnection(connectionData)) {
			// service name is last value
			String conStr = connectionData.getConnectionUrl();
			// Example: jdbc:oracle:thin:@//dbhost:1521/ORCLPDB gives ORCLPDB. A non-Oracle URL, or
			// one not in service form, returns null.
			int lastSlash = conStr.lastIndexOf('/');
			if (lastSlash >=0 ) {
				return conStr.substring(lastSlash + 1);
			}
		}
		return null;
	}

	static String getOracleSid(ConnectionData connectionData) {
		if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) && !isOracleServiceConnection(connectionData)) {
			// sid is last value
			String conStr = connectionData.getConnectionUrl();
			// Example: jdbc:oracle:thin:@dbhost:1521:ORCL gives ORCL. With no colon, lastIndexOf
			// returns -1 and the whole URL is returned.
			return conStr.substring(conStr.lastIndexOf(":") + 1);
		}
		return null;
	}

	/**
	 * Matches URLs that have @// followed by a colon and a later slash. Any Oracle URL that does
	 * not match is treated as SID form.
	 */
	private static Pattern ORACLE_SERVICE_PATTERN = Pattern.compile(".*@//.*:.*/.*");

	private static boolean isOracleServiceConnection(ConnectionData connectionData) {
		boolean retVal = false;
		if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
			String conStr = connectionData.getConnectionUrl();
			Matcher m = ORACLE_SERVICE_PATTERN.matcher(conStr);
			if (m.matches()) {
				retVal = true;
			}
		}
		return retVal;
	}
}
