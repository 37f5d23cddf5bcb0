/*
 * Keeps the worker slots of a batch process server: a shared array of SuperVisor entries guarded
 * by LOCK_WORKERS, a count of occupied slots, and the local IP addresses used to recognize this
 * host among repository server entries. processPost routes serialized requests: a URI ending in
 * "batch" allocates slots or answers a ping, while a URI ending in a number hands the request to
 * that slot's worker. A slot index must come from allocate before process can use it. The slot is
 * cleared by forceRelease, either on request or from the recycler thread. processGet serves an XML
 * state report or reloads the properties.
 */
package com.valmeto.mdm.batchserver;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.loadbalance.Worker;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Internal use only.
 */
class Server {

    /**
     * Guards the slot array and its replacement in ensureCapacity, plus the g_usage changes in
     * allocate and forceRelease.
     */
    static final Object LOCK_WORKERS = new Object();

    /**
     * Indexed by thread id, which clients append to the URL; null marks a free slot. It starts
     * empty and only grows.
     */
    static SuperVisor[] g_workers = {};

    /**
     * Occupied slots across all databases; incremented in allocate and decremented in
     * forceRelease.
     */
    static int g_usage = 0;

    static RecyclerThread g_recycler;

    /**
     * Filled once in the static block; isThisServer matches resolved server names against it.
     */
    static Set<String> g_localAddresses = new HashSet<String>();

    static Logger g_log = Logger.getLogger(UberUtil.getThisClass());

    /**
     * Capacity used for any database that has no batch server entry matching this host; defaults
     * to 40.
     */
    private static final int MAXIMUM_INDEX_NON_BATCH_SERVER_THREAD = AppProperties.getInstance().getIntProperty(
    "com.valmeto.mdm.solr.index.thread_nonbatchserver", 40);

    static {
        // The recycler starts as soon as this class is first initialized.
        g_recycler = new RecyclerThread();
        g_recycler.start();
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while(nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while(ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    // Every address of every interface is collected, so any of them can match a
                    // repository server name.
                    g_localAddresses.add(ia.getHostAddress());
                }
            }
        } catch(SocketException x) {
            // On failure the set may stay partial or empty; isThisServer then fails to match, and
            // getCapacity falls back to the default.
            g_log.error("unable to obtain local IP address", x);
        }
    }

    /**
     * allocate threads
     * 
     * @param databaseId
     * @param nThreads
     * @param workerClass
     * @return a list of allocated threads
     */
    static List<Integer> allocate(String databaseId, int nThreads, Class workerClass)
            throws Exception {

        // Returns up to nThreads free slot indexes, and may return fewer or none when the array is
        // full or usage has reached capacity.
        List<Integer> threadIds = new ArrayList<Integer>();
        // The array is grown first so the loop can reach slots added for a larger capacity.
        ensureCapacity(databaseId); // make sure we have enough capacity
        // getCapacity queries the repository on every iteration. It gives the capacity for this
        // database, but it is compared with usage across all databases; with capacity 4, three
        // slots in use and nThreads 2, only one id comes back.
        for(int i = 0; i < g_workers.length && g_usage < getCapacity(databaseId); i++) {
            // The lock is taken per slot, so other callers and the recycler can interleave between
            // slots.
            synchronized(LOCK_WORKERS) {
                if(g_workers[i] == null) {
                    // The worker class needs an accessible no-argument constructor. If it throws,
                    // the exception propagates and slots filled earlier in this call stay
                    // allocated.
                    Worker worker = (Worker) workerClass.newInstance();
                    g_workers[i] = new SuperVisor(databaseId, worker);
                    g_usage++;
                    threadIds.add(Integer.valueOf(i));
                    // Returns as soon as the requested count is reached.
                    if(threadIds.size() >= nThreads)
                        return threadIds;
                }
            }
           
        } // for (; ; )
        return threadIds;
    }

    /**
     * Ensure that server can handle length threads.
     * 
     * @param databaseId
     */
    static void ensureCapacity(String databaseId) {

        // Only grows the array. Copying keeps every occupied slot at its old index, so ids already
        // handed out stay valid; length 0 with capacity 40 becomes 40 null slots.
        synchronized(LOCK_WORKERS) {
            int capacity = getCapacity(databaseId);
            if(g_workers.length < capacity) {
                SuperVisor[] workers = new SuperVisor[capacity];

                System.arraycopy(g_workers, 0, workers, 0, g_workers.length);
                g_workers = workers;
            }
        }
    }

    /**
     * Get capacity of this server for given database.
     * 
     * @param databaseId
     */
    static int getCapacity(String databaseId) {

        // For example, a database with no local batch server entry gets the default of 40.
        Map<String, Integer> capacityByDatabaseId = getCapacities();
        Integer capacity = capacityByDatabaseId.get(databaseId);
        if (capacity == null) {
            capacity = MAXIMUM_INDEX_NON_BATCH_SERVER_THREAD;
        }

        return capacity;
    }

    /**
     * Get capacities for all database IDs that are processed by this server.
     * Use the database ID and the {@link ReposCleanseMatchServer#getCapacity() capacity}
     * of this batch server as {@literal <databaseID, capacity>} pair.
     */
    static Map<String, Integer> getCapacities() {

        // Maps each non-master database to the capacity of a batch server entry that resolves to
        // this host. If several entries match one database, the last one put wins.
        Map<String, Integer> capacityByDatabaseId = new HashMap<String, Integer>();
        try {
            for(ReposDatabase db : ReposDatabase.getAllDatabases().values()) {
                if(db.isMasterDatabase())
                    continue;
                // A repository failure for one database only skips that database.
                try {
                    ConnectionData connd = db.getConnection();
                    connd = ReposUser.createBogusUserIfUserEmpty(connd);
                    for(ReposCleanseMatchServer server : ReposCleanseMatchServer
                            .getCleanseDaemons(connd)) {
                        if(!server.isBatchServer())
                            continue;
                        if(!isThisServer(server))
                            continue;
                        capacityByDatabaseId.put(db.getDatabaseId(),
                                server.getCapacity());
                    }
                } catch(ReposException ignored) {
                    // ignore: can't connect
                }
            } // for (; ; )
        } catch(ReposException ignored) {
            // ignore: can't get database list
        }
        return capacityByDatabaseId;
    }

    /**
     * A name that does not resolve counts as another host.
     */
    static boolean isThisServer(ReposCleanseMatchServer server) {

        InetAddress serverAddress;
        try {
            serverAddress = InetAddress.getByName(server.getServerName());
        } catch(UnknownHostException x) {
            return false;
        }
        // The comparison is on textual host addresses, so a name resolving to any local interface
        // address matches.
        return g_localAddresses.contains(serverAddress.getHostAddress());
    }

    /**
     * get usage
     * 
     * @return g_usage
     */
    static int getUsage() {

        return g_usage;
    }

    /**
     * process post method
     * 
     * @param uri
     * @param request
     * @return Object
     * @throws Exception
     */
    static Object processPost(String uri, Object request) throws Exception {

        // "/cleanse/batch/" gives "batch", and "/cleanse/batch/7" gives "7".
        String lastWord = getLastWord(uri);
        if("batch".equals(lastWord)) {

            if(request instanceof AllocateThreadRequest) { // its for allocate threads

                AllocateThreadRequest req = (AllocateThreadRequest) request;
                // The returned list is serialized back to the caller as the allocated thread ids.
                return allocate(req.m_databaseId, req.m_nThreads, req.m_wokerClass);

            }
            else if(request instanceof PingThreadRequest) {
                return new PingThreadResponse();
            }
            // On the batch URI, any other request type yields a null response.
            return null; // we don't know what to do

        }

        // we actually has to do the task
        int thread = Integer.parseInt(lastWord);
        return process(thread, request);
    }

    /**
     * force release a thread
     * 
     * @param thread
     */
    static void forceRelease(int thread) {

        // Assumes the slot is occupied. The worker's own forceRelease runs before the slot is
        // nulled, and then the index becomes free for allocate.
        synchronized(LOCK_WORKERS) {

            SuperVisor worker = g_workers[thread];
            worker.m_worker.forceRelease();
            g_workers[thread] = null;
            g_usage--;
        }

    } // forceRelease

    /**
     * process...
     * 
     * @param thread
     * @param request
     * @return Object
     * @throws Exception
     */
    static Object process(int thread, Object request) throws Exception {

        // The slot is read under the lock, but the worker is then called outside it, so long tasks
        // do not block allocation or the recycler.
        SuperVisor worker;
        synchronized(LOCK_WORKERS) {
            worker = g_workers[thread];
        } // synchronized

        // A slot freed by forceRelease or the recycler makes later requests for that id fail here.
        if(worker == null)
            throw new Exception("thread is gone");
        // The name is restored in the outer finally, so a rename made while handling the request
        // does not outlast it.
        String name = Thread.currentThread().getName();
        try {
            // Force-release and ping are handled before the visit counters change, so they do not
            // count as visits.
            if(request instanceof ForceReleaseRequest) {
                forceRelease(thread);
                return true;
            }

            if(request instanceof PingThreadRequest) {
                return new PingThreadResponse();
            }

            try {
                // Setting the visit time before the work makes lastVisit later than lastExecution
                // while a request runs, so isIdling is false and the recycler skips the slot.
                ++worker.m_count;
                worker.m_lastVisit = System.currentTimeMillis();

                if(request instanceof TaskInitialize) {
                    // Stores the password in the inheritable thread-local of the handling thread,
                    // where BatchServerClient looks for it when it sends a TaskInitialize onward.
                    ThreadDataHolder.getInstance().setEncryptedPassword(
                            ((TaskInitialize) request).m_encryptedDBPassword);
                    worker.m_worker.initialize((TaskInitialize) request);
                    return null;
                } // TaskInitialize

                if(request instanceof TaskCheck)
                    return worker.m_worker.check((TaskCheck) request);

                if(request instanceof TaskProcess)
                    return worker.m_worker.run((TaskProcess) request);

                // Unknown request types still reach the finally, which updates the execution time.
                throw new IllegalArgumentException();

            } finally {
                // Set even on exception, which ends the busy state that isIdling checks.
                worker.m_lastExecution = System.currentTimeMillis();
            }
        } finally {
            Thread.currentThread().setName(name);
        }
    }

    /**
     * get last word
     * 
     * @param uri
     * @return lastWord
     */
    static String getLastWord(String uri) {

        // remove ending "/"

        uri = StringUtils.removeEnd(uri, "/");
        // With no slash, idx is -1 and the whole string is returned; "a/b/" becomes "a/b" and
        // gives "b".
        int idx = uri.lastIndexOf('/');
        return uri.substring(idx + 1);
    }

    /**
     * process get
     * 
     * @param request
     * @param response
     * @throws Exception
     */
    static void processGet(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        String path = request.getContextPath();
        String uri = request.getRequestURI();
        // With context "/app", servlet "/batch" and URI "/app/batch/refreshConf", restPath is
        // "/refreshConf". split drops empty tokens, so steps is ["refreshConf"].
        String restPath = StringUtils.removeStart(uri, path);
        restPath = StringUtils.removeStart(restPath, request.getServletPath());
        String[] steps = StringUtils.split(restPath, '/');
        // Any other first step writes no response body.
        if(steps.length == 0) {
            doServerState(response);

            // such as:
            // e.g.
            // http://localhost:8080/batchserver/refreshConf
        } else if("refreshConf".equals(steps[0])) {
            refreshConfiguration(response);
        }
    }

    /**
     * refresh configuration
     * 
     * @param response
     * @throws IOException
     */
    static void refreshConfiguration(HttpServletResponse response) throws IOException {

        // The properties are reloaded before echoing, so the listing shows the new values as
        // key=value lines.
        AppProperties.getInstance().load();
        response.setContentType("text/plain");
        Writer out = response.getWriter();
        out.append("cmxserver.properties is reloaded");
        out.append("\n");
        out.append("\n");

        Enumeration keys = AppProperties.getInstance().keys();
        while(keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            out.append(key);
            out.append("=");
            String value = (AppProperties.getInstance().getProperty(key));
            out.append(value);
            out.append("\n");
        }
        out.close();
    }

    /**
     * do Server State
     * 
     * @param response
     * @throws Exception
     */
    static void doServerState(HttpServletResponse response) throws Exception {

        // ServerState's getters read live Server state while JAXB marshals it.
        BatchServerUtil.sendXmlResponse(response, new ServerState());
    }

}
