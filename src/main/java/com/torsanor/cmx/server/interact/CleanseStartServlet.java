package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.messaging.DataChangeMessengerBase;
import com.valmeto.mdm.Mdm;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.RepositoryChangeMonitor;
import com.quanotro.common.util.Log4jManager;
import com.quanotro.sam.common.SAManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

/**
 * Starts the process server when the cleanse web application is deployed (load-on-startup, no
 * mapping): the cleanse initialization, which marks this class loader's server as a cleanse
 * worker, the row types that its batch workers query by name (as the hub's start registers them),
 * then the listener that reloads the repository and custom libraries of a changed ORS and the
 * sequence pools its batch jobs take row ids from.
 * On undeploy it stops what was started.
 */
public class CleanseStartServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  private static final Logger log = Logger.getLogger(CleanseStartServlet.class);

  @Override
  public void init() throws ServletException {
    try {
      // The cleanse initialization must run before the row types are registered. A failure stops
      // deployment with a ServletException, and none of the steps below run.
      Initialization.performInitializationForCleanse();
      Mdm.registerDataObjects();
    } catch (Exception e) {
      log.error("Process server initialization failed", e);
      throw new ServletException("Process server initialization failed", e);
    }
    // Reached only after initialization succeeded, so the listener and the sequence pools never
    // start on a half-initialized server.
    RepositoryChangeMonitor.addListener(new CleanseRepositoryListener(), false);
    RepositoryChangeMonitor.start();
    SequenceManager.init();
    log.info("Process server started");
  }

  @Override
  public void destroy() {
    // Each step runs in its own stop call, so a step that fails does not keep the later ones from
    // running. The server cache is destroyed last, after every step above has run.
    stop("repository change monitor", RepositoryChangeMonitor::stopMonitoring);
    stop("sequence updater", SequenceManager::stopDaemon);
    stop("data change worker", () -> DataChangeMessengerBase.getInstance().stopMonitoring());
    stop("SAM", () -> SAManager.getInstance().destroy());
    stop("cleanse libraries", LibrariesManager.INSTANCE::shutdownGlobalLibraries);
    stop("log configuration monitor", () -> {
      Log4jManager logManager = Initialization.getInstance().getLogManager();
      // Null when initialization created no log manager, in which case there is nothing to stop.
      if (logManager != null) {
        logManager.stopMonitoring();
      }
    });
    stop("server cache", ServerCache::destroyServerCache);
    log.info("Process server stopped");
  }

  /**
   * Runs one stop step; a failure is logged and the next step still runs.
   */
  private static void stop(String name, Step step) {
    try {
      step.run();
    } catch (Exception e) {
      log.error("Could not stop the " + name, e);
    }
  }

  /** One stop step. */
  private interface Step {
    /**
     * Declared here instead of using Runnable so that a step may throw checked exceptions.
     */
    void run() throws Exception;
  }
}
