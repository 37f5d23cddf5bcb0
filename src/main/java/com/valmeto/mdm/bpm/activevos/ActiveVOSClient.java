package com.valmeto.mdm.bpm.activevos;

import com.activevos.api.humantask.AeB4PTaskClientAeTaskOperations;
import com.activevos.api.humantask.AeB4PTaskClientTaskOperations;
import com.activevos.api.humantask.AeStartProcessService;
import com.activevos.api.humantask.AeTaskOperations;
import com.activevos.api.humantask.IllegalArgumentFault;
import com.activevos.api.humantask.TaskOperations;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.bpm.enumeration.BPMEnginePropertiesEnum;
import com.quanotro.mrm.workflow.activevos2.StartProcess;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Client of one workflow engine: hands out the service ports of the engine's client API through
 * which the adapter calls the engine, each acting for one user. The engine is reached at
 * "protocol://host:port/active-bpel/services[/tenant]/"; every request carries the adapter's
 * credentials (unless "activevos.workflow.basicSecure" is false) and names the user it acts for
 * in the {@value #RUN_AS_HEADER} HTTP header. Task ports are kept per user until removed.
 */
public class ActiveVOSClient {

    private static final Logger LOG = Logger.getLogger(ActiveVOSClient.class);

    /**
     * HTTP header naming the user a request acts for.
     */
    public static final String RUN_AS_HEADER = "X-AeRunAs";

    /**
     * Property holding the tenant of the engine, if any.
     */
    public static final String TENANT_PROPERTY = "tenant";

    private static final String SERVICES_PATH = "/active-bpel/services";
    private static final String AE_TASK_OPERATIONS_SERVICE = "AeB4PTaskClient-aeTaskOperations";
    private static final String TASK_OPERATIONS_SERVICE = "AeB4PTaskClient-taskOperations";
    private static final String DEFAULT_PROTOCOL = "http";

    private final String servicesUrl;
    private final String username;
    private final String password;
    private final boolean basicSecure;
    /**
     * Ports are kept per user until removeWshtServicePort, and nothing else evicts them, so each
     * distinct user adds one entry. A null user is kept under "" (see key).
     */
    private final ConcurrentMap<String, TaskOperations> wshtServicePorts = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, AeTaskOperations> aeWshtServicePorts = new ConcurrentHashMap<>();

    /**
     * Creates the client from the adapter's initialization properties.
     *
     * @param properties the properties named by {@link BPMEnginePropertiesEnum}, and "tenant"
     * @throws IllegalArgumentException if the host or the port is missing
     */
    public ActiveVOSClient(Properties properties) {
        String host = properties.getProperty(BPMEnginePropertiesEnum.HOST.name());
        String port = properties.getProperty(BPMEnginePropertiesEnum.PORT.name());
        // A blank host or port fails here rather than producing a URL the engine cannot be reached
        // at.
        if (StringUtils.isBlank(host) || StringUtils.isBlank(port)) {
            throw new IllegalArgumentException("The workflow engine needs " + BPMEnginePropertiesEnum.HOST + " and "
                    + BPMEnginePropertiesEnum.PORT + ", got " + host + ":" + port);
        }
        // Only a missing or empty protocol falls back to "http". Unlike host and port, the
        // protocol is not trimmed.
        String protocol = StringUtils.defaultIfEmpty(properties.getProperty(BPMEnginePropertiesEnum.PROTOCOL.name()),
                DEFAULT_PROTOCOL);
        String tenant = properties.getProperty(TENANT_PROPERTY);
        // The trailing "/" lets service names be appended directly, e.g. servicesUrl +
        // "AeB4PTaskClient-taskOperations".
        this.servicesUrl = protocol + "://" + host.trim() + ":" + port.trim() + SERVICES_PATH
                + (StringUtils.isBlank(tenant) ? "" : "/" + tenant.trim()) + "/";
        this.username = properties.getProperty(BPMEnginePropertiesEnum.USERNAME.name());
        this.password = properties.getProperty(BPMEnginePropertiesEnum.PASSWORD.name());
        // This flag comes from the application properties, not from the adapter properties passed
        // in, and defaults to true.
        this.basicSecure = AppProperties.getInstance().getBooleanProperty("activevos.workflow.basicSecure", true);
    }

    /**
     * Returns the URL under which the engine's services are published, ending with "/".
     *
     * @return the services URL
     */
    public String getServicesUrl() {
        return servicesUrl;
    }

    /**
     * Returns the port of the human task operations (claim, start, complete, attachments...)
     * acting for a user; the port is created on first use and kept.
     *
     * @param runAsUser the user, in the engine's "orsId user" form
     * @return the port
     */
    public TaskOperations getWshtServicePort(String runAsUser) {
        // computeIfAbsent creates at most one port per key, even under concurrent calls. The
        // lambda passes runAsUser on, not the key, so the port kept under "" carries no run-as
        // header.
        return wshtServicePorts.computeIfAbsent(key(runAsUser), user -> {
            TaskOperations port = new AeB4PTaskClientTaskOperations().getAeB4PTaskClientTaskOperationsPort();
            configure((BindingProvider) port, servicesUrl + TASK_OPERATIONS_SERVICE, runAsUser);
            return port;
        });
    }

    /**
     * Returns the port of the engine's own task operations (reading task instances and listing
     * tasks) acting for a user; the port is created on first use and kept.
     *
     * @param runAsUser the user, in the engine's "orsId user" form
     * @return the port
     */
    public AeTaskOperations getAeWshtServicePort(String runAsUser) {
        return aeWshtServicePorts.computeIfAbsent(key(runAsUser), user -> {
            AeTaskOperations port = new AeB4PTaskClientAeTaskOperations().getAeB4PTaskClientAeTaskOperationsPort();
            configure((BindingProvider) port, servicesUrl + AE_TASK_OPERATIONS_SERVICE, runAsUser);
            return port;
        });
    }

    /**
     * Forgets the ports of a user, so the next request creates new ones.
     *
     * @param runAsUser the user
     */
    public void removeWshtServicePort(String runAsUser) {
        // Both maps are cleared so that the next request for this user rebuilds both ports with a
        // fresh request context.
        wshtServicePorts.remove(key(runAsUser));
        aeWshtServicePorts.remove(key(runAsUser));
    }

    /**
     * Returns a port that starts the process of the given name, acting for a user. The port is
     * not kept.
     *
     * @param processId the process name, which is also its service name
     * @param runAsUser the user the process is started for
     * @return the port
     * @throws IllegalArgumentFault if no process is named
     */
    public StartProcess getStartProcessServicePort2(String processId, String runAsUser) throws IllegalArgumentFault {
        if (StringUtils.isBlank(processId)) {
            throw new IllegalArgumentFault("No process", "No process named to start");
        }
        // The trimmed process name is used as the service name, e.g. "P" gives servicesUrl + "P".
        // A new port is built on every call because the endpoint differs per process.
        String endpoint = servicesUrl + processId.trim();
        StartProcess port = new AeStartProcessService().getStartProcessPort();
        configure((BindingProvider) port, endpoint, runAsUser);
        LOG.debug("Start process port for " + endpoint + " acting for " + runAsUser);
        return port;
    }

    private void configure(BindingProvider port, String endpoint, String runAsUser) {
        // The endpoint is always set. Credentials and the run-as header are added only under the
        // conditions below.
        Map<String, Object> requestContext = port.getRequestContext();
        requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
        // Credentials go in only when a username is set. A null password is still passed along
        // with it.
        if (basicSecure && username != null) {
            requestContext.put(BindingProvider.USERNAME_PROPERTY, username);
            requestContext.put(BindingProvider.PASSWORD_PROPERTY, password);
        }
        if (runAsUser != null) {
            Map<String, List<String>> headers = new HashMap<>();
            headers.put(RUN_AS_HEADER, Collections.singletonList(runAsUser));
            // This puts a new header map, replacing any HTTP headers already in this port's
            // request context.
            requestContext.put(MessageContext.HTTP_REQUEST_HEADERS, headers);
        }
    }

    /**
     * Ports of requests without a user are kept under the empty name.
     */
    private static String key(String runAsUser) {
        return runAsUser == null ? "" : runAsUser;
    }
}
