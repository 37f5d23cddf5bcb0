package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

/**
 * Starts the hub in WildFly as the README says (run-hub.sh, on what the package phase built),
 * waits until the server is initialized, asks the services-API service for the systems of the ORS
 * cmx_ors over SOAP, then stops WildFly by its process id and checks that the server's services
 * were stopped.
 */
class HubServerIT {

    private static final long START_SECONDS = 300;

    @Test
    void theHubStartsInWildFlyAnswersOverSoapAndStopsItsServices() throws Exception {
        Path work = Files.createTempDirectory("hub-server-it");
        Path out = work.resolve("server.out");
        Path pidFile = work.resolve("wildfly.pid");
        ProcessBuilder builder = new ProcessBuilder("./run-hub.sh", "--no-build")
                .redirectErrorStream(true).redirectOutput(out.toFile());
        Map<String, String> env = builder.environment();
        env.put("CMX_DB_PASSWORD", UUID.randomUUID().toString());
        String adminPassword = UUID.randomUUID().toString();
        env.put("CMX_ADMIN_PASSWORD", adminPassword);
        env.put("ORACLE_STANDIN_DIR", work.resolve("db").toString());
        env.put("LAUNCH_JBOSS_IN_BACKGROUND", "1");
        env.put("JBOSS_PIDFILE", pidFile.toString());
        Process script = builder.start();
        try {
            assertTrue(waitFor(out, "Quanotro MRM Server initialized", script), read(out));
            String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " xmlns:urn=\"urn:sif.quanotro.com\"><soapenv:Body><urn:listQuanotroObjects>"
                    + "<username>admin</username><password><password>" + adminPassword + "</password></password>"
                    + "<ors-id>cmx_ors</ors-id><object-type>SYSTEM</object-type>"
                    + "</urn:listQuanotroObjects></soapenv:Body></soapenv:Envelope>";
            HttpResponse<String> answer = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create("http://127.0.0.1:8080/cmx/services/SifService"))
                            .header("Content-Type", "text/xml; charset=UTF-8").header("SOAPAction", "\"\"")
                            .POST(HttpRequest.BodyPublishers.ofString(envelope)).build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, answer.statusCode(), answer.body());
            assertTrue(answer.body().contains("SYSTEM.Admin"), answer.body());
        } finally {
            stop(script, pidFile);
        }
        assertTrue(read(out).contains("Server services stopped"), read(out));
    }

    /** Waits until the output holds the text, or the script ends, or the time is up. */
    private static boolean waitFor(Path out, String text, Process script) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(START_SECONDS);
        while (System.nanoTime() < end && script.isAlive()) {
            if (read(out).contains(text)) {
                return true;
            }
            Thread.sleep(1000);
        }
        return read(out).contains(text);
    }

    /** Stops WildFly by the process id it wrote, or, if it got no further, the script's processes. */
    private static void stop(Process script, Path pidFile) throws Exception {
        if (Files.exists(pidFile)) {
            long pid = Long.parseLong(read(pidFile).trim());
            ProcessHandle wildfly = ProcessHandle.of(pid).orElse(null);
            if (wildfly != null) {
                wildfly.destroy();
                try {
                    wildfly.onExit().get(120, TimeUnit.SECONDS);
                } catch (TimeoutException e) {
                    wildfly.destroyForcibly();
                }
            }
        } else {
            script.descendants().forEach(ProcessHandle::destroy);
        }
        if (!script.waitFor(60, TimeUnit.SECONDS)) {
            script.destroyForcibly();
        }
    }

    private static String read(Path file) throws IOException {
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
    }
}
