package com.quanotro.mrm.match.linkmanager;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

/**
 * This is a helper to upload data to the database using the appropriate database utility.
 */

public class RowidTableLoader extends TableLoader {

    public RowidTableLoader(ConnectionData cd) {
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

        // Each row describes one column of the load file as name, type and length; only
        // ROWID_OBJECT, 14 characters wide, is loaded.
        String[][] LoadColumns = { { "ROWID_OBJECT", "char", "14" } };

        super.loadTable(table, loadFileName, LoadColumns);

    }

}
