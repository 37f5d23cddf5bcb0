package com.torsanor.cmx.server.interact.caller;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMatchServerDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.valmeto.mdm.batchserver.ThreadDataHolder;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.repository.beans.schema.CMServerType;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseMatchServer;
import com.quanotro.sif.client.CertificateHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Utilities for getting cleanse servers and certificates
 */
public class ServerUtil {

    /** Logger. */
    private static final Logger LOG = Logger.getLogger(ServerUtil.class);
    /** Online string. */
    public static final String ONLINE = "ONLINE";
    /** Batch string. */
    public static final String BATCH = "BATCH";


    /** Disable instantiation. */
    private ServerUtil() {}

    /**
     * Return the next cleanse or match server URL available.
     * @param connectionData connection data
     * @param matchServer true for a match server, false for a cleanse server
     * @param online online mode
     * @return cleanse server URL.
     * @throws ReposException ReposException
     */
    public static String getCleanseMatchUrl(ConnectionData connectionData,
                                            boolean matchServer, boolean online)
        throws ReposException {
        return getNextAvailableCleanseServer(connectionData, matchServer, online);
    }

    /**
     *
     * @param connectionData connection data
     * @param serverType Searve type
     * @param online online
     * @return Process Server URL
     * @throws ReposException exception
     */
    public static String getProcessServerUrl(ConnectionData connectionData,
                                            CMServerType serverType, boolean online)
                                                      throws ReposException {
        return getNextAvailableCleanseServer(connectionData, serverType, online);
    }

    /**
     *
     * @param server cleanse server
     * @return String return cleanse server
     */
    private static String createUrl(ReposCleanseMatchServerDataObject server) {
        boolean isSecure = BooleanUtil.isTrue(server.getIsSecuredInd());
        String protocol = isSecure ? "https://" : "http://";
        return protocol + server.getServerName() +
               ":" + server.getServerPort() + "/cleanse/";
    }

    /**
     *
     * @param connectionData connection data
     * @return List contain cleanse servers
     * @throws ReposException ReposException
     */
    public synchronized static List<String> getCleanseServers(ConnectionData connectionData)
                                                              throws ReposException {
        List<ReposCleanseMatchServer> servers =
            ReposCleanseMatchServer.getCleanseDaemons(connectionData);
        List<String> urls = new ArrayList<>();
        for (ReposCleanseMatchServer server : servers) {
            // Offline servers are left out. No node or execution-mode filtering is applied here.
            if (!server.isOffline()) {
                urls.add(server.getServerUrl());
            }
        }
        return urls;
    }

    /**
     *
     * @param url serve URL
     * @param connectionData connection data
     * @return public certificate
     * @throws ReposException ReposException
     */
    public static Certificate getCleanseServerCertificate(String url, ConnectionData connectionData)
                                                          throws ReposException {
        if (url.startsWith("https://")) {
            url = url.substring("https://".length());
        } else if (url.startsWith("http://")) {
            url = url.substring("http://".length());
        }
        String hostName = "";
        String port = "";
        String[] splitArray = url.split(":");
        hostName = splitArray[0];
        port = splitArray[1].split("/")[0];

        QueryCriteriaSimple qc = new QueryCriteriaSimple("SERVER_NAME",
                ComparisonOperator.EQUALS, hostName);
        qc.add(LogicalOperator.AND, "SERVER_PORT", ComparisonOperator.EQUALS,
                port);
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            List<ReposCleanseMatchServerDataObject> serverDataObjects =
                dam.loadDataObjects(DataObjectType.CLEANSE_MATCH_SERVER, qc);

            // Only the first matching server is used. When no server matches the host and port,
            // the method returns null.
            for (Iterator iterator = serverDataObjects.iterator(); iterator.hasNext();) {
                ReposCleanseMatchServerDataObject dataObject =
                    (ReposCleanseMatchServerDataObject) iterator.next();
                MrmCleanseMatchServer matchServer = new MrmCleanseMatchServer();
                matchServer.setDataObject(dataObject);
                return matchServer.getPublicCertificate();
            }

        } catch (DataAccessException e) {
            throw new ReposException(e,
                    "Unable to get cleanse daemon configurations due to data access error.", LOG);
        }
        return null;
    }

    /**
     * Returns a list that might contain all the currently registered MNC_CLEANSE_MATCH_SERVER objects.
     * This will return an empty list if called with the master connection data.
     *
     * @param connectionData DB Connection data
     * @return List of MrmCleanseMatchServer objects with node/group ID set
     * @throws ReposException throws ReposException
     */
    public static List<MrmCleanseMatchServer> getCleanseMatchServers(ConnectionData connectionData)
                                                                     throws ReposException {
        LOG.debug("Getting all cleanse match server configurations");
        // On the master connection no servers are loaded, so the callers find nothing to refresh
        // or select.
        if (connectionData.isMaster()) {
            return Collections.emptyList();
        }
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            List<ReposCleanseMatchServerDataObject> serverDataObjects =
                dam.loadDataObjects(DataObjectType.CLEANSE_MATCH_SERVER);
            List<MrmCleanseMatchServer> servers = new ArrayList<>();
            for (ReposCleanseMatchServerDataObject dataObject : serverDataObjects) {
                MrmCleanseMatchServer matchServer = new MrmCleanseMatchServer();
                matchServer.setDataObject(dataObject);
                // Every server in the list resolves its node identifier. This may send an HTTP
                // request to each server whose identifier is not cached yet.
                matchServer.setNodeIdentifier(identifyCleanseServersNodeId(matchServer
                        .getServerUrl()));
                servers.add(matchServer);
            }
            return servers;
        } catch (DataAccessException e) {
            throw new ReposException(e,
                "Unable to get cleanse daemon configurations due to data access error.", LOG);
        }
    }

    /**
     * Returns the URLs of the online servers serving the given type in the given execution mode.
     * Cleanse and match servers are only taken when they belong to the current node.
     *
     * @param connectionData DB Connection data
     * @param cmServerType line of service (CLEANSE, MATCH, SEARCH)
     * @param online Indicates if called from online or batch
     * @return array of server URLs
     * @throws ReposException throws ReposException
     */
    private synchronized static String[] getCleanseServers(ConnectionData connectionData,
                                                           CMServerType cmServerType, boolean online)
                                                           throws ReposException {
        List<String> urls = new ArrayList<>();
        List<MrmCleanseMatchServer> cleanseMatchServers = getCleanseMatchServers(connectionData);
        for (MrmCleanseMatchServer rCMS : cleanseMatchServers) {
            if (!rCMS.isOffline()) {
                String mode;
                switch (cmServerType) {
                    case CLEANSE:
                        mode = rCMS.getCleanseExecutionMode();
                        break;
                    case MATCH:
                        mode = rCMS.getMatchExecutionMode();
                        break;
                    // The search service is filtered by the cleanse execution mode, since no
                    // separate search mode is read.
                    case SEARCH:
                        mode = rCMS.getCleanseExecutionMode();
                        break;
                    default:
                        continue;
                }
                // Skip servers whose execution mode does not fit the requested one
                if (!mode.equals("BOTH") && (!online || !mode.equals(ONLINE))
                        && (online || !mode.equals(BATCH))) {
                    continue;
                }
                // Cleanse and match servers are taken only when they belong to this node. Search
                // servers are taken from any node.
                if (cmServerType == CMServerType.CLEANSE && rCMS.isCleanseServer()
                        && ServerCache.getServerCache().retreiveNodeName().equals(rCMS.getNodeIdentifier())) {
                    urls.add(rCMS.getServerUrl());
                }
                if (cmServerType == CMServerType.MATCH && rCMS.isMatchServer()
                        && ServerCache.getServerCache().retreiveNodeName().equals(rCMS.getNodeIdentifier())) {
                    urls.add(rCMS.getServerUrl());
                }
                if (cmServerType == CMServerType.SEARCH && rCMS.isSearchServer()) {
                    urls.add(rCMS.getServerUrl());
                }
            }
        }
        return urls.toArray(new String[urls.size()]);
    }

    /**
     * Identify the Cluster node name the URL belongs to.
     * @param serverUrl Cleanse server URL
     * @return Node Id or UNKNOWN if not found
     */
    public static String identifyCleanseServersNodeId(String serverUrl)
    {
        String componentName = "ServerUtil.identifyCleanseServersNodeId";

        try {
            if (ServerCache.getServerCache().isCacheEnabled(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                    ReposDatabase.getMasterDatabase().getConnection()))
            {
                Object nodeID = ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                    componentName, ReposDatabase.getMasterDatabase().getConnection(), serverUrl);

                if (nodeID != null) return (String) nodeID;
            }
        } catch (ReposException e) {
            LOG.error("Error while reading Node ID rom cache " + e);
        }

        // Not found in the cache, query the cleanse server
        String result = "UNKNOWN";
        try
        {
            URL url = new URL(serverUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // A read timeout of 0 means the read from the cleanse server may block indefinitely.
            conn.setReadTimeout(0);// no read timeout
            String pingMsg = "<QUANOTRO_CLEANSE_REQUEST>"
                + "<TYPE>identifyNode</TYPE>" + "</QUANOTRO_CLEANSE_REQUEST>";
            conn.setRequestProperty("CONTENT_LENGTH", "" + pingMsg.length());
            OutputStreamWriter osw = null;
            BufferedReader br = null;
            try {
                LOG.debug("Server Group ID queriied for  " + serverUrl + " : "
                                                           + "timeout set as " + conn.getReadTimeout());
                osw = new OutputStreamWriter(conn.getOutputStream());
                osw.write(pingMsg);
                osw.flush();
                br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));

                // Only the first line of the response is taken as the node identifier. An empty
                // response maps to "UNKNOWN".
                result = br.readLine();
                if (result == null) {
                    result = "UNKNOWN";
                }
                LOG.debug("Server Group ID returned as " + serverUrl + " : " + result);
            } finally {
                if (osw != null) {
                    try {
                        osw.close();
                    } catch (IOException ignored) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // This includes MalformedURL, IO and all RuntimeExceptions
        // as SocketTimeoutException, FileNotFound, etc.
        // Catch Throwable to prevent from OOME and SOE being lost here.
        catch (Throwable e)
        {
            LOG.debug("Node Identification failed setting ID as 'Unknwon': " + "for " + serverUrl + " : " + e);
            result = "UNKNOWN";
        }

        // Store NodeID in the cache.
        try {
            // "UNKNOWN" is never cached, so a failed lookup is tried again on the next call.
            if (!result.equals("UNKNOWN")
                && ServerCache.getServerCache().isCacheEnabled(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                                                                  ReposDatabase.getMasterDatabase().getConnection()))
                ServerCache.getServerCache().autonomousPut(
                    ServerCache.CacheType.DISABLE_WHEN_LOCK, componentName,
                    ReposDatabase.getMasterDatabase().getConnection(), serverUrl, result);
        } catch (ReposException e) {
            LOG.error("Error while writing node id to cache " + e);
        }

        return result;
    }

    /** The counters. */
    private static int[][] countMap = new int[3][2];

    /** The locks. */
    private static final String[][] lockMap
            = {{"L1", "L2"},
               {"L3", "L4"},
               {"L5", "L6"}};

    /**
     * Return the Next CleanseServer available for cleanse.
     *
     * @deprecated Use getNextAvailableCleanseServer(ConnectionData, CMServerType, boolean)
     * with relevant lines of cleansing, match and search
     * @param connectionData  database connection data
     * @param matchServer true for a match server, false for a cleanse server
     * @param online Indicates if cleanse is called from online or batch
     *
     * @return cleanse server URL.
     *
     * @throws ReposException throws ReposException
     */
    @Deprecated
    private static String getNextAvailableCleanseServer(
        ConnectionData connectionData, boolean matchServer, boolean online)
        throws ReposException
    {
        return getNextAvailableCleanseServer(connectionData,
                                             (matchServer) ? CMServerType.MATCH : CMServerType.CLEANSE, online);
    }

    /**
     * Return the Next CleanseServer available for cleanse.
     *
     * @param connectionData  database connection data
     * @param cmServerType line of service (CLEANSE, MATCH, SEARCH)
     * @param online Indicates if cleanse is called from online or batch
     *
     * @return cleanse server URL.
     *
     * @throws ReposException throws ReposException
     */
    private static String getNextAvailableCleanseServer(
            ConnectionData connectionData, CMServerType cmServerType, boolean online)
            throws ReposException
    {
        // This will perform round robin balancing
        //  Use cache in case of multiple calls from the same transaction to the same ComponentID
        String cacheComponentName = "ServerUtil.getNextAvailableCleanseServer";
        // The cache key combines the node name, the service type and the mode, for example
        // "<node>.urls.MATCH.ONLINE". Each node therefore keeps its own URL list for each type and
        // mode.
        final String cacheKey = ServerCache.getServerCache().retreiveNodeName()
                                      + ".urls."
                                      + cmServerType.name() + "." +  ((online)? ONLINE : BATCH);

        String serverType = cmServerType.name();
        LOG.debug("cache key check for " + cacheKey);
        boolean useCache = ServerCache.getServerCache().isCacheEnabled(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                connectionData);
        String[] urls = (useCache)?
            (String[]) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                "ServerUtil.getNextAvailableCleanseServer", connectionData, cacheKey) :
            null;

        if (urls == null) {
            LOG.debug("No record in cache. will call getCleanseServers");
            urls = getCleanseServers(connectionData, cmServerType, online);

            // An empty server list is not cached. The call fails here instead, so a later call
            // queries the repository again rather than reading an empty entry.
            if (urls.length == 0) {
                urls = null;
                String msg = String.format(I18N
                    .string("process_server_not_available"), serverType);
                LOG.error(msg);
                throw new ReposException(-99, msg,  null, null, false);
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug(urls.length + " server/s for online " + serverType);
            }
            if (useCache)
                ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                        "ServerUtil.getNextAvailableCleanseServer", connectionData, cacheKey, urls);
        } else {
            LOG.debug("CleanseMatch server record found in cache. Will use existing data");
        }

        // A single URL is returned directly, without the local-host lookup and without advancing
        // the round-robin counter.
        if (urls.length == 1) {
            return urls[0];
        }

        // Prefer local servers!
        String[] localServers = findLocalServerUrls(urls);
        if (localServers.length > 0) urls = localServers;

        String returnString =  null;
        int typeInd = cmServerType.ordinal();
        int onlineInd = (online)?1:0;

        // Each service type and execution mode pair has its own lock string and its own counter,
        // indexed by the type's ordinal and 1 for online or 0 for batch. Both tables are sized for
        // three types, so a fourth CMServerType value would index past their bounds.
        synchronized(lockMap[typeInd][onlineInd])
        {
            // The counter is shared across calls whose URL lists may differ in length, for example
            // after narrowing to local servers. It is reset to 0 whenever it has reached the
            // current list length, so it always lands on a valid index. With three URLs,
            // successive calls return indexes 0, 1, 2, 0, and so on.
            int count = countMap[typeInd][onlineInd];
            if (count >= urls.length) {
                count = 0;
            }
            returnString = urls[count];
            countMap[typeInd][onlineInd] = ++count;
        }

        return returnString;
    }

    /**
     * Return the given server URLs that point to the same host as the Component
     * runs on. Servers may or may not be available. We do not check that.
     *
     * If none found, an empty array is returned.
     * @param allUrls Array of server URLs to find local servers in.
     * @return array of local server URLs
     */
    private static String[] findLocalServerUrls(String[] allUrls){
        List<String> localUrlsList = new ArrayList<>();
        try {
            InetAddress localhostAddr = InetAddress.getLocalHost();
            for (String urls : allUrls) {
                try {
                    URL url = new URL(urls);
                    InetAddress urlAddr = InetAddress.getByName(url.getHost());
                    if (urlAddr.equals(localhostAddr) || urlAddr.isLoopbackAddress()) {
                        localUrlsList.add(urls);
                    }
                } catch (Exception ignored) { }
            }
        }
        catch (Exception ignored) {}
        String [] localUrls = new String[localUrlsList.size()];
        localUrls = localUrlsList.toArray(localUrls);
        return localUrls;
    }

    /**
     * refresh cleanse server cache.
     * @param database ReposDatabase
     * @param isToAddDatabase Is to add database
     * @throws ReposException ReposException
     */
    public static void refreshCleanseCache(ReposDatabase database, boolean isToAddDatabase)
                                                                    throws ReposException {
        ConnectionData conn = database.getConnection();
        List<MrmCleanseMatchServer> cleanses = getCleanseMatchServers(conn);
        for (MrmCleanseMatchServer mrmCleanseMatchServer : cleanses) {
            // Only servers of the current node
            if (ServerCache.getServerCache().retreiveNodeName()
                .equals(mrmCleanseMatchServer.getNodeIdentifier())) {
                ReposCleanseMatchServerDataObject server = mrmCleanseMatchServer.getCleanseMatchServer();
                // Only servers whose offline indicator is false are refreshed.
                if (BooleanUtil.isFalse(server.getOfflineInd())) {
                    refreshCleanseCache(conn, mrmCleanseMatchServer, isToAddDatabase);
                }
            }
        }
    }

    /**
     * Refresh cleanse server-cache.
     * @param connData conn connection data
     * @param cleanseServer cleanse server
     * @param isToAddDatabase is to add database
     * @throws ReposException ReposException
     */
    public static void refreshCleanseCache(ConnectionData connData,
                                     MrmCleanseMatchServer cleanseServer, boolean isToAddDatabase)
                                              throws ReposException {
      ReposCleanseMatchServerDataObject server = cleanseServer.getCleanseMatchServer();
      String url = createUrl(server);
      InteractCleanseClient client = new InteractCleanseClient(url);
        try {
            client.serverCasheRefresh(connData, isToAddDatabase);
        } catch (CleanseException e) {
            // The "SIP-11038" error code is only logged as a warning, naming the URL. Any other
            // CleanseException is logged as an error and is not rethrown either.
            if ("SIP-11038".equals(e.getErrorCode())) {
                LOG.warn("Cannot connect to the cleanse server in order to refresh the cache, URL="
                        + url);
            } else {
                LOG.error(e);
            }
        }
    }


    /**
     * refresh SAM cache.
     * @param conn connection data
     * @throws ReposException ReposException
     */
    public static void refreshSAMCache(ConnectionData conn) throws ReposException {
        List<MrmCleanseMatchServer> cleanses = getCleanseMatchServers(conn);
        for (MrmCleanseMatchServer mrmCleanseMatchServer : cleanses) {
            // Only servers of the current node
                        if (ServerCache.getServerCache().retreiveNodeName().equals(mrmCleanseMatchServer.getNodeIdentifier())) {
                            ReposCleanseMatchServerDataObject server = mrmCleanseMatchServer.getCleanseMatchServer();
                            // Only servers whose offline indicator is false are refreshed.
                            if (BooleanUtil.isFalse(server.getOfflineInd())) {
                                refreshSAMCache(conn, mrmCleanseMatchServer);
                            }
                        }
        }
    }

    /**.
     * refresh SAM cache.
     * @param connData
     *            conn connection data
     * @param cleanseServer
     *            cleanse server
     * @throws ReposException
     *             ReposException
     */
    public static void refreshSAMCache(ConnectionData connData, MrmCleanseMatchServer cleanseServer) throws ReposException {
        ReposCleanseMatchServerDataObject server = cleanseServer.getCleanseMatchServer();
        String url = createUrl(server);
        InteractCleanseClient client = new InteractCleanseClient(url);
        try {
            client.serverSAMCacheRefresh(connData);
        } catch (CleanseException e) {
            // The "SIP-11038" error code is only logged as a warning, naming the URL. Other
            // CleanseExceptions are logged and not rethrown.
            if ("SIP-11038".equals(e.getErrorCode())) {
                LOG.warn("Cannot connect to the cleanse server in order to refresh the SAM cache, URL="
                         + url);
            } else {
                LOG.error(e);
            }
        }
    }

    /**
     *
     * @param cleanseUrl url
     * @param data AbstractConnectionData
     * @return Encrypted Password
     */
    public static String getEncryptedPassword(String cleanseUrl, AbstractConnectionData data) {
        Certificate cleanseCertificate = null;
        String hubEncryptedPassword = StringUtils.EMPTY;
        try {
            hubEncryptedPassword = data.getConnectingPassword();
            cleanseCertificate = getCleanseServerCertificate(cleanseUrl, data);

            // Not running in hub context: use the password held by the current thread
            if (AppProperties.getInstance().getProperty(
                    "cmx.server.masterdatabase.type") == null) {
                String encryptedPassword = ThreadDataHolder.getInstance().getEncryptedPassword();
                if (StringUtils.isNotBlank(encryptedPassword)) {
                    String plainTextPassword = decryptCleansePassword(encryptedPassword);
                    encryptedPassword = getCleanseEncryptedPasswordFromPlainText(plainTextPassword,
                            cleanseCertificate);
                    return encryptedPassword;
                }
            }
        } catch (ReposException e1) {
            LOG.warn("Exception is thrown while getting cleanse certificate", e1);
        }

        // This path is reached in hub context, when the thread holds no password, or after the
        // certificate lookup failed. In the last case the certificate is null and the password is
        // encrypted with the blowfish fallback instead.
        return getCleanseEncryptedPasswordFromHubEncrypted(hubEncryptedPassword, cleanseCertificate);
    }

    /**
     *
     * @param hubEncryptesPassword Encrypted password
     * @param cleanseCertificate cleanse certificate
     * @return String Encrypted Password
     */
    public static String getCleanseEncryptedPasswordFromHubEncrypted(String hubEncryptesPassword,
            Certificate cleanseCertificate) {
        String plainTextPassword = "";
        plainTextPassword = StringUtil.decryptWithHubPrivateKey(hubEncryptesPassword);
        return getCleanseEncryptedPasswordFromPlainText(plainTextPassword, cleanseCertificate);
    }

    /**
     *
     * @param encryptedText as encrypted text
     * @return Decrypted Password
     */
    public static String decryptCleansePassword(String encryptedText) {

        String decryptedPassword = StringUtils.EMPTY;
        try {
            // Blowfish decryption is tried first. Any exception from it falls back to the cleanse
            // private key. An empty or null result from that fallback is rejected as invalid
            // input.
            decryptedPassword = StringUtil.blowfishDecrypt(encryptedText);
        } catch (Exception e) {
            // Fall back to the cleanse private key
            decryptedPassword = StringUtil.decryptWithCleansePrivateKey(encryptedText);
            if (decryptedPassword == null || decryptedPassword.isEmpty()) {
                throw new IllegalArgumentException("Invalid encrypted password provided.");
            }
        }
        return decryptedPassword;
    }

    /**
     *
     * @param plainTextPassword Plain Text Password
     * @param cleanseCertificate cleanse certificate
     * @return Encrypted Password
     */
    @SuppressWarnings("boxing")
    public static String getCleanseEncryptedPasswordFromPlainText(String plainTextPassword,
            Certificate cleanseCertificate) {

        String keyBasedEncryptedPassword = "";
        // With a certificate, the password is encrypted with its public key and Base64-encoded.
        // Without one, blowfish encryption is used.
        if (cleanseCertificate != null) {
            byte[] encrypted = null;
            try {
                encrypted = CertificateHelper.getInstance().encrypt(plainTextPassword.getBytes(),
                        cleanseCertificate.getPublicKey());
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException
                    | IllegalBlockSizeException | BadPaddingException e) {
                LOG.info("Cleanse password encryption failed." + e);
            }
            keyBasedEncryptedPassword = Base64.encodeBytes(encrypted, 8);
        } else {
            keyBasedEncryptedPassword = StringUtil.blowfishEncrypt(plainTextPassword);
        }

        return keyBasedEncryptedPassword;
    }

    /**
     * @return true if this server is running in hub context. ( hub, batch server) otherwise false
     */
    public static boolean isHubServerContext() {
        return AppProperties.getInstance().getProperty("cmx.server.masterdatabase.type") != null;
    }



}
