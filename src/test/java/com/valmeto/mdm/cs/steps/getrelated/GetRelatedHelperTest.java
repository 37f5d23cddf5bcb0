package com.valmeto.mdm.cs.steps.getrelated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Checks that an entity label holding an apostrophe stays one SQL string literal in the label
 * filter of get-related.
 */
class GetRelatedHelperTest {

    @Test
    void labelWithApostropheStaysOneLiteral() {
        // The apostrophe is doubled, as SQL escapes it inside single quotes, and the whole label
        // is wrapped in one pair of quotes.
        assertEquals("'Customer''s Address'", GetRelatedHelper.getQuoted("Customer's Address"));
    }
}
