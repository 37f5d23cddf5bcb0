package com.torsanor.cmx.server.admin;

import com.quanotro.common.vers.TimelineGranularity;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sif.autogen.SifObjectGenerator;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposLogModuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposZdtStatusDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.migration.MtipMigrationUtil;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.em.EnvironmentReport;
import com.torsanor.cmx.server.em.HubServerProperty;
import com.torsanor.cmx.server.em.LogModule;
import com.torsanor.cmx.server.em.SipDBProperty;
import com.torsanor.cmx.server.em.SipProperty;
import com.torsanor.cmx.server.em.VersionHistory;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Bean of the enterprise manager: the properties and version histories of the hub server and its
 * databases ({@link HubServerProperty}, {@link VersionHistory}), the debug log settings of an ORS
 * (its C_REPOS_DB_RELEASE row and C_REPOS_LOG_MODULE), its ZDT status, and the environment report
 * ({@link EnvironmentReport}). Reads need a connected user who may use the database; changes need
 * the write lock as well.
 */
@Stateless(name = "AdminEnterpriseBean")
public class AdminEnterpriseBean extends AbstractSipSessionBean implements AdminEnterprise {
    private static final Logger LOG = Logger.getLogger(AdminEnterpriseBean.class);

    /** How long pingMrsUrl waits for the MRS to connect and to answer, in milliseconds. */
    private static final int PING_TIMEOUT = 10000;

    /** The hub's database packages of the ORS schema, with their state, from the data dictionary. */
    private static final String PACKAGES_SQL =
            "SELECT OBJECT_NAME, STATUS FROM USER_OBJECTS WHERE OBJECT_TYPE = ? ORDER BY OBJECT_NAME";

    /**
     * The database's settings row (C_REPOS_DB_RELEASE).
     */
    private static ReposDatabaseVersionDataObject loadVersion(ConnectionData conn)
        throws DataAccessException, ReposException
    {
        ReposDatabaseVersionDataObject version = new DataAccessManager(conn).loadDataObject(DataObjectType.DATABASE_VERSION);
        // Callers never get null back, so the setters below can change the row without a check.
        if (version == null) {
            throw new ReposException("The database " + conn.getDatabaseId() + " has no release row.");
        }
        return version;
    }

    /**
     * Adds a property that has a value.
     */
    private static void add(List<SipDBProperty> properties, String name, Object value) {
        // Null values are dropped, so the list's length and positions vary with what the database
        // or row reports.
        if (value != null) {
            properties.add(new SipDBProperty(name, value.toString(), name));
        }
    }

    /**
     * The hub server's properties (cmxserver.properties and the JVM).
     */
    @Override
    public List getHubServerProperties() throws AccessException {
        try {
            // The caller gets a list of its own, so changes to it do not reach the list
            // HubServerProperty returns.
            return new ArrayList(HubServerProperty.getHubServerProperties());
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    @Override
    public List getHubServerVersionHistory() throws AccessException {
        try {
            return VersionHistory.getHubServerVersionHistory();
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * The product and version of the database and of its JDBC driver, as the driver reports them.
     */
    @Override
    public List getDatabaseProductAndVersion(ConnectionData conn) throws DataAccessException {
        try {
            checkOrsAccess(conn);
            List<SipDBProperty> properties = new ArrayList<SipDBProperty>();
            Connection connection = conn.getDatabaseConnection();
            try {
                DatabaseMetaData metaData = connection.getMetaData();
                add(properties, "Database product", metaData.getDatabaseProductName());
                add(properties, "Database version", metaData.getDatabaseProductVersion());
                add(properties, "JDBC driver", metaData.getDriverName());
                add(properties, "JDBC driver version", metaData.getDriverVersion());
                add(properties, "Database URL", metaData.getURL());
                add(properties, "Database user", metaData.getUserName());
            } finally {
                // Released quietly, so a failure on release hides neither the properties read nor
                // the error thrown above.
                conn.endDatabaseConnectionQuietly(connection);
            }
            return properties;
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    @Override
    public List getDatabaseVersionHistory(ConnectionData connData) throws AccessException {
        try {
            checkOrsAccess(connData);
            return VersionHistory.getDatabaseVersionHistory(connData);
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * The hub's database packages in the ORS schema, each with its state (VALID or INVALID).
     */
    @Override
    public List<SipProperty> getPackageProperties(ConnectionData connData) throws DataAccessException {
        try {
            checkOrsAccess(connData);
            List<SipProperty> properties = new ArrayList<SipProperty>();
            Connection connection = connData.getDatabaseConnection();
            // The statement and result set close before the finally block returns the connection.
            try (PreparedStatement statement = connection.prepareStatement(PACKAGES_SQL)) {
                // Binding exactly "PACKAGE" leaves out package bodies, so the state shown is that
                // of the specification only.
                statement.setString(1, "PACKAGE");
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        properties.add(new SipProperty(rs.getString(1), rs.getString(2), rs.getString(1)));
                    }
                }
            } finally {
                connData.endDatabaseConnectionQuietly(connection);
            }
            return properties;
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * The settings of the ORS that are set in its C_REPOS_DB_RELEASE row (passwords left out).
     */
    @Override
    public List getORSDBProperties(ConnectionData conn) throws DataAccessException {
        try {
            checkOrsAccess(conn);
            ReposDatabaseVersionDataObject version = loadVersion(conn);
            List<SipDBProperty> properties = new ArrayList<SipDBProperty>();
            add(properties, "ORS database id", version.getDatabaseId());
            add(properties, "ORS schema version", version.getDatabaseVersion());
            add(properties, "Database host", version.getDatabaseHost());
            add(properties, "Database port", version.getConnectionPort());
            add(properties, "Oracle SID", version.getOracleSid());
            add(properties, "TNS name", version.getTnsName());
            add(properties, "Connect URL", version.getConnectUrl());
            add(properties, "Connection type", version.getConnectionType());
            add(properties, "Production mode", version.getProductionModeIndicator());
            add(properties, "Batch API interoperability", version.getApiBatchInteropInd());
            add(properties, "Zero downtime", version.getZdtInd());
            add(properties, "Timeline granularity", version.getTimelineGranularity());
            add(properties, "Debug log enabled", version.getDebugIndicator());
            add(properties, "Debug log path", version.getDebugFilePath());
            add(properties, "Debug log file", version.getDebugFileName());
            add(properties, "Debug log level", version.getDebugLevel());
            add(properties, "Debug log file size", version.getLogFileSize());
            add(properties, "Debug log file number", version.getLogFileNumber());
            add(properties, "Workflow engine", version.getWorkflowEngineName());
            add(properties, "Secondary workflow engine", version.getSecondaryWorkflowEngineName());
            add(properties, "MRS URL", version.getMrsUrl());
            return properties;
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * The id of the timeline granularity stored for the ORS, -1 when none is stored.
     */
    @Override
    public int getTimelineGranularity(ConnectionData connData) throws DataAccessException {
        try {
            checkOrsAccess(connData);
            Integer granularity = loadVersion(connData).getTimelineGranularity();
            // Any stored id the TimelineGranularity lookup rejects comes back as -1, so callers
            // see only known ids or -1.
            return TimelineGranularity.getTimelineGranularity(granularity) == TimelineGranularity.INCORRECT_GRANULARITY
                    ? -1 : granularity.intValue();
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * The log modules of the ORS (C_REPOS_LOG_MODULE) with their levels, as {@link LogModule}s.
     */
    @Override
    public List getLogModules(ConnectionData connData) throws AccessException {
        try {
            checkOrsAccess(connData);
            return LogModule.getLogModuleData(connData);
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Stores the levels of the {@link LogModule}s given (as getLogModules returns them, levels
     * changed with {@link LogModule#setLogLevel(String)}); a module not stored yet is added.
     */
    @Override
    public void setORSLogModules(ConnectionData connectionData, List loggingModules)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkOrsAccess(connectionData);
            // The write lock is checked after access and before anything is loaded or changed;
            // every setter here keeps this order.
            checkWriteLock(connectionData);
            DataAccessManager dam = new DataAccessManager(connectionData);
            // Keyed by module name. A module stored but left out of the list keeps its level, as
            // nothing is deleted here.
            Map<String, ReposLogModuleDataObject> stored = new HashMap<String, ReposLogModuleDataObject>();
            for (Object each : dam.loadDataObjects(DataObjectType.LOG_MODULE)) {
                ReposLogModuleDataObject row = (ReposLogModuleDataObject) each;
                stored.put(row.getModuleName(), row);
            }
            List<ReposLogModuleDataObject> changed = new ArrayList<ReposLogModuleDataObject>();
            // A name given twice reaches the same stored row, and its last level wins.
            for (Object each : loggingModules) {
                LogModule module = (LogModule) each;
                ReposLogModuleDataObject row = stored.get(module.getModuleName());
                // A module not stored yet gets a new row carrying its name and type from the given
                // module.
                if (row == null) {
                    row = (ReposLogModuleDataObject) dam.createDataObject(DataObjectType.LOG_MODULE);
                    row.setModuleName(module.getModuleName());
                    row.setModuleType(module.getModuleType());
                }
                row.setLogLevel(Integer.valueOf(module.getLogLevel()));
                changed.add(row);
            }
            // All rows go in one commit after the loop. An element that is not a LogModule fails
            // the cast before it, so nothing is stored.
            dam.commit(changed);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    @Override
    public void setORSDebugEnabled(ConnectionData connectionData, boolean enabled)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            ReposDatabaseVersionDataObject version = loadVersion(connectionData);
            version.setDebugIndicator(Boolean.valueOf(enabled));
            new DataAccessManager(connectionData).commit(version);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Stores where and at which level the ORS writes its debug log. The level is a number or a
     * level name of {@link LogModule}; the rollover size (KB) is stored for the size policy, the
     * only policy with a setting of its own.
     */
    @Override
    public void setORSLogInfo(ConnectionData connectionData, String filePath, String logLevel, String logFileName,
                              String rolloverPolicy, String rolloverSize)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            ReposDatabaseVersionDataObject version = loadVersion(connectionData);
            // Path and file name are always overwritten; a null clears them. The level and size
            // below change only when a value is given.
            version.setDebugFilePath(filePath);
            version.setDebugFileName(logFileName);
            if (StringUtils.isNotBlank(logLevel)) {
                // isNumeric accepts only digits, so "5" is stored as 5 while "-1" or " DEBUG "
                // goes by its trimmed text to the level-name lookup. A digit string too long for
                // an int makes parseInt throw, and nothing is committed.
                version.setDebugLevel(Integer.valueOf(StringUtils.isNumeric(logLevel.trim())
                        ? Integer.parseInt(logLevel.trim()) : LogModule.getLogLevel(logLevel.trim())));
            }
            // The size is kept only for the size policy. With any other policy, or a blank size,
            // the stored size stays as it was. A size that is not a number throws before the
            // commit, so the path, name and level set above are not stored either.
            if ("size".equalsIgnoreCase(StringUtils.trim(rolloverPolicy)) && StringUtils.isNotBlank(rolloverSize)) {
                version.setLogFileSize(Integer.valueOf(rolloverSize.trim()));
            }
            new DataAccessManager(connectionData).commit(version);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Tells whether the debug log file can be written where it is named. The ORS database writes
     * it; its server is this one's host when the database runs here, as the stand-in does.
     */
    @Override
    public String validateLogpath(ConnectionData connectionData, String filePath, String logFileName)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkOrsAccess(connectionData);
            // A null path becomes the empty path, which is never a directory, so it is reported as
            // missing (shown as "null").
            File directory = new File(StringUtils.defaultString(filePath));
            if (!directory.isDirectory()) {
                return "The directory " + filePath + " does not exist.";
            }
            File file = new File(directory, StringUtils.defaultString(logFileName));
            // Without this check, a blank name would make the file the directory itself.
            if (StringUtils.isBlank(logFileName) || file.isDirectory()) {
                return "No log file is named.";
            }
            // An existing file must itself be writable; a file not yet there needs a writable
            // directory to be created. Both checks run on this server's file system as this
            // process's user.
            if (file.exists() ? !file.canWrite() : !directory.canWrite()) {
                return "The log file " + file.getPath() + " cannot be written.";
            }
            return "The log file " + file.getPath() + " can be written.";
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    @Override
    public ReposZdtStatusDataObject getZdtStatus(ConnectionData connectionData)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkOrsAccess(connectionData);
            return (ReposZdtStatusDataObject) new DataAccessManager(connectionData).loadDataObject(DataObjectType.ZDT_STATUS);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    @Override
    public void setZdtStatus(ConnectionData connectionData, ReposZdtStatusDataObject zdtStatus)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            new DataAccessManager(connectionData).commit(zdtStatus);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Regenerates the match tables of the base objects; runs outside a container transaction, as
     * their DDL commits on the connection itself.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void regenerateMtips(ConnectionData connectionData) throws DataAccessException, ReposException {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            MtipMigrationUtil.regenerateMtip(connectionData);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The environment report of the hub, its process servers and its databases, as HTML.
     */
    @Override
    public String getHtmlEnvironmentReport() {
        return new EnvironmentReport().getHtmlEnvironmentRerpot();
    }

    /**
     * The version of the ORS-specific API last generated for the ORS (its SIF_API row of
     * C_REPOS_SIF_ORS_CONFIG), no value when none was generated.
     */
    @Override
    public SipDBProperty getOrsApiVersion(ConnectionData connData) throws DataAccessException {
        try {
            checkOrsAccess(connData);
            ReposSifOrsConfigDataObject api = new DataAccessManager(connData).loadDataObject(DataObjectType.SIF_ORS_CONFIG,
                    new QueryCriteriaSimple("GENERATED_OBJECT_TYPE", ComparisonOperator.EQUALS,
                            SifObjectGenerator.SIF_API_GENERATED_OBJECT_TYPE));
            // Unlike add, a missing SIF_API row still gives the property, with a null value.
            return new SipDBProperty("ORS API version", api == null ? null : api.getVersionId(), "ORS API version");
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    @Override
    public void saveMrsUrl(ConnectionData conn, String mrsUrl) throws DataAccessException {
        try {
            checkOrsAccess(conn);
            checkWriteLock(conn);
            ReposDatabaseVersionDataObject version = loadVersion(conn);
            version.setMrsUrl(mrsUrl);
            new DataAccessManager(conn).commit(version);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Tells whether something answers HTTP at the MRS URL; a URL that is not an HTTP URL is
     * refused.
     */
    @Override
    public boolean pingMrsUrl(ConnectionData conn, String mrsUrl) throws Exception {
        try {
            checkOrsAccess(conn);
        } catch (Throwable t) {
            throw handleException(t);
        }
        // A malformed URL and a failure to open the connection are thrown from here as they are,
        // not turned into false. Only failures while waiting for the response give false.
        URLConnection connection = new URL(mrsUrl).openConnection();
        // HTTPS URLs pass this check, since their connection is an HttpURLConnection too.
        if (!(connection instanceof HttpURLConnection)) {
            throw new ReposException(mrsUrl + " is not an HTTP URL.");
        }
        HttpURLConnection http = (HttpURLConnection) connection;
        // Connect and read each wait up to PING_TIMEOUT, so a silent MRS can hold the call for
        // about 20 s.
        http.setConnectTimeout(PING_TIMEOUT);
        http.setReadTimeout(PING_TIMEOUT);
        try {
            // Any status, 404 and 500 included, counts as an answer; only -1 (no valid HTTP
            // response) counts as none.
            return http.getResponseCode() > 0;
        } catch (IOException e) {
            LOG.info("MRS at " + mrsUrl + " does not answer: " + e);
            return false;
        } finally {
            // Runs on every outcome, so the connection is released even when the MRS does not
            // answer.
            http.disconnect();
        }
    }
}
