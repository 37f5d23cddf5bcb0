/*
 * Puts one subject area with a stored label rowid list into an otherwise empty MrmRepository. It
 * then applies a ModifySubjectArea that carries only activeInd, using a connection to the seeded
 * ORS. The test checks that the same stored data object is changed in place and that its label
 * rowid list stays as it was.
 */
package com.quanotro.mrm.repository.change.ds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;

/**
 * A subject area change applied to the repository of the seeded ORS, as the change list runner
 * applies it.
 */
class ModifySubjectAreaExecutionTest {

    /**
     * Starts the test databases and runs server initialization once for the class, before the ORS
     * connection can be taken from ReposDatabase.
     */
    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void changeWithoutLabelColumnsKeepsTheStoredRowids() throws Exception {
        AbstractConnectionData conn = (AbstractConnectionData) ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        ReposSubjectAreaDataAccessObject stored = new ReposSubjectAreaDataAccessObject("SVR1.SA1");
        stored.setName("Person");
        stored.setDSIName("Party");
        // The label list holds rowids, each followed by "~"; it must come back exactly the same
        // after the change.
        stored.setLabelRowidColumnList("SVR1.COL1~SVR1.COL2~");
        DSSubjectArea subjectArea = new DSSubjectArea();
        subjectArea.setDataObject(stored);
        MrmRepository repository = new MrmRepository();
        repository.getSubjectAreas().add(subjectArea);

        ModifySubjectArea change = new ModifySubjectArea();
        // The uid is made from the DSI name "Party" and the subject area name "Person", which
        // match setDSIName and setName above, so the change resolves to this subject area.
        change.setId(QuanotroObjectType.SUBJECT_AREA.makeUid("Party", "Person"));
        change.addProperty(new Property("activeInd", Boolean.TRUE));
        assertTrue(new ModifySubjectAreaExecution().apply(new ExecutionContext(conn, repository), change));

        // Both assertions read the object that was handed to setDataObject, so they prove an
        // in-place update rather than a replaced object.
        assertEquals(Boolean.TRUE, stored.getActiveInd());
        assertEquals("SVR1.COL1~SVR1.COL2~", stored.getLabelRowidColumnList());
    }
}
