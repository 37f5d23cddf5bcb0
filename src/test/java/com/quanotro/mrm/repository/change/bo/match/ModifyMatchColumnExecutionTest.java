package com.quanotro.mrm.repository.change.bo.match;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;

/**
 * A match column change applied to the repository in memory only, as the change list runner
 * applies it while validating a change list.
 */
class ModifyMatchColumnExecutionTest {

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void inMemoryChangeRefreshesTheRootMatchTokenPackage() throws Exception {
        AbstractConnectionData conn = (AbstractConnectionData) TestDatabases.createBaseObject("C_MMC_PARTY");
        MrmRepository repository = new RepositoryLoader().loadRepository(conn);
        ExecutionContext context = new ExecutionContext(conn, repository);
        String uid = QuanotroObjectType.MATCH_COLUMN.makeUid("C_MMC_PARTY", "PARTY_NAME");

        // A change list that adds a match column on FULL_NAME, then moves it to CREATOR.
        AddMatchColumn add = new AddMatchColumn();
        add.setId(uid);
        add.addProperty(new Property("sourceColumns", QuanotroObjectType.makeQuanotroObjectName("C_MMC_PARTY", "FULL_NAME")));
        assertTrue(new AddMatchColumnExecution().apply(context, add, false));
        ModifyMatchColumn change = new ModifyMatchColumn();
        change.setId(uid);
        change.addProperty(new Property("sourceColumns", QuanotroObjectType.makeQuanotroObjectName("C_MMC_PARTY", "CREATOR")));
        assertTrue(new ModifyMatchColumnExecution().apply(context, change, false));

        // The root MTIP package, made with the base object, selects the match column from its new source.
        MrmPackage rootMtip = repository.findPackageByName("C_MMC_PARTY_MTIP");
        assertEquals("SELECT BO.ROWID_OBJECT, BO.CONSOLIDATION_IND, BO.CREATOR AS PARTY_NAME FROM C_MMC_PARTY BO "
            + "WHERE BO.HUB_STATE_IND = 1 AND BO.CONSOLIDATION_IND <> 9",
            repository.findQueryById(rootMtip.getQueryId()).getSqlString());
    }
}
