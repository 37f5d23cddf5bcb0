/*
 * Builds a temporary table from a query for the link-group processing step, reusing the
 * table-creation helpers of the shared base class, and sends debug text to its info log under the
 * PROCESS_LINK / ProcessLinkGroups module name.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;

import java.io.File;

import org.apache.log4j.Logger;

public class ProcessLinkGroupsDDLSession extends CmxmaBase {

    protected static final Logger log = Logger.getLogger(ProcessLinkGroupsDDLSession.class);

    public ProcessLinkGroupsDDLSession(ConnectionData dbConnect,
            File tempBaseFile) throws SipException {
        super(dbConnect, tempBaseFile);
        setDebugLogModuleName("PROCESS_LINK","ProcessLinkGroups");
    }

    public void createTempTable(String tableName, String sqlStmt,
            String temp_space_name, String data_space_name, int parallel_degree)
            throws SipException {
        // Any table of the same name is dropped before the create-as-select, and the parallel
        // setting is switched off after the table is built.
        drop_table(tableName);
        String extra = createTableExtras(false, temp_space_name,
                data_space_name, parallel_degree);
        createTableAs(tableName, extra, sqlStmt);
        alterTableToNoparallel(tableName, parallel_degree);
    }

    public void dbDebug(String text) throws SipException {
        loginfo(text);
    }

}
