/*
 * Runs a background thread that periodically pings the cleanse match servers registered in each
 * non-master repository database, then stores changes to their online state and any missing public
 * certificate in C_REPOS_CLEANSE_MATCH_SERVER and refreshes the related server caches. getInstance
 * lazily creates the single manager and loads the static polling interval (seconds, turned into
 * milliseconds) and this node's name. startDaemon, stopDaemon and startStopDaemon manage one
 * daemon thread under the manager's lock. In each cycle, a transactional connection is opened only
 * when a row must be written, and each database gets one commit followed by a rebuild of the
 * cached cleanse URLs.
 */
package com.quanotro.mrm.server;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.base64.Base64;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseMatchServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Cleanse Server Status poller.
 */
public class CleanseServerOnlinePollerManager {
  private static final Logger LOG = Logger.getLogger(CleanseServerOnlinePollerManager.class);

  // continuous monitoring interval in milliseconds
  private static long MONITORING_INTERVAL;
  /**
   * Holds "1" only until getInstance replaces it with the cache's node name; each server's node
   * identifier is compared against it to decide whether this node polls that server.
   */
  private static String NODE_IDENTIFIER = "1"; // server node identifier

  /**
   * Created on the first getInstance call, together with the static interval and node name.
   */
  private static CleanseServerOnlinePollerManager cleanseServerStatusPollerManager = null;
  /**
   * The running poller, or null when stopped; it is read and written only inside the synchronized
   * start and stop methods.
   */
  private CleanseServerOnlinePollerDaemon daemonThread = null;

  public static CleanseServerOnlinePollerManager getInstance() {
      if (cleanseServerStatusPollerManager == null) {
          cleanseServerStatusPollerManager = new CleanseServerOnlinePollerManager();
          // The property is in seconds with a default of 30 and is read only when the singleton is
          // first created.
          MONITORING_INTERVAL = AppProperties.getInstance().getIntProperty("cmx.server.poller.monitor.interval", 30); //$NON-NLS-1$
          NODE_IDENTIFIER = ServerCache.getServerCache().retreiveNodeName();

          // Convert to milliseconds
          MONITORING_INTERVAL = MONITORING_INTERVAL * 1000;
      }
      return cleanseServerStatusPollerManager;
  }

  /**
   * Restarts the poller daemon.
   */
  public void startStopDaemon() {
      // Stopping first clears the field; otherwise startDaemon would see a non-null thread and do
      // nothing.
      stopDaemon();
      startDaemon();
  }

  /**
   * Private constructor.
   */
  private CleanseServerOnlinePollerManager() {
      super();
  }

  public synchronized void startDaemon() {
      LOG.debug("Starting cleanse server online poller daemon.");
      // The null check keeps at most one daemon per manager, and an interval of 0 disables polling
      // entirely.
      if (daemonThread == null && MONITORING_INTERVAL != 0) {
          daemonThread = new CleanseServerOnlinePollerDaemon();
          daemonThread.start();
          // The interval is divided back into seconds only for the log message.
          LOG.info("Cleanse Server Online Poller Daemon Started.  Monitoring Interval = " +
                  MONITORING_INTERVAL / 1000 + " seconds."); //$NON-NLS-1$
      }
  }

  /**
   * Stops the cleanse server online poller daemon
   */
  public synchronized void stopDaemon() {
      LOG
              .debug("Stopping cleanse server online poller Daemon.");
      if (daemonThread != null) {
          // This only clears the loop flag; the thread is neither interrupted nor joined, so it
          // finishes its current poll and sleep before the loop ends.
          daemonThread.stopMonitoring();
          daemonThread = null;
          LOG.info("Cleanse Server Online Poller Daemon Stopped"); //$NON-NLS-1$
      }
  }

  /**
   * Cleanse server online poller daemon
   */
  private class CleanseServerOnlinePollerDaemon extends Thread {
      /**
       * Checked once per cycle at the top of the loop and cleared by stopMonitoring.
       */
      private boolean continueMonitoring = true;
      public CleanseServerOnlinePollerDaemon() {
          super();
      }

      public void run() {
          try {
              while (continueMonitoring) {
                  try {
                      // Any failure in a poll cycle, Errors included, is logged and swallowed so
                      // that the next cycle still runs.
                      startCleanseServerOnlinePoller();
                  } catch (Throwable t) {
                      LOG.error("", t); //$NON-NLS-1$
                  }
                  // The sleep sits outside the inner try, so an interrupt reaches the outer catch
                  // and ends the thread instead of being swallowed.
                  sleep(MONITORING_INTERVAL);
              }
          } catch (InterruptedException e) {
              LOG.fatal(
                      "There was an interrupt exception when running the task assignment daemon.  Thread aborting.", //$NON-NLS-1$
                      e);
          }
      }

      /**
       * Errors inside one database's try block are logged there, so the remaining databases are
       * still polled in the same cycle.
       */
      private void startCleanseServerOnlinePoller() throws ReposException {
          for (Iterator iter = ReposDatabase.getAllDatabases().values().iterator(); iter.hasNext();) {
              ReposDatabase db = (ReposDatabase) iter.next();
              Connection conn = null;
              AbstractConnectionData connData = null;
              // Can't run the poller for the master (console) database.
              boolean isMaster = db.isMasterDatabase();
              // The master database is skipped, and so is any database that cannot be connected
              // to.
              if (!isMaster && db.canConnectToDatabase()) {
                  try {
                      // This connection is used to load the server list; writes go through the
                      // separate transactional connection opened later.
                      connData = (AbstractConnectionData) db.getConnection();
                      connData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(connData);
                      // Load the cleanse match servers registered for this database
                      List<MrmCleanseMatchServer> serverList = ServerUtil.getCleanseMatchServers(connData);
                      // Set when any row is written for this database; it triggers one commit and
                      // one cache rebuild after all of its servers are checked.
                      boolean needSynchCache = false;
                      if (!serverList.isEmpty()) {
                          if (LOG.isDebugEnabled()) {
                              LOG.debug(serverList);
                          }
                          for (MrmCleanseMatchServer server : serverList) {
                              // Only servers bound to no node ("UNKNOWN") or to this node are
                              // polled; servers tagged with another node are skipped.
                              if (server.getNodeIdentifier().equals("UNKNOWN") //$NON-NLS-1$
                                      || server.getNodeIdentifier().equals(NODE_IDENTIFIER)) {
                                  String offlineInd = "";
                                  String offlineflag = "";
                                  Certificate storedCert = null;
                                  try {
                                      // The stored state is kept as "1" or "0" so that it can be
                                      // compared as a string with the new flag; the database is
                                      // written only when the two differ.
                                      offlineInd = server.isOffline() ? "1" : "0";
                                      // Ping every time to get the updated status
                                      String pingResult = pingServer(server.getServerUrl());
                                      // Update status offlineflag
                                      if ("OK".equals(pingResult)) {
                                          offlineflag = "0"; //$NON-NLS-1$
                                          LOG.debug(" The cleanse match server test succeeded. " //$NON-NLS-1$
                                              + server.getServerUrl());
                                      } else {
                                          offlineflag = "1"; //$NON-NLS-1$
                                          LOG.debug("URL connection OK. But return message error" + //$NON-NLS-1$
                                              server.getServerUrl());
                                      }
                                      // Update the certificate, if the certificate is not stored in the DB and the cleanse match server is online
                                      storedCert = server.getPublicCertificate();
                                      // A certificate is fetched only when none is stored and the
                                      // server has just answered OK.
                                      if (storedCert == null && offlineflag.equals("0")) {
                                          String cert = getCleansePublicKey(server.getServerUrl());
                                          // Opens the transactional connection on first need;
                                          // later writes in this database's pass reuse conn, and
                                          // connData now refers to that transactional data for the
                                          // cache refreshes.
                                          if (conn == null) {
                                              connData = (AbstractConnectionData) db.getConnection();
                                              connData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(connData);
                                              connData.setUseDBTx(true);
                                              conn = connData.getDatabaseConnection();
                                          }
                                          // An empty key response leaves the certificate null, so
                                          // the fetch is tried again on a later cycle.
                                          if(StringUtils.isNotEmpty(cert)){
                                            String dml = getDMLToUpdateCertificate(conn);
                                            // The key text is Base64 and is decoded to bytes
                                            // before it is written into the certificate column.
                                            executeDML(conn, server, Base64.decode(cert), dml);
                                            needSynchCache = true;
                                            refreshCleanseServerCache(connData, server);
                                          }
                                      }
                                  } catch (ReposException e) {
                                      offlineflag = "1"; //$NON-NLS-1$
                                      LOG.debug("Error in connecting to the cleanse match server." + //$NON-NLS-1$
                                          server.getServerUrl());
                                  }
                                  // Writes only on a change. For example, stored "1" with a ping
                                  // of OK gives "0": OFFLINE_IND is updated and the server's cache
                                  // entry is refreshed.
                                  if (!offlineflag.equals(offlineInd)) {
                                      if (conn == null) {
                                          connData = (AbstractConnectionData) db.getConnection();
                                          connData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(connData);
                                          connData.setUseDBTx(true);
                                          conn = connData.getDatabaseConnection();
                                      }
                                      String dml = getDMLToUpdateOfflineIndicator(conn);
                                      executeDML(conn, server, offlineflag, dml);
                                      needSynchCache = true;
                                      LOG.debug("update cleanse match server online status." + server.getServerUrl()); //$NON-NLS-1$
                                      // When the server comes back online, its cache entry is
                                      // refreshed. When it goes offline, the node-id cache entry
                                      // keyed by its URL is removed through the master database's
                                      // connection, if that cache is enabled.
                                      if ("0".equals(offlineflag)) {
                                          refreshCleanseServerCache(connData, server);
                                      } else {
                                          ConnectionData conndata = ReposDatabase.getMasterDatabase().getConnection();
                                          if (ServerCache.getServerCache().isCacheEnabled(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                                              conndata)) {
                                              ServerCache.getServerCache().remove(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                                                  "ServerUtil.identifyCleanseServersNodeId",
                                                  conndata,
                                                  server.getServerUrl());
                                              LOG.debug("Cache cleaned for Process Server registration, server went offline "
                                                  + server.getServerUrl());
                                          }
                                      }
                                  }
                              }
                          }
                          // One commit covers every offline and certificate update made for this
                          // database. The available cleanse URLs are then recomputed.
                          if (needSynchCache) {
                              conn.commit();
                              checkCachedAvailableCleanseServer(connData);
                          }
                      }
                  } catch (Throwable t) {
                      LOG.error("Error polling server '" + db.getDisplayName() + "'", t);//$NON-NLS-1$ //$NON-NLS-2$
                  } finally {
                      // Only the transactional connection opened in this block is closed here.
                      if (conn != null) {
                          try {
                              conn.close();
                          } catch (SQLException e) {
                              LOG.error("Error closing connections.", e);//$NON-NLS-1$
                          }
                      }
                  }
              }
          }
      }

      /**
       * Builds an update with two parameters, OFFLINE_IND and then the row id. In production mode
       * the audit columns are left out, as the log line states.
       */
      private String getDMLToUpdateOfflineIndicator(Connection connection) throws SQLException {
          StringBuilder update = new StringBuilder();
          update.append("UPDATE C_REPOS_CLEANSE_MATCH_SERVER "); //$NON-NLS-1$
          update.append("SET OFFLINE_IND = ? "); //$NON-NLS-1$
          
          boolean productionMode = productionModeEnabled(connection);
          if (productionMode) {
        	  LOG.debug("Production mode is enabled. Will not include audit columns to prevent DB trigger exception");
          } else {
              update.append(", LAST_UPDATE_DATE = CURRENT_TIMESTAMP ");
              update.append(", UPDATED_BY = 'POLLER' ");
          }
          
          update.append("WHERE ROWID_CLEANSE_MATCH_SERVER = ? "); //$NON-NLS-1$

          return update.toString();
      }

      /**
       * Has the same shape as the offline-indicator update, with the certificate BLOB as the first
       * parameter.
       */
      private String getDMLToUpdateCertificate(Connection connection) throws SQLException {
        StringBuilder update = new StringBuilder();
        update.append("UPDATE C_REPOS_CLEANSE_MATCH_SERVER "); //$NON-NLS-1$
        update.append("SET CERTIFICATE_FILE  = ? "); //$NON-NLS-1$
        
        boolean productionMode = productionModeEnabled(connection);
        if (productionMode) {
          LOG.debug("Production mode is enabled. Will not include audit columns to prevent DB trigger exception");
        } else {
            update.append(", LAST_UPDATE_DATE = CURRENT_TIMESTAMP ");
            update.append(", UPDATED_BY = 'POLLER' ");
        }
        
        update.append("WHERE ROWID_CLEANSE_MATCH_SERVER = ? "); //$NON-NLS-1$

        return update.toString();
      }

      /**
       * A missing PRODUCTION_MODE_IND is treated as 0 before it is passed to BooleanUtil.isTrue.
       */
      private boolean productionModeEnabled(Connection connection) throws SQLException {
        String select = "SELECT PRODUCTION_MODE_IND FROM C_REPOS_DB_RELEASE";
        
        // Call Deala queryInteger method
        Deala deala = new Deala(connection);
        Integer productionModeIndicator = deala.queryInteger(select);
        if (productionModeIndicator == null) {
            productionModeIndicator = 0;
        }
        return (BooleanUtil.isTrue(productionModeIndicator.intValue()));
    }
      //Update offline_ind column with the current boolean status
      private void executeDML(Connection connection, MrmCleanseMatchServer server, String offlineflag, String dml) {
          try (PreparedStatement ps = connection.prepareStatement(dml)) {
              // The flag "0" or "1" is parsed to an int. The row id is trimmed and then padded, so
              // "ABC " becomes "ABC" followed by 11 spaces.
              ps.setInt(1, Integer.valueOf(offlineflag));
              ps.setString(2, StringUtils.rightPad(server.getRowid().trim(), 14)); //(rowid is right padded to 14 chars)
              ps.executeUpdate();
          } catch (Exception e) {
              // Failures are only logged as warnings and not rethrown, so the caller still sets
              // needSynchCache and commits.
              LOG.warn(e);
          }
      }
      
      private void executeDML(Connection connection, MrmCleanseMatchServer server, byte[] bytes, String dml) {
        try (PreparedStatement ps = connection.prepareStatement(dml)) {
            // The decoded certificate bytes are streamed into the BLOB parameter.
            ps.setBlob(1, new ByteArrayInputStream(bytes));
            ps.setString(2, StringUtils.rightPad(server.getRowid().trim(), 14));
            ps.executeUpdate();
        } catch (Exception e) {
            LOG.warn(e);
        }
      }

      //Refresh the cleanse server in the cache
      private void refreshCleanseServerCache(AbstractConnectionData connData, MrmCleanseMatchServer server)
              throws ReposException {
          ServerUtil.refreshCleanseCache(connData, server, true);
      }

      /**
       * Calls getCleanseMatchUrl with both values of its second argument to rebuild the cached
       * server URLs; a failure is logged at debug level only.
       */
      private void checkCachedAvailableCleanseServer(AbstractConnectionData connData) {
          try {
              ServerUtil.getCleanseMatchUrl(connData, true, true);
              ServerUtil.getCleanseMatchUrl(connData, false, true);
          } catch (ReposException e) {
              LOG.debug("error in creating cleanse server cache from poller. " + e.getMessage()); //$NON-NLS-1$
          }
      }

      /**
       * Stops monitoring the tasks
       */
      public void stopMonitoring() {
          continueMonitoring = false;
      }
  }

  /**
   * POSTs a PING request and returns only the first response line. Any failure, such as a bad URL,
   * a refused connection or a timeout, is rethrown as a ReposException that carries only the
   * original message.
   */
  private String pingServer(String cleanseUrl) throws ReposException {
      String result = ""; //$NON-NLS-1$
      // Initialize output variables
      OutputStreamWriter osw = null;
      BufferedReader br = null;
      try {
          // Create a url
          URL url = new URL(cleanseUrl);
          // Use url to create a URLConnection object
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          // The connect and read timeouts equal the polling interval, for example 30000 ms, so a
          // single ping waits at most about one interval per stage.
          conn.setConnectTimeout((int) MONITORING_INTERVAL);
          conn.setReadTimeout((int) MONITORING_INTERVAL);
          // Param settings for URLConnection
          conn.setDoOutput(true);
          conn.setDoInput(true);
          conn.setUseCaches(false);
          String pingMsg = "<QUANOTRO_CLEANSE_REQUEST><TYPE>PING</TYPE></QUANOTRO_CLEANSE_REQUEST>"; //$NON-NLS-1$
          // The header value is the message length in characters.
          conn.setRequestProperty("CONTENT_LENGTH", "" + pingMsg.length()); //$NON-NLS-1$ //$NON-NLS-2$
          // Write pingMsg to URLConnection
          osw = new OutputStreamWriter(conn.getOutputStream());
          osw.write(pingMsg);
          osw.flush();
          br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
          // Read the result from the server
          result = br.readLine();
      } catch (Throwable e) {
          // We get an exception if there is no service running on the specified host and port.
          throw new ReposException(e.getMessage());
      } finally {
          if (osw != null) {
              try {
                  osw.close();
              } catch (IOException e) {
                  // do nothing
              }
          }
          if (br != null) {
              try {
                  br.close();
              } catch (IOException e) {
                  // do nothing
              }
          }
      }
      return result;
  }
  
  /**
   * @return the public key String
   * @throws SipException
   */
  public String getCleansePublicKey(String urlString) throws SipException {
      String result = ""; //$NON-NLS-1$
      // Initialize output variables
      OutputStreamWriter osw = null;
      BufferedReader br = null;
      try {
          // Create a url
          URL url = new URL(urlString);
          // Use url to create a URLConnection object
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          // Param settings for URLConnection
          conn.setDoOutput(true);
          conn.setDoInput(true);
          conn.setUseCaches(false);
          String pingMsg = "<QUANOTRO_CLEANSE_REQUEST><TYPE>GET_PUBLIC_KEY</TYPE></QUANOTRO_CLEANSE_REQUEST>"; //$NON-NLS-1$
          conn.setRequestProperty("CONTENT_LENGTH", "" + pingMsg.length()); //$NON-NLS-1$ //$NON-NLS-2$
          // Write pingMsg to URLConnection
          osw = new OutputStreamWriter(conn.getOutputStream());
          osw.write(pingMsg);
          osw.flush();
          String line;
          br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
          // Read the result from the server
          while ((line = br.readLine()) != null) {
            // Lines are joined without separators, so a Base64 key split over several lines comes
            // back as one string.
            result+=line;
         }
      } catch (Throwable e) {
          throw new ReposException(e.getMessage());
      } finally {
          if (osw != null) {
              try {
                  osw.close();
              } catch (IOException e) {
                  // do nothing
              }
          }
          if (br != null) {
              try {
                  br.close();
              } catch (IOException e) {
                  // do nothing
              }
          }
      }
      return result;
  }
}
