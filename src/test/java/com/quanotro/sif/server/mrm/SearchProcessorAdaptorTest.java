/*
 * Checks that binding a search parameter keeps a whole number below int range intact. The proxy
 * statement stores the first two arguments of any call it gets into bound, whatever the setter, so
 * the test reads back what was bound at index 1.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.quanotro.sif.message.Parameter;

/**
 * Binds search parameters onto a statement.
 */
class SearchProcessorAdaptorTest {

    @Test
    void wholeNumberBelowIntRangeKeepsItsValue() throws SQLException {
        Map<Integer, Object> bound = new HashMap<>();
        PreparedStatement stmt = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {PreparedStatement.class}, (proxy, method, args) -> bound.put((Integer) args[0], args[1]));

        SearchProcessorAdaptor.bindParameters(stmt,
            Collections.singletonList(new Parameter(new BigInteger("-3000000000"))), null);

        // -3000000000 is below Integer.MIN_VALUE (-2147483648). Narrowed to int, it would wrap to
        // 1294967296, so the check compares long values.
        assertEquals(-3000000000L, ((Number) bound.get(1)).longValue());
    }
}
