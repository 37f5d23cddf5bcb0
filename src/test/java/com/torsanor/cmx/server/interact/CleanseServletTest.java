/*
 * Drives CleanseServlet directly, without a servlet container, using request and response objects
 * built with java.lang.reflect.Proxy. Each test builds a body, either cleanse request XML or a
 * serialized bean request, and calls post. post feeds the bytes through a ServletInputStream,
 * calls service, and gathers the written bytes and any content type set into a Reply. The reply is
 * then read as text, as XML with DOMUtil, or as a serialized object, and error replies are
 * recognised by CleanseRequestHandler's error tag.
 */
package com.torsanor.cmx.server.interact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient.BeanRequest;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient.BeanResponse;
import com.torsanor.util.StringUtil;
import com.torsanor.util.base64.Base64;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.xmlserializers.CleanseLibraryDescriptorSerializer;
import com.quanotro.mrm.cleanse.xmlserializers.ValuesSerializer;
import com.quanotro.testsupport.TestDatabases;

/**
 * Posts the requests of the process server's clients through {@link CleanseServlet}, with plain
 * request and response objects, and reads the replies as the clients do.
 */
class CleanseServletTest {

    private final CleanseServlet servlet = new CleanseServlet();

    @Test
    void pingIsAnsweredWithAFirstLineOfOk() throws Exception {
        // posted as the online poller does: no content type of its own, so the form default
        Reply reply = post("application/x-www-form-urlencoded",
                "<QUANOTRO_CLEANSE_REQUEST><TYPE>PING</TYPE></QUANOTRO_CLEANSE_REQUEST>".getBytes(StandardCharsets.UTF_8));

        // Only the first line is compared, so anything the servlet writes after OK goes unchecked.
        assertEquals("OK", new BufferedReader(new InputStreamReader(new ByteArrayInputStream(reply.body))).readLine());
        assertEquals("text/plain;charset=UTF-8", reply.contentType);
    }

    @Test
    void unknownTypesAndUnreadableRequestsAreAnsweredWithAQuanotroError() throws Exception {
        // An unknown TYPE must produce an error element with code SIP-11042 whose MESSAGE names
        // the type.
        Element error = errorOf(post("application/xml",
                "<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>NoSuchType</TYPE></QUANOTRO_CLEANSE_REQUEST>"));
        assertEquals("SIP-11042", DOMUtil.getAttributeRequired(error, "ERRORCODE"));
        assertTrue(DOMUtil.getFirstChildText(error, "MESSAGE").contains("NoSuchType"));

        // This body lacks its closing root tag, so it is not well-formed. It must still give the
        // same error code rather than an exception out of service.
        error = errorOf(post("application/xml", "<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION>"));
        assertEquals("SIP-11042", DOMUtil.getAttributeRequired(error, "ERRORCODE"));
    }

    @Test
    void aBeanRequestIsAnsweredWithABeanResponseThatNamesNoContentType() throws Exception {
        BeanRequest<String> request = new BeanRequest<String>();
        request.setType("NoSuchBeanType");
        request.setBean("x");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(request);
        }

        // Sent with the servlet's bean content type so the body is read as a serialized object.
        Reply reply = post(CleanseServlet.BEAN_CONTENT_TYPE, bytes.toByteArray());

        // The servlet must set no content type on bean replies, so the value the proxy captured
        // stays null.
        assertNull(reply.contentType);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(reply.body))) {
            // The reply body is a serialized BeanResponse holding the error code and message, with
            // no bean.
            BeanResponse<?> response = (BeanResponse<?>) in.readObject();
            assertEquals("SIP-11042", response.getErrorCode());
            assertTrue(response.getErrorMessage().contains("NoSuchBeanType"));
            assertNull(response.getBean());
        }
    }

    @Test
    void aBeanRequestCarryingAClassNoClientSendsIsNotRead() throws Exception {
        BeanRequest<URI> request = new BeanRequest<URI>();
        request.setType("NoSuchBeanType");
        request.setBean(URI.create("http://127.0.0.1/"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(request);
        }

        // Reading the request must fail with InvalidClassException, which leaves service uncaught.
        // This happens before any type lookup, since the type sits inside the object being read.
        assertThrows(InvalidClassException.class, () -> post(CleanseServlet.BEAN_CONTENT_TYPE, bytes.toByteArray()));
    }

    @Test
    void aLibraryJarNamingABuiltInLibraryIsDescribedAndAJarWithoutDescriptorIsRefused() throws Exception {
        // The jar's only descriptor line names the built-in string library class, and the reply is
        // that library's descriptor as XML.
        Reply reply = post("application/xml", descriptorFromJarRequest(jar(
                "Quanotro-Cleanse-Library-Class=com.quanotro.mrm.cleanse.internal.stringlibrary.StringLibrary\n")));
        CleanseLibraryDescriptor descriptor = new CleanseLibraryDescriptorSerializer()
                .fromXml(DOMUtil.createDocument(reply.text()).getDocumentElement());

        assertEquals("String Functions", descriptor.getName());
        // Functions are keyed by name, so 14 means 14 distinct names; a repeated name would count
        // once.
        Map<String, CleanseFunctionDescriptor> functions = new HashMap<String, CleanseFunctionDescriptor>();
        for (Iterator it = descriptor.getFunctionDescriptors().iterator(); it.hasNext();) {
            CleanseFunctionDescriptor function = (CleanseFunctionDescriptor) it.next();
            functions.put(function.getName(), function);
        }
        assertEquals(14, functions.size());
        assertEquals(1, functions.get("Uppercase").getInputs().size());

        // jar(null) holds only a README entry, so the jar has no descriptor file and the message
        // must mention the cleanse library descriptor.
        Element error = errorOf(post("application/xml", descriptorFromJarRequest(jar(null))));
        assertTrue(DOMUtil.getFirstChildText(error, "MESSAGE").contains("cleanse library descriptor"));
    }

    @Test
    void aCleanseByNameRunsABuiltInFunctionOfTheOrsAndAnUnknownFunctionIsAnError() throws Exception {
        // the internal properties (the data access registrations) that the process server's start loads
        Initialization.performInitializationForStandAlone();
        TestDatabases.start();
        // The inputs divide 7 by 2 as integers. The single output record must therefore hold
        // quotient 3 and remainder 1, which ValuesSerializer returns as Long values.
        String inputs = "<RECORD><FIELD><NAME>dividend</NAME><TYPE>integer</TYPE><VALUE>7</VALUE></FIELD>"
                + "<FIELD><NAME>divisor</NAME><TYPE>integer</TYPE><VALUE>2</VALUE></FIELD></RECORD>";

        Reply reply = post("application/xml", cleanseByNameRequest("Divide Integers", inputs));
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (Element record : DOMUtil.getChildren(DOMUtil.createDocument(reply.text()).getDocumentElement(), "RECORD")) {
            records.add(new ValuesSerializer().fromXml(record));
        }
        assertEquals(1, records.size(), reply.text());
        assertEquals(3L, records.get(0).get("quotient"));
        assertEquals(1L, records.get(0).get("remainder"));

        Element error = errorOf(post("application/xml", cleanseByNameRequest("No Such Function", inputs)));
        // An unknown function gives SIP-11099, a different code from the one for an unknown
        // request type.
        assertEquals("SIP-11099", DOMUtil.getAttributeRequired(error, "ERRORCODE"));
    }

    /**
     * A testCleanseByName request on the test ORS in the form the client builds it; the password
     * is blowfish-encrypted as the hub sends it to a process server without certificate (the data
     * source holds the real one).
     */
    private static String cleanseByNameRequest(String function, String inputs) {
        // The inputs string is spliced into PARAMS after FUNCTION_NAME, so it must be one or more
        // well-formed RECORD elements.
        return "<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>testCleanseByName</TYPE><PARAMS>"
                + "<DATABASE_TYPE>Oracle</DATABASE_TYPE><DATABASE_HOST_NAME>127.0.0.1</DATABASE_HOST_NAME>"
                + "<DATABASE_INSTANCE_NAME>ORCL</DATABASE_INSTANCE_NAME><DATABASE_SCHEMA_NAME>CMX_ORS</DATABASE_SCHEMA_NAME>"
                + "<DATABASE_PORT>1521</DATABASE_PORT><DATABASE_URL>" + TestDatabases.JDBC_URL + "</DATABASE_URL>"
                + "<DATABASE_ID>" + TestDatabases.ORS + "</DATABASE_ID><DATABASE_CONNECT_DATA/>"
                + "<DATABASE_USER_NAME>CMX_ORS</DATABASE_USER_NAME><DATABASE_PASSWORD>"
                + StringUtil.blowfishEncrypt("unused") + "</DATABASE_PASSWORD><SERVER_CACHE/>"
                + "<LIBRARY_NAME>Math Functions</LIBRARY_NAME><FUNCTION_NAME>" + function + "</FUNCTION_NAME>"
                + inputs + "</PARAMS></QUANOTRO_CLEANSE_REQUEST>";
    }

    /**
     * A getLibraryDescriptorFromJar request in the form the client builds it.
     */
    private static String descriptorFromJarRequest(byte[] jar) {
        // The jar bytes are Base64 without line breaks, so LIB_BYTES holds one unbroken line of
        // text.
        return "<QUANOTRO_CLEANSE_REQUEST><VERSION>1</VERSION><TYPE>getLibraryDescriptorFromJar</TYPE><PARAMS>"
                + "<DATABASE_TYPE>ORACLE</DATABASE_TYPE><DATABASE_ID>orcl-CMX_ORS</DATABASE_ID>"
                + "<DATABASE_CONNECT_DATA/><LIB_PROPERTIES/><LIB_BYTES>" + Base64.encodeBytes(jar, Base64.DONT_BREAK_LINES)
                + "</LIB_BYTES></PARAMS></QUANOTRO_CLEANSE_REQUEST>";
    }

    /**
     * A jar holding META-INF/cleanselibrary.properties with the given text, or an empty jar.
     */
    private static byte[] jar(String descriptor) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes)) {
            // A null descriptor gives a README entry instead, so the jar has no descriptor file.
            jar.putNextEntry(new ZipEntry(descriptor == null ? "README" : "META-INF/cleanselibrary.properties"));
            // String.valueOf(null) is the text null, so the README is never empty. ISO-8859-1
            // matches the encoding Properties.load(InputStream) reads.
            jar.write(String.valueOf(descriptor).getBytes(StandardCharsets.ISO_8859_1));
            jar.closeEntry();
        }
        // The bytes are taken after the jar stream is closed, since closing writes the zip's
        // central directory; bytes taken earlier would not form a readable jar.
        return bytes.toByteArray();
    }

    private static Element errorOf(Reply reply) {
        String text = reply.text();
        // Fails with the whole reply text when the error tag is absent. Otherwise it returns the
        // root element of the parsed reply for its attributes and children.
        assertTrue(text.contains("<" + CleanseRequestHandler.ERROR_TAG), text);
        return DOMUtil.createDocument(text).getDocumentElement();
    }

    private Reply post(String contentType, String body) throws Exception {
        return post(contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs one POST to /cleanse/ through the servlet.
     */
    private Reply post(final String contentType, byte[] body) throws Exception {
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        // Serves the body bytes one at a time; read gives -1 at the end, the stream's end marker.
        final ServletInputStream input = new ServletInputStream() {
            public int read() {
                return in.read();
            }

            public boolean isFinished() {
                // Finished once every byte has been read. isReady is always true and a read
                // listener is ignored, so only blocking reads are served.
                return in.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener listener) {
            }
        };
        // Request answers are keyed by method name, and any other method falls back to
        // defaultValue, so getHeader returns null and getContentLength returns -1.
        Map<String, Object> requestValues = new HashMap<String, Object>();
        requestValues.put("getMethod", "POST");
        requestValues.put("getRequestURI", "/cleanse/");
        requestValues.put("getContextPath", "/cleanse");
        requestValues.put("getServletPath", "");
        requestValues.put("getPathInfo", "/");
        requestValues.put("getContentType", contentType);
        requestValues.put("getInputStream", input);
        // No Reply is passed, so the request proxy answers getContentType from the map, not from a
        // captured value.
        HttpServletRequest request = proxy(HttpServletRequest.class, requestValues, null);

        final Reply reply = new Reply();
        final ServletOutputStream output = new ServletOutputStream() {
            public void write(int b) {
                reply.out.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
        };
        Map<String, Object> responseValues = new HashMap<String, Object>();
        responseValues.put("getOutputStream", output);
        // The writer wraps the same output stream, but PrintWriter buffers, so its text reaches
        // the Reply only when the servlet flushes or closes it.
        responseValues.put("getWriter", new PrintWriter(output));
        // The Reply is passed, so setContentType on the response is recorded and getContentType
        // returns what was set, or null before that.
        HttpServletResponse response = proxy(HttpServletResponse.class, responseValues, reply);

        servlet.service(request, response);
        // The body is copied after service returns, so it holds everything written up to then.
        reply.body = reply.out.toByteArray();
        return reply;
    }

    /**
     * An object of the given servlet interface that returns the given values by method name and
     * records the content type set on a response.
     */
    private static <T> T proxy(Class<T> type, final Map<String, Object> values, final Reply reply) {
        // Checks run in order: content type capture when a Reply is given, then the values map,
        // then a default for the return type.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (p, method, args) -> {
            if (reply != null && method.getName().equals("setContentType")) {
                reply.contentType = (String) args[0];
                return null;
            }
            if (reply != null && method.getName().equals("getContentType")) {
                return reply.contentType;
            }
            // Lookup is by method name only, so arguments are ignored and overloads share one
            // answer; getHeader gives the same value for any header name.
            if (values.containsKey(method.getName())) {
                return values.get(method.getName());
            }
            return defaultValue(method);
        }));
    }

    /**
     * A proxy must not return null for a primitive return type, as unboxing it throws
     * NullPointerException. So boolean gets false, int and long get -1, and any other return type,
     * void included, gets null.
     */
    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return -1;
        }
        if (type == long.class) {
            return -1L;
        }
        return null;
    }

    /** What the servlet wrote. */
    private static class Reply {
        /**
         * out collects the bytes, body is the snapshot post takes after service, and contentType
         * stays null until the servlet sets one.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] body;
        String contentType;

        /**
         * Decodes body as UTF-8; body is set only by post, so call this on a Reply that post
         * returned.
         */
        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
