/*
 * Starts the test databases and the hub once. The single test stores a container view for the
 * Organization entity through the data access manager, then asks the configurator bean about that
 * entity and about another one. Finally it deletes the stored row, so the seeded ORS is left as it
 * was.
 */
package com.valmeto.mdm.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.e360.ComponentInstance;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * The stored component models of an entity, on the seeded ORS.
 */
class ComponentConfiguratorBeanTest {

    @BeforeAll
    static void hub() throws Exception {
        // The databases start first, because the initialization that follows works against them.
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void componentsOfAnEntity() throws Exception {
        ConnectionData conn = ReposUser.createBogusUserIfUserEmpty(
                ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection());
        // A small fixed model, compared byte for byte with what the bean returns.
        byte[] model = "<view/>".getBytes(StandardCharsets.UTF_8);
        DataAccessManager dam = new DataAccessManager(conn);
        ReposComponentInstanceDataObject view = dam.createDataObject(DataObjectType.COMPONENT_INSTANCE);
        view.setTypeName(ComponentInstance.CONTAINER_CO_VIEW);
        view.setInstanceName("Organization");
        view.setConfigData(model);
        // Committed before the bean is asked, so that the bean's own reads can find the view.
        dam.commit(view);

        ComponentConfigurator configurator = new ComponentConfiguratorBean();
        assertTrue(configurator.isDefaultViewExists(conn, "Organization"));
        // Person has no stored view, so the same call reports false.
        assertFalse(configurator.isDefaultViewExists(conn, "Person"));
        assertArrayEquals(model, configurator.getComponent(conn, ComponentInstance.CONTAINER_CO_VIEW, "Organization"));
        // A stored view does not answer a request for another component type under the same entity
        // name; the bean throws instead.
        assertThrows(ComponentInstanceNotFoundExeption.class,
                () -> configurator.getComponent(conn, ComponentInstance.ROOT_CO, "Organization"));
        // Marks the object deleted and commits, which removes the test's row; this runs only when
        // every assertion above has passed.
        view.markAsDeleted();
        dam.commit(view);
    }
}
