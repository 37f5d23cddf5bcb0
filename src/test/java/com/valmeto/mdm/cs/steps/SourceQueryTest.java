package com.valmeto.mdm.cs.steps;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Reads values through a business entity source query where the source object is absent.
 */
class SourceQueryTest {

    @Test
    void absolutePathOnAbsentSourceIsNotSet() {
        BESourceQuery query = new BESourceQuery();

        // A null source object gives an unset value without throwing, and getObject gives null.
        assertFalse(query.getSdoValue(null, "/Person/firstName").isSet());
        assertNull(query.getObject(null, "/Person/firstName"));
    }
}
