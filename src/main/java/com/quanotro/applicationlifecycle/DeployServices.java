package com.quanotro.applicationlifecycle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

import com.quanotro.sif.axis.SifAxisManager;
import com.quanotro.sif.server.ServiceRegistration;
import com.quanotro.sif.server.SifOrsDeployment;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.InitializationException;

/**
 * Starts the server and its services when the web module is deployed, and stops them again through
 * {@link UndeployServices} when it is undeployed. It is loaded after the Axis servlet, so that the
 * services-API service can be deployed into the Axis engine that the servlet has set up.
 */
public class DeployServices extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(DeployServices.class);

    /**
     * Initializes the server with its monitors, then deploys the default services-API service and
     * the services of each ORS.
     */
    @Override
    public void init() throws ServletException {
        try {
            Initialization.performInitializationWithMonitoring();
        } catch (InitializationException e) {
            LOG.error("The server could not be initialized", e);
            // Rethrowing stops init here, so no service is deployed on a server that failed to
            // initialize, and the container gets the failure.
            throw new ServletException(e);
        }
        // This deploys into the Axis engine the Axis servlet set up, which is why this servlet
        // must load after it.
        SifAxisManager.getInstance().deployService(ServiceRegistration.getDefaultService());
        SifOrsDeployment.getInstance().initialize();
    }

    /**
     * Stops the services that were started by {@link #init()}.
     */
    @Override
    public void destroy() {
        new UndeployServices().stopServices();
        LOG.info("Server services stopped");
    }
}
