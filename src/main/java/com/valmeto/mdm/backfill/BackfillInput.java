/*
 * Holds the user name and the rowids for one backfill run; the rowid list starts empty and is read
 * back through an unmodifiable view.
 */
package com.valmeto.mdm.backfill;

import java.util.Collections;
import java.util.List;

/**
 * Object of this class represents input data used for execution of single backfill task
 *
 */
public class BackfillInput {

    private String              userName;
    private List<String>        rowidsToProcess = Collections.emptyList();

    public BackfillInput( String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public List<String> getRowidsToProcess() {
        return Collections.unmodifiableList(rowidsToProcess);
    }

    public void setRowidsToProcess(List<String> rowidsToProcess) {
        // A null argument is ignored and the earlier list is kept, so getRowidsToProcess never
        // returns null.
        if (rowidsToProcess != null) {
            this.rowidsToProcess = rowidsToProcess;
        }
    };
}
