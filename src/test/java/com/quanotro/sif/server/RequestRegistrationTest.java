/*
 * Checks the request registration table. Every static RequestRegistration constant must be among
 * the registered entries. Each registered entry must map back to itself through mapFromRequest,
 * and must have a processor that is a RequestProcessorAdaptor and a response that is a
 * QuanotroResponse. That response must also fit the return type of each one-argument
 * RequestService method taking its request class. Separately, a search query must reach the
 * advanced processor only in advanced mode, and registering the SIF APIs twice must not grow the
 * table.
 */
package com.quanotro.sif.server;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.server.mrm.AdvSearchQueryProcessor;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.InitializeHM;

/**
 * Checks every request the services API registers the way the router uses the registration: the
 * request finds its registration again, the processor and the response can be created as the
 * router creates them, and the service operation for the request returns that response.
 */
class RequestRegistrationTest {

    @BeforeAll
    static void initServer() {
        // Creates the "internal" property section that processors read while loading, as at start-up.
        Initialization.getInstance();
    }

    @Test
    void everyRegisteredRequestMapsToAProcessorAndResponseTheRouterCanCreate() throws Exception {
        // The list is taken once, before any check runs, so every check sees the same entries.
        List<RequestRegistration> registered = Arrays.asList(RequestRegistration.getAllRequestRegistrations());
        List<Executable> checks = new ArrayList<Executable>();
        for (Field constant : RequestRegistration.class.getDeclaredFields()) {
            // Only static fields of the registration type count, so other constants and instance
            // fields are skipped.
            if (constant.getType() == RequestRegistration.class && Modifier.isStatic(constant.getModifiers())) {
                // get(null) reads the static field. A constant that was declared but not
                // registered fails with its field name.
                RequestRegistration registration = (RequestRegistration) constant.get(null);
                checks.add(() -> assertTrue(registered.contains(registration), constant.getName() + " was not registered"));
            }
        }
        for (RequestRegistration registration : registered) {
            checks.add(() -> checkRegistration(registration));
        }
        // assertAll runs every check and reports all failures together, so one broken registration
        // does not hide the others.
        assertAll(checks);
    }

    @Test
    void advancedSearchQueryGoesToTheAdvancedProcessor() {
        SearchQueryRequest request = new SearchQueryRequest();
        assertSame(SearchQueryProcessor.class, RequestRegistration.mapFromRequest(request).getRequestProcessorClass());

        // The same request object, now in advanced mode, maps to a different registration that
        // keeps the operation name searchQuery.
        request.setAdvancedMode(true);
        RequestRegistration advanced = RequestRegistration.mapFromRequest(request);
        assertSame(AdvSearchQueryProcessor.class, advanced.getRequestProcessorClass());
        assertEquals("searchQuery", advanced.getOperationName());
    }

    @Test
    void registeringTheSameRequestsAgainAddsNoEntries() {
        // Registers once before counting, so the count includes what the first call adds and only
        // the second call is measured.
        InitializeHM.registerSifApis();
        int registered = RequestRegistration.getAllRequestRegistrations().length;

        InitializeHM.registerSifApis();

        assertEquals(registered, RequestRegistration.getAllRequestRegistrations().length);
    }

    private static void checkRegistration(RequestRegistration registration) throws Exception {
        String name = registration.getRequestName();
        // Each request class, like each processor and response class below, needs a no-argument
        // constructor the test can reach.
        QuanotroRequest request = (QuanotroRequest) registration.getRequestClass().getDeclaredConstructor().newInstance();
        RequestRegistration mapped = RequestRegistration.mapFromRequest(request);
        // A null mapping and a mapping to another request class both fail, with the mapped value
        // in the message.
        assertTrue(mapped != null && mapped.getRequestClass() == registration.getRequestClass(), name + " maps to " + mapped);

        Object processor = registration.getRequestProcessorClass().getDeclaredConstructor().newInstance();
        assertTrue(processor instanceof RequestProcessorAdaptor, name + ": " + processor.getClass());
        Object response = registration.getResponseClass().getDeclaredConstructor().newInstance();
        assertTrue(response instanceof QuanotroResponse, name + ": " + response.getClass());

        // getMethods includes inherited public methods. An operation matches only if it has
        // exactly one parameter whose type is the request class itself.
        for (Method operation : RequestService.class.getMethods()) {
            if (operation.getParameterCount() == 1 && operation.getParameterTypes()[0] == registration.getRequestClass()) {
                // The response only has to be assignable to the declared return type, so an
                // operation declared with a wider type still passes.
                assertTrue(operation.getReturnType().isInstance(response),
                        name + ": " + operation.getName() + " returns " + operation.getReturnType().getName());
            }
        }
    }
}
