/*
 * Configures JDBC data sources on a WebLogic server for repository databases. Each create, delete
 * or configure call builds a fresh Weblogic9DataSource from the database record and the optional
 * server credential in createWeblogicDataSource. It then calls create() or delete() on that
 * object, and any DataSourceException becomes a DataAccessException that keeps the cause and
 * message. configureDataSource replaces a data source by deleting and then creating, in that
 * order.
 */
package com.torsanor.util.appserver;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.jmx.DataSource;
import com.torsanor.cmx.server.jmx.DataSourceException;
import com.torsanor.cmx.server.jmx.Weblogic9DataSource;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import org.apache.log4j.Logger;

/**
 * Implementation to manage Database datasource on Weblogic.
 */
public class WeblogicAppServerType extends AppServerType {
	private static final Logger LOG = Logger
			.getLogger(WeblogicAppServerType.class);
	public static final String NAME = "Weblogic";

	@Override
	public String getAppServerName() {
		return NAME;
	}

	@Override
	public boolean canAddDatasource() {
		return true;
	}

	@Override
	public boolean canRemoveDatasource() {
		return true;
	}

	@Override
	public boolean requiresAppServerCredentialForDatasourceConfig() {
		return true;
	}

	@Override
	public String getDataSourceJndiName(String databaseId) {
		return getDataSourceName(databaseId);
	}

	@Override
	public void createDataSource(ReposDatabase database,
			AppServerCredential appServerCredential)
			throws DataAccessException, ReposException {
		try {
			createWeblogicDataSource(database, appServerCredential).create();
		} catch (DataSourceException e) {
			throw new DataAccessException(e, e.getMessage());
		}
	}

	@Override
	public void deleteDataSource(ReposDatabase database,
			AppServerCredential appServerCredential)
			throws DataAccessException, ReposException {
		try {
			createWeblogicDataSource(database, appServerCredential).delete();
		} catch (DataSourceException e) {
			throw new DataAccessException(e, e.getMessage());
		}
	}

	@Override
	public void configureDataSource(ReposDatabase database,
			AppServerCredential appServerCredential)
			throws DataAccessException, ReposException {

		DataSource dataSource = createWeblogicDataSource(database, appServerCredential);

		// delete if exists
		try {
			dataSource.delete();
		} catch (DataSourceException exc) {
			LOG.warn(exc.getMessage());
		}

		// create new one
		try {
			dataSource.create();
		} catch (DataSourceException e) {
			throw new DataAccessException(e, e.getMessage());
		}
	}

	/**
	 * Builds a data source description without contacting the server; nothing is sent until
	 * create() or delete() is called on the result. A null credential leaves the WebLogic user
	 * name and password null. An unsupported database type fails with DataAccessException before
	 * any field is set.
	 */
	private DataSource createWeblogicDataSource(ReposDatabase database,
			AppServerCredential appServerCredential) throws DataAccessException, ReposException {
		String wlUsername = appServerCredential == null ? null : appServerCredential.getUsername();
		String wlPassword = appServerCredential == null ? null : appServerCredential.getPassword();
		DatabaseType databaseType = database.getDatabaseType();
		Weblogic9DataSource dataSource = createDataSource(databaseType);
		// For DB2 the database server name is used as the database name, while Oracle and SQL
		// Server use the name stored in the data object.
		if (databaseType.isSameDatabase(DatabaseType.DB2)) {
			dataSource.setDatabaseName(database.getDatabaseServerName());
		} else {
			dataSource.setDatabaseName(database.getDataObject().getDatabaseName());
		}
		dataSource.setDataSourceName(database.getDatabaseId());
		dataSource.setConnectionUrl(AppServerType.getConnectURL(database));
		dataSource.setDatabaseUserName(database.getDataObject().getUserName());
		// The stored password is decrypted here, so the data source receives the plain value.
		dataSource.setDatabasePassword(StringUtil.decryptWithHubPrivateKey(database.getDataObject().getPassword()));
		dataSource.setDatabaseSchema(database.getSchemaName());
		dataSource.setDatabaseHost(getDatabaseHost(database));
		dataSource.setDatabasePort(getDatabasePort(database));
		dataSource.setJndiName(getDataSourceName(database.getDatabaseId()));
		dataSource.setWeblogicUserName(wlUsername);
		dataSource.setWeblogicPassword(wlPassword);
		// The RMI port comes from cmx.appserver.rmi.port, with 7001 as the default value.
		int rmiPort = AppProperties.getInstance().getIntProperty("cmx.appserver.rmi.port", 7001);
		dataSource.setWeblogicRMIPort(rmiPort);
		return dataSource;
	}

	/**
	 * Maps the database type to its WebLogic data source subclass; any type other than Oracle, DB2
	 * or SQL Server is rejected with DataAccessException.
	 */
	private Weblogic9DataSource createDataSource(DatabaseType databaseType)
			throws DataAccessException {
		if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			return new Weblogic9DataSource.OracleWebLogicDataSource();
		} else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
			return new Weblogic9DataSource.Db2WebLogicDataSource();
		} else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
			return new Weblogic9DataSource.MssqlWeblogicDataSource();
		}
		throw new DataAccessException("Not supported database type");
	}
}
