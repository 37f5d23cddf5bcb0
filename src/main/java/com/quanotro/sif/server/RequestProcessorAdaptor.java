/*
 * Serves as the shared base for request processors: preProcess authenticates the caller, builds or
 * reuses the thread-local security credential, connection data and user profile, starts a single
 * transaction outside an EJB context, then checks the request's object type and authorization,
 * while postProcess clears the thread locals and ends that transaction. Subclasses supply the
 * privilege type and the resource lists that drive authorization, and read the resulting access
 * decisions when choosing columns. The remaining helpers resolve record keys to object row ids,
 * turn data objects and result sets into response records, take and release record locks, and
 * check state management, versioning and filter or sort text. preProcess must run first, since
 * nearly every helper reads the connectionData, request and userProfile fields that it fills.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.MDMSessionException;
import com.torsanor.cmx.server.MDMSessionManager;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.api.readejb.ReadEjb;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.UserExitConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectByRowid;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectFromXref;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectHubState;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetHubStateFromGBID;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRowIdObjectFromGBID;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRowIdObjectFromXref;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaPkSrcKeyAndSystemNameByRowIdXref;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaXrefHubState;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelationship;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.cmx.server.interact.InteractCleanse;
import com.torsanor.cmx.server.interact.InteractCleanseImpl;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.api.put.Put;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SamAuthenticationException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.MDMSessionHelper;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.GBID;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.MatchPathField;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.hm.HMRecord;
import com.quanotro.sif.message.mrm.ApplyChangeListRequest;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sql.advparser.AdvSqlParser;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SqlInjectionDetectionVisitor;
import com.quanotro.sql.parser.SqlParser;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Subclasses must implement getPrivilegeType; they can override supportsRemotePackage,
 * getRequestedResourceList, getOptionalResourceList, getSupportedQuanotroObjectTypeForRequest and
 * getRequestName to change the resources that canExecuteRequest checks and the text used in error
 * messages.
 */
public abstract class RequestProcessorAdaptor implements RequestProcessor
{
  private static final Logger LOG = Logger.getLogger(RequestProcessorAdaptor.class);

  /**
   * getDateFormatter reads this key from the internal properties and builds a US-locale
   * SimpleDateFormat from its value, so the property has to be present there.
   */
  public static final String LUD_FORMAT_PROP_KEY = "com.torsanor.cmx.server.api.DATE_FORMAT";
  /**
   * buildExecutionObjectPut writes this after each entry in the column data list and the column
   * rowid list, so a list with one entry ends with a single trailing delimiter.
   */
  public static final String PARAM_DELIMITER = "~";

  /**
   * newLookupField reads the lookup's display text from this column and uses it as the field
   * value, trimmed when it is a String.
   */
  public static final String LU_DISPLAY_NAME = "LU_DISPLAY_NAME";
  /**
   * newLookupField turns this column's value into the field name, calling toString and then trim,
   * so a lookup row must have a non-null value here.
   */
  public static final String LU_VALUE        = "LU_VALUE";

  /**
   * Cache for getSearchLimit(); -1 means not yet computed. The first call fills it from match
   * properties or database info, and later calls on this processor reuse that value.
   */
  private int getSearchLimit = -1;
  private static final Logger log = Logger.getLogger(RequestProcessorAdaptor.class);
  
  /**
   * Day-month-year with 24-hour time; toDbDateTimeClause formats dates with this pattern, and
   * DB_DATE_TIME_FORMAT describes the same layout in database terms, so the two must change
   * together.
   */
  public static final SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

  /**
   * Used to format a Date object into a string that can be used in where clauses for date fields so that the
   * date field is formatted properly for the database. 
   */
  protected static final String DB_DATE_TIME_FORMAT = "DD-MM-YYYY HH24:MI:SS";

  /**
   * Static and shared by every processor; preProcess, postProcess and the static getRowid each
   * restart its timer, and lap labels are perfPrefix followed by a step number.
   */
  private static final SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.RequestProcessorAdaptor");
  protected static final String perfPrefix = "MRMServer SIFAPI ";

  /**
   * Default set of object types a typed uid may name; validateQuanotroObjectTypeForRequest rejects
   * a typed uid outside the list that getSupportedQuanotroObjectTypeForRequest returns, and
   * subclasses can return a different list.
   */
  private static final List<QuanotroObjectType> supportedQuanotroObjectTypeList = new ArrayList<QuanotroObjectType>();
  static {
    supportedQuanotroObjectTypeList.add(QuanotroObjectType.PACKAGE);
    supportedQuanotroObjectTypeList.add(QuanotroObjectType.BASE_OBJECT);
    supportedQuanotroObjectTypeList.add(QuanotroObjectType.XREF);
    supportedQuanotroObjectTypeList.add(QuanotroObjectType.MAPPING);
    supportedQuanotroObjectTypeList.add(QuanotroObjectType.DEPENDENT_OBJECT);
    supportedQuanotroObjectTypeList.add(QuanotroObjectType.REMOTE_PACKAGE);
  }

  /**
   * Filled by initializeDatabaseConnection and possibly replaced there by a per-user connection;
   * isInUserExitContext, getRowid, locks and SQL checks all read it.
   */
  protected AbstractConnectionData connectionData = null;
  /**
   * Stays null in user exit context, because initializeDatabaseConnection builds or reuses a
   * profile only outside that context; getUsername then falls back to the request.
   */
  protected UserProfile userProfile = null;
  /**
   * Set by canExecuteRequest to the decision per requested resource; an empty map means no check
   * was needed (administrator or user exit context).
   */
  protected Map<String, AuthorizationDecision> accessDecisions;
  /**
   * Per-column decisions for optional resources; getAllowedPackageColumnsList treats null or empty
   * as "every column allowed" and drops a column only on an explicit denial.
   */
  private Map<String, AuthorizationDecision> optionalAccessDecisions;
  protected QuanotroRequest request;
  /**
   * Starts as the empty string, holds the group returned by acquireLock, and becomes null after
   * releaseLock removes the locks.
   */
  private String lockGroup = "";
  /**
   * Read from LockUtil in preProcess; when true, acquireLock and releaseLock act even if the
   * caller passes notApiBatchInterop as false.
   */
  private boolean apiBatchInterop = false;
  
  /**
   * Created lazily by table() from connectionData and request, so it reflects the request stored
   * at first use.
   */
  private SifTable table;

  /**
   * Not assigned in this class; executeBackfillFromRecodKey dereferences it when backfill is
   * needed, so a subclass must set it before that call.
   */
  protected BackfillUtil backfillUtil;
  
  /**
   * Creates a new interactCleanse object instance.
   *
   * @param connectionData the connection data
   * @param matchServer whether the match server is used
   *
   * @return com.torsanor.cmx.server.interact.InteractCleanse
   *
   * @throws ReposException if the server url cannot be resolved
   */
  protected InteractCleanse createInteractCleanse(AbstractConnectionData connectionData, boolean matchServer) throws ReposException {

    // In a batch process that is not server-side batch, the in-process implementation is returned
    // and no URL is resolved; otherwise a client is bound to the cleanse or match URL chosen by
    // matchServer.
    if (BESContext.isBatchProcess() && !BESContext.isServerSideBatch()) {
      return new InteractCleanseImpl();
    }

    String serverUrl = ServerUtil.getCleanseMatchUrl(connectionData, matchServer, true);
    return new InteractCleanseClient(serverUrl);
  }

  /**
   * Get the privilege type for the request.  Overridden
   *
   * @return the privilege type
   */
  protected abstract PrivilegeType getPrivilegeType();

  /**
   * Names the clause of the template statement that the caller's text replaces; NONE builds the
   * unmodified template used as the reference.
   */
  private enum SelectStatementsElements {
    NONE, COLUMNS, TABLES, CONDITION, ORDERBY};
  /**
   * Template clause texts; the STMT_ADV_ variants use the COLUMN.table|column uid form expected by
   * the advanced parser, while the plain ones use table.column.
   */
  private static final String STMT_COLUMNS = "column";
  private static final String STMT_TABLES = "table";
  private static final String STMT_CONDITIONS = "table.column = 'value'";
  private static final String STMT_ORDER_BY = "table.column ASC";
  private static final String STMT_ADV_CONDITIONS = "COLUMN.table|column = 'value'";
  private static final String STMT_ADV_ORDER_BY = "COLUMN.table|column ASC";
  /**
   * Parsed once in the static block below; compareSelectStatementsElements compares each request's
   * parsed statement against the one matching its advanced flag.
   */
  private static SelectStatement TEST_SELECT_STATEMENT;
  private static SelectStatement TEST_ADV_SELECT_STATEMENT;
  
  /**
   * Copied from noAuth in preProcess; when true, allowInnerSelectStatementsInWhereCondition
   * permits inner selects and detectSqlInjectionInSortCriteria skips its check.
   */
  protected boolean previouslyAuthenticated = false; 

  static {
    // Both templates are built and parsed at class load; a parse failure throws from the static
    // initializer, so class initialization fails and no processor of this family can be created.
    String selectStatementStr = constructTestSelectStatement(SelectStatementsElements.NONE, null, false);
    try{
      TEST_SELECT_STATEMENT = parseSelectStatement(selectStatementStr, false);
    } catch (Exception e) {
      throw new SipRuntimeException("SIP-14150");
    }
    selectStatementStr = constructTestSelectStatement(SelectStatementsElements.NONE, null, true);
    try{
      TEST_ADV_SELECT_STATEMENT = parseSelectStatement(selectStatementStr, true);
    } catch (Exception e) {
      throw new SipRuntimeException("SIP-14150");
    }
  }

  public UserProfile getUserProfile() {
    return userProfile;
  }

  protected SifTable table() {
    // Must not be called before preProcess has set connectionData and request, because the wrapper
    // is created once from both and then cached for this processor's lifetime.
    if (table == null) {
      table = SifTable.create(connectionData, request, supportsRemotePackage());
    }
    return table;
  }

  protected boolean supportsRemotePackage() {
    // Passed to SifTable.create by table(); subclasses return true to let the table wrapper
    // resolve remote packages.
    return false;
  }

  public void preProcess(QuanotroRequest request, boolean inEjbContext, boolean noAuth) {
    perfLog.start();
    // Order matters: noAuth is recorded before the connection is built, and apiBatchInterop is
    // read only after initializeDatabaseConnection has set connectionData. The request field is
    // assigned only afterwards, so code run during initializeDatabaseConnection cannot rely on it.
    previouslyAuthenticated = noAuth;
    initializeDatabaseConnection(request, inEjbContext, noAuth);
    apiBatchInterop = LockUtil.getApiBatchIterop(connectionData);
    perfLog.debugLapTime(perfPrefix + "1 ");
    this.request = request;
    try {
      validateQuanotroObjectTypeForRequest(request);
      // User exit context is tested through the connectionData type set above; outside it a
      // refused request throws with the connected user's name and the request name.
      if (!isInUserExitContext() && !canExecuteRequest(request)) { // Authorization is not checked in user exit context.
          perfLog.debugLapTime(perfPrefix + "2 ");
          throw new SipRuntimeException("SIP-14114", 
                (Object) new String[] {connectionData.getConnectedUser().getUserName(), 
                request.getRequestName()}, (Object) null);
      }
      if (isInUserExitContext()) {
        // call getPrivilegeType in user exit context
        getPrivilegeType();
        // Empty maps make later column lookups find no decisions, so getAllowedPackageColumnsList
        // allows every column in user exit context.
        setAccessDecisions(Collections.EMPTY_MAP);
        setOptionalAccessDecisions(Collections.EMPTY_MAP);
      }
    }
    catch (ReposException e) {
      // Repository and data access failures during validation or authorization are both wrapped in
      // the same error code with the original exception as cause.
      perfLog.debugLapTime(perfPrefix + "3 ");
      throw new SipRuntimeException("SIP-14115", null, null, e);
    } catch (DataAccessException e) {
      perfLog.debugLapTime(perfPrefix + "3 ");
      throw new SipRuntimeException("SIP-14115", null, null, e);
    }
    perfLog.debugLapTime(perfPrefix + "4 ");
  }
  
  public void postProcess(QuanotroRequest request, boolean inEjbContext) throws DataAccessException {
    perfLog.start();
    // Thread-local credential, connection data and profile are cleared before the transaction
    // ends; the connectionData field still refers to the connection afterwards.
    SAManager.resetThreadLocals();

    releaseDatabaseConnection(inEjbContext);
    perfLog.debugLapTime(perfPrefix + "5 ");
  }

  /**
   * Returns the connectionData.
   * 
   * @return ConnectionData
   */
  public ConnectionData getConnectionData() {
    return connectionData;
  }

  /**
   * Sets the connectionData.
   * 
   * @param connectionData The connectionData to set
   */
  private void setConnectionData(AbstractConnectionData connectionData) {
    this.connectionData = connectionData;
  }
  
  public boolean getBooleanProperty(String propertyName, boolean defaultValue) {
    // Only a missing property yields defaultValue; Boolean.valueOf returns true just for "true" in
    // any case, so a value such as "yes" gives false rather than the default.
    String string = AppProperties.getInstance().getProperty(propertyName);
    if (string == null) {
      return defaultValue;
    }
    try {
      return Boolean.valueOf(string).booleanValue();
    } catch (Exception e) {
      return defaultValue;
    }
  }

  protected ReposDatabase getReposDatabase(String database) throws ReposException {
    // A null id returns null with no lookup, while a non-null id that matches no database throws
    // SIP-10068 with that id.
    ReposDatabase reposDatabase = null;
    if (database != null) {
      reposDatabase = ReposDatabase.getDatabaseById(database, false);
      if (reposDatabase == null) {
        throw new SipRuntimeException("SIP-10068", (Object) database, (Object) null);
      }
    }

    return reposDatabase;
  }

  /**
   * Initialize the database connection for the request.
   * 
   * @param request The QuanotroRequest
   */
  protected void initializeDatabaseConnection(QuanotroRequest request, boolean inEjbContext, boolean noAuth) {
    // Builds, in order, the security credential, connection data and user profile for this thread,
    // authenticates unless noAuth, sets the connected user and starts the transaction. Checked
    // failures are mapped to error codes at the end of the method.
    try {
      String username = request.getUsername();
      String applicationName = null;
      String originalUsername = username;
      // A user name of the form "app/user" is split so the first part becomes the application name
      // and the second the user name; for "appA/user1" the credential gets user "user1" and
      // application "appA".
      if (originalUsername != null && originalUsername.contains("/")) {
        String[] userInst = originalUsername.split("/");
        if (userInst[1] != null && !StringUtils.isEmpty(userInst[1])) {
          username = userInst[1];
        }
        if (userInst[0] != null && !StringUtils.isEmpty(userInst[0])) {
          applicationName = userInst[0];
        }
      } 
      Password password = request.getPassword();
      String databaseId = request.getOrsId();
      byte[] payload = request.getSecurityPayload();
      String passwordString = null;
      // An encrypted password is decrypted before any further use; an IllegalArgumentException
      // from decryption is reported as SIP-18064 with its message.
      if (password != null) {
        passwordString = password.getPassword();

        // Decrypt the password if it's encrypted.
        if (password.isEncrypted()) {
          try {
            passwordString = StringUtil.decryptWithHubPrivateKeyOrBlowfish(passwordString);
          } catch (IllegalArgumentException e) {
            throw new SipRuntimeException("SIP-18064", e.getMessage(), null, e);
          }
        }
      }
      // The password text itself may carry a session security payload; when it does, it replaces
      // the request's payload. An AccessException from that probe is only logged, and the
      // request's own payload is kept.
      if (passwordString != null) {
        byte[] data = passwordString.getBytes(StandardCharsets.UTF_8);
        try {
          if (MDMSessionHelper.isMDMSessionSecurityPayload(data)) {
            payload = data;
          }
        } catch (AccessException e) {
          LOG.warn("SIF request Password doesn't contain MDM Session ID", e);
        }        
      }
      
      try {
        // For a session payload the session must still be valid. The credential stored in the
        // session becomes the thread-local one, with the request's ORS id overriding its database
        // id, and a user name given in the request must equal the session's user ignoring case, or
        // else is taken from the session.
        if (MDMSessionHelper.isMDMSessionSecurityPayload(payload)) {
          String sessionID = MDMSessionHelper.getMDMSessionId(payload);
          MDMSessionManager mgr = ServerCache.getMDMSessionManager();
          if (!mgr.isSessionValid(sessionID)) {
            throw new SipRuntimeException("SIP-18028");
          }

          // get the SC from the session
          Map<String, Serializable> sessionData = mgr.getSessionAttributes(sessionID);
          SecurityCredential sc = (SecurityCredential) sessionData.get("SecurityCredentials");
          if (null != sc) {
            //user name and user ORS could be null in SC
            if (null != databaseId) {
              sc.setDatabaseId(databaseId);
            }
            SAManager.setThreadLocalSecurityCredential(sc);

            if (username != null) {
              if (!username.equalsIgnoreCase(sc.getUsername())) {
                throw new SipRuntimeException("SIP-18024", new String[] {username, "User name in a SIF request doesn't match a user in an MD session"}, "");
              }
            } else {
              username = sc.getUsername();
            }
          }
        }
      } catch (AccessException | MDMSessionException e) {
        // problem w/ MDM session id in request
        LOG.error("Problem handling MDM Session ID", e);
        throw new SipRuntimeException("SIP-18028");
      }

      SecurityCredential sc = null;
      try {
        // A credential already on the thread, from the session branch above or from earlier work
        // on this thread, is reused; otherwise one is built from the request values and published.
        sc = SAManager.getThreadLocalSecurityCredential();
        if (sc == null) {
          sc = new SecurityCredential();
          sc.setUsername(username);
          sc.setPassword(passwordString);
          sc.setDatabaseId(databaseId);
          sc.setPayload(payload);
          sc.setApplicationName(applicationName);
          SAManager.setThreadLocalSecurityCredential(sc);
        }

        boolean connectionDataPreset = false;
        // Connection data left on the thread by earlier processing is reused, and
        // connectionDataPreset then stops the code below from replacing it or storing it again.
        if (SAManager.getThreadLocalConnectionData() != null) {
            log.debug("Reusing existing connectionData. Setting connectionDataPreset=true and connectionData=SAManager.getThreadLocalConnectionData()...");
            connectionDataPreset=true;
            setConnectionData(SAManager.getThreadLocalConnectionData());
        }

        if (!connectionDataPreset) {
          // With no ORS id the processor connects to the master database and looks up the
          // connected user by name; with an id, the database must exist and accept connections,
          // otherwise a ReposException is thrown and mapped to SIP-14113.
          if (databaseId == null || databaseId.length() == 0) {
            log.debug("ORS Id was not provided. Setting connectionData to MasterDatabaseConnection...");
            setConnectionData(DataSourceConnectionData.createMasterDatabaseConnection(!inEjbContext,
                    ReposDatabase.getMasterDatabase(false)));
            ReposUser user = ReposUser.getUser(username, !inEjbContext);
            connectionData.setConnectedUser(user);
          } else {
            log.debug("Resolving database by ORS Id " + databaseId + "...");
            ReposDatabase database = getReposDatabase(databaseId);
            if (!database.canConnectToDatabase()) {
              throw new ReposException(ReposExceptionError.DATABASE_CONNECT_FAILURE, log);
            }
            setConnectionData((AbstractConnectionData) database.getConnection());
          }

          SAManager.setThreadLocalConnectionData(connectionData);
        }

        boolean inUserExitContext = isInUserExitContext();

        // User Exit Settings.
        if (!inUserExitContext) {
          // An existing profile is reused only when connection data was preset, authentication is
          // skipped and a profile is on the thread; otherwise SAManager builds one from the
          // credential and connection.
          if (connectionDataPreset && noAuth && SAManager.getThreadLocalUserProfile() != null) {
            userProfile = SAManager.getThreadLocalUserProfile();
          } else {
            userProfile = SAManager.getInstance().createUserProfile(sc, connectionData);
          }

          // For a freshly resolved ORS connection, the database connection is replaced by the
          // per-user one from SAManager, given the profile's role names, and published on the
          // thread in place of the one stored above.
          if (databaseId != null && databaseId.length() != 0 && !connectionDataPreset) {
            log.debug("Setting connectionData=SAManager.getInstance().getConnectionData() for user " + username + ", ORS Id " + databaseId + "...");
            setConnectionData(SAManager.getInstance().getConnectionData(username, databaseId, !inEjbContext));
            connectionData.setUserRoles(userProfile.getUserRoleNames());
            SAManager.setThreadLocalConnectionData(getConnectionData());
          }
        } else {
          // In user exit context no profile is built; the connected user is looked up by name
          // instead.
          ReposUser user = ReposUser.getUser(username, !inEjbContext);
          connectionData.setConnectedUser(user);
        }

        // Unless noAuth is set, application users are refused outright before identity validation
        // runs with the application name parsed earlier.
        if (!noAuth) {
          // Check that the user is not an application user.
          if (username != null) {
            ReposUser user = ReposUser.getUser(username, !inEjbContext);
            if (user.isApplicationUser()) {
              throw new AccessException(AccessStatus.USER_ACCOUNT_DISABLED, "User [" + user.getName() + "] is an application user. Application user cannot login to the system.");
            }
          }
          SAManager.getInstance().validateIdentity(request, userProfile, applicationName);
        }

        // Set the connected user from the user profile
        if (!inUserExitContext) {
          // When the profile's payload is a repository user, that user becomes the connected user
          // with the given password, and the connection's database transaction flag is copied onto
          // it. Otherwise the user is looked up by name, taken from the profile if the request had
          // none, and the password is set only when authentication ran.
          if (userProfile.getPayload() != null && userProfile.getPayload() instanceof ReposUser) {
            ((ReposUser) userProfile.getPayload()).setGivenPassword(passwordString);
            this.connectionData.setConnectedUser(((ReposUser) userProfile.getPayload()));
            boolean useDBTx = this.connectionData.isUseDBTx();
            this.connectionData.getConnectedUser().setUseDBTx(useDBTx);
          } else {
            if (StringUtil.isEmpty(username) && !StringUtil.isEmpty(userProfile.getUsername())) {
              username = userProfile.getUsername();
            }
            if (username != null) {
              ReposUser internalUser = ReposUser.getUser(username, !inEjbContext);
              if (internalUser != null) {
                if (!noAuth) {
                  internalUser.setGivenPassword(passwordString);
                }
                this.connectionData.setConnectedUser(internalUser);
              }
            }
          }
          SAManager.setThreadLocalUserProfile(userProfile);
        }
        if (connectionData != null) {

          // In case we're trying to connect to a "master database", then the
          // database ID had better not be set
          if (connectionData.connectedToMasterDatabase() && databaseId != null && databaseId.length() != 0) {
            throw new SipRuntimeException("SIP-14252", databaseId, null, null);
          }

          // Outside an EJB context a single transaction is started here and ended in
          // releaseDatabaseConnection; ApplyChangeListRequest is excluded and never gets this
          // transaction.
          if (!inEjbContext && !(request instanceof ApplyChangeListRequest)) {
            connectionData.startSingleTransaction();
          }
        }
        // Versioning context is set up only for ORS connections, not for the master database.
        if (!connectionData.connectedToMasterDatabase()) {
          VersioningUtil.setupContext(connectionData);
        }
      } catch (DataAccessException e) {
        // DataAccessException messages are already externalized, so all of them are joined with
        // newlines under the original error code; the other checked exceptions map to fixed codes
        // with the user name.
        throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), SipRuntimeException.getAllMessages(
            e, "\n"), null, null);
      } catch (AccessException e) {
        throw new SipRuntimeException("SIP-14112", username, null, e);
      } catch (ReposException e) {
        throw new SipRuntimeException("SIP-14113", username, null, e);
      } catch (SamAuthenticationException e) {
        throw new SipRuntimeException("SIP-18024", new String[] {e.getLocalizedMessage(), username}, null, e);
      }
    } catch (RuntimeException exc) {
      throw exc;
    } catch (Throwable exc) {
      throw exc;
    }
  }

  protected boolean isInUserExitContext() {
    // instanceof is false for null, so this returns false until initializeDatabaseConnection has
    // set connectionData.
    return getConnectionData() instanceof UserExitConnectionData;
  }

  private void releaseDatabaseConnection(boolean inEjbContext) 
    throws DataAccessException 
  {  
    // Mirrors the start condition in initializeDatabaseConnection: only a transaction begun
    // outside an EJB context and still open is ended.
    if (!inEjbContext && connectionData != null && connectionData.isInSingleTransaction()) {
      connectionData.endSingleTransaction();
    }
  }

  protected OrsAccessEjb getOrsAccessEjb() {
    // Each call performs a fresh lookup through the local EJB lookup factory; nothing is cached.
    return LocalEjbLookupFactory.getEjbLookup().lookup("OrsAccessEjbBean", OrsAccessEjb.class);
  }
  
  private ReadEjb getReadEjb() {
    return LocalEjbLookupFactory.getEjbLookup().lookup("ReadEjb", ReadEjb.class);
  }

  protected AdminRepository getAdminRepository() {
    return LocalEjbLookupFactory.getEjbLookup().lookup("AdminRepositoryBean", AdminRepository.class);
  }

  protected String getMatchRuleRowId(String uid) {
    // A null or empty uid yields null; otherwise the text after the first '.' (or the whole uid)
    // must split on '|' into exactly three tokens: table, rule set and rule number.
    if (uid == null || uid.length() == 0) {
      return null;
    }
    String objectName = null;
    int i = uid.indexOf('.');
    if (i >= 0) {
      objectName = uid.substring(i + 1);
    } else {
      objectName = uid;
    }
    StringTokenizer stringTok = new StringTokenizer(objectName, "|");
    if (stringTok.countTokens() != 3) {
      throw new SipRuntimeException("SIP-14268", uid, null, null);
    }

    String tableName = stringTok.nextToken();
    String ruleSetName = stringTok.nextToken();
    String ruleNumber = stringTok.nextToken();
    // The rule number must parse as an int, or Integer.parseInt throws NumberFormatException; for
    // a name "C_PARTY|Set1|2" the lookup uses table C_PARTY, rule set Set1 and rule 2, and an
    // unknown rule gives SIP-14137.
    ReposMatchRuleDataObject ruleDataObject = ReposFactory.getReposMatchRuleDataObject(getConnectionData(), tableName, ruleSetName, Integer.parseInt(ruleNumber));
    if (ruleDataObject == null) {
      throw new SipRuntimeException("SIP-14137", new String[] {"Match Rule", uid}, null, null);
    }
    return ruleDataObject.getPrimaryKey();
  }

  protected String makeResourceUid(String uid)
  {
    // The current connection's database id is combined with the uid, so the same object uid yields
    // different resource uids in different databases.
    return SAManager.SamUtilities.makeResourceUid(getConnectionData().getDatabaseId(), uid); 
  }
  
  /**
   * Get the list of the requested resources (SecureResource list).
   *
   * @param request The QuanotroRequest
   *
   * @return The list of requested resources
   */
  protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) 
  {
    // Only requests carrying an object uid produce a resource, built from the table wrapper's full
    // uid; other requests give an empty list to the authorization check.
    if (QuanotroObjectUidProvider.class.isInstance(request)) {
      return getRequestedResourceList(table().fullObjectUid());
    } else {
      return Collections.emptyList();
    }
  }

  
  protected List<SecureResource> getRequestedResourceList(String resourceId) 
  {
    ArrayList<SecureResource> resourceList = new ArrayList<SecureResource>();  
    resourceList.add(makeSecureResource(resourceId));
    return resourceList;
  }

  
  private void validateQuanotroObjectTypeForRequest(QuanotroRequest request)
  {
    // Only typed uids, those containing a '.', are checked against the supported list; a bare name
    // passes with just a debug message.
    if (QuanotroObjectUidProvider.class.isInstance(request))
    {
      log.debug(" In validateQuanotroObjectTypeForRequest: The request is an instance of QuanotroObjectUidProvider");
      QuanotroObjectUidProvider uidProviderRequest = (QuanotroObjectUidProvider)request;
      QuanotroObjectType type = null;
      if (uidProviderRequest.getQuanotroObjectUid()!= null) 
      {
        if ( uidProviderRequest.getQuanotroObjectUid().indexOf('.') >= 0) {
          type = QuanotroObjectType.getQuanotroObjectType(uidProviderRequest.getQuanotroObjectUid());
          if (!getSupportedQuanotroObjectTypeForRequest().contains(type))
          {
            throw SipRuntimeException.create("SIP-14304", uidProviderRequest.getQuanotroObjectUid(), null, null);
          }
        } else {
          log.debug(" In validateQuanotroObjectTypeForRequest: The quanotro object type is not specified");
        }
      }
    }
  }
  
  
  protected List<QuanotroObjectType> getSupportedQuanotroObjectTypeForRequest()
  {
    return supportedQuanotroObjectTypeList;
  }

  
  protected SecureResource makeSecureResource(String uid)
  {
    String resourceUid = makeResourceUid(uid);
    return new SecureResource(resourceUid);
  }
  
  /**
   * Get the list of the optional requested resources (SecureResource list).
   * By default the resource list is empty.
   *
   * @param request The QuanotroRequest
   *
   * @return The optional list of requested resources
   */
  protected List<SecureResource> getOptionalResourceList(QuanotroRequest request) 
  {
    return Collections.emptyList();
  }


  /**
   * Get a list of the optional secured package columns resources (SecureResource list).
   * 
   * @param request The QuanotroRequest
   * 
   * @return The optional list of requested package columns resources
   */
  protected List<SecureResource> getOptionalPackageColumnsResourceList(QuanotroRequest request) 
  {
    // Returns a secure resource per column only when the requested object is a custom or remote
    // package or ultimately a base or dependent object; every other request gets an empty list.
    if (QuanotroObjectUidProvider.class.isInstance(request)) {
      QuanotroObjectUidProvider sop = (QuanotroObjectUidProvider)request;
      String resourceId = sop.getQuanotroObjectUid();
      resourceId = getFullResourceUid(resourceId);
  
      QuanotroObjectType.getQuanotroObjectType(resourceId);
      // check to see if we have a table that has columns. If so return the full list
      // this defaults to package (if local or remote) or base object so any descendant from one of those is covered
      if (table().isCustomPackage() || table().isRemotePackage() || table().isUltimateBaseObject() || table().isUltimateDependentObject()) {
        return getPackageColumnsResourceList();
      }
    }
    return Collections.emptyList();
  }

  
  // force parameter to be a full object uid, this is only used internally in the class
  protected String getFullResourceUid(String resourceId)
  {
    // Only error SIP-14155 is treated as "no type given" and causes the name to be wrapped as a
    // package uid; any other failure is rethrown unchanged.
    try {
      QuanotroObjectType.getQuanotroObjectType(resourceId);
    } catch (SipRuntimeException e) {
      if (e.getErrorCode().equals("SIP-14155")) {
        // if there is no type then we assume it is a package
        resourceId = QuanotroObjectType.PACKAGE.makeUid(resourceId);
      }
      else {
        // rethrow if not unknown
        throw e;
      }
    }
    return resourceId;
  }
  
  protected String getUltimateParentColumnUid(ReposColumn column)
  { 
    // Returns null when the column has no ultimate parent; otherwise the uid names the parent
    // column within its owning table and is scoped to the current database.
    String columnUid = null;
    try
    {
      ReposColumn parentColumn = getUltimateParentColumn(column);
      if (parentColumn == null) {
        return null;
      }
      ReposTable parentTable = parentColumn.getOwningTable();
      columnUid = 
        makeResourceUid(QuanotroObjectType.COLUMN.makeUid(
          QuanotroObjectType.makeQuanotroObjectName(parentTable.getPhysicalName(), parentColumn.getPhysicalName())));

    }
    catch(ReposException e)
    {
      // Add some context to the exception
      throw new SipRuntimeException("SIP-14137", new String[]{"column", column.getPhysicalName()}, null, e);
    }
    return columnUid;
  }
  
  protected SecureResource getUltimateParentColumnSecureResource(ReposColumn column)
  {
    // Produces a resource holding both the parent column uid and its owning table uid; parents
    // owned by anything but a base object or dependent object yield null, which callers skip.
    String columnUid = null, tableUid;
    try
    {
      ReposColumn parentColumn = getUltimateParentColumn(column);
      if (parentColumn == null) {
        return null;
      }
      ReposTable parentTable = parentColumn.getOwningTable();
      if (parentTable.getType().equals(TableType.BASE_OBJECT))
      {
        tableUid = 
            makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(parentTable.getPhysicalName()));
      }
      else if (parentTable.getType().equals(TableType.DEPENDENT_OBJECT))
      {
        tableUid = 
            makeResourceUid(QuanotroObjectType.DEPENDENT_OBJECT.makeUid(parentTable.getPhysicalName()));
      }
      else
      {
        return null;
      }
      columnUid = 
        makeResourceUid(QuanotroObjectType.COLUMN.makeUid(
          QuanotroObjectType.makeQuanotroObjectName(parentTable.getPhysicalName(), parentColumn.getPhysicalName())));
      return new SecureResource(columnUid, tableUid);
      
    }
    catch(ReposException e)
    {
      // Add some context to the exception
      throw new SipRuntimeException("SIP-14137", new String[]{"column", column.getPhysicalName()}, null, e);
    }
  }
  
  
  // Get Ultimate parent column uid if any, if column is not part of resource passed in return null.
  protected String getUltimateParentColumnUid(String columnName, ReposTable reposPackage, ConnectionData connectionData)
  {
    // Returns null with an info log when the package lacks the column, so callers can ignore
    // columns outside the resource.
    try
    {
      ReposColumn column = reposPackage.getColumnByPhysicalName(columnName);

      if (column == null) 
      {
        // If the column does not exist in the package, then do not report it. 
        log.info("column "+columnName+" not found in package "+reposPackage.getPhysicalName()+"; returning null");
        return null;
      }

      ReposColumn parentColumn = getUltimateParentColumn(column);

      ReposTable parentTable = parentColumn.getOwningTable();
      return makeResourceUid(QuanotroObjectType.COLUMN.makeUid(
          QuanotroObjectType.makeQuanotroObjectName(parentTable.getPhysicalName(), parentColumn.getPhysicalName())));

    }
    catch(ReposException e)
    {
      // Add some context to the exception
      throw new SipRuntimeException("SIP-14137", new String[]{"column", columnName}, null, e);
    }
  }

  protected List<SecureResource> getPackageColumnsResourceList(ReposTable pkg)
  {
    // Custom package columns without a parent column are skipped because they have no underlying
    // column to secure; columns whose parent resolves to null are also left out.
    ArrayList<SecureResource> columnResourceList = new ArrayList<SecureResource>();

    List<ReposColumn> columnList = pkg.getColumns();
    boolean isCustom = pkg instanceof ReposPackage && ((ReposPackage)pkg).isCustomPackage();
    for (ReposColumn column : columnList) {
      if (isCustom &&
          column.getParentColumnId() == null) { // skip for custom package
        continue;
      }
      SecureResource resource = getUltimateParentColumnSecureResource(column);
      if (resource != null) {
        columnResourceList.add(resource);
      }
    }
    return columnResourceList;
  }
  
  
  protected List<SecureResource> getPackageColumnsResourceList()
  {
    // Same filtering as the overload above, but over the table wrapper's columns; table() runs
    // first in this method, so the table field read in the loop is already set.
    ArrayList<SecureResource> columnResourceList = new ArrayList<SecureResource>();

    List<ReposColumn> columnList = table().columns();
    for (ReposColumn column : columnList) {
      if (table.isCustomPackage() && column.getParentColumnId() == null) { // skip for custom package
        continue;
      }
      SecureResource resource = getUltimateParentColumnSecureResource(column);
      if (resource != null) {
        columnResourceList.add(resource);
      }
    }
    return columnResourceList;
  }
  
  protected List<String> getAllowedPackageColumnsList(ReposPackage pkg)
  {
    return getAllowedPackageColumnsList(pkg, pkg.isCustomPackage());
  }
  
  protected List<String> getAllowedPackageColumnsList(ReposTable table, boolean isCustomPackage)
  {
    // A column is kept when there are no optional decisions, when it is a custom package column
    // without a parent, or when its parent column's decision is missing or allowed; only an
    // explicit denial drops it. An empty result raises SIP-18026 naming the table.
    ArrayList<String> allowedColumnList = new ArrayList<String>();
    List<ReposColumn> columnList = table.getColumns();
    for (ReposColumn column : columnList) {
      String columnName = column.getPhysicalName();
      // custom package columns without a parent column are not checked
      if (optionalAccessDecisions == null || optionalAccessDecisions.isEmpty()
          || (isCustomPackage && column.getParentColumnId() == null))
      {
        allowedColumnList.add(columnName);
      }
      else
      {
        String columnUid = this.getUltimateParentColumnUid(column);
        AuthorizationDecision decision = this.optionalAccessDecisions.get(columnUid);
        if ((decision != null && decision.isAllowed()) || decision == null) {
          allowedColumnList.add(columnName);
        }
      }
    }
    if (allowedColumnList == null || allowedColumnList.size() == 0) {
      throw new SipRuntimeException("SIP-18026", (Object) table.getPhysicalName(), (Object) null);
    }
    return allowedColumnList;
  }

  /**
   * Works out if the current user is an administrator.
   * 
   * @return true if the current user is an administrator
   */
  public boolean isAdminUser() {
    // Reports false when no user is connected, instead of failing.
    ReposUser user = getConnectionData().getConnectedUser();

    if (user != null) {
      return user.isAdministrator();
    } else {
      return false;
    }
  }

  
  /**
   * Check if the request can be executed.
   *
   * @param request the request
   *
   * @return true if the request is allowed
   */
  protected boolean canExecuteRequest(QuanotroRequest request) throws ReposException, DataAccessException {
    // Privilege NONE skips authorization. Administrators get empty decision maps and pass. A
    // thread-local access flag, set further down by the first request checked on this thread, lets
    // later secondary requests pass without a check.
    PrivilegeType privilegeType = getPrivilegeType();
    if (privilegeType.equals(PrivilegeType.NONE)) {
      log.debug("The request does not require authorization: " + request.getRequestName());
      return true;
    }
    ReposUser user = getConnectionData().getConnectedUser();

    if (user != null) {
      if (user.isAdministrator()) {
        String userName = user.getUserName();
        log.debug("The user " + userName + " is an administrator, so execute the request " + request.getRequestName());
        // Admin is allowed access to all.  Empty out the decision lists.
        setAccessDecisions(Collections.<String, AuthorizationDecision>emptyMap());
        setOptionalAccessDecisions(Collections.<String, AuthorizationDecision>emptyMap());
        return true;
      }
      // If this is a secondary request then we don't need to check authorization
      if (SAManager.getThreadLocalAccessAllowed() != null) {
        log.debug(request.getRequestName() + " is a secondary request, access granted bypassing authorization");
        return true;
      }
    }
    
    List<SecureResource> resourceList = getRequestedResourceList(request);
    boolean isAllowed = false; 
    // SIP-18019 from the access check means a denial and returns false; any other error
    // propagates.
    try {
      setAccessDecisions(SAManager.getInstance().isAccessAllowed(resourceList, privilegeType, userProfile));
      isAllowed = true; 
    } catch (SipRuntimeException ex) {
      if (ex.getErrorCode().equals("SIP-18019")) {        
        return false;
      } else {
        throw ex;
      }
    }
    // Every required decision must be allowed; the loop stops at the first denial, leaving
    // isAllowed false.
    Iterator<String> iter = getAccessDecisions().keySet().iterator();
    while (iter.hasNext() && isAllowed) {
      String key = iter.next();
      final AuthorizationDecision decision = getAccessDecisions().get(key);
      isAllowed &= decision.isAllowed();
    }
    if (!isAllowed) {
      return false;
    }
    // The flag is published before the optional check so nested requests on this thread skip
    // authorization; optional decisions use the same privilege type and feed column filtering.
    SAManager.setThreadLocalAccessAllowed(Boolean.TRUE);
    List<SecureResource> optionalList = getOptionalResourceList(request);
    setOptionalAccessDecisions(SAManager.getInstance().isAccessAllowed(optionalList, privilegeType, userProfile));
    return true;
  }

  /**
   * Get the package object for the requested uid.
   *
   * @param quanotroObjectUid The UID of the resource - here is the requested package
   *
   * @return The package object
   */
  protected ReposPackage getPackage(String quanotroObjectUid)
  {
    // The uid is reduced to a package name before delegating, and the overload reduces it again; a
    // null uid yields a null package.
    return getPackage(QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid, QuanotroObjectType.PACKAGE), connectionData);
  }

  /**
   * Get the packages parent table, then if the table is a Repos Package it continues until it finds it's parent which is not an ReposPackage.
   *
   * @param pkg the package to find the parent for
   *
   * @return The parent table, will return null if no parent exists or it is the parent of it's self.
   */
  protected ReposTable getUltimateNonPackageParentTable(ReposPackage pkg) {
    // Walks up through package parents without loading them, so each parent must already be
    // loaded; the first non-package parent, which may be null, is returned.
    ReposTable parentTable = null;
    while (true)
    {
      parentTable = pkg.getParentTable();
      if (!(parentTable instanceof ReposPackage)) 
      {
        return parentTable;
      }
      pkg = ((ReposPackage) parentTable);
    }
  }

  /**
   * Get the packages parent table, then if the table is a RepostableWithParentAdapter, it continues until it finds it's parent which is not a RepostableWithParentAdapter.
   *
   * @param pkg the package object to find the parent
   * @return The parent table, will return null if no parent exists or it is the parent of itself.
   */
  protected ReposTable getUltimateParentTable(ReposPackage pkg) {
    // Unlike getUltimateNonPackageParentTable, each intermediate table loads its own parent before
    // the next step; a load failure becomes SIP-14283 naming that table.
    ReposTable parentTable = null;
    ReposTableWithParentAdapter childTable = pkg;
    for (;;) {
      parentTable = childTable.getParentTable();
      if (!(parentTable instanceof ReposTableWithParentAdapter)) { 
        return parentTable;
      }
      childTable = (ReposTableWithParentAdapter) parentTable;
      try {
        childTable.loadParentTable(getConnectionData());
      } catch (ReposException e) {
        throw new SipRuntimeException("SIP-14283", childTable.getPhysicalName(), null, e);
      }
    }
  }

  /**
   * Get the packages parent object if it is a BaseObject and return null otherwise. Intermediate packages and cross reference tables are skipped.
   * 
   * @param pkg the package to find the parent for
   * 
   * @return The parent base object, or null if the first non package parent is not a base object.
   */
  protected ReposBaseObject getFirstNonPackageParentIfBaseObject(ReposPackage pkg) {
    // Packages and cross-reference tables are both passed through, loading each one's parent; the
    // walk ends at a base object, which is returned, or at anything else, including null, which
    // yields null.
    ReposTable parentTable = null;
    ReposTableWithParentAdapter childTable = pkg;
    for (;;) {
      parentTable = childTable.getParentTable();
      if (parentTable instanceof ReposPackage
          || parentTable instanceof ReposCrossReferenceTable) {
        childTable = (ReposTableWithParentAdapter) parentTable;
        try {
          childTable.loadParentTable(getConnectionData());
        } catch (ReposException e) {
          throw new SipRuntimeException("SIP-14283", childTable
              .getPhysicalName(), pkg, e);
        }
      } else if (parentTable instanceof ReposBaseObject) {
        return ((ReposBaseObject) parentTable);
      } else return null;
    }
  }
  

  /**
   * Get the ultimate parent column of the given column. This method can be overridden in a subclass.
   *
   * @param column the column
   *
   * @return The ultimate parent column
   */
  protected ReposColumn getUltimateParentColumn(ReposColumn column) throws ReposException
  {
    // Resolution uses this processor's connectionData; overriding this changes how every
    // column-uid and column-resource helper above finds the column to secure.
    return column.getUltimateParentColumn(connectionData);
  }

  /**
   * Get the package object for the requested uid and connectionData.
   *
   * @param quanotroObjectUid the package uid or name
   * @param connectionData the connection data
   *
   * @return The package object
   */
  protected ReposPackage getPackage(String quanotroObjectUid, AbstractConnectionData connectionData)
  {
    // Returns null for a null uid; otherwise loads the package by name with its parent already
    // loaded.
    ReposPackage pkg = null;

    if (quanotroObjectUid != null) 
    {
      String objectName =
        QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid, QuanotroObjectType.PACKAGE);
      pkg = ReposPackage.getPackageByNameParentLoaded(connectionData, objectName);
    }

    return pkg;
  }

  /**
   * Return the resource uid of the table owning the given column: the package uid if the owner is a package,
   * otherwise the base object uid.
   *
   * @param columnUid the column uid
   */
  protected String getOwnerUid(String columnUid) 
  {
    // After the column type is stripped, the name must split on '|' into exactly table and column,
    // and the column must exist. A package owner yields a package uid, any other owner a base
    // object uid, both scoped to the current database.
    columnUid = QuanotroObjectType.getQuanotroObjectName(columnUid, QuanotroObjectType.COLUMN);
    if ((columnUid == null) || (columnUid.length() == 0)) 
    {
      throw new SipRuntimeException("SIP-14129", null, null, null);
    }

    StringTokenizer stringTokenizer = new StringTokenizer(columnUid, "|");
    if (stringTokenizer.countTokens() != 2) 
    {
      throw new SipRuntimeException("SIP-14129", null, null, null);
    }

    String tableName = stringTokenizer.nextToken();
    String columnName = stringTokenizer.nextToken();
    try 
    {
      ReposTable reposTable = ReposTable.getTableByName(connectionData, tableName);
      ReposColumn column = reposTable.getColumnByPhysicalName(columnName);
      if (column == null) 
      {
        throw new SipRuntimeException("SIP-14137", new String[]{"Column", columnUid}, null, null);
      }
      
      if (reposTable instanceof ReposPackage)
      {
        return makeResourceUid(QuanotroObjectType.PACKAGE.makeUid(tableName));
      }
      else
      {
        return makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(tableName));
      }
    } 
    catch (ReposException re) 
    {
      throw SipRuntimeException.appendContext("Table Name=" + tableName, re);
    }
  }

  /**
   * Get the system rowid.
   *
   * @param systemNameOrUid
   *
   * @return The system rowid
   */
  protected String getSystemRowid(String systemNameOrUid) 
  {
    // Unlike the static overload, a null name returns null here instead of being looked up.
    if (systemNameOrUid == null) {
      return null;
    }
    return getSystemRowid(connectionData, systemNameOrUid);
  }
  
  
  public static String getSystemRowid(ConnectionData connectionData, String systemNameOrUid)
  {
    // Accepts a bare system name or a typed system uid; an unknown system gives SIP-14116 and a
    // repository failure SIP-14117.
    try 
    {
      String systemName = 
        QuanotroObjectType.getQuanotroObjectName(systemNameOrUid, QuanotroObjectType.SYSTEM);
      ReposSystem reposSystem = ReposSystem.getSystem(connectionData, systemName);
      if (reposSystem == null) 
      {
        throw new SipRuntimeException("SIP-14116", (Object)new String[]{systemNameOrUid}, (Object) null);
      }
      return reposSystem.getPrimaryKey();
    } 
    catch (ReposException e) 
    {
      throw new SipRuntimeException("SIP-14117", new String[]{systemNameOrUid}, null, e);
    }
  }

  /**
   * Get the rowid for the given parameters.
   *
   * @param quanotroObjectUid
   * @param recordKey
   *
   * @return The rowid
   */
  protected String getRowid(String quanotroObjectUid, RecordKey recordKey) 
  {
    // The package's parent table is the table searched, and the package is passed on so that GBID
    // columns must also appear in the package.
    ReposPackage reposPackage = getPackage(quanotroObjectUid);
    return getRowid(getConnectionData(), reposPackage, reposPackage.getParentTable(), recordKey);
  }

  /**
   * Get the rowid for the table and recordKey.
   *
   * @param recordKey the RecordKey from the request
   *
   * @return The rowid
   */
  public String getRowid(ReposTable reposTable, RecordKey recordKey) 
  {
    return getRowid(getConnectionData(), reposTable, recordKey);
  }

  /**
   * Get the rowid for the pkg, table, and recordKey.
   *
   * @param reposPackage The ReposPackage object
   * @param reposTable The ReposTable object
   * @param recordKey the RecordKey from the request
   *
   * @return The rowid
   */
  protected String getRowidUsingEjb(ReposPackage reposPackage, ReposTable reposTable, RecordKey recordKey) 
  {
    ReadEjb ejb = null;
    // Delegates resolution to the ReadEjb bean; SipException is rethrown unchecked with the table
    // added as context.
    try {
      ejb = getReadEjb();
    
      return ejb.getRowid(getConnectionData(), reposPackage, reposTable, recordKey);
    }
    catch (SipException e) {
      throw SipRuntimeException.appendContext(reposTable, e);
    }
  }
  
  
  public static String getRowid(ConnectionData connectionData, ReposTable reposTable, RecordKey recordKey) {
    return getRowid(connectionData,null,reposTable,recordKey);
  }

  public static String getRowid(ConnectionData connectionData, ReposPackage reposPackage, ReposTable reposTable, RecordKey recordKey) {

    // Resolves a record key to an object row id. The system id is resolved only when a system name
    // is given, and every GBID is validated even when a rowid settles the lookup.
    perfLog.start();
    String rowid = null;
    boolean isBOwithXref = reposTable.getType().equals(TableType.BASE_OBJECT)
                           && ((ReposBaseObject)reposTable).isCrossReferenceEnabled();

    String systemId = null;
    if (StringUtils.isNotBlank(recordKey.getSystemName())) {
      systemId = getSystemRowid(connectionData, recordKey.getSystemName());
    }

    // check gbid's 
    List<String[]> gbidColumns = new ArrayList<String[]>();
    // Each GBID column must exist, be marked as an external uid, belong to the target table and,
    // when a package is given, have a package column whose parent is this column; each failure has
    // its own error code.
    for (Object obj : recordKey.getGBIDs()) {
      GBID gbid = (GBID) obj;
      ReposColumn column = null;
      try
      {      
        column = ReposFactory.createReposColumn(connectionData, QuanotroObjectType.getQuanotroObjectName(gbid.getColumnUid(), QuanotroObjectType.COLUMN));
      }
      catch (SipRuntimeException e) {
        throw new SipRuntimeException("SIP-14175", gbid.getColumnUid(), null, e);
      }
      if (column == null)
        throw new SipRuntimeException("SIP-14176", (Object) gbid.getColumnUid(), (Object) null);
      if (column.isExternalUid() == false)
        throw new SipRuntimeException("SIP-14170", (Object) gbid.getColumnUid(), (Object) null);
      if (!column.getOwningTable().equals(reposTable))
        throw new SipRuntimeException("SIP-14171", (Object) new String[] {gbid.getColumnUid(), reposTable.getPhysicalName()}, (Object) null);
        
      if (reposPackage!=null){
	    if (reposPackage.getColumnByParentRowId(column.getPrimaryKey()) == null)        
	       throw new SipRuntimeException("SIP-14198", (Object) new String[] { gbid.getColumnUid(), reposPackage.getPhysicalName() }, (Object) null);
      }
      gbidColumns.add(new String[] { column.getPhysicalName(), gbid.getValue() });
    }
    // Use the given keys to find the rowid,
    // ordered by level of specificity
    if (StringUtils.isNotBlank(recordKey.getRowid())) 
    {
      if (isBOwithXref)
        rowid = getRowidByRowid(connectionData, reposTable, recordKey);
      else
         rowid = recordKey.getRowid();
    } 
    else if (!isBOwithXref)
      throw new SipRuntimeException("SIP-14148", null, null, null);
    else 
    {
      if (StringUtils.isNotBlank(recordKey.getSourceKey()))
        rowid = getRowidBySourceKey(connectionData, recordKey, systemId, reposTable);
      else if (recordKey.getGBIDs().size() > 0) 
        rowid = getRowidByGBID(connectionData, systemId, gbidColumns, reposTable);
      else if (StringUtils.isNotBlank(recordKey.getRowidXref()))
        rowid = getRowidByRowidXref(connectionData, recordKey, reposTable);
      else 
        throw new SipRuntimeException("SIP-14148", null, null, null);
    }

    perfLog.debugLapTime("Time to execute getRowid");
    // A blank or unresolved result fails with SIP-10228, so callers never see null; surrounding
    // whitespace is trimmed from the returned value.
    if (rowid == null || rowid.trim().equals("")) 
    {
      // Cannot have an empty or null rowid
      throw new SipRuntimeException("SIP-10228", null, null, null);
    }
    return rowid.trim();
  }
  private static String getRowidByRowid(ConnectionData connectionData, ReposTable reposTable, RecordKey recordKey)
  {
    String rowid = "";
    try {
      rowid = MetaDataUtils.getFormatedRowidObject(recordKey.getRowid());
    } 
    catch (SipRuntimeException e) 
    {
      return null; // format not supported
    }

    try {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      ObjectDataObject data =  dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaBaseObjectByRowid(reposTable, rowid));
      if (data != null) 
      {
        return (String)data.getColumnObject("ROWID_OBJECT");
      }
      // Passed rowid not found as a BO, must be internal xref
      if (!(reposTable instanceof ReposBaseObject))
      { 
        return null;
      }
      data = dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaBaseObjectFromXref(reposTable, rowid));
      if (data == null) 
      {
        return null;
      }
      return (String)data.getColumnObject("ROWID_OBJECT");
    } 
    catch (DataAccessException e) 
    {
      throw new SipRuntimeException("SIP-14118", new String[]{reposTable.getPhysicalName() + TableType.XREF.getTableSuffix()}, null, e);
    }
  }
  private static String getRowidBySourceKey(ConnectionData connectionData,RecordKey recordKey, String systemId, ReposTable reposTable)
  {
    String rowid = null;
    try {
      if (systemId == null) {
        systemId = getSystemRowid(connectionData, recordKey.getSystemName());
      }
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      ObjectDataObject data = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
              new QueryCriteriaGetRowIdObjectFromXref(recordKey.getSourceKey(),
                      reposTable.getPhysicalName(), systemId, "S"));

      if (data != null)
        rowid = (String) data.getColumnObject("ROWID_OBJECT");
      return rowid;
    } catch (DataAccessException e) {
	throw new SipRuntimeException("SIP-14118", new String[]{reposTable.getPhysicalName() + TableType.XREF.getTableSuffix()}, null, e);
    }
  }
  private static String getRowidByRowidXref(ConnectionData connectionData,RecordKey recordKey, ReposTable reposTable)
  {
    String rowid = null;
    try {      
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

      ObjectDataObject data = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
              new QueryCriteriaGetRowIdObjectFromXref(recordKey.getRowidXref(),
                      reposTable.getPhysicalName(), null, "X"));

      if (data != null) 
        rowid = (String)data.getColumnObject("ROWID_OBJECT");
      return rowid;
    } catch (DataAccessException e) {
	throw new SipRuntimeException("SIP-14118", new String[]{reposTable.getPhysicalName() + TableType.XREF.getTableSuffix()}, null, e);
    }
  }
  private static String getRowidByGBID(ConnectionData connectionData,String systemId, List<String[]> gbidColumns, ReposTable reposTable)
  {
    String rowid = null;
    // Use the GBID internally as if it's another source key and system
    try 
    {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      QueryCriteria qc = new QueryCriteriaGetRowIdObjectFromGBID(reposTable.getPhysicalName(), systemId, gbidColumns);
      int count = dataAccessManager.getRowCount(DataObjectType.OBJECT, qc);
      if (count == 0) 
        throw new SipRuntimeException("SIP-14172");
      if (count > 1) 
        throw new SipRuntimeException("SIP-14173", (Object) String.valueOf(count), (Object) null);
      ObjectDataObject data =  dataAccessManager.loadDataObject(DataObjectType.OBJECT, qc);
      
      if (data != null) 
      {
        return (String)data.getColumnObject("ROWID_OBJECT");
      }
    } 
    catch (DataAccessException e) 
    {
      throw new SipRuntimeException("SIP-14174", null, null, e);
    }
    return rowid;
  }
  
  /**
   * Get the mapping object for the requested mapping name.
   *
   * @param mappingName The name of the mapping.  Prefix with "mapping." is stripped if present.
   *
   * @return The mapping object
   */
  protected static Mapping getMapping(ConnectionData connectionData, String mappingName)
  {
    // The mapping type is stripped and a blank name gives SIP-14158. All mappings are loaded and
    // compared by exact, case-sensitive name; the loop does not stop at a match, so with duplicate
    // names the last one wins, and no match gives SIP-14213.
    mappingName = QuanotroObjectType.getQuanotroObjectName(mappingName, QuanotroObjectType.MAPPING);
    if ((mappingName == null) || (mappingName.trim().length() == 0)) 
    {
      throw new SipRuntimeException("SIP-14158");
    }
    Mapping resultMapping = null;
    try 
    {
      MappingAdapter adapter = new MappingAdapter();
      List<Mapping> list = adapter.loadMappings(connectionData);
      for (Mapping mapping2 : list) 
      {
        if (mapping2.getName().equals(mappingName)) 
        {
          resultMapping = mapping2;
        }
      }
    }
    catch (ReposException re) 
    {
      throw new SipRuntimeException("SIP-14213", new String[]{mappingName}, null, re);
    }
    if (resultMapping == null) 
    {
      throw new SipRuntimeException("SIP-14213", (Object) mappingName, (Object) null);
    }
    return resultMapping;
  }

  protected static Field newField(String name, Object value) {
    // Long becomes BigInteger and Double becomes BigDecimal through toString, so 2.5d becomes
    // BigDecimal 2.5 rather than the binary expansion of the double.
    Field field = new Field(name);
    if (value instanceof Long) {
      value = new BigInteger(value.toString());
    } else if (value instanceof Double) {
      value = new BigDecimal(value.toString());
    }
    field.setValue(value);
    return field;
  }

  protected static MatchPathField newMPCField(String name, Object value, String mpcName, String tableUID) {
    MatchPathField mpcField = new MatchPathField(name);
    mpcField.setValue(value);
    mpcField.setMatchPathUID(mpcName);
    mpcField.setTableUID(tableUID);
    return mpcField;
  }
  
  protected static Field newField(String name, Object value, String dataType) 
  {
    // Numbers are converted as in newField(name, value). A Clob is read whole from position 1 as a
    // String, and a Blob is read whole and Base64-encoded; either one longer than
    // Integer.MAX_VALUE / 2 (1073741823) is refused before reading.
    Field field = new Field(name);
    if (value instanceof Long) {
      value = new BigInteger(value.toString());
    } else if (value instanceof Double) {
      value = new BigDecimal(value.toString());
    }
    else if (value instanceof Clob)
    {
      try
      {
        Clob blob = (Clob) value;
        // check for size of CLOB
        if (blob.length() > Integer.MAX_VALUE / 2)
        {
          throw SipRuntimeException.createNotExternalized("Error, value too large. Column " + name
              + " can't return a CLOB greater than 1gb. length=" + blob.length(), null, null);
        }
        value = blob.getSubString(1, (int) blob.length());
      }
      catch (SQLException e)
      {
        throw SipRuntimeException.createNotExternalized("failed getting CLOB from database for column=" + name, null, e);
      }
    }
    else if (value instanceof Blob)
    {
      try
      {
        Blob blob = (Blob) value;
        // check for size of blob
        if (blob.length() > Integer.MAX_VALUE / 2)
        {
          throw SipRuntimeException.createNotExternalized("Error, value too large. Column " + name
              + " can't return a BLOB greater than 1gb. length=" + blob.length(), null, null);
        }
        byte[] bytes = blob.getBytes(1, (int) blob.length());
        value = Base64.encodeBytes(bytes);
      }
      catch (SQLException e)
      {
        throw SipRuntimeException.createNotExternalized("failed getting BLOB from database for column=" + name, null, e);
      }
    }
    field.setValue(value, dataType);
    return field;
  }

  protected static Field newLookupField(ObjectDataObject data) throws DataAccessException {
    // Builds a field named by LU_VALUE whose value is LU_DISPLAY_NAME, trimming both when they are
    // text.
    String name = data.getColumnObject(LU_VALUE).toString().trim();
    Object value = data.getColumnObject(LU_DISPLAY_NAME);
    if (value instanceof String) {
      value = ((String) value).trim();
    }
    return newField(name, value);
  }
  
  public static Record objectDataObjectToRecord(ObjectDataObject data, String quanotroObjectUid) 
    throws DataAccessException 
  {
    Record record = new Record();
    return objectDataObjectToRecord(data, quanotroObjectUid, record);    
  }  
  public static HMRecord objectDataObjectToHMRecord(HmDataObject hmData, String quanotroObjectUid, Date effectiveDate, ConnectionData connectionData, boolean setPeriodStartEndDates) 
    throws DataAccessException 
  {
    // Copies every column into the record, then builds the record key from whichever of the object
    // rowid, xref rowid, source key and system columns are present and non-null. A system rowid
    // that fails to resolve leaves the system name unset.
    ObjectDataObject data = hmData.getBackingObject();
    HMRecord record = new HMRecord();
    record = (HMRecord)objectDataObjectToRecord(data, quanotroObjectUid, record);

    RecordKey recordKey = new RecordKey();

    if (data.doesColumnExist("ROWID_OBJECT") && data.getColumnObject("ROWID_OBJECT") != null) {
    	recordKey.setRowid((data.getColumnObject("ROWID_OBJECT").toString()));
    }
    if (data.doesColumnExist("ROWID_XREF")  && data.getColumnObject("ROWID_XREF") != null) {
    	recordKey.setRowidXref(data.getColumnObject("ROWID_XREF").toString());
    }
    if (data.doesColumnExist("PKEY_SRC_OBJECT")  && data.getColumnObject("PKEY_SRC_OBJECT") != null) {
    	recordKey.setSourceKey(data.getColumnObject("PKEY_SRC_OBJECT").toString());
    }
    if (data.doesColumnExist("ROWID_SYSTEM") && data.getColumnObject("ROWID_SYSTEM") != null) {
    	String rowidSystem = data.getColumnObject("ROWID_SYSTEM").toString();
    	try {
    		ReposSystem system = ReposSystem.getSystemViaRowId(connectionData, rowidSystem);
    		recordKey.setSystemName(system.getName());
    	} catch (ReposException re) {
    		// the system name is left unset
    	}    	
    }
        
    // Period start and end dates are copied, as dates without time, only when
    // setPeriodStartEndDates is true.
    if (setPeriodStartEndDates){
    	if (data.doesColumnExist("PERIOD_START_DATE") && data.getColumnObject("PERIOD_START_DATE") != null) {
    		recordKey.setPeriodStartDate(new java.sql.Date(((Timestamp)data.getColumnObject("PERIOD_START_DATE")).getTime()));
    	}
    	if (data.doesColumnExist("PERIOD_END_DATE")  && data.getColumnObject("PERIOD_END_DATE") != null) {
    		recordKey.setPeriodEndDate(new java.sql.Date(((Timestamp)data.getColumnObject("PERIOD_END_DATE")).getTime()));
    	}
    }
    
    record.setRecordKey(recordKey); 
    // don't set period dates if we're not for period
    if (setPeriodStartEndDates){    	
	    record.setAggregatePeriodStartDate(hmData.getEffectiveStartDate());
	    record.setAggregatePeriodEndDate(hmData.getEffectiveEndDate());
    }
    
    // Only relationship records carry the interaction id that locks them.
    if(hmData instanceof HmRelationship) {
    	record.setLockedByInteractionId(((HmRelationship)hmData).getLockedByInteractionId());
    }
    
    // The not-in-effect flag is computed from activity at effectiveDate but forced to false when
    // period dates are not requested.
    record.setNotInEffect(!hmData.isActive(effectiveDate));
    
    if (!setPeriodStartEndDates){
    	record.setNotInEffect(false);
    }
    return record;
  }
  
  private static Record objectDataObjectToRecord(ObjectDataObject data, String quanotroObjectUid, Record record)
      throws DataAccessException
  {
    // Returns null for null data. Columns are 1-based, and each value goes through newField
    // without a data type.
    if (data == null) {
      return null;
    }

    record.setQuanotroObjectUid(quanotroObjectUid);
    for (int i = 1; i <= data.getNumOfColumns(); i++) {
      record.setField(newField(data.getColumnName(i), data.getColumnObject(i)));
    }
    return record;
  }
  
  protected static Record objectDataObjectToRecord(ObjectDataObject data, String quanotroObjectUid, ReposPackage pkg)
  throws DataAccessException
  {
    // Columns known to the package are converted with the package column's data type; any other
    // column, such as a computed one, is converted untyped.
    Record record = new Record();
    if (data == null) {
      return null;
    }

    record.setQuanotroObjectUid(quanotroObjectUid);

    for (int i = 1; i <= data.getNumOfColumns(); i++) {
      if (pkg.getColumnByPhysicalName(data.getColumnName(i)) != null)
        record.setField(newField(data.getColumnName(i), data.getColumnObject(i), pkg.getColumnByPhysicalName(data.getColumnName(i)).getDataType().toString()));
      else 
        record.setField(newField(data.getColumnName(i), data.getColumnObject(i)));
    }
    return record;
  }
  
  protected Record resultSetToRecord(ResultSet data, String quanotroObjectUid, ReposTable pkg, Map<String, ColumnReference> columnAliasMap,
      Map<String, ReposMatchPathComponent> joinComponentMap)
    throws SQLException, ReposException {
    // Column labels are matched against the alias map, and each aliased column becomes a
    // match-path field tagged with the component name and the base object uid of that component's
    // child table. Other columns are typed from the package by column name; an unknown "RN"
    // pagination column is dropped and other unknown columns are treated as VARCHAR.
    if (data == null) {
      return null;
    }

    Record record = new Record();

    record.setQuanotroObjectUid(quanotroObjectUid);
    for (int i = 1; i <= data.getMetaData().getColumnCount(); i++) {
      String columnName = data.getMetaData().getColumnLabel(i);

      if (columnAliasMap.containsKey(columnName)) {
        String mpcName = columnAliasMap.get(columnName).getTableName(); 
        ReposTable childTable = ReposTable.getTableByRowId(getConnectionData(), joinComponentMap.get(mpcName).getChildTableId());
        String childTableUID = QuanotroObjectType.BASE_OBJECT.makeUid(childTable.getPhysicalName());
        // MPC
        record.setField(newMPCField(columnAliasMap.get(columnName).getColumnName(), readField(data.getMetaData(), data, i), columnAliasMap.get(columnName).getTableName(), childTableUID));
      } else {
          // Avoid datatype issue, if the returned value is BigDecimal
          ReposColumn reposColumn = pkg.getColumnByPhysicalName(data.getMetaData().getColumnName(i)); 
          String dataType;
          if (reposColumn != null) {
              dataType = reposColumn.getDataType().toString();
          } else {
              if ("RN".equals(data.getMetaData().getColumnName(i))) {
                  // skip the pagination column
                  continue;
              }
              //sometimes we have a combination of "interact's columns"
              //and columns coming from functions etc
              dataType = DataType.VARCHAR.toString();
          }

          record.setField(newField(data.getMetaData().getColumnName(i), readField(data.getMetaData(), data, i), dataType));
      }

    }
    return record;
  }

  /**
   * Reads a field from the resultset taking into account scale differences in sql returned values
   * and reading date and timestamp columns as Timestamp objects.
   * @param meta
   * @param rs
   * @param n
   * @return
   * @throws SQLException
   */
  public static Object readField(ResultSetMetaData meta, ResultSet rs, int n) throws SQLException {
		// DATE and TIMESTAMP columns are read with getTimestamp so the time of day is kept.
		Object val = null;
    
		int type = meta.getColumnType(n);
    
		if(type == java.sql.Types.DATE || type == java.sql.Types.TIMESTAMP) {
			val = rs.getTimestamp(n);
		} else {
			val = rs.getObject(n);								
		}
    
		// A BigDecimal is rescaled to the metadata scale when the scale is non-negative and the
		// precision positive; for example, 12.5 from a column with scale 2 becomes 12.50. setScale
		// without a rounding mode throws ArithmeticException when digits would have to be dropped.
		if (val instanceof BigDecimal) {
			// set the scale of the BigDecimal by ResultSet MetaData. Guard
			// against a negative scale or a zero precision.
			int scale = meta.getScale(n);
			int precision = meta.getPrecision(n);
			if (scale >= 0 && precision > 0) {
				BigDecimal bd = (BigDecimal) val;
        
				if (scale != bd.scale()) {
					val = bd.setScale(scale);
				}
			}
		}

		return val;
  } 

  protected Record resultSetToRecord(ResultSet data, String quanotroObjectUid, Map<String, ColumnReference> columnAliasMap,
      Map<String, ReposMatchPathComponent> joinComponentMap)
    throws SQLException, ReposException {
    // Unlike the package-aware variant, aliases are matched by column name, every column is kept
    // including "RN", and values carry no data type.
    if (data == null) {
      return null;
    }

    Record record = new Record();
    record.setQuanotroObjectUid(quanotroObjectUid);
    for (int i = 1; i <= data.getMetaData().getColumnCount(); i++) {
      String columnName = data.getMetaData().getColumnName(i);

      if (columnAliasMap.containsKey(columnName)) {
        String mpcName = columnAliasMap.get(columnName).getTableName(); 
        ReposTable childTable = ReposTable.getTableByRowId(getConnectionData(), joinComponentMap.get(mpcName).getChildTableId());
        String childTableUID = QuanotroObjectType.BASE_OBJECT.makeUid(childTable.getPhysicalName());
        // MPC
        record.setField(newMPCField(columnAliasMap.get(columnName).getColumnName(), readField(data.getMetaData(), data, i), mpcName, childTableUID));
      } else {
        record.setField(newField(data.getMetaData().getColumnName(i), readField(data.getMetaData(), data, i)));
      }
    }
    
    return record;
  }
  
  
  /**
   * Add records to the response.
   *
   * @param dataList the data objects
   * @param response the response to add the records to
   * @param quanotroObjectUid the object uid set on each record
   *
   * @throws DataAccessException if a data object cannot be read
   */
  protected void addRecordsToResponse(List<ObjectDataObject> dataList, RecordsProvider response, String quanotroObjectUid)
    throws DataAccessException 
  {  
    // Adds one record per data object, each tagged with the given object uid.
    for (ObjectDataObject dataObject : dataList) {
      response.addRecord(objectDataObjectToRecord(dataObject, quanotroObjectUid));
    }    
  }

  /**
   * Add records to the response. If the result set is empty, the method does not add any records.
   *
   * @param response the response to add the records to
   * @param quanotroObjectUid the object uid set on each record
   *
   * @throws DataAccessException if the result set cannot be processed
   */
  protected void addRecordsToResponse(ResultSet resultSet, RecordsProvider response, String quanotroObjectUid, ReposTable pkg,
      int firstRecord, int numRecords, Map<String, ColumnReference> columnAliasMap,
      Map<String, ReposMatchPathComponent> joinComponentMap)
    throws DataAccessException 
  { 
    // firstRecord is 1-based. A forward-only cursor is advanced row by row; a scrollable one jumps
    // with absolute(firstRecord - 1). Either way the cursor ends on the row just before
    // firstRecord.
    int currentRecord = firstRecord;
    try {
      if (firstRecord > 1) {
        if (resultSet.getType() == java.sql.ResultSet.TYPE_FORWARD_ONLY) {
          currentRecord = 1;
          while (currentRecord != firstRecord && resultSet.next())
            currentRecord++;
        } else {
          resultSet.absolute(firstRecord - 1);
        }
      }

      // next() runs before the count test, so one row past the page is consumed. For firstRecord
      // 11 and numRecords 10, forward-only skipping stops with currentRecord at 11, and rows 11
      // through 20 are added before currentRecord reaches 21.
      while (resultSet != null && resultSet.next() && currentRecord < (firstRecord + numRecords)) { 
        // We don't need the "RN" field in the result set
        if (pkg != null)
          response.addRecord(resultSetToRecord(resultSet, quanotroObjectUid, pkg, columnAliasMap, joinComponentMap));
        else
          response.addRecord(resultSetToRecord(resultSet, quanotroObjectUid, columnAliasMap, joinComponentMap));
        currentRecord++;
      } 
    } 
    catch (SQLException exc) 
    {
      // SQL errors are translated through the connection's database type before being wrapped, and
      // repository errors from resolving match-path tables are wrapped as well.
      throw new DataAccessException(getConnectionData().getDatabaseType().processSQLException(exc),
                                    "SQLException while processing result set");
    }
    catch (ReposException e)
    {
      throw new DataAccessException(e, "ReposException while processing result set");
    }
  }

  /**
   * Get the base object for the given table or package. If the requested object type is a package then the method gets the parent table which is expected to be a base object.
   *
   * @param table the given table (expected package or base object)
   * @param tableUid the table uid (used in error messages)
   * @param requestName name of the request (used in error messages)
   *
   * @return the base object
   */
  protected ReposBaseObject getReposBaseObjectFromTableOrPackage(ReposTable table, String tableUid, String requestName) 
  {
    // Only a base object or a package is accepted. A package's direct parent, found by parent
    // rowid, must itself be a base object: a single level is checked, unlike
    // getFirstNonPackageParentIfBaseObject, which walks through intermediate packages.
    ReposTable reposTable = table;

    if (reposTable == null) 
    {
      throw new SipRuntimeException("SIP-14137", new String[]{"Table", tableUid}, null, null);
    }

    if (!reposTable.getType().equals(TableType.BASE_OBJECT) && !reposTable.getType().equals(TableType.PACKAGE)) 
    {
      throw new SipRuntimeException("SIP-14141", null, null, null);
    }

    if (!reposTable.getType().equals(TableType.BASE_OBJECT)) 
    {
      try 
      {
        reposTable = ReposTable.getTableByRowId(getConnectionData(), reposTable.getParentRowId());
      } 
      catch (ReposException e) 
      {
        throw new SipRuntimeException("SIP-14137", new String[]{"Parent Table for", tableUid}, null, e);
      }
      if (reposTable == null) 
      {
        throw new SipRuntimeException("SIP-14137", new String[]{"Parent Table for", tableUid}, null, null);
      }
      if (!reposTable.getType().equals(TableType.BASE_OBJECT)) 
      {
        throw new SipRuntimeException("SIP-14149", new String[] {tableUid, 
                                      reposTable.getType().getTypeName(), 
                                      "base object", requestName}, null, null);
      }
    }
    return (ReposBaseObject) reposTable;
  }

  /**
   * Gets the max records to return.
   *
   * @return int
   *
   * @exception com.torsanor.cmx.server.datalayer.repository.ReposException if the database info cannot be read
   */
  protected int getSearchLimit()
    throws ReposException 
  {
    // A configured maximum below 1 means the connected database's list limit is used; this
    // requires connectionData to also implement ConnectionDataDetails.
    if (getSearchLimit == -1) {
      if (MatchProperties.getMaxReturnRecordsSearcher() < 1) {
        getSearchLimit = ((ConnectionDataDetails) getConnectionData()).getConnectedDatabaseInfo().getGetListLimit();
      } else {
        getSearchLimit = MatchProperties.getMaxReturnRecordsSearcher();
      }
    }
    return getSearchLimit;
  }
  
  public Map<String, AuthorizationDecision> getAccessDecisions() {
    return accessDecisions;
  }
  
  public void setAccessDecisions(Map<String, AuthorizationDecision> accessDecisions) {
    this.accessDecisions = accessDecisions;
  }

  /**
   * Optional Access Decisions for a list of resources.  This list may be null if there are no optional resources for
   * the permissions check.
   *
   * @return A list of resources and related authoization decisions.  This list may be null 
   */
  public Map<String, AuthorizationDecision> getOptionalAccessDecisions() {
    return optionalAccessDecisions;
  }
  
  public void setOptionalAccessDecisions(Map<String, AuthorizationDecision> optionalAccessDecisions) {
    this.optionalAccessDecisions = optionalAccessDecisions;
  }

  /**
   * Return the Access Decision for an optional resource.  All optional resources are for type group
   * so just using the uid is sufficient to determine a match.
   *
   * @param columnUid The uid of the optional resource.
   *
   * @return The authorization decision of the optional resource or null if the uid was not
   * part of the optional resources.
   */
  protected final AuthorizationDecision getOptionalAccessDecision(String columnUid) 
  {
    // Returns null both when there are no optional decisions and when the uid was not among the
    // optional resources.
    if (optionalAccessDecisions == null) {
      return null;
    }
    return optionalAccessDecisions.get(columnUid);
  }

  /**
   * Return the request name of the QuanotroRequest.  This is used in some error messages.  It is returned as base 
   * method here so that sub-classes can override to implement.
   * 
   * @return The request name of the object.  The empty string.
   */
  protected String getRequestName() {
    // Used in the SIP-14159 errors raised by the SQL checks; subclasses override it to name their
    // request.
    return "";
  }
   
  protected SimpleDateFormat getDateFormatter() {
    String ludFormat = AppProperties.getInstance("internal") //$NON-NLS-1$
        .getProperty(RequestProcessorAdaptor.LUD_FORMAT_PROP_KEY);
    return new SimpleDateFormat(ludFormat, Locale.US);
  }
  
  protected HubStateIndicator getRecordHubState(String tableName, RecordKey recordKey) {
    
    // Key precedence: rowid, then rowid_xref, then system with source key (including period
    // dates), then system with GBIDs; a key with none of these raises SIP-14272.
    HubStateIndicator result = null;
    
    QueryCriteria criteria = null;
    if (recordKey.getRowid() != null) {
      criteria = new QueryCriteriaBaseObjectHubState(tableName, recordKey.getRowid());
    } else if (recordKey.getRowidXref() != null) {
      criteria = new QueryCriteriaXrefHubState(tableName, (recordKey.getRowidXref()));
    } else if (recordKey.getSystemName() != null && recordKey.getSourceKey() != null) {
      criteria = new QueryCriteriaXrefHubState(tableName, getSystemRowid(recordKey.getSystemName()), recordKey.getSourceKey(), recordKey.getPeriodStartDate(), recordKey.getPeriodEndDate());
    } else if (recordKey.getSystemName() != null && recordKey.getGBIDs() != null && recordKey.getGBIDs().size() > 0) {
      criteria = new QueryCriteriaGetHubStateFromGBID(tableName, getSystemRowid(recordKey.getSystemName()), recordKey.getGBIDs());
    } else {
      throw new SipRuntimeException("SIP-14272", null, null, null);            
    }
    
    try 
    {
      DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
      List<ObjectDataObject> dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, criteria);
      // No matching rows returns null. Otherwise the lowest state by the enum's compareTo order is
      // kept across all returned rows.
      if (dataObjectList == null || dataObjectList.size() == 0) {
        return result; 
      }
      // Query returns a hub_state_ind for each matching row; keep the lowest state.
      for (ObjectDataObject dataObject : dataObjectList) {
        HubStateIndicator state = HubStateIndicator.getState(dataObject.getColumnObject("HUB_STATE_IND").toString());
        // only update if there is no result yet or the current state is lower than the result state
        if (result == null || state.compareTo(result) < 0) {
          result = state;
        }
      }
      return result;
    }
    catch (DataAccessException e) 
    {
      throw new SipRuntimeException("SIP-14271", null, null, e);
    }

  }
  
  public void assertStateManagementEnabled(ReposTable table, String uid) {
    // Dispatches to the base object or package check; any other table type is rejected with a
    // message that is not externalized.
    if (table instanceof ReposBaseObject) {
      assertStateManagementEnabled((ReposBaseObject) table, uid);
    } else if (table instanceof ReposPackage) {
      assertStateManagementEnabled((ReposPackage) table, uid);
    } else {
      throw SipRuntimeException.createNotExternalized("Table type not recognized " + uid, table, null);
    }
  }

  public void assertStateManagementEnabled(ReposBaseObject baseObject, String uid) {
    // A null base object counts as not enabled, so callers may pass the result of a parent lookup
    // that found none.
    if (baseObject == null || !baseObject.isStateManagementEnabled()) {
      throw new SipRuntimeException("SIP-14282", uid, null, null);
    }
  }

  public void assertStateManagementEnabled(ReposCrossReferenceTable xrefTable, String uid) {
    // Checks the cross-reference table's parent, treating a parent that is not a base object as
    // missing, which always fails with SIP-14282.
    ReposTable parentTable = xrefTable.getParentTable();
    if (!(parentTable instanceof ReposBaseObject)) {
      parentTable = null;
    }
    assertStateManagementEnabled((ReposBaseObject) parentTable, uid);
  }
  
  public void assertStateManagementEnabled(ReposPackage pkg, String uid) {
    // A custom package passes only if it has a hub state column, otherwise SIP-14287. Other
    // packages are judged by their first non-package base object parent.
    try {
      if (pkg.isCustomPackage(getConnectionData())) {
        ReposColumn hubStateCol = pkg.getHubStateColumn(getConnectionData());
        if (hubStateCol == null) {
          throw new SipRuntimeException("SIP-14287", uid, null, null);
        }
        return;
      }
    } catch (ReposException e) {
      throw SipRuntimeException.appendContext(null, e);
    }    
    ReposBaseObject baseObject = getFirstNonPackageParentIfBaseObject(pkg);
    assertStateManagementEnabled(baseObject, uid);
  }
  
  /**
   * Return if state management is enabled.  Returns false if it is not a base object so this method is suitable for getting
   * a boolean for logic, but not giving errors to the end user.
   * @param pkg
   * @return
   */
  public boolean isStateManagementEnabled(ReposPackage pkg) {
    // Returns false when no base object parent is found, so this suits branching logic rather than
    // user-facing errors.
    ReposBaseObject baseObject = getFirstNonPackageParentIfBaseObject(pkg);
    if (baseObject != null) {
      return baseObject.isStateManagementEnabled();
    }
    return Boolean.FALSE;
  }
  
  public boolean isVersioningEnabled(ReposTable table, String uid) {
    // Dispatches by table type; tables that are neither base objects nor packages are rejected.
    if (table instanceof ReposBaseObject) {
      return isVersioningEnabled((ReposBaseObject) table);
    } else if (table instanceof ReposPackage) {
      return isVersioningEnabled((ReposPackage) table);
    } else {
      throw SipRuntimeException.createNotExternalized("Table type not recognized " + uid, table, null);
    }
  }
  
  public boolean isVersioningEnabled(ReposPackage pkg) {
    // A package without a base object parent reports false.
    ReposBaseObject baseObject = getFirstNonPackageParentIfBaseObject(pkg);
    if (baseObject != null) {
        return baseObject.isVersioningEnabled();
    }
    return Boolean.FALSE; 
  }  
  
  public boolean isVersioningEnabled(ReposBaseObject baseObject) {    
    if (baseObject != null) {
      return baseObject.isVersioningEnabled();
    }
    return Boolean.FALSE;    
  }  
    
  public boolean isVersionDatesValid(Date startDate, Date endDate) {
  	// Never returns false: returns true when either date is missing or the dates are in order,
  	// including equal dates, and throws SIP-14381 when the start is after the end.
  	if(endDate == null || startDate == null)
  		return true; //ok if either is null
  	//endDate and startDate have values
  	if(startDate.after(endDate)) {
  		throw new SipRuntimeException("SIP-14381");
  	}
  	
  	return true;
  }
  
  public boolean isStateSpecifiedInRequest() {
    return false;
  }

  public static Timestamp getTimestamp(RecordKey recordKey){
    // Null key or null period start date gives null; otherwise the start date becomes a Timestamp.
    Timestamp timestamp = null;
    if (recordKey != null){
      timestamp =  (recordKey.getPeriodStartDate()==null? null : new Timestamp(recordKey.getPeriodStartDate().getTime()));
    }
    return timestamp;
  }
  protected String getSystemName(RecordKey recordKey){
      // Returns the key's system name exactly as given, without stripping any type prefix.
      return recordKey.getSystemName();
  }
  
  /**
   * Add record lock for the given table and accpetable interaction ids.
   *
   * @param rowIdTable the table rowid
   * @param callingModuleName the calling module name
   * @param interactionId the interaction id
   */
  protected String acquireLock(String rowIdTable, String callingModuleName,
      String interactionId, boolean notApiBatchInterop) {
    // Locks are taken only when the caller forces it or batch interop is on; otherwise the current
    // lockGroup is returned unchanged, which is the empty string before any lock. A non-numeric or
    // missing interaction id is passed as -1, and the lock group is read from the first element of
    // applyLock's result.
    if (notApiBatchInterop || apiBatchInterop) {
      int interactionIdInt = -1;
      if (interactionId != null) {
        try {
          interactionIdInt = Integer.parseInt(interactionId);
        } catch (NumberFormatException e) {
        }
      }
      try {
        Object[] applyLock = LockUtil.applyLock(connectionData,
            rowIdTable, BooleanUtil.I_FALSE, "A", callingModuleName,
            interactionIdInt, null, null, BooleanUtil.I_TRUE);
        lockGroup = (String) (applyLock)[0];
      } catch (Exception e) {
        throw SipRuntimeException.appendContext(null, e);
      }
    }
    
    return lockGroup;
  }

  protected String acquireLock(String rowIdTable, String callingModuleName,
      String interactionId) {
    // Takes a lock only when batch interop is on for this connection.
    return acquireLock(rowIdTable, callingModuleName, interactionId, false);
  }

  /**
   * Release record lock for the given group # if it was set, and for current thread.
   */
  protected void releaseLock() {
    // Removes locks only when batch interop is on for this connection.
    releaseLock(false);
  }

  protected void releaseLock(boolean notApiBatchInterop) {
    // lockGroup is set to null only after removal succeeds; a failure is logged and the group is
    // kept, so a later call can retry.
    if (lockGroup != null) {
      if (notApiBatchInterop || apiBatchInterop) {
        try {
          LockUtil.removeLocks(connectionData, lockGroup, BooleanUtil.I_FALSE);
          lockGroup = null;
        } catch (ReposException e) {
          log.error("Error release lock: " + this.getClass().getName(), e);
        }
      }
    }
  } 
  
  protected String getUsername() {
    // Prefers the profile's user name; without a profile, the raw request user name is returned,
    // which may still include an "app/" prefix.
    if (userProfile != null) {
      log.debug("Returning username " + userProfile.getUsername() + " from userProfile.");
      return userProfile.getUsername();
    } else {
      log.debug("Returning username " + request.getUsername() + " from request.");
      return request.getUsername();
    }
  }
  
  protected boolean executeBackfillFromRecodKey(String tableName, String rowidTable, RecordKey recordKey,
                                                String usageType, ConnectionData connectionData) {
    // Runs only when backfill is needed for the connection. Key precedence is rowid, then system
    // with source key, then system with GBIDs; rowid_xref is not accepted and such a key raises
    // SIP-14353. Returns false when no backfill is needed.
    boolean isTriggerFire = false;
    // Check if BackFill needed to perform before Match call
    if (BackfillUtil.isBackfillNeeded(connectionData)){
      if (recordKey.getRowid() != null) {
        isTriggerFire = backfillUtil.executeBackfillFromBo(tableName, rowidTable, recordKey.getRowid());
      } else if (recordKey.getSystemName() != null && recordKey.getSourceKey() != null) {
        isTriggerFire = backfillUtil.executeBackfillFromXref(tableName, rowidTable, recordKey.getSourceKey(), getSystemRowid(recordKey.getSystemName()));
      } else if (recordKey.getSystemName() != null && recordKey.getGBIDs() != null && recordKey.getGBIDs().size() > 0){
        isTriggerFire = backfillUtil.executeBackfillFromGbid(tableName, rowidTable, getSystemRowid(recordKey.getSystemName()), recordKey.getGBIDs());
      } else {
        throw new SipRuntimeException("SIP-14353", null, null, null);
      }
    }
    return isTriggerFire;
  }
  
  public void validateEffectiveDateHistoryDate(Date effectiveDate, Date historyDate, ReposBaseObject baseObject) {
    
    // An effective date needs versioning on the base object, and a history date needs history on
    // it; baseObject must be non-null whenever a history date is given.
    if (effectiveDate != null) {
      if (!isVersioningEnabled(baseObject)) {
        throw new SipRuntimeException("SIP-14394");
      }
    }
    
    if (historyDate != null) {
      if (!(baseObject.isHistoryEnabled())) {                      
        throw new SipRuntimeException("SIP-14380");       
      }
    }       
  }
  
  public static String toDbDateTimeClause(DatabaseType databaseType, Date date){   
    // The date is formatted with sdfDateTime, quoted, and wrapped in the dialect's to-date
    // expression for the given database type.
    return Dialect.getDialect(databaseType).getToDateWithoutQuotes("'"+sdfDateTime.format(date)+"'");
  }

  public String getColumnRowid(String columnName) 
  {
    boolean isBO = false;
    // The column is looked up in the package, base object or dependent table as the wrapper's type
    // dictates, and must exist there for its primary key to be returned; other object types are
    // rejected.
    if (table().isBaseObject()) {
      isBO = true;
    }
    else
      if (table().parentTable() instanceof ReposBaseObject) {
        isBO = true;
      }
    ReposTable reposTable = null;
    if (table().isPackage()) {
      reposTable = table().packageObject();
    } else if (table().isBaseObject()) {
      reposTable = table().baseObject();
    } else if (table().isDependentObject()) {
      reposTable = table().table();
    } else {
      throw SipRuntimeException.createNotExternalized("QuanotroObjectType not supported for this operation: " + QuanotroObjectType.getQuanotroObjectType(table().fullObjectUid()), table().fullObjectUid(), null).appendContext(table());
    }    
    ReposColumn reposColumn = reposTable.getColumnByPhysicalName(columnName);
    return reposColumn.getPrimaryKey(); 
  }

  public void extraPutFordeleteAsSMOS(RecordKey recordKey) throws Exception
  {
    // Acts only when the key's system has its SMOS indicator set. A put execution object and put
    // request are built against the parent table of the requested object and executed to write the
    // deleted indicator for the record.
    String systemName = QuanotroObjectType.getQuanotroObjectName(recordKey.getSystemName(), QuanotroObjectType.SYSTEM);
    ReposSystem reposSystem = ReposSystem.getSystem(connectionData, systemName);
    if (reposSystem.getSmosInd()) {
      ExecutionObjectPut putExecutionObject = buildExecutionObjectPut(recordKey);
      Timestamp periodStartDate = putExecutionObject.getPeriodStartDate();
      Timestamp periodEndDate = putExecutionObject.getPeriodEndDate();

      Map<String, Object> putData = new HashMap<String, Object>();
      
      PutRequest putRequest =
        Hierarchy.createPutRequestForDeletedInd(connectionData, putExecutionObject, systemName, table().parentTable(), true, periodStartDate, periodEndDate, putData);
        
      PutResponse response = new PutResponse();
      response.setRecordKey(putRequest.getRecordKey());
      Put.execute(connectionData, putExecutionObject, putRequest, response, putData);

      perfLog.debugLapTime("Data");
      perfLog.debugTotalTime();
    }
  }
  
  protected ExecutionObjectPut buildExecutionObjectPut(RecordKey recordKey) throws DataAccessException {
    // Builds a put that writes one value into DELETED_IND. The source key and period dates come
    // from the cross-reference row when rowid_xref is given, and from the key otherwise. The user
    // name is that of the connected user.
    DataAccessManager dam = new DataAccessManager(connectionData);

    ExecutionObjectPut putExecutionObject =
      dam.createExecutionObject(ExecutionObjectType.PUT);

    putExecutionObject.setSystemRowId(getSystemRowid(recordKey.getSystemName()));
    putExecutionObject.setTableRowId(table().baseObject().getPrimaryKey());

    putExecutionObject.setKeyType(KeyType.PKEY.toString());
    if (recordKey.getRowidXref() != null) 
    {
      // Using rowid_xref
      ObjectDataObject data = dam.loadDataObject(DataObjectType.OBJECT,
                                                 new QueryCriteriaPkSrcKeyAndSystemNameByRowIdXref(table().baseObject().getPhysicalName(),
                                                                                                  recordKey.getRowidXref()));
  
      putExecutionObject.setRecordRowId((String)data.getColumnObject("PKEY_SRC_OBJECT"));
      if (data.getColumnObject("PERIOD_START_DATE") != null)
        putExecutionObject.setPeriodStartDate((Timestamp)data.getColumnObject("PERIOD_START_DATE")); 
      if (data.getColumnObject("PERIOD_END_DATE") != null)
        putExecutionObject.setPeriodEndDate((Timestamp)data.getColumnObject("PERIOD_END_DATE"));
    } else {
      putExecutionObject.setKeyType(KeyType.PKEY.toString());
      putExecutionObject.setRecordRowId(recordKey.getSourceKey());
      if (recordKey.getPeriodStartDate() != null)
        putExecutionObject.setPeriodStartDate(new Timestamp(recordKey.getPeriodStartDate().getTime()));
      if (recordKey.getPeriodEndDate() != null)
        putExecutionObject.setPeriodEndDate(new Timestamp(recordKey.getPeriodEndDate().getTime()));
    }
    
    putExecutionObject.setUsername(getConnectionData().getConnectedUser().getUserName());
    
    // Column data and column rowid lists must line up entry for entry, each entry followed by
    // PARAM_DELIMITER; here each holds exactly one entry.
    putExecutionObject.setColumnDataList("-999999999" + PARAM_DELIMITER);

    putExecutionObject.setColumnRowIdList(getColumnRowid("DELETED_IND") + PARAM_DELIMITER);
    
    return putExecutionObject;
  }
  
  public void validateSMOS(RecordKey recordKey) 
  {
    // A missing system name counts as invalid; valid only when the named system has its SMOS
    // indicator set, otherwise SIP-14504.
    boolean valid = false;
    String systemName = recordKey.getSystemName();
    if (systemName != null) 
    {        
      try 
      {
        ReposSystem reposSystem = ReposSystem.getSystem(connectionData, systemName);
        valid = reposSystem.getSmosInd();
      } 
      catch (ReposException e) 
      {
        throw SipRuntimeException.appendContext(null, e);
      }      
    }
    
    if (!valid) {
      throw new SipRuntimeException("SIP-14504", systemName, "");
    }
  }  
  
  public void detectSqlInjection(String filterCriteria, String sortCriteria, boolean advanced){
    // Controlled by a property that defaults to true; the filter and sort texts are checked in
    // turn, and each check also reads the property itself.
    if (getBooleanProperty("cmx.server.security.sql.injection.check", true)) {
      detectSqlInjectionInFilterCriteria(filterCriteria, advanced);
      detectSqlInjectionInSortCriteria(sortCriteria, advanced);
    }
  }
  
  protected boolean isApplicationUser()
  {
    // Checks the part of the request user name before the first '/', or the whole name if there is
    // none; a repository failure is logged and yields false.
    boolean isApplicationUser = false;
    try {
      if (this.request != null)
      {
        String currentUser = this.request.getUsername();
        if (currentUser != null)
        {
          String[] components = currentUser.split("/");
          
          isApplicationUser = ReposUser.getUser(components[0]).isApplicationUser();
        }
      }
    } catch (ReposException e) {
      log.error("Could not retrieve user by name", e);
    }
    return isApplicationUser;
  }
  
  protected List<String> getAcceptedFunctionsNames()
  {
    // The property name depends on the database type: oracle, db2 or mssql, or an empty segment
    // for other types. Main properties are read first and internal ones only if the main value is
    // empty.
    DatabaseType dbType = getConnectionData().getDatabaseType();
    String databaseName = dbType.equals(DatabaseType.ORACLE) ? "oracle" : 
                              dbType.equals(DatabaseType.DB2) ? "db2" : 
                              dbType.equals(DatabaseType.SQLSERVER) ? "mssql" :
                              "";
    
    String propertyName = "cmx.server."+databaseName+".accepted.functions";
    AppProperties appPprops = AppProperties.getInstance();
    
    String functionsStr = appPprops.getProperty(propertyName,"");
    if (functionsStr.isEmpty())
    {
      appPprops = AppProperties.getInstance("internal");
      functionsStr = appPprops.getProperty(propertyName,"");
    }
    
    // Entries are split on commas without trimming, and function names are upper-cased before
    // comparison, so entries must be upper case with no spaces. An empty property yields one empty
    // entry, which rejects every function.
    String[] functionsArray = functionsStr.split(",");
    
    return Arrays.asList(functionsArray);
  }
  
  public void detectSqlInjectionInFilterCriteria(String filterCriteria, boolean advanced){
    if (!getBooleanProperty("cmx.server.security.sql.injection.check", true)) {
      return;
    }
    LOG.debug("detectSqlInjectionInFilterCriteria advanced: " + advanced + " filerCriteria: " +filterCriteria);
    // Empty or null filter text is accepted without parsing. In the plain form, column and
    // match-path uids are first replaced by bare column names so the plain parser can read them.
    if (filterCriteria == null || filterCriteria.isEmpty())
    {
      return;
    }
    SelectStatement selectStatement = null;
    if (!advanced)
    {
      filterCriteria = replaceCoumnsAndMatchPaths(filterCriteria);
      LOG.debug("detectSqlInjectionInFilterCriteria proccessed advanced: " + advanced + " filerCriteria: " +filterCriteria);
    }
    List<String> acceptedFunctionNames = getAcceptedFunctionsNames();
    // The filter replaces the WHERE clause of the template. Parsing fails, or every other clause
    // must still equal the reference template, before the condition's parts are inspected.
    selectStatement = compareSelectStatementsElements(SelectStatementsElements.CONDITION, filterCriteria, advanced);
    SqlInjectionDetectionVisitor visitor = new SqlInjectionDetectionVisitor();
    if (selectStatement.getCondition() != null)
    {
      selectStatement.getCondition().accept(visitor);
      // Inner selects are refused unless user exit context, noAuth or an application user allows
      // them. Any entry in the visitor's getaFunctions list is always refused.
      if (!allowInnerSelectStatementsInWhereCondition())
      {
        if (!visitor.getInnerSelectStatments().isEmpty())
        {
          LOG.warn("Possible SQL injection attack "+SelectStatementsElements.CONDITION+" - " + filterCriteria);
          throw new SipRuntimeException("SIP-14159", getRequestName(), "");
        }
      }
      if (!visitor.getaFunctions().isEmpty())
      {
        LOG.warn("Possible SQL injection attack "+SelectStatementsElements.CONDITION+" - " + filterCriteria);
        throw new SipRuntimeException("SIP-14159", getRequestName(), "");
      }
      
      // Each function called in the condition must be in the accepted list for this database type.
      for (Function function : visitor.getFunctions()) 
      {
        if (!acceptedFunctionNames.contains(function.getName().toUpperCase()))
        {
          LOG.warn("Possible SQL injection attack "+SelectStatementsElements.CONDITION+" - " + filterCriteria);
          throw new SipRuntimeException("SIP-14159", getRequestName(), "");
        }
      }
      
      // A comparison whose two sides are equal, such as 1 = 1, is refused.
      for (Comparison comparison : visitor.getComparisons()) 
      {
        if (comparison.getLeftValue().equals(comparison.getRightValue()))
        {
          LOG.warn("Possible SQL injection attack "+SelectStatementsElements.CONDITION+" - " + filterCriteria);
          throw new SipRuntimeException("SIP-14159", getRequestName(), "");
        }
      }
    }
  }
  
  private boolean allowInnerSelectStatementsInWhereCondition() 
  {    
    // Any one of user exit context, a preProcess call with noAuth, or an application user is
    // enough.
    return isInUserExitContext() || previouslyAuthenticated || isApplicationUser();
  }
  
  public void detectSqlInjectionInSortCriteria(String sortCriteria, boolean advanced){
    if (!getBooleanProperty("cmx.server.security.sql.injection.check", true)) {
      return;
    }
    LOG.debug("detectSqlInjectionInSortCriteria advanced: " + advanced + " sortCriteria: " +sortCriteria);
    // Sort text is not checked at all when inner selects are allowed. Otherwise it replaces the
    // ORDER BY clause and the rest of the template must still match.
    if (allowInnerSelectStatementsInWhereCondition()) 
    {
      return;
    }
    
    if (sortCriteria == null || sortCriteria.isEmpty())
    {
      return;
    }
    if (!advanced)
    {
      sortCriteria = replaceCoumnsAndMatchPaths(sortCriteria);
      LOG.debug("detectSqlInjectionInSortCriteria advanced: " + advanced + " sortCriteria: " +sortCriteria);
    }
    compareSelectStatementsElements(SelectStatementsElements.ORDERBY, sortCriteria, advanced);
  }

  private SelectStatement compareSelectStatementsElements(SelectStatementsElements testElement, String value, boolean advanced)
  {
    // Any parse error or any mismatch with the reference template ends in SIP-14159. A mismatch is
    // raised as a plain Exception so it reaches the same catch and log as a parse error.
    String selectStatementStr = constructTestSelectStatement(testElement, value, advanced);
    try
    {
      SelectStatement requestSelectStatement = parseSelectStatement(selectStatementStr, advanced);
      if (!compareSelectStatementsElements(advanced ? TEST_ADV_SELECT_STATEMENT : TEST_SELECT_STATEMENT, requestSelectStatement, testElement))
      {
        throw new Exception();
      }
      return requestSelectStatement;
    }
    catch (Exception e)
    {
      // invalid sql string passed -->  possible sql injection attack
      LOG.warn("Possible SQL injection attack "+testElement+" - " + value,e);
      throw new SipRuntimeException("SIP-14159", getRequestName(), "");
    }
  }
  
  private boolean compareSelectStatementsElements(SelectStatement sst1, SelectStatement sst2, SelectStatementsElements skipElement)
  {
    // Every clause except the one under test must be equal; GROUP BY, joins and unions are always
    // compared, so text that adds any of them is refused. Two null conditions count as equal.
    if (skipElement!=SelectStatementsElements.COLUMNS 
        && !sst1.getColumns().equals(sst2.getColumns())){
      return false;
    }
    if (skipElement!=SelectStatementsElements.TABLES
        && !sst1.getTables().equals(sst2.getTables())){
      return false;
    }
    if (skipElement!=SelectStatementsElements.CONDITION 
        && !(sst1.getCondition()==null ? sst2.getCondition()==null : sst1.getCondition().equals(sst2.getCondition()))){
      return false;
    }
    if (skipElement!=SelectStatementsElements.ORDERBY 
        && !sst1.getOrderByList().equals(sst2.getOrderByList())){
      return false;
    }
    if (!sst1.getGroupByList().equals(sst2.getGroupByList())){
      return false;
    }
    if (!sst1.getJoins().equals(sst2.getJoins())){
      return false;
    }
    if (!sst1.getUnions().equals(sst2.getUnions())){
      return false;
    }
    return true;
  }
  
  private static String constructTestSelectStatement(SelectStatementsElements testElement, String value, boolean advanced)
  {
    // Only the clause named by testElement takes the caller's value; all other slots get the
    // template text for the plain or advanced syntax, and NONE uses the template everywhere.
    switch (testElement) 
    {
      case COLUMNS:
        return constructTestSelectStatement(value, STMT_TABLES, advanced ? STMT_ADV_CONDITIONS : STMT_CONDITIONS, advanced ? STMT_ADV_ORDER_BY : STMT_ORDER_BY);
      case TABLES:
        return constructTestSelectStatement(STMT_COLUMNS, value, advanced ? STMT_ADV_CONDITIONS : STMT_CONDITIONS, advanced ? STMT_ADV_ORDER_BY : STMT_ORDER_BY);
      case CONDITION:
        return constructTestSelectStatement(STMT_COLUMNS, STMT_TABLES, value, advanced ? STMT_ADV_ORDER_BY : STMT_ORDER_BY);
      case ORDERBY:
        return constructTestSelectStatement(STMT_COLUMNS, STMT_TABLES, advanced ? STMT_ADV_CONDITIONS : STMT_CONDITIONS, value);
      default: 
        return constructTestSelectStatement(STMT_COLUMNS, STMT_TABLES, advanced ? STMT_ADV_CONDITIONS : STMT_CONDITIONS, advanced ? STMT_ADV_ORDER_BY : STMT_ORDER_BY);
    }
  }
  
  private static String constructTestSelectStatement(String columns, String tables, String condition, String orderBy)
  {
    // For NONE in plain form this yields "SELECT column FROM table WHERE table.column = 'value'
    // ORDER BY table.column ASC " with a trailing space. Empty columns become "* ", empty tables
    // fall back to the template table, and an empty condition or order omits its clause.
    String statement = "SELECT ";
    statement += (columns != null && !columns.isEmpty() ? columns : "* ");
    statement += " FROM " +(tables != null && !tables.isEmpty() ? tables : STMT_TABLES) + " ";
    statement += (condition != null && !condition.isEmpty() ? "WHERE " +condition + " " :"");
    statement += (orderBy != null && !orderBy.isEmpty() ? "ORDER BY " +orderBy + " " : "");
    return statement;
  }

  private static SelectStatement parseSelectStatement(String statement, boolean advanced) throws Exception 
  {
    // The advanced flag selects the parser that reads COLUMN.table|column uids; the plain parser
    // reads table.column names.
    ByteArrayInputStream bais = new ByteArrayInputStream(statement.getBytes());
    if (advanced)
    {
      AdvSqlParser parser = new AdvSqlParser(bais);
      return parser.parseSelectStatement();
    } 
    else
    {
      SqlParser parser = new SqlParser(bais);
      return parser.parseSelectStatement();
    }
  }
  
  private String replaceCoumnsAndMatchPaths(String source)
  {
    // Column uids are replaced first, then match-path component uids, each by the bare column
    // name.
    source = replaceMarker(FilterCriteriaWrapper.COLUMN_MARKER, source);
    source = replaceMarker(FilterCriteriaWrapper.MATCH_PATH_COMPONENT_MARKER, source);
    return source;
  }

  private String replaceMarker(String marker, String source)
  {
    // Uids that follow the marker are collected, and each is replaced everywhere in the text by
    // its last segment: the second of two segments or the third of three. Any other segment count
    // raises SIP-14314.
    List<String> uids = new ArrayList<String>();
    FilterCriteriaWrapper.getUidList(marker, source, uids, FilterCriteriaWrapper.operatorSymbols);
    for (String uid : uids)
    {
      String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(uid);
      String columnName = null;
      if (segments.length == 2)
      {
        columnName = segments[1];
      } else if (segments.length == 3)
      {
        columnName = segments[2];
      } else
      {
        throw new SipRuntimeException("SIP-14314", (Object) uid, (Object) null);
      }
      source = source.replace(uid, columnName);
    }
    return source;
  }
}
