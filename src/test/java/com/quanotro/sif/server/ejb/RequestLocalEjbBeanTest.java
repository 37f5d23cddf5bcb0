/*
 * Checks that services requests routed by RequestRouter run through the bound RequestLocalEjbBean,
 * and that setRollbackOnly is called only when a request is refused inside a transaction. The
 * setup gives the bean a proxy SessionContext that records each method name into calls. It then
 * binds the bean and a MasterEjbBean under app-scoped names built from their interface names. The
 * test sends three GetOrsList requests and checks calls after each: a good one through the router,
 * a wrong-password one through the router, and a wrong-password one straight to
 * processTxNotSupported.
 */
package com.quanotro.sif.server.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.SessionContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.metadata.MetaDataOrs;
import com.quanotro.sif.message.mrm.GetOrsListRequest;
import com.quanotro.sif.message.mrm.GetOrsListResponse;
import com.quanotro.sif.server.RequestRouter;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbBean;

/**
 * A services request that needs a container transaction runs through the request bean the router
 * looks up, its caller logging in through the master bean; a refused request rolls back the
 * transaction it ran in, since the request exception is an application exception the container
 * would otherwise commit after.
 */
class RequestLocalEjbBeanTest {

    /** The SessionContext methods the bean called. */
    private static final List<String> calls = new ArrayList<String>();

    /**
     * One instance is both bound and called directly, so both paths record into the same calls
     * list.
     */
    private static final RequestLocalEjbBean bean = new RequestLocalEjbBean();

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        // Returning null suits setRollbackOnly, which is void. A call to any method with a
        // primitive result, such as getRollbackOnly, would fail with a NullPointerException on
        // unboxing.
        bean.sessionContext = (SessionContext) Proxy.newProxyInstance(RequestLocalEjbBeanTest.class.getClassLoader(),
                new Class<?>[] {SessionContext.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        InMemoryJndi.bind("java:app/quanotro-ejb/RequestLocalEjb!" + RequestLocalEjb.class.getName(), bean);
        InMemoryJndi.bind("java:app/quanotro-ejb/MasterEjb!" + MasterEjb.class.getName(), new MasterEjbBean());
    }


    @Test
    void requestRunsThroughTheBeanAndARefusedOneRollsBack() throws Exception {
        // With the real admin password, the response is expected to list only the seeded ORS.
        GetOrsListResponse response = (GetOrsListResponse) RequestRouter.getInstance()
                .processNonEjb(request(TestDatabases.adminPassword()));
        assertEquals(Collections.singletonList(TestDatabases.ORS),
                response.getOrsList().stream().map(MetaDataOrs::getOrsId).collect(Collectors.toList()));
        // A successful request touches nothing on the session context, so nothing marks its
        // transaction for rollback.
        assertEquals(Collections.emptyList(), calls);

        assertThrows(QuanotroRequestException.class,
                () -> RequestRouter.getInstance().processNonEjb(request("wrong")));
        // Exactly one call is expected for the refused request: setRollbackOnly.
        assertEquals(Collections.singletonList("setRollbackOnly"), calls);

        // calls is static and keeps earlier entries, so it is emptied before the next check.
        calls.clear();
        // processTxNotSupported runs with no transaction, so a refused request there must leave
        // calls empty.
        assertThrows(QuanotroRequestException.class, () -> bean.processTxNotSupported(request("wrong")));
        assertEquals(Collections.emptyList(), calls);
    }

    private static GetOrsListRequest request(String password) {
        GetOrsListRequest request = new GetOrsListRequest();
        request.setUsername("admin");
        request.setPassword(new Password(password));
        return request;
    }
}
