package com.quanotro.testsupport;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import com.torsanor.util.AppProperties;

/**
 * The hub started once per test JVM as the README starts it (run-hub.sh on what the package phase
 * built, on fresh folders, with passwords made up per run, smart search on with its search server
 * beside the hub), for the integration tests that call it from outside as its users do. It is
 * stopped by WildFly's process id when the tests are done, or earlier by {@link #stop()}, and the
 * search server by its own.
 */
public final class RunningHub implements BeforeAllCallback, ExtensionContext.Store.CloseableResource {

    /**
     * Upper bound on the wait for WildFly to report it started.
     */
    private static final long START_SECONDS = 300;

    /**
     * Read and set only inside the synchronized get().
     */
    private static RunningHub hub;

    private final Path work;

    private final Path out;

    private final Path pidFile;

    private final String adminPassword = UUID.randomUUID().toString();

    private final String clientPassword = UUID.randomUUID().toString();

    private final String dbPassword = UUID.randomUUID().toString();

    private Process script;

    /** Registered through {@code @ExtendWith}; the hub itself is {@link #get()}. */
    public RunningHub() {
        // The instance JUnit makes has no folder; it only hands the shared hub to JUnit's store.
        this(null);
    }

    private RunningHub(Path work) {
        this.work = work;
        // Null for that extension instance, whose start and stop are never used.
        this.out = work == null ? null : work.resolve("server.out");
        this.pidFile = work == null ? null : work.resolve("wildfly.pid");
    }

    /** The running hub, started on the first call. */
    public static synchronized RunningHub get() throws Exception {
        if (hub == null) {
            hub = new RunningHub(Files.createTempDirectory("running-hub"));
            hub.start();
        }
        return hub;
    }

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        // Stored in the root store, so JUnit closes the hub once, when the whole run ends; later
        // classes put the same instance again.
        context.getRoot().getStore(ExtensionContext.Namespace.GLOBAL).put(RunningHub.class, get());
    }

    @Override
    public void close() throws Exception {
        stop();
    }

    private void start() throws Exception {
        // The script is found relative to the working folder, which must be the project's; all its
        // output goes to server.out, which log() reads.
        ProcessBuilder builder = new ProcessBuilder("./run-hub.sh", "--no-build")
                .redirectErrorStream(true).redirectOutput(out.toFile());
        Map<String, String> env = builder.environment();
        env.put("CMX_DB_PASSWORD", dbPassword);
        env.put("CMX_ADMIN_PASSWORD", adminPassword);
        // The key store password is made up and not kept, since no test needs it.
        env.put("CMX_KEYSTORE_PASSWORD", UUID.randomUUID().toString());
        env.put("CMX_CLIENT_USER", clientUser());
        env.put("CMX_CLIENT_PASSWORD", clientPassword);
        env.put("ORACLE_STANDIN_DIR", work.resolve("db").toString());
        env.put("CMX_SMART_SEARCH", "true");
        // These make WildFly's start script run the server in the background and write its process
        // id to the file that stop() reads.
        env.put("LAUNCH_JBOSS_IN_BACKGROUND", "1");
        env.put("JBOSS_PIDFILE", pidFile.toString());
        script = builder.start();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(START_SECONDS);
        // Polls once a second until the deadline, the script's end, or WFLYSRV0025 or WFLYSRV0026
        // in the log; (?s) lets the pattern span lines.
        while (System.nanoTime() < end && script.isAlive() && !log().matches("(?s).*WFLYSRV002[56].*")) {
            Thread.sleep(1000);
        }
        // Only WFLYSRV0025 together with the hub's own line counts as started; a timeout or
        // WFLYSRV0026 stops everything and fails with the whole log.
        if (!log().contains("Quanotro MRM Server initialized") || !log().contains("WFLYSRV0025")) {
            stop();
            throw new IllegalStateException("The hub did not start:\n" + log());
        }
    }

    /**
     * Stops WildFly by the process id it wrote, or, if it got no further, the script's processes;
     * then the search server by the process id run-hub.sh wrote (it also stops by itself when the
     * hub has ended).
     */
    public synchronized void stop() throws Exception {
        // Null before start and after a stop, so a second stop does nothing.
        if (script == null) {
            return;
        }
        // The pid file exists only once WildFly got far enough to write it.
        if (Files.exists(pidFile)) {
            stop(pidFile, 120);
        } else {
            // Only the script's descendants; the script itself is awaited below.
            script.descendants().forEach(ProcessHandle::destroy);
        }
        if (!script.waitFor(60, TimeUnit.SECONDS)) {
            script.destroyForcibly();
        }
        // The search server's process id, which run-hub.sh writes under the db folder.
        stop(work.resolve("db/search/cluster.pid"), 60);
        script = null;
    }

    private static void stop(Path pid, long seconds) throws Exception {
        // No file, or no live process with that id, leaves nothing to stop; content that is not a
        // number throws NumberFormatException.
        ProcessHandle process = Files.exists(pid) ? ProcessHandle.of(Long.parseLong(read(pid).trim())).orElse(null) : null;
        if (process != null) {
            process.destroy();
            try {
                // A graceful end is awaited for the given seconds, then the process is killed.
                process.onExit().get(seconds, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                process.destroyForcibly();
            }
        }
    }

    /** The password of the hub user admin. */
    public String adminPassword() {
        return adminPassword;
    }

    /** The WildFly application user of remote EJB and JMS clients. */
    public String clientUser() {
        return "hub-it";
    }

    /** The password of {@link #clientUser()}. */
    public String clientPassword() {
        return clientPassword;
    }

    /** An address of the hub's HTTP port. */
    public URI url(String path) {
        return URI.create("http://127.0.0.1:8080" + path);
    }

    /** The address of the search server's node, as the ORS's search cluster names it. */
    public String searchNode() {
        return "http://127.0.0.1:9200";
    }

    /** The settings of a remote naming context of the hub, as a client in another JVM gives them. */
    public Properties jndi() {
        Properties jndi = new Properties();
        jndi.put(Context.INITIAL_CONTEXT_FACTORY, "org.wildfly.naming.client.WildFlyInitialContextFactory");
        jndi.put(Context.PROVIDER_URL, "remote+http://127.0.0.1:8080");
        jndi.put(Context.SECURITY_PRINCIPAL, clientUser());
        jndi.put(Context.SECURITY_CREDENTIALS, clientPassword);
        return jndi;
    }

    /**
     * A remote naming context of the hub, as the console makes it. The internal settings, from
     * which a client builds repository objects, are loaded in the test's JVM first, as
     * Initialization loads them in the server.
     */
    public Context console() throws Exception {
        AppProperties.createAppPropertiesSection("internal");
        AppProperties.getInstance("internal").setPropertiesResourceName("resources/cmxserver_internal.properties");
        AppProperties.getInstance("internal").load();
        return new InitialContext(jndi());
    }

    /** A remote bean of the hub, by its bean name and interface. */
    public static <T> T bean(Context context, String name, Class<T> type) throws NamingException {
        return type.cast(context.lookup("ejb:quanotro-mrm/quanotro-ejb/" + name + "!" + type.getName()));
    }

    /**
     * A JDBC connection to the ORS (user CMX_ORS) on the hub's database stand-in, as a program
     * outside the hub opens it to fill landing tables (SQL, an ETL tool).
     */
    public Connection ors() throws SQLException {
        System.setProperty("oracle.standin.dir", work.resolve("db").toString());
        return DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:ORCL", "cmx_ors", dbPassword);
    }

    /**
     * Sends a services-API request as XML over HTTP, as admin on the ORS, and answers the response
     * text; {@code fields} are the request's own elements.
     */
    public String request(String type, String fields) throws Exception {
        // Nothing is escaped: fields must be well-formed XML, and the UUID password holds only hex
        // digits and hyphens.
        String body = "<request xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:java=\"http://java.sun.com\""
                + " xsi:type=\"java:com.quanotro.sif.message.mrm." + type + "\">" + fields
                + "<username>admin</username><password><password>" + adminPassword
                + "</password></password><ors-id>127.0.0.1-ORCL-CMX_ORS</ors-id></request>";
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(url("/cmx/request"))
                .header("Content-Type", "text/xml; charset=UTF-8").POST(HttpRequest.BodyPublishers.ofString(body))
                .build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Sends an HTTP request to the hub as the hub user admin with the given password (HTTP Basic). */
    public HttpResponse<String> send(HttpRequest.Builder request, String password) throws Exception {
        // HTTP Basic credentials: Base64 of "admin:" followed by the password.
        String basic = Base64.getEncoder().encodeToString(("admin:" + password).getBytes(StandardCharsets.UTF_8));
        return HttpClient.newHttpClient().send(request.header("Authorization", "Basic " + basic).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** What the server wrote so far. */
    public String log() throws IOException {
        return read(out);
    }

    private static String read(Path file) throws IOException {
        // A missing file reads as empty, so log() works before the server has written anything.
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
    }
}
