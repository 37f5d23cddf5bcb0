/*
 * Initializes the introspector's shared descriptions and looks up property descriptors by object
 * name and property name. The first test confirms the blob properties exist. The second copies a
 * subject-area reference from one data security filter to another through the descriptor's get and
 * set, both given the repository.
 */
package com.quanotro.mrm.repository.introspection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.torsanor.cmx.server.datalayer.access.ReposDataSecurityFilterDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataAccessObject;

/**
 * The introspector reads its object descriptions (DataObjectsSchema.xml, with the tables of the
 * ORS seed and rbometa.xml) to the end, so the image blobs that ImageStorage adds have the
 * properties it sets.
 */
class MrmIntrospectorTest {

    @Test
    void describesTheBlobsThatImageStorageAdds() throws Exception {
        // init runs in each test, since either test can run first and the lookups need the loaded
        // descriptions.
        MrmIntrospector.init();

        for (String property : new String[] {"name", "type", "activeIndicator"}) {
            assertNotNull(MrmIntrospector.findPropertyDescriptor("HmBlob", property), property);
        }
        assertNotNull(MrmIntrospector.findPropertyDescriptor("HmBlob", "jarBytes"));
        // registered last, after the hierarchy objects
        assertNotNull(MrmIntrospector.findPropertyDescriptor("MessageQueueRuleSystem", "systemRowId"));
    }

    @Test
    void subjectAreaReferenceReadsBackAsTheValueItIsSetBy() throws Exception {
        MrmIntrospector.init();
        MrmRepository repos = new MrmRepository();
        // This rowid equals the filter's rowidSubjectArea set below, so the reference can be
        // matched to the subject area in the repository.
        ReposSubjectAreaDataAccessObject area = new ReposSubjectAreaDataAccessObject("SVR1.SA1");
        area.setDSIName("Party");
        area.setName("Person");
        DSSubjectArea subjectArea = new DSSubjectArea();
        subjectArea.setDataObject(area);
        repos.getSubjectAreas().add(subjectArea);
        ReposDataSecurityFilterDataAccessObject filter = new ReposDataSecurityFilterDataAccessObject("SVR1.F1");
        filter.setRowidSubjectArea("SVR1.SA1");
        ReposDataSecurityFilterDataAccessObject copy = new ReposDataSecurityFilterDataAccessObject("SVR1.F2");

        MrmPropertyDescriptor reference = MrmIntrospector.findPropertyDescriptor("DataSecurityFilter", "rowidSubjectArea");
        // Whatever get returns for the reference is passed unchanged to set on a fresh filter. The
        // assertion expects this round trip to restore the original rowid.
        reference.set(copy, reference.get(filter, repos), repos);

        assertEquals("SVR1.SA1", copy.getRowidSubjectArea());
    }
}
