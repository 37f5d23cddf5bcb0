/*
 * Opens JDBC connections for a database id. It looks up that database's connection data and then
 * either builds a direct JDBC connection from a property set (driver, url, user, password,
 * database id) or takes one straight from the connection data. A property read once when the class
 * loads chooses between the two. Whichever path is taken, createConnection(String, boolean)
 * returns a connection with auto-commit off and read-committed isolation. Direct DB2 connections
 * also get their current schema set.
 */
package com.valmeto.mdm.batch.common;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.batchserver.ThreadDataHolder;
import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;
import com.valmeto.mdm.jdbc.connection.JdbcConnectionContext;
import com.valmeto.mdm.jdbc.connection.JdbcConnectionFactory;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class BatchConnectionFactory {

  static Logger g_log = LogManager.getLogger(UberUtil.getThisClass());
  /**
   * The static block below overwrites this default once, at class load, so later changes to the
   * property take effect only after the class is reloaded.
   */
  static boolean g_useDirectConnection = true;
  
  static{
    g_useDirectConnection = AppProperties.getInstance().getBooleanProperty("cmx.server.batch.use_direct_connection", true);
  }

  public static Connection createConnection(String databaseId,boolean serverCursor) throws DataAccessException, SQLException {
    Connection conn;    
    // ReposException and ClassNotFoundException are wrapped in DataAccessException, while
    // SQLException reaches the caller unchanged.
    try {
      
      ConnectionData connd = ReposDatabase.getDatabaseById(databaseId).getConnection();

      if(g_useDirectConnection){
        conn = createDirectConnection(connd,serverCursor);
      }else{
        conn = createManagedConnection(connd);
      }
      // Direct connections already come out of createConnection(Properties) configured this way.
      // Managed connections may not, so both settings are checked and changed only when they
      // differ.
      if (conn.getAutoCommit()) {
        conn.setAutoCommit(false);
      }
      if (conn.getTransactionIsolation() != Connection.TRANSACTION_READ_COMMITTED) {
        conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
      }
      
    }catch(ReposException e){
      throw new DataAccessException(e, e.getMessage());
    }catch(ClassNotFoundException e){
      throw new DataAccessException(e, e.getMessage());
    }   

    return conn;
  }
  
  public  static Connection createConnection(String databaseId) throws DataAccessException, SQLException {
    // Defaults to no server-side cursor.
    return createConnection(databaseId,false);
  }

  public static Connection createDirectConnection(ConnectionData connd,boolean serverCursor) throws ClassNotFoundException, SQLException {    
    
    Properties props = createConnectionProperties(connd,serverCursor);
    
    if ( g_log.isDebugEnabled()) {
      g_log.debug("creating direct JDBC connection for batch: " + props.getProperty("url"));
      // At debug level the url is logged above, and this loop logs every other property except
      // url, driver, user and password.
      for (Map.Entry entry : props.entrySet()) {
        if ("url".equals(entry.getKey()) || "driver".equals(entry.getKey()) || "user".equals(entry.getKey()) || "password".equals(entry.getKey())) {
            continue;
        }
        g_log.debug(String.format("%s=%s", entry.getKey(), entry.getValue()));
      }

    }   
    
    Connection returnConnection = createConnection(props);

    if(connd.getDatabaseType().isSameDatabase(DatabaseType.DB2)){
      // Set the current schema on DB2 direct connections
      DBUtil.executeUpdate(returnConnection, "SET SCHEMA="+connd.getDatabaseName().trim().toUpperCase()); 
      returnConnection.commit();
    }

    return returnConnection;    
  }
  
  static Connection createManagedConnection(ConnectionData connd) throws DataAccessException {
    return connd.getDatabaseConnection();
  }

  static Connection createConnection(Properties props) throws ClassNotFoundException, SQLException {

    String url = props.getProperty("url");
    String driver = props.getProperty("driver");
    String principal = props.getProperty("user");

    // A missing driver class raises ClassNotFoundException here; the public createConnection wraps
    // it in DataAccessException.
    Class.forName(driver);

    // The match ignores case, so any driver class name containing "oracle" gets this extra
    // property in the same Properties passed on below.
    if (driver.toLowerCase().contains("oracle")) {
      props.put("oracle.jdbc.J2EE13Compliant", "true");
    }
    
    // The authentication method and the Kerberos file locations come from
    // JdbcAuthenticationProperties, the principal is the database user, and the database id comes
    // from the orsId property.
    JdbcConnectionContext jcc = new JdbcConnectionContext();
    jcc.setAuthenticationMethodKey(JdbcAuthenticationProperties.INSTANCE.getAuthenticationMethod());
    jcc.setJdbcURL(url);
    jcc.setConnectionProperties(props);
    jcc.setConfigurationFileLocation(JdbcAuthenticationProperties.INSTANCE.getKerberosConfigurationLocation());
    jcc.setKeyTableFileLocation(JdbcAuthenticationProperties.INSTANCE.getKerberosKeyTabLocation());
    jcc.setPrincipal(principal);
    jcc.setDbId(props.getProperty("orsId"));

    Connection conn = JdbcConnectionFactory.getConnection(jcc);
    conn.setAutoCommit(false);
    conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

    return conn;
  }

  private static Properties createConnectionProperties(ConnectionData connectionData,boolean serverCursor) {

    Properties connProps = new Properties();

    // The cast requires the connection data to be an AbstractConnectionData; any other
    // implementation fails with ClassCastException.
    AbstractConnectionData connd = ((AbstractConnectionData) connectionData);

    connProps.put("driver", connd.getDriverClassName());
    String url = connd.getConnectionUrl();
    // selectMethod=cursor is set only when a server cursor is requested and the database is SQL
    // Server. createBackfillZdtConnection always requests one.
    if(serverCursor && DatabaseType.SQLSERVER.equals(connd.getDatabaseType())){
      connProps.setProperty("selectMethod", "cursor");
    }
    
    connProps.put("url", url);
    connProps.put("user", connd.getDatabaseUserName());
    connProps.put("password", getDecryptedPassword(connd));
    connProps.put("orsId", connd.getDatabaseId());

    return connProps;

  }

  private static  String getDecryptedPassword(AbstractConnectionData connectionData) {

    // An encrypted password held for the current thread takes precedence and is decrypted.
    // Otherwise the password from the connection data is used.
    if (ThreadDataHolder.getInstance().getEncryptedPassword() != null) {
      return ServerUtil.decryptCleansePassword(ThreadDataHolder.getInstance().getEncryptedPassword());   
  }
        return connectionData.getDatabasePassword();
      }
      
  /**
   * Method used to create direct JDBC connection with ZDT mode with connection data.
   * 
   * @param connectionData the connection data
   * @return connection
   */
  public static Connection createBackfillZdtConnection(ConnectionData connectionData) throws DataAccessException {
    try {
      // Always asks for a server-side cursor. Checked failures are rethrown as
      // DataAccessException.
      return createDirectConnection(connectionData,true);
    } catch (ClassNotFoundException | SQLException e) {
      throw new DataAccessException(e, e.getLocalizedMessage());
    }
  }
}
