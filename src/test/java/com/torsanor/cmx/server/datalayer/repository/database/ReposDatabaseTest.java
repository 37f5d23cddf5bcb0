package com.torsanor.cmx.server.datalayer.repository.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;

import org.junit.jupiter.api.Test;

/**
 * The master's lookup of a registered database by id finds the seeded ORS by its schema name,
 * whatever the case it is spelled in, as it does by its id.
 */
class ReposDatabaseTest {

    @Test
    void orsIsFoundBySchemaNameInAnyCase() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();

        String id = ReposDatabase.getDatabaseById("CMX_ORS").getDatabaseId();

        assertEquals(id, ReposDatabase.getDatabaseById("cmx_ors").getDatabaseId());
        assertEquals("CMX_ORS", ReposDatabase.getDatabaseById(id.toLowerCase()).getSchemaName());
    }
}
