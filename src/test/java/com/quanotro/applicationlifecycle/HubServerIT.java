package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;

import com.quanotro.testsupport.RunningHub;

/**
 * The hub started in WildFly as the README says (run-hub.sh, on what the package phase built):
 * it answers the services API over SOAP and XML over HTTP, far more requests than a data-source
 * pool holds, opens its own JDBC connections with the stored database passwords, and when WildFly
 * is stopped by its process id, the server's services are stopped. Runs after the other
 * integration tests, which share the hub.
 */
@Order(Integer.MAX_VALUE)
@ExtendWith(RunningHub.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HubServerIT {

    private static final String XSI = " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";

    @Test
    @Order(1)
    void answersOverSoap() throws Exception {
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:urn=\"urn:sif.quanotro.com\"><soapenv:Body><urn:listQuanotroObjects>"
                + credentials() + "<object-type>SYSTEM</object-type>"
                + "</urn:listQuanotroObjects></soapenv:Body></soapenv:Envelope>";
        HttpResponse<String> answer = post("/cmx/services/SifService", envelope);
        assertEquals(200, answer.statusCode(), answer.body());
        assertTrue(answer.body().contains("SYSTEM.Admin"), answer.body());
    }

    /** Each audit request opens connections inside its container transaction. */
    @Test
    @Order(2)
    void answersMoreRequestsThanAPoolHolds() throws Exception {
        // Fifty sequential requests that must all answer 200. Connections left open by a request
        // would use up the pool and fail a later one.
        for (int i = 0; i < 50; i++) {
            HttpResponse<String> answer = post("/cmx/request", "<audit-request" + XSI
                    + " xsi:type=\"java:com.quanotro.sif.message.mrm.AuditRequest\">" + credentials()
                    + "</audit-request>");
            assertEquals(200, answer.statusCode(), "request " + i + ": " + answer.body());
        }
    }

    /** A batch job connects with the stored password: an unknown table is its first refusal. */
    @Test
    @Order(3)
    void batchJobsOpenTheirOwnConnection() throws Exception {
        HttpResponse<String> answer = post("/cmx/request", "<execute-batch-stage-request" + XSI
                + " xsi:type=\"java:com.quanotro.sif.message.mrm.ExecuteBatchStageRequest\">" + credentials()
                + "<table-name>C_NO_SUCH_TABLE</table-name></execute-batch-stage-request>");
        // The status code is not checked. Only this error code in the body shows the job got as
        // far as looking up the table.
        assertTrue(answer.body().contains("SIP-14502"), answer.body());
    }

    /**
     * This must stay the last test of the last class: it stops the hub every other integration
     * test shares.
     */
    @Test
    @Order(4)
    void stopsItsServices() throws Exception {
        RunningHub hub = RunningHub.get();
        hub.stop();
        String log = hub.log();
        assertTrue(log.contains("Server services stopped"), log);
        // The log covers the whole run of the hub, so a fault logged by any earlier test fails
        // this check as well.
        for (String fault : new String[] {"IJ000655", "ORA-01017", "Last unit does not have enough valid bits"}) {
            assertFalse(log.contains(fault), fault);
        }
    }

    private static String credentials() throws Exception {
        return "<username>admin</username><password><password>" + RunningHub.get().adminPassword()
                + "</password></password><ors-id>127.0.0.1-ORCL-CMX_ORS</ors-id>";
    }

    private static HttpResponse<String> post(String path, String body) throws Exception {
        // The empty quoted SOAPAction header is what SOAP 1.1 over HTTP sends. The same helper
        // also serves the plain XML posts.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(RunningHub.get().url(path))
                .header("Content-Type", "text/xml; charset=UTF-8").header("SOAPAction", "\"\"")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
