/*
 * Sets up data-change messaging on the running hub from a separate JVM and checks that a put
 * produces a message on a JMS queue. The test logs in to the master database and the ORS through
 * the console's beans, takes the write lock on both, and turns monitoring on. It then registers a
 * message-queue server, a queue, a base object and an insert rule on that object. A JMS consumer
 * reads the queue while puts are repeated over XML and HTTP. The finally block turns monitoring
 * off, releases both locks in reverse order and closes the naming context.
 */
package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.quanotro.testsupport.RunningHub;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.AdminLogin;
import com.torsanor.cmx.server.admin.configuration.AdminMessaging;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.reliability.AdminTrust;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;
import com.torsanor.util.messaging.MessageQueueType;

/**
 * Data-change messages as a user sets them up from another JVM: through the console's messaging
 * bean the monitoring switch, a message-queue server and queue of the hub's WildFly, and a rule on
 * a base object; then a put on the base object over XML and HTTP, whose message a JMS client reads
 * from the queue.
 */
@ExtendWith(RunningHub.class)
class DataChangeMessageIT {

    /**
     * One name builds two strings: the server-side JNDI name stored on the committed queue,
     * "java:/queue/quanotro.data.change", and the remote lookup name the JMS client uses,
     * "jms/queue/quanotro.data.change".
     */
    private static final String QUEUE = "quanotro.data.change";

    @Test
    void putSendsItsMessageToTheQueue() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        AdminLogin login = RunningHub.bean(context, "AdminLoginBean", AdminLogin.class);
        AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
        AdminMessaging messaging = RunningHub.bean(context, "AdminMessagingBean", AdminMessaging.class);
        ConnectionData master = login.loginUser("admin", hub.adminPassword());
        ConnectionData ors = login.loginToDatabase(master,
                ((Map<String, ReposDatabase>) login.getAllDatabases(master).getResultData()).get("127.0.0.1-orcl-cmx_ors"));
        // Messaging settings are committed on the master connection, while the base object and the
        // rule are committed on the ORS connection. Each connection therefore gets its own lock
        // and, on the client's copy, its own write-lock flag.
        lock.acquireLock(master, "127.0.0.1", "DataChangeMessageIT", true);
        lock.acquireLock(ors, "127.0.0.1", "DataChangeMessageIT", true);
        master.setHasWriteLock(true);
        ors.setHasWriteLock(true);
        // The status is read before the try so that the finally block always has an object to
        // switch monitoring off with. Only the first element of the returned list is used.
        ReposMessageQueueStatus status = (ReposMessageQueueStatus) ((List) messaging
                .getMessageQueueMonitoringStatus(master).getResultData()).get(0);
        try {
            status.enableDataChangesMonitoringEnabled(true);
            status.setMessageCheckInterval(1000);
            messaging.commitMessageQueueMonitoringStatus(master, status);
            ReposMessageQueueServer server = ReposMessageQueueServer.createMessageQueueServer();
            server.setDisplayName("Hub");
            server.setServerName("java:/ConnectionFactory");
            server.setMessageQueueType(MessageQueueType.EMBEDDED_MQ);
            // The committed server returned by the bean replaces the local one, so the queue below
            // refers to the stored server record.
            server = (ReposMessageQueueServer) messaging.commitMessageQueueServer(master, server).getResultData();
            ReposMessageQueue queue = ReposMessageQueue.createMessageQueue();
            queue.setDisplayName("Data changes");
            queue.setQueueName("java:/queue/" + QUEUE);
            queue.setMessageQueueServer(server);
            queue.setAsRuleQueue(true);
            queue.setUseLegacyXml(true);
            // The stored queue is kept in the same way, so that the rule built below points at it.
            queue = (ReposMessageQueue) messaging.commitMessageQueue(master, queue).getResultData();

            AdminSchema schema = RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class);
            ReposBaseObject org = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_IT_ORG", "IT Org",
                    ors.getDatabaseType());
            org.addColumnToTable("FULL_NAME", "Full Name", DataType.VARCHAR, ors.getDatabaseType());
            schema.commitTable(ors, org);
            // The table is read back after the commit, and the rule is owned by that stored table
            // rather than by the local object built above.
            ReposTable table = (ReposTable) ((List) schema.getTableByName(ors, "C_IT_ORG").getResultData()).get(0);
            // The rule's input and output system is the default system. If no system is default,
            // get() throws NoSuchElementException and the test fails before any message is sent.
            ReposSystem admin = ((List<ReposSystem>) RunningHub.bean(context, "AdminTrustBean", AdminTrust.class).getAllSystems(ors)
                    .getResultData()).stream().filter(ReposSystem::isDefaultSystem).findFirst().get();
            ReposMessageQueueRule rule = ReposMessageQueueRule.createMessageQueueRule();
            rule.setRuleName("IT org changes");
            rule.setOwningTable(table);
            rule.setMessageQueue(queue);
            rule.setToTriggerOnInsert(true);
            rule.setToListenOnAnyColumn(true);
            rule.setInputSystems(Collections.singletonList(admin));
            rule.setOutputSystems(Collections.singletonList(admin));
            messaging.commitMessageQueueRule(ors, rule);

            // Both the connection factory and the queue are looked up through the same remote
            // context that served the beans.
            ConnectionFactory factory = (ConnectionFactory) context.lookup("jms/RemoteConnectionFactory");
            Connection jms = factory.createConnection(hub.clientUser(), hub.clientPassword());
            try {
                MessageConsumer consumer = jms.createSession(false, Session.AUTO_ACKNOWLEDGE)
                        .createConsumer((Queue) context.lookup("jms/queue/" + QUEUE));
                // A JMS connection delivers nothing to its consumers until it is started, so this
                // call must come before the first receive.
                jms.start();
                // the hub reads the changed repository again within seconds: until then a put
                // finds no base object or no rule, and sends nothing
                TextMessage message = null;
                // The loop makes up to 20 rounds, each a put with a new source key (K0 to K19) and
                // a wait of at most 3000 ms on the queue. Waiting is capped near 60 seconds, and
                // each round's put uses a key no earlier round used.
                for (int i = 0; i < 20 && message == null; i++) {
                    put("K" + i);
                    message = (TextMessage) consumer.receive(3000);
                }
                assertNotNull(message, "no data-change message");
                assertTrue(message.getText().contains("<ACTION>Insert</ACTION>"), message.getText());
                assertTrue(message.getText().contains("<TABLE_NAME>C_IT_ORG</TABLE_NAME>"), message.getText());
            } finally {
                jms.close();
            }
        } finally {
            // The switch is turned off with the same status object and committed on the master
            // connection while the lock is still held.
            status.enableDataChangesMonitoringEnabled(false);
            messaging.commitMessageQueueMonitoringStatus(master, status);
            // The locks are released in the reverse of the order they were taken: the ORS first,
            // then the master.
            lock.releaseLock(ors, "127.0.0.1", "DataChangeMessageIT");
            lock.releaseLock(master, "127.0.0.1", "DataChangeMessageIT");
            context.close();
        }
    }

    /**
     * The put posts a PutRequest for the Admin system to /cmx/request with the admin credentials.
     * The response is not read, so a refused put shows up only as a missing message in the loop
     * above.
     */
    private static void put(String sourceKey) throws Exception {
        RunningHub hub = RunningHub.get();
        String xsi = " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
        String body = "<put-request" + xsi + " xsi:type=\"java:com.quanotro.sif.message.mrm.PutRequest\">"
                + "<username>admin</username><password><password>" + hub.adminPassword() + "</password></password>"
                + "<ors-id>127.0.0.1-ORCL-CMX_ORS</ors-id><record-key><system-name>Admin</system-name><source-key>" + sourceKey
                + "</source-key></record-key><record><quanotro-object-uid>BASE_OBJECT.C_IT_ORG</quanotro-object-uid>"
                + "<field><name>FULL_NAME</name><value xsi:type=\"java:java.lang.String\">Acme</value></field>"
                + "</record></put-request>";
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(hub.url("/cmx/request"))
                .header("Content-Type", "text/xml; charset=UTF-8").POST(HttpRequest.BodyPublishers.ofString(body))
                .build(), HttpResponse.BodyHandlers.ofString());
    }
}
