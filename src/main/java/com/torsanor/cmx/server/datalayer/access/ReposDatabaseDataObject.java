package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Repository record for a database, holding its connection details, display settings and row
 * limits.
 */
public interface ReposDatabaseDataObject extends DataObject {

	/**
	 * Set the primary key.
	 * @param primaryKey The primary key.
	 */
	public void setPrimaryKey(String primaryKey);

	/**
	 * Only a getter is declared for the row identifier, so it cannot be changed through this
	 * interface.
	 */
	public String getRowId();
	/**
	 * Only getters are declared for the create date, last update date and updated-by fields, so
	 * callers cannot set them through this interface.
	 */
	public Timestamp getCreateDate();

	/**
	 * @return The creator.
	 */
	public String getCreator();

	public void setCreator(String creator);

	/**
	 * @return The last update date.
	 */
	public Timestamp getLastUpdateDate();

	/**
	 * @return The user that updated the record.
	 */
	public String getUpdatedBy();

	/**
	 * @return The host on which the database resides.
	 */
	public String getDatabaseHost();

	/**
	 * @param databaseHost The host on which the database resides.
	 */
	public void setDatabaseHost(String databaseHost);

	/**
	 * @return The name of the database.
	 */
	public String getDatabaseName();

	/**
	 * @param databaseName The name of the database.
	 */
	public void setDatabaseName(String databaseName);

	/**
	 * @return The database server.
	 */
	public String getDatabaseServer();

	/**
	 * @param databaseServer The database server.
	 */
	public void setDatabaseServer(String databaseServer);

	/**
	 * @return The display name of the database.
	 */
	public String getDisplayName();

	/**
	 * @param displayName The display name of the database.
	 */
	public void setDisplayName(String displayName);

	/**
	 * @return The status of the database.
	 */
	public String getStatus();

	/**
	 * Sets the status.
	 * @param status The status of the database.
	 */
	public void setStatus(String status);

	/**
	 * @return The master database indicator.
	 */
	public Integer getMasterDatabaseIndicator();

	/**
	 * Sets the master database indicator.
	 * @param masterDatabaseIndicator The master database indicator.
	 */
	public void setMasterDatabaseIndicator(Integer masterDatabaseIndicator);

	/**
	 * The version type is a free string; this interface places no limit on which values it may
	 * hold.
	 */
	public String getVersionType();

	public void setVersionType(String versionType);

	/**
	 * @return The type of database.
	 */
	public String getDatabaseType();

	/**
	 * @param databaseType The type of database.
	 */
	public void setDatabaseType(String databaseType);

	/**
	 * @return The machine ID.
	 */
	public String getMachineId();

	/**
	 * @param machineId The machine ID.
	 */
	public void setMachineId(String machineId);

	/**
	 * @return The session timeout value.
	 */
	public Integer getSessionTimeout();

	/**
	 * @param sessionTimeout The session timeout value.
	 */
	public void setSessionTimeout(Integer sessionTimeout);

	/**
	 * @return The view prefix.
	 */
	public String getViewPrefix();

	/**
	 * @param viewPrefix The view prefix.
	 */
	public void setViewPrefix(String viewPrefix);

	/**
	 * @return The maximum number of rows returned on a getList.
	 */
	public Integer getGetListLimit();

	/**
	 * @param getListLimit The maximum number of rows returned on a getList.
	 */
	public void setGetListLimit(Integer getListLimit);

	/**
	 * @return The maximum number of rows from a table that will show on a lookup list.
	 */
	public Integer getLookupLimit();

	/**
	 * @param lookupLimit The maximum number of rows from a table that will show on a lookup list.
	 */
	public void setLookupLimit(Integer lookupLimit);

	/**
	 * @return Text to be displayed for NULL column values.
	 */
	public String getNullDisplay();

	/**
	 * @param nullDisplay Text to be displayed for NULL column values.
	 */
	public void setNullDisplay(String nullDisplay);

	/**
	 * @return The default number of rows to display on a page when paging through a list of objects.
	 */
	public Integer getDefaultPageSize();

	/**
	 * @param defaultPageSize The default number of rows to display on a page when paging through a list of objects.
	 */
	public void setDefaultPageSize(Integer defaultPageSize);

	/**
	 * @return The URL used for connecting to the database.
	 */
	public String getConnectUrl();

	/**
	 * @param connectUrl The URL used for connecting to the database.
	 */
	public void setConnectUrl(String connectUrl);

	/**
	 * @return The properties used for connecting to the database.
	 */
	public String getConnectProperties();

	/**
	 * @param connectProperties The properties used for connecting to the database.
	 */
	public void setConnectProperties(String connectProperties);

	/**
	 * @return The username for connecting to the database.
	 */
	public String getUserName();

	/**
	 * @param userName The username for connecting to the database.
	 */
	public void setUserName(String userName);

	/**
	 * @return The indicator whether numeric primary key values are generated for new rows.
	 */
	public Integer getGenerateNumericKeysIndicator();

	/**
	 * @param generateNumericKeysIndicator The indicator whether numeric primary key values are generated for new rows.
	 */
	public void setGenerateNumericKeysIndicator(Integer generateNumericKeysIndicator);

	/**
	 * @return The password for connecting to the database.
	 */
	public String getPassword();

	/**
	 * @param password The password for connecting to the database.
	 */
	public void setPassword(String password);

	/**
	 * @return The database ID.
	 */
	public String getDatabaseId();

	/**
	 * @param databaseId The database ID.
	 */
	public void setDatabaseId(String databaseId);

	/**
	 * @return The connection type.
	 */
	public String getConnectionType();

	/**
	 * @param connectionType The connection type.
	 */
	public void setConnectionType(String connectionType);

	/**
	 * @return The DDM connection URL for the database.
	 */
	public String getDdmConnectUrl();

	/**
	 * @param ddmConnectUrl The DDM connection URL for the database.
	 */
	public void setDdmConnectUrl(String ddmConnectUrl);
}
