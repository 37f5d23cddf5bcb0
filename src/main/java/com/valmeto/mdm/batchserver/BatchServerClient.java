package com.valmeto.mdm.batchserver;

import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.loadbalance.ProcessServerType;
import com.quanotro.common.io.IOUtil;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.Certificate;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The client of Batch Server.
 */
public class BatchServerClient {

    // Pre-defined value indicates ping failed
    public static final long PING_FAILED = -1;

    private static final Logger LOGGER = Logger.getLogger(BatchServerClient.class);

    private URL url;

    private Certificate cert;
    
    private ProcessServerType serverType;
    
    public BatchServerClient(URL url, Certificate cert) {
        this.url = url;
        this.cert = cert;
    }

    public BatchServerClient(URL url, int thread, ProcessServerType serverType,
            Certificate cert) {

        // The appended number becomes the last path segment, and Server.processPost parses it as
        // the thread index. A base URL ending in / gives .../batch//3, which getLastWord still
        // reduces to 3.
        try {
            // make url contain thread id
            this.url = new URL(url.toString() + "/" + thread);
            this.cert = cert;
        } catch(MalformedURLException e) {
            // A malformed URL is rethrown unchecked, with the cause attached as suppressed rather
            // than as the cause.
            IllegalArgumentException problem = new IllegalArgumentException();
            problem.addSuppressed(e);
            throw problem;
        }
        this.serverType = serverType;
        
        logAllocated(url, thread);
    }
    
    public ProcessServerType getServerType() {
        return serverType;
    }

    /**
     * For a client built with a thread id, this reaches that thread's SuperVisor. Otherwise it
     * reaches the allocation endpoint.
     */
    public Object process(Serializable msg) throws Exception {
        return process(msg, url, cert);
    }

    /**
     * Writes one serialized object and reads one back. A returned Exception, such as the
     * RemoteException from BatchServerUtil.sendErrorResponse, is rethrown to the caller.
     */
    private static Object process(Serializable request, URL url, Certificate cert) throws Exception {
        URLConnection conn = null;
        ObjectOutputStream out = null;
        ObjectInputStream in = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Start send: " + request.getClass() + " url: " + url.toString());
            }
            
            conn = url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The request must be fully written before getInputStream, which sends it and waits
            // for the reply.
            out = new ObjectOutputStream(conn.getOutputStream());
            // Only a clone gets the re-encrypted password, so the caller's request keeps its own
            // m_encryptedDBPassword.
            if (request instanceof TaskInitialize) {
                // clone it and then update the password
                TaskInitialize cloned = (TaskInitialize) ((TaskInitialize) request).clone();
                // If this thread, or the thread it was created from, received a password through
                // Server.process, that value is decrypted and re-encrypted with cert. Otherwise
                // the hub-encrypted value in the request is converted.
                if (ThreadDataHolder.getInstance().getEncryptedPassword() != null
                        && !ThreadDataHolder.getInstance()
                                .getEncryptedPassword().isEmpty()) {
                    // the password is already held by ThreadDataHolder
                    String plainTextPassword = ServerUtil.decryptCleansePassword(ThreadDataHolder
                            .getInstance().getEncryptedPassword());
                    cloned.m_encryptedDBPassword = ServerUtil
                            .getCleanseEncryptedPasswordFromPlainText(plainTextPassword, cert);
                } else {
                    // re-encrypt the hub-encrypted password of the request
                    cloned.m_encryptedDBPassword = ServerUtil
                            .getCleanseEncryptedPasswordFromHubEncrypted(
                                    ((TaskInitialize) request).m_encryptedDBPassword, cert);
                }
                out.writeObject(cloned);
            } else {
                out.writeObject(request);
            }
            
            in = new ObjectInputStream(conn.getInputStream());
            Object response = in.readObject();
            // Remote failures arrive as serialized exceptions and are thrown here as if raised
            // locally.
            if (response instanceof Exception)
                throw (Exception) response;
            LOGGER.debug("End send");
            return response;
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }

    /**
     * Can return fewer ids than nThreads, or none, when the server's capacity is used up.
     * Server.allocate stops at the capacity limit without failing.
     */
    public List<Integer> allocateThread(String databaseId, int nThreads, Class workerClass)
            throws Exception {

        AllocateThreadRequest request = new AllocateThreadRequest();
        request.m_databaseId = databaseId;
        request.m_nThreads = nThreads;
        request.m_wokerClass = workerClass;
        @SuppressWarnings("unchecked")
        List<Integer> threadIds = (List<Integer>) process(request);
        return threadIds;
    }

    /**
     * Sends a ping request to the url associated with this instance of BatchServerClient.
     * @return the number of nanoseconds taken to ping the url, or -1 if an error is encountered
     */
    public long ping() {
    	return ping(this.url);
    }

    /**
     * Sends a ping request to the url specified using the PingThreadRequest object to confirm
     * that the server is available.
     * @param url specifies remote server to ping
     * @return the number of nanoseconds taken to ping the url, or -1 if an error is encountered
     */
    private static long ping(URL url) {
		try {
			logPing(url, false);
			// The measured time covers opening the connection and serialization, not only the
			// network round trip.
			long start = System.nanoTime();
        	PingThreadRequest pingThreadRequest = new PingThreadRequest();
        	Object response = process(pingThreadRequest, url, null);
        	if(response == null || !(response instanceof PingThreadResponse)) return -1;
        	long finish = System.nanoTime();
			logPing(url, true);
        	return finish - start;
		} catch(RuntimeException ignored) {
			LOGGER.error("Runtime exception: ", ignored);
			return -1;
		} catch(Exception e) {
			LOGGER.error("Exception: ", e);
			return -1;
		}
    }
    
    /**
     * Log a message notifying client about ping attempt/result
     * @param url the server URL being pinged
     * @param finished notification about ping attempt (false) or the result (true)
     */
    private static void logPing(URL url, boolean finished) {
		if(LOGGER.isDebugEnabled()) {
	    	StringBuilder message = new StringBuilder();
	    	if(finished) {
	    		message.append("Ping was successful to");
	    	} else {
	    		message.append("Attempt to ping");
	    	}
    		message.append(" the [");
    		// The format is host:port:protocol. URL.getPort gives -1 when the URL has no explicit
    		// port.
    		message.append(url.getHost()).append(':').append(url.getPort()).append(':').append(url.getProtocol());
    		message.append("] Process Server");
    		LOGGER.debug(message.toString());
		}
    }
    
    /**
     * This client generates an entry in the log indicating which thread was allocated on which url
     * @param url the url for the server on which the thread was allocated
     * @param thread the id of the thread that was allocated
     */
    private static void logAllocated(URL url, int thread) {
		if(LOGGER.isDebugEnabled()) {
			StringBuilder message = new StringBuilder("The thread ");
			message.append(thread).append(" was allocated on the [");
			message.append(url.getHost()).append(':').append(url.getPort()).append(':').append(url.getProtocol());
			message.append("] Process Server");
			LOGGER.debug(message.toString());
		}
    }
    
    @Override
    public String toString() {
    	return "BatchServerClient [url="+url+", serverType="+serverType+"]";
    }

}
