package com.quanotro.sif.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quanotro.sif.message.AsynchronousOptions;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.server.ejb.RequestLocalEjb;

/**
 * Posts request XML to the servlet, which RequestRouter passes to the local request bean; the bean
 * is a stand-in that answers for a known record and fails otherwise.
 */
class SifXmlServletTest {

    @BeforeEach
    void bindBean() {
        MemoryJms.install();
        MemoryJms.BOUND.put("java:app/quanotro-ejb/RequestLocalEjb!" + RequestLocalEjb.class.getName(),
                MemoryJms.proxy(RequestLocalEjb.class, (p, m, a) -> {
                    // The cast holds because every test here posts a get request.
                    GetRequest request = (GetRequest) a[0];
                    // Any rowid other than 42 fails with SIP-10306, so getRequest("43") drives the
                    // failure path.
                    if (!"42".equals(request.getRecordKey().getRowid())) {
                        QuanotroRequestException e = new QuanotroRequestException();
                        e.setErrorCode("SIP-10306");
                        e.setRequestName("Get");
                        throw e;
                    }
                    GetResponse response = new GetResponse();
                    response.setMessage("read 42");
                    return response;
                }));
    }

    @AfterEach
    void unbind() {
        MemoryJms.uninstall();
    }

    @Test
    void postedRequestIsAnsweredWithTheResponseXml() throws Exception {
        Map<String, Object> answer = post(getRequest("42"));

        // No status was set, so the servlet left the response's default status.
        assertNull(answer.get("Status"));
        // Read from the setContentType call that the response proxy recorded.
        assertEquals("application/xml; charset=UTF-8", answer.get("ContentType"));
        GetResponse response = assertInstanceOf(GetResponse.class, CastorUtil.getInstance().xmlStringToBean((String) answer.get("body")));
        assertEquals("read 42", response.getMessage());
    }

    @Test
    void failedRequestIsAnsweredWithStatus500AndTheRequestException() throws Exception {
        Map<String, Object> answer = post(getRequest("43"));

        // On a request exception the servlet sets status 500 and still writes the exception as XML
        // in the body.
        assertEquals(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, answer.get("Status"));
        assertTrue(((String) answer.get("body")).contains("<error-code>SIP-10306</error-code>"), (String) answer.get("body"));
    }

    @Test
    void refusedReplyQueueIsAnsweredAsXml() throws Exception {
        GetRequest request = new GetRequest();
        AsynchronousOptions options = new AsynchronousOptions(true);
        options.setJmsReplyTo("queue/quanotro.sif.jms.queue");
        request.setAsynchronousOptions(options);

        Map<String, Object> answer = post(CastorUtil.getInstance().beanToXmlString(request));

        assertEquals(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, answer.get("Status"));
        assertTrue(((String) answer.get("body")).contains("<error-code>SIP-14231</error-code>"), (String) answer.get("body"));
    }

    private static String getRequest(String rowid) {
        GetRequest request = new GetRequest();
        request.setUsername("admin");
        request.setRecordKey(RecordKey.rowid(rowid));
        return CastorUtil.getInstance().beanToXmlString(request);
    }

    /** Posts the XML and returns what the servlet set on the response, the body under "body". */
    private static Map<String, Object> post(String xml) throws Exception {
        // Keeps the encoding the servlet sets, so that getCharacterEncoding returns it afterwards.
        Map<String, Object> encoding = new HashMap<String, Object>();
        HttpServletRequest request = MemoryJms.proxy(HttpServletRequest.class, (p, m, a) -> {
            if (m.getName().equals("setCharacterEncoding")) {
                encoding.put("CharacterEncoding", a[0]);
            }
            // Each getReader call returns a new reader positioned at the start of the whole XML.
            return m.getName().equals("getReader") ? new BufferedReader(new StringReader(xml))
                    : m.getName().equals("getCharacterEncoding") ? encoding.get("CharacterEncoding") : null;
        });
        Map<String, Object> answer = new HashMap<String, Object>();
        StringWriter body = new StringWriter();
        PrintWriter writer = new PrintWriter(body);
        // Every setter call is stored under the name after "set", so setStatus becomes Status and
        // setContentType becomes ContentType.
        HttpServletResponse response = MemoryJms.proxy(HttpServletResponse.class, (p, m, a) -> {
            if (m.getName().startsWith("set")) {
                answer.put(m.getName().substring(3), a[0]);
            }
            // The same writer is returned on every call, so all output collects in body.
            return m.getName().equals("getWriter") ? writer : null;
        });

        new SifXmlServlet().doPost(request, response);

        // Flushes the PrintWriter so everything the servlet wrote has reached the StringWriter
        // before it is read.
        writer.flush();
        answer.put("body", body.toString());
        return answer;
    }
}
