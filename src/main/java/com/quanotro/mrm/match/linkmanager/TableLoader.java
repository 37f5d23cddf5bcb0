package com.quanotro.mrm.match.linkmanager;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.uploader.DbUploaderHelper;
import com.quanotro.mrm.match.uploader.DbUploaderHelperImpl;

/**
 * This is a helper to upload data to the database using the appropriate database utility.
 */

public class TableLoader {

    private DbUploaderHelper dbL;

    // 1 selects direct path load
    private int directLoadInd = 1;

    /**
     * The constructor takes a connection object and creates the uploader helper for it.
     *
     * @param cd ConnectionData
     */
    public TableLoader(ConnectionData cd) {

        // The helper is built once, with direct path selected; setConventionalPathLoad() can
        // switch it afterwards.
        dbL = new DbUploaderHelperImpl(cd, directLoadInd);

    }

    /**
     * Returns the field seperator for this table configuration
     *
     * @return char
     */
    public char getFieldSeperator() {
        return dbL.getFieldSeperator();
    }

    /**
     * Call this before loadTable() so the load uses conventional path instead of the direct path
     * set at construction.
     */
    public void setConventionalPathLoad() {
        dbL.setConventionalPathLoad(true);
    }

    /**
     * loadTable.
     *
     * Will use the appropriate upload process to load the table.
     *
     * @param table String, the table name to load
     * @param loadFileName String
     * @param LoadColumns String[][]
     *
     * @throws SipException
     */
    public void loadTable(String table, String loadFileName, String[][] LoadColumns) throws SipException {
        // Rows are appended rather than replacing the table contents, since truncation is switched
        // off before every load.
        dbL.setTruncateFlag(false).loadIntoDatabase(table, LoadColumns, loadFileName, 1);

    }
}
