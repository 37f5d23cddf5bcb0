/*
 * Builds the services API client the way a separate caller would. The hub's JNDI settings, the EJB
 * protocol, admin credentials and an ORS id are written to a properties file, and the client is
 * loaded from that file. Two list-systems requests then go to the running hub. The first must list
 * SYSTEM.Admin; the second sets a wrong password on the request itself and must be refused with
 * SIP-18024.
 */
package com.quanotro.sif.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsRequest;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsResponse;
import com.quanotro.testsupport.RunningHub;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The services API's Java client in the test's JVM, made from a properties file with the EJB
 * protocol and the hub's JNDI settings, sends its requests to the running hub's request bean.
 */
@ExtendWith(RunningHub.class)
class QuanotroClientIT {

    @TempDir
    Path tmp;

    @Test
    void requestsReachTheHubAndAWrongPasswordIsRefused() throws Exception {
        RunningHub hub = RunningHub.get();
        Properties settings = new Properties();
        // Copies the hub's naming settings first, so that the properties below are added to them.
        settings.putAll(hub.jndi());
        settings.setProperty(QuanotroClient.PROTOCOL_PROPERTY, QuanotroClient.EJB_PROTOCOL);
        settings.setProperty(QuanotroClient.USERNAME_PROPERTY, "admin");
        settings.setProperty(QuanotroClient.PASSWORD_PROPERTY, hub.adminPassword());
        settings.setProperty(QuanotroClient.ORS_ID_PROPERTY, "127.0.0.1-ORCL-CMX_ORS");
        Path file = tmp.resolve("quanotro-client.properties");
        // Properties.store writes the settings in the properties-file format that the file is read
        // back in.
        try (Writer out = Files.newBufferedWriter(file)) {
            settings.store(out, null);
        }
        QuanotroClient client = QuanotroClient.newQuanotroClient(file.toFile());

        ListQuanotroObjectsRequest systems = new ListQuanotroObjectsRequest();
        systems.setObjectType(QuanotroObjectType.SYSTEM);
        // This request sets no password of its own.
        ListQuanotroObjectsResponse listed = (ListQuanotroObjectsResponse) client.process(systems);
        assertTrue(listed.getMetaDataObjectList().stream()
                .anyMatch(system -> "SYSTEM.Admin".equals(system.getUid())));

        ListQuanotroObjectsRequest refused = new ListQuanotroObjectsRequest();
        refused.setObjectType(QuanotroObjectType.SYSTEM);
        // Only this request's password differs; the client and its file are unchanged, so the
        // refusal comes from the password.
        refused.setPassword(new Password("not " + hub.adminPassword()));
        assertEquals("SIP-18024", assertThrows(QuanotroServerException.class, () -> client.process(refused)).getErrorCode());
    }
}
