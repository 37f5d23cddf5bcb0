package com.torsanor.cmx.server.datalayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.util.database.DatabaseType;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The master's schema name and database type, read once per JVM: a lookup that failed when the
 * singleton was first used (the master's data source did not answer, so neither value was read) is
 * made again once the data source answers.
 */
class MasterConnectionInfoTest {

    @Test
    void masterIsFoundOnceItsDataSourceAnswersAfterAFailedFirstLookup() throws Exception {
        TestDatabases.start();
        MasterConnectionInfo info = MasterConnectionInfo.SINGLETON;
        Field name = MasterConnectionInfo.class.getDeclaredField("databaseName");
        Field type = MasterConnectionInfo.class.getDeclaredField("databaseType");
        name.setAccessible(true);
        type.setAccessible(true);
        Object knownName = name.get(info);
        Object knownType = type.get(info);
        // what the first lookup leaves when the data source does not answer
        name.set(info, null);
        type.set(info, null);
        try {
            assertEquals("CMX_SYSTEM", info.getDatabaseName());
            assertEquals(DatabaseType.ORACLE, info.getDatabaseType());
        } finally {
            name.set(info, knownName);
            type.set(info, knownType);
        }
    }
}
