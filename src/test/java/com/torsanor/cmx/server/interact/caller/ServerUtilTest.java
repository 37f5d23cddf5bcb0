package com.torsanor.cmx.server.interact.caller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The database password that the hub sends to a process server with each request.
 */
class ServerUtilTest {

    @BeforeAll
    static void loadInternalProperties() throws Exception {
        // The server's internal settings, from which the data access layer makes its data objects,
        // as a stand-alone process loads them.
        Initialization.performInitializationForStandAlone();
    }

    /**
     * The process server's certificate is read from the database; where that read fails (here the
     * database does not answer), the password goes encrypted with the fallback cipher instead.
     */
    @Test
    void passwordIsSentWhenTheCleanseCertificateCannotBeRead() {
        JdbcConnectionData data = new JdbcConnectionData("127.0.0.1", "ORCL", "CMX_ORS", DatabaseType.ORACLE,
                "org.h2.Driver", "jdbc:h2:tcp://127.0.0.1:1/none", true, "cmx_ors", "s3cret-pw", new Properties(), null);

        String sent = ServerUtil.getEncryptedPassword("http://127.0.0.1:8080/cleanse", data);

        assertEquals("s3cret-pw", StringUtil.blowfishDecrypt(sent));
    }
}
