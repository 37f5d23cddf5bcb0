package com.valmeto.mdm.sss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.jms.ObjectMessage;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quanotro.sif.server.MemoryJms;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.util.AppPropertyAcccessor;

/**
 * Sends a re-index request through SmartSearchJmsClient and hands the queued message to the bean,
 * which re-indexes through SmartSearchLocalClient. The request's ORS does not exist, so the re-index
 * fails there, and the bean hands the failure back to the container. The hub is started on the test
 * databases first, as it is before any message comes: the master's name and type are read once per
 * JVM (MasterConnectionInfo), and a first read through this test's naming would find no master.
 */
class SmartReIndexMessageBeanTest {

    @BeforeAll
    static void hub() throws Exception {
        // The hub starts once for the class, before the first onMessage. The master's name and
        // type are read only once per JVM, so they must come from the test databases.
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @BeforeEach
    void bindQueue() {
        // The size check below counts on SENT holding only what this test sent. The queue is
        // unbound again after each test.
        MemoryJms.install();
    }

    @AfterEach
    void unbind() {
        MemoryJms.uninstall();
    }

    @Test
    void queuedReIndexRequestIsHandedToTheLocalReIndexWhoseFailureGoesToTheContainer() throws Exception {
        SmartSearchJmsClient client = new SmartSearchJmsClient();
        // Smart search is forced on for this client only, so the send does not depend on the
        // test's application properties.
        client.setAppPropertyAcccessor(new AppPropertyAcccessor() {
            @Override
            public boolean isSmartSearchEnabled() {
                return true;
            }
        });
        SmartReIndexRequest request = new SmartReIndexRequest();
        request.setOrsId("no-such-ors");
        client.reIndex(request);
        assertEquals(1, MemoryJms.SENT.size());
        // Element 1 of a sent entry is the message. The cast fails if the client queued anything
        // but an ObjectMessage.
        ObjectMessage queued = (ObjectMessage) MemoryJms.SENT.get(0)[1];

        // The bean is built directly, outside any container. The exception it throws is what the
        // container would be handed.
        RuntimeException e = assertThrows(RuntimeException.class, () -> new SmartReIndexMessageBean().onMessage(queued));

        // The full trace, causes included, must pass through the local client's reIndex. The trace
        // is also the failure message.
        assertTrue(ExceptionUtils.getFullStackTrace(e).contains("SmartSearchLocalClient.reIndex"), ExceptionUtils.getFullStackTrace(e));
    }
}
