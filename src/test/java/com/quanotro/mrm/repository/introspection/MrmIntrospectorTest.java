package com.quanotro.mrm.repository.introspection;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/**
 * The introspector reads its object descriptions (DataObjectsSchema.xml, with the tables of the
 * ORS seed and rbometa.xml) to the end, so the image blobs that ImageStorage adds have the
 * properties it sets.
 */
class MrmIntrospectorTest {

    @Test
    void describesTheBlobsThatImageStorageAdds() throws Exception {
        MrmIntrospector.init();

        for (String property : new String[] {"name", "type", "activeIndicator"}) {
            assertNotNull(MrmIntrospector.findPropertyDescriptor("HmBlob", property), property);
        }
        assertNotNull(MrmIntrospector.findPropertyDescriptor("HmBlob", "jarBytes"));
        // registered last, after the hierarchy objects
        assertNotNull(MrmIntrospector.findPropertyDescriptor("MessageQueueRuleSystem", "systemRowId"));
    }
}
