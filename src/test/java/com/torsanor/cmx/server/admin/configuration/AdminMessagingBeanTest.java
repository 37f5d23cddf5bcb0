/*
 * Starts the test databases, initializes the server and opens admin connections to the master and
 * the ORS, then binds a new AdminMessagingBean in the in-memory JNDI so the local EJB lookup can
 * find it. The test takes the server lock on the ORS and sets the write-lock flag on both
 * connections. It commits a queue server and a queue to the master and a trigger rule to the ORS,
 * then reads the rule back through the bean. It deletes rule, queue and server in that order, and
 * its finally block clears both flags and releases the lock whatever the outcome.
 */
package com.torsanor.cmx.server.admin.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import javax.ejb.Stateless;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.messaging.MessageQueueType;

/**
 * Defines a message queue in the master database and a message trigger on a base object of the
 * ORS through the messaging bean.
 */
class AdminMessagingBeanTest {

    private static ConnectionData master;
    private static ConnectionData ors;

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        master = ReposDatabase.getMasterDatabase().getConnection();
        // Each connection carries the admin user into every bean call made with it.
        master.setConnectedUser(ReposUser.getUser("admin"));
        ors = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        ors.setConnectedUser(ReposUser.getUser("admin"));
        // The binding name is "java:app/quanotro-ejb/", then the name from the bean's @Stateless
        // annotation, then "!" and the fully qualified AdminMessaging interface name; the lookup
        // below finds the bean through this binding.
        InMemoryJndi.bind("java:app/quanotro-ejb/" + AdminMessagingBean.class.getAnnotation(Stateless.class).name()
                + "!" + AdminMessaging.class.getName(), new AdminMessagingBean());
    }

    @Test
    void definesAQueueAndATriggerThatSendsToIt() throws Exception {
        AdminMessaging messaging = LocalEjbLookupFactory.getEjbLookup().lookup("AdminMessagingBean", AdminMessaging.class);
        ServerLockHandler lock = new ServerLockHandler();
        assertNull(lock.acquireLock(ors, "127.0.0.1", "AdminMessagingBeanTest", 600000L));
        ors.setHasWriteLock(true);
        // the flag the lock bean sets on the master connection it locks
        master.setHasWriteLock(true);
        try {
            // Queue server and queue are committed through the master connection, the trigger rule
            // through the ORS connection.
            ReposMessageQueueServer server = ReposMessageQueueServer.createMessageQueueServer();
            server.setDisplayName("Local JMS");
            server.setServerName("java:/ConnectionFactory");
            server.setMessageQueueType(MessageQueueType.EMBEDDED_MQ);
            // The server is committed first, so the queue built next refers to a server already
            // stored in the master.
            messaging.commitMessageQueueServer(master, server);
            ReposMessageQueue queue = ReposMessageQueue.createMessageQueue();
            queue.setDisplayName("Customer Changes");
            queue.setQueueName("queue/customerChanges");
            queue.setMessageQueueServer(server);
            queue.setUseLegacyXml(false);
            messaging.commitMessageQueue(master, queue);
            // The existence check answers through getResultData, with "Y" for a queue that has
            // this display name.
            assertEquals("Y", messaging.doesMessageQueueWithNameExist(master, "Customer Changes").getResultData());

            // The base object and the input system are each built from a data access object named
            // by a row id, SVR1.CUSTOMER and SVR1.CRM.
            ReposBaseObject customer = new ReposBaseObject(new ReposTableDataAccessObject("SVR1.CUSTOMER"));
            ReposMessageQueueRule trigger = ReposMessageQueueRule.createMessageQueueRule();
            trigger.setRuleName("Customer Inserts");
            trigger.setOwningTable(customer);
            trigger.setMessageQueue(queue);
            trigger.setToTriggerOnInsert(true);
            trigger.setToListenOnAnyColumn(true);
            trigger.setInputSystems(List.of(new ReposSystem(new ReposSystemDataAccessObject("SVR1.CRM"))));
            // The rule is configured to fire on inserts, on any column, for data coming from the
            // SVR1.CRM system only.
            messaging.commitMessageQueueRule(ors, trigger);

            // getResultData is untyped, so the list is cast unchecked to rule objects.
            List<ReposMessageQueueRule> triggers =
                    (List<ReposMessageQueueRule>) messaging.getMessageQueueRulesForTable(ors, customer).getResultData();
            assertEquals(1, triggers.size());
            assertEquals("Customer Inserts", triggers.get(0).getRuleName());
            assertEquals("Customer Changes", triggers.get(0).getMessageQueue().getDisplayName());

            // Deletion runs in the reverse order of creation: the rule first, then the queue it
            // sends to, then the server the queue points at.
            messaging.deleteMessageQueueRule(ors, triggers.get(0));
            messaging.deleteMessageQueue(master, queue);
            messaging.deleteMessageQueueServer(master, server);
        } finally {
            // Both flags are cleared before the lock is released, mirroring the order in which
            // they were set.
            master.setHasWriteLock(false);
            ors.setHasWriteLock(false);
            lock.releaseLock(ors, "127.0.0.1", "AdminMessagingBeanTest");
        }
    }
}
