/*
 * Builds an unmerge in memory and checks which source system gets the queued message rows. Record
 * 1 has an xref from SYS_A and stays as the existing tree, while record 2 has an xref from SYS_B
 * and becomes the one new tree. UnmergeMessageQueueHandler handles a trigger on MergeUpdate and
 * writes through a Deala on an ORS connection with auto-commit off. The deala is flushed and the
 * transaction committed before C_REPOS_MQ_DATA_CHANGE is queried for the trigger's row id, and
 * exactly one row is expected, for SYS_B.
 */
package com.valmeto.mdm.api.unmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.SystemUsage;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.MetaDataUtils;

/**
 * The data-change rows that an unmerge queues for a message-queue trigger, written through the
 * deala into the ORS.
 */
class UnmergeMessageQueueHandlerTest {

    @BeforeAll
    static void databases() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void systemInTheMessageGetsItsRowsAfterOneThatOnlyTriggers() throws Exception {
        MrmTable party = new MrmTable();
        party.getTable().setTableName("C_UMQ_PARTY");
        party.getTable().setPrimaryKey("SVR1.UMQ");
        UnmergeConfig config = new UnmergeConfig();
        config.setBoMetaData(party);

        XrefRow first = xref("1", "SYS_A", "A1");
        XrefRow second = xref("2", "SYS_B", "B1");
        BaseObjectRow survivor = new BaseObjectRow("C_UMQ_PARTY");
        survivor.setRowidObject("1");
        survivor.setXrefRows(Collections.singletonList(first));
        BaseObjectRow split = new BaseObjectRow("C_UMQ_PARTY");
        split.setRowidObject("2");
        split.setXrefRows(Collections.singletonList(second));
        UnmergeWorkspace ws = new UnmergeWorkspace();
        // The survivor forms the existing tree and the split record the only new tree, while both
        // xrefs are listed as the rows to unmerge.
        ws.setExistedBoTree(new TreeBo(survivor, party, "admin"));
        ws.setNewBoTree(Collections.singletonList(new TreeBo(split, party, "admin")));
        ws.setXrefRowsToUnmerge(Arrays.asList(first, second));

        // SYS_A only triggers the rule, SYS_B is the one the message goes to
        String rule = UUID.randomUUID().toString().substring(0, 14);
        MessageQueueTrigger trigger = new MessageQueueTrigger();
        trigger.setTriggerRowId(rule);
        trigger.setEvents(Collections.singletonList(ChangeType.MergeUpdate));
        trigger.setSystemUsages(Arrays.asList(usage("SYS_A", false), usage("SYS_B", true)));

        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection()) {
            db.setAutoCommit(false);
            Deala deala = new Deala(db, MetaDataUtils.getMrmRepository(TestDatabases.ORS));
            // The input names SYS_B with source key B1, the xref that belongs to the split record.
            new UnmergeMessageQueueHandler(new UnmergeInput(false, "SVR1.UMQ", "SYS_B", "B1", "admin", null, false),
                    config, ws, deala).handle(trigger);
            // The deala is flushed before the commit, so its writes fall inside the transaction
            // that the commit ends and the query on the same connection can see them.
            deala.flush();
            db.commit();
            try (PreparedStatement query = db.prepareStatement(
                    "SELECT SRC_ROWID_SYSTEM FROM C_REPOS_MQ_DATA_CHANGE WHERE ROWID_MQ_RULE = ?")) {
                query.setString(1, rule);
                try (ResultSet rows = query.executeQuery()) {
                    // A missing row and a second row both fail the test: exactly one MergeUpdate
                    // row must exist for this rule.
                    assertTrue(rows.next(), "no merge update row was queued");
                    // The value is trimmed so padding in the stored system id does not affect the
                    // comparison.
                    assertEquals("SYS_B", rows.getString(1).trim());
                    assertFalse(rows.next());
                }
            }
        }
    }

    private static XrefRow xref(String rowidObject, String system, String sourceKey) {
        XrefRow xref = new XrefRow();
        xref.setRowidObject(rowidObject);
        xref.setOrigRowidObject(rowidObject);
        xref.setRowidSystem(system);
        xref.setSourceKey(sourceKey);
        return xref;
    }

    private static SystemUsage usage(String system, boolean inMessage) {
        SystemUsage usage = new SystemUsage();
        usage.setSystemRowId(system);
        // triggered and inMessage are always opposite here, so each system either only triggers
        // the rule or is the one the message goes to.
        usage.setTriggered(!inMessage);
        usage.setInMessage(inMessage);
        return usage;
    }
}
