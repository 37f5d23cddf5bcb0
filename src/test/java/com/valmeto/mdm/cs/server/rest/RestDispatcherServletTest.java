/*
 * Checks the dispatcher in two layers. The parameterized tests call RestOperation.resolve
 * directly, with a method, the path split on slashes and a lookup into parsed query parameters.
 * They check either the operation found or the error code and the HTTP status mapped from it. The
 * other tests run the servlet's service method on proxy request and response objects and read back
 * the status, headers and body the servlet set. One of them first puts a user profile on the
 * thread to show that the servlet clears it.
 */
package com.valmeto.mdm.cs.server.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.common.SipException;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The REST dispatcher: which composite service request a path, method and action stand for, and
 * the HTTP statuses of the errors it answers before a database is needed.
 */
class RestDispatcherServletTest {

    /**
     * Each row gives the method, path, query string, expected operation name and simple name of
     * the request class, and '' stands for an empty query. For example, GET Person with
     * query=smith resolves to SEARCH, the same path with no query to QUERY, and a second segment
     * such as 123 makes it READ.
     */
    @ParameterizedTest
    @CsvSource({
            "GET, Person/123, '', READ, ReadEntity",
            "GET, Person/123/Address, '', READ, ReadEntity",
            "GET, Person, query=smith, SEARCH, SearchEntity",
            "GET, Person, '', QUERY, QueryCO",
            "POST, Person, '', WRITE, WriteEntity",
            "PUT, Person/123, '', WRITE, WriteEntity",
            "DELETE, Person/123, '', DELETE, WriteEntity",
            "GET, Person, action=meta, GET_METADATA, GetMetadata",
            "GET, meta, '', LIST_METADATA, ListMetadata",
            "GET, meta/matchRule/Person/Rule1, '', GET_MATCH_RULE_METADATA, GetMatchRuleMetadata",
            "GET, Person/123, action=listHistoryEvents, LIST_HISTORY_EVENTS, ListHistoryEvents",
            "GET, Person/123, action=getHistoryEventDetails, GET_EVENT_DETAILS, GetEventDetails",
            "GET, Person/123, action=readMatch, READ_MATCH, ReadMatch",
            "POST, Person/123, action=merge, MERGE, Merge",
            "POST, Person/123, action=unMerge, UN_MERGE, UnMerge",
            "GET, task, '', LIST_TASKS, ListTasks",
            "POST, task, '', CREATE_TASK, CreateTask",
            "GET, task/7, '', READ_TASK, ReadTask",
            "PATCH, task/7, '', UPDATE_TASK, UpdateTask",
            "POST, task/7, action=taskComplete, TASK_COMPLETE, TaskComplete",
    })
    void mapsPathMethodAndActionToTheRequestType(String method, String path, String query, String operation,
            String requestType) throws SipException {
        // Splitting on / turns Person/123/Address into three segments; parameters(query)::get
        // gives resolve a lookup that returns null for a name that is absent.
        RestOperation resolved = RestOperation.resolve(method, Arrays.asList(path.split("/")), parameters(query)::get);
        assertEquals(operation, resolved.name());
        // Only the simple class name is compared, so the package of the request type is not
        // checked.
        assertEquals(requestType, resolved.getRequestType().getSimpleName());
    }

    /**
     * A known path with a method or action it does not allow gives SIP-50211 and 405. An unknown
     * action, or a metadata path such as meta/Person, gives SIP-50205 and 404.
     */
    @ParameterizedTest
    @CsvSource({
            "DELETE, Person, '', SIP-50211, 405",
            "PATCH, Person/123, '', SIP-50211, 405",
            "GET, Person/123, action=merge, SIP-50211, 405",
            "GET, Person, action=listHistoryEvents, SIP-50211, 405",
            "GET, Person/123, action=unknown, SIP-50205, 404",
            "GET, meta/Person, '', SIP-50205, 404",
    })
    void rejectsWhatNamesNoOperation(String method, String path, String query, String errorCode, int status) {
        SipException e = assertThrows(SipException.class,
                () -> RestOperation.resolve(method, Arrays.asList(path.split("/")), parameters(query)::get));
        assertEquals(errorCode, e.getErrorCode());
        // The status comes from the error-code mapping and not from the servlet, so these rows
        // need no request or response.
        assertEquals(status, SipErrorCodeToHttpStatus.httpStatus(e));
    }

    @Test
    void answersMissingCredentialsWith401AndClearsTheThreadLocals() throws Exception {
        // A profile is put on the thread first, so the null check at the end shows that the
        // servlet removed it.
        SAManager.setThreadLocalUserProfile(new UserProfile());
        // The request has no Authorization header and a .xml suffix, and the body is expected in
        // XML with the error code as an element.
        FakeResponse response = serve("GET", "/cs/orcl-ORS/Person/123.xml", Collections.emptyMap());

        assertEquals(401, response.status);
        // Asks the client for basic credentials in the named realm.
        assertEquals("BASIC realm=\"CS REST Services\"", response.headers.get("WWW-Authenticate"));
        assertTrue(response.body.toString().contains("<errorCode>SIP-50201</errorCode>"), response.body.toString());
        assertNull(SAManager.getThreadLocalUserProfile());
    }

    @Test
    void leavesTheLoginDialogOutForTheMdmUserInterfaces() throws Exception {
        // With a Referer from an MDM user interface page, the servlet leaves out WWW-Authenticate
        // so no browser login dialog appears, and it answers in JSON without any suffix.
        FakeResponse response = serve("GET", "/cs/orcl-ORS/Person/123",
                Collections.singletonMap("Referer", "http://localhost:8080/e360/com.valmeto.mdm.bdd/"));

        assertEquals(401, response.status);
        assertFalse(response.headers.containsKey("WWW-Authenticate"));
        assertTrue(response.body.toString().contains("\"errorCode\":\"SIP-50201\""), response.body.toString());
    }

    @Test
    void answersUnknownPathsAndMethodsBeforeAuthentication() throws Exception {
        // None of these requests has credentials, yet each gets 404 or 405 instead of 401, so path
        // and method are checked before authentication. They cover the cs, file and request
        // prefixes as well as an unknown one.
        assertEquals(404, serve("GET", "/other/thing", Collections.emptyMap()).status);
        assertEquals(405, serve("DELETE", "/cs/orcl-ORS/Person.json", Collections.emptyMap()).status);
        assertEquals(405, serve("PATCH", "/file/orcl-ORS/DB/DB_1/content", Collections.emptyMap()).status);
        assertEquals(405, serve("POST", "/request/hm_icons/person.png", Collections.emptyMap()).status);
    }

    /**
     * Turns a query such as a=1&b=2 into a map. The empty string splits into one empty pair, which
     * is skipped, so '' gives an empty map. Split with limit 2 keeps any further = inside the
     * value.
     */
    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query.split("&")) {
            if (!pair.isEmpty()) {
                String[] nameAndValue = pair.split("=", 2);
                parameters.put(nameAndValue[0], nameAndValue[1]);
            }
        }
        return parameters;
    }

    /**
     * Each call uses a new servlet instance, so no servlet state carries over between requests.
     */
    private static FakeResponse serve(String method, String pathInfo, Map<String, String> headers) throws Exception {
        FakeResponse response = new FakeResponse();
        new RestDispatcherServlet().service(request(method, pathInfo, headers), response.proxy());
        return response;
    }

    /**
     * A request of the web module mapped at /*, without a body, cookies or parameters.
     */
    private static HttpServletRequest request(String method, String pathInfo, Map<String, String> headers) {
        // setAttribute stores into this map and getAttribute reads from it, so an attribute the
        // servlet sets during a call can be read back later in that call.
        Map<String, Object> attributes = new HashMap<>();
        return (HttpServletRequest) Proxy.newProxyInstance(RestDispatcherServletTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getMethod":
                            return method;
                        case "getPathInfo":
                            return pathInfo;
                        case "getServletPath":
                            return "";
                        case "getRequestURI":
                            return "/cmx" + pathInfo;
                        case "getRequestURL":
                            return new StringBuffer("http://localhost:8080/cmx" + pathInfo);
                        case "getHeader":
                            // Headers are looked up by exact name in the given map, so the case
                            // must match the name the servlet asks for.
                            return headers.get(args[0]);
                        case "getAttribute":
                            return attributes.get(args[0]);
                        case "setAttribute":
                            attributes.put((String) args[0], args[1]);
                            return null;
                        case "getInputStream":
                            return emptyBody();
                        case "getParameterMap":
                            return Collections.emptyMap();
                        case "getParameterNames":
                        case "getHeaderNames":
                            return Collections.emptyEnumeration();
                        default:
                            // Any other method gets null. A method with a primitive return type
                            // would then make the proxy throw NullPointerException, so such a call
                            // needs its own case.
                            return null;
                    }
                });
    }

    /**
     * A stream with nothing in it: read returns -1 straight away, and isFinished and isReady are
     * always true, so no read listener is ever called.
     */
    private static ServletInputStream emptyBody() {
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[0]);
        return new ServletInputStream() {
            @Override
            public int read() {
                return in.read();
            }

            @Override
            public boolean isFinished() {
                return true;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener listener) {
            }
        };
    }

    /**
     * Keeps the status, headers and text written to a response.
     */
    private static final class FakeResponse {
        /**
         * Starts at 200, so a servlet that never calls setStatus reads as success.
         */
        private int status = 200;
        private final Map<String, String> headers = new HashMap<>();
        private final StringWriter body = new StringWriter();

        HttpServletResponse proxy() {
            // One writer is made per proxy and returned from every getWriter call, and everything
            // it prints lands in body.
            PrintWriter writer = new PrintWriter(body);
            return (HttpServletResponse) Proxy.newProxyInstance(RestDispatcherServletTest.class.getClassLoader(),
                    new Class<?>[] {HttpServletResponse.class}, (proxy, m, args) -> {
                        switch (m.getName()) {
                            case "setStatus":
                                // Only setStatus is recorded; sendError and any other call fall to
                                // the default and leave the status unchanged.
                                status = (Integer) args[0];
                                return null;
                            case "setHeader":
                            case "addHeader":
                                // setHeader and addHeader both overwrite, so only the last value
                                // of a repeated header is kept.
                                headers.put((String) args[0], (String) args[1]);
                                return null;
                            case "reset":
                                // reset drops the headers but keeps the status and the text
                                // already written.
                                headers.clear();
                                return null;
                            case "getWriter":
                                return writer;
                            case "isCommitted":
                                // Always reports the response as uncommitted, so the servlet can
                                // reset it or change the status at any point.
                                return false;
                            default:
                                return null;
                        }
                    });
        }
    }
}
