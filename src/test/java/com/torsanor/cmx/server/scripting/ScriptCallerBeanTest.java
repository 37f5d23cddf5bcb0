package com.torsanor.cmx.server.scripting;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.ConnectionData;

/**
 * The script the console asks of the seeded ORS names the column types of a base object.
 */
class ScriptCallerBeanTest {

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void scriptNamesColumnTypes() throws Exception {
        ConnectionData conn = TestDatabases.createBaseObject("C_S33_PARTY");

        String script = (String) new ScriptCallerBean().generateScript(conn).getResultData();

        // The script is the failure message, so a failing run shows the generated text.
        assertFalse(script.contains("ERROR"), script);
        // The match stops after "VARCHAR2( ", so the column length is not pinned.
        assertTrue(script.contains("FULL_NAME DISPLAY( 'Full Name' ) VARCHAR2( "), script);
    }
}
