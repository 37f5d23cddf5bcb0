/*
 * Starts the seeded databases, initializes the server and binds an AuditBean under the JNDI name
 * the Auditor looks up. The test saves an audit property through the admin bean and has an Auditor
 * read it back as enabled. It then inserts two audit records and reads the second row straight
 * from C_REPOS_AUDIT over JDBC, checking its component and that it points to the first.
 */
package com.quanotro.mrm.server.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditPropDataObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * Auditing on the seeded ORS: the audit configuration saved through the admin bean switches the
 * Auditor on, and the Auditor writes its rows through the audit bean it looks up, each chained to
 * the one before.
 */
class AuditBeanTest {

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        // Bound once before any test, so the Auditor's lookup under this name finds an AuditBean.
        InMemoryJndi.bind("java:app/quanotro-ejb/AuditLocal!" + Audit.class.getName(), new AuditBean());
    }

    @Test
    void configuredAuditIsWrittenInChainedRows() throws Exception {
        ConnectionData conn = ReposUser.createBogusUserIfUserEmpty(
                ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection());
        // The admin bean refuses an audit configuration change without the write lock, so it is
        // taken before saving.
        conn.setHasWriteLock(true);
        AdminAuditMrmBean admin = new AdminAuditMrmBean();
        ReposAuditPropDataObject prop = (ReposAuditPropDataObject) new DataAccessManager(conn)
                .createDataObject(DataObjectType.AUDIT_PROP);
        prop.setComponent("test.audit");
        prop.setAction("Errors");
        // This XML indicator is what enabledWithXml is expected to report after initAuditProp.
        prop.setXmlIndicator(Boolean.TRUE);
        admin.saveAuditProps(conn, Collections.singletonList(prop));
        List<?> saved = admin.selectAuditProps(conn, "test.audit");
        // Exactly one property is expected back for the component.
        assertEquals(1, saved.size());

        Auditor auditor = new Auditor("test.audit");
        auditor.setConnectionData(conn);
        assertTrue(auditor.initAuditProp("test.audit", "Errors").enabledWithXml);
        ReposAuditDataObject first = new ReposAuditDataAccessObject();
        first.setAction("first");
        auditor.insert(first);
        ReposAuditDataObject second = new ReposAuditDataAccessObject();
        second.setAction("second");
        auditor.insert(second);

        // The row is read over a separate JDBC connection from the ORS data source, so the check
        // does not pass through the audit code.
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             PreparedStatement select = db.prepareStatement(
                     "SELECT COMPONENT, ROWID_AUDIT_PREVIOUS FROM C_REPOS_AUDIT WHERE ROWID_AUDIT = ?")) {
            select.setString(1, second.getRowidAudit());
            try (ResultSet row = select.executeQuery()) {
                assertTrue(row.next());
                assertEquals("test.audit", row.getString(1));
                // Both ids are trimmed before comparing, so padding in the stored value or in the
                // object's value does not matter.
                assertEquals(first.getRowidAudit().trim(), row.getString(2).trim());
            }
        }
    }
}
