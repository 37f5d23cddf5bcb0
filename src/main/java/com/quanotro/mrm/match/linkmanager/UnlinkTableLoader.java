package com.quanotro.mrm.match.linkmanager;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

/**
 * This is a helper to upload data to the database using the appropriate database utility.
 */

public class UnlinkTableLoader extends TableLoader {

    public UnlinkTableLoader(ConnectionData cd) {
        super(cd);
    }

    /**
     * loadTable.
     *
     * Will use the appropriate upload process to load the table.
     *
     * @param table String, the table name to load
     * @param loadFileName String
     *
     * @throws SipException
     */
    public void loadTable(String table, String loadFileName) throws SipException {

        // Same single 14-character ROWID_OBJECT column layout as the rowid loader.
        String[][] LoadColumns = { { "ROWID_OBJECT", "char", "14" } };

        super.loadTable(table, loadFileName, LoadColumns);

    }

}
