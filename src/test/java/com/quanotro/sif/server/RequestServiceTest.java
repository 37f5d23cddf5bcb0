/*
 * Sends requests with asynchronous options through RequestService and through the router's XML
 * entry, so each is queued instead of processed. Before each test, a static map binds a proxy
 * connection factory, the SIF queue, and the reply queue under both of its names. The initial
 * context factory property is set to MemoryContextFactory, whose lookup reads that map, and each
 * sent message is captured in a static list. The tests check the queued XML, the immediate answer,
 * and the error codes for a refused reply queue, an unregistered hierarchy request and a null
 * request.
 */
package com.quanotro.sif.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.AsynchronousOptions;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.QuanotroRequestFault;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.hm.AddRelationshipRequest;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;

/**
 * Runs requests through the service operations and the router's XML entry. Asynchronous requests
 * are queued as Castor XML on the SIF request queue; the naming context and the queue are held in
 * memory by the test.
 * <p>
 * Runs before the other test classes of its JVM: a hierarchy request is refused only while the
 * hierarchy requests are not registered, and a registration (RequestRegistrationTest) stays for the
 * JVM.
 */
@Order(1)
class RequestServiceTest {

    /**
     * Static because JNDI creates MemoryContextFactory from its class name, so that factory can
     * reach the bindings only through a shared field.
     */
    private static final Map<String, Object> BOUND = new HashMap<String, Object>();
    /**
     * Every message passed to the sender's send, in order; it is cleared before each test.
     */
    private static final List<TextMessage> SENT = new ArrayList<TextMessage>();

    /**
     * These queues answer every call with null; the tests compare them only by identity.
     */
    private final Queue sifQueue = proxy(Queue.class, (p, m, a) -> null);
    private final Queue replyQueue = proxy(Queue.class, (p, m, a) -> null);

    @BeforeEach
    void bindQueues() {
        // One sender serves every destination, so the tests see no send target. The reply queue is
        // checked only through the message's reply-to header.
        QueueSender sender = proxy(QueueSender.class, (p, m, a) -> {
            if (m.getName().equals("send")) {
                SENT.add((TextMessage) a[0]);
            }
            return null;
        });
        // Only createSender and createTextMessage return objects. Every other session call returns
        // null.
        QueueSession session = proxy(QueueSession.class, (p, m, a) -> m.getName().equals("createSender") ? sender
                : m.getName().equals("createTextMessage") ? newTextMessage() : null);
        QueueConnection connection = proxy(QueueConnection.class,
                (p, m, a) -> m.getName().equals("createQueueSession") ? session : null);
        // Binds the factory under whatever name the router reports, so the test follows the
        // router's setting rather than repeating it.
        BOUND.put(RequestRouter.getInstance().getMessageFactory(), proxy(QueueConnectionFactory.class, (p, m, a) -> connection));
        BOUND.put("queue/quanotro.sif.jms.queue", sifQueue);
        // JBoss names the reply queue "queue/replyQ", other servers "replyQ".
        BOUND.put("replyQ", replyQueue);
        BOUND.put("queue/replyQ", replyQueue);
        // Drops messages left by an earlier test, since the list is static.
        SENT.clear();
        // From here on, every new InitialContext in this JVM uses MemoryContextFactory until
        // unbindQueues clears the property.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MemoryContextFactory.class.getName());
    }

    @AfterEach
    void unbindQueues() {
        // Clears the property and the bindings so that later test classes in the JVM do not
        // resolve names against this map.
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        BOUND.clear();
    }

    @Test
    void asynchronousPutIsQueuedAsXmlThatReadsBackAsTheSameRequest() throws Exception {
        PutRequest request = new PutRequest();
        request.setUsername("admin");
        request.setOrsId("orcl-CMX_ORS");
        request.setRecordKey(RecordKey.sourceKey("SRC-1", "CRM"));
        Record record = new Record();
        record.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        record.setField(new Field("FIRST_NAME", "Ada"));
        record.setField(new Field("AGE", BigInteger.valueOf(36)));
        request.setRecord(record);
        // The reply queue is named with the "queue/" prefix; the test later expects the object
        // bound under that name in the reply-to header.
        request.setAsynchronousOptions(async("queue/replyQ", "corr-7"));

        // The put is not processed here. It is queued because the options are asynchronous.
        PutResponse response = new RequestService().put(request);

        // The caller gets an immediate response carrying this fixed notice instead of a put
        // result.
        assertEquals("This request will be processed asynchronously.", response.getMessage());
        assertEquals(1, SENT.size());
        TextMessage message = SENT.get(0);
        assertEquals("corr-7", message.getJMSCorrelationID());
        // The reply-to name was resolved to the bound queue object, so the header holds that same
        // proxy.
        assertSame(replyQueue, message.getJMSReplyTo());
        // The queued text is read back with Castor. Each value below must match what was set,
        // including the BigInteger age.
        PutRequest queued = (PutRequest) CastorUtil.getInstance().xmlStringToBean(message.getText());
        assertEquals("admin", queued.getUsername());
        assertEquals("orcl-CMX_ORS", queued.getOrsId());
        assertEquals(RecordKey.sourceKey("SRC-1", "CRM"), queued.getRecordKey());
        assertEquals("BASE_OBJECT.C_PARTY", queued.getRecord().getQuanotroObjectUid());
        assertEquals("Ada", queued.getRecord().getField("FIRST_NAME").getValue());
        assertEquals(BigInteger.valueOf(36), queued.getRecord().getField("AGE").getValue());
        // The queued request keeps its asynchronous flag and its reply-to name exactly as they
        // were given.
        assertTrue(queued.getAsynchronousOptions().getIsAsynchronous());
        assertEquals("queue/replyQ", queued.getAsynchronousOptions().getJmsReplyTo());
    }

    @Test
    void xmlEntryQueuesTheXmlUnchangedAndAnswersWithTheRegisteredResponse() throws Exception {
        GetRequest request = new GetRequest();
        request.setUsername("admin");
        request.setRecordKey(RecordKey.rowid("42"));
        // Options with no reply queue and no correlation id, so only the queuing itself is tested.
        request.setAsynchronousOptions(async(null, null));
        String xml = CastorUtil.getInstance().beanToXmlString(request);

        String answer = RequestRouter.getInstance().processNonEjb(xml);

        assertEquals(1, SENT.size());
        // The queued text must equal the posted XML character for character.
        assertEquals(xml, SENT.get(0).getText());
        // The answer is XML for the response class registered for a get, and it carries the
        // asynchronous notice.
        GetResponse response = assertInstanceOf(GetResponse.class, CastorUtil.getInstance().xmlStringToBean(answer));
        assertEquals("This request will be processed asynchronously.", response.getMessage());
    }

    @Test
    void replyToTheSifRequestQueueIsRefused() {
        PutRequest request = new PutRequest();
        request.setRecordKey(RecordKey.rowid("42"));
        request.setAsynchronousOptions(async("queue/quanotro.sif.jms.queue", null));

        // Naming the SIF request queue itself as the reply queue is refused with an exception.
        SipRuntimeException e = assertThrows(SipRuntimeException.class, () -> new RequestService().put(request));

        assertEquals("SIP-14231", e.getErrorCode());
        assertTrue(SENT.isEmpty());
    }

    @Test
    void hierarchyRequestWithoutItsLicensedRegistrationIsRejectedBeforeQueuing() {
        AddRelationshipRequest request = new AddRelationshipRequest();
        // Asynchronous options with nothing else set. The empty send list below shows the refusal
        // comes before anything is queued.
        request.setAsynchronousOptions(async(null, null));

        SipRuntimeException e = assertThrows(SipRuntimeException.class, () -> new RequestService().addRelationship(request));

        assertEquals("SIP-14104", e.getErrorCode());
        assertTrue(SENT.isEmpty());
    }

    @Test
    void missingRequestIsReturnedAsFault() {
        // A null request is reported as a fault. With no request to name, the fault gives the name
        // unknown.
        QuanotroRequestFault fault = assertThrows(QuanotroRequestFault.class, () -> new RequestService().put(null));

        assertEquals("SIP-14108", fault.getErrorCode());
        assertEquals("unknown", fault.getRequestName());
    }

    private static AsynchronousOptions async(String replyTo, String correlationId) {
        // true marks the options asynchronous; a null reply queue or correlation id is passed on
        // as given.
        AsynchronousOptions options = new AsynchronousOptions(true);
        options.setJmsReplyTo(replyTo);
        options.setJmsCorrelationId(correlationId);
        return options;
    }

    private static TextMessage newTextMessage() {
        // Each message has its own map. A setter stores its value under the name after "set" and a
        // getter reads the name after "get", so setText pairs with getText and setJMSReplyTo with
        // getJMSReplyTo.
        Map<String, Object> headers = new HashMap<String, Object>();
        return proxy(TextMessage.class, (p, m, a) -> {
            if (m.getName().startsWith("set")) {
                headers.put(m.getName().substring(3), a[0]);
                return null;
            }
            return m.getName().startsWith("get") ? headers.get(m.getName().substring(3)) : null;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // Calls declared by Object go to the handler object itself rather than to its invoke
        // method, so the lambdas only see interface calls.
        return (T) Proxy.newProxyInstance(RequestServiceTest.class.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> m.getDeclaringClass() == Object.class ? m.invoke(handler, a) : handler.invoke(p, m, a));
    }

    /** Naming context over the objects the test binds. */
    public static class MemoryContextFactory implements InitialContextFactory {
        @Override
        public Context getInitialContext(Hashtable<?, ?> environment) {
            return proxy(Context.class, (p, m, a) -> {
                if (m.getName().equals("lookup")) {
                    // The name is used exactly as given, with no prefix stripped, which is why the
                    // reply queue is bound under both names.
                    Object bound = BOUND.get(String.valueOf(a[0]));
                    // An unbound name fails with NameNotFoundException, the exception a real JNDI
                    // lookup throws for an unknown name.
                    if (bound == null) {
                        throw new NameNotFoundException(String.valueOf(a[0]));
                    }
                    return bound;
                }
                return null;
            });
        }
    }
}
