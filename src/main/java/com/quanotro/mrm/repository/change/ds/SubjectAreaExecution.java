package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.quanotro.mrm.repository.change.ChangeExecution;

/**
 * Change Execution class common for SubjectArea related changes
 *
 */
public abstract class SubjectAreaExecution extends ChangeExecution {

    /**
     * Parses a tilde-separated list of column UIDs and returns the matching column rowids
     * separated by tildes: 112233~9988~1231~
     * @param connd
     * @param columnList
     * @return rowidColumnList
     * @throws ReposException
     */
    public static String processRowidColumnList(ConnectionData connd, String columnList) throws ReposException {
        // Any text after the last tilde is ignored, and UIDs with no known column are dropped.
        // Example: "[a]~b~c" gives the rowids of a and b followed by "~" each; c is never read.
        // Null or empty input gives "".
        StringBuffer result = new StringBuffer();

        int fromIndex = 0;
        String str = columnList;
        while (str != null && str.length() > 0) {
            // Parse list members separated by tildes
            int endIndex = str.indexOf('~');
            if (endIndex < 0) {
                break;
            }
            // Look up the column
            if (fromIndex < endIndex) {
                String columnUid = str.substring(fromIndex, endIndex);
                // Strip off brackets
                if (columnUid.charAt(0) == '[') {
                    columnUid = columnUid.substring(1);
                }
                if (columnUid.charAt(columnUid.length() - 1) == ']') {
                    columnUid = columnUid.substring(0, columnUid.length() - 1);
                }
                // Look up the table column
                ReposColumn rc = ReposColumn.getColumnByUid(connd, columnUid);
                if (rc != null) {
                    // Convert to a rowid
                    String columnRowid = rc.getMetaData().getRowId();
                    result.append(columnRowid + "~");
                }
            }

            // Get the next list member
            str = str.substring(endIndex + 1);
        }

        return result.toString();
    }
}
