/*
 * Describes the seven link-table columns, each given as a name, a type and a number, and passes
 * them with the table and file names to the inherited loadTable, which does the loading.
 */
package com.quanotro.mrm.match.linkmanager;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

/**
 * Loads the link table from a load file.
 * */
public class LinkTableLoader extends TableLoader {

    public LinkTableLoader(ConnectionData cd) {
        super(cd);
    }

    public void loadTable(String table, String loadFileName) throws SipException {
        // The column order matches the fields that LinkManagerRecord.getLinkTableLayout writes.
        String[][] LoadColumns = { 
                {"ROWID_OBJECT", "char", "14"},
                {"ORIG_ROWID_OBJECT_MATCHED", "char", "14"},
                {"MATCH_REVERSE_IND", "int", "0"},
                {"GROUP_ID", "char", "14"},
                {"ROWID_MATCH_RULE", "char", "14"}, 
                {"UNLINK_IND", "int", "0"},
                {"AUTOLINK_IND", "int", "0"}
                };
        loadTable(table, loadFileName, LoadColumns);
    }

}
