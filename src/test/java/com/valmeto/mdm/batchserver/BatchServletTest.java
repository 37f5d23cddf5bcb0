/*
 * Drives BatchServlet.doPost without a servlet container. post serializes the request object with
 * Java serialization and serves those bytes through an in-memory ServletInputStream. It collects
 * the servlet's output in an in-memory ServletOutputStream and deserializes the reply from it. The
 * request and response are dynamic proxies that answer only getInputStream, getRequestURI and
 * getOutputStream. The test expects a PingThreadRequest to be answered with a PingThreadResponse,
 * and a serialized URI to come back as a RemoteException whose message contains REJECTED.
 */
package com.valmeto.mdm.batchserver;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.rmi.RemoteException;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * Posts serialized objects to {@link BatchServlet} as the hub's batch client does and reads the
 * replies as it does.
 */
class BatchServletTest {

    @Test
    void aPingIsAnsweredAndAnObjectOfAClassNoClientSendsIsRefused() throws Exception {
        assertTrue(post(new PingThreadRequest()) instanceof PingThreadResponse);

        // A URI is serializable but of a class the batch client does not send, so it must be
        // refused.
        Object reply = post(URI.create("http://127.0.0.1/"));
        // The refusal is checked as a reply object written back by the servlet, not as an
        // exception thrown from doPost; the reply is the failure message.
        assertTrue(reply instanceof RemoteException && ((RemoteException) reply).getMessage().contains("REJECTED"),
                String.valueOf(reply));
    }

    /**
     * Runs one POST of the given object to /cleanse/batch through the servlet and returns the
     * object it answers with.
     */
    private static Object post(Object request) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(body)) {
            out.writeObject(request);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
        ServletInputStream input = new ServletInputStream() {
            public int read() {
                return in.read();
            }

            public boolean isFinished() {
                // Reports the stream as finished once every serialized byte has been read.
                return in.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            // No listener is needed, because every byte is already in memory and isReady always
            // answers true.
            public void setReadListener(ReadListener listener) {
            }
        };
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        ServletOutputStream output = new ServletOutputStream() {
            public void write(int b) {
                reply.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
        };
        // The proxies match on method name only, and every other method they receive returns null.
        HttpServletRequest httpRequest = (HttpServletRequest) Proxy.newProxyInstance(
                BatchServletTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
                (p, method, args) -> method.getName().equals("getInputStream") ? input
                        : method.getName().equals("getRequestURI") ? "/cleanse/batch" : null);
        HttpServletResponse httpResponse = (HttpServletResponse) Proxy.newProxyInstance(
                BatchServletTest.class.getClassLoader(), new Class[] {HttpServletResponse.class},
                (p, method, args) -> method.getName().equals("getOutputStream") ? output : null);

        new BatchServlet().doPost(httpRequest, httpResponse);
        // The reply is read back as a single serialized object, the same way the request was
        // written.
        try (ObjectInputStream answer = new ObjectInputStream(new ByteArrayInputStream(reply.toByteArray()))) {
            return answer.readObject();
        }
    }
}
