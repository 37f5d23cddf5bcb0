/*
 * Tests the queue consumer in memory. Each test queues a get request through RequestRouter, takes
 * the one message sent to the SIF queue, and passes it to AsyncRequestMessageBean.onMessage. The
 * local request bean is bound under its application JNDI name as a proxy that records each request
 * and then either answers with a GetResponse or throws the exception held in failure. MemoryJms is
 * installed before each test and uninstalled after it, so the bindings and the sent list start
 * empty.
 */
package com.quanotro.sif.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.TextMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quanotro.sif.message.AsynchronousOptions;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.server.ejb.RequestLocalEjb;

/**
 * Queues requests through RequestRouter's own senders and hands the queued message to the bean;
 * the local request bean that the router calls is a stand-in that records the requests it gets.
 */
class AsyncRequestMessageBeanTest {

    private final List<QuanotroRequest> processed = new ArrayList<QuanotroRequest>();
    private QuanotroRequestException failure;
    private Queue sifQueue;
    private Queue replyQueue;

    @BeforeEach
    void bindQueuesAndBean() {
        MemoryJms.install();
        sifQueue = MemoryJms.queue("queue/quanotro.sif.jms.queue");
        replyQueue = MemoryJms.queue("queue/replyQ");
        // Off JBoss the router looks reply queues up without the "queue/" prefix.
        MemoryJms.BOUND.put("replyQ", replyQueue);
        // a[0] is the request passed to the bean. The bean's response or exception is what the
        // consumer turns into the reply.
        MemoryJms.BOUND.put("java:app/quanotro-ejb/RequestLocalEjb!" + RequestLocalEjb.class.getName(),
                MemoryJms.proxy(RequestLocalEjb.class, (p, m, a) -> {
                    processed.add((QuanotroRequest) a[0]);
                    if (failure != null) {
                        throw failure;
                    }
                    GetResponse response = new GetResponse();
                    response.setMessage("read");
                    return response;
                }));
    }

    @AfterEach
    void unbind() {
        MemoryJms.uninstall();
    }

    @Test
    void queuedXmlRequestIsProcessedOnceAndItsResponseSentToTheReplyQueue() throws Exception {
        GetRequest request = getRequest();
        // The XML entry queues the request as text, so the consumer receives a TextMessage.
        RequestRouter.getInstance().processNonEjb(CastorUtil.getInstance().beanToXmlString(request));
        TextMessage queued = (TextMessage) takeSent(sifQueue);

        new AsyncRequestMessageBean().onMessage(queued);

        assertEquals(1, processed.size());
        // The bean sees the request as not asynchronous, although getRequest built it with
        // asynchronous options.
        assertFalse(processed.get(0).getAsynchronousOptions().getIsAsynchronous());
        assertEquals(RecordKey.rowid("42"), ((GetRequest) processed.get(0)).getRecordKey());
        TextMessage reply = (TextMessage) takeSent(replyQueue);
        // The reply carries the correlation id corr-7 taken from the request's options.
        assertEquals("corr-7", reply.getJMSCorrelationID());
        GetResponse response = assertInstanceOf(GetResponse.class, CastorUtil.getInstance().xmlStringToBean(reply.getText()));
        assertEquals("read", response.getMessage());
    }

    @Test
    void queuedRequestObjectIsAnsweredWithTheRequestException() throws Exception {
        failure = new QuanotroRequestException();
        failure.setErrorCode("SIP-14107");
        failure.setRequestName("Get");
        // Queuing through process sends an ObjectMessage, so this test covers the object path of
        // the consumer.
        RequestRouter.getInstance().process(getRequest(), false);
        ObjectMessage queued = (ObjectMessage) takeSent(sifQueue);

        new AsyncRequestMessageBean().onMessage(queued);

        assertEquals(1, processed.size());
        TextMessage reply = (TextMessage) takeSent(replyQueue);
        assertEquals("corr-7", reply.getJMSCorrelationID());
        // The bean's exception becomes the reply text. Its error code must appear as an XML
        // element, and the whole text is shown if the check fails.
        assertTrue(reply.getText().contains("<error-code>SIP-14107</error-code>"), reply.getText());
    }

    private static GetRequest getRequest() {
        GetRequest request = new GetRequest();
        request.setRecordKey(RecordKey.rowid("42"));
        AsynchronousOptions options = new AsynchronousOptions(true);
        // The reply queue is named with the "queue/" prefix; bindQueuesAndBean also binds the name
        // without it.
        options.setJmsReplyTo("queue/replyQ");
        options.setJmsCorrelationId("corr-7");
        request.setAsynchronousOptions(options);
        return request;
    }

    /** Returns the one message sent, checking that it went to the destination. */
    private static Message takeSent(Queue destination) {
        // Exactly one send must have happened since the last take, so each call also proves that
        // no extra message was sent.
        assertEquals(1, MemoryJms.SENT.size());
        // Removing the entry leaves the list empty for the next takeSent.
        Object[] sent = MemoryJms.SENT.remove(0);
        assertSame(destination, sent[0]);
        return (Message) sent[1];
    }
}
